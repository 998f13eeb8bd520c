/* Stand-in for the IR-code SDK: air-conditioner power, 0 off and 1 on. */
package com.tiqiaa.remote.entity;

public enum AirPower {
    POWER_OFF(0), POWER_ON(1);

    private final int value;

    AirPower(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** 1 is on, anything else off. */
    public static AirPower getPowerState(int value) {
        return value == 1 ? POWER_ON : POWER_OFF;
    }
}
