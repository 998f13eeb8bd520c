package com.briravo.chipism;

import android.app.Application;

import org.xutils.x;

/**
 * The app's Application: starts xUtils, which every x.http() call needs.
 */
public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
        x.Ext.setDebug(BuildConfig.DEBUG);
    }
}
