/*
 * Follows a door lock from registration to use. From the device types of a home with a gateway, it
 * registers, names and saves a lock, then checks the record the server stored. It then opens the
 * lock from the side menu and expects its log to hold one entry, ending with the driver's TLS and
 * token-logging checks.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddLockActivity;
import com.briravo.chipism.activity.AddTypeSelectionActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.RemoteLockActivity;
import com.briravo.chipism.util.DeviceManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A door lock is registered through the gateway and saved, then opened; its log shows the opening. */
@RunWith(RobolectricTestRunner.class)
public class LockJobTest {

    @Test
    public void addsALockThenOpensItAndReadsTheLog() {
        AppDriver app = new AppDriver();
        String gatewayId = Home.loginWithGateway(app, "13800000021");
        Home.toDeviceTypes(app, gatewayId);
        app.click(R.id.lock_btn);
        AddLockActivity add = app.waitFor(AddLockActivity.class, 5000);
        app.click(R.id.register_btn);
        // Typing the name waits until layout2 is shown, with registration allowed up to 10 s.
        assertTrue(app.runUntil(() -> add.findViewById(R.id.layout2).isShown(), 10000));
        app.type(R.id.name_ed, "大门");
        app.click(R.id.finish_btn);
        app.waitFor(AddTypeSelectionActivity.class, 10000);
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());

        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 5000);
        // Polls DeviceManager until exactly one lock is held; that lock's device id then keys the
        // server lookup below.
        assertTrue(app.runUntil(() -> DeviceManager.getInstance().getLocks().size() == 1, 10000));
        String lockId = DeviceManager.getInstance().getLocks().get(0).getDeviceID();
        JSONObject saved = Home.device(lockId);
        assertEquals(25, saved.optInt("deviceType"));
        // Only the end of the address is fixed; the type must be 25 and the main device must be
        // the gateway this home logged in with.
        assertTrue(saved.optString("deviceAddress").endsWith("29"));
        assertEquals(gatewayId, saved.optString("mainDeviceId"));

        Home.openSideMenu(app);
        Home.tapSideRow(app, 6, 0);
        RemoteLockActivity lock = app.waitFor(RemoteLockActivity.class, 5000);
        app.click(R.id.lock_img);
        assertTrue(app.runUntil(() -> "开锁成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        ListView log = lock.findViewById(R.id.record_lv);
        // Exactly one log row is expected, the opening just made; the screen's texts are printed
        // to help read a failure.
        assertTrue(app.runUntil(() -> log.getAdapter().getCount() == 1, 10000));
        System.out.println(AppDriver.texts(lock));
        AppDriver.assertApiOverTls();
        AppDriver.assertTokenNotLogged();
    }
}
