/*
 * Handles three RF device kinds in turn. For each kind the test opens the gateway's device types
 * and waits for the search to show its next-step button. It then saves the device and checks the
 * record stored for the matching gateway child: its device type and that it sits under the
 * gateway.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.SearchDeviceActivity2;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The gateway searches its RF socket, light and switch, and the app saves them. */
@RunWith(RobolectricTestRunner.class)
public class AddRfDevicesJobTest {

    @Test
    public void findsAndSavesTheGatewaysSocketLightAndSwitch() {
        AppDriver app = new AppDriver();
        String gatewayId = Home.loginWithGateway(app, "13800000011");
        Gateway gw = StandIns.start().gateway();
        // Each row holds the kind's button, the expected device type and the last address byte of
        // its child; "%02X" turns 0x25 into "25" and 0x01 into "01".
        int[][] kinds = {{R.id.socket_btn, 11, 0x01}, {R.id.light_btn, 12, 0x04}, {R.id.switch_btn, 24, 0x25}};
        for (int[] kind : kinds) {
            Home.toDeviceTypes(app, gatewayId);
            app.click(kind[0]);
            SearchDeviceActivity2 search = app.waitFor(SearchDeviceActivity2.class, 5000);
            // The screen's texts serve as the failure message, so a stuck search reports what it
            // displayed.
            assertTrue(AppDriver.texts(search), app.runUntil(() -> search.findViewById(R.id.nextstep).isShown(), 15000));
            app.click(R.id.nextstep);
            app.waitFor(MainActivity.class, 10000);

            // get() throws if no child address ends in that byte, which fails the test.
            Gateway.Child child = gw.children().stream()
                    .filter(c -> c.address().endsWith(String.format("%02X", kind[2]))).findFirst().get();
            JSONObject saved = Home.deviceAt(child.address());
            assertEquals(kind[1], saved.optInt("deviceType"));
            assertEquals(gatewayId, saved.optString("mainDeviceId"));
        }
        AppDriver.assertTokenNotLogged();
    }
}
