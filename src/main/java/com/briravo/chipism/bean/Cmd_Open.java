package com.briravo.chipism.bean;

/**
 * A scene's "on" commands under one gateway: those of Cmd, or one IR device's power key (ir_cmd).
 */
public class Cmd_Open extends Cmd {

    private String ir_cmd = "";
    private String ir_deviceId = "";

    public String getIr_cmd() {
        return ir_cmd;
    }

    public void setIr_cmd(String ir_cmd) {
        this.ir_cmd = ir_cmd;
    }

    public String getIr_deviceId() {
        return ir_deviceId;
    }

    public void setIr_deviceId(String ir_deviceId) {
        this.ir_deviceId = ir_deviceId;
    }
}
