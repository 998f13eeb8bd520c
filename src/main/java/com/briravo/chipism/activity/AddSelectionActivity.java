/*
 * Shows a menu over a blurred copy of the main screen with three choices: add a scene, add a
 * group, or cancel. Each add choice blurs MainActivity.mainActivity again. When the blur
 * completes, it opens the matching list screen without animation and closes this one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

public class AddSelectionActivity extends BaseActivity {
	private Button mAddEnvB;
	private Button mAddGroupB;
	private Button mCancelB;
	private TextView tv_statusBar_mian;
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.add_env_btn:
			// The next screen is started only inside the blur callback, so this activity stays
			// open until the blur has finished.
			BlurBehind.getInstance().execute(MainActivity.mainActivity,new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent intent = new Intent(AddSelectionActivity.this, SceneListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
				}
			});
			break;
		case R.id.add_group_btn:
			BlurBehind.getInstance().execute(MainActivity.mainActivity,new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent intent = new Intent(AddSelectionActivity.this, GroupListActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					finish();
				}
			});
			break;
		default:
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
		return R.layout.activity_add_selection;
	}

	@Override
	public void initView(View view) {
		// Sets this activity's background through BlurBehind before its views are looked up.
		BlurBehind.getInstance().setBackground(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mAddEnvB = $(R.id.add_env_btn);
		mAddGroupB = $(R.id.add_group_btn);
		mCancelB = $(R.id.cancel_btn);
		
		boolVersion();
		
		mCancelB.setOnClickListener(this);
		mAddEnvB.setOnClickListener(this);
		mAddGroupB.setOnClickListener(this);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

			/**
			 * From KitKat on, the status bar is made translucent and the placeholder view is sized
			 * to the status bar height. Older versions hide the placeholder instead.
			 */
			public void boolVersion() {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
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
