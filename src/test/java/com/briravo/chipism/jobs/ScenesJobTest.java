/*
 * Drives the scene screens as a user would. From the dashboard's scene row it opens the scene
 * list, builds a scene with three timed tasks through Scenes.addTask, reopens it to rename it and
 * drop one task, and finally deletes it with a long press. After each stage it reads the server
 * through SeededHome.api rather than the screen, comparing each stored task with the RF frame that
 * Scenes.frame builds for that gateway child. The onlyScene and tasks helpers turn the server's
 * replies into values assertEquals can compare.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.SceneEditActivity;
import com.briravo.chipism.activity.SceneListActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A scene with timed tasks on several devices, from the dashboard's scene wheel; edited, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ScenesJobTest {

    @Test
    public void createEditAndDeleteASceneWithTimedTasks() throws Exception {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000035", "pass35");
        MainActivity main = home.login(d);

        // The "+" text inside the dashboard's scene row is what opens the scene list.
        AppDriver.findText(main.findViewById(R.id.scenelayout), "+").performClick();
        d.step();
        d.waitFor(SceneListActivity.class, 5000);
        d.click(R.id.add_btn);
        d.waitFor(SceneEditActivity.class, 5000);
        d.type(R.id.name_ed, "回家模式");
        Scenes.addTask(d, SeededHome.SOCKET, "开", 0, 0, 0);
        Scenes.addTask(d, SeededHome.LIGHT, "开", 0, 0, 5);
        // Hour 0, minute 1, second 30 is stored as a delay of 90 seconds, as the assertion below
        // expects; the light's 0, 0, 5 becomes 5.
        Scenes.addTask(d, SeededHome.SWITCH, "关", 0, 1, 30);
        d.click(R.id.nextstep);
        d.waitFor(MainActivity.class, 10000);

        // Fails unless the server holds exactly one scene, named as typed.
        String sceneId = onlyScene(home, "回家模式");
        assertEquals("[" + home.socketId + " 开 0 " + Scenes.frame(0, 0x10, 0xFF) + ", "
                        + home.lightId + " 开 5 " + Scenes.frame(1, 0x79, 0xFF) + ", "
                        + home.switchId + " 关 90 " + Scenes.frame(2, 0x10, 0) + "]",
                tasks(home, sceneId).toString());

        // Edit: renamed, the light's task removed, the switch's kept.
        d.runUntil(() -> AppDriver.findText(main.findViewById(R.id.scenelayout), "回家模式") != null, 10000);
        AppDriver.findText(main.findViewById(R.id.scenelayout), "+").performClick();
        d.step();
        d.waitFor(SceneListActivity.class, 5000);
        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.scene_lv), "回家模式") >= 0, 10000);
        SeededHome.clickRow(d, R.id.scene_lv, "回家模式", false);
        d.waitFor(SceneEditActivity.class, 5000);
        d.type(R.id.name_ed, "离家模式");
        Scenes.deleteTask(d, SeededHome.LIGHT);
        d.click(R.id.nextstep);
        d.waitFor(SceneListActivity.class, 10000);

        // The saved edit is expected under a new scene id, so this waits for the single scene to
        // stop carrying the first id; the && means onlyScene runs only once the count is 1.
        d.runUntil(() -> home.scenes().length() == 1 && !onlyScene(home, "离家模式").equals(sceneId), 5000);
        String editedId = onlyScene(home, "离家模式");
        assertEquals("[" + home.socketId + " 开 0 " + Scenes.frame(0, 0x10, 0xFF) + ", "
                        + home.switchId + " 关 90 " + Scenes.frame(2, 0x10, 0) + "]",
                tasks(home, editedId).toString());

        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.scene_lv), "离家模式") >= 0, 10000);
        // A long press on the row, then confirming in the dialog, deletes the scene.
        SeededHome.clickRow(d, R.id.scene_lv, "离家模式", true);
        d.clickInDialog("确定");
        d.runUntil(() -> home.scenes().length() == 0, 5000);
        assertEquals(0, home.scenes().length());
        AppDriver.assertTokenNotLogged();
    }

    /**
     * Asserts the account has exactly one scene with this name and returns its id, failing with
     * the whole list as the message otherwise.
     */
    private static String onlyScene(SeededHome home, String name) {
        JSONArray scenes = home.scenes();
        assertEquals(scenes.toString(), 1, scenes.length());
        assertEquals(name, scenes.optJSONObject(0).optString("sceneName"));
        return scenes.optJSONObject(0).optString("sceneId");
    }

    /** "deviceId cmdName delayed rfFrame" for each stored task, in device order (they are uploaded at once). */
    private static List<String> tasks(SeededHome home, String sceneId) throws Exception {
        // Each task's cmd field is itself a JSON string; only its data array is kept, so it can
        // match Scenes.frame.
        JSONArray a = home.api("/user/get/scenetask/list.do", "id", sceneId).optJSONArray("data");
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            JSONObject t = a.optJSONObject(i);
            out.add(t.optString("did") + " " + t.optString("cmdName") + " " + t.optInt("delayed") + " "
                    + new JSONObject(t.optString("cmd")).optJSONArray("data"));
        }
        // Sorting on the leading device id makes the result independent of the order the server
        // returns the tasks in.
        Collections.sort(out);
        return out;
    }
}
