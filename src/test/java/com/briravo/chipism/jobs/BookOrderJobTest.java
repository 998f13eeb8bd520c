/*
 * Books an installation order on the booking screen, with a region from cascading province, city
 * and district wheels and a day and hour from the time screen, then checks the published order on
 * the server. The order is then changed twice. The first change is made while the order is still
 * published, on the same screen. The second comes after the server marks the order accepted, on
 * the second booking screen, and also changes the region. Each change cancels the previous order
 * and publishes a new one, so the server's order count grows by one per send.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.FirstSetupActivity1;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.PublishOrderActivity;
import com.briravo.chipism.activity.PublishOrderActivity1;
import com.briravo.chipism.activity.TimeSettingActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.timepicker.WheelView;
import com.briravo.chipism.util.DeviceManager;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Book an installation order (region wheels, time wheels), then modify it. */
@RunWith(RobolectricTestRunner.class)
public class BookOrderJobTest {

    @Test
    public void bookThenModifyOrder() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "abc123");
        app.click(R.id.first_btn);
        PublishOrderActivity publish = app.waitFor(PublishOrderActivity.class, 10000);

        // the region wheels fill from the region service; the picker opens once they have
        assertTrue(app.runUntil(() -> {
            // The click is repeated on each poll because the picker opens only once the region
            // lists have loaded.
            publish.findViewById(R.id.address_tv).performClick();
            return AppDriver.dialog() != null;
        }, 10000));
        Dialog region = AppDriver.dialog();
        TextView city = region.findViewById(R.id.city), district = region.findViewById(R.id.district);
        // Turning to province row 1 must cascade to its first city and first district before the
        // district wheel is turned.
        Orders.turnTo(app, region.findViewById(R.id.province_listview), 1);
        assertTrue(app.runUntil(() -> "玄武区".contentEquals(district.getText()), 10000));
        assertEquals("南京市", city.getText().toString());
        // District row 1 is picked, and OK writes province, city and district as one string into
        // the address field.
        Orders.turnTo(app, region.findViewById(R.id.district_listview), 1);
        region.findViewById(R.id.ok).performClick();
        assertEquals("江苏省南京市秦淮区", ((TextView) publish.findViewById(R.id.address_tv)).getText().toString());

        app.type(R.id.dingdanhao_ed, "SO-2024");
        app.type(R.id.contact_ed, "李四");
        app.type(R.id.contact_ed1, "13800000002");
        app.type(R.id.address_ed, "中山路8号");
        app.click(R.id.time_l);
        TimeSettingActivity time = app.waitFor(TimeSettingActivity.class, 10000);
        ((WheelView) time.findViewById(R.id.time_setting_day_wv)).setCurrentItem(2);
        ((WheelView) time.findViewById(R.id.time_setting_hour_wv)).setCurrentItem(10);
        // Day item 2 and hour item 10 are expected to mean two days from today at 10 o'clock.
        app.click(R.id.time_setting_ok_btn);
        app.waitFor(PublishOrderActivity.class, 10000);
        // Calendar.add rolls over month and year ends, and MONTH counts from 0, hence the + 1 in
        // the expected text.
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, 2);
        String shown = when.get(Calendar.YEAR) + "年" + (when.get(Calendar.MONTH) + 1) + "月"
                + when.get(Calendar.DAY_OF_MONTH) + "日 10时";
        assertEquals(shown, ((TextView) publish.findViewById(R.id.time_tv)).getText().toString());

        app.click(R.id.public_b);
        app.waitFor(FirstSetupActivity1.class, 10000);
        assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
        String token = AppDriver.token("13800000001", "abc123");
        JSONArray orders = Orders.list(token);
        assertEquals(1, orders.length());
        JSONObject order = orders.optJSONObject(0);
        assertEquals("江苏省南京市秦淮区", order.optString("region"));
        assertEquals("中山路8号", order.optString("address"));
        assertEquals("李四", order.optString("publishUserName"));
        assertEquals("13800000002", order.optString("publishUserPhone"));
        assertEquals("SO-2024", order.optString("shopOrderNumber"));
        // installerTime must be that day at exactly 10:00:00.000 in the default time zone, in
        // epoch milliseconds.
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 0);
        when.set(Calendar.SECOND, 0);
        when.set(Calendar.MILLISECOND, 0);
        assertEquals(when.getTimeInMillis(), order.optLong("installerTime"));
        // 8 is the status of a newly published order, and send checks that a replaced order
        // becomes 9.
        assertEquals(8, order.optInt("status"));

        // modify while published: the order comes back filled in, a new address replaces it
        app.click(R.id.re_publish_btn);
        filledIn(app.waitFor(PublishOrderActivity.class, 10000), shown);
        // This makes the second order on the server, so the count is 2, and the booked time
        // carries over unchanged.
        JSONObject changed = send(app, token, "中山路10号", 2);
        assertEquals(when.getTimeInMillis(), changed.optLong("installerTime"));

        // modify once accepted: the other booking screen does it, with a new region too
        ApiServer.setOrderStatus(changed.optString("id"), 2);
        app.click(R.id.back_layout);
        assertTrue(app.runUntil(() -> app.top() instanceof MainActivity
                && DeviceManager.getInstance().getCurrentOrder().getStatus() == 2, 10000));
        app.click(R.id.first_btn);
        app.waitFor(FirstSetupActivity1.class, 10000);
        app.click(R.id.re_publish_btn);
        PublishOrderActivity1 accepted = app.waitFor(PublishOrderActivity1.class, 10000);
        filledIn(accepted, shown);
        // this screen's picker has no guard for regions not yet loaded, and nothing shows when they are
        assertTrue(app.runUntil(() -> !((List<?>) ReflectionHelpers.getField(accepted, "districts")).isEmpty(), 10000));
        app.click(R.id.address_tv);
        Dialog picker = AppDriver.dialog();
        // Province row 2 is picked, and its first district must appear on the wheels before OK.
        Orders.turnTo(app, picker.findViewById(R.id.province_listview), 2);
        assertTrue(app.runUntil(() -> "上城区".contentEquals(((TextView) picker.findViewById(R.id.district)).getText()), 10000));
        picker.findViewById(R.id.ok).performClick();
        // This is the third order, and both the new region and the unchanged time must reach it.
        JSONObject last = send(app, token, "中山路12号", 3);
        assertEquals("浙江省杭州市上城区", last.optString("region"));
        assertEquals(when.getTimeInMillis(), last.optLong("installerTime"));
        AppDriver.assertTokenNotLogged();
    }

    /** The booking screen opened for a change shows the order. */
    private static void filledIn(Activity a, String time) {
        // The expected region is fixed to the first pick, so this check holds only before a
        // screen's region is changed.
        assertEquals("确认修改", ((TextView) a.findViewById(R.id.public_b)).getText().toString());
        assertEquals(time, ((TextView) a.findViewById(R.id.time_tv)).getText().toString());
        assertEquals("江苏省南京市秦淮区", ((TextView) a.findViewById(R.id.address_tv)).getText().toString());
    }

    /** Changes the address and sends: the old order is cancelled, the new one published. */
    private static JSONObject send(AppDriver app, String token, String address, int count) {
        app.type(R.id.address_ed, address);
        app.click(R.id.public_b);
        // Both conditions must hold together: the setup screen on top and exactly count orders on
        // the server.
        assertTrue(app.runUntil(() -> app.top() instanceof FirstSetupActivity1 && Orders.list(token).length() == count, 10000));
        JSONArray orders = Orders.list(token);
        // Index count - 2 is the order just replaced and count - 1 the new one, so with count 2
        // these are rows 0 and 1. Only the order just before the new one is checked for status 9.
        assertEquals(9, orders.optJSONObject(count - 2).optInt("status"));
        JSONObject changed = orders.optJSONObject(count - 1);
        assertEquals(8, changed.optInt("status"));
        assertEquals(address, changed.optString("address"));
        return changed;
    }
}
