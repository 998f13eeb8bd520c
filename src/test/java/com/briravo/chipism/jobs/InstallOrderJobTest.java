/*
 * Runs an installation order from publication to closing. The order is published to expire one day
 * ahead, and the app must first load it as the current order. First installation is refused while
 * the order is unaccepted. After ApiServer sets status 2 and a gateway named 客厅网关 joins the home,
 * the setup screen lists it and saving opens a password dialog. A wrong password keeps status 2.
 * The account password binds the device, returns to the main screen and moves the order to status
 * 1.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.FirstSetupActivity1;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.OrderActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The on-site installation of an order, refused until accepted, closed with the password. */
@RunWith(RobolectricTestRunner.class)
public class InstallOrderJobTest {

    @Test
    public void installAcceptedOrderWithPassword() {
        AppDriver app = new AppDriver();
        // The first element is the token used for the order calls; the second is passed on to
        // addDevice.
        String[] account = AppDriver.account("13800000001", "abc123");
        String token = account[0];
        app.login("13800000001", "abc123");
        // 86400000 ms is 24 hours, so the order is still open throughout the test.
        String id = Orders.publish(token, System.currentTimeMillis() + 86400000L);
        // the user looks at the orders, then starts the first installation
        app.click(R.id.usercenter_rbtn);
        app.click(R.id.order_layout);
        app.waitFor(OrderActivity.class, 10000);
        // The orders screen has to load the order before the device tab can offer it.
        assertTrue(app.runUntil(() -> id.equals(DeviceManager.getInstance().getCurrentOrder().getId()), 10000));
        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 10000);
        app.click(R.id.device_rbtn);
        app.click(R.id.first_btn);
        app.waitFor(FirstSetupActivity1.class, 10000);
        app.click(R.id.save_btn);
        // Only the toast shows the refusal; the order's status at this point is whatever publish
        // set.
        assertEquals("工单尚未被受理，无法私自安装", ShadowToast.getTextOfLatestToast());

        // accepted; the installer's gateway is in the home
        ApiServer.setOrderStatus(id, 2);
        AppDriver.addDevice(token, account[1], AppDriver.json("deviceType", "16", "deviceAddress", StandIns.DEFAULT_MAC,
                "deviceName", "客厅网关", "deviceModel", "网关", "mainDeviceId", "0"));
        app.click(R.id.back_layout);
        // Returning to the main screen reloads the order, and the first_btn flow depends on status
        // 2.
        assertTrue(app.runUntil(() -> app.top() instanceof MainActivity
                && DeviceManager.getInstance().getCurrentOrder().getStatus() == 2, 10000));
        app.click(R.id.first_btn);
        FirstSetupActivity1 setup = app.waitFor(FirstSetupActivity1.class, 10000);
        assertTrue(app.runUntil(() -> AppDriver.texts(setup).contains("客厅网关"), 10000));
        app.click(R.id.save_btn);
        app.clickInDialog("确定");
        Dialog pwd = AppDriver.dialog();
        // The dialog names the order as "订单" followed by its id.
        assertTrue(AppDriver.texts(pwd.getWindow().getDecorView()).contains("订单：订单" + id));
        ((EditText) pwd.findViewById(R.id.pwd_ed)).setText("wrong1");
        pwd.findViewById(R.id.ok).performClick();
        // Gives the password check time to finish before the toast and the server are read.
        app.run(300);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(2, Orders.find(token, id).optInt("status"));

        ((EditText) pwd.findViewById(R.id.pwd_ed)).setText("abc123");
        pwd.findViewById(R.id.ok).performClick();
        app.waitFor(MainActivity.class, 10000);
        assertEquals("设备绑定成功！", ShadowToast.getTextOfLatestToast());
        // Status 1 is set only after the correct password is entered, which here is the account
        // password.
        assertEquals(1, Orders.find(token, id).optInt("status"));
    }
}
