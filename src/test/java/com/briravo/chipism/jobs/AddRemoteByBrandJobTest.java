/*
 * Drives the app through adding five infrared remotes from the brand list, each one learned by
 * matching the remote's key frames on a matching screen for its kind. The TV pass also checks the
 * brand list's letter index bar and its pinyin filter. The fan pass covers a failed match, after
 * which the brand's model list saves the remote instead. Each pass ends on the brand list and goes
 * back to the remote selection screen that the next pass waits for, so the sections must run in
 * this order. The closing checks look at everything sent during the test.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddBoxActivity1;
import com.briravo.chipism.activity.AddDvdActivity1;
import com.briravo.chipism.activity.AddFanActivity1;
import com.briravo.chipism.activity.AddProjectorActivity1;
import com.briravo.chipism.activity.AddTvActivity1;
import com.briravo.chipism.activity.BrandSelectionActivity;
import com.briravo.chipism.activity.ModelSelectionActivity1;
import com.briravo.chipism.activity.RemoteSelectionActivity;
import com.tiqiaa.remote.entity.Remote;

import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding a TV, fan, set-top box, projector or DVD remote by brand, matched key by key. */
@RunWith(RobolectricTestRunner.class)
public class AddRemoteByBrandJobTest {

    @Test
    public void remoteMatchedKeyByKeyIsSavedWithItsKeysElseTheModelListSavesIt() {
        IrHome home = new IrHome("13800000018");
        AppDriver app = home.app;
        home.login();
        home.toRemoteSelection();

        // The TV brands, indexed by pinyin and searched by pinyin.
        app.click(R.id.click_device_tv);
        BrandSelectionActivity brands = app.waitFor(BrandSelectionActivity.class, 5000);
        ListView list = brands.findViewById(R.id.brand_lv);
        // Brands load asynchronously, so the adapter may be null or empty when the screen first
        // shows, and the touch below needs rows to select.
        app.runUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        View index = brands.findViewById(R.id.sidrbar);
        // Treats the index bar as 27 equal rows with A at row 0 and aims at the middle of row 18,
        // the letter S: with a 540-pixel bar, y = 18.5 / 27 × 540 = 370.
        float y = (('S' - 'A') + 0.5f) / 27 * index.getHeight();
        long t = SystemClock.uptimeMillis();
        // Down and up carry the same time, and x = 5 lies just inside the bar's left edge.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, y, 0));
        app.step();
        // After the step the list selects the first brand under S, and the selected row's text is
        // that one brand.
        assertEquals("索尼", AppDriver.texts(list.getSelectedView()));
        app.type(R.id.filter_edit, "hai");
        app.step();
        // Filtering on "hai" must leave exactly one brand, which row 0 below then opens.
        assertEquals(1, list.getAdapter().getCount());
        home.clickItem(R.id.brand_lv, 0);

        // Hisense has three remotes at one address; the owner's TV answers only its own frames.
        Remote tv = IrHome.remote(1, "LED42K20");
        app.waitFor(AddTvActivity1.class, 5000);
        // matchAs answers the matching screen as this remote; a full match saves it and returns to
        // the brand list.
        home.matchAs(AddTvActivity1.class, tv);
        app.waitFor(BrandSelectionActivity.class, 10000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The record saved under type 1 and this display name must hold exactly the remote's key
        // frames, no more and no fewer.
        assertEquals(IrHome.keyFrames(tv), home.saved(1, "电视 海信 LED42K20", tv));
        app.click(R.id.back_layout);

        // No official Midea fan answers: the DIY model list of the brand saves it.
        Remote fan = IrHome.remote(3, "MD-FAN1");
        app.waitFor(RemoteSelectionActivity.class, 5000);
        home.pickBrand(R.id.click_device_fengshang, "美的");
        app.waitFor(AddFanActivity1.class, 5000);
        home.matchAs(AddFanActivity1.class, fan);
        // A failed match leads to the model list and shows the failure toast.
        app.waitFor(ModelSelectionActivity1.class, 10000);
        assertEquals("匹配失败", ShadowToast.getTextOfLatestToast());
        ListView models = app.top().findViewById(R.id.model_lv);
        app.runUntil(() -> models.getAdapter() != null, 10000);
        // Row 0 of the model list must be the remote's own model before it is picked and
        // confirmed.
        assertEquals("MD-FAN1", ((com.briravo.chipism.bean.ModelSort) models.getAdapter().getItem(0)).getModel());
        home.clickItem(R.id.model_lv, 0);
        app.clickInDialog("确定");
        app.waitFor(BrandSelectionActivity.class, 10000);
        Map<Integer, String> fanKeys = IrHome.keyFrames(fan);
        // The four keys are dropped only from the expected map, and the saved map must equal what
        // remains.
        fanKeys.keySet().removeAll(Arrays.asList(811, 812, 832, 833)); // the list keeps the air-conditioner step keys apart
        assertEquals(fanKeys, home.saved(3, "风扇 美的 MD-FAN1", fan));
        app.click(R.id.back_layout);

        // The other matching screens; a network box is saved as type 26.
        Object[][] others = {
                {R.id.click_device_box, "小米", AddBoxActivity1.class, IrHome.remote(11, "MDZ-22-AB"), 26, "盒子 小米 MDZ-22-AB"},
                {R.id.click_device_touying, "爱普生", AddProjectorActivity1.class, IrHome.remote(4, "CH-TW5400"), 4, "投影仪 爱普生 CH-TW5400"},
                {R.id.click_device_dvd, "步步高", AddDvdActivity1.class, IrHome.remote(6, "DV968"), 6, "DVD 步步高 DV968"}};
        // Each row holds, in order, the device tile, the brand to pick, the matching screen, the
        // remote to match, the type it is saved under and its display name.
        for (Object[] o : others) {
            // The screen class comes out of an Object array, so the cast to an Activity class is
            // unchecked.
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) o[2];
            Remote r = (Remote) o[3];
            app.waitFor(RemoteSelectionActivity.class, 5000);
            home.pickBrand((Integer) o[0], (String) o[1]);
            app.waitFor(screen, 5000);
            home.matchAs(screen, r);
            app.waitFor(BrandSelectionActivity.class, 10000);
            assertEquals(IrHome.keyFrames(r), home.saved((Integer) o[4], (String) o[5], r));
            app.click(R.id.back_layout);
        }
        // At least one IR frame reached the gateway during the matching passes. The two checks
        // after it run once all traffic of the test is done.
        assertTrue(home.gateway.irSent().size() > 0);
        AppDriver.assertApiOverTls();
        AppDriver.assertTokenNotLogged();
    }
}
