/*
 * Searches for one kind of device through the socket registered for the current WLAN id, then
 * lists what it finds and saves it. initView picks a search command from the intent's "type", and
 * adjustConnectState checks the socket. Once the socket reports a local connection, initData
 * starts the repeated sends and a 20-second timer, and setRecvListener turns each reply into a
 * Device in mDeviceList. Handler message 0 ends the search and shows the list. The save button
 * rejects duplicate or too-short names before handing devices to DeviceManager. The receive
 * callback and the timer share isSearching, and the UI reads the searching flag and mDeviceList.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.SearchResultAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchDeviceActivity1 extends BaseActivity {

	private LinearLayout mBackL;
	private Button mNextstepB;
	private ListView mResultLv;
	private SearchResultAdapter mAdapter;
	private TextView tv_statusBar_mian;
	private TextView mTypeTv;
	/**
	 * Intent extra "type": 11, 12, 15, 18 or 24 chooses the command and the name prefix; any other
	 * value leaves searchCmd and deviceType unset.
	 */
	private int type;
	private String searchCmd;
	private String deviceType;
	// search commands are 10 values long, the last three left at zero
	private int[] rfLight = { 0x01, 0xff, 0xff, 0xff, 0xff, 0x04, 0x43, 0, 0, 0 };
	/**
	 * The five command arrays differ only at index 5, so that value is the only part of the
	 * command that depends on device type.
	 */
	private int[] rfLight2 = { 0x01, 0xff, 0xff, 0xff, 0xff, 0x10, 0x43, 0, 0, 0 };

	private int[] cwLight = { 0x01, 0xff, 0xff, 0Xff, 0xff, 0x0a, 0x43, 0, 0, 0 };
	/**
	 * 0x0ff and 0Xff are the same value, 0xff, as the fourth element of the other arrays.
	 */
	private int[] rfswitch = { 0x01, 0xff, 0xff, 0x0ff, 0xff, 0x25, 0x43, 0, 0, 0 };
	private int[] cwSocket = { 0x01, 0xff, 0xff, 0xff, 0xff, 0x01, 0x43, 0, 0, 0 };
	private TextView mResultT;
	private String deviceAddress;
	/**
	 * Set true when sending starts and cleared by the 20-second timer; replies that arrive while
	 * it is false are ignored.
	 */
	private boolean isSearching = false;
	private List<Device> mDeviceList = new ArrayList<Device>();
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private NormalDialog mNormalDialog;
	private int mUpLoadCounts = 0;
	private SVProgressHUD mSVProgressHUD;
	private MySocket socket;
	/**
	 * Starts true, so pressing back before message 0 arrives asks for confirmation instead of
	 * closing.
	 */
	private boolean searching = true;
	/**
	 * Number of 5-second retries already scheduled while the socket is not locally connected.
	 */
	private int count = 0;
	private int sendCmdTimes;

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_search_device;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mTypeTv = $(R.id.search_type_tv);
		mNextstepB = $(R.id.nextstep);
		mNextstepB.setText(getResources().getString(R.string.save));
		mResultT = $(R.id.result_tv);
		mResultLv = $(R.id.result_lv);
		mBackL.setOnClickListener(this);
		mNextstepB.setOnClickListener(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mSVProgressHUD = new SVProgressHUD(this);
		boolVersion();
		Intent intent = getIntent();
		type = intent.getIntExtra("type", 0);
		// Each case sets the title, the plural label used in the result text and the converted
		// search command.
		switch (type) {
		case 11:
			mTypeTv.setText("搜索智能插座");
			deviceType = "智能插座";
			searchCmd = ConvertUtil.getInstance().convertSearchCmd(cwSocket);
			break;
		case 12:
			mTypeTv.setText("搜索智能彩灯");
			deviceType = "智能彩灯";
			searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfLight);
			break;
		case 15:
			mTypeTv.setText("搜索智能色温灯");
			deviceType = "智能色温灯";
			searchCmd = ConvertUtil.getInstance().convertSearchCmd(cwLight);
			break;
		case 18:
			mTypeTv.setText("搜索智能灯带");
			deviceType = "智能灯带";
			searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfLight2);
			break;
		case 24:
			mTypeTv.setText("搜索智能开关");
			deviceType = "智能开关";
			searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfswitch);
			break;
		default:
			break;
		}
		adjustConnectState();
	}

	/**
	 * Retry trace: on the first call count is 0, so the progress HUD shows and message 3 is posted
	 * 5 s later with count becoming 1. The same happens at count 1. At count 2, message 0 ends the
	 * search with an empty list, so there are at most three checks over about 10 s.
	 */
	private void adjustConnectState() {
		socket = SocketManager.getInstance().sMap.get(
				DeviceManager.getInstance().getmWlanId());
		if (socket != null) {
			if (socket.isLocalSuccess()) {
				initData();
				setRecvListener();
			} else {
				if (count < 2) {
					if (!mSVProgressHUD.isShowing()) {
						mSVProgressHUD.showWithStatus("正在搜索");
					}
					// retry after 5 seconds
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Message msg = Message.obtain();
							msg.what = 3;
							mHandler.sendMessage(msg);
							// This increment runs on the handler's looper before the queued
							// message 3 is handled there, so the next check sees the new count.
							count++;
						}
					}, 5 * 1000);
				} else {
					Message msg = Message.obtain();
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

			}
		} else {
			// With no socket for this WLAN id, the user is sent back to WLAN selection and this
			// screen closes.
			ToastShow.Show(getApplicationContext(),
					getString(R.string.search_fail));
			Intent intent = new Intent(getApplicationContext(),
					WlanSelectionActivity.class);
			startActivity(intent);
			finish();
		}

	}

	private void setRecvListener() {
		if (socket != null) {
			socket.setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {

				@Override
				public void onReceiveData(String data) {
					// Replies can arrive from any of the 20 sends, so the checks below keep one
					// entry per address.
					if (isSearching ) {
						deviceAddress = parseData(data);
						Log.i("SearchDevice", "得到设备地址" + deviceAddress);
						String deviceName = "";
						int deviceType = type;
						// Addresses shorter than two characters are dropped, including the empty
						// string parseData returns on a JSON error.
						if (deviceAddress.length() >= 2) {
							if (type == 12) {
								// Name is a type prefix plus the first two hex characters, e.g.
								// address "0aff000102" with type 12 gives "彩灯0a".
								deviceName = "彩灯"
										+ deviceAddress.substring(0, 2);

							} else if (type == 18) {
								deviceName = "彩条"
										+ deviceAddress.substring(0, 2);
							} else if (type == 15) {
								deviceName = "色温灯"
										+ deviceAddress.substring(0, 2);
							} else if (type == 11) {
								deviceName = "插座"
										+ deviceAddress.substring(0, 2);
							} else if (type == 24) {
								deviceName = "开关"
										+ deviceAddress.substring(0, 2);
							}

							Log.i("Tag", "搜索到设备 = " + deviceName);

							int isize = mDeviceList.size();
							String address = "";
							for (int i = 0; i < isize; i++) {
								address = mDeviceList.get(i)
										.getDeviceAddress();
								if (address.equals(deviceAddress)) {
									break;
								}
							}

							// Addresses DeviceManager already knows are skipped; the scan below
							// keeps repeated replies in this search from adding the same address
							// twice.
							if (!DeviceManager.getInstance().checkExist(
									deviceAddress)) {
								boolean isExist = false;
								Device d = new Device();
								d.setDeviceAddress(deviceAddress);
								d.setDeviceBrand(deviceAddress);
								d.setDeviceType(deviceType);
								d.setDeviceName(deviceName);
								d.setMainDeviceId(DeviceManager.getInstance()
										.getmWlanId());
								for (int i = 0; i < mDeviceList.size(); i++) {
									if (mDeviceList.get(i).getDeviceAddress()
											.equals(deviceAddress)) {
										isExist = true;
									}
								}

								if (!isExist) {
									mDeviceList.add(d);
								}
							}
						}
					}

				}

			});
		}
	}

	/**
	 * The timer thread's 20-second sleep matches the sender's 20 sends at one-second intervals.
	 * Afterwards it clears isSearching and posts message 0 to end the search.
	 */
	private void initData() {
		searching = true;
		if (!mSVProgressHUD.isShowing()) {
			mSVProgressHUD.showWithStatus("正在搜索");
		}
		serachLightDevice();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// If interrupted, the sleep is cut short but message 0 is still sent below.
					Thread.sleep(20 * 1000);
					isSearching = false;
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				boolean skip = false;
				if (!skip) {
					Message msg = Message.obtain();
					msg.what = 0;
					msg.arg1 = 0;
					mHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Resets the send counter and opens the socket for search replies; message 0 closes it again
	 * with setNotReceiving(true).
	 */
	private void serachLightDevice() {
		sendCmdTimes = 0;
		isSearching = true;
		socket.setNotReceiving(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (sendCmdTimes < 20) {
					try {

						socket.sendMqttData(searchCmd);

						// Counted before sleeping, so an interrupted sleep only shortens the gap
						// and the loop still stops after 20 sends.
						sendCmdTimes++;

						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Created on the main thread, so every case below runs there. 0 ends the search, 1 counts
	 * finished bindings, 2 closes the screen and 3 re-checks the connection.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				searching = false;
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				mResultLv.setVisibility(View.VISIBLE);

				// Stops the search reception opened in serachLightDevice and resets both heartbeat
				// timestamps to the moment the search ended.
				socket.setNotReceiving(true);
				socket.setSendHeartBeatTime(System.currentTimeMillis());
				socket.setReceiveHeartBeatTime(System.currentTimeMillis());
				if (mDeviceList.size() == 0) {
					mResultT.setText("共搜索到" + 0 + "个" + deviceType);
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.none_device_search),
							Toast.LENGTH_SHORT).show();
				} else {
					mResultT.setText("共搜索到" + mDeviceList.size() + "个"
							+ deviceType);

					// The save button and adapter appear only when something was found; the
					// adapter is given mDeviceList itself.
					mNextstepB.setVisibility(View.VISIBLE);
					mAdapter = new SearchResultAdapter(getApplicationContext(),
							mDeviceList);
					mResultLv.setAdapter(mAdapter);
				}

				break;

			case 1:
				// arg1 is a zero-based index, so adding one gives the finished count: arg1 2 with
				// 3 devices gives 3, which closes the flow.
				int count = msg.arg1;
				count++;
				if (count >= mDeviceList.size()) {
					Toast.makeText(getApplicationContext(), "设备绑定成功！",
							Toast.LENGTH_SHORT).show();
					mDeviceList.clear();
					if (AddTypeSelectionActivity.addTypeSelectionActivity != null) {
						AddTypeSelectionActivity.addTypeSelectionActivity.finish();
					}
					AddDeviceTypeSelectionActivity.addDeviceTypeSelectionActivity
							.finish();
					finish();
				}

				break;

			case 2:
				finish();
				break;
			case 3:
				adjustConnectState();
				break;
			}
		}

	};

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	protected void onDestroy() {
		// Removes the search callback so the socket stops delivering replies into this activity
		// after it is destroyed.
		if (socket != null) {
			socket.setRecDataCallBackListener_Serach(null);
		}
		super.onDestroy();
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			// Closes at once only when nothing was found and the search is over; otherwise a
			// confirmation dialog is shown.
			if (mDeviceList.size() == 0) {
				if (!searching) {
					finish();
				} else { // 正在搜索
					confirmLeaveWhileSearching();
				}
			} else {
				confirmLeaveWithUnsavedDevices();
			}

			break;
		case R.id.nextstep:
			// Takes the list back from the adapter and clears every existed flag, so the only
			// marks are those set by this check.
			mDeviceList = mAdapter.getData();
			for (int i = 0; i < mDeviceList.size(); i++) {
				mDeviceList.get(i).existed = false;
			}
			String name = "";
			boolean isSame = false;// 判断上面列表中是否有相同的名字
			boolean isSame2 = false;// 判断与本地是否有相同的名字
			// Each name is compared only with the names after it, so the last entry has none to
			// compare with.
			for (int i = 0; i < mDeviceList.size(); i++) {
				name = mDeviceList.get(i).getDeviceName();
				// A name shorter than two characters stops the save before anything is stored.
				if (name.length() < 2) {
					ToastShow.Show(getApplicationContext(),
							getString(R.string.device_name_not_vaild));
					return;
				}
				// Compares each name with later entries, so names A, B, A mark entries 1 and 3 as
				// existed.
				for (int j = i + 1; j < mDeviceList.size(); j++) {
					if (name.equals(mDeviceList.get(j).getDeviceName())) {
						Log.i("SearchDevice", "第" + (i + 1) + "个跟第" + (j + 1)
								+ "个重复，值是：" + name);
						mDeviceList.get(i).existed = true;
						mDeviceList.get(j).existed = true;
						isSame = true;
					}

				}

			}
			for (int i = 0; i < mDeviceList.size(); i++) {
				Log.i("SearchDevice", "保存设备" + mDeviceList.get(i).getDeviceName());
				// isSame2 is overwritten on each pass, so isSame keeps a record of any earlier
				// match with a stored name.
				isSame2 = DeviceManager.getInstance().checkName(
						mDeviceList.get(i).getDeviceName());

				if (isSame2) {// 搜索到的设备在本地中存在相同名字的把相同名字状态置为true
					isSame = true;
					mDeviceList.get(i).existed = true;
				}
			}
			if (isSame || isSame2) {// 存在相同名字，让重新命名
				// Redraws the list after the existed flags change and asks the user to rename.
				mAdapter.notifyDataSetChanged();
				ToastShow.Show(getApplicationContext(),
						getString(R.string.device_exists2));
			} else {
				// Saved only when no name clashes within the list or with stored devices.
				for (int i = 0; i < mDeviceList.size(); i++) {
					DeviceManager.getInstance().addSaveDevice(mDeviceList.get(i));
				}
				if (AddTypeSelectionActivity1.addTypeSelectionActivity1 != null) {
					AddTypeSelectionActivity1.addTypeSelectionActivity1.finish();
				}
				finish();
			}

			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDeviceList.size() == 0) {
				if (!searching) {
					finish();
				} else { // 正在搜索
					confirmLeaveWhileSearching();
				}
			} else {
				confirmLeaveWithUnsavedDevices();
			}
			// Returning false after handling back skips the default back behaviour, so only finish
			// or the dialog decides whether the screen closes.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first button only closes the dialog; the second closes it and leaves the screen.
	 */
	private void confirmLeaveWhileSearching() {
		mNormalDialog = new NormalDialog(this);
		mNormalDialog
				.content("您正在搜索智能家电设备，是否返回？")
				.style(1).titleTextSize(18f)
				.showAnim(bas_in).dismissAnim(bas_out).show();
		mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * Same choice as above, shown when found devices have not been saved yet.
	 */
	private void confirmLeaveWithUnsavedDevices() {
		mNormalDialog = new NormalDialog(this);
		mNormalDialog
				.content("您有搜索到的智能家电设备尚未保存，是否返回？")
				.style(1).titleTextSize(18f)
				.showAnim(bas_in).dismissAnim(bas_out).show();

		mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
				finish();
			}
		});
	}

	/**
	 * From KitKat on, the status bar is made translucent and the placeholder view is sized to the
	 * status bar height so content sits below it; on earlier versions the placeholder is hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}

	@Override
	public void initParms(Bundle parms) {

	}

	/**
	 * Reads the "g" string as nested JSON and takes elements 1 to 5 of its "data" array, skipping
	 * element 0, as two hex digits each. For example, [x,10,255,0,1,2] gives "0aff000102". Any
	 * JSON error returns "".
	 */
	private String parseData(String data) {
		Log.i("SearchDevice", "解析红外设备地址 = " + data);
		String address = "";
		try {
			JSONObject json = new JSONObject(data);
			String string = json.getString("g");
			JSONObject payload = new JSONObject(string);
			JSONArray values = payload.getJSONArray("data");
			int[] addressBytes = new int[5];
			for (int i = 1; i < 5 + 1; i++) {
				addressBytes[i - 1] = values.getInt(i);
			}
			for (int j = 0; j < addressBytes.length; j++) {
				if (Integer.toHexString(addressBytes[j]).length() == 1) {

					address += "0" + (Integer.toHexString(addressBytes[j]));
				} else {
					address += (Integer.toHexString(addressBytes[j]));
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return address;
	}
}
