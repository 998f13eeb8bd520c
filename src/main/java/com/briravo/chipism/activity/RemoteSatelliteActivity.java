/*
 * Shows a set-top box remote screen with a fixed title and a status bar placeholder sized by
 * boolVersion. Every button is registered with widgetClick, but only power and back are handled
 * there. Power just swaps its icon and flips a local flag, without sending any command or saving
 * state; the other buttons have no case in the switch.
 */
package com.briravo.chipism.activity;

import android.content.Context;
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

/**
 * 机顶盒遥控页面
 */
public class RemoteSatelliteActivity extends BaseActivity {

	private Button mUpB;
	private Button mDownB;
	private Button mLeftB;
	private Button mRightB;
	private Button mMoreB;
	private Button mHomeB;
	private Button mOkB;
	private Button mSounddownB;
	private Button mSoundupB;
	private Button mMenuB;
	private Button mSettingB;
	private Button mReturnB;
	private Button mPowerB;
	private Button mVoiceB;

	/**
	 * Starts false with no saved state loaded, so the first press shows the kaiguan12x icon.
	 */
	private boolean power = false;

	private LinearLayout mBackL;//返回
	private TextView mStatusBar;//头部占位view
	private TextView mTitleTv;//标题

	@Override
	public void widgetClick(View v) {
		// Only the power button and the back layout have cases, so clicks on the other registered
		// buttons fall through the switch with no effect here.
		switch (v.getId()) {
			case R.id.power_b:
				if (power) {
					mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				} else {
					mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				}
				power = !power;
				break;
			case R.id.back_layout:
				finish();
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
		return R.layout.activity_satellite;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mTitleTv.setText("机顶盒");
		// This must come after mStatusBar is looked up at the start of initView, because boolVersion
		// resizes or hides it.
		boolVersion();
		mPowerB = $(R.id.power_b);
		mVoiceB = $(R.id.voice_btn);
		mSettingB = $(R.id.setting_btn);
		mHomeB = $(R.id.home_btn);
		mMenuB = $(R.id.menu_btn);
		mUpB = $(R.id.up_btn);
		mDownB = $(R.id.down_btn);
		mLeftB = $(R.id.left_btn);
		mRightB = $(R.id.right_btn);
		mSounddownB = $(R.id.sound_down_btn);
		mSoundupB = $(R.id.sound_up_btn);
		mOkB = $(R.id.ok_btn);
		mReturnB = $(R.id.return_btn);
		// This field is bound to the view with id mode_btn.
		mMoreB = $(R.id.mode_btn);
		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mVoiceB.setOnClickListener(this);
		mSettingB.setOnClickListener(this);
		mHomeB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		mUpB.setOnClickListener(this);
		mDownB.setOnClickListener(this);
		mLeftB.setOnClickListener(this);
		mRightB.setOnClickListener(this);
		mSounddownB.setOnClickListener(this);
		mSoundupB.setOnClickListener(this);
		mOkB.setOnClickListener(this);
		mReturnB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	/**
	 * On KitKat and later, it turns on a translucent status bar and sizes the placeholder to the
	 * status bar height; the cast requires mStatusBar's parent to be a RelativeLayout. Below
	 * KitKat, the placeholder is hidden.
	 */
	public void boolVersion() {
		// 判断当前版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			//更改view的高度 为statusbar的高度 实现站位
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}
}
