/*
 * Renames the gateway's third child from the side menu's long-press dialog. The first name is
 * already in use and is refused; the second is one the server and the side row must then both
 * show. The test then deletes the same row and checks two things: the server has no device at that
 * address, and side group 2 has no children.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.standin.Gateway;
import com.briravo.chipism.standin.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A device is renamed and then deleted from the side menu's long-press options. */
@RunWith(RobolectricTestRunner.class)
public class RenameDeleteJobTest {

    @Test
    public void renamesThenDeletesTheSwitch() {
        AppDriver app = new AppDriver();
        // Child index 2 is the device shown as row 0 of side group 2; its address links that row
        // to the server record.
        Gateway.Child sw = StandIns.start().gateway().children().get(2);
        Home.loginWithGateway(app, "13800000071", 24);
        Home.openSideMenu(app);
        Home.longPressSideRow(app, 2, 0);
        app.clickInDialog("编辑该设备");
        Dialog edit = AppDriver.dialog();
        EditText name = edit.findViewById(R.id.device_name_edit);
        name.setText("网关");
        edit.findViewById(R.id.ensure_btn).performClick();
        // The refusal toast is read at once after performClick, without stepping the looper, and
        // the same dialog stays open for the second attempt.
        assertEquals("该设备名称已存在", ShadowToast.getTextOfLatestToast());
        name.setText("卧室开关");
        edit.findViewById(R.id.ensure_btn).performClick();
        assertTrue(app.runUntil(() -> "编辑成功！".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("卧室开关", Home.device(Home.deviceAt(sw.address()).optString("deviceId")).optString("deviceName"));
        assertTrue(app.runUntil(() -> AppDriver.texts(Home.sideRow(app, 2, 0)).startsWith("卧室开关"), 10000));

        Home.longPressSideRow(app, 2, 0);
        app.clickInDialog("删除该设备");
        app.clickInDialog("确定");
        assertTrue(app.runUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertNull(Home.deviceAt(sw.address()));
        ExpandableListView side = app.top().findViewById(R.id.layout_lv);
        assertTrue(app.runUntil(() -> side.getExpandableListAdapter().getChildrenCount(2) == 0, 10000));
    }
}
