/*
 * Lets the user pick radio-frequency devices and wireless nodes from two lists, as the step after
 * scene selection in a sharing flow. Both lists come from DeviceManager, and each row tap flips
 * that Device's selected flag and redraws its list. On next, the selected items from both lists
 * are stored in ShareManager and the screen blurs MainActivity before opening
 * AuthorConfirmActivity. The only exception is when neither scenes nor devices were chosen, which
 * shows a toast instead.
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
import com.briravo.chipism.adapter.DeviceSelectionAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.ShareManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceAuthorActivity extends BaseActivity{
	
	private TextView tv_statusBar_mian;
	private LinearLayout mBackL;
	private Button mNextB;
	
	private ListView mDeviceL;
	private ListView mWlanL;
	
	private List<Device> mDevices = new ArrayList<Device>();//射频设备
	private List<Device> mWlans = new ArrayList<Device>();//无线节点
	
	private DeviceSelectionAdapter mAdapter1;
	private DeviceSelectionAdapter mAdapter2;
	
	/**
	 * Rebuilt on each press of next, so it holds only what is selected at that moment, with
	 * devices first and wireless nodes after.
	 */
	private List<Device> mSelects = new ArrayList<Device>();
	
	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_device_author;
	}

	@Override
	public void initView(final View view) {
		// Applies BlurBehind's background to this window, pairing with the execute call made
		// before this screen was opened.
		BlurBehind.getInstance().setBackground(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mNextB = $(R.id.nextstep);
		mNextB.setVisibility(View.VISIBLE);
		mDeviceL = $(R.id.device_lv);
		mWlanL = $(R.id.wlan_lv);
		
		// tv_statusBar_mian must already be found here, because boolVersion either resizes or
		// hides it.
		boolVersion();
		mBackL.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		
		// The listener reads mDevices and mAdapter1 when a row is tapped, so it works on the list
		// and adapter that initData assigns below, not the empty list the field started with.
		mDeviceL.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				mDevices.get(position).setSelected(!mDevices.get(position).isSelected());
				mAdapter1.notifyDataSetChanged();
			}
		});
		
		mWlanL.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,int position, long id) {
				mWlans.get(position).setSelected(!mWlans.get(position).isSelected());
				mAdapter2.notifyDataSetChanged();
			}
		});
		
		initData();
	}

	private void initData() {
		// Replaces the initial empty lists with DeviceManager's lists, so the adapters, the click
		// listeners and widgetClick all act on these list objects and set selection flags on the
		// Device objects they hold.
		mDevices = DeviceManager.getInstance().getRFDevice();
		mWlans = DeviceManager.getInstance().getWlans();
		mAdapter1 = new DeviceSelectionAdapter(getApplicationContext(),mDevices);
		mAdapter2 = new DeviceSelectionAdapter(getApplicationContext(),mWlans);
		mDeviceL.setAdapter(mAdapter1);
		mWlanL.setAdapter(mAdapter2);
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
			mSelects = new ArrayList<Device>();
			for (int i = 0; i < mDevices.size(); i++) {
				if (mDevices.get(i).isSelected()) {
					mSelects.add(mDevices.get(i));
					Log.i("wmy","已选择"+ mDevices.get(i).getDeviceName());
				}
			}
			for (int i = 0; i < mWlans.size(); i++) {
				if (mWlans.get(i).isSelected()) {
					mSelects.add(mWlans.get(i));
					Log.i("wmy","已选择"+ mWlans.get(i).getDeviceName());
				}
			}
			List<Scene> scenes = ShareManager.getInstance().getmScenes();
			// Scenes come from ShareManager, which EnvAuthorActivity fills before opening this
			// screen. Moving on is refused only when both are empty. For example, two scenes with
			// no devices passes and stores an empty device list.
			if (scenes.size() == 0 && mSelects.size() == 0) {
				ToastShow.Show(getApplicationContext(),
						getString(R.string.share_no_scene_device));
			} else {
				ShareManager.getInstance().setmDevices(mSelects);
				// The next screen starts only after the blur of MainActivity completes, and this
				// one finishes then, so going back from the confirm screen does not return here.
				BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
					@Override
					public void onBlurComplete() {
						Intent intent = new Intent(DeviceAuthorActivity.this, AuthorConfirmActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						finish();
					}
				});
			}

			break;
		default:
			break;
		}
	}
	
	/**
	 * On KitKat and later, makes the status bar translucent and stretches the placeholder view to
	 * the status bar height so the layout below is not covered. On older versions it hides the
	 * placeholder. The cast requires the placeholder's parent to be a RelativeLayout.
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
