/*
 * Reports whether the Wi-Fi network is connected, asking the connectivity service for Wi-Fi only.
 * A missing service or no Wi-Fi info counts as not connected.
 */
package com.briravo.chipism.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /**
     * Whether the phone is connected to a Wi-Fi network.
     */
    public static boolean getWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return info != null && info.isConnected();
    }
}
