package com.briravo.chipism.view;

import android.content.Context;

public class StatusBarUtils {

    /**
     * The status bar height in px (the platform's dimen "status_bar_height"); 0 if it has none.
     */
    public static int getHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
