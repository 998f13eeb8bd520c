/*
 * Callback passing true when the navigation bar is to be shown and false when it is to be hidden.
 */
package com.briravo.chipism.listener;

public interface NavigationBarChangedListener {
    void show(boolean isShow);
}
