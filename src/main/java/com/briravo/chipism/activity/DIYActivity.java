/*
 * Lets the user choose a remote type for a custom remote, then continue to the matching editor.
 * Clicking type_tv opens a dialog of ten type buttons. Each button copies its label into the type
 * and mode fields, stores a numeric code in type and closes the dialog. The next button passes
 * that code on: code 2 goes to DIYAirRemoteActivity and every other code to DIYActivity1.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 *DIY选择界面 
 *
 */
public class DIYActivity extends BaseActivity{
	/**
	 * Holds the most recently created instance; assigned in initView.
	 */
	public static DIYActivity 		diyActivity;
	
	private TextView				mTitleTv;
	private TextView				mStatusBar;
	private LinearLayout 			mBackL;
	private TextView 				mTypeT;
	private TextView 				mModeT;
	private Button 					mNextB;
	
	private Button 					mTypeB1;
	private Button 					mTypeB2;
	private Button 					mTypeB3;
	private Button 					mTypeB4;
	private Button 					mTypeB5;
	private Button 					mTypeB6;
	private Button 					mTypeB7;
	private Button 					mTypeB8;
	private Button 					mTypeB9;
	private Button 					mTypeB10;
	
	/**
	 * Defaults to 1, so pressing next before choosing a type opens DIYActivity1 with type 1.
	 */
	private int type = 1;
	/**
	 * Created on each type_tv click; the type button cases dismiss it, and those buttons exist
	 * only inside this dialog.
	 */
	private Dialog dialog;
	
	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_diy;
	}

	@Override
	public void initView(final View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar		= $(R.id.tv_statusBar_mian);
		mTitleTv 		= $(R.id.title_tv);
		mTitleTv.setText("DIY");
		mTypeT 			= $(R.id.type_tv);
		mModeT 			= $(R.id.mode_tv);
		mNextB 			= $(R.id.nextstep1);
		
		diyActivity = this;
		
		boolVersion();
		mBackL.setOnClickListener(this);
		mTypeT.setOnClickListener(this);
		mModeT.setOnClickListener(this);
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
		case R.id.type_tv:
			// A new dialog and new button references are created on every click, so the mTypeB
			// fields always refer to the latest dialog's buttons.
			dialog = new Dialog(this,R.style.MyDialogStyle);
			dialog.setContentView(R.layout.dialog_type_selection);
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.CENTER);
			// Stretches the centered dialog to the full screen width.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			dialogWindow.setAttributes(lp);

			mTypeB1 =  dialog.findViewById(R.id.type_btn1);
			mTypeB2 =  dialog.findViewById(R.id.type_btn2);
			mTypeB3 =  dialog.findViewById(R.id.type_btn3);
			mTypeB4 =  dialog.findViewById(R.id.type_btn4);
			mTypeB5 =  dialog.findViewById(R.id.type_btn5);
			mTypeB6 =  dialog.findViewById(R.id.type_btn6);
			mTypeB7 =  dialog.findViewById(R.id.type_btn7);
			mTypeB8 =  dialog.findViewById(R.id.type_btn8);
			mTypeB9 =  dialog.findViewById(R.id.type_btn9);
			mTypeB10 =  dialog.findViewById(R.id.type_btn10);

			// The dialog buttons report to this activity, so their clicks come back through this
			// same switch.
			mTypeB1.setOnClickListener(this);
			mTypeB2.setOnClickListener(this);
			mTypeB3.setOnClickListener(this);
			mTypeB4.setOnClickListener(this);
			mTypeB5.setOnClickListener(this);
			mTypeB6.setOnClickListener(this);
			mTypeB7.setOnClickListener(this);
			mTypeB8.setOnClickListener(this);
			mTypeB9.setOnClickListener(this);
			mTypeB10.setOnClickListener(this);
			
			dialog.show();
			break;
		case R.id.mode_tv:
			ToastShow.Show(getApplicationContext(), "尚无更多模版");
			break;
		case R.id.nextstep1:
			// Code 2 has its own editor; every other code, including the default 1, uses
			// DIYActivity1.
			if (type != 2) {
				Intent intent = new Intent(DIYActivity.this, DIYActivity1.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}else {
				Intent intent = new Intent(DIYActivity.this, DIYAirRemoteActivity.class);
				intent.putExtra("type", type);
				startActivity(intent);
			}
			break;
		case R.id.type_btn1:
			mTypeT.setText(mTypeB1.getText());
			type = 1;
			// The mode text is the button label followed by the remote_mode1 string.
			mModeT.setText(mTypeB1.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		case R.id.type_btn2:
			mTypeT.setText(mTypeB2.getText());
			type = 2;
			mModeT.setText(mTypeB2.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		case R.id.type_btn3:
			mTypeT.setText(mTypeB3.getText());
			type = 3;
			mModeT.setText(mTypeB3.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		case R.id.type_btn6:
			
			mTypeT.setText(mTypeB6.getText());
			type = 6;
			mModeT.setText(mTypeB6.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
			
		// Button numbers differ from the stored codes: button 4 stores 9, 7 stores 4, 8 stores 26,
		// 9 stores 7 and 10 stores 8, while buttons 1, 2, 3, 5 and 6 store their own number.
		case R.id.type_btn4:
			mTypeT.setText(mTypeB4.getText());
			type = 9;
			mModeT.setText(mTypeB4.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		case R.id.type_btn7:
			mTypeT.setText(mTypeB7.getText());
			type = 4;
			mModeT.setText(mTypeB7.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		case R.id.type_btn8:
			mTypeT.setText(mTypeB8.getText());
			type = 26;
			mModeT.setText(mTypeB8.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
			
		case R.id.type_btn5:
			mTypeT.setText(mTypeB5.getText());
			type = 5;
			mModeT.setText(mTypeB5.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
			
		case R.id.type_btn9:
			mTypeT.setText(mTypeB9.getText());
			type = 7;
			mModeT.setText(mTypeB9.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		case R.id.type_btn10:
			mTypeT.setText(mTypeB10.getText());
			type = 8;
			mModeT.setText(mTypeB10.getText()+getString(R.string.remote_mode1));
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void doBusiness(Context mContext) {
		
	}
	
	/**
	 * On KitKat and later makes the status bar translucent and sizes the placeholder to the status
	 * bar height; older versions hide the placeholder.
	 */
	public void boolVersion(){
		
		//Android4.4以上
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			
			Window window = getWindow();
			
			//透明状态栏
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 =(RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);

		}else{

			mStatusBar.setVisibility(View.GONE);
		}

	}
}
