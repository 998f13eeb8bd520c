/*
 * Creates two whole-home offers from the dashboard's share screen: a tenant offer with a chosen
 * duration, then a transfer. After each, it reads the offers back from the server and checks type,
 * invalidHour and the device list, which must hold all four seeded devices, plus the share id in
 * the QR code. Finally a second account accepts the transfer through the API. The home must then
 * leave the giver's list and appear in the heir's.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AuthorConfirmActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.QrcodeActivity;
import com.briravo.chipism.activity.ShareTargetActivity;
import com.briravo.chipism.activity.TimeSettingActivity2;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.timepicker.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The whole home given to a tenant for a chosen time, then transferred: each offer is stored
 * with every device and its QR code shown; the transfer, once accepted, moves the home.
 */
@RunWith(RobolectricTestRunner.class)
public class TenantAndTransferJobTest {

    @Test
    public void tenantForOneMonthAndTwoDaysThenTransfer() throws Exception {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000038", "pass38");
        // Gateway first, then the children in the order SeededHome added them, as the offers are
        // expected to list them.
        String allDevices = home.gatewayId + "," + home.socketId + "," + home.lightId + "," + home.switchId;
        home.login(d);

        d.click(R.id.share_layout);
        d.waitFor(ShareTargetActivity.class, 5000);
        d.click(R.id.tanant_btn);
        AuthorConfirmActivity confirm = d.waitFor(AuthorConfirmActivity.class, 5000);
        d.click(R.id.time_layout);
        TimeSettingActivity2 time = d.waitFor(TimeSettingActivity2.class, 5000);
        ((WheelView) time.findViewById(R.id.time_setting_month_wv)).setCurrentItem(1);
        ((WheelView) time.findViewById(R.id.time_setting_day_wv)).setCurrentItem(2);
        // With the month wheel at item 1 and the day wheel at item 2, OK returns to the confirm
        // screen, which must show 1月2日.
        d.click(R.id.time_setting_ok_btn);
        d.waitFor(AuthorConfirmActivity.class, 5000);
        assertEquals("1月2日", ((TextView) confirm.findViewById(R.id.time_tv)).getText().toString().trim());
        d.type(R.id.author_ed, "租客小王");
        d.click(R.id.nextstep);
        QrcodeActivity qr = d.waitFor(QrcodeActivity.class, 10000);
        JSONObject tenant = offer(home, 0);
        // One month plus two days is stored as 32 days, 32 × 24 = 768 hours; 3 is the tenant type.
        assertEquals("租客小王 3 " + (32 * 24) + " " + allDevices, summary(tenant));
        assertTrue(Qr.read(qr.findViewById(R.id.qrcode_img))
                .endsWith("handleType=2&shareInfoId=" + tenant.optString("shoreInfoId") + "&userId=" + home.userId));

        // Two backs return to the dashboard, so the transfer starts from the same share entry.
        d.click(R.id.back_layout);
        d.waitFor(ShareTargetActivity.class, 5000);
        d.click(R.id.back_layout);
        d.waitFor(MainActivity.class, 5000);
        d.click(R.id.share_layout);
        d.waitFor(ShareTargetActivity.class, 5000);
        d.click(R.id.transfer_btn);
        d.waitFor(AuthorConfirmActivity.class, 5000);
        d.type(R.id.author_ed, "转给小李");
        d.click(R.id.nextstep);
        qr = d.waitFor(QrcodeActivity.class, 10000);
        JSONObject transfer = offer(home, 1);
        // The transfer is expected as type 4 with invalidHour 0.
        assertEquals("转给小李 4 0 " + allDevices, summary(transfer));
        assertTrue(Qr.read(qr.findViewById(R.id.qrcode_img)).contains("&shareInfoId=" + transfer.optString("shoreInfoId") + "&"));

        // accepting the transfer moves the home from the giver's home list to the accepter's
        String heirToken = AppDriver.account("13900000038", "heir38")[0];
        // A fresh account accepts the transfer with handelType 1, naming the giver's userId.
        ApiServer.call("/user/handel/share.do", json("token", heirToken, "handelType", 1,
                "shareInfoId", transfer.optString("shoreInfoId"), "userId", home.userId));
        // The giver is left with no homes at all.
        assertEquals(0, Home.homes(home.token).optJSONArray("data").length());
        JSONArray heirHomes = Home.homes(heirToken).optJSONArray("data");
        // The heir holds two homes: the one its account came with and the transferred one.
        assertEquals(heirHomes.toString(), 2, heirHomes.length());
        // The transferred home must come first, with status 9.
        assertEquals(home.hid + " 9", heirHomes.optJSONObject(0).optString("hid") + " " + heirHomes.optJSONObject(0).optInt("status"));
    }

    /**
     * Asserts the offer count is index + 1, so each new offer sits after the earlier ones, and
     * returns that offer.
     */
    private static JSONObject offer(SeededHome home, int index) {
        JSONArray offers = home.api("/user/get/shareInfo.do").optJSONArray("data");
        assertEquals(offers.toString(), index + 1, offers.length());
        return offers.optJSONObject(index);
    }

    /**
     * Joins name, type, invalidHour and deviceIds with spaces so one assertEquals compares them
     * all.
     */
    private static String summary(JSONObject offer) {
        return offer.optString("shoreName") + " " + offer.optInt("type") + " " + offer.optInt("invalidHour") + " "
                + offer.optString("deviceIds");
    }
}
