/*
 * Pairs a gateway from the first-install screen for an order that is already accepted. The order
 * is set to status 2 before login, so the app picks it up as current. The phone is put on Wi-Fi,
 * and the Wi-Fi password and the gateway's name are entered through the two pairing screens. The
 * test then returns to the same setup screen and expects its list to show one device. That
 * device's id must match the gateway's.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.FirstSetupActivity1;
import com.briravo.chipism.activity.PairWlanActivity;
import com.briravo.chipism.activity.PairWlanActivity1;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The on-site installation on the device screens: for an accepted work order the installer pairs the gateway from the
 * first-install screen, which then lists it (closing the order with the password: InstallOrderJobTest).
 */
@RunWith(RobolectricTestRunner.class)
public class InstallerSetupJobTest {

    @Test
    public void pairsTheGatewayFromTheFirstInstallScreen() {
        AppDriver app = new AppDriver();
        String[] account = AppDriver.account("13800000101", "secret");
        String orderId = Orders.publish(account[0], System.currentTimeMillis() + 86400000L);
        // Accepting the order before login means the first load already shows it as accepted.
        ApiServer.setOrderStatus(orderId, 2);
        app.login("13800000101", "secret");
        // 2437 MHz is a 2.4 GHz channel for the pairing screens to read from the connection.
        Home.wifi("MyHome", 2437);
        assertTrue(app.runUntil(() -> orderId.equals(DeviceManager.getInstance().getCurrentOrder().getId()), 10000));

        app.click(R.id.first_btn);
        // This instance is kept because the device list is checked on it after pairing returns
        // here.
        FirstSetupActivity1 setup = app.waitFor(FirstSetupActivity1.class, 5000);
        app.click(R.id.add_wlan_b);
        app.waitFor(PairWlanActivity.class, 5000);
        app.type(R.id.pwd_ed, "wifipass");
        app.click(R.id.nextstep1);
        PairWlanActivity1 pair = app.waitFor(PairWlanActivity1.class, 5000);
        // Pairing may take a long time, so the wait for success_l is the longest in these tests.
        assertTrue(app.runUntil(() -> pair.findViewById(R.id.success_l).isShown(), 60000));
        app.type(R.id.name_ed, "客厅网关");
        app.click(R.id.nextstep1);
        app.waitFor(FirstSetupActivity1.class, 10000);
        ListView devices = setup.findViewById(R.id.device_lv);
        assertTrue(app.runUntil(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1, 10000));
        // Ties the listed device to the gateway that was actually paired, not just to a row count.
        assertEquals(StandIns.start().gateway().deviceId(), DeviceManager.getInstance().getWlans().get(0).getDeviceID());
        AppDriver.assertApiOverTls();
    }
}
