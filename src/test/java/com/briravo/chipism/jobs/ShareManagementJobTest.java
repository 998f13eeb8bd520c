/*
 * Sets up an accepted share entirely through the API: the owner offers the socket and a second
 * account accepts it. Only then does it log in, open share management from the user tab and revoke
 * the friend's row. It checks on the server that the share list empties while the offer itself
 * remains.
 */
package com.briravo.chipism.jobs;

import static com.briravo.chipism.AppDriver.json;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.ShareManagerActivity;
import com.briravo.chipism.fragment.UserFragment;
import com.briravo.chipism.standin.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user tab's share management lists who accepted a share, and revokes it. */
@RunWith(RobolectricTestRunner.class)
public class ShareManagementJobTest {

    @Test
    public void anAcceptedShareIsListedAndRevoked() {
        AppDriver d = new AppDriver();
        SeededHome home = new SeededHome("13800000039", "pass39");
        // The remark doubles as the label of the friend's row in the share manager; the reply's
        // data is the offer id.
        String offerId = home.api("/user/add/shareInfo.do", "shareType", 1, "deviceIds", home.socketId,
                "invalidHour", "0", "shareRemarks", "爸爸妈妈").optString("data");
        ApiServer.addUser("13900000039", "pass39b");
        String friendToken = AppDriver.token("13900000039", "pass39b");
        // handelType 1 with the owner's userId accepts the offer as the friend.
        ApiServer.call("/user/handel/share.do", json("token", friendToken, "handelType", 1, "shareInfoId", offerId,
                "userId", home.userId));
        assertEquals(1, home.api("/user/share/list.do").optJSONArray("data").length());
        MainActivity main = home.login(d);

        d.click(R.id.usercenter_rbtn);
        // The share row is clicked on the UserFragment's own view, found among the activity's
        // fragments.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                f.getView().findViewById(R.id.share_layout).performClick();
            }
        }
        d.step();
        ShareManagerActivity manager = d.waitFor(ShareManagerActivity.class, 5000);
        ListView list = manager.findViewById(R.id.share_lv);
        d.runUntil(() -> SeededHome.row(list, "爸爸妈妈") >= 0, 10000);
        list.getChildAt(SeededHome.row(list, "爸爸妈妈")).findViewById(R.id.option_tv).performClick();
        d.step();
        // Revoking asks for confirmation first.
        d.clickInDialog("确定");

        // The server is polled for up to 5 s before the list row is checked.
        d.runUntil(() -> home.api("/user/share/list.do").optJSONArray("data").length() == 0, 5000);
        assertEquals(0, home.api("/user/share/list.do").optJSONArray("data").length());
        d.runUntil(() -> SeededHome.row(list, "爸爸妈妈") < 0, 5000);
        assertEquals(-1, SeededHome.row(list, "爸爸妈妈"));
        // Revoking the friend leaves the offer itself in place.
        assertEquals(1, home.api("/user/get/shareInfo.do").optJSONArray("data").length());
        AppDriver.assertApiOverTls();
    }
}
