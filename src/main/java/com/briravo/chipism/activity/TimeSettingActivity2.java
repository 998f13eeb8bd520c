package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.timepicker.WheelView;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权时长选择：几年、几个月、几天。
 * 返回 now（不限时长）、cancel（取消），否则 year、month、day 的个数（"0" 为无）。
 */
public class TimeSettingActivity2 extends BaseActivity {

    private TextView tv_statusBar_mian;
    private WheelView mYearWv;
    private WheelView mMonthWv;
    private WheelView mDayWv;
    private Button mNowB;
    private Button mCancelB;
    private Button mOkB;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.time_setting_now_btn:
                back(true, false);
                break;
            case R.id.time_setting_cancel_btn:
                back(false, true);
                break;
            case R.id.time_setting_ok_btn:
                back(false, false);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 调用方总是读取返回的 Intent，返回键也要带上 cancel
        back(false, true);
    }

    private void back(boolean now, boolean cancel) {
        Intent intent = new Intent();
        intent.putExtra("now", now);
        intent.putExtra("cancel", cancel);
        intent.putExtra("year", mYearWv.getCurrentItem() + "");
        intent.putExtra("month", mMonthWv.getCurrentItem() + "");
        intent.putExtra("day", mDayWv.getCurrentItem() + "");
        setResult(RESULT_OK, intent);
        finish();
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
        return R.layout.activity_time_setting2;
    }

    @Override
    public void initView(View view) {
        BlurBehind.getInstance().setBackground(this); //高斯模糊背景工具类
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        mYearWv = $(R.id.time_setting_year_wv);
        mMonthWv = $(R.id.time_setting_month_wv);
        mDayWv = $(R.id.time_setting_day_wv);
        mNowB = $(R.id.time_setting_now_btn);
        mCancelB = $(R.id.time_setting_cancel_btn);
        mOkB = $(R.id.time_setting_ok_btn);
        boolVersion();

        initWheel(mYearWv, 6, "年");
        initWheel(mMonthWv, 12, "个月");
        initWheel(mDayWv, 31, "天");

        mNowB.setOnClickListener(this);
        mCancelB.setOnClickListener(this);
        mOkB.setOnClickListener(this);
    }

    /**
     * 第 i 项为 i 个单位，从 0 起
     */
    private void initWheel(WheelView wheel, int count, String unit) {
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            items.add(i + unit);
        }
        TimeSettingActivity.initWheel(this, wheel, items, 0);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
}
