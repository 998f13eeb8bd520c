/*
 * Checks the earn screen end to end: after logging in with a home, opening earn_layout and tapping
 * to_eng_btn, the QR image must decode to the download URL carrying the phone and the session
 * token. Tapping to_user_btn then only raises a toast.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.EarnMoneyActivity;
import com.briravo.chipism.util.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The "earn" screen shows a QR code that invites an installer in the user's name. */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // so the QR code's pixels are really drawn
@RunWith(RobolectricTestRunner.class)
public class InviteInstallerJobTest {

    @Test
    public void qrCodeCarriesTheInvitation() throws Exception {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "abc123");
        app.click(R.id.earn_layout);
        EarnMoneyActivity earn = app.waitFor(EarnMoneyActivity.class, 10000);
        app.click(R.id.to_eng_btn);

        String text = Qr.read(earn.findViewById(R.id.qrcode_img));
        // The token is read from shared preferences after login, so the expected URL matches
        // whatever token this run was issued rather than a fixed value.
        String token = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "token", "");
        assertEquals("http://downloads.example/apk/app.apk?handleType=3&userType=1&phone=13800000001&token=" + token, text);

        app.click(R.id.to_user_btn);
        assertEquals("公测阶段，功能尚未开放", ShadowToast.getTextOfLatestToast());
    }
}
