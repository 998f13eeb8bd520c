/*
 * Callback that is handed each received byte buffer through onReceiveData.
 */
package com.briravo.chipism.esptouch;

public interface RecDataCallBackListener {

	void onReceiveData(byte buffer[]);
}
