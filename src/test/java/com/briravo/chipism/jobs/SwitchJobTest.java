/*
 * Switches the RF switch from its screen twice. The first time the gateway is off the LAN, so the
 * command must go over MQTT; the second time the local link is up. Each step checks both the
 * Gateway object's state and the button's drawable.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.RemoteSwitchActivity;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The switch screen shows the state the gateway reports and switches the RF switch, over
 * MQTT while the gateway is off the phone's LAN and over the local link once it is on it.
 */
@RunWith(RobolectricTestRunner.class)
public class SwitchJobTest {

    @Test
    public void switchesTheSwitchRemotelyThenLocally() throws Exception {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        Gateway.Child sw = gw.children().get(2);
        gw.setLanReachable(false);
        // The switch starts on, so the screen must first show the on drawable.
        sw.setOn(true);
        String gatewayId = Home.loginWithGateway(app, "13800000031", 24);
        Home.openSideMenu(app);
        Home.tapSideRow(app, 2, 0);
        RemoteSwitchActivity screen = app.waitFor(RemoteSwitchActivity.class, 5000);
        View power = screen.findViewById(R.id.power_b);
        // Also waits until no dialog is shown, so the click below reaches the button.
        assertTrue(app.runUntil(() -> Home.background(power) == R.drawable.kaiguan12x && AppDriver.dialog() == null, 15000));

        app.click(R.id.power_b);
        assertTrue(app.runUntil(() -> !sw.isOn() && Home.background(power) == R.drawable.kaiguan22x, 10000));
        // The gateway's local link had not succeeded, so the change went over MQTT.
        assertFalse(SocketManager.getInstance().sMap.get(gatewayId).isLocalSuccess());

        gw.setLanReachable(true);
        assertTrue(app.runUntil(() -> Home.linked(gatewayId), 30000));
        // The Gateway object is set back to off to match the screen, so the next press switches it
        // on.
        sw.setOn(false);
        app.click(R.id.power_b);
        assertTrue(app.runUntil(() -> sw.isOn() && Home.background(power) == R.drawable.kaiguan12x, 10000));
    }
}
