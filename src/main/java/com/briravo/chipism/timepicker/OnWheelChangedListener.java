/*
 * Callback reporting a WheelView together with its previous and new values.
 */
package com.briravo.chipism.timepicker;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
