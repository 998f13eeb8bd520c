/*
 * A single scan screen handles an unknown code and then a share code. After the refusal toast, the
 * test waits for the screen to ask for another frame before showing the next code. The share
 * offer, made by a second seeded account for its gateway and socket, is checked on the owner's
 * share list and in side group 3, then revoked over the API. A later scan of a device code opens
 * WlanSelectionActivity2 with type, mac and name as intent extras. Finishing that screen lets the
 * revoke show as an empty group 3.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ExpandableListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.WlanSelectionActivity2;
import com.briravo.chipism.qrcode.EncodingUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * From the dashboard's scan button: a code the app does not know is refused and scanning
 * goes on; a share code (as the share screens make it) accepts the share and the shared socket shows
 * until the giver revokes it; a device code opens the gateway choice for that device.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanQrJobTest {

    @Test
    public void scanningAShareCodeAcceptsItAndADeviceCodeOpensTheGatewayChoice() throws Exception {
        AppDriver d = new AppDriver();
        SeededHome owner = new SeededHome("13900000040", "owner40");
        // Share type 3 with a 24-hour validity offers the owner's gateway and socket; the returned
        // data is the offer id put into the share code.
        String offerId = owner.api("/user/add/shareInfo.do", "shareType", 3, "invalidHour", "24", "shareRemarks", "租客",
                "deviceIds", owner.gatewayId + "," + owner.socketId).optString("data");
        // Element 2 of the account array is taken as the user id that the owner's share list
        // reports as shareUser.
        String userId = AppDriver.account("13800000040", "pass40")[2];
        MainActivity main = d.login("13800000040", "pass40");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        d.click(R.id.scan_layout);
        ScanCamera camera = ScanCamera.of(d.waitFor(CaptureActivity.class, 5000));
        camera.show(code("http://example.com/hello"));
        d.runUntil(() -> "无法识别的二维码".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("无法识别的二维码", ShadowToast.getTextOfLatestToast());

        // waiting turns true once the screen sets a new one-shot preview callback, so the share
        // code is not shown while the refusal is still being handled.
        d.runUntil(camera::waiting, 5000);
        camera.show(code("http://download-server.example/apk/BriraVo_Chipism.apk?handleType=2&shareInfoId="
                + offerId + "&userId=" + owner.userId));
        d.waitFor(MainActivity.class, 10000);
        assertEquals("已获得分享的控制权", ShadowToast.getTextOfLatestToast());
        JSONArray accepted = owner.api("/user/share/list.do").optJSONArray("data");
        assertEquals(accepted.toString(), 1, accepted.length());
        assertEquals(userId + " " + offerId, accepted.optJSONObject(0).optString("shareUser") + " "
                + accepted.optJSONObject(0).optString("shareInfoId"));
        Home.openSideMenu(d);
        assertTrue(AppDriver.texts(Home.sideRow(d, 3, 0)).contains(SeededHome.SOCKET));
        // handelType 9 with the offer and user ids is the call whose effect the final side-list
        // check waits for.
        owner.api("/user/handel/share.do", "handelType", 9, "shareInfoId", offerId, "userId", userId);

        d.click(R.id.scan_layout);
        camera = ScanCamera.of(d.waitFor(CaptureActivity.class, 5000));
        camera.show(code("type=11&mac=5CCF7F0A1B2C&name=" + android.net.Uri.encode("客厅插座")));
        WlanSelectionActivity2 choice = d.waitFor(WlanSelectionActivity2.class, 10000);
        Intent i = choice.getIntent();
        assertEquals("11 5CCF7F0A1B2C 客厅插座", i.getIntExtra("type", 0) + " " + i.getStringExtra("mac") + " "
                + i.getStringExtra("name"));
        // Finishing the choice screen returns to the same MainActivity, whose side group 3 must
        // empty within 15 s.
        choice.finish();
        d.waitFor(MainActivity.class, 5000);
        ExpandableListView side = main.findViewById(R.id.layout_lv);
        assertTrue(d.runUntil(() -> side.getExpandableListAdapter().getChildrenCount(3) == 0, 15000));
    }

    /** The QR code the app's encoder makes of this text, with the app's logo, as its QR screens show it. */
    static Bitmap code(String text) {
        // The bitmap is 400 by 400 with the launcher icon as its logo; ScanCamera places it near
        // the middle of each preview frame.
        return EncodingUtils.createQRCode(text, 400, 400, BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.ic_launcher));
    }
}
