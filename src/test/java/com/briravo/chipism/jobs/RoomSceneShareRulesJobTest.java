/*
 * Seeds a home with one room holding the light, logs in, and walks three editors in turn: room,
 * scene and share. Each refusal is produced by typing into the top screen's name field, pressing
 * the button, and comparing the latest toast with the string resource for the rule. The server
 * counts taken after each section (one room, no scenes, no share infos) show that the refused
 * input was not stored. The field d lets the refused helper use the test's driver.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AuthorConfirmActivity;
import com.briravo.chipism.activity.GroupEditActivity;
import com.briravo.chipism.activity.GroupListActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.SceneEditActivity;
import com.briravo.chipism.activity.SceneListActivity;
import com.briravo.chipism.activity.ShareContentActivity;
import com.briravo.chipism.activity.ShareEditActivity;
import com.briravo.chipism.activity.ShareTargetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Rooms, scenes and shares, their refusals: a room needs a free name of 2 to 4 characters and a device, a
 * scene a task and at most one task per device, a share something to share and a remark of 2 to 8
 * characters. Nothing refused reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomSceneShareRulesJobTest {

    /**
     * Set at the start of the test and read by refused, which takes no driver argument.
     */
    private AppDriver d;

    @Test
    public void refusedRoomsScenesAndSharesAreNotStored() {
        d = new AppDriver();
        SeededHome home = new SeededHome("13800000042", "pass42");
        // The room created here gives the later attempt with the same name a duplicate to collide
        // with.
        String roomId = home.api("/user/add/room.do", "roomName", "客厅", "roomType", "8").optString("data");
        home.api("/user/update/room/device.do", "roomId", roomId, "deviceIdS", home.lightId);
        MainActivity main = home.login(d);

        d.click(R.id.tab_btn);
        // The room wheel's + entry is awaited before it is looked up again and clicked.
        d.runUntil(() -> AppDriver.findText(main.findViewById(R.id.roomlayout), "+") != null, 5000);
        AppDriver.findText(main.findViewById(R.id.roomlayout), "+").performClick();
        d.step();
        d.waitFor(GroupListActivity.class, 5000);
        d.runUntil(() -> SeededHome.row(d.top().findViewById(R.id.room_lv), "客厅") >= 0, 5000);
        d.click(R.id.add_btn);
        d.waitFor(GroupEditActivity.class, 5000);
        refused("客", R.id.nextstep, R.string.room_name_not_vaild);
        refused("客厅小房间", R.id.nextstep, R.string.room_name_not_vaild);
        // Clicking the socket row toggles it. This first click selects it for the duplicate-name
        // check, and the second click clears it, leaving no device for the no-device check.
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.SOCKET, false);
        refused("客厅", R.id.nextstep, R.string.room_name_exsits);
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.SOCKET, false);
        refused("卧室", R.id.nextstep, R.string.room_no_device);
        assertEquals(1, home.rooms().length());
        d.click(R.id.back_btn);
        d.click(R.id.back_btn);
        d.waitFor(MainActivity.class, 5000);

        d.click(R.id.tab_btn);
        AppDriver.findText(main.findViewById(R.id.scenelayout), "+").performClick();
        d.step();
        d.waitFor(SceneListActivity.class, 5000);
        d.click(R.id.add_btn);
        d.waitFor(SceneEditActivity.class, 5000);
        refused("晚安", R.id.nextstep, R.string.scene_task_null);
        // The second task uses the same device, so the editor refuses it with a toast naming the
        // device, and the task list keeps one row.
        Scenes.addTask(d, SeededHome.SOCKET, "开", 0, 0, 0);
        Scenes.addTask(d, SeededHome.SOCKET, "关", 0, 0, 10);
        assertEquals("设备：" + SeededHome.SOCKET + "已设置任务，请先删除原任务再添加", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ((ListView) d.top().findViewById(R.id.mession_lv)).getAdapter().getCount());
        // Leaving with back after the refusals leaves no scene on the server.
        assertEquals(0, home.scenes().length());
        d.click(R.id.back_btn);
        d.waitFor(MainActivity.class, 5000);

        d.click(R.id.share_layout);
        d.waitFor(ShareTargetActivity.class, 5000);
        d.click(R.id.friend_btn);
        d.waitFor(ShareContentActivity.class, 5000);
        d.click(R.id.add_share_btn);
        d.waitFor(ShareEditActivity.class, 5000);
        // Pressing next with nothing chosen gives the share_no_scene_device toast; choosing the
        // light then lets the flow reach AuthorConfirmActivity.
        d.click(R.id.nextstep);
        assertEquals(main.getString(R.string.share_no_scene_device), ShadowToast.getTextOfLatestToast());
        d.click(R.id.device_tv);
        SeededHome.clickRow(d, R.id.device_lv, SeededHome.LIGHT, false);
        d.click(R.id.nextstep);
        d.waitFor(AuthorConfirmActivity.class, 5000);
        // One and nine characters both fall outside the remark length rule, so each gives
        // share_name_length.
        refused("我", R.id.nextstep, R.string.share_name_length);
        refused("我的好朋友们在这里", R.id.nextstep, R.string.share_name_length);
        assertEquals(0, home.api("/user/get/shareInfo.do").optJSONArray("data").length());
    }

    /** Types the name, presses the button, and checks the refusal the screen shows. */
    private void refused(String name, int button, int message) {
        // The field is name_ed when the top screen has one and author_ed otherwise, so one helper
        // serves every editor here.
        int field = d.top().findViewById(R.id.name_ed) != null ? R.id.name_ed : R.id.author_ed;
        d.type(field, name);
        // Resetting first means a toast left over from an earlier step cannot satisfy the check;
        // if no new toast appears, the latest is null and the assert fails.
        ShadowToast.reset();
        d.click(button);
        assertEquals(d.top().getString(message), ShadowToast.getTextOfLatestToast());
    }
}
