/*
 * Withdraws points to Alipay through a chain of dialogs and compares the balance on screen with
 * the server's balance. The test gives the user 100 points, opens RewardActivity, and first
 * confirms with no amount, which gives a prompt. withdraw then picks the payment path, fills in
 * the account and amount, and enters a password. A wrong password leaves 100 points; the right one
 * leaves 70, and the saved password stays the same.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.RewardActivity;
import com.briravo.chipism.standin.ApiServer;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Withdraw points to Alipay; a wrong password is refused, the right one takes the points off. */
@RunWith(RobolectricTestRunner.class)
public class WithdrawPointsJobTest {

    @Test
    public void withdrawAfterPasswordCheck() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000001", "abc123");
        // user_id is stored as a string, so it is parsed before crediting 100 points on the
        // server.
        ApiServer.addPoints(Integer.parseInt((String) SPUtils.get(RuntimeEnvironment.getApplication(), "user_id", "")), 100);
        app.click(R.id.usercenter_rbtn);
        app.click(R.id.profit_layout1);
        RewardActivity reward = app.waitFor(RewardActivity.class, 10000);
        TextView points = reward.findViewById(R.id.code_tv);
        // The balance loads after the screen opens, so the test waits until it shows "100积分".
        assertTrue(app.runUntil(() -> "100积分".contentEquals(points.getText()), 10000));

        // no amount: asked for one, nothing taken
        app.click(R.id.cash_btn);
        AppDriver.dialog().findViewById(R.id.paypal).performClick();
        app.step();
        Dialog info = AppDriver.dialog();
        ((EditText) info.findViewById(R.id.account_edit)).setText("13800000001");
        info.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // The dialog is dismissed by hand so the next withdraw finds a new dialog and not this
        // one.
        info.dismiss();

        withdraw(app, "30", "abc124");
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        // After the refused password the server balance is still 100.
        assertEquals(100, ApiServer.call("/user/get/integral.do",
                AppDriver.json("token", AppDriver.token("13800000001", "abc123"))).optInt("data"));

        withdraw(app, "30", "abc123");
        // 100 - 30 = 70, and the screen must update to show it.
        assertTrue(app.runUntil(() -> "70积分".contentEquals(points.getText()), 10000));
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        // Withdrawing does not change the stored login password.
        assertTrue(Util.checkPassword("abc123", (String) SPUtils.get(RuntimeEnvironment.getApplication(), "pwd", "")));
        assertEquals(70, ApiServer.call("/user/get/integral.do",
                AppDriver.json("token", AppDriver.token("13800000001", "abc123"))).optInt("data"));
        AppDriver.assertApiOverTls();
    }

    /** Withdraws to Alipay: the path, the account and amount, then the password. */
    private static void withdraw(AppDriver app, String cash, String password) {
        app.click(R.id.cash_btn);
        AppDriver.dialog().findViewById(R.id.paypal).performClick();
        // step lets the next dialog appear before AppDriver.dialog() reads it.
        app.step();
        Dialog info = AppDriver.dialog();
        ((EditText) info.findViewById(R.id.account_edit)).setText("13800000001");
        ((EditText) info.findViewById(R.id.cash_edit)).setText(cash);
        info.findViewById(R.id.confirm_btn).performClick();
        // This step lets the password dialog replace the info dialog before it is fetched.
        app.step();
        Dialog pwd = AppDriver.dialog();
        // The password dialog repeats the amount, for example "提现金额：30".
        assertEquals("提现金额：" + cash, ((TextView) pwd.findViewById(R.id.cash_tv)).getText().toString());
        ((EditText) pwd.findViewById(R.id.pwd_ed)).setText(password);
        pwd.findViewById(R.id.ok).performClick();
        // The final step lets the result toast and balance update run before the caller checks
        // them.
        app.step();
    }
}
