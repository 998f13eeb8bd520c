/*
 * Shows a static introduction screen with a back area and a next-step button. Next step opens
 * ConfirmActivity and finishes this screen, so going back from ConfirmActivity skips it. The back
 * area simply finishes it.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

public class IntroductionActivity extends BaseActivity {


    private LinearLayout mBackL;
    private Button mNextB;
    private TextView tv_statusBar_mian;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_introduction;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);

        tv_statusBar_mian = $(R.id.tv_statusBar_mian);

        mNextB = $(R.id.nextstep);
        mNextB.setVisibility(View.VISIBLE);
        // Runs after tv_statusBar_mian is found, because boolVersion resizes it.
        boolVersion();
        mBackL.setOnClickListener(this);
        mNextB.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.nextstep:
                Intent intent = new Intent(IntroductionActivity.this,ConfirmActivity.class);
                startActivity(intent);
                // Finishing after startActivity removes this screen from the back stack.
                finish();
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
    /**
     * From KitKat on, it makes the status bar translucent and sizes the placeholder to the status
     * bar height; otherwise it hides the placeholder. The cast requires a RelativeLayout parent.
     */
    public void boolVersion() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams1);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
}
