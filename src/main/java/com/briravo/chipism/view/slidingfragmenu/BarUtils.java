package com.briravo.chipism.view.slidingfragmenu;

import android.app.Activity;

import com.briravo.chipism.view.StatusBarUtils;

public class BarUtils {

    /**
     * The status bar height in px, which the screens give their status-bar spacer view.
     */
    public static int getStatusBarHeight(Activity activity) {
        return StatusBarUtils.getHeight(activity);
    }
}
