/*
 * Two pairing runs from the add screen. The first sets Wi-Fi to MyHome, enters the Wi-Fi password,
 * waits up to a minute for the success layout, then checks the gateway's stored record and renames
 * it. The second shows the pair screen refusing a 5 GHz network and then Wi-Fi that is off, and
 * checks that a cancelled screen leaves no receiver or thread of its own.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddTypeSelectionActivity;
import com.briravo.chipism.activity.PairWlanActivity;
import com.briravo.chipism.activity.PairWlanActivity1;
import com.briravo.chipism.standin.StandIns;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Pairing a Wi-Fi gateway through ESP-touch, its UDP/TCP link and the bind. */
@RunWith(RobolectricTestRunner.class)
public class PairGatewayJobTest {

    @Test
    public void pairsTheGatewayAndNamesIt() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "secret1");
        Home.wifi("MyHome", 2437);
        app.click(R.id.add_layout);
        app.waitFor(AddTypeSelectionActivity.class, 5000);
        app.click(R.id.wlan_btn);
        app.waitFor(PairWlanActivity.class, 5000);
        app.type(R.id.pwd_ed, "wifipass");
        app.click(R.id.nextstep1);
        PairWlanActivity1 pair = app.waitFor(PairWlanActivity1.class, 5000);
        // The screen's texts are the assertion message, so a stalled pairing shows how far it got.
        assertTrue(AppDriver.texts(pair), app.runUntil(() -> pair.findViewById(R.id.success_l).isShown(), 60000));

        // The gateway's own device id finds the stored record, which must carry type 16 and the
        // SSID set before pairing.
        String id = StandIns.start().gateway().deviceId();
        JSONObject stored = Home.device(id);
        assertEquals(16, stored.optInt("deviceType"));
        assertEquals("MyHome", stored.optString("deviceWifiSSID"));

        // Naming reuses nextstep1 on the success layout, and the new name must reach the stored
        // record.
        app.type(R.id.name_ed, "客厅网关");
        app.click(R.id.nextstep1);
        app.waitFor(AddTypeSelectionActivity.class, 10000);
        assertEquals("客厅网关", Home.device(id).optString("deviceName"));
        AppDriver.assertApiOverTls();
    }

    @Test
    public void refusesA5GHzNetworkOrWifiThatIsOff() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000002", "secret2");
        Home.wifi("Fast5G", 5180);
        app.click(R.id.add_layout);
        app.waitFor(AddTypeSelectionActivity.class, 5000);
        app.click(R.id.wlan_btn);
        app.waitFor(PairWlanActivity.class, 5000);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("5G"));
        app.clickInDialog("取消");
        app.waitFor(AddTypeSelectionActivity.class, 5000);
        assertEquals("取消配置", ShadowToast.getTextOfLatestToast());
        // The closed screen leaves neither its Wi-Fi receiver nor its refresh thread behind.
        String screen = PairWlanActivity.class.getName();
        // After 1.5 s, no registered receiver and no stack frame of any live thread may belong to
        // a class whose name starts with PairWlanActivity's, which covers its inner and anonymous
        // classes.
        app.run(1500);
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver().getClass().getName().startsWith(screen)));
        assertFalse(Thread.getAllStackTraces().values().stream().flatMap(Arrays::stream)
                .anyMatch(f -> f.getClassName().startsWith(screen)));

        Home.wifiOff();
        app.click(R.id.wlan_btn);
        app.waitFor(PairWlanActivity.class, 5000);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("尚未打开WIFI"));
        app.clickInDialog("取消");
        // Unlike the 5 GHz case, cancelling leaves the pair screen open; pressing next must raise
        // a dialog again and must not reach the pairing screen.
        app.click(R.id.nextstep1);
        app.run(500);
        assertTrue(AppDriver.dialog() != null);
        assertFalse(app.top() instanceof PairWlanActivity1);
    }
}
