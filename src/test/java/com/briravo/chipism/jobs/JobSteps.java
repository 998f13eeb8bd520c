package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.standin.ApiServer;

import org.json.JSONObject;

/** Steps the job tests share: an account prepared at the API stand-in, and the login screen used as a user would. */
final class JobSteps {
    private JobSteps() {
    }

    /** Logs in at the API stand-in (as another phone would) and returns the session token, or "" when refused. */
    static String apiToken(String phone, String password) {
        JSONObject data = ApiServer.call("/user/login.do", json("mobile", phone, "password", password)).optJSONObject("data");
        return data == null ? "" : data.optJSONObject("userLogin").optString("token");
    }

    /** The account's homes as the API stand-in lists them for this token (null when the token is refused). */
    static JSONObject homes(String token) {
        return ApiServer.call("/user/get/home/list.do", json("token", token));
    }

    /** Adds a device to a home at the API stand-in and returns its id. */
    static String addDevice(String token, String hid, int type, String name, String address, String mainId) {
        return ApiServer.call("/user/add/device.do", json("token", token, "hid", hid, "deviceType", String.valueOf(type),
                "deviceName", name, "deviceAddress", address, "deviceModel", "", "deviceWifiSSID", "home-wifi",
                "mainDeviceId", mainId)).optString("data");
    }

    /** Types the phone and password on the login screen and presses 登录. */
    static void login(AppDriver app, String phone, String password) {
        app.waitFor(LoginActivity.class, 10000);
        app.type(R.id.username_ed, phone);
        app.type(R.id.pwd_ed, password);
        app.click(R.id.login_btn);
    }
}
