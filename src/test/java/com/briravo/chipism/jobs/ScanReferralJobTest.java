package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.RegisterActivity;
import com.briravo.chipism.qrcode.EncodingUtils;
import com.briravo.chipism.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the register screen: the referral code a user's invite screen makes is scanned, shown
 * as the referrer, and the registration made with it credits the referrer.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanReferralJobTest {

    @Test
    public void aScannedReferralCodeCreditsTheReferrerOnRegistration() {
        AppDriver d = new AppDriver();
        ApiServer.addUser("13900000041", "inviter41");
        String inviterToken = AppDriver.token("13900000041", "inviter41");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.launch();
        d.waitFor(LoginActivity.class, 10000);
        d.click(R.id.register_tv);
        RegisterActivity register = d.waitFor(RegisterActivity.class, 5000);

        d.click(R.id.scan_btn);
        ScanCamera.of(d.waitFor(CaptureActivity.class, 5000)).show(EncodingUtils.createQRCode(
                "http://downloads.example/apk/app.apk?handleType=3&userType=1&phone=13900000041&token=" + inviterToken,
                400, 400, BitmapFactory.decodeResource(register.getResources(), R.drawable.ic_launcher)));
        d.waitFor(RegisterActivity.class, 10000);
        assertEquals("13900000041", ((TextView) register.findViewById(R.id.spread_tv)).getText().toString());

        d.type(R.id.tel_edit, "13800000041");
        d.click(R.id.send_btn);
        d.runUntil(() -> ApiServer.smsCode("13800000041") != null, 10000);
        d.type(R.id.check_edit, ApiServer.smsCode("13800000041"));
        d.type(R.id.pwd_ed, "abc12345");
        d.type(R.id.pwd_ed1, "abc12345");
        d.click(R.id.check_img);
        d.click(R.id.register_btn);
        d.runUntil(() -> ApiServer.call("/user/get/integral.do", json("token", inviterToken)).optInt("data") > 0, 10000);
        assertEquals(10, ApiServer.call("/user/get/integral.do", json("token", inviterToken)).optInt("data"));
    }
}
