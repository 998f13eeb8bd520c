/*
 * Stand-in for the IR-code SDK: one key of a remote, its key type code (800 power, 809 volume up, ...)
 * and the infrared frames it sends.
 */
package com.tiqiaa.remote.entity;

import java.util.List;

public class Key {

    private final int type;
    private final String name;
    private final String localName;
    private final String remarks;
    private final int protocol;
    private final List<Infrared> infrareds;

    public Key(int type, String name, String localName, String remarks, int protocol, List<Infrared> infrareds) {
        this.type = type;
        this.name = name;
        this.localName = localName;
        this.remarks = remarks;
        this.protocol = protocol;
        this.infrareds = infrareds;
    }

    public int getType() {
        return type;
    }

    /** English name. */
    public String getName() {
        return name;
    }

    /** Chinese name. */
    public String getLocalName() {
        return localName;
    }

    /** "随型号变化" when the key's code differs between models sharing a code set, else null. */
    public String getRemarks() {
        return remarks;
    }

    /** The remote's code protocol (air conditioners have protocols of their own, see IrDnaSdkHelper.getAirVMCode). */
    public int getProtocol() {
        return protocol;
    }

    public List<Infrared> getInfrareds() {
        return infrareds;
    }
}
