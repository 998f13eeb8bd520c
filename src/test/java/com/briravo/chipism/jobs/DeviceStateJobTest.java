package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.DeviceStateActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 15: the gateway's link, its children's on/off states and its temperature and humidity as the gateway reports them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStateJobTest {

    @Test
    public void showsLinkStatesAndClimate() throws Exception {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        gw.children().get(0).setOn(true);  // socket
        gw.children().get(2).setOn(true);  // switch
        gw.setClimate(23.5, 61.0);
        gw.setLanReachable(false);
        String gatewayId = Home.loginWithGateway(app, "13800000061", 11, 12, 24);

        app.click(R.id.setting_btn);
        DeviceStateActivity state = app.waitFor(DeviceStateActivity.class, 5000);
        ExpandableListView list = state.findViewById(R.id.wlan_lv);
        assertTrue(app.runUntil(() -> AppDriver.texts(Home.row(app, list, 0, -1)).equals("网关 | 远程"), 10000));
        assertTrue(app.runUntil(() -> "状态更新成功".equals(ShadowToast.getTextOfLatestToast()), 20000));
        assertEquals("插座 | 开", AppDriver.texts(Home.row(app, list, 0, 0)));
        assertEquals("彩灯 | 关", AppDriver.texts(Home.row(app, list, 0, 1)));
        assertEquals("开关 | 开", AppDriver.texts(Home.row(app, list, 0, 2)));

        gw.setLanReachable(true);
        assertTrue(app.runUntil(() -> Home.linked(gatewayId), 30000));
        list.collapseGroup(0);
        assertEquals("网关 | 本地", AppDriver.texts(Home.row(app, list, 0, -1)));

        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 5000);
        Home.openSideMenu(app);
        assertTrue(app.runUntil(() -> AppDriver.texts(Home.sideRow(app, 1, 0)).contains("温/湿度：23.5℃/61.0"), 30000));
    }
}
