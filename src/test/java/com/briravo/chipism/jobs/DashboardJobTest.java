/*
 * Builds an account on the server with a gateway, three RF children under it, a room holding the
 * switch and a scene, then logs in and checks the dashboard against that data. It waits for the
 * MQTT client to reach the broker and for the gateway's local link to come up. Then it walks the
 * side menu, the scene and room wheels, the banner that turns by itself and the bottom tabs.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home dashboard, its side menu, wheels and banner, the MQTT client and the gateway link. */
@RunWith(RobolectricTestRunner.class)
public class DashboardJobTest {
    @Test
    public void dashboardShowsTheHomeAndLinksTheGateway() {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        String[] account = AppDriver.account("13800000011", "dash12ab");
        String token = account[0], hid = account[1];
        // The gateway's mainDeviceId is "0", and each child below names the gateway's id as its
        // main device.
        String gwId = AppDriver.addDevice(token, hid, json("deviceType", "16", "deviceName", "客厅网关",
                "deviceAddress", gw.mac(), "mainDeviceId", "0"));
        // Gateway child 2 is saved as the switch with type 24; children 0 and 1 follow with types
        // 11 and 12.
        String switchId = AppDriver.addDevice(token, hid, json("deviceType", "24", "deviceName", "开关1",
                "deviceAddress", gw.children().get(2).address(), "mainDeviceId", gwId));
        AppDriver.addDevice(token, hid, json("deviceType", "11", "deviceName", "插座1",
                "deviceAddress", gw.children().get(0).address(), "mainDeviceId", gwId));
        AppDriver.addDevice(token, hid, json("deviceType", "12", "deviceName", "彩灯1",
                "deviceAddress", gw.children().get(1).address(), "mainDeviceId", gwId));
        // The room id comes back in the data field and is then used to put the switch into the
        // room.
        String roomId = ApiServer.call("/user/add/room.do", json("token", token, "hid", hid, "roomName", "卧室", "roomType", "8")).optString("data");
        ApiServer.call("/user/update/room/device.do", json("token", token, "roomId", roomId, "deviceIdS", switchId));
        ApiServer.call("/user/add/scene.do", json("token", token, "hid", hid, "sceneName", "回家"));

        // Login comes after all server data is in place, so the first load already sees it.
        MainActivity main = app.login("13800000011", "dash12ab");

        // the MQTT client is at the broker, and the gateway link is up: discovery, TCP, the version query answered
        String client = "a/" + SocketManager.user_id;
        // The client id above is built after login because it uses the logged-in user's id.
        assertTrue("mqtt", app.runUntil(() -> StandIns.start().broker.listConnectedClients().stream()
                .anyMatch(c -> c.getClientID().equals(client)), 10000));
        assertTrue("gateway link", app.runUntil(() -> {
            // The link entry is keyed by the gateway's device id. It counts only once the local
            // connection has succeeded and the reported version equals the gateway's.
            MySocket s = SocketManager.getInstance().sMap.get(gwId);
            return s != null && s.isLocalSuccess() && gw.version().equals(s.getVersion());
        }, 30000));

        // the side menu groups the home's devices by kind
        app.click(R.id.more_layout);
        ExpandableListView side = main.findViewById(R.id.layout_lv);
        // One entry per side-menu group: null means the group has no children and a name means
        // exactly one; the gateway appears in the first two groups.
        String[] expected = {"客厅网关", "客厅网关", "开关1", "插座1", null, "彩灯1", null};
        for (int g = 0; g < expected.length; g++) {
            assertEquals(expected[g] == null ? 0 : 1, side.getExpandableListAdapter().getChildrenCount(g));
        }
        side.expandGroup(0);
        side.expandGroup(2);
        // The gateway row shows local mode only once the link is up, hence the wait.
        assertTrue(app.runUntil(() -> AppDriver.texts(side).contains("智能网关设置 | 客厅网关 | 本地"), 15000));
        assertTrue(AppDriver.texts(side).contains("智能开关设置 | 开关1"));

        // the scene wheel, then the room wheel
        assertTrue(app.runUntil(() -> AppDriver.texts(main.findViewById(R.id.scenelayout)).contains("回家"), 15000));
        app.click(R.id.tab_btn);
        assertTrue(app.runUntil(() -> AppDriver.texts(main.findViewById(R.id.roomlayout)).contains("卧室"), 15000));

        // the banner turns its pages by itself
        ViewPager banner = (ViewPager) ((ViewGroup) main.getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content).getView()).getChildAt(0);
        // Records the current page, so any later different page proves the banner turned without
        // input.
        int page = banner.getCurrentItem();
        assertTrue(app.runUntil(() -> banner.getCurrentItem() != page, 15000));

        // the two middle tabs and the user tab
        ViewPager pager = main.findViewById(R.id.viewpager);
        app.click(R.id.bbs_rbtn);
        assertEquals(MainActivity.BBS, pager.getCurrentItem());
        app.click(R.id.discovery_rbtn);
        assertEquals(MainActivity.SHOP, pager.getCurrentItem());
        app.click(R.id.usercenter_rbtn);
        assertEquals(MainActivity.USERCENTER, pager.getCurrentItem());
    }
}
