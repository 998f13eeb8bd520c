/*
 * Lets the user pick scenes and devices to share, then hands the selection to the authorisation
 * step. initView binds two lists from DeviceManager's shareable scenes and devices, with every
 * selection flag reset, and tapping a row toggles that item's flag. Two tabs switch which list is
 * visible. On next, the selection is widened with every device of each chosen scene and the main
 * device of each chosen device, stored in ShareManager, and AuthorConfirmActivity opens once the
 * main screen is blurred.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.DeviceSelectionAdapter;
import com.briravo.chipism.adapter.SceneAdapter;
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

public class ShareEditActivity extends BaseActivity {

	private LinearLayout mBackL;
	private Button mNextB;
	private ListView mEnvL, mDeviceL;
	private TextView mEnvT, mDeviceT;
	private LinearLayout mDeviceLayout;
	private TextView tv_statusBar_mian;
	private SceneAdapter mAdapter;
	private DeviceSelectionAdapter mAdapter1;
	/**
	 * mScenes and mDevices are replaced in initData by DeviceManager's lists; mSelects and
	 * mDeviceSelects are rebuilt on each next press.
	 */
	private List<Scene> mScenes = new ArrayList<Scene>(), mSelects = new ArrayList<Scene>();
	private List<Device> mDevices = new ArrayList<Device>(), mWlans = new ArrayList<Device>(),
			mDeviceSelects = new ArrayList<Device>();

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// The tapped tab is disabled and outlined while the other is re-enabled and made
		// transparent, so only the tab for the hidden list can be tapped.
		case R.id.env_tv:
			mEnvL.setVisibility(View.VISIBLE);
			mDeviceLayout.setVisibility(View.GONE);
			mDeviceT.setEnabled(true);
			mEnvT.setEnabled(false);
			mEnvT.setBackgroundResource(R.drawable.bg_white_conner_stroke);
			mDeviceT.setBackgroundResource(R.color.transparent);
			break;
		case R.id.device_tv:
			mDeviceLayout.setVisibility(View.VISIBLE);
			mEnvL.setVisibility(View.GONE);
			mDeviceT.setEnabled(false);
			mEnvT.setEnabled(true);
			mDeviceT.setBackgroundResource(R.drawable.bg_white_conner_stroke);
			mEnvT.setBackgroundResource(R.color.transparent);
			break;
		case R.id.nextstep:
			// Fresh lists on each press, so an earlier press leaves nothing behind.
			mSelects = new ArrayList<Scene>();
			mDeviceSelects = new ArrayList<Device>();

			for (int i = 0; i < mScenes.size(); i++) {
				if (mScenes.get(i).isSelect()) {
					mSelects.add(mScenes.get(i));
					Log.i("wmy", "添加场景" + mScenes.get(i).getSceneName());
				}
			}
			for (int j = 0; j < mDevices.size(); j++) {
				if (mDevices.get(j).isSelected()) {
					mDeviceSelects.add(mDevices.get(j));
					Log.i("wmy", "已选择" + mDevices.get(j).getDeviceName());
				}
			}

			// Adds each device of a selected scene unless one with the same device ID is already
			// listed; for example, picking a scene with devices A and B when A was already ticked
			// adds only B.
			for (int i = 0; i < mSelects.size(); i++) {
				List<Device> devices = mSelects.get(i).getDevices();
				for (int j = 0; j < devices.size(); j++) {
					boolean alreadySelected = false;
					for (Device d : mDeviceSelects) {
						if (d.getDeviceID().equals(devices.get(j).getDeviceID())) {
							alreadySelected = true;
						}
					}
					if (!alreadySelected)
						mDeviceSelects.add(devices.get(j));
				}
			}

			// The loop reads the size on each pass, so a main device appended here is itself
			// checked for a main device; the ID test keeps each device once.
			for (int i = 0; i < mDeviceSelects.size(); i++) {

				String mid = mDeviceSelects.get(i).getMainDeviceId();

				if (mid != null) {
					// A device whose main device is unknown to DeviceManager is shared without it.
					Device wlan = DeviceManager.getInstance().getDeviceById(mid);
					if (wlan != null) {
						boolean alreadySelected = false;
						for (Device d : mDeviceSelects) {
							if (d.getDeviceID().equals(wlan.getDeviceID())) {
								alreadySelected = true;
							}
						}
						if (!alreadySelected)
							mDeviceSelects.add(wlan);
					}
				}

			}
			// Both lists are empty only when nothing was ticked, so a toast is shown and nothing
			// is stored.
			if (mSelects.size() == 0 && mDeviceSelects.size() == 0) {
				ToastShow.Show(getApplicationContext(), getString(R.string.share_no_scene_device));
				return;
			}

			// Stored before the blur starts, so the selection is already in ShareManager when the
			// next activity opens.
			ShareManager.getInstance().setmScenes(mSelects);
			ShareManager.getInstance().setmDevices(mDeviceSelects);
			BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent intent = new Intent(ShareEditActivity.this, AuthorConfirmActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					ShareEditActivity.this.finish();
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
		return R.layout.activity_share_edit;
	}

	@Override
	public void initView(View view) {
		BlurBehind.getInstance().setBackground(ShareEditActivity.this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mNextB = $(R.id.nextstep);
		mNextB.setVisibility(View.VISIBLE);
		mEnvL = $(R.id.env_lv);
		mDeviceL = $(R.id.device_lv);
		mEnvT = $(R.id.env_tv);
		mDeviceT = $(R.id.device_tv);
		mDeviceLayout = $(R.id.device_l);
		boolVersion();
		mBackL.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		mEnvT.setOnClickListener(this);
		mDeviceT.setOnClickListener(this);

		mEnvL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggles the flag on the scene object itself; the adapter uses the same list and
				// redraws on notify.
				mScenes.get(position).setSelect(!mScenes.get(position).isSelect());
				mAdapter.notifyDataSetChanged();
			}
		});

		mDeviceL.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mDevices.get(position).setSelected(!mDevices.get(position).isSelected());
				mAdapter1.notifyDataSetChanged();
			}
		});

		// Creates both adapters that the click listeners above call notifyDataSetChanged on.
		initData();
	}

	private void initData() {
		mScenes = DeviceManager.getInstance().getShareableScenes();

		// Resets every flag so each visit starts with nothing selected.
		for (int i = 0; i < mScenes.size(); i++) {
			mScenes.get(i).setSelect(false);
		}
		mAdapter = new SceneAdapter(getApplicationContext(), mScenes);
		mEnvL.setAdapter(mAdapter);

		mDevices = DeviceManager.getInstance().getShareableDevices();

		for (int i = 0; i < mDevices.size(); i++) {
			mDevices.get(i).setSelected(false);
		}
		mWlans = DeviceManager.getInstance().getWlans();

		mAdapter1 = new DeviceSelectionAdapter(getApplicationContext(), mDevices);
		mDeviceL.setAdapter(mAdapter1);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	/**
	 * Same status-bar handling as ShareContentActivity: on API 19 and later the bar is translucent
	 * and the spacer matches its height, and on older versions the spacer is hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);

		}
	}

}
