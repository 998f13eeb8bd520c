/*
 * Checks that the free-device and profit buttons show "not ready" notices, and that the screens
 * behind them still work when opened directly. The test opens IntroductionActivity, walks through
 * ConfirmActivity to FreeDeviceListActivity, then opens RebateActivity and reaches the image grid.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.ConfirmActivity;
import com.briravo.chipism.activity.FreeDeviceListActivity;
import com.briravo.chipism.activity.IntroductionActivity;
import com.briravo.chipism.activity.RebateActivity;
import com.briravo.chipism.imagepicker.ImageGridActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's own buttons say "not finished" and "not open"; the screens behind them,
 * which nothing starts, still open: free devices (introduction, agreement, device list) and the
 * bank-card withdrawal with its image picker.
 */
@RunWith(RobolectricTestRunner.class)
public class UnfinishedScreensJobTest {

    @Test
    public void buttonsSayNotOpenAndTheScreensStillOpen() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "abc123");
        // This button only shows a notice and opens no screen; the toast text is the proof.
        app.click(R.id.get_free_btn);
        assertEquals("尚未完善", ShadowToast.getTextOfLatestToast());
        app.click(R.id.usercenter_rbtn);
        app.click(R.id.profit_layout);
        assertEquals("公测阶段，功能暂未开放", ShadowToast.getTextOfLatestToast());

        // Nothing in the app starts this screen, so the test opens it with an empty Intent.
        app.open(IntroductionActivity.class, new Intent());
        app.click(R.id.nextstep);
        app.waitFor(ConfirmActivity.class, 5000);
        app.click(R.id.nextstep);
        assertEquals("请先阅读并同意", ShadowToast.getTextOfLatestToast());
        // Ticking confirm_l is the step that lets the second nextstep go on; without it the
        // previous assertion shows the refusal.
        app.click(R.id.confirm_l);
        app.click(R.id.nextstep);
        app.waitFor(FreeDeviceListActivity.class, 5000);

        // The upload button must open ImageGridActivity within 5 seconds.
        app.open(RebateActivity.class, new Intent());
        app.click(R.id.upload_btn);
        app.waitFor(ImageGridActivity.class, 5000);
    }
}
