/*
 * Shows an agreement page whose tick row must be on before the user can move to
 * FreeDeviceListActivity. The confirm flag holds the tick state: clicks on confirm_l flip it and
 * swap the image, and the next button checks it, either opening the device list and closing this
 * page or showing a toast asking the user to confirm first. boolVersion sizes the status bar
 * placeholder.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * 遥控器连接协议页面
 *
 */
public class ConfirmActivity extends BaseActivity {
	private LinearLayout 			mBackL;
	private TextView 				mContentTv;
	private TextView				tv_statusBar_mian;
	private Button 					mNextB;
	private LinearLayout 			mConfirmL;
	private ImageView 				mConfirmImg;
	
	/**
	 * Starts false, so the next button is refused until the row has been clicked once.
	 */
	private boolean confirm = false;

	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_confirm;
	}

	@Override
	public void initView(final View view) {
		
		mContentTv = $(R.id.content_tv);
		
		mBackL = $(R.id.back_layout);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mNextB = $(R.id.nextstep);
		mNextB.setVisibility(View.VISIBLE);
		mConfirmL = $(R.id.confirm_l);
		mConfirmImg = $(R.id.confirm_img);
		
		boolVersion();
		mBackL.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		mConfirmL.setOnClickListener(this);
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
		case R.id.confirm_l:
			// The image is chosen from the state before the flip: false to true shows btn041, true
			// to false shows btn042.
			if (confirm) {
				mConfirmImg.setImageResource(R.drawable.btn042);
			}else {
				mConfirmImg.setImageResource(R.drawable.btn041);
			}
			confirm = !confirm;
			break;
		case R.id.nextstep:
			if (confirm) {
				Intent intent = new Intent(ConfirmActivity.this, FreeDeviceListActivity.class);
				startActivity(intent);
				// Finishing removes this page from the back stack, so going back from the device
				// list does not return here.
				finish();
			}else {
				ToastShow.Show(getApplicationContext(), getString(R.string.confirm_first));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void doBusiness(Context mContext) {
		
	}
	
	/**
	 * On KitKat and later makes the status bar translucent and sizes the placeholder to its
	 * height; older versions hide the placeholder.
	 */
	public void boolVersion(){
		
		//Android4.4以上
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			
			Window window = getWindow();
			
			//透明状态栏
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 =(RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		}else{
			
			tv_statusBar_mian.setVisibility(View.GONE);
		}
		
	}
}
