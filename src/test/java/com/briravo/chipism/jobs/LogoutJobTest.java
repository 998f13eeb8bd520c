/*
 * Covers both ways out. Quitting from the user tab must clear the saved token and make the server
 * answer the old one with resultCode 10003. After logging in again, a message from a second MQTT
 * client on topic a/ plus the new token must raise the signed-in-elsewhere dialog, whose confirm
 * returns to login with the token cleared.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.util.SPUtils;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Logging out from the user tab, and the forced logout when the account signs in elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class LogoutJobTest {
    @Test
    public void logOutThenForcedLogout() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000071", "logout12");
        // The token is kept before quitting so the old session can be checked at the server
        // afterwards.
        String token = (String) SPUtils.get(context, "token", "");
        app.click(R.id.usercenter_rbtn);
        app.click(R.id.quit_btn);
        app.waitFor(LoginActivity.class, 10000);
        assertEquals("", SPUtils.get(context, "token", ""));
        assertTrue(app.runUntil(() -> Home.homes(token).optInt("resultCode") == 10003, 10000));

        app.submitLogin("13800000071", "logout12");
        app.waitFor(MainActivity.class, 20000);
        String token2 = (String) SPUtils.get(context, "token", "");
        // A separate client with its own id connects to the broker on local port 1883, publishes
        // once at QoS 1 and disconnects before the app is polled.
        MqttClient other = new MqttClient("tcp://127.0.0.1:1883", "other-phone", new MemoryPersistence());
        other.connect();
        other.publish("a/" + token2, "logged in elsewhere".getBytes(), 1, false);
        other.disconnect();
        assertTrue(app.runUntil(() -> AppDriver.dialog() != null && AppDriver.texts(AppDriver.dialog().getWindow()
                .getDecorView()).contains("您的帐号在另一台设备登录"), 10000));
        app.clickInDialog("确定");
        app.waitFor(LoginActivity.class, 10000);
        assertEquals("", SPUtils.get(context, "token", ""));
        AppDriver.assertApiOverTls();
    }
}
