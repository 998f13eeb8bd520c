package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;

import android.view.View;
import android.widget.AdapterView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An account with one home holding the default gateway and its socket, colour light and switch (as
 * pairing and the RF search would store them), logged in through the login screen; and a few
 * look-ups for the job tests.
 */
class SeededHome {
    static final String SOCKET = "插座", LIGHT = "彩灯", SWITCH = "开关";

    final String phone, password, userId, token, hid, gatewayId, socketId, lightId, switchId;

    SeededHome(String phone, String password) {
        this.phone = phone;
        this.password = password;
        String[] account = AppDriver.account(phone, password);
        token = account[0];
        hid = account[1];
        userId = account[2];
        String[] ids = addGateway(token, hid, 11, 12, 24);
        gatewayId = ids[0];
        socketId = ids[1];
        lightId = ids[2];
        switchId = ids[3];
    }

    /**
     * Adds the default gateway to the home at the API stand-in, with its RF children of these device
     * types (11 socket, 12 colour light, 24 switch) as pairing and the RF search store them; returns
     * their ids, the gateway's first.
     */
    static String[] addGateway(String token, String hid, int... childTypes) {
        Gateway gw = StandIns.start().gateway();
        String[] ids = new String[childTypes.length + 1];
        ids[0] = AppDriver.addDevice(token, hid, fields(16, gw.mac(), "网关", "0", "1", "1"));
        for (int i = 0; i < childTypes.length; i++) {
            int k = childTypes[i] == 11 ? 0 : childTypes[i] == 12 ? 1 : 2;
            ids[i + 1] = AppDriver.addDevice(token, hid, fields(childTypes[i], gw.children().get(k).address(),
                    new String[]{SOCKET, LIGHT, SWITCH}[k], ids[0], new String[]{"3", "2", "6"}[k], "2"));
        }
        return ids;
    }

    private static JSONObject fields(int type, String address, String name, String mainId, String productId,
                                     String classification) {
        return json("deviceType", "" + type, "deviceAddress", address, "deviceName", name, "deviceModel", "",
                "deviceVersion", "1.0", "deviceWifiSSID", StandIns.DEFAULT_MAC, "mainDeviceId", mainId,
                "productId", productId, "classification", classification);
    }

    /** A request to the API stand-in with this account's token and home. */
    JSONObject api(String path, Object... kv) {
        JSONObject q = json(kv);
        try {
            q.put("token", token).put("hid", q.optString("hid", hid));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return ApiServer.call(path, q);
    }

    JSONArray rooms() {
        return api("/user/get/room.do").optJSONArray("data");
    }

    JSONArray scenes() {
        return api("/user/get/scene.do").optJSONObject("data").optJSONArray("lscene");
    }

    /** Logs in through the login screen and waits until the dashboard shows the devices. */
    MainActivity login(AppDriver d) {
        MainActivity main = d.login(phone, password);
        if (!d.runUntil(() -> main.findViewById(R.id.layout1).getVisibility() == View.VISIBLE, 20000)) {
            throw new AssertionError("the dashboard shows no devices: " + AppDriver.texts(main));
        }
        return main;
    }

    /** Position of the row of a list (AdapterView) that shows a text starting with the label, or -1. */
    static int row(AdapterView<?> list, String label) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppDriver.findText(list.getChildAt(i), label, true) != null) {
                return list.getFirstVisiblePosition() + i;
            }
        }
        return -1;
    }

    /** Clicks the row of the list with this id that shows the label, as a tap would. */
    static void clickRow(AppDriver d, int listId, String label, boolean longClick) {
        AdapterView<?> list = d.top().findViewById(listId);
        int p = row(list, label);
        if (p < 0) {
            throw new AssertionError("no row '" + label + "' in " + AppDriver.texts(list));
        }
        View v = list.getChildAt(p - list.getFirstVisiblePosition());
        if (longClick) {
            list.getOnItemLongClickListener().onItemLongClick(list, v, p, list.getItemIdAtPosition(p));
        } else {
            list.performItemClick(v, p, list.getItemIdAtPosition(p));
        }
        d.step();
    }
}
