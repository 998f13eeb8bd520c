/*
 * Checked exception with only the default constructor and no added state.
 */
package com.briravo.chipism.util;

public class CancelException extends Exception {

}
