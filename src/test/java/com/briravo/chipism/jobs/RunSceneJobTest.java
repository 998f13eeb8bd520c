/*
 * Builds a scene over the API with three tasks (socket on, light on, switch off), sets the
 * gateway's switch child on, and logs in. Once the scene shows on the wheel and the gateway is
 * linked, the test clicks the scene and confirms. Each child must then be in the state its task
 * names.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene run from the dashboard's scene wheel reaches the gateway, which switches its devices. */
@RunWith(RobolectricTestRunner.class)
public class RunSceneJobTest {

    @Test
    public void runningASceneSwitchesEachTaskDevice() {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000036", "pass36");
        String sceneId = home.api("/user/add/scene.do", "sceneName", "回家模式").optString("data");
        addTask(home, sceneId, home.socketId, "开");
        addTask(home, sceneId, home.lightId, "开");
        addTask(home, sceneId, home.switchId, "关");
        Gateway gw = StandIns.start().gateway();
        // Children 0, 1 and 2 are taken as the socket, light and switch, matching the task order
        // above.
        Gateway.Child socket = gw.children().get(0), light = gw.children().get(1), sw = gw.children().get(2);
        // Switching it on first means its off task makes a change the final check can see.
        sw.setOn(true);
        MainActivity main = home.login(d);

        d.runUntil(() -> AppDriver.findText(main.findViewById(R.id.scenelayout), "回家模式") != null, 10000);
        // the dashboard has linked the gateway on the LAN
        d.runUntil(() -> Home.linked(home.gatewayId), 20000);
        AppDriver.findText(main.findViewById(R.id.scenelayout), "回家模式").performClick();
        d.step();
        d.clickInDialog("确定");

        d.runUntil(() -> socket.isOn() && light.isOn() && !sw.isOn(), 20000);
        assertTrue("socket on", socket.isOn());
        assertTrue("light on", light.isOn());
        assertFalse("switch off", sw.isOn());
    }

    /**
     * Posts one task with handlType 1, sceneTaskId 0, an empty taksCmd and no delay; cmdName
     * carries the on or off.
     */
    private static void addTask(SeededHome home, String sceneId, String deviceId, String cmdName) {
        home.api("/user/handel/scene/task.do", "handlType", 1, "sceneId", sceneId, "sceneTaskId", "0",
                "deviceId", deviceId, "taksCmd", "", "cmdName", cmdName, "delayed", 0);
    }
}
