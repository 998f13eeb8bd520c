/*
 * Pins down the results of the Util and StringUtil helpers with fixed inputs: hex round trips,
 * version ordering, and the password, phone and email checks.
 */
package com.briravo.chipism.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Hex conversions of addresses and IR codes, the firmware version order, and the account checks.
 */
public class UtilRulesTest {

    @Test
    public void hexConversions() {
        // a device address as the server stores it, read back as the status reply compares it
        byte[] address = Util.hexStringToBytes("1A2B3CD4FF");
        // Bytes above 0x7F come back as negative Java bytes, hence the casts.
        assertArrayEquals(new byte[]{0x1A, 0x2B, 0x3C, (byte) 0xD4, (byte) 0xFF}, address);
        assertArrayEquals(address, Util.hexStringToBytes("1a2b3cd4ff"));
        assertEquals("1A2B3CD4FF", Util.bytesToHexString(address).toUpperCase());
        // Each byte becomes two lowercase digits, zero-padded: 0 gives "00", 0x0A gives "0a".
        assertEquals("000aff", Util.bytesToHexString(new byte[]{0, 0x0A, (byte) 0xFF}));
        // Each byte comes back as an unsigned int: -1 gives 255, (byte) 0x80 gives 128.
        assertArrayEquals(new int[]{255, 16, 0, 128}, Util.byte2HexStr(new byte[]{-1, 16, 0, (byte) 0x80}));
    }

    @Test
    public void versionCodesOrderAsVersions() {
        // The minor part compares as a number, not as text, so 10 ranks above 2.
        assertTrue(Util.getVersionCode("V1.2") < Util.getVersionCode("V1.10"));
        assertTrue(Util.getVersionCode("V1.10") < Util.getVersionCode("V2.0"));
        assertTrue(Util.getVersionCode("V2.999") < Util.getVersionCode("V3.0"));
        assertTrue(Util.getVersionCode("V998.999") < Util.getVersionCode("V999.220"));
        // The leading V is optional.
        assertEquals(Util.getVersionCode("V1.2"), Util.getVersionCode("1.2"));
        // what MySocket.getVersion gives when the gateway told none
        assertEquals(0, Util.getVersionCode("无法获取"));
        // A non-version string gives 0, and V0.1 ranks above it, so any real version outranks an
        // unknown one.
        assertEquals(0, Util.getVersionCode("未知版本"));
        assertTrue(Util.getVersionCode("V0.1") > 0);
    }

    @Test
    public void passwordChecks() {
        assertTrue(StringUtil.isNumeric("123456"));
        assertFalse(StringUtil.isNumeric("12345a"));
        assertTrue(StringUtil.isChar("abcDEF"));
        assertFalse(StringUtil.isChar("abc12D"));
        // Any character that is not an ASCII letter or digit counts as special, including
        // underscore, Chinese and space.
        assertFalse(StringUtil.isConSpeCharacters("abc123"));
        assertTrue(StringUtil.isConSpeCharacters("abc_123"));
        assertTrue(StringUtil.isConSpeCharacters("密码abc1"));
        assertTrue(StringUtil.isConSpeCharacters("abc 123"));
    }

    @Test
    public void phoneAndEmailChecks() {
        assertTrue(Util.isMobile("13812345678"));
        // A valid number has 11 digits, all numeric, starting with 1.
        assertFalse(Util.isMobile("23812345678"));
        assertFalse(Util.isMobile("1381234567"));
        assertFalse(Util.isMobile("1381234567a"));
        assertTrue(Util.isEmail("pay.me@example.com"));
        // A domain without a dot is rejected.
        assertFalse(Util.isEmail("pay.me@example"));
        assertFalse(Util.isEmail("13812345678"));
    }
}
