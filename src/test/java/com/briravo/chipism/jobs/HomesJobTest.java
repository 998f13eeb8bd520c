/*
 * Drives the home-management screens against ApiServer's record of homes. Each step compares what
 * the screens show with ApiServer's list for the app's stored token. A status of 1 marks the
 * current home, and a name list shows order, renames and deletions. Views are taken from the
 * MainActivity and TabHouseActivity instances that waitFor returns. Later checks read those same
 * views.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AddHouseActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.TabHouseActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.SPUtils;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An account without a home adds one at login (the login's branch for it), then 我的房屋 adds, switches,
 * renames and deletes homes.
 */
@RunWith(RobolectricTestRunner.class)
public class HomesJobTest {
    /**
     * Gives homes() access to the token the app stored at login.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void addSwitchRenameDeleteHomes() {
        AppDriver app = new AppDriver();
        // an account without a home is asked for one at login
        ApiServer.addUser("13800000081", "homes12a");
        app.launch();
        app.submitLogin("13800000081", "homes12a");
        app.waitFor(AddHouseActivity.class, 20000);
        app.type(R.id.homename_ed, "我的家");
        app.click(R.id.confirm_btn);
        // This title view is checked again after both trips to 我的房屋, so the same MainActivity has
        // to stay alive throughout.
        MainActivity main = app.waitFor(MainActivity.class, 20000);
        TextView title = main.findViewById(R.id.home);
        assertEquals("我的家", title.getText().toString());
        assertEquals("我的家", currentHome());

        app.click(R.id.usercenter_rbtn);
        app.click(R.id.myhouse_layout);
        TabHouseActivity tab = app.waitFor(TabHouseActivity.class, 10000);
        TextView current = tab.findViewById(R.id.house_tv);
        ListView others = tab.findViewById(R.id.house_lv);
        assertTrue(app.runUntil(() -> "我的家".contentEquals(current.getText()), 10000));

        // a new home becomes the current one; the old one is listed
        app.click(R.id.house_btn);
        app.waitFor(AddHouseActivity.class, 10000);
        app.type(R.id.homename_ed, "度假屋");
        app.click(R.id.confirm_btn);
        app.waitFor(TabHouseActivity.class, 10000);
        // Both conditions are awaited together because the new current name and the one-row list
        // of other homes may update at different times.
        assertTrue(app.runUntil(() -> "度假屋".contentEquals(current.getText()) && others.getCount() == 1, 10000));
        assertEquals("度假屋", currentHome());
        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 10000);
        assertEquals("度假屋", title.getText().toString());

        app.click(R.id.myhouse_layout);
        // Reopening 我的房屋 gives a fresh TabHouseActivity, so its views are looked up again; the old
        // references belong to the earlier screen.
        tab = app.waitFor(TabHouseActivity.class, 10000);
        TextView current2 = tab.findViewById(R.id.house_tv);
        ListView others2 = tab.findViewById(R.id.house_lv);
        assertTrue(app.runUntil(() -> others2.getCount() == 1, 10000));

        // switch back to 我的家
        others2.performItemClick(others2.getAdapter().getView(0, null, others2), 0, 0);
        // Tapping the only other home makes it current; the server check that follows confirms
        // that more than the label changed.
        assertTrue(app.runUntil(() -> "我的家".contentEquals(current2.getText()), 10000));
        assertEquals("我的家", currentHome());

        // rename the other home (度假屋)
        longPress(app, others2, 0);
        app.clickInDialog("编辑该房屋");
        Dialog edit = AppDriver.dialog();
        ((EditText) edit.findViewById(R.id.device_name_edit)).setText("海边小屋");
        edit.findViewById(R.id.ensure_btn).performClick();
        // Names follow the server's list order, so the rename must keep 海边小屋 in second place, for
        // example ["我的家","海边小屋"].
        assertTrue(app.runUntil(() -> homeNames().equals("[\"我的家\",\"海边小屋\"]"), 10000));

        // delete it
        longPress(app, others2, 0);
        app.clickInDialog("删除该房屋");
        app.clickInDialog("确定");
        // Both the server list and the screen's list must drop the home.
        assertTrue(app.runUntil(() -> homeNames().equals("[\"我的家\"]") && others2.getCount() == 0, 10000));
        app.click(R.id.back_layout);
        app.waitFor(MainActivity.class, 10000);
        assertEquals("我的家", title.getText().toString());
    }

    /** Long-presses a list row, then lets the options dialog lay its rows out. */
    private static void longPress(AppDriver app, ListView list, int position) {
        // The row is built from the adapter, so the list needs no layout before the long press.
        View item = list.getAdapter().getView(position, null, list);
        list.getOnItemLongClickListener().onItemLongClick(list, item, position, position);
        // clickInDialog needs the options dialog filled in; its "取消" row shows that it is.
        app.runUntil(() -> AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("取消"), 10000);
    }

    private JSONArray homes() {
        return Home.homes((String) SPUtils.get(context, "token", "")).optJSONArray("data");
    }

    private String currentHome() {
        JSONArray a = homes();
        for (int i = 0; i < a.length(); i++) {
            // Returns the name of the first home with status 1, or null when none is marked
            // current.
            if (a.optJSONObject(i).optInt("status") == 1) {
                return a.optJSONObject(i).optString("homeName");
            }
        }
        return null;
    }

    private String homeNames() {
        // Collects only the names, in list order, into a JSON array whose string form is compared
        // with literals.
        JSONArray a = homes(), names = new JSONArray();
        for (int i = 0; i < a.length(); i++) {
            names.put(a.optJSONObject(i).optString("homeName"));
        }
        return names.toString();
    }
}
