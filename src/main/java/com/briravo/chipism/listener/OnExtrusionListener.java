/*
 * Single argument-free callback; implementers get only the notification and no event data.
 */
package com.briravo.chipism.listener;

public interface OnExtrusionListener {
    void OnExtrusion();
}
