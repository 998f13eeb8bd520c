package com.briravo.chipism.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The on and off commands of the switches/sockets (ss) and of the lights (l) under one gateway.
 * Each command is one cmd-100 message to that gateway whose data holds one 10-value RF frame per
 * device, back to back (Scene puts at most 10 devices in one); "" when its list is empty.
 */
public class Cmd {

    private String mainDeviceId = "";
    private List<Device> mSSDevices = new ArrayList<Device>();
    private List<Device> mLightDevices = new ArrayList<Device>();

    public String getMainDeviceId() {
        return mainDeviceId;
    }

    public void setMainDeviceId(String mainDeviceId) {
        this.mainDeviceId = mainDeviceId;
    }

    public void setmSSDevices(List<Device> mSSDevices) {
        this.mSSDevices = mSSDevices;
    }

    public void setmLightDevices(List<Device> mLightDevices) {
        this.mLightDevices = mLightDevices;
    }

    public String getOpenCmdss() {
        return Device.powerCmd(mainDeviceId, mSSDevices, true);
    }

    public String getOpenCmdl() {
        return Device.powerCmd(mainDeviceId, mLightDevices, true);
    }

    public String getCloseCmdss() {
        return Device.powerCmd(mainDeviceId, mSSDevices, false);
    }

    public String getCloseCmdl() {
        return Device.powerCmd(mainDeviceId, mLightDevices, false);
    }
}
