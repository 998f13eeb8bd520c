package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.ApiServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 14: the cloud offers a newer app over MQTT; the main screen asks, gets the storage permission,
 * downloads the package with its progress shown and refuses it, as it is not signed like the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    @Test
    public void offersDownloadsAndChecksTheNewApp() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = app.loginWithHome("13800000091", "secret");
        // an unsigned build of the app
        ApiServer.serveFile("/apk/chipism.apk", Files.readAllBytes(Paths.get("target/resources.ap_")));
        JSONObject offer = AppDriver.json("packageName", "com.briravo.chipism", "downloadUrl",
                "http://downloads.example/apk/chipism.apk", "remarks", "新版本2.0", "version", "1", "packageSize", "0.8");
        ApiServer.push("a/version/a", "20012", offer);
        assertFalse("the installed version is offered again", app.runUntil(() -> AppDriver.dialog() != null, 8000));

        ApiServer.push("a/version/a", "20012", offer.put("version", "2"));
        assertTrue(app.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("新版本2.0\n最新版本大小：0.8M"), 15000));
        app.clickInDialog("确定");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ProgressDialog progress = (ProgressDialog) AppDriver.dialog();

        assertTrue(app.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(100, progress.getProgress());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cache/app_update.apk").exists());
    }
}
