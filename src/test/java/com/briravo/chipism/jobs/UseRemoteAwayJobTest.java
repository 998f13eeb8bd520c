package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briravo.chipism.R;
import com.briravo.chipism.activity.RemoteTVActivity;
import com.tiqiaa.remote.entity.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Away from home: with the gateway off the phone's LAN, the TV remote opened from the side
 * menu sends its keys over MQTT to the remote's own gateway.
 */
@RunWith(RobolectricTestRunner.class)
public class UseRemoteAwayJobTest {

    @Test
    public void sideMenuRemoteSendsOverMqtt() throws Exception {
        IrHome home = new IrHome("13800000023");
        Remote tv = IrHome.remote(1, "LED42K20");
        home.addRemote(1, "电视", tv);
        home.gateway.setLanReachable(false);
        home.app.login(home.phone, "123456");
        assertTrue(home.app.runUntil(() -> Home.reachableRemotely(home.gatewayId), 20000));

        home.sideMenuRemote(0);
        RemoteTVActivity screen = home.app.waitFor(RemoteTVActivity.class, 5000);
        assertEquals(IrHome.frame(tv, 800), home.press(screen.findViewById(R.id.power_b)));
    }
}
