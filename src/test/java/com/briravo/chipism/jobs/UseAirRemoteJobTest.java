/*
 * Drives two air-conditioner remote screens and compares each infrared frame the gateway receives
 * with the expected one. RemoteAirActivity1 works from a library remote: after each key, the test
 * reads the remote's new state through InfraredFetcher and recomputes the frame with IrCodeLibrary
 * for that state and key code. RemoteAirActivity2 works from a device whose learned codes are
 * stored on ApiServer under position numbers, and the test expects exactly those strings back.
 * Reopening the learned screen then shows that power, wind and temperature persist. dial turns a
 * polar angle into a touch on the temperature ring and returns the first frame sent after the
 * touch.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.RemoteAirActivity1;
import com.briravo.chipism.activity.RemoteAirActivity2;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.DeviceManager;
import com.tiqiaa.IrCodeLibrary;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Remote;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An air conditioner from the library (RemoteAirActivity1, from the side menu) sends the
 * frame the IR-code library computes for its state after each key; a learned one (RemoteAirActivity2,
 * from the dashboard wheel) sends its learned code for each power, mode, wind and temperature step,
 * and reopens at the power, wind and temperature it saved.
 */
@RunWith(RobolectricTestRunner.class)
public class UseAirRemoteJobTest {

    @Test
    public void powerModeWindAndTemperatureSendTheirFrames() {
        IrHome home = new IrHome("13800000023");
        Remote library = IrHome.remote(2, "KFR-35GW");
        home.addRemote(2, "卧室空调", library);
        Remote old = IrHome.remote(2, "R51/E");
        // These frames come from a second library remote and serve only as distinct learned codes
        // for the learned device.
        String on = IrHome.frame(old, 800), fan = IrHome.airFrame(old, AirMode.WIND, AirWindAmount.LEVEL_1, 26),
                cool = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 26),
                level1 = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 24),
                t26 = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 26),
                off = IrHome.airFrame(old, AirMode.AUTO, AirWindAmount.LEVEL_1, 26),
                level2 = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 25),
                t20 = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 20),
                t21 = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 21),
                t27 = IrHome.airFrame(old, AirMode.COOL, AirWindAmount.LEVEL_1, 27);
        String learned = AppDriver.addDevice(home.token, home.hid, json("deviceType", "2", "classification", "4",
                "productId", "4", "deviceName", "客厅空调", "deviceModel", "客厅空调", "deviceWifiSSID", "客厅空调", "mainDeviceId", home.gatewayId));
        // buttonCmdS and positionS are comma lists in the same order, so the i-th frame is stored
        // under the i-th position: on under 800, fan under 10201, t26 under 10026, off under 4000,
        // and so on.
        ApiServer.call("/user/update/device/button.do", json("token", home.token, "deviceId", learned,
                "buttonCmdS", String.join(",", on, fan, cool, level1, t26, off, level2, t20, t21, t27),
                "positionS", "800,10201,10202,10101,10026,4000,10102,10020,10021,10027", "nameS", ""));
        // Putting the device in a scene makes it appear on the dashboard wheel used later.
        home.addScene("回家", learned);
        AppDriver app = home.app;
        home.login();

        // The library remote: each key applies to the remote's state, whose frame is sent.
        home.sideMenuRemote(0);
        Activity air = app.waitFor(RemoteAirActivity1.class, 5000);
        // The screen is treated as loaded once a stored state exists and the wind label "一档" is
        // shown.
        app.runUntil(() -> state(air, library) != null && AppDriver.texts(air).contains("一档"), 10000);
        String sent = home.press(air.findViewById(R.id.power_b));
        assertEquals(AirPower.POWER_ON, state(air, library).getPower());
        assertEquals(frame(library, state(air, library), 800), sent);
        AirMode mode = state(air, library).getMode();
        sent = home.press(air.findViewById(R.id.mode_btn));
        // The mode key moves to the next mode value modulo 5, so a mode with value 4 wraps to
        // value 0.
        assertEquals(AirMode.getMode((mode.value() + 1) % 5), state(air, library).getMode());
        // Each library frame is computed from the state after the press plus a key code: 800 for
        // power, 832 for mode, 833 for wind, 0 for the dial.
        assertEquals(frame(library, state(air, library), 832), sent);
        AirWindAmount wind = state(air, library).getWind_amount();
        sent = home.press(air.findViewById(R.id.wind_speed_btn));
        assertEquals(AirWindAmount.getWindAmount((wind.value() + 1) % 5), state(air, library).getWind_amount());
        assertEquals(frame(library, state(air, library), 833), sent);
        sent = dial(home, air, 321.5); // the 26-degree band
        assertEquals(26, state(air, library).getTemp().value());
        assertEquals(frame(library, state(air, library), 0), sent);
        sent = dial(home, air, 270); // straight above the centre: the 23-degree band
        assertEquals(23, state(air, library).getTemp().value());
        assertEquals(frame(library, state(air, library), 0), sent);
        app.click(R.id.back_layout);

        // The learned remote: power, mode to fan then cooling, wind level 1, 26 degrees on the dial.
        app.waitFor(MainActivity.class, 5000);
        home.wheel("客厅空调");
        Activity air2 = app.waitFor(RemoteAirActivity2.class, 5000);
        // The learned screen sends the stored string for each position, so each press must return
        // exactly one of the prepared frames.
        assertEquals(on, home.press(air2.findViewById(R.id.power_b)));
        assertEquals(fan, home.press(air2.findViewById(R.id.mode_btn)));
        assertEquals(cool, home.press(air2.findViewById(R.id.mode_btn)));
        assertEquals(level1, home.press(air2.findViewById(R.id.wind_speed_btn)));
        assertEquals(t26, dial(home, air2, 321.5));
        // 219.5 degrees lies in the 20-degree band, and the stored code for position 10020 is
        // sent.
        assertEquals(t20, dial(home, air2, 219.5));
        // A second wind press moves to level 2 and sends the code stored under 10102.
        assertEquals(level2, home.press(air2.findViewById(R.id.wind_speed_btn)));

        // Reopened, it is on at wind level 2 and 20 degrees: "温度+" sends 21, power sends the off code.
        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 5000);
        home.wheel("客厅空调");
        Activity again = app.waitFor(RemoteAirActivity2.class, 5000);
        // The label "二档" on reopening shows that wind level 2 was saved.
        assertEquals("二档", ((TextView) again.findViewById(R.id.wind_speed_btn)).getText().toString());
        app.click(R.id.more_btn);
        GridView grid = AppDriver.dialog().findViewById(R.id.key_gv);
        // The first key in the more dialog raises the saved 20 degrees to 21, so the code under
        // 10021 is sent.
        assertEquals(t21, home.press(grid.getAdapter().getView(0, null, grid).findViewById(R.id.key_btn)));
        // The power key sends the off code because the screen reopened with power on.
        assertEquals(off, home.press(again.findViewById(R.id.power_b)));
    }

    private static AirRemoteState state(Activity a, Remote r) {
        // A new InfraredFetcher is made on each call, so the state read is the stored state after
        // the latest press.
        return new InfraredFetcher(a).getAirRemoteStatus(r);
    }

    private static String frame(Remote r, AirRemoteState s, int key) {
        // hex turns the library's frame into the same string form the gateway records.
        return IrHome.hex(IrCodeLibrary.get().airFrame(r.getId(), s, key));
    }

    /** Lifts a finger from the temperature dial at this angle (degrees clockwise from the right); returns the frame sent. */
    private static String dial(IrHome home, Activity a, double degrees) {
        // The ring geometry scales with density dpi, in units of 320. At dpi 320 the centre is 309
        // and the radius 200. At 270 degrees, sine is -1, so the touch lands at (309, 109).
        int dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
        // The centre uses integer division before it becomes a float, so at dpi 160 it is 49440 /
        // 320 = 154, not 154.5.
        float centre = dpi * 309 / 320, radius = 200 * dpi / 320f;
        float x = (float) (centre + radius * Math.cos(Math.toRadians(degrees)));
        float y = (float) (centre + radius * Math.sin(Math.toRadians(degrees)));
        View ring = a.findViewById(R.id.rl_father);
        long t = SystemClock.uptimeMillis();
        // The frame count before the touch marks where the new frame starts, so get(before)
        // returns the first frame caused by this touch.
        int before = home.gateway.irSent().size();
        // Down and up at the same point and time make a tap with no drag; the ring acts when the
        // finger lifts.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        // If no new frame arrives within 10 seconds the test fails with this message and does not
        // index past the end of the list.
        if (!home.app.runUntil(() -> home.gateway.irSent().size() > before, 10000)) {
            throw new AssertionError("the gateway got no frame");
        }
        return home.gateway.irSent().get(before);
    }
}
