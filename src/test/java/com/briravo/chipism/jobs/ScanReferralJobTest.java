/*
 * Two tests run one flow on different register screens. The plain screen is reached by
 * register_tv, and the WeChat one by wechat_btn after an openid is set on UMShareAPI. The flow
 * adds an inviter, scans a code carrying the inviter's phone and token, and checks that spread_tv
 * shows the phone. It then visits the agreement and returns, and registers a new number. The
 * inviter's integral on the server must then be exactly 10.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.RegisterActivity;
import com.briravo.chipism.activity.RegisterActivity1;
import com.briravo.chipism.activity.TipActivity;
import com.briravo.chipism.qrcode.EncodingUtils;
import com.briravo.chipism.standin.ApiServer;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the register screen or the WeChat one: the referral code a user's invite screen makes is
 * scanned, shown as the referrer, and the registration made with it credits the referrer, also
 * after the user has read the agreement.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReferralJobTest {

    @Test
    public void aScannedReferralCodeCreditsTheReferrerOnRegistration() {
        registerWithReferral(RegisterActivity.class, R.id.register_tv, "13900000041", "13800000041");
    }

    @Test
    public void aScannedReferralCodeCreditsTheReferrerOnWechatRegistration() {
        // The openid is set before the app launches, ahead of the wechat_btn click.
        UMShareAPI.setOpenid("oWechatReferral0001");
        registerWithReferral(RegisterActivity1.class, R.id.wechat_btn, "13900000042", "13800000043");
    }

    /** Scans the inviter's code on the given register screen, reads the agreement, then registers. */
    private static void registerWithReferral(Class<? extends Activity> screen, int button, String inviter, String phone) {
        AppDriver d = new AppDriver();
        ApiServer.addUser(inviter, "inviter41");
        String inviterToken = AppDriver.token(inviter, "inviter41");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.launch();
        d.waitFor(LoginActivity.class, 10000);
        d.click(button);
        // This instance is kept so that spread_tv can be read from it after the scan screen
        // closes.
        Activity register = d.waitFor(screen, 5000);

        d.click(R.id.scan_btn);
        // The code text has handleType 3, userType 1, and the inviter's phone and token; it is
        // encoded with the launcher icon as logo, like ScanQrJobTest.code.
        ScanCamera.of(d.waitFor(CaptureActivity.class, 5000)).show(EncodingUtils.createQRCode(
                "http://downloads.example/apk/app.apk?handleType=3&userType=1&phone=" + inviter + "&token=" + inviterToken,
                400, 400, BitmapFactory.decodeResource(register.getResources(), R.drawable.ic_launcher)));
        d.waitFor(screen, 10000);
        assertEquals(inviter, ((TextView) register.findViewById(R.id.spread_tv)).getText().toString());
        d.click(R.id.check_tv);
        // The agreement visit comes after the scan, so the referrer has to stay on the register
        // screen through leaving and returning.
        d.waitFor(TipActivity.class, 5000);
        d.click(R.id.back_layout);
        d.waitFor(screen, 5000);

        d.type(R.id.tel_edit, phone);
        d.click(R.id.send_btn);
        d.runUntil(() -> ApiServer.smsCode(phone) != null, 10000);
        d.type(R.id.check_edit, ApiServer.smsCode(phone));
        d.type(R.id.pwd_ed, "abc12345");
        d.type(R.id.pwd_ed1, "abc12345");
        d.click(R.id.check_img);
        d.click(R.id.register_btn);
        // Polls until the integral is above zero, then asserts exactly 10, so a credit of any
        // other size fails.
        d.runUntil(() -> ApiServer.call("/user/get/integral.do", json("token", inviterToken)).optInt("data") > 0, 10000);
        assertEquals(10, ApiServer.call("/user/get/integral.do", json("token", inviterToken)).optInt("data"));
    }
}
