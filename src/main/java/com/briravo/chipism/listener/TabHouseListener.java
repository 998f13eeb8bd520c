/*
 * Single argument-free callback, tabFinish, that implementers override to react when signalled.
 */
package com.briravo.chipism.listener;

public interface TabHouseListener {
    void tabFinish();
}
