/*
 * An immutable record set once through its constructor and read back through getters, with no
 * logic of its own.
 */
package com.briravo.chipism.bean;

/**
 * What a gateway connection needs: the gateway's MAC (its deviceAddress) and device id.
 */
public class WlanInfo {

    private String manufacturer;
    private String productId;
    private String mac;
    private String deviceId;
    private int status;
    /**
     * Private and never assigned, so getPosition always returns 0.
     */
    private int position;

    public WlanInfo(String manufacturer, String productId, String mac, String deviceId, int status) {
        this.manufacturer = manufacturer;
        this.productId = productId;
        this.mac = mac;
        this.deviceId = deviceId;
        this.status = status;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getProductId() {
        return productId;
    }

    public String getMac() {
        return mac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public int getPosition() {
        return position;
    }
}
