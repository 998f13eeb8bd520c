/*
 * Checks that an order message pushed over MQTT leads the user to the order list, where a finished
 * order's option shows a notice and an open order is cancelled. The test logs in, creates two
 * orders through Orders, and marks one of them status 1 on ApiServer. It waits for the app's
 * remote socket, then acts as a second MQTT client and publishes the message to the user's topic.
 * It then follows the dialog into OrderActivity and reads each order's status from its list row.
 * At the end it compares the server's stored statuses with the screen: 9 for the cancelled order
 * and 1 for the untouched one. The row and status helpers find an order by the number label of
 * each built list row.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.OrderActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;

import java.nio.charset.StandardCharsets;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The order notice over MQTT leads to the order list, where an order is cancelled. */
@RunWith(RobolectricTestRunner.class)
public class TrackOrderJobTest {

    @Test
    public void noticeOpensOrdersAndCancelOne() throws Exception {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "abc123");
        String token = AppDriver.token("13800000001", "abc123");
        // 86400000 ms is 24 hours, so both orders are published with a time one day ahead of now.
        long tomorrow = System.currentTimeMillis() + 86400000L; // no rating prompt for the done one
        String done = Orders.publish(token, tomorrow), open = Orders.publish(token, tomorrow);
        ApiServer.setOrderStatus(done, 1);
        // The message below is published with retained set to false, so the broker only passes it
        // to clients that are already subscribed; publishing before this wait could lose it.
        assertTrue(app.runUntil(() -> SocketManager.getInstance().isRemoteSuccess(), 20000));

        String userId = (String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "");
        // A separate client with in-memory persistence stands in for the sender and connects to
        // the broker on the local loopback port 1883.
        MqttClient cloud = new MqttClient("tcp://127.0.0.1:1883", "order-service", new MemoryPersistence());
        cloud.connect();
        // The topic is "a/" plus the logged-in user's id read from SPUtils; the dialog must show
        // the "g" text, which carries the open order's id.
        cloud.publish("a/" + userId, ("{\"a\":\"30501\",\"g\":\"您的工单" + open + "已被受理\"}")
                .getBytes(StandardCharsets.UTF_8), 1, false);
        cloud.disconnect();
        assertTrue(app.runUntil(() -> AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("您的工单" + open + "已被受理"), 10000));
        app.clickInDialog("确定");
        OrderActivity orders = app.waitFor(OrderActivity.class, 10000);
        // The rows appear after the list loads, so the test waits for both rows before reading
        // their statuses.
        assertTrue(app.runUntil(() -> row(orders, open) != null && row(orders, done) != null, 10000));
        assertEquals("待受理", status(orders, open));
        assertEquals("已完成", status(orders, done));

        // a done order offers after-sales, which is not open yet
        row(orders, done).findViewById(R.id.order_option).performClick();
        app.run(100);
        assertEquals("申请售后接口尚未开通", ShadowToast.getTextOfLatestToast());

        row(orders, open).findViewById(R.id.order_option).performClick();
        app.run(100);
        app.clickInDialog("确定");
        assertTrue(app.runUntil(() -> "已取消".equals(status(orders, open)), 10000));
        assertEquals("撤销成功！", ShadowToast.getTextOfLatestToast());
        // The server now holds 9 for the cancelled order, and the finished order keeps status 1.
        assertEquals(9, Orders.find(token, open).optInt("status"));
        assertEquals(1, Orders.find(token, done).optInt("status"));
        AppDriver.assertApiOverTls();
    }

    /** The list row of the order with this id, or null. */
    private static View row(OrderActivity a, String id) {
        // Only rows the ListView has built count as children, so an order whose row is not built
        // is reported as absent.
        ListView list = a.findViewById(R.id.order_lv);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares against any CharSequence that getText returns, for example
            // "订单" followed by the id.
            if (("订单" + id).contentEquals(((TextView) row.findViewById(R.id.order_num)).getText())) {
                return row;
            }
        }
        return null;
    }

    private static String status(OrderActivity a, String id) {
        View row = row(a, id);
        // A missing row gives null, so the runUntil checks that compare statuses stay false until
        // the row appears.
        return row == null ? null : ((TextView) row.findViewById(R.id.order_status)).getText().toString();
    }
}
