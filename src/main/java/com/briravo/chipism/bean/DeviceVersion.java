package com.briravo.chipism.bean;

/**
 * A newer gateway firmware against the version a gateway reports (codes from
 * Util.getVersionCode).
 */
public class DeviceVersion {

    private String socketVersion;
    private int socketVersionCode;
    private int newVersionCode;
    private String newVersion;
    private String downloadUrl;

    public DeviceVersion(String socketVersion, int socketVersionCode, int newVersionCode, String newVersion,
                         String downloadUrl) {
        this.socketVersion = socketVersion;
        this.socketVersionCode = socketVersionCode;
        this.newVersionCode = newVersionCode;
        this.newVersion = newVersion;
        this.downloadUrl = downloadUrl;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public int getNewVersionCode() {
        return newVersionCode;
    }

    public int getSocketVersionCode() {
        return socketVersionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * The notice shown as a toast when the app is not in front.
     */
    @Override
    public String toString() {
        return "网关有新的固件版本：" + newVersion;
    }
}
