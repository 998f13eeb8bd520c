/*
 * Contract for one result: success and cancel flags, a BSSID string and an InetAddress.
 */
package com.briravo.chipism.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
