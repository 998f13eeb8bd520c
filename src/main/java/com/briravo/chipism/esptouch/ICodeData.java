/*
 * Contract for data exposed both as a char array through getU8s and as bytes.
 */
package com.briravo.chipism.esptouch;

public interface ICodeData {
    char[] getU8s();

    byte[] getBytes();
}
