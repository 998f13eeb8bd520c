/*
 * Android Handler that only stores a Context; its implicit Handler() constructor binds it to the
 * Looper of the thread that creates it.
 */
package com.briravo.chipism.recycleview;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
