/* Stand-in for the Umeng sign-in service: shows and closes a progress dialog without failing when its window is gone. */
package com.umeng.socialize.utils;

import android.app.Dialog;
import android.view.WindowManager;

public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog != null && !dialog.isShowing()) {
            try {
                dialog.show();
            } catch (WindowManager.BadTokenException e) {
                Log.e("SocializeUtils", "dialog not shown: " + e.getMessage());
            }
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                Log.e("SocializeUtils", "dialog not closed: " + e.getMessage());
            }
        }
    }
}
