/*
 * Picks three brand and model pairs from the remote types. The satellite pick need only open its
 * screen, while the camera and audio picks must show the right title and make the gateway receive,
 * key by key, exactly the frame the library remote of that type and model holds. pickModel,
 * pressKey and back are the shared steps, and back returns to the type list between picks.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.ModelSelectionActivity;
import com.briravo.chipism.activity.RemoteAudioActivity;
import com.briravo.chipism.activity.RemoteCameraActivity;
import com.briravo.chipism.activity.RemoteSatelliteActivity;
import com.briravo.chipism.activity.RemoteSelectionActivity;
import com.tiqiaa.remote.entity.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The official model list of a brand for satellite, camera and audio remotes; the chosen
 * model's screen sends its keys through the gateway (the satellite screen sends nothing).
 */
@RunWith(RobolectricTestRunner.class)
public class ModelListJobTest {

    @Test
    public void chosenModelOpensItsRemoteScreen() {
        IrHome home = new IrHome("13800000020");
        AppDriver app = home.app;
        home.login();
        home.toRemoteSelection();

        pickModel(home, R.id.click_device_jidianhe, "九洲", "DVT-5500");
        app.waitFor(RemoteSatelliteActivity.class, 5000);
        back(home);

        // The expected frames come from the library remote of the same type and model, with 852
        // and 853 as the key types compared against the two keys pressed.
        Remote camera = IrHome.remote(7, "RC-6");
        pickModel(home, R.id.click_device_cammare, "佳能", "RC-6");
        app.waitFor(RemoteCameraActivity.class, 5000);
        assertEquals("摄像机 佳能 RC-6", ((TextView) app.top().findViewById(R.id.title_tv)).getText().toString());
        assertEquals(IrHome.frame(camera, 852), pressKey(home, "主键"));
        assertEquals(IrHome.frame(camera, 853), pressKey(home, "副键"));
        back(home);

        Remote audio = IrHome.remote(9, "S1000DB");
        pickModel(home, R.id.click_device_yinxiang, "漫步者", "S1000DB");
        app.waitFor(RemoteAudioActivity.class, 5000);
        assertEquals(IrHome.frame(audio, 800), pressKey(home, "打开"));
        assertEquals(IrHome.frame(audio, 827), pressKey(home, "停止"));
    }

    private static void pickModel(IrHome home, int typeButton, String brand, String model) {
        home.pickBrand(typeButton, brand);
        home.app.waitFor(ModelSelectionActivity.class, 5000);
        AbsListView models = home.app.top().findViewById(R.id.model_lv);
        // Waits up to 10 s for the model list's adapter before clickItem searches its rows by
        // model.
        home.app.runUntil(() -> models.getAdapter() != null, 10000);
        home.clickItem(R.id.model_lv, model);
    }

    private static String pressKey(IrHome home, String name) {
        AbsListView keys = home.app.top().findViewById(R.id.key_gv);
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            if (name.equals(keys.getAdapter().getItem(i))) {
                // The frame count before the click is where the new frame will land; if none
                // arrives within 10 s, get(before) throws instead of returning an older frame.
                int before = home.gateway.irSent().size();
                keys.performItemClick(keys.getAdapter().getView(i, null, keys), i, i);
                home.app.runUntil(() -> home.gateway.irSent().size() > before, 10000);
                return home.gateway.irSent().get(before);
            }
        }
        throw new AssertionError("no key " + name);
    }

    /** Back from the remote screen past the model and brand lists to the remote types. */
    private static void back(IrHome home) {
        // The top screen is checked before each press, so nothing is pressed when the remote types
        // are already on top.
        while (!(home.app.top() instanceof RemoteSelectionActivity)) {
            home.app.click(R.id.back_layout);
        }
    }
}
