/*
 * Sets socket, light and two switches under the gateway to fixed on/off states and a fixed
 * climate, adds the switches through an RF search, and checks the device state screen's gateway
 * row and each child's state. It then cuts the gateway's LAN and waits for the link to drop. The
 * screen must then switch to remote mode and show the socket's changed state. Finally the side
 * menu must report the gateway's temperature and humidity.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.DeviceStateActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.SearchDeviceActivity2;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** After an RF search, the gateway's link, its children's on/off states and its temperature and humidity as the gateway reports them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateJobTest {

    @Test
    public void showsLinkStatesAndClimate() throws Exception {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        gw.children().get(0).setOn(true);  // socket
        gw.children().get(2).setOn(true);  // switch
        gw.addChild(0x25).setOn(true);     // a second switch
        gw.setClimate(23.5, 61.0);
        String gatewayId = Home.loginWithGateway(app, "13800000061", 11, 12);
        Home.toDeviceTypes(app, gatewayId);  // the two switches through the RF search
        app.click(R.id.switch_btn);
        SearchDeviceActivity2 search = app.waitFor(SearchDeviceActivity2.class, 5000);
        // The search finds two because addChild placed a second switch beside the existing one.
        assertTrue(app.runUntil(() -> AppDriver.texts(search).contains("共搜索到2个"), 15000));
        app.click(R.id.nextstep);
        app.waitFor(MainActivity.class, 10000);

        app.click(R.id.setting_btn);
        DeviceStateActivity state = app.waitFor(DeviceStateActivity.class, 5000);
        ExpandableListView list = state.findViewById(R.id.wlan_lv);
        // Child index -1 reads the group row, the gateway itself, and 0 to 3 read its children.
        assertEquals("网关 | 本地", AppDriver.texts(Home.row(app, list, 0, -1)));
        assertTrue(app.runUntil(() -> "状态更新成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("插座 | 开", AppDriver.texts(Home.row(app, list, 0, 0)));
        assertEquals("彩灯 | 关", AppDriver.texts(Home.row(app, list, 0, 1)));
        // Both switches show the same label, so only their count and states tell them apart.
        assertEquals("开关0a1b | 开", AppDriver.texts(Home.row(app, list, 0, 2)));
        assertEquals("开关0a1b | 开", AppDriver.texts(Home.row(app, list, 0, 3)));

        gw.setLanReachable(false);
        gw.children().get(0).setOn(false);
        assertTrue(app.runUntil(() -> !Home.linked(gatewayId), 30000));
        list.collapseGroup(0);
        // Collapsing the group and clearing toasts make the next checks read a rebuilt row and a
        // new toast, not the ones from before the link dropped.
        ShadowToast.reset();
        assertTrue(app.runUntil(() -> AppDriver.texts(Home.row(app, list, 0, -1)).equals("网关 | 远程"), 10000));
        assertTrue(app.runUntil(() -> "状态更新成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        // The socket was turned off after the LAN went down, and that new state must now show.
        assertEquals("插座 | 关", AppDriver.texts(Home.row(app, list, 0, 0)));

        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 5000);
        Home.openSideMenu(app);
        // The row must show the values passed to setClimate, 23.5 and 61.0.
        assertTrue(app.runUntil(() -> AppDriver.texts(Home.sideRow(app, 1, 0)).contains("温/湿度：23.5℃/61.0"), 30000));
    }
}
