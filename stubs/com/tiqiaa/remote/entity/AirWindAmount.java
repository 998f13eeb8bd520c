/* Stand-in for the IR-code SDK: air-conditioner fan speed, 0 to 3 levels one to four, 4 automatic. */
package com.tiqiaa.remote.entity;

public enum AirWindAmount {
    LEVEL_1(0), LEVEL_2(1), LEVEL_3(2), LEVEL_4(3), AUTO(4);

    private final int value;

    AirWindAmount(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /** An unknown value gives AUTO. */
    public static AirWindAmount getWindAmount(int value) {
        for (AirWindAmount w : values()) {
            if (w.value == value) {
                return w;
            }
        }
        return AUTO;
    }
}
