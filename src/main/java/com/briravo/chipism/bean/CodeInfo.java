package com.briravo.chipism.bean;

/**
 * Body of the mobile-number check; Gson writes the field names as the JSON keys.
 */
public class CodeInfo {

    private String key;
    private String mobile;
    private String requestTime;

    public void setKey(String key) {
        this.key = key;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }
}
