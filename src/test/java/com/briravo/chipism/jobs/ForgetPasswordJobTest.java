/*
 * Resets a forgotten password with an SMS code and then logs in with each password. The code is
 * sent to 13800000051, read back from ApiServer, and a new password is set. Afterwards the old
 * password must be refused and the new one must reach the main screen.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertTrue;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.ForgetPwdActivity;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Resetting a forgotten password with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordJobTest {
    @Test
    public void resetPasswordThenOnlyTheNewOneWorks() {
        AppDriver app = new AppDriver();
        AppDriver.account("13800000051", "oldpass1");
        app.launch();
        app.waitFor(LoginActivity.class, 10000);
        app.click(R.id.forget_password_tv);
        app.waitFor(ForgetPwdActivity.class, 10000);

        app.type(R.id.tel_edit, "13800000051");
        app.click(R.id.send_btn);
        // The code exists only after the server has handled send_btn, so it is polled rather than
        // read at once.
        assertTrue(app.runUntil(() -> ApiServer.smsCode("13800000051") != null, 10000));
        app.type(R.id.check_edit, ApiServer.smsCode("13800000051"));
        app.type(R.id.pwd_ed1, "newpass2");
        app.type(R.id.pwd_ed2, "newpass2");
        app.click(R.id.confirm_btn);
        app.waitFor(LoginActivity.class, 10000);

        // Only the toast tells the refusal apart; the login screen stays open either way.
        app.submitLogin("13800000051", "oldpass1");
        assertTrue(app.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        app.submitLogin("13800000051", "newpass2");
        app.waitFor(MainActivity.class, 20000);
        AppDriver.assertApiOverTls();
    }
}
