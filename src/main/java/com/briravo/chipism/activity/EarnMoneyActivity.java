/*
 * Shows a QR code built from a download link that carries the stored user name and token as query
 * parameters. The code is drawn once during view setup and again when the installer button is
 * pressed; the user button only shows a toast.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.qrcode.EncodingUtils;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

public class EarnMoneyActivity extends BaseActivity{
	
	private TextView tv_statusBar_mian;
	private LinearLayout mBackL;
	
	private Button mToUserB;
	private Button mToEngB;
	
	private ImageView mQrcodeImg;
	/**
	 * Holds the latest generated QR image, replaced on each regeneration.
	 */
	private Bitmap qrcodeBitmap;
	
	private String phone;
	private String content;//要分享的内容
 	
	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_earn_money;
	}

	@Override
	public void initView(final View view) {
		BlurBehind.getInstance().setBackground(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mToUserB = $(R.id.to_user_btn);
		mToEngB = $(R.id.to_eng_btn);
		mQrcodeImg = $(R.id.qrcode_img);
		
		boolVersion();
		mBackL.setOnClickListener(this);
		mToUserB.setOnClickListener(this);
		mToEngB.setOnClickListener(this);
		
		// Both stored values default to an empty string, so the link is still built when they are
		// missing, just with empty parameters.
		phone = (String) SPUtils.get(getApplicationContext(), "user_name",
				"");
		content = "http://downloads.example/apk/app.apk?handleType=3&userType=1"+ "&phone=" + phone+ "&token="+ SPUtils.get(getApplicationContext(), "token", "");
		qrcodeBitmap = showCaptrue(content);
		mQrcodeImg.setImageBitmap(qrcodeBitmap);
	}

	@Override
	public void setListener() {
	
	}

	@Override
	public void doBusiness(Context mContext) {
	
	}
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.to_user_btn://分享给使用者
			ToastShow.Show(getApplicationContext(),"公测阶段，功能尚未开放");
			break;
		case R.id.to_eng_btn://分享给安装者
			// Re-encodes the content string built in initView, so the shown image stays the same
			// unless that field is reassigned.
			qrcodeBitmap = showCaptrue(content);
			mQrcodeImg.setImageBitmap(qrcodeBitmap);
			break;
		default:
			break;
		}
	}
	
	/**
	 * On KitKat and later, makes the status bar translucent and stretches the placeholder to its
	 * height; older versions hide the placeholder. The parent must be a RelativeLayout for the
	 * cast.
	 */
	public void boolVersion(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = BarUtils.getStatusBarHeight(this);
			android.widget.RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			layoutParams1.height = statusBarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		}else{
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	
	}
	
	 /**
	  * Encodes the text as a 460 by 460 bitmap through EncodingUtils, passing along the launcher
	  * icon decoded from resources, which is decoded again on each call.
	  */
	 private Bitmap showCaptrue(String content) {
         return EncodingUtils.createQRCode(content, 460, 460,BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
	 }

}
