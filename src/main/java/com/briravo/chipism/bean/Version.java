package com.briravo.chipism.bean;

/**
 * A newer app version announced over MQTT.
 */
public class Version {

    private String version;
    private int versionCode;
    private String downloadUrl;
    private String size;

    public Version(String version, int versionCode, String downloadUrl, String size) {
        this.version = version;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.size = size;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getSize() {
        return size;
    }

    /**
     * The notice shown as a toast when the app is not in front.
     */
    @Override
    public String toString() {
        return "发现新版本：" + version;
    }
}
