package com.briravo.chipism.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * The phone's Wi-Fi: switching it on, scanning, and the network it is connected to.
 */
public class WifiAdmin {

    private WifiManager mWifiManager;

    public WifiAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    /**
     * The SSID of the connected network without the quotes Android puts around it.
     */
    public String getWifiConnectedSsid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public String getWifiConnectedBssid() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    /**
     * Whether the network ssid is on the 5 GHz band: by the frequency of its scan result, or of
     * the current connection when the scan does not list it.
     */
    public boolean is5G(String ssid) {
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results != null) {
            for (ScanResult result : results) {
                if (ssid.equals(result.SSID)) {
                    return is5GHz(result.frequency);
                }
            }
        }
        WifiInfo info = mWifiManager.getConnectionInfo();
        return info != null && ssid.equals(getWifiConnectedSsid()) && is5GHz(info.getFrequency());
    }

    private static boolean is5GHz(int frequency) {
        return frequency > 4900 && frequency < 5900;
    }
}
