/*
 * Decodes the lengths from EsptouchTask.dataCodeLengths back into a byte table indexed as the
 * device sees it, checking each triple's index marker and CRC along the way. It then checks the
 * table field by field against the inputs, with crc8 supplying the reference CRC.
 */
package com.briravo.chipism.esptouch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/**
 * The ESP-touch datagram lengths, read back the way a device reads them: three lengths per byte,
 * minus 40: CRC/value high nibbles, 0x100 | index, CRC/value low nibbles.
 */
public class EsptouchTaskTest {

    @Test
    public void datagramLengthsCarrySsidPasswordAndBssid() {
        assertArrayEquals(new int[]{515, 514, 513, 512}, EsptouchTask.GUIDE_CODE);

        byte[] ssid = "我的家WiFi".getBytes(StandardCharsets.UTF_8);
        byte[] password = "pass1234".getBytes(StandardCharsets.UTF_8);
        byte[] bssid = {0x18, (byte) 0xfe, 0x34, (byte) 0xa1, 0x02, 0x7c};
        byte[] ip = {(byte) 192, (byte) 168, 1, 23};

        int[] lengths = EsptouchTask.dataCodeLengths(ssid, bssid, password, ip);

        // Example: the SSID is 13 UTF-8 bytes and the password 8, so total is 30, and 36 indexed
        // bytes give 108 lengths.
        int total = 9 + password.length + ssid.length;
        assertEquals((total + 6) * 3, lengths.length);
        int[] bytes = new int[total + 6];
        Arrays.fill(bytes, -1);
        for (int i = 0; i < lengths.length; i += 3) {
            int high = lengths[i] - 40;
            int seq = lengths[i + 1] - 40;
            int low = lengths[i + 2] - 40;
            // The middle length of each triple must have bit 8 set, marking it as the index
            // carrier.
            assertEquals(1, seq >> 8);
            int index = seq & 0xff;
            int value = (high & 0x0f) << 4 | (low & 0x0f);
            // Each byte's CRC covers both its value and its index.
            assertEquals("CRC of index " + index, crc8(value, index), (high & 0xf0) | (low >> 4));
            bytes[index] = value;
        }
        // after the 5 header bytes comes the first BSSID byte
        assertEquals(0x100 | total, lengths[5 * 3 + 1] - 40);

        assertEquals(total, bytes[0]);
        assertEquals(password.length, bytes[1]);
        assertEquals(crc8(ssid), bytes[2]);
        assertEquals(crc8(bssid), bytes[3]);
        int xor = 0;
        for (int i = 0; i < total; i++) {
            // Byte 4 holds the XOR of the other counted bytes, so it is left out of its own check.
            xor ^= i == 4 ? 0 : bytes[i];
        }
        assertEquals(xor, bytes[4]);
        // slice casts back to byte, so the stored 192 compares equal to the ip array's (byte) 192.
        assertArrayEquals(ip, slice(bytes, 5, 4));
        assertArrayEquals(password, slice(bytes, 9, password.length));
        assertArrayEquals(ssid, slice(bytes, 9 + password.length, ssid.length));
        // The BSSID occupies indices total to total+5, after the counted bytes, although its first
        // byte is sent sixth.
        assertArrayEquals(bssid, slice(bytes, total, 6));
    }

    private static byte[] slice(int[] bytes, int from, int count) {
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            out[i] = (byte) bytes[from + i];
        }
        return out;
    }

    private static int crc8(int... values) {
        byte[] bytes = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            bytes[i] = (byte) values[i];
        }
        return crc8(bytes);
    }

    /** CRC-8/MAXIM, MSB-first form of the polynomial 0x31 applied to bit-reversed data. */
    private static int crc8(byte[] bytes) {
        int crc = 0;
        for (byte b : bytes) {
            // Reversing the data bits before the MSB-first shifts, and the CRC bits at the end,
            // yields the LSB-first result; for example 0x01 enters as 0x80.
            crc ^= Integer.reverse(b & 0xff) >>> 24;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x80) != 0 ? (crc << 1 ^ 0x31) & 0xff : crc << 1 & 0xff;
            }
        }
        return Integer.reverse(crc) >>> 24;
    }
}
