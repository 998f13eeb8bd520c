/*
 * Groups a user's devices into a room and drives them through per-controller command batches.
 * getMainId copies each device's main device id from DeviceManager's RF device list and collects
 * the distinct ids in mMids. getCmd1 builds one Cmd per id in mMids, and getCmd indexes devices by
 * main id in deviceMap. open and close send each Cmd's strings through the MySocket that
 * SocketManager maps to that main id. getMainId therefore has to run before the grouping methods,
 * and cmds has to be filled before open or close do anything.
 */
package com.briravo.chipism.bean;

import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Room {

    private String roomId;

    private String userId;

    private String roomName;

    private int roomType;

    private int status;

    private int createTime;

    private float Angle1;

    private float Angle2;

    private List<Device> devices;

    private MySocket socket;

    /**
     * Distinct main device ids in first-seen order, filled by getMainId.
     */
    private List<String> mMids = new ArrayList<String>();

    private List<Cmd> cmds = new ArrayList<Cmd>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private boolean select;

    /**
     * Keyed by main device id, filled by getCmd; it is never cleared, so devices accumulate across
     * calls.
     */
    private HashMap<String, List<Device>> deviceMap = new HashMap<String, List<Device>>();

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setdevices(List<Device> devices) {
        this.devices = devices;
    }

    public float getAngle1() {
        // Java's % keeps the sign of the dividend, so a stored 370 reads back as 10 but -30 reads
        // back as -30.
        return Angle1 % 360;
    }

    public void setAngle1(float angle1) {
        Angle1 = angle1;
    }

    public float getAngle2() {
        return Angle2 % 360;
    }

    public void setAngle2(float angle2) {
        Angle2 = angle2;
    }

    public Room(String roomId, String roomName,
                List<Device> devices) {
        super();
        this.roomId = roomId;
        this.roomName = roomName;
        this.devices = devices;
    }

    public List<Cmd> getCmds() {
        return cmds;
    }

    public List<String> getmMids() {
        return mMids;
    }

    public void setmMids(List<String> mMids) {
        this.mMids = mMids;
    }

    public void setCmds(List<Cmd> cmds) {
        this.cmds = cmds;
    }

    /**
     * Matches room devices to RF devices by id and adopts the RF device's main id. Example: two
     * room devices both mapped to "A" give mMids ["A"], because the inner scan sets isNew false on
     * the second match. A room device with no RF match keeps whatever main id it already had, and
     * that id is not added to mMids.
     */
    public void getMainId() {
        boolean isNew;
        List<Device> mDevices = DeviceManager.getInstance().getRFDevice();
        for (int i = 0; i < devices.size(); i++) {
            for (Device device : mDevices) {
                if (device.getDeviceID().equals(devices.get(i).getDeviceID())) {
                    devices.get(i).setMainDeviceId(device.getMainDeviceId());
                    isNew = true;
                    for (int j = 0; j < mMids.size(); j++) {
                        if (device.getMainDeviceId().equals(mMids.get(j))) {
                            isNew = false;
                        }
                    }
                    if (isNew) {
                        mMids.add(device.getMainDeviceId());
                    }
                }
            }
        }
    }

    public void open() {
        int i = 0;
        // an interrupted pause sends the same command again
        while (i < cmds.size()) {
            // Commands whose main id has no socket in sMap are skipped, but the 150 ms pause still
            // runs.
            MySocket socket = SocketManager.getInstance().sMap.get(cmds.get(i).getMainDeviceId());
            if (socket != null) {
                // For each Cmd the ss string is sent before the l string, and an empty string is
                // not sent.
                if (cmds.get(i).getOpenCmdss().length() != 0) {
                    socket.sendMqttData(cmds.get(i).getOpenCmdss());
                }

                if (cmds.get(i).getOpenCmdl().length() != 0) {
                    socket.sendMqttData(cmds.get(i).getOpenCmdl());
                }
            }
            try {
                Thread.sleep(150);
                i++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    public void close() {

        // Unlike open, an interrupted sleep here still advances i, so the command is not resent.
        for (int i = 0; i < cmds.size(); i++) {
            try {
                MySocket socket = SocketManager.getInstance().sMap.get(cmds.get(i).getMainDeviceId());
                if (socket != null) {
                    if (cmds.get(i).getCloseCmdss().length() != 0) {
                        socket.sendMqttData(cmds.get(i).getCloseCmdss());
                    }
                    if (cmds.get(i).getCloseCmdl().length() != 0) {
                        socket.sendMqttData(cmds.get(i).getCloseCmdl());
                    }
                }
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Appends to cmds without clearing it, so each call adds another Cmd for every main id. Device
     * types 11 and 24 go into the ss list and type 12 into the light list. Any other type, and any
     * device with a different main id, is left out.
     */
    private void getCmd1() {
        for (int i = 0; i < mMids.size(); i++) {
            Cmd cmd = new Cmd();
            cmd.setMainDeviceId(mMids.get(i));
            List<Device> ssDevices = new ArrayList<Device>();
            List<Device> lDevices = new ArrayList<Device>();
            for (int i1 = 0; i1 < devices.size(); i1++) {
                if (devices.get(i1).getMainDeviceId().equals(mMids.get(i))) {
                    switch (devices.get(i1).getDeviceType()) {
                        case 11:
                        case 24:
                            ssDevices.add(devices.get(i1));
                            break;
                        case 12:
                            // With no break, type 12 falls through to default, which only breaks,
                            // so nothing extra happens.
                            lDevices.add(devices.get(i1));
                        default:
                            break;
                    }
                }
            }
            cmd.setmSSDevices(ssDevices);
            cmd.setmLightDevices(lDevices);
            cmds.add(cmd);
        }
    }

    /**
     * Example: devices d1 and d2 with main id "A" and d3 with main id "B" give {A: [d1, d2], B:
     * [d3]}. A second call appends each device again.
     */
    public void getCmd() {
        for (int j = 0; j < devices.size(); j++) {
            if (deviceMap.get(devices.get(j).getMainDeviceId()) == null) {
                deviceMap.put(devices.get(j).getMainDeviceId(), new ArrayList<Device>());
                deviceMap.get(devices.get(j).getMainDeviceId()).add(devices.get(j));
            } else {
                deviceMap.get(devices.get(j).getMainDeviceId()).add(devices.get(j));
            }
        }
    }
}
