/*
 * Taps the service entry, confirms the dial dialog and checks that the call permission is
 * requested. The grant is then handed over manually, and the activity started next must be a
 * direct call to the service number.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The service button asks for the call permission on first use and, once granted, dials customer service. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceJobTest {

    @Test
    public void dialsCustomerService() {
        AppDriver app = new AppDriver();
        MainActivity main = app.loginWithHome("13800000001", "abc123");
        app.click(R.id.service_layout);
        app.clickInDialog("拨打");
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);

        // Robolectric only records the request, so the permission is granted on the application
        // and the result is passed to the activity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The next started activity is the one launched after the grant, and its data is the
        // dialled number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05550100000", call.getDataString());
    }
}
