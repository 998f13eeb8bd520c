package com.briravo.chipism.bean;

/**
 * One learned air-conditioner code: type 1 mode, 2 wind, 4 temperature; num the value it sets.
 */
public class KeyCmd {

    private int type;
    private int num;
    private String cmd;

    public KeyCmd(int type, int num, String cmd) {
        this.type = type;
        this.num = num;
        this.cmd = cmd;
    }

    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public String getCmd() {
        return cmd;
    }
}
