package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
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
 * The cloud offers a newer app over MQTT; the main screen asks, gets the storage permission,
 * downloads the package with its progress shown and refuses it while it is not signed like the app;
 * offered again, signed like the app, it is downloaded again and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateJobTest {

    @Test
    public void refusesAnUnsignedPackageThenInstallsOneSignedLikeTheApp() throws Exception {
        AppDriver app = new AppDriver();
        MainActivity main = app.loginWithHome("13800000091", "secret");
        // an unsigned build of the app
        ApiServer.serveFile("/apk/chipism.apk", Files.readAllBytes(Paths.get("target/resources.ap_")));
        JSONObject offer = AppDriver.json("packageName", "com.briravo.chipism", "downloadUrl",
                "http://downloads.example/apk/chipism.apk", "remarks", "新版本2.0", "version", "1", "packageSize", "0.8");
        ApiServer.push("a/version/a", "20012", offer);
        assertFalse("the installed version is offered again", app.runUntil(() -> AppDriver.dialog() != null, 8000));

        accept(app, offer.put("version", "2"));
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ProgressDialog progress = (ProgressDialog) AppDriver.dialog();
        assertTrue(app.runUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertEquals(100, progress.getProgress());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "cache/app_update.apk").exists());

        // as Android would for a signed build: the installed app and the downloaded archive bear one signature
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Signature[] signed = {new Signature("3082a1b2c3d4")};
        shadowOf(pm).getInternalMutablePackageInfo("com.briravo.chipism").signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = "com.briravo.chipism";
        archive.signatures = signed;
        shadowOf(pm).setPackageArchiveInfo(
                new File(Environment.getExternalStorageDirectory(), "cache/app_update.apk").getPath(), archive);
        accept(app, offer);
        assertTrue(app.runUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()), 15000));
        Intent install = app.outside.get(app.outside.size() - 1);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.briravo.chipism.fileprovider/external/cache/app_update.apk", install.getDataString());
    }

    /** The cloud offers this version; the main screen asks, and "确定". */
    private static void accept(AppDriver app, JSONObject offer) throws Exception {
        ApiServer.push("a/version/a", "20012", offer);
        assertTrue(app.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("新版本2.0\n最新版本大小：0.8M"), 15000));
        app.clickInDialog("确定");
    }
}
