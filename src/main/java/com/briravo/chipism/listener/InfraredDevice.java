/*
 * Implements sendIr by logging only the frequency and the data length, with -1 when data is null;
 * it does nothing else.
 */
package com.briravo.chipism.listener;

import android.util.Log;

public class InfraredDevice implements IInfraredDevice {

    @Override
    public void sendIr(int freq, byte[] data) {
        Log.i(TAG, "sendIr..........####......freq = " + freq + " , data.length = " + (data == null ? -1 : data.length));
    }
}
