package com.briravo.chipism.bean;

import com.briravo.chipism.util.Util;

/**
 * One entry of a door lock's log.
 */
public class LockRecord {

    private int logId;
    private String deviceId;
    private String statusPackage;
    private int status;
    private long createTime;

    public LockRecord(int logId, String deviceId, String statusPackage, int status, long createTime) {
        this.logId = logId;
        this.deviceId = deviceId;
        this.statusPackage = statusPackage;
        this.status = status;
        this.createTime = createTime;
    }

    /**
     * When it happened, as the log shows it.
     */
    public String getTime() {
        return Util.getInstallTime(createTime);
    }
}
