/* Stand-in for the IR-code SDK: air-conditioner mode, 0 auto, 1 fan only, 2 dry, 3 heat, 4 cool. */
package com.tiqiaa.remote.entity;

public enum AirMode {
    AUTO(0), WIND(1), DRY(2), HOT(3), COOL(4);

    private final int value;

    AirMode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** An unknown value gives AUTO. */
    public static AirMode getMode(int value) {
        for (AirMode m : values()) {
            if (m.value == value) {
                return m;
            }
        }
        return AUTO;
    }
}
