package com.briravo.chipism.bean;

import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A device of the user: a gateway (type 16), a device reached through its gateway mainDeviceId
 * (RF socket 11, light 12, switch 24, lock 25, IR remotes), with the RF commands that switch it.
 */
public class Device {

    // set by the search screens when the found device is already bound
    public boolean existed;

    private String deviceID = "";
    private String deviceName = "";
    private int deviceType;
    private String deviceAddress = "";
    private String deviceBrand = "";
    private String mainDeviceId = "";
    private String deviceWifiSsid = "";
    private int status;
    private int role;
    private String userId = "";
    private List<Key> keys = new ArrayList<Key>();
    private List<Device> childDevices = new ArrayList<Device>();
    private boolean selected;

    public Device() {
    }

    public Device(String deviceId, String deviceMac, String deviceName, int deviceType, int status) {
        this.deviceID = deviceId;
        this.deviceAddress = deviceMac;
        this.deviceName = deviceName;
        this.deviceType = deviceType;
        this.status = status;
    }

    /**
     * The RF frame for this device: [0x01, the 5 address bytes, opcode, value, 0, 0].
     */
    private int[] frame(int opcode, int value) {
        int[] frame = new int[10];
        frame[0] = 0x01;
        byte[] address = Util.hexStringToBytes(deviceAddress);
        for (int i = 0; i < 5; i++) {
            frame[1 + i] = address[i] & 0xFF;
        }
        frame[6] = opcode;
        frame[7] = value;
        return frame;
    }

    /**
     * The on (open) or off frame: socket 11 and switch 24 take opcode 0x10 with 0xFF or 0x00, the
     * light 12 takes 0x79 0xFF or 0x78 0x00. null for a type without one.
     */
    private int[] powerFrame(boolean open) {
        switch (deviceType) {
            case 11:
            case 24:
                return frame(0x10, open ? 0xFF : 0x00);
            case 12:
                return open ? frame(0x79, 0xFF) : frame(0x78, 0x00);
            default:
                return null;
        }
    }

    /**
     * One cmd-100 message to gateway mainDeviceId whose data holds the on or off frames of all the
     * devices back to back, 10 values each; "" when none of them has such a frame.
     */
    static String powerCmd(String mainDeviceId, List<Device> devices, boolean open) {
        int[] data = new int[0];
        for (Device device : devices) {
            int[] frame = device.powerFrame(open);
            if (frame != null) {
                int length = data.length;
                data = Arrays.copyOf(data, length + frame.length);
                System.arraycopy(frame, 0, data, length, frame.length);
            }
        }
        return data.length == 0 ? "" : ConvertUtil.getInstance().transGroundCmd(data, mainDeviceId);
    }

    public String getOpenCmd() {
        return powerCmd(mainDeviceId, Collections.singletonList(this), true);
    }

    public String getCloseCmd() {
        return powerCmd(mainDeviceId, Collections.singletonList(this), false);
    }

    /**
     * The state query (opcode 0x11) for sockets, switches and lights; "" for other types.
     */
    public String getCheckCmd() {
        if (deviceType != 11 && deviceType != 12 && deviceType != 24) {
            return "";
        }
        return ConvertUtil.getInstance().transGroundCmd(frame(0x11, 0x00), mainDeviceId);
    }

    /**
     * Asks the device for its state through its gateway's connection (which itself falls back to
     * MQTT while the gateway is not reachable on the LAN), or over MQTT when there is no connection
     * to that gateway. The answer arrives through SocketManager.
     */
    public void checkStatus() {
        String cmd = getCheckCmd();
        if (cmd.length() == 0) {
            return;
        }
        MySocket socket = SocketManager.getInstance().sMap.get(mainDeviceId);
        if (socket != null) {
            socket.sendMqttData(cmd);
        } else {
            SocketManager.getInstance().sendRemoteData(mainDeviceId, cmd);
        }
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceBrand() {
        return deviceBrand;
    }

    public void setDeviceBrand(String deviceBrand) {
        this.deviceBrand = deviceBrand;
    }

    public String getMainDeviceId() {
        return mainDeviceId;
    }

    public void setMainDeviceId(String mainDeviceId) {
        this.mainDeviceId = mainDeviceId;
    }

    public void setDeviceWifiSsid(String deviceWifiSsid) {
        this.deviceWifiSsid = deviceWifiSsid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public List<Key> getKeys() {
        return keys;
    }

    public void setKeys(List<Key> keys) {
        this.keys = keys;
    }

    public List<Device> getChildDevices() {
        return childDevices;
    }

    public void setChildDevices(List<Device> childDevices) {
        this.childDevices = childDevices;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
