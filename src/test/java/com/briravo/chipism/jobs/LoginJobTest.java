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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 2: logging in with phone and password (an account without a home: HomesJobTest). */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void refusedLoginsThenAGoodOne() {
        AppDriver app = new AppDriver();
        ApiServer.addUser("13800000031", "login12ab");
        String token = JobSteps.apiToken("13800000031", "login12ab");
        ApiServer.call("/user/handel/home.do", json("token", token, "handleType", "1", "homeName", "我的家"));
        app.launch();

        JobSteps.login(app, "", "login12ab");
        assertEquals(context.getString(R.string.phone_not_null), ShadowToast.getTextOfLatestToast());

        JobSteps.login(app, "13800000031", "wrong12ab");
        assertTrue(app.runUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        app.run(500);
        assertTrue(app.top() instanceof LoginActivity);
        assertEquals("", SPUtils.get(context, "token", ""));

        JobSteps.login(app, "13800000031", "login12ab");
        app.waitFor(MainActivity.class, 20000);
        String saved = (String) SPUtils.get(context, "token", "");
        assertEquals(1, JobSteps.homes(saved).optInt("resultCode"));
        String shop = ApiServer.call("/v2/xin.auth.signin", json("username", "13800000031", "password", "login12ab"))
                .optJSONObject("data").optJSONObject("userLogin").optString("token");
        assertEquals(shop, SPUtils.get(context, "shopToken", ""));
        assertEquals(1, DeviceManager.getInstance().getAllHome().size());
        assertEquals("我的家", DeviceManager.getInstance().getHomeName());
    }
}
