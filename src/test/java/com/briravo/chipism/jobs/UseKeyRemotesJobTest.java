/*
 * Checks that each key-based remote screen sends the frame of its saved remote for every key that
 * remote has. Five library remotes are added in order, and the three parallel arrays pair the
 * remote at index i with its device type and its activity class. The side-menu entry at index i is
 * expected to open the i-th screen. A DIY satellite device in a scene is checked only for opening
 * from the dashboard wheel. On each screen the test collects buttons whose tag is a number, reads
 * the tag as a key type, and presses only the types the remote defines.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.RemoteBoxActivity;
import com.briravo.chipism.activity.RemoteDVDActivity;
import com.briravo.chipism.activity.RemoteFanActivity;
import com.briravo.chipism.activity.RemoteProjectActivity;
import com.briravo.chipism.activity.RemoteSatelliteActivity;
import com.briravo.chipism.activity.RemoteTVActivity;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The saved TV, fan, projector, DVD and set-top box remotes, each opened from
 * the side menu, send the stored frame of every key pressed; the satellite remote opens from the
 * dashboard wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class UseKeyRemotesJobTest {

    @Test
    public void eachKeySendsItsRemotesFrame() {
        IrHome home = new IrHome("13800000022");
        Remote[] remotes = {IrHome.remote(1, "LED42K20"), IrHome.remote(3, "FS40-15"), IrHome.remote(4, "CH-TW5400"),
                IrHome.remote(6, "DV968"), IrHome.remote(11, "MDZ-22-AB")};
        // The fifth remote is added as device type 26 and opens RemoteBoxActivity.
        int[] types = {1, 3, 4, 6, 26};
        List<Class<? extends Activity>> screens = List.of(RemoteTVActivity.class, RemoteFanActivity.class,
                RemoteProjectActivity.class, RemoteDVDActivity.class, RemoteBoxActivity.class);
        for (int i = 0; i < remotes.length; i++) {
            home.addRemote(types[i], "遥控器" + i, remotes[i]);
        }
        // A satellite box remote learned through DIY (type 5), in a scene so the wheel shows it.
        String satellite = AppDriver.addDevice(home.token, home.hid, json("deviceType", "5", "classification", "4",
                "productId", "4", "deviceName", "卫星盒子", "deviceModel", "卫星盒子", "mainDeviceId", home.gatewayId));
        home.addScene("观影", satellite);
        AppDriver app = home.app;
        home.login();

        // The satellite screen is only opened and closed again; none of its keys are pressed.
        home.wheel("卫星盒子");
        app.waitFor(RemoteSatelliteActivity.class, 5000);
        app.click(R.id.back_layout);

        for (int i = 0; i < remotes.length; i++) {
            app.waitFor(MainActivity.class, 5000);
            home.sideMenuRemote(i);
            Activity screen = app.waitFor(screens.get(i), 5000);
            // Power is pressed separately with key type 800 before the tagged buttons are scanned.
            assertEquals(IrHome.frame(remotes[i], 800), home.press(screen.findViewById(R.id.power_b)));
            int pressed = 0;
            for (Button key : keyButtons(screen.getWindow().getDecorView(), new ArrayList<>())) {
                // keyButtons keeps only all-digit tags, so parseInt gets no letters here.
                int type = Integer.parseInt(key.getTag().toString());
                // Buttons whose type the remote lacks have no stored frame, so they are skipped.
                if (has(remotes[i], type)) {
                    assertEquals(screen.getClass().getSimpleName() + " " + key.getText(),
                            IrHome.frame(remotes[i], type), home.press(key));
                    pressed++;
                }
            }
            // At least three matching keys per screen make sure the loop did not pass because
            // nothing matched.
            assertTrue(pressed >= 3);
            app.click(R.id.back_layout);
        }
    }

    private static boolean has(Remote r, int type) {
        // This is a linear scan that returns at the first key with the same type, so duplicate
        // types do not matter.
        for (Key k : r.getKeys()) {
            if (k.getType() == type) {
                return true;
            }
        }
        return false;
    }

    /** The screen's key buttons: those tagged with their key type. */
    private static List<Button> keyButtons(View v, List<Button> out) {
        // The tag must be present and all digits; buttons with no tag or another kind of tag are
        // left out.
        if (v instanceof Button && v.getTag() != null && v.getTag().toString().matches("\\d+")) {
            out.add((Button) v);
        }
        // The walk is depth-first and in layout order, and it appends to the same out list, which
        // is returned for chaining.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                keyButtons(((ViewGroup) v).getChildAt(i), out);
            }
        }
        return out;
    }
}
