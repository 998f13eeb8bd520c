/*
 * Drives the app through login, an order published on the server and set to status 1, a visit to
 * the order list and back, and the rating prompt the main screen then shows for that order. It
 * then taps the last star of the rating bar and checks the label, the toast and the score the
 * server stores for the order.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.OrderActivity;
import com.briravo.chipism.activity.ScoreActivity;
import com.briravo.chipism.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main screen asks to rate a finished order; five stars reach the server as score 10. */
@RunWith(RobolectricTestRunner.class)
public class RateInstallerJobTest {

    @Test
    public void promptLeadsToScore() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "abc123");
        String token = AppDriver.token("13800000001", "abc123");
        // Orders.publish returns the new order's id, which the list text, the dialog text and the
        // final server lookup all match on.
        String id = Orders.publish(token, 0);
        ApiServer.setOrderStatus(id, 1);
        // back on the main screen after a look at the orders, the finished order is found
        app.click(R.id.usercenter_rbtn);
        app.click(R.id.order_layout);
        OrderActivity orders = app.waitFor(OrderActivity.class, 10000);
        assertTrue(app.runUntil(() -> AppDriver.texts(orders).contains("订单" + id), 10000));
        app.click(R.id.back_layout);
        assertTrue(app.runUntil(() -> app.top() instanceof MainActivity && AppDriver.dialog() != null
                && AppDriver.texts(AppDriver.dialog().getWindow().getDecorView()).contains("订单" + id + " 尚未评分"), 10000));
        app.clickInDialog("确定");
        ScoreActivity score = app.waitFor(ScoreActivity.class, 10000);

        RatingBar stars = score.findViewById(R.id.ratingbar);
        long t = SystemClock.uptimeMillis();
        // x sits one pixel left of the right padding, which places it on the last star, and y is
        // halfway down the bar.
        float x = stars.getWidth() - stars.getPaddingRight() - 1, y = stars.getHeight() / 2f;
        // A down and an up at the same point, 50 ms apart and sharing the down time t, make one
        // tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("非常满意", ((TextView) score.findViewById(R.id.comment_tv)).getText().toString());
        app.click(R.id.nextstep1);
        app.waitFor(MainActivity.class, 10000);
        assertEquals("评分完成！", ShadowToast.getTextOfLatestToast());
        assertEquals(10, Orders.find(token, id).optInt("score"));
    }
}
