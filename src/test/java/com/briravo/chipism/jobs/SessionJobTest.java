/*
 * Checks that a session survives a simulated process restart. It logs in with a fresh account,
 * then tears down the screens, the MQTT connection and DeviceManager's static state while keeping
 * preferences, and launches again. That launch must go Welcome then Main with the same home; a
 * later one, after the server has logged the saved token out, must land on the login screen.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.WelcomeActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;

import io.moquette.broker.ClientDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A fresh install starts at the login screen; a later start resumes the saved session. */
@RunWith(RobolectricTestRunner.class)
public class SessionJobTest {
    private final AppDriver app = new AppDriver();

    @Test
    public void restartResumesTheSavedSession() {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity first = app.loginWithHome("13800000021", "sess12ab");
        // The second screen shown was the login screen, so a fresh install did not skip it.
        assertTrue(app.seen().get(1) instanceof LoginActivity);
        String hid = DeviceManager.hid;

        endProcess(first);
        // Screens are counted from here so only those of the relaunch are checked.
        int before = app.seen().size();
        assertTrue(app.launch() instanceof WelcomeActivity);
        MainActivity main = app.waitFor(MainActivity.class, 20000);
        assertEquals("Welcome, then Main", 2, app.seen().size() - before);
        assertEquals(hid, DeviceManager.hid);
        assertEquals(1, DeviceManager.getInstance().getAllHome().size());
        assertEquals("我的家", ((TextView) main.findViewById(R.id.home)).getText().toString());

        // a session the server no longer knows goes back to the login screen
        endProcess(main);
        // Logs out at the server with the token saved in preferences, leaving the app holding a
        // token the server no longer knows.
        ApiServer.call("/user/out/login.do", json("token", SPUtils.get(context, "token", "")));
        app.launch();
        app.waitFor(LoginActivity.class, 20000);
        AppDriver.assertApiOverTls();
    }

    /** What the end of the app's process does: its screens, its broker connection and its memory go; the preferences stay. */
    private void endProcess(MainActivity main) {
        main.finish();
        app.step();
        // The client id is built before stopMqtt, while SocketManager.user_id is still set.
        String clientId = "a/" + SocketManager.user_id;
        SocketManager.getInstance().stopMqtt();
        // Polls the broker for up to 10 s until that client id is no longer connected.
        assertTrue(app.runUntil(() -> {
            for (ClientDescriptor c : StandIns.start().broker.listConnectedClients()) {
                if (c.getClientID().equals(clientId)) {
                    return false;
                }
            }
            return true;
        }, 10000));
        // Clearing the in-memory home state makes the relaunch rebuild it from preferences and the
        // server.
        DeviceManager.getInstance().clearHouse();
        DeviceManager.hid = "";
        DeviceManager.getInstance().homeName = "";
    }
}
