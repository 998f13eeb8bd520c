/*
 * Callback passing a String tag so that one listener can tell which caller reported reaching the
 * top.
 */
package com.briravo.chipism.listener;

public interface onReachTopListener {
    void reach(String tag);
}
