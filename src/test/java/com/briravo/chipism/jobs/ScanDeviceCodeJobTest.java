/*
 * Logs a seeded home in, grants camera permission, and holds a device QR code up to the scan
 * screen through ScanCamera. Picking the row named 网关 in the gateway choice must return to
 * MainActivity with the bind toast. The server's device list must then hold a device with the
 * code's name as remarks, and its type, address and main device id must match the code and the
 * home's gateway.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.WlanSelectionActivity2;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A scanned device code: choosing one's own gateway in the gateway choice saves the device
 * under that gateway at the cloud (its own class, as each account binds the one stand-in gateway).
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDeviceCodeJobTest {

    @Test
    public void choosingOwnGatewayForADeviceCodeSavesTheDeviceUnderIt() throws Exception {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000041", "pass41");
        home.login(d);
        // The permission is granted before the scan screen opens, because ScanCamera.of fails when
        // the screen opened no camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        d.click(R.id.scan_layout);
        ScanCamera.of(d.waitFor(CaptureActivity.class, 5000))
                .show(ScanQrJobTest.code("type=11&mac=5ccf7f0a1b2d&name=" + android.net.Uri.encode("卧室插座")));
        d.waitFor(WlanSelectionActivity2.class, 10000);
        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.wlan_lv), "网关") >= 0, 10000);
        SeededHome.clickRow(d, R.id.wlan_lv, "网关", false);
        d.waitFor(MainActivity.class, 10000);
        assertEquals("设备绑定成功！", ShadowToast.getTextOfLatestToast());
        JSONArray list = home.api("/user/get/device/list.do").optJSONArray("data");
        String saved = "";
        // The loop keeps the last match; if none matches, saved stays empty and the assert below
        // fails.
        for (int i = 0; i < list.length(); i++) {
            if ("卧室插座".equals(list.optJSONObject(i).optString("remarks"))) {
                JSONObject info = list.optJSONObject(i).optJSONObject("deviceInfo");
                saved = info.optInt("deviceType") + " " + info.optString("deviceAddress") + " " + info.optString("mainDeviceId");
            }
        }
        // The code carries the mac in lower case while the stored address is upper case; for
        // example, 5ccf7f0a1b2d is expected back as 5CCF7F0A1B2D.
        assertEquals("11 5CCF7F0A1B2D " + home.gatewayId, saved);
        AppDriver.assertApiOverTls();
    }
}
