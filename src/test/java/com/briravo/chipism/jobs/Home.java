package com.briravo.chipism.jobs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddDeviceTypeSelectionActivity;
import com.briravo.chipism.activity.AddTypeSelectionActivity;
import com.briravo.chipism.activity.WlanSelectionActivity;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/** The phone's Wi-Fi and the logged-in user's store, for the device job tests. */
final class Home {

    private Home() {
    }

    /**
     * Creates an account (password "secret") whose home holds the stand-in gateway and the RF
     * children of these device types (see SeededHome.addGateway), then logs in; returns the gateway's device id.
     */
    static String loginWithGateway(AppDriver app, String phone, int... childTypes) {
        String[] account = AppDriver.account(phone, "secret");
        String id = SeededHome.addGateway(account[0], account[1], childTypes)[0];
        app.login(phone, "secret");
        return id;
    }

    /**
     * From the main screen, as the user adds a device: "+", "添加设备", then the home's one gateway once
     * its local link is up; ends on the device types.
     */
    static void toDeviceTypes(AppDriver app, String gatewayId) {
        app.click(R.id.add_layout);
        app.waitFor(AddTypeSelectionActivity.class, 5000);
        app.click(R.id.device_btn);
        WlanSelectionActivity wlans = app.waitFor(WlanSelectionActivity.class, 5000);
        ListView list = wlans.findViewById(R.id.wlan_lv);
        assertTrue(app.runUntil(() -> list.getCount() == 1 && linked(gatewayId), 20000));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        app.waitFor(AddDeviceTypeSelectionActivity.class, 5000);
    }

    /** Whether the app has its local (TCP) link to this gateway. */
    static boolean linked(String gatewayId) {
        MySocket s = SocketManager.getInstance().sMap.get(gatewayId);
        return s != null && s.isLocalSuccess();
    }

    /**
     * Whether the app can reach this gateway over MQTT: its link is up, the gateway reported online
     * and the gateway's entry, through which the app sends, is made.
     */
    static boolean reachableRemotely(String gatewayId) {
        return SocketManager.getInstance().isRemoteSuccess() && SocketManager.getInstance().sMap.get(gatewayId) != null
                && Integer.valueOf(1).equals(SocketManager.getInstance().mStatusMap.get(gatewayId));
    }

    /** Connects the phone to a Wi-Fi network on this frequency (MHz). */
    static void wifi(String ssid, int frequency) {
        Context c = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("a0:b1:c2:d3:e4:f5");
        shadowOf(info).setFrequency(frequency);
        shadowOf((WifiManager) c.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        wifiState(NetworkInfo.State.CONNECTED);
    }

    static void wifiOff() {
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(null);
        wifiState(NetworkInfo.State.DISCONNECTED);
    }

    private static void wifiState(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, state));
    }

    /** The account's homes as the API stand-in lists them for this token (null when the token is refused). */
    static JSONObject homes(String token) {
        return ApiServer.call("/user/get/home/list.do", AppDriver.json("token", token));
    }

    /** The logged-in user's device as the API stores it (deviceInfo with deviceName), or null. */
    static JSONObject device(String deviceId) {
        String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "token", "");
        return ApiServer.call("/user/get/device/Info.do", AppDriver.json("token", token, "deviceId", deviceId))
                .optJSONObject("data");
    }

    /** The logged-in user's device with this RF address in the current home's list (its deviceInfo), or null. */
    static JSONObject deviceAt(String address) {
        String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "token", "");
        JSONArray list = ApiServer.call("/user/get/device/list.do", AppDriver.json("token", token, "hid",
                DeviceManager.hid)).optJSONArray("data");
        for (int i = 0; i < list.length(); i++) {
            JSONObject info = list.optJSONObject(i).optJSONObject("deviceInfo");
            if (info.optString("deviceAddress").equalsIgnoreCase(address)) {
                return info;
            }
        }
        return null;
    }

    /** Opens the main screen's side menu ("more"). */
    static void openSideMenu(AppDriver app) {
        app.click(R.id.more_layout);
    }

    /** In the main screen's open side menu, the row of a group's child (see row). */
    static View sideRow(AppDriver app, int group, int child) {
        return row(app, app.top().findViewById(R.id.layout_lv), group, child);
    }

    /**
     * Taps the group header of an expandable list (expanding it) unless the group is open, and
     * returns the row of that group's child as the list shows it (the header for child -1).
     */
    static View row(AppDriver app, ExpandableListView list, int group, int child) {
        app.runUntil(() -> list.getExpandableListAdapter() != null
                && list.getExpandableListAdapter().getGroupCount() > group
                && list.getExpandableListAdapter().getChildrenCount(group) > child, 10000);
        if (!list.isGroupExpanded(group)) {
            int g = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
            list.performItemClick(list.getChildAt(g - list.getFirstVisiblePosition()), g, group);
            app.step();
        }
        int flat = list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
                : ExpandableListView.getPackedPositionForChild(group, child));
        View[] row = new View[1];
        app.runUntil(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            row[0] = list.getChildAt(flat - list.getFirstVisiblePosition());
            return row[0] != null;
        }, 5000);
        return row[0];
    }

    /** Taps a child row of the side menu (again, while a device-list reload redraws the menu) until a screen opens. */
    static void tapSideRow(AppDriver app, int group, int child) {
        Activity main = app.top();
        for (int i = 0; i < 3 && app.top() == main; i++) {
            View row = sideRow(app, group, child);
            ExpandableListView list = main.findViewById(R.id.layout_lv);
            list.performItemClick(row, list.getPositionForView(row), child);
            app.runUntil(() -> app.top() != main, 3000);
        }
    }

    /** Long-presses a child row of the side menu. */
    static void longPressSideRow(AppDriver app, int group, int child) {
        View row = sideRow(app, group, child);
        ExpandableListView list = app.top().findViewById(R.id.layout_lv);
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), child);
        app.step();
    }

    /** The drawable resource a view's background was made from. */
    static int background(View v) {
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }
}
