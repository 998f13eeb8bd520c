/*
 * Mutable holder for one device's state: temperature, power flag, mode and wind codes, device id,
 * plus needToCheck and status flags. Fields declared after the accessors still work, since Java
 * field order does not limit which methods can reach them.
 */
package com.briravo.chipism.bean;

public class Status {
    private  int temp;
    /**
     * Explicit false matches the boolean default, so a new Status always reports power off.
     */
    private boolean power=false;
    private int mode;
    private  int wind;
    private  String deviceId;

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public boolean isPower() {
        return power;
    }

    public void setPower(boolean power) {
        this.power = power;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getWind() {
        return wind;
    }

    public void setWind(int wind) {
        this.wind = wind;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isNeedToCheck() {
        return needToCheck;
    }

    public void setNeedToCheck(boolean needToCheck) {
        this.needToCheck = needToCheck;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    /**
     * Like status below, defaults to false until its setter is called.
     */
    private boolean needToCheck;
    private  boolean status;


}
