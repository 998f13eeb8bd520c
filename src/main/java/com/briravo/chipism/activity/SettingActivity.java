/*
 * Settings menu with a back button and two rows: account opens AccountActivity and about opens
 * AboutUsActivity. initView finds the views, sizes the status-bar placeholder, and routes all
 * three clicks to this activity, where widgetClick dispatches them by view id.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * 系统设置：账号信息、关于我们
 */
public class SettingActivity extends BaseActivity {

    private LinearLayout mBackL;
    /**
     * Placeholder under the translucent status bar; boolVersion sizes or hides it.
     */
    private TextView mStatusBar;
    private TextView mAccountT;
    private TextView mAboutT;

    @Override
    public void widgetClick(View v) {
        // Account and about open new screens on top, so pressing back there returns here; only the
        // back button finishes this screen.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.setting_account_tv:
                startActivity(new Intent(this, AccountActivity.class));
                break;
            case R.id.setting_about_tv:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mAccountT = $(R.id.setting_account_tv);
        mAboutT = $(R.id.setting_about_tv);
        boolVersion();

        // All three views use this activity as their listener, so BaseActivity.onClick forwards
        // their clicks to widgetClick.
        mBackL.setOnClickListener(this);
        mAccountT.setOnClickListener(this);
        mAboutT.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    public void boolVersion() {
        // From KitKat the status bar is translucent and the placeholder takes its height so the
        // header is not covered; earlier versions hide the placeholder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }
}
