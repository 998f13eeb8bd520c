package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddAirActivity3;
import com.briravo.chipism.activity.BrandSelectionActivity;
import com.briravo.chipism.activity.ModelSelectionActivity1;
import com.briravo.chipism.activity.RemoteSelectionActivity;
import com.tiqiaa.IrCodeLibrary;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Adding an air-conditioner remote by auto-matching the brand's remotes, and the fallback list. */
@RunWith(RobolectricTestRunner.class)
public class AddAirRemoteJobTest {

    @Test
    public void ownerTriesTheBrandsRemotesAndSavesTheOneThatAnswersElseTheModelListSavesIt() {
        IrHome home = new IrHome("13800000019");
        AppDriver app = home.app;
        home.login();
        home.toRemoteSelection();

        // Gree: the candidates come most downloaded first; the owner's unit is the fifth.
        Remote gree = IrHome.remote(2, "KFR-35GW");
        home.pickBrand(R.id.click_device_kongtiao, "格力");
        app.waitFor(AddAirActivity3.class, 5000);
        List<String> tried = tryPowerUntilAnswered(home, candidates(6), gree);
        assertEquals(5, tried.size());
        app.click(R.id.nextstep);
        app.waitFor(BrandSelectionActivity.class, 10000);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertAirSaved(home, "空调 格力 KFR-35GW", gree);
        app.click(R.id.back_layout);

        // Haier: neither official remote answers; past the last one the DIY model list saves the unit.
        Remote haier = IrHome.remote(2, "HAIER-DIY1");
        app.waitFor(RemoteSelectionActivity.class, 5000);
        home.pickBrand(R.id.click_device_kongtiao, "海尔");
        app.waitFor(AddAirActivity3.class, 5000);
        assertEquals(2, tryPowerUntilAnswered(home, candidates(8), haier).size());
        app.waitFor(ModelSelectionActivity1.class, 10000);
        assertEquals("没有匹配的遥控器", ShadowToast.getTextOfLatestToast());
        ListView models = app.top().findViewById(R.id.model_lv);
        app.runUntil(() -> models.getAdapter() != null, 10000);
        home.clickItem(R.id.model_lv, 0);
        app.clickInDialog("确定");
        app.waitFor(BrandSelectionActivity.class, 10000);
        assertAirSaved(home, "空调 海尔 HAIER-DIY1", haier);
    }

    /** The brand's official air conditioners, most downloaded first. */
    private static List<Remote> candidates(long brandId) {
        List<Remote> list = new ArrayList<>(IrCodeLibrary.get().remotes(2, brandId, true, null, 0));
        list.sort(Comparator.comparingInt(Remote::getDownload_count).reversed());
        return list;
    }

    /**
     * Presses power on each candidate in turn, checking that the gateway gets that remote's frame for
     * the state power switches on, and goes to the next one ("下一个", past the last one too) until the
     * owner's unit answers; returns the models tried.
     */
    private static List<String> tryPowerUntilAnswered(IrHome home, List<Remote> candidates, Remote own) {
        String ownAddress = IrHome.frame(own, 800).substring(0, 16);
        List<String> tried = new ArrayList<>();
        for (Remote r : candidates) {
            home.app.runUntil(() -> home.app.top().findViewById(R.id.title_tv) != null
                    && ((android.widget.TextView) home.app.top().findViewById(R.id.title_tv)).getText().toString()
                    .contains("(" + (tried.size() + 1) + "/"), 10000);
            String sent = home.press(home.app.top().findViewById(R.id.power_b));
            AirRemoteState on = new AirRemoteState();
            on.applyKey(800);
            assertEquals(IrHome.hex(IrCodeLibrary.get().airFrame(r.getId(), on, 800)), sent);
            tried.add(r.getModel());
            if (sent.startsWith(ownAddress)) {
                return tried;
            }
            home.app.click(R.id.next_btn);
        }
        return tried;
    }

    /** Saved under its model's id, with power, off, 16-31 degrees, five modes and five wind levels, all its own frames. */
    private static void assertAirSaved(IrHome home, String name, Remote r) {
        Map<Integer, String> buttons = home.saved(2, name, r);
        Set<Integer> expected = new TreeSet<>();
        for (com.tiqiaa.remote.entity.Key k : r.getKeys()) {
            expected.add(k.getType());
        }
        expected.removeAll(java.util.Arrays.asList(811, 812, 832, 833));
        expected.add(4000);
        for (int i = 16; i < 32; i++) {
            expected.add(10000 + i);
        }
        for (int i = 1; i <= 5; i++) {
            expected.add(10100 + i);
            expected.add(10200 + i);
        }
        assertEquals(expected, buttons.keySet());
        String address = IrHome.frame(r, 800).substring(0, 16);
        for (String cmd : buttons.values()) {
            assertTrue(cmd, cmd.startsWith(address));
        }
    }
}
