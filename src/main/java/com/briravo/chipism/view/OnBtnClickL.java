/*
 * Single-method, argument-free callback interface for reacting to a button click.
 */
package com.briravo.chipism.view;

public interface OnBtnClickL {
    void onBtnClick();
}
