package com.briravo.chipism;

import static org.junit.Assert.assertTrue;

import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, as the README runs it: the launcher activity, its wait, then its jump; each
 * screen reached is printed with its visible texts. On a fresh install that is the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void freshInstallReachesLogin() {
        AppDriver app = new AppDriver().printing();
        assertTrue(app.launch() instanceof WelcomeActivity);
        app.waitFor(LoginActivity.class, 10000);
    }
}
