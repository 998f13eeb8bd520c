package com.briravo.chipism.jobs;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.timepicker.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;

/** Work orders at the API stand-in, and a finger on a wheel, for the order job tests. */
class Orders {

    /** Publishes an order as the booking screen does; returns its id. */
    static String publish(String token, long installerTime) {
        return ApiServer.call("/user/push/workorder.do", AppDriver.json("token", token, "shopOrderNumber", "SO-1",
                "region", "广东省广州市荔湾区", "address", "花地大道1号", "publishUserName", "张三",
                "publishUserPhone", "13800000009", "installerTime", installerTime)).optString("data");
    }

    /** The account's orders at the stand-in. */
    static JSONArray list(String token) {
        return ApiServer.call("/user/query/order/list.do", AppDriver.json("token", token)).optJSONArray("data");
    }

    static JSONObject find(String token, String id) {
        JSONArray a = list(token);
        for (int i = 0; i < a.length(); i++) {
            if (a.optJSONObject(i).optString("id").equals(id)) {
                return a.optJSONObject(i);
            }
        }
        return null;
    }

    /** Drags the wheel up slowly until the given item is current, then lifts the finger (no fling). */
    static void turnTo(AppDriver app, WheelView wheel, int item) {
        app.runUntil(() -> wheel.getHeight() > 0, 5000);
        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f, y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; wheel.getCurrentItem() != item && i < 400; i++) {
            y -= 4;
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * 50 + 500, MotionEvent.ACTION_UP, x, y, 0));
        app.run(600);
    }
}
