/*
 * Registers a new account from the login screen. It first shows that a number already on the
 * server gets a toast and no SMS code, then that mismatched passwords keep the register screen
 * open. The matching retry must land on MainActivity with one home on the server and the device
 * manager's home name set. It also checks that the stored password passes Util.checkPassword and
 * that API traffic passes the TLS and token-logging checks.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.RegisterActivity;
import com.briravo.chipism.activity.TipActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering a new account from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    @Test
    public void registerThenLandOnTheDefaultHome() {
        AppDriver app = new AppDriver();
        // Adding this number first makes the first send a duplicate; smsCode staying null shows
        // that no code was issued.
        ApiServer.addUser("13800000041", "taken12ab");
        app.launch();
        app.waitFor(com.briravo.chipism.activity.LoginActivity.class, 10000);
        app.click(R.id.register_tv);
        app.waitFor(RegisterActivity.class, 10000);

        // a number that has an account gets no code
        app.type(R.id.tel_edit, "13800000041");
        app.click(R.id.send_btn);
        assertTrue(app.runUntil(() -> "该号码已经注册！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals(null, ApiServer.smsCode("13800000041"));

        app.type(R.id.tel_edit, "13800000042");
        app.click(R.id.send_btn);
        assertTrue(app.runUntil(() -> ApiServer.smsCode("13800000042") != null, 10000));

        app.click(R.id.check_tv);
        app.waitFor(TipActivity.class, 10000);
        // Opening the agreement and going back leaves RegisterActivity on top, where the code and
        // password fields are then filled.
        app.click(R.id.back_layout);
        app.waitFor(RegisterActivity.class, 10000);

        app.type(R.id.check_edit, ApiServer.smsCode("13800000042"));
        app.type(R.id.pwd_ed, "newuser1");
        app.type(R.id.pwd_ed1, "newuser2");
        app.click(R.id.check_img);
        app.click(R.id.register_btn);
        // The mismatch toast is read straight after the click, with no looper run in between.
        // run(500) then shows that the screen stayed put.
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        app.run(500);
        assertTrue(app.top() instanceof RegisterActivity);
        app.type(R.id.pwd_ed1, "newuser1");
        app.click(R.id.register_btn);
        app.waitFor(MainActivity.class, 20000);
        assertEquals(1, Home.homes(AppDriver.token("13800000042", "newuser1")).optJSONArray("data").length());
        assertEquals("我的家", DeviceManager.getInstance().getHomeName());
        // The stored value is compared through Util.checkPassword rather than with equals, so the
        // test does not fix the stored format.
        assertTrue(Util.checkPassword("newuser1", (String) SPUtils.get(RuntimeEnvironment.getApplication(), "pwd", "")));
        AppDriver.assertApiOverTls();
        AppDriver.assertTokenNotLogged();
    }
}
