/*
 * First step of the sharing flow: lists the scenes from DeviceManager, lets the user toggle each
 * one, and on next stores the chosen scenes in ShareManager. It then blurs MainActivity and opens
 * DeviceAuthorActivity, which reads those scenes when deciding whether anything was chosen. The
 * select flags live on the Scene objects, so initData clears them before showing the list.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.SceneAdapter;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.ShareManager;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class EnvAuthorActivity extends BaseActivity{
	
	private TextView tv_statusBar_mian;
	private LinearLayout mBackL;
	private Button mNextB;
	
	private ListView mEnvL;
	
	private List<Scene> mScenes = new ArrayList<Scene>();//场景
	/**
	 * Cleared and refilled on each press of next, and the same list object is handed to
	 * ShareManager each time.
	 */
	private List<Scene> mSelects = new ArrayList<Scene>();
	
	private SceneAdapter mAdapter;
	
	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_env_author;
	}

	@Override
	public void initView(final View view) {
		BlurBehind.getInstance().setBackground(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mNextB = $(R.id.nextstep);
		mNextB.setVisibility(View.VISIBLE);
		mEnvL = $(R.id.env_lv);
		
		boolVersion();
		mBackL.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		
		// Reads mScenes and mAdapter when a row is tapped, so it uses what initData assigns below.
		mEnvL.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				mScenes.get(position).setSelect(!mScenes.get(position).isSelect());
				mAdapter.notifyDataSetChanged();
			}
		});
		
		initData();
	}

	private void initData() {
		mScenes = DeviceManager.getInstance().getScenes();
		// Clears every flag so the screen starts with nothing chosen; a scene left selected by an
		// earlier pass shows as unselected here.
		for (int i = 0; i < mScenes.size(); i++) {
			mScenes.get(i).setSelect(false);
		}
		mAdapter = new SceneAdapter(getApplicationContext(),mScenes);
		mEnvL.setAdapter(mAdapter);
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
		case R.id.nextstep:
			// With nothing selected, an empty list is still stored and the flow continues; the
			// device screen handles the case where scenes and devices are both empty.
			mSelects.clear();
			for (int i = 0; i < mScenes.size(); i++) {
				if (mScenes.get(i).isSelect()) {
					mSelects.add(mScenes.get(i));
					Log.i("wmy","添加场景"+ mScenes.get(i).getSceneName());
				}
			}
			ShareManager.getInstance().setmScenes(mSelects);
			// The device screen starts only after the blur of MainActivity completes, and this one
			// finishes then, so going back from there does not return here.
			BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent intent = new Intent(EnvAuthorActivity.this, DeviceAuthorActivity.class);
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
	
	/**
	 * On KitKat and later, makes the status bar translucent and sizes the placeholder to the
	 * status bar height; older versions hide it. The cast needs the placeholder's parent to be a
	 * RelativeLayout.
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
	
}
