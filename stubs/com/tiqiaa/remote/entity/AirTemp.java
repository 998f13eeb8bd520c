/* Stand-in for the IR-code SDK: an air-conditioner set temperature in degrees Celsius. */
package com.tiqiaa.remote.entity;

public final class AirTemp {

    private final int value;

    private AirTemp(int value) {
        this.value = value;
    }

    public static AirTemp getAirTemp(int celsius) {
        return new AirTemp(celsius);
    }

    public int value() {
        return value;
    }

    @Override
    public String toString() {
        return value + "℃";
    }
}
