/*
 * Shows each wireless node as an expandable group whose children are the devices attached to it,
 * with a connection label per node and an on or off label per device. DeviceManager builds the
 * parent-child links and supplies the node list. Expanding a group rebuilds both and starts a
 * status query for that group's devices. Replies arrive through mHandler, which CheckStatusUtil is
 * given before the query, and every redraw reads the current wlans field.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.CheckStatusUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

public class DeviceStateActivity extends BaseActivity {

	private WlanParentAdapter wlanAdapter;
	private LinearLayout mBackL;
	private ExpandableListView mWlanLv;
	private TextView tv_statusBar_mian;
	/**
	 * Shown while a group's device states are being fetched; mHandler dismisses it when message 13
	 * arrives.
	 */
	private SVProgressHUD mSvprogressHUD;
	
	/**
	 * The adapter reads this field on every call, so reassigning it and then calling
	 * notifyDataSetChanged is how the list picks up new data.
	 */
	private List<Device> wlans = new ArrayList<Device>();// 无线节点
	private List<Device> mSwitchs = new ArrayList<Device>();// 墙壁开关
	private List<Device> mSockets = new ArrayList<Device>();// 墙壁插座
	private List<Device> mLights = new ArrayList<Device>();// 灯

	
	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_device_state;
	}

	@Override
	public void initView(final View view) {
		BlurBehind.getInstance().setBackground(this);
		mSvprogressHUD = new SVProgressHUD(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mWlanLv = $(R.id.wlan_lv);

		boolVersion();
		mBackL.setOnClickListener(this);

		initData();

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
		default:
			break;
		}
	}

	private void initData() {
		// Child links must be set before getWlans, since the adapter takes each node's children
		// from getChildDevices.
		DeviceManager.getInstance().setChildDevice();
		wlans = DeviceManager.getInstance().getWlans();
		wlanAdapter = new WlanParentAdapter();
		mWlanLv.setAdapter(wlanAdapter);
		
		mWlanLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				Log.i("wmy", "展开 groupPosition = " + groupPosition);
				// Rebuilds the links and refetches the node list on each expand, so the redraw
				// uses fresh data before the status query starts.
				DeviceManager.getInstance().setChildDevice();
				wlans = DeviceManager.getInstance().getWlans();
				if (wlanAdapter != null) {
					wlanAdapter.notifyDataSetChanged();
				}
				checkDeviceState(groupPosition);
			}
		});
	}

	private void checkDeviceState(int groupPosition) {
		mSvprogressHUD.showWithStatus("正在获取设备状态");
		// SocketManager is set to listen and check first, and the handler is placed in
		// CheckStatusUtil's static field before check1 runs, so replies reach this screen.
		SocketManager.getInstance().setListener();
		SocketManager.getInstance().setNeedToCheck(true);
		CheckStatusUtil.getInstance();
		CheckStatusUtil.mHandler = mHandler;
		CheckStatusUtil.getInstance().check1(groupPosition);
		//通知墙壁开关和墙壁插座查询自己状态
		for (int i = 0; i < wlans.get(groupPosition).getChildDevices().size(); i++) {
			// Only children with a non-empty check command are asked to query their own state.
			if (wlans.get(groupPosition).getChildDevices().get(i).getCheckCmd().length() != 0) {
				wlans.get(groupPosition).getChildDevices().get(i).checkStatus();
			}
		}
	}
	
	/**
	 * Created with the activity's thread looper. Message 13 ends a query: it closes the HUD, shows
	 * a toast, redraws and turns checking off in SocketManager. Message 14 only redraws, and other
	 * codes are ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 13: // 状态更新成功
				Log.i("wmy", "全部获取完毕");
				if (mSvprogressHUD.isShowing()) {
					mSvprogressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(),"状态更新成功");
				wlanAdapter.notifyDataSetChanged();
				SocketManager.getInstance().setNeedToCheck(false);
				break;
			case 14:
				wlanAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Groups are the nodes in wlans and children come from each node's getChildDevices. Every id
	 * is 0 and hasStableIds returns false, so the list relies on positions alone.
	 */
	class WlanParentAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int parentPos, int childPos) {
			return wlans.get(parentPos).getChildDevices().get(childPos);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int parentPos, int childPos,boolean isLastChild, View view, ViewGroup viewGroup) {
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_child_device, null);
			}
			// Tags the row with its group and child positions, keyed by layout ids; group rows
			// store -1 as the child position so the two kinds can be told apart.
			view.setTag(R.layout.item_wlan, parentPos);
			view.setTag(R.layout.item_child_device, childPos);

			// If the data shrank after the list asked for this row, the view is returned unfilled
			// instead of indexing out of range.
			if (parentPos >= wlans.size() || childPos >= wlans.get(parentPos).getChildDevices().size()) {
				return view;
			} else {
				Device device = wlans.get(parentPos).getChildDevices().get(childPos);

				ImageView typeImg = view.findViewById(R.id.type_img);
				TextView text = view.findViewById(R.id.name_tv);
				TextView status = view.findViewById(R.id.state_tv);
				text.setText(device.getDeviceName());
				// The on or off text comes from DeviceManager's state for the device id, not from
				// the Device object.
				if (DeviceManager.getInstance().checkDeviceState(device.getDeviceID())) {
					status.setText("开");
				} else {
					status.setText("关");
				}
				status.setVisibility(View.VISIBLE);
				if (device.getDeviceType() == 25) { // 本地温度
					typeImg.setImageResource(R.drawable.btn103);
					status.setVisibility(View.GONE);
				} else if (device.getDeviceType() == 12) { // 灯
					typeImg.setImageResource(R.drawable.btn105);
				} else if (device.getDeviceType() == 11) { // 墙壁开关
					typeImg.setImageResource(R.drawable.btn107);
				} else if (device.getDeviceType() == 24) { // 墙壁插座
					typeImg.setImageResource(R.drawable.btn106);
				} else {
					// Unrecognised types get no icon and no state label.
					typeImg.setImageDrawable(null);
					status.setVisibility(View.GONE);
				}
			}

			return view;
		}

		@Override
		public int getChildrenCount(int parentPos) {
			// A node whose child list is null counts as having zero children.
			return wlans.get(parentPos).getChildDevices() != null ? wlans.get(
					parentPos).getChildDevices().size() : 0;
		}

		@Override
		public Object getGroup(int parentPos) {
			return wlans.get(parentPos);
		}

		@Override
		public int getGroupCount() {
			return wlans.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int parentPos, boolean isExpanded,
				View view, ViewGroup viewGroup) {
			if (view == null) {
				view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_wlan, null);
			}
			view.setTag(R.layout.item_wlan, parentPos);
			view.setTag(R.layout.item_child_device, -1);
			final Device wlan = wlans.get(parentPos);
			TextView name = view.findViewById(R.id.name_tv);
			TextView status = view.findViewById(R.id.state_tv);
			ImageView indicator = view.findViewById(R.id.biao);
			
			name.setText(wlan.getDeviceName());
			// Swaps the indicator image to match whether the group is open.
			if (isExpanded) {
				indicator.setImageResource(R.drawable.biao2);
			} else {
				indicator.setImageResource(R.drawable.biao1);
			}

			// Shows local when the node's socket reports local success. Otherwise it shows remote
			// only when SocketManager is remotely connected and the status map holds 1 for this
			// node; every other case, including no socket, reads as not connected. For example, a
			// socket with local failed, remote up and status 0 gives not connected.
			if (SocketManager.getInstance().sMap.get(wlan.getDeviceID()) != null) {
				MySocket mySocket = SocketManager.getInstance().sMap.get(wlan.getDeviceID());
				if (mySocket.isLocalSuccess()) {
					status.setText("本地");
				} else if (!mySocket.isLocalSuccess() && SocketManager.getInstance().isRemoteSuccess()) {
					if (SocketManager.getInstance().mStatusMap.get(wlan.getDeviceID()) != null) {
						int state = SocketManager.getInstance().mStatusMap.get(wlan.getDeviceID());
						if (state == 1) { // 已连接
							status.setText("远程");
						} else { // 未连接
							status.setText("未连接");
						}
					}else{
						status.setText("未连接");
					}
				}else{
					status.setText("未连接");
				}
			}else{
				status.setText("未连接");
			}

			return view;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Returns false, so taps on device rows are not treated as selections.
			return false;
		}

	}

	/**
	 * On KitKat and later, makes the status bar translucent and sizes the placeholder to the
	 * status bar height; older versions hide it. The placeholder's parent must be a RelativeLayout
	 * for the cast.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusBarHeight = BarUtils.getStatusBarHeight(this);
			android.widget.RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian
					.getLayoutParams();
			layoutParams1.height = statusBarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}

	}

}
