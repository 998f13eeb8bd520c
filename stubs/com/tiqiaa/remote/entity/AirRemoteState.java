/*
 * Stand-in for the IR-code SDK: the state of an air conditioner as its remote knows it. A new state is
 * off, cooling at 26 degrees with automatic fan speed; applyKey changes it as the remote's keys do, and
 * the air-conditioner frames (com.tiqiaa.IrCodeLibrary) encode it.
 */
package com.tiqiaa.remote.entity;

public class AirRemoteState {

    private AirPower power = AirPower.POWER_OFF;
    private AirMode mode = AirMode.COOL;
    private AirWindAmount wind_amount = AirWindAmount.AUTO;
    private AirTemp temp = AirTemp.getAirTemp(26);
    private int wind_hoz;
    private int wind_ver;
    private int sleep;
    private int comfort;
    private int caculate_number;

    /**
     * Applies one key press: 800 toggles power, 811/812 raise/lower the temperature within 16 to 30,
     * 832 and 833 step through the modes and fan speeds, 834/835 toggle horizontal/vertical swing, 873
     * sleep, 880 comfort, 882 and 883 switch on cooling at 16 or heating at 30 degrees. Other keys (the
     * timer) leave the state as it is. Every press is counted (getCaculate_number).
     */
    public void applyKey(int keyType) {
        switch (keyType) {
        case 800:
            power = power == AirPower.POWER_ON ? AirPower.POWER_OFF : AirPower.POWER_ON;
            break;
        case 811:
            temp = AirTemp.getAirTemp(Math.min(30, temp.value() + 1));
            break;
        case 812:
            temp = AirTemp.getAirTemp(Math.max(16, temp.value() - 1));
            break;
        case 832:
            mode = AirMode.getMode((mode.value() + 1) % AirMode.values().length);
            break;
        case 833:
            wind_amount = AirWindAmount.getWindAmount((wind_amount.value() + 1) % AirWindAmount.values().length);
            break;
        case 834:
            wind_hoz ^= 1;
            break;
        case 835:
            wind_ver ^= 1;
            break;
        case 873:
            sleep ^= 1;
            break;
        case 880:
            comfort ^= 1;
            break;
        case 882:
        case 883:
            power = AirPower.POWER_ON;
            mode = keyType == 882 ? AirMode.COOL : AirMode.HOT;
            temp = AirTemp.getAirTemp(keyType == 882 ? 16 : 30);
            break;
        default:
            break;
        }
        caculate_number++;
    }

    public AirPower getPower() {
        return power;
    }

    public void setPower(AirPower power) {
        this.power = power;
    }

    public AirMode getMode() {
        return mode;
    }

    public void setMode(AirMode mode) {
        this.mode = mode;
    }

    public AirWindAmount getWind_amount() {
        return wind_amount;
    }

    public void setWind_amount(AirWindAmount wind_amount) {
        this.wind_amount = wind_amount;
    }

    public AirTemp getTemp() {
        return temp;
    }

    public void setTemp(AirTemp temp) {
        this.temp = temp;
    }

    /** 1 while horizontal swing is on. */
    public int getWind_hoz() {
        return wind_hoz;
    }

    /** 1 while vertical swing is on. */
    public int getWind_ver() {
        return wind_ver;
    }

    /** Both swings as bits: 1 horizontal, 2 vertical. */
    public int getWind_direction() {
        return wind_hoz | wind_ver << 1;
    }

    public int getSleep() {
        return sleep;
    }

    public int getComfort() {
        return comfort;
    }

    /** Key presses applied to this state. */
    public int getCaculate_number() {
        return caculate_number;
    }

    /** The library's remotes have no fresh-air, auxiliary-heat, power-saving or display keys: always 0. */
    public int getFlash_air() {
        return 0;
    }

    public int getHot() {
        return 0;
    }

    public int getPower_saving() {
        return 0;
    }

    public int getTemp_display() {
        return 0;
    }
}
