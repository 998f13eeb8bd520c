/*
 * Dialog-like screen for picking a day within the next 30 and an hour of the day, over a blurred
 * background. initView finds the views and calls initWheels, which fills the day and hour wheels.
 * The three buttons and the back key all go through back, which puts the now and cancel flags in
 * the result and, only for OK, adds the chosen date through putTime. Subclasses swap the wheels by
 * overriding initWheels and putTime.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.timepicker.AbstractWheelTextAdapter;
import com.briravo.chipism.timepicker.OnWheelChangedListener;
import com.briravo.chipism.timepicker.WheelView;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 安装时间选择：今天起 30 天中的一天和一个整点。
 * 返回 now（立即安装）、cancel（取消），否则 year、month、day、hour。
 */
public class TimeSettingActivity extends BaseActivity {

    /**
     * Number of selectable days with today included, so the last one is today plus 29.
     */
    private static final int DAYS = 30;

    private TextView tv_statusBar_mian;
    /**
     * Package-private so TimeSettingActivity2 can reuse it as its day-count wheel.
     */
    WheelView mDayWv;
    /**
     * Set in initWheels rather than initView; only putTime reads it.
     */
    private WheelView mHourWv;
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

    /**
     * The result is always RESULT_OK, even for cancel, so callers must check the flags. Example:
     * OK gives now=false and cancel=false plus the time extras.
     */
    private void back(boolean now, boolean cancel) {
        Intent intent = new Intent();
        intent.putExtra("now", now);
        intent.putExtra("cancel", cancel);
        putTime(intent, !now && !cancel);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 把滚轮选中的时间放进返回的 Intent（chosen：按了确定）
     */
    void putTime(Intent intent, boolean chosen) {
        // Day item i is today plus i days, the same sequence initWheels labels. Example: on the
        // 30th of a 31-day month, item 3 gives the 2nd of the next month, and month is Calendar's
        // zero-based month plus 1. Hour item i is hour i, because item i reads "i时". All values
        // are sent as strings.
        if (chosen) {
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, mDayWv.getCurrentItem());
            intent.putExtra("year", day.get(Calendar.YEAR) + "");
            intent.putExtra("month", (day.get(Calendar.MONTH) + 1) + "");
            intent.putExtra("day", day.get(Calendar.DAY_OF_MONTH) + "");
            intent.putExtra("hour", mHourWv.getCurrentItem() + "");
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
        return R.layout.activity_time_setting;
    }

    @Override
    public void initView(View view) {
        BlurBehind.getInstance().setBackground(this); //高斯模糊背景工具类
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        mDayWv = $(R.id.time_setting_day_wv);
        mNowB = $(R.id.time_setting_now_btn);
        mCancelB = $(R.id.time_setting_cancel_btn);
        mOkB = $(R.id.time_setting_ok_btn);
        boolVersion();
        // Runs after mDayWv is found, because both this version and the subclass's version fill
        // that wheel.
        initWheels();

        mNowB.setOnClickListener(this);
        mCancelB.setOnClickListener(this);
        mOkB.setOnClickListener(this);
    }

    /**
     * 日期、整点两个滚轮
     */
    void initWheels() {
        mHourWv = $(R.id.time_setting_hour_wv);
        List<String> days = new ArrayList<String>();
        Calendar c = Calendar.getInstance();
        // The default hour is the next full hour, capped at 23: at 23:40, 23+1=24 becomes 23; at
        // 9:15 it is 10.
        int hour = Math.min(c.get(Calendar.HOUR_OF_DAY) + 1, 23);
        // c moves forward one day per label, so label i names today plus i days, which matches the
        // arithmetic in putTime.
        for (int i = 0; i < DAYS; i++) {
            days.add((c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日");
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        List<String> hours = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            hours.add(i + "时");
        }
        initWheel(this, mDayWv, days, 0);
        initWheel(this, mHourWv, hours, hour);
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

    /**
     * 滚轮显示 items，选中第 current 项
     */
    static void initWheel(Context context, WheelView wheel, List<String> items, int current) {
        // Shows five rows. The adapter also listens for changes so it can recolor rows, and
        // onChanged is called once by hand so the starting selection is colored before any scroll.
        TextAdapter adapter = new TextAdapter(context, items);
        wheel.setVisibleItems(5);
        wheel.setViewAdapter(adapter);
        wheel.setCurrentItem(current);
        wheel.addChangingListener(adapter);
        adapter.onChanged(wheel, 0, current);
    }

    /**
     * 滚轮文字适配器：选中项黑色，其余灰色
     */
    private static class TextAdapter extends AbstractWheelTextAdapter implements OnWheelChangedListener {
        private List<String> list;

        TextAdapter(Context context, List<String> list) {
            super(context, R.layout.item_birth_year, 0, -1, 18, 18, 1);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Recolors every view getTestViews returns: a row is black when its text equals the
            // label at newValue, and gray otherwise.
            for (View view : getTestViews()) {
                TextView textView = (TextView) view;
                boolean selected = list.get(newValue).equals(textView.getText().toString());
                textView.setTextColor(selected ? Color.BLACK : Color.parseColor("#777777"));
            }
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return list.get(index);
        }
    }
}
