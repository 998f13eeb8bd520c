/*
 * Callback reporting a WheelView and the index of the item clicked on it.
 */
package com.briravo.chipism.timepicker;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
