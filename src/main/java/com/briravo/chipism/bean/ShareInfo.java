/*
 * Plain data holder for one share record: its id, the owning user, a display name, scene and
 * device id strings, an invalid-hour count, status and type codes, and an hid value. Two
 * constructors fill most fields and differ only in whether the scene and device id strings are
 * set. createTime is set by neither constructor, so it stays 0 until setCreateTime is called. No
 * no-argument constructor is declared, so every instance needs one of the two argument lists.
 */
package com.briravo.chipism.bean;

public class ShareInfo {
    /**
     * Left at the int default of 0 by both constructors; only setCreateTime changes it.
     */
    private int createTime;
    private String shareInfoId;
    private String userId;
    private String shareName;
    private int invalidHour;
    private int status;
    private  String sceneIds;
    private  String deviceIds;
    private int type;
    private String hid;


    public String getShareInfoId() {
        return shareInfoId;
    }

    public void setShareInfoId(String shareInfoId) {
        this.shareInfoId = shareInfoId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public String getSceneIds() {
        return sceneIds;
    }

    public void setSceneIds(String sceneIds) {
        this.sceneIds = sceneIds;
    }

    public String getDeviceIds() {
        return deviceIds;
    }

    public void setDeviceIds(String deviceIds) {
        this.deviceIds = deviceIds;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getInvalidHour() {
        return invalidHour;
    }

    public void setInvalidHour(int invalidHour) {
        this.invalidHour = invalidHour;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    /**
     * Sets every field except createTime.
     */
    public ShareInfo(String shareInfoId, String userId, String shareName, String sceneIds, String deviceIds, int invalidHour, int status, int type, String hid) {
        this.shareInfoId = shareInfoId;
        this.userId = userId;
        this.shareName = shareName;
        this.sceneIds = sceneIds;
        this.deviceIds = deviceIds;
        this.invalidHour = invalidHour;
        this.status = status;
        this.type = type;
        this.hid = hid;
    }


    /**
     * Leaves sceneIds and deviceIds null and createTime 0, so callers reading those getters must
     * handle null.
     */
    public ShareInfo(String shareInfoId, String userId, String shareName, int invalidHour, int status, int type, String hid) {
        this.shareInfoId = shareInfoId;
        this.userId = userId;
        this.shareName = shareName;
        this.invalidHour = invalidHour;
        this.status = status;
        this.type = type;
        this.hid = hid;
    }
}
