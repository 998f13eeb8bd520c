package com.briravo.chipism.bean;

import java.util.List;

/**
 * A group of the side menu: the device type it lists, its title and its devices.
 */
public class ExpandableLayout {

    private int type;
    private boolean expanded;
    private String name;
    private List<Device> devices;

    public ExpandableLayout(int type, boolean expanded, String name, List<Device> devices) {
        this.type = type;
        this.expanded = expanded;
        this.name = name;
        this.devices = devices;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }
}
