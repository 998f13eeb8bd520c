/*
 * Shows a chooser for the kind of smart device to add during setup. initView binds the views and
 * click listeners, then calls boolVersion to fit the status-bar spacer. widgetClick sends switch,
 * socket and light to SearchDeviceActivity1 with an integer "type" extra and lock to
 * AddLockActivity. Back explicitly reopens FirstSetupActivity1, and the remote button only shows a
 * toast.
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
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * 智能设备类型选择
 */

public class AddDeviceTypeSelectionActivity1 extends BaseActivity {
	
	private LinearLayout mBackL;
	private TextView mTitleT;
	private Button mSwitchB;
	private Button mSocketB;
	private Button mLightB;
	private TextView tv_statusBar_mian;
	private Button mLockB;
	private Button mRemoteB;
	
	@Override
	public void initParms(Bundle parms) {
	}
	
	@Override
	public View bindView() {
		return null;
	}
	
	@Override
	public int bindLayout() {
		return R.layout.activity_add_device_type_selection1;
	}
	
	@Override
	public void initView(final View view) {
		mBackL=$(R.id.back_layout);
		mTitleT=$(R.id.title_tv);
		mTitleT.setVisibility(View.GONE);
		mSwitchB=$(R.id.switch_btn);
		mSocketB=$(R.id.socket_btn);
		mLightB=$(R.id.light_btn);
		mLockB=$(R.id.lock_btn);
		mRemoteB=$(R.id.remote_btn);
		tv_statusBar_mian=$(R.id.tv_statusBar_mian);
		
		
		mBackL.setOnClickListener(this);
		mSwitchB.setOnClickListener(this);
		mSocketB.setOnClickListener(this);
		mLightB.setOnClickListener(this);
		mLockB.setOnClickListener(this);
		mRemoteB.setOnClickListener(this);
		
		// Runs last, after tv_statusBar_mian is bound, because boolVersion reads and resizes it.
		boolVersion();
	}
	
	public void boolVersion(){
		//设置沉浸式，兼容4.4
		 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			 // The translucent status flag makes content draw under the status bar, so the spacer
			 // below takes the bar's height to push content down.
			 Window window = getWindow(); window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			// Assumes the spacer sits directly in a RelativeLayout; any other parent makes this
			// cast throw.
			android.widget.RelativeLayout.LayoutParams layoutParams =(android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams(); //取控件当前的布局参数
			layoutParams.height=statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams); //使设置好的布局参数应用到控件
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		}else {
			// Before KitKat the status bar reserves its own space, so the spacer is not shown.
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()){
			case R.id.back_layout:
				// Starts FirstSetupActivity1 and then finishes, so Back always lands on that
				// screen, whichever screen opened this one.
				Intent it3=new Intent(getApplicationContext(), FirstSetupActivity1.class);
				startActivity(it3);
				finish();
				break;
			case R.id.switch_btn://智能开关
				// Every device case finishes this chooser after starting the next screen. For
				// example, a socket press sends type 11 and a light press sends 12 to
				// SearchDeviceActivity1.
				Intent it=new Intent(getApplicationContext(), SearchDeviceActivity1.class);
				it.putExtra("type",24);
				startActivity(it);
				finish();
				break;
			case R.id.socket_btn://智能插座
				Intent it1=new Intent(getApplicationContext(),SearchDeviceActivity1.class);
				it1.putExtra("type",11);
				startActivity(it1);
				finish();
				break;
			case R.id.light_btn://智能灯
				Intent it2=new Intent(getApplicationContext(),SearchDeviceActivity1.class);
				it2.putExtra("type",12);
				startActivity(it2);
				finish();
				break;
			case R.id.lock_btn://智能锁
				Intent it5=new Intent(getApplicationContext(),AddLockActivity.class);
				it5.putExtra("type",25);
				startActivity(it5);
				finish();
				break;
			case R.id.remote_btn://遥控器
				// Starts nothing and does not finish, so the user stays on this chooser.
				ToastShow.Show(getApplicationContext(),"尚待完善");
				break;
		}
	}
	
	@Override
	public void setListener() {
	}
	@Override
	public void doBusiness(Context mContext) {
	}
}
