/*
 * Signs in with WeChat twice under one openid. The first time the account is unknown, so the app
 * shows RegisterActivity1 with the openid. After SMS registration the user logs out, and the
 * second WeChat tap goes straight to MainActivity. The test then checks the stored password and
 * token against the server and ends with the transport and logging checks.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.RegisterActivity1;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.Util;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WeChat sign-in; an unknown WeChat account registers first, then signs straight in. */
@RunWith(RobolectricTestRunner.class)
public class WechatLoginJobTest {
    @Test
    public void unknownWechatRegistersThenSignsIn() {
        Context context = RuntimeEnvironment.getApplication();
        AppDriver app = new AppDriver();
        // The openid is set before launch so the WeChat sign-in in this test returns it.
        UMShareAPI.setOpenid("oWechatJobTest0001");
        app.launch();
        app.waitFor(LoginActivity.class, 10000);
        app.click(R.id.wechat_btn);
        RegisterActivity1 register = app.waitFor(RegisterActivity1.class, 10000);
        // Registration receives the openid as an intent extra, which links the new phone account
        // to it.
        assertEquals("oWechatJobTest0001", register.getIntent().getStringExtra("openid"));

        app.type(R.id.tel_edit, "13800000061");
        app.click(R.id.send_btn);
        // The code is generated on ApiServer when send_btn is pressed, so the test waits for it
        // before typing it.
        assertTrue(app.runUntil(() -> ApiServer.smsCode("13800000061") != null, 10000));
        app.type(R.id.check_edit, ApiServer.smsCode("13800000061"));
        app.type(R.id.pwd_ed, "wechat12");
        app.type(R.id.pwd_ed1, "wechat12");
        app.click(R.id.check_img);
        app.click(R.id.register_btn);
        app.waitFor(MainActivity.class, 20000);
        // The stored pwd is checked through Util.checkPassword rather than by plain string
        // comparison.
        assertTrue(Util.checkPassword("wechat12", (String) SPUtils.get(context, "pwd", "")));

        app.click(R.id.usercenter_rbtn);
        app.click(R.id.quit_btn);
        app.waitFor(LoginActivity.class, 10000);
        app.click(R.id.wechat_btn);
        // With the openid now registered, the same button skips registration.
        app.waitFor(MainActivity.class, 20000);
        // The token stored by the second sign-in must return a resultCode of 1 from the homes
        // call.
        assertEquals(1, Home.homes((String) SPUtils.get(context, "token", "")).optInt("resultCode"));
        AppDriver.assertApiOverTls();
        AppDriver.assertTokenNotLogged();
    }
}
