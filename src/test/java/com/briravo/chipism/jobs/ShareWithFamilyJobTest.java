/*
 * Creates a scene with one task for the light through the API. It then shares that scene and the
 * socket with the family from the dashboard and names the offer. It reads the stored offer back
 * from the server and decodes the QR code on the final screen, expecting it to carry the offer id
 * and the sharer's user id.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AuthorConfirmActivity;
import com.briravo.chipism.activity.QrcodeActivity;
import com.briravo.chipism.activity.ShareContentActivity;
import com.briravo.chipism.activity.ShareEditActivity;
import com.briravo.chipism.activity.ShareTargetActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene and a device shared with the family from the dashboard: the offer is stored and its QR code shown. */
@RunWith(RobolectricTestRunner.class)
public class ShareWithFamilyJobTest {

    @Test
    public void sharingStoresTheOfferAndShowsItsQrCode() throws Exception {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000037", "pass37");
        String sceneId = home.api("/user/add/scene.do", "sceneName", "晚安").optString("data");
        // The scene's only task targets the light, so sharing the scene is expected to bring the
        // light into the offer.
        home.api("/user/handel/scene/task.do", "handlType", 1, "sceneId", sceneId, "sceneTaskId", "0",
                "deviceId", home.lightId, "taksCmd", "", "cmdName", "关", "delayed", 0);
        home.login(d);

        d.click(R.id.share_layout);
        d.waitFor(ShareTargetActivity.class, 5000);
        d.click(R.id.family_btn);
        d.waitFor(ShareContentActivity.class, 5000);
        d.click(R.id.add_share_btn);
        d.waitFor(ShareEditActivity.class, 5000);
        // One scene row and one device row are picked before going on.
        SeededHome.clickRow(d, R.id.env_lv, "晚安", false);
        d.click(R.id.device_tv);
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.SOCKET, false);
        d.click(R.id.nextstep);
        d.waitFor(AuthorConfirmActivity.class, 5000);
        d.type(R.id.author_ed, "爸爸妈妈");
        d.click(R.id.nextstep);
        QrcodeActivity qr = d.waitFor(QrcodeActivity.class, 10000);

        JSONArray offers = home.api("/user/get/shareInfo.do").optJSONArray("data");
        assertEquals(offers.toString(), 1, offers.length());
        JSONObject offer = offers.optJSONObject(0);
        // The offer's deviceIds must list the picked socket, then the light from the scene's task,
        // then the gateway, with type 1 and invalidHour 0.
        assertEquals("爸爸妈妈 1 0 " + sceneId + " " + home.socketId + "," + home.lightId + "," + home.gatewayId,
                offer.optString("shoreName") + " " + offer.optInt("type") + " " + offer.optInt("invalidHour") + " "
                        + offer.optString("sceneIds") + " " + offer.optString("deviceIds"));
        // handleType=2 in the QR text is matched together with the offer's shoreInfoId and the
        // sharer's userId.
        assertEquals("http://download-server.example/apk/BriraVo_Chipism.apk?handleType=2&shareInfoId="
                        + offer.optString("shoreInfoId") + "&userId=" + home.userId,
                Qr.read(qr.findViewById(R.id.qrcode_img)));
        AppDriver.assertApiOverTls();
    }
}
