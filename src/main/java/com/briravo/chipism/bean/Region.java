/*
 * An immutable region record, filled only by its constructor. Only the name and the code can be
 * read back here.
 */
package com.briravo.chipism.bean;

/**
 * A province, city or district (type 1, 2, 3) of the region service.
 */
public class Region {

    private String name;
    private String fullName;
    private int code;
    private int parentCode;
    private int type;

    public Region(String name, String fullName, int code, int parentCode, int type) {
        this.name = name;
        this.fullName = fullName;
        this.code = code;
        this.parentCode = parentCode;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getCode() {
        return code;
    }
}
