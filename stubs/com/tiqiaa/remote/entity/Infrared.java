/*
 * Stand-in for the IR-code SDK: one infrared frame, its carrier frequency and data bytes (see
 * com.tiqiaa.IrCodeLibrary for the layout), the key type it belongs to and its mark, a checksum of the
 * data that the matching screens send back in MatchPage.IRMark.
 */
package com.tiqiaa.remote.entity;

public class Infrared {

    private final int freq;
    private final byte[] data;
    private final int key_type;
    private final int ir_mark;

    public Infrared(int freq, byte[] data, int key_type, int ir_mark) {
        this.freq = freq;
        this.data = data;
        this.key_type = key_type;
        this.ir_mark = ir_mark;
    }

    public int getFreq() {
        return freq;
    }

    public byte[] getData() {
        return data;
    }

    public int getKey_type() {
        return key_type;
    }

    public int getIr_mark() {
        return ir_mark;
    }
}
