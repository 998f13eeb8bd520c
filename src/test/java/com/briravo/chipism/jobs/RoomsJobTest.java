/*
 * Logs a seeded home into MainActivity, opens the room list from the room wheel's + entry, and
 * creates, edits and deletes one room. Each step is checked against the rooms the server returns,
 * through assertRoom, and against the rows of the room list. Device rows toggle, so the edit step
 * drops the socket and adds the switch to a room that held the socket and the light.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.GroupEditActivity;
import com.briravo.chipism.activity.GroupListActivity;
import com.briravo.chipism.activity.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rooms from the dashboard's room wheel: create one with devices, edit it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class RoomsJobTest {

    @Test
    public void createEditAndDeleteARoom() {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000034", "pass34");
        MainActivity main = home.login(d);

        d.click(R.id.tab_btn);
        AppDriver.findText(main.findViewById(R.id.roomlayout), "+").performClick();
        d.step();
        d.waitFor(GroupListActivity.class, 5000);
        d.click(R.id.add_btn);
        d.waitFor(GroupEditActivity.class, 5000);
        d.type(R.id.name_ed, "客厅");
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.SOCKET, false);
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.LIGHT, false);
        d.click(R.id.nextstep);
        d.waitFor(GroupListActivity.class, 10000);
        // runUntil polls for up to 5 s until the server reports one room; its result is not
        // asserted here, because assertRoom checks the count next.
        d.runUntil(() -> home.rooms().length() == 1, 5000);
        assertRoom(home.rooms(), "客厅", home.socketId + "," + home.lightId);

        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.room_lv), "客厅") >= 0, 5000);
        SeededHome.clickRow(d, R.id.room_lv, "客厅", false);
        d.waitFor(GroupEditActivity.class, 5000);
        d.type(R.id.name_ed, "卧室");
        // The socket was selected at creation, so this click removes it. The switch click adds it,
        // leaving light then switch, as asserted below.
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.SOCKET, false);
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.SWITCH, false);
        d.click(R.id.nextstep);
        d.waitFor(GroupListActivity.class, 10000);
        assertRoom(home.rooms(), "卧室", home.lightId + "," + home.switchId);

        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.room_lv), "卧室") >= 0, 5000);
        // With the flag true, clickRow brings up a dialog whose confirm button deletes the room.
        SeededHome.clickRow(d, R.id.room_lv, "卧室", true);
        d.clickInDialog("确定");
        d.runUntil(() -> home.rooms().length() == 0, 5000);
        assertEquals(0, home.rooms().length());
        // row returns -1 when no row shows the name, so this waits for the list to drop the
        // deleted room.
        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.room_lv), "卧室") < 0, 5000);
        assertEquals(-1, SeededHome.row(d.top().findViewById(R.id.room_lv), "卧室"));
        AppDriver.assertApiOverTls();
    }

    /**
     * Requires exactly one room and joins its deviceses ids with commas in server order, so the
     * expected string also fixes the order. For example, devices socket then light give
     * socketId,lightId.
     */
    private static void assertRoom(JSONArray rooms, String name, String deviceIds) {
        assertEquals(rooms.toString(), 1, rooms.length());
        JSONObject room = rooms.optJSONObject(0);
        assertEquals(name, room.optString("roomName"));
        StringBuilder ids = new StringBuilder();
        JSONArray devices = room.optJSONArray("deviceses");
        for (int i = 0; i < devices.length(); i++) {
            ids.append(i > 0 ? "," : "").append(devices.optJSONObject(i).optString("deviceId"));
        }
        assertEquals(deviceIds, ids.toString());
    }
}
