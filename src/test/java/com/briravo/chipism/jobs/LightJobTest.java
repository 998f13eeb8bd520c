package com.briravo.chipism.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.RemoteRGBLightActivity;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;
import com.briravo.chipism.util.DeviceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The colour light's screen shows the state the gateway reports, picks a scene over MQTT
 * while the gateway is off the phone's LAN, then a colour from the ring and power off locally.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LightJobTest {

    @Test
    public void controlsTheColourLight() throws Exception {
        AppDriver app = new AppDriver();
        Gateway gw = StandIns.start().gateway();
        Gateway.Child light = gw.children().get(1);
        gw.setLanReachable(false);
        light.setOn(true);
        String gatewayId = Home.loginWithGateway(app, "13800000051", 12);
        Home.openSideMenu(app);
        Home.tapSideRow(app, 5, 0);
        RemoteRGBLightActivity screen = app.waitFor(RemoteRGBLightActivity.class, 5000);
        View power = screen.findViewById(R.id.power_b);
        assertTrue(app.runUntil(() -> Home.background(power) == R.drawable.kaiguan12x && AppDriver.dialog() == null, 15000));
        app.click(R.id.scene_btn1);
        assertTrue(app.runUntil(() -> light.scene() == 0x70, 10000));

        gw.setLanReachable(true);
        assertTrue(app.runUntil(() -> Home.linked(gatewayId), 30000));
        // a tap on the colour ring, right of its centre
        View ring = screen.findViewById(R.id.rl_father);
        int dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
        float x = dpi * 260 / 320 + dpi * 100 / 320, y = dpi * 261 / 320;
        long t = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // the ring's colour #FF8A65 goes out as red, blue, green
        assertTrue(app.runUntil(() -> light.colour()[0] != 0, 10000));
        assertArrayEquals(new int[]{0xFF, 0x65, 0x8A}, light.colour());

        app.click(R.id.power_b);
        assertTrue(app.runUntil(() -> !light.isOn() && Home.background(power) == R.drawable.kaiguan22x, 10000));
    }
}
