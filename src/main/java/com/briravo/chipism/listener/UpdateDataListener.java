/*
 * Argument-free callback; because onUpdate carries no data, implementers must fetch fresh data
 * themselves.
 */
package com.briravo.chipism.listener;

public interface UpdateDataListener {
    void onUpdate();
}
