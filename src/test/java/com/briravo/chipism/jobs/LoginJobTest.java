/*
 * Runs one account through three refused logins and then a good one. An empty phone is toasted at
 * once from a string resource, a wrong password gets the server's toast, and an unreachable proxy
 * gets the network toast, each leaving the login screen on top. The good login must store a live
 * token, the shop token, one home and a checkable password.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Logging in with phone and password (an account without a home: HomesJobTest). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusedLoginsThenAGoodOne() {
        AppDriver app = new AppDriver();
        AppDriver.account("13800000031", "login12ab");
        app.launch();

        app.submitLogin("", "login12ab");
        assertEquals(context.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());

        app.submitLogin("13800000031", "wrong12ab");
        assertTrue(app.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The extra 500 ms lets any late screen change happen before asserting that the login
        // screen is still on top.
        app.run(500);
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("", SPUtils.get(context, "token", ""));

        // the cloud out of reach: one failed request is told, and the screen waits for another try
        String port = System.getProperty("https.proxyPort");
        // Port 1 as the HTTPS proxy makes requests fail to connect; the old value is kept and put
        // back right after the toast, so the next login reaches the server again.
        System.setProperty("https.proxyPort", "1");
        app.submitLogin("13800000031", "login12ab");
        assertTrue(app.runUntil(() -> "网络错误，请重试！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        System.setProperty("https.proxyPort", port);
        app.run(500);
        assertTrue(app.top() instanceof LoginActivity);

        app.submitLogin("13800000031", "login12ab");
        app.waitFor(MainActivity.class, 20000);
        String saved = (String) SPUtils.get(context, "token", "");
        // resultCode 1 from the homes query shows that the server accepts the saved token.
        assertEquals(1, Home.homes(saved).optInt("resultCode"));
        // Signing in directly with the same credentials gives the shop token the app must have
        // saved.
        String shop = ApiServer.call("/v2/xin.auth.signin", json("username", "13800000031", "password", "login12ab"))
                .optJSONObject("data").optJSONObject("userLogin").optString("token");
        assertEquals(shop, SPUtils.get(context, "shopToken", ""));
        assertEquals(1, DeviceManager.getInstance().getAllHome().size());
        assertEquals("我的家", DeviceManager.getInstance().getHomeName());
        // the password, the token and the shop sign-in go over TLS; only a salted hash of the password is kept
        AppDriver.assertApiOverTls();
        AppDriver.assertTokenNotLogged();
        String pwd = (String) SPUtils.get(context, "pwd", "");
        // The stored value is the assertion message, so it is shown if it holds the plain password
        // or fails checkPassword.
        assertTrue(pwd, !pwd.contains("login12ab") && Util.checkPassword("login12ab", pwd));
    }
}
