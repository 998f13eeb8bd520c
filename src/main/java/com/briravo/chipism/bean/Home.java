package com.briravo.chipism.bean;

/**
 * A home (house) of the user; status 1 is the current one, 9 another.
 */
public class Home {

    private String hid;
    private String userId;
    private String homeName;
    private int status;

    public Home(String hid, String userId, String homeName, int status) {
        this.hid = hid;
        this.userId = userId;
        this.homeName = homeName;
        this.status = status;
    }

    public String getHid() {
        return hid;
    }

    public String getHomeName() {
        return homeName;
    }

    public int getStatus() {
        return status;
    }
}
