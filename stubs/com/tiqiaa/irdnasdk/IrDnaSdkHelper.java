/*
 * Stand-in for the IR-code SDK: builds the byte frame the Wi-Fi gateway plays from an infrared frame.
 * Layout: 0xA5; the carrier frequency in Hz, 2 bytes big-endian (38000 is 0x94 0x70); the data length,
 * 2 bytes big-endian; the data; the XOR of all bytes before it.
 */
package com.tiqiaa.irdnasdk;

import com.tiqiaa.IrCodeLibrary;

public class IrDnaSdkHelper {

    /** The gateway frame of the frequency and data; null if there is no data. */
    public static byte[] getIrCode(int freq, byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] out = new byte[data.length + 6];
        out[0] = (byte) 0xA5;
        out[1] = (byte) (freq >> 8);
        out[2] = (byte) freq;
        out[3] = (byte) (data.length >> 8);
        out[4] = (byte) data.length;
        System.arraycopy(data, 0, out, 5, data.length);
        byte x = 0;
        for (int i = 0; i < out.length - 1; i++) {
            x ^= out[i];
        }
        out[out.length - 1] = x;
        return out;
    }

    /**
     * The layout of an air-conditioner protocol's frames, for a gateway that computes them itself: the
     * protocol, the frame length (8) and the index of its checksum byte (7); null for a protocol that is
     * not an air conditioner's.
     */
    public static byte[] getAirVMCode(int protocol) {
        return IrCodeLibrary.get().isAirProtocol(protocol) ? new byte[] { (byte) protocol, 8, 7 } : null;
    }
}
