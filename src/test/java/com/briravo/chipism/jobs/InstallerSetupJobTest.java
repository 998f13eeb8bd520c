package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.FirstSetupActivity1;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.PairWlanActivity;
import com.briravo.chipism.activity.PairWlanActivity1;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.DeviceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 43 on the device screens: for an accepted work order the installer pairs the gateway from the
 * first-install screen, and closes the order with the account's password.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerSetupJobTest {

    @Test
    public void pairsTheGatewayAndClosesTheOrder() {
        AppDriver app = new AppDriver();
        String[] account = AppDriver.account("13800000101", "secret");
        String orderId = ApiServer.call("/user/push/workorder.do", AppDriver.json("token", account[0],
                "publishUserName", "张三", "publishUserPhone", "13800000101", "region", "海曙区", "address", "中山路1号",
                "installerTime", System.currentTimeMillis() + 86400000L, "shopOrderNumber", "A1001")).optString("data");
        ApiServer.setOrderStatus(orderId, 2);
        app.login("13800000101", "secret");
        Home.wifi("MyHome", 2437);
        assertTrue(app.runUntil(() -> orderId.equals(DeviceManager.getInstance().getCurrentOrder().getId()), 10000));

        app.click(R.id.first_btn);
        FirstSetupActivity1 setup = app.waitFor(FirstSetupActivity1.class, 5000);
        app.click(R.id.add_wlan_b);
        app.waitFor(PairWlanActivity.class, 5000);
        app.type(R.id.pwd_ed, "wifipass");
        app.click(R.id.nextstep1);
        PairWlanActivity1 pair = app.waitFor(PairWlanActivity1.class, 5000);
        assertTrue(app.runUntil(() -> pair.findViewById(R.id.success_l).isShown(), 60000));
        app.type(R.id.name_ed, "客厅网关");
        app.click(R.id.nextstep1);
        app.waitFor(FirstSetupActivity1.class, 10000);
        ListView devices = setup.findViewById(R.id.device_lv);
        assertTrue(app.runUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1, 10000));
        assertEquals(StandIns.start().gateway().deviceId(), DeviceManager.getInstance().getWlans().get(0).getDeviceID());

        app.click(R.id.save_btn);
        app.clickInDialog("确定");
        Dialog password = AppDriver.dialog();
        EditText pwd = password.findViewById(R.id.pwd_ed);
        pwd.setText("wrong");
        password.findViewById(R.id.ok).performClick();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        pwd.setText("secret");
        password.findViewById(R.id.ok).performClick();
        app.waitFor(MainActivity.class, 10000);
        assertEquals("设备绑定成功！", ShadowToast.getTextOfLatestToast());
        JSONObject order = ApiServer.call("/user/query/order/list.do", AppDriver.json("token", account[0]))
                .optJSONArray("data").optJSONObject(0);
        assertEquals(1, order.optInt("status"));
    }
}
