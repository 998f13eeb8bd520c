/*
 * Checks gateway firmware updates in two ways. The test logs in with a gateway that reports V1.100
 * and pushes a firmware announcement through ApiServer. It accepts the offer on the main screen
 * and waits until the gateway itself reports V1.200. It then long-presses the gateway in the side
 * menu, starts "设备升级" from its options, and follows the progress dialog until the completion
 * toast.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.SocketManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud announces new gateway firmware; the main screen offers it and the gateway takes
 * the update; from the gateway's long-press options an update runs with its progress shown.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareUpdateJobTest {

    @Test
    public void updatesTheGatewayFirmware() throws Exception {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        String gatewayId = Home.loginWithGateway(app, "13800000081");
        // The announcement is pushed only once the app's entry for this gateway exists and carries
        // the gateway's own version, V1.100.
        assertTrue(app.runUntil(() -> SocketManager.getInstance().sMap.get(gatewayId) != null
                && SocketManager.getInstance().sMap.get(gatewayId).getVersion().equals("V1.100"), 20000));

        // Message type "20004" on topic "a/all", as the test sends it, carries the product id, the
        // new version and the download address.
        ApiServer.push("a/all", "20004", AppDriver.json("pid", "10000000", "version", "V1.200",
                "downloadUrl", "http://fw.vendor.example:80/firmware_v1200"));
        assertTrue(app.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("新的固件版本：V1.200"), 20000));
        app.clickInDialog("确定");
        // Passes only once the gateway has taken the update and its version becomes V1.200, not
        // merely once the dialog closes.
        assertTrue(app.runUntil(() -> gw.version().equals("V1.200"), 10000));

        Home.openSideMenu(app);
        Home.longPressSideRow(app, 0, 0);
        assertTrue(AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("固件版本：V1.100"));
        app.clickInDialog("设备升级");
        // The dialog is taken right after the tap, so percent_tv can still be read from this
        // reference after the dialog has gone.
        Dialog progress = ShadowDialog.getLatestDialog(); // closed already if the gateway was quick
        TextView percent = progress.findViewById(R.id.percent_tv);
        assertTrue(app.runUntil(() -> "升级完成！".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // The label loses the toast's "！", so it is compared on its own.
        assertEquals("升级完成", percent.getText().toString());
    }
}
