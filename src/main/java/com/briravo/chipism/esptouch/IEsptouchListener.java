/*
 * Callback that is handed each IEsptouchResult through onEsptouchResultAdded.
 */
package com.briravo.chipism.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(final IEsptouchResult result);
}
