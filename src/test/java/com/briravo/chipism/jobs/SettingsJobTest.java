/*
 * Walks from the user tab into system settings. It checks that the account screen shows the phone
 * number as both user name and nickname, that its back button returns to settings, and that the
 * about screen's version text has the expected prefix.
 */
package com.briravo.chipism.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.briravo.chipism.AppDriver;
import com.briravo.chipism.R;
import com.briravo.chipism.activity.AboutUsActivity;
import com.briravo.chipism.activity.AccountActivity;
import com.briravo.chipism.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 系统设置 from the user tab, and the account and about screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {
    @Test
    public void settingsOpenAccountAndAbout() {
        AppDriver app = new AppDriver();
        app.loginWithHome("13800000091", "setting1");
        app.click(R.id.usercenter_rbtn);
        app.click(R.id.system_setting_layout);
        app.waitFor(SettingActivity.class, 10000);

        app.click(R.id.setting_account_tv);
        AccountActivity account = app.waitFor(AccountActivity.class, 10000);
        assertEquals("13800000091", ((TextView) account.findViewById(R.id.username_tv)).getText().toString());
        // A new account's nickname is expected to equal its phone number.
        assertEquals("13800000091", ((EditText) account.findViewById(R.id.nickname_edit)).getText().toString());
        // Back must return to SettingActivity, whose about entry is clicked next.
        app.click(R.id.back_layout);
        app.waitFor(SettingActivity.class, 10000);

        app.click(R.id.setting_about_tv);
        AboutUsActivity about = app.waitFor(AboutUsActivity.class, 10000);
        assertTrue(((TextView) about.findViewById(R.id.version_tv)).getText().toString().startsWith("当前版本："));
    }
}
