package com.briravo.chipism.jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.RemoteSocketActivity;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The socket is switched from the side menu's toggle, over MQTT while the gateway is off the
 * phone's LAN and locally once it is on it, and from its own screen, which shows the state the
 * gateway reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketJobTest {

    @Test
    public void switchesTheSocketFromTheSideMenuAndItsScreen() throws Exception {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        Gateway.Child socket = gw.children().get(0);
        gw.setLanReachable(false);
        String gatewayId = Home.loginWithGateway(app, "13800000041", 11);
        Home.openSideMenu(app);
        // the menu shows the gateway as remote (远程) once the app's MQTT link is up
        assertTrue(app.runUntil(() -> Home.reachableRemotely(gatewayId), 20000));
        Home.sideRow(app, 3, 0).findViewById(R.id.onoff_tgl).performClick();
        assertTrue(app.runUntil(socket::isOn, 10000));

        gw.setLanReachable(true);
        assertTrue(app.runUntil(() -> Home.linked(gatewayId), 30000));
        Home.sideRow(app, 3, 0).findViewById(R.id.onoff_tgl).performClick();
        assertTrue(app.runUntil(() -> !socket.isOn(), 10000));

        socket.setOn(true);
        Home.tapSideRow(app, 3, 0);
        RemoteSocketActivity screen = app.waitFor(RemoteSocketActivity.class, 5000);
        assertTrue(AppDriver.texts(screen).contains("插座：插座"));
        View power = screen.findViewById(R.id.power_b);
        assertTrue(app.runUntil(() -> Home.background(power) == R.drawable.kaiguan12x && AppDriver.dialog() == null, 15000));
        app.click(R.id.power_b);
        assertTrue(app.runUntil(() -> !socket.isOn() && Home.background(power) == R.drawable.kaiguan22x, 10000));
    }
}
