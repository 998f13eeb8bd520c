package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddDeviceTypeSelectionActivity;
import com.briravo.chipism.activity.DIYActivity;
import com.briravo.chipism.activity.DIYActivity1;
import com.briravo.chipism.activity.DIYActivity2;
import com.briravo.chipism.activity.DIYAirRemoteActivity;
import com.briravo.chipism.activity.DIYAirRemoteActivity1;
import com.briravo.chipism.activity.RemoteSelectionActivity;
import com.briravo.chipism.bean.Key;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Remote;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * A remote learned key by key through the gateway ("DIY"): an air conditioner's, with its
 * temperature, mode and wind steps, a TV's and a satellite box's. Each code the gateway learns is
 * saved under its key.
 */
@RunWith(RobolectricTestRunner.class)
public class DiyRemoteJobTest {

    @Test
    public void learnedCodesAreSavedUnderTheirKeys() {
        IrHome home = new IrHome("13800000021");
        AppDriver app = home.app;
        home.login();
        home.toRemoteSelection();

        // The owner points the old air-conditioner remote at the gateway, key by key.
        Remote oldAir = IrHome.remote(2, "R51/E");
        String power = IrHome.frame(oldAir, 800), t26 = IrHome.airFrame(oldAir, AirMode.COOL, AirWindAmount.LEVEL_1, 26),
                cool = IrHome.airFrame(oldAir, AirMode.COOL, AirWindAmount.LEVEL_1, 24), wind1 = IrHome.airFrame(oldAir, AirMode.AUTO, AirWindAmount.LEVEL_1, 24);
        chooseType(app, "空调");
        app.waitFor(DIYAirRemoteActivity.class, 5000);
        learn(home, power, 800, false);
        learn(home, t26, 811, false);
        for (int i = 22; i < 26; i++) {
            app.clickInDialog("+");
        }
        app.clickInDialog("确定");
        learn(home, cool, 832, false);
        check(app, R.id.mode_group, "制冷");
        learn(home, wind1, 833, false);
        check(app, R.id.wind_group, "一档");
        app.click(R.id.finish_btn);
        app.waitFor(DIYAirRemoteActivity1.class, 5000);
        app.type(R.id.name_ed, "老空调");
        app.click(R.id.nextstep1);
        app.waitFor(AddDeviceTypeSelectionActivity.class, 10000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        Map<Integer, String> air = new TreeMap<>();
        air.put(800, power);
        air.put(10026, t26);
        air.put(10202, cool);
        air.put(10101, wind1);
        assertEquals(air, home.saved(2, "老空调", "老空调"));

        // Then the old TV remote's power and volume keys, after a learning that timed out; "测试" plays the
        // learned code back; the name must be given and at least two characters long.
        Remote oldTv = IrHome.remote(1, "UA40H5");
        app.click(R.id.remote_btn);
        app.waitFor(RemoteSelectionActivity.class, 5000);
        chooseType(app, "电视");
        app.waitFor(DIYActivity1.class, 5000);
        home.gateway.setLearnCode(null); // nothing reaches the gateway: it reports a timeout
        app.click(R.id.ensure_btn);
        waitForDialog(app, "学习超时，未收到遥控器信号");
        home.gateway.setLearnCode(IrHome.frame(oldTv, 800));
        app.clickInDialog("重新学习");
        waitForDialog(app, "配对按键");
        int before = home.gateway.irSent().size();
        AppDriver.dialog().findViewById(R.id.test_l).performClick(); // "测试"
        app.runUntil(() -> home.gateway.irSent().size() > before, 10000);
        assertEquals(IrHome.frame(oldTv, 800), home.gateway.irSent().get(before));
        pairKey(home, 800, true);
        learn(home, IrHome.frame(oldTv, 809), 809, true);
        app.click(R.id.finish_btn);
        app.waitFor(DIYActivity2.class, 5000);
        app.click(R.id.nextstep1);
        assertEquals("设备名称不能为空，请重新命名！", ShadowToast.getTextOfLatestToast());
        app.type(R.id.name_ed, "电");
        app.click(R.id.nextstep1);
        assertEquals("该名称长度过短，请重新命名！", ShadowToast.getTextOfLatestToast());
        app.type(R.id.name_ed, "老电视");
        app.click(R.id.nextstep1);
        app.waitFor(AddDeviceTypeSelectionActivity.class, 10000);
        Map<Integer, String> tv = new TreeMap<>();
        tv.put(800, IrHome.frame(oldTv, 800));
        tv.put(809, IrHome.frame(oldTv, 809));
        assertEquals(tv, home.saved(1, "老电视", "老电视"));

        // And a satellite box's power key: that type offers its own key list.
        String boxPower = IrHome.frame(IrHome.remote(5, "N9201"), 800);
        app.click(R.id.remote_btn);
        app.waitFor(RemoteSelectionActivity.class, 5000);
        chooseType(app, "卫星机顶盒");
        app.waitFor(DIYActivity1.class, 5000);
        learn(home, boxPower, 800, true);
        app.click(R.id.finish_btn);
        app.waitFor(DIYActivity2.class, 5000);
        app.type(R.id.name_ed, "卫星盒");
        app.click(R.id.nextstep1);
        app.waitFor(AddDeviceTypeSelectionActivity.class, 10000);
        assertEquals(Collections.singletonMap(800, boxPower), home.saved(5, "卫星盒", "卫星盒"));
        AppDriver.assertApiOverTls();
    }

    /** From the remote choice: "DIY", the appliance type with this label, "下一步". */
    private static void chooseType(AppDriver app, String label) {
        app.click(R.id.click_device_diy);
        app.waitFor(DIYActivity.class, 5000);
        app.click(R.id.type_tv);
        app.clickInDialog(label);
        app.click(R.id.nextstep1);
    }

    /** "学习" with the gateway learning this code, then pairs it with the key. */
    private static void learn(IrHome home, String code, int keyNum, boolean finish) {
        home.gateway.setLearnCode(code);
        home.app.click(R.id.ensure_btn);
        waitForDialog(home.app, "配对按键");
        pairKey(home, keyNum, finish);
    }

    /** "配对按键", the key in the list; for a key without a step dialog, "确定" and "完成". */
    private static void pairKey(IrHome home, int keyNum, boolean finish) {
        home.app.clickInDialog("配对按键");
        AbsListView keys = AppDriver.dialog().findViewById(R.id.key_lv1);
        for (int i = 0; i < keys.getAdapter().getCount(); i++) {
            if (((Key) keys.getAdapter().getItem(i)).getKeyNum() == keyNum) {
                keys.performItemClick(keys.getAdapter().getView(i, null, keys), i, i);
            }
        }
        home.app.step();
        if (finish || keyNum == 800) {
            home.app.clickInDialog("确定");
            home.app.clickInDialog("完成");
        }
    }

    private static void waitForDialog(AppDriver app, String label) {
        if (!app.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains(label), 20000)) {
            throw new AssertionError("no dialog with " + label);
        }
    }

    /** Checks the step in the mode or wind dialog and confirms it. */
    private static void check(AppDriver app, int group, String label) {
        RadioGroup g = AppDriver.dialog().findViewById(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(label)) {
                ((RadioButton) g.getChildAt(i)).setChecked(true);
            }
        }
        app.clickInDialog("确定");
    }
}
