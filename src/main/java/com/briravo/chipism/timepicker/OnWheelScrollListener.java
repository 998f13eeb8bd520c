/*
 * Callback pair for a WheelView: one call when scrolling starts and one when it finishes.
 */
package com.briravo.chipism.timepicker;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
