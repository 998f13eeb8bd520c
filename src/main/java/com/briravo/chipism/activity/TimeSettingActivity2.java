/*
 * Duration picker built on TimeSettingActivity: initWheels fills year, month and day-count wheels,
 * and putTime reports their indexes as counts.
 */
package com.briravo.chipism.activity;

import android.content.Intent;

import com.briravo.chipism.R;
import com.briravo.chipism.timepicker.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权时长选择：几年、几个月、几天。
 * 返回 now（不限时长）、cancel（取消），否则 year、month、day 的个数（"0" 为无）。
 * 按钮与返回同 TimeSettingActivity，只是滚轮和返回的时间不同。
 */
public class TimeSettingActivity2 extends TimeSettingActivity {

    private WheelView mYearWv;
    private WheelView mMonthWv;

    @Override
    public int bindLayout() {
        return R.layout.activity_time_setting2;
    }

    @Override
    void initWheels() {
        mYearWv = $(R.id.time_setting_year_wv);
        mMonthWv = $(R.id.time_setting_month_wv);
        initWheel(mYearWv, 6, "年");
        initWheel(mMonthWv, 12, "个月");
        initWheel(mDayWv, 31, "天");
    }

    @Override
    void putTime(Intent intent, boolean chosen) {
        // Writes the counts whatever chosen is, so now and cancel results carry them too. Example:
        // year item 2 gives year "2".
        intent.putExtra("year", mYearWv.getCurrentItem() + "");
        intent.putExtra("month", mMonthWv.getCurrentItem() + "");
        intent.putExtra("day", mDayWv.getCurrentItem() + "");
    }

    /**
     * 第 i 项为 i 个单位，从 0 起
     */
    private void initWheel(WheelView wheel, int count, String unit) {
        // Example: count 6 with unit 年 gives 0年 through 5年, so item i means i units.
        List<String> items = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            items.add(i + unit);
        }
        initWheel(this, wheel, items, 0);
    }
}
