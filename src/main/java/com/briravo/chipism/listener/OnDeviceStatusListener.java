package com.briravo.chipism.listener;

public interface OnDeviceStatusListener {
    /**
     * Reports a status as an int code for the device named in the gateway's reply.
     */
    void onStatus(String reply, int status);
}
