/*
 * Argument-free callback interface signalling that a blur has completed.
 */
package com.briravo.chipism.view;

public interface OnBlurCompleteListener {
    void onBlurComplete();
}
