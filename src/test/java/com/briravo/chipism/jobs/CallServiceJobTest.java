package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 49: the service button asks for the call permission once, then dials customer service. */
@RunWith(RobolectricTestRunner.class)
public class CallServiceJobTest {

    @Test
    public void dialsCustomerService() {
        AppDriver app = new AppDriver();
        MainActivity main = app.loginWithHome("13800000001", "abc123");
        app.click(R.id.service_layout);
        app.clickInDialog("拨打");
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.click(R.id.service_layout);
        AppDriver.dialog().findViewById(R.id.ok_btn).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:05550100000", call.getDataString());
    }
}
