/*
 * Shows a screen with two ways to add something. The back area closes it, and the two buttons open
 * PairWlanActivity or WlanSelectionActivity, passing along the "entry" extra this screen was
 * started with. initView finds the views and makes this activity the click listener, so
 * widgetClick receives the taps. It then reads entry and sizes the status-bar spacer in
 * boolVersion. A static field exposes the live instance until that instance is destroyed.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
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

public class AddTypeSelectionActivity extends BaseActivity {
	private LinearLayout mBackL;
	private Button mWlanBtn, mDeviceBtn;
	private TextView mTitleT;
	private TextView tv_statusBar_mian;
	/**
	 * Read from the launching intent's "entry" extra, which is 0 when absent, and passed unchanged
	 * to whichever screen is opened next.
	 */
	private int entry;
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.wlan_btn:
			Intent intent1 = new Intent(AddTypeSelectionActivity.this,
					PairWlanActivity.class);
			intent1.putExtra("entry", entry);
			startActivity(intent1);
			break;
		case R.id.device_btn:
			Intent intent2 = new Intent(AddTypeSelectionActivity.this,
					WlanSelectionActivity.class);
			intent2.putExtra("entry", entry);
			startActivity(intent2);
			break;
		default:
			break;
		}

	}

	/**
	 * Holds the most recently initialised instance. onDestroy clears it only while it still points
	 * at the instance being destroyed, so a newer instance stays reachable.
	 */
	public static AddTypeSelectionActivity addTypeSelectionActivity;

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_add_type_selection;
	}

	@Override
	public void initView(View view) {
		addTypeSelectionActivity = this;
		mBackL = $(R.id.back_layout);
		mWlanBtn = $(R.id.wlan_btn);
		mDeviceBtn = $(R.id.device_btn);
		mTitleT = $(R.id.title_tv);
		mTitleT.setVisibility(View.GONE);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		// 设置监听
		mBackL.setOnClickListener(this);
		mWlanBtn.setOnClickListener(this);
		mDeviceBtn.setOnClickListener(this);

		entry = getIntent().getIntExtra("entry", 0);
		
		boolVersion();
	}
	/**
	 * From KitKat on, the status bar is made translucent, so content would draw under it. The
	 * spacer view therefore takes the bar's height to push the layout down. Older versions hide
	 * the spacer. The cast requires the spacer's parent to be a RelativeLayout.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			//透明状态栏
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//收集statusBarHeight
			int statusBarHeight = BarUtils.getStatusBarHeight(AddTypeSelectionActivity.this);
			RelativeLayout.LayoutParams mLayoutParams= (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			mLayoutParams.height = statusBarHeight;
			tv_statusBar_mian.setLayoutParams(mLayoutParams);

			tv_statusBar_mian.setVisibility(View.VISIBLE);

		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}
	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (addTypeSelectionActivity == this) {
			addTypeSelectionActivity = null;
		}
	}

}
