package com.briravo.chipism.listener;

public interface OnDeviceStatusListener {
    /**
     * Reports a status as an int code for the given deviceId.
     */
    void onStatus(String deviceId, int status);
}
