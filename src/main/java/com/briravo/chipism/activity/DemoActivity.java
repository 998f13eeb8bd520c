/*
 * Placeholder screen that only inflates activity_demo; every template hook is empty, so there are
 * no clicks, views or data to set up.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.briravo.chipism.R;

/**
 * 演示（登录页的"演示"尚未开放，只有标题）
 */
public class DemoActivity extends BaseActivity {

    @Override
    public void widgetClick(View v) {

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
        return R.layout.activity_demo;
    }

    @Override
    public void initView(View view) {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
}
