/*
 * Checks the RF commands that Device and Cmd build. data unwraps each command, checking the
 * cmd-100 envelope addressed to the gateway, and the result is compared with the ten ints that
 * frame expects. The tests cover switch and socket types, the light type, types without an RF
 * command, and a two-device group.
 */
package com.briravo.chipism.bean;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;

/**
 * The RF commands a device sends through its gateway: a cmd-100 message addressed to the gateway
 * whose data is [0x01, 5 address bytes, opcode, value, 0, 0] per device.
 */
public class DeviceCommandTest {

    /**
     * The switch and light tests pass 1a2b3cD425 and 1A2B3CD425 and expect the same bytes, so the
     * address is read regardless of letter case.
     */
    private static Device device(int type, String address, String gateway) {
        Device d = new Device("7", address, "设备", type, 0);
        d.setMainDeviceId(gateway);
        return d;
    }

    /** The data array of a command, after checking it is cmd 100 addressed to gateway. */
    private static int[] data(String cmd, String gateway) throws Exception {
        // The outer object's g field is itself a JSON string, so it is parsed a second time.
        JSONObject outer = new JSONObject(cmd);
        assertEquals("10," + gateway, outer.getString("d"));
        JSONObject inner = new JSONObject(outer.getString("g"));
        assertEquals(100, inner.getInt("cmd"));
        JSONArray ja = inner.getJSONArray("data");
        int[] data = new int[ja.length()];
        for (int i = 0; i < data.length; i++) {
            data[i] = ja.getInt(i);
        }
        return data;
    }

    private static int[] frame(int opcode, int value) {
        // Bytes 1 to 5 are the address 1A2B3CD425 read as hex pairs, byte 6 is the opcode and byte
        // 7 is its value.
        return new int[]{0x01, 0x1A, 0x2B, 0x3C, 0xD4, 0x25, opcode, value, 0, 0};
    }

    @Test
    public void switchAndSocketFrames() throws Exception {
        for (int type : new int[]{24, 11}) {
            Device d = device(type, "1a2b3cD425", "1001");
            assertArrayEquals(frame(0x10, 0xFF), data(d.getOpenCmd(), "1001"));
            assertArrayEquals(frame(0x10, 0x00), data(d.getCloseCmd(), "1001"));
            assertArrayEquals(frame(0x11, 0x00), data(d.getCheckCmd(), "1001"));
        }
    }

    @Test
    public void lightFrames() throws Exception {
        Device d = device(12, "1A2B3CD425", "2002");
        assertArrayEquals(frame(0x79, 0xFF), data(d.getOpenCmd(), "2002"));
        assertArrayEquals(frame(0x78, 0x00), data(d.getCloseCmd(), "2002"));
        assertArrayEquals(frame(0x11, 0x00), data(d.getCheckCmd(), "2002"));
    }

    @Test
    public void otherTypesHaveNoRfCommand() {
        for (int type : new int[]{1, 16, 25}) {
            Device d = device(type, "1A2B3CD425", "1001");
            assertEquals("", d.getCheckCmd());
            assertEquals("", d.getOpenCmd());
        }
    }

    @Test
    public void groupCommandCarriesOneFramePerDevice() throws Exception {
        Cmd cmd = new Cmd();
        cmd.setMainDeviceId("1001");
        cmd.setmSSDevices(Arrays.asList(device(24, "1A2B3CD425", "1001"), device(11, "0102030401", "1001")));
        int[] expected = {0x01, 0x1A, 0x2B, 0x3C, 0xD4, 0x25, 0x10, 0xFF, 0, 0,
                0x01, 0x01, 0x02, 0x03, 0x04, 0x01, 0x10, 0xFF, 0, 0};
        assertArrayEquals(expected, data(cmd.getOpenCmdss(), "1001"));
        // Index 17 is the value byte of the second frame (10 + 7), which the close command sets to
        // 0x00.
        assertEquals(0x00, data(cmd.getCloseCmdss(), "1001")[17]);
        assertEquals("", cmd.getOpenCmdl());

        Cmd_Open ir = new Cmd_Open();
        // Concatenating the three getters checks with one assertion that every one of them is
        // empty.
        assertEquals("", ir.getOpenCmdss() + ir.getOpenCmdl() + ir.getIr_cmd());
    }
}
