/*
 * Runs the device-installation screen for the current work order. It lists the order's devices
 * fetched from the server, lets the installer add gateways and scanned devices, and then either
 * completes the order or rolls the installation back. Each network call posts a JSON body carrying
 * key, requestTime and token, and its callback turns the server result into a message code handled
 * by mHandler. That handler updates the shared list mDevices and the DeviceManager singleton.
 * Completion goes through a password dialog and finishOrder; cancelling goes through
 * deleteAllDevices, which counts per-device deletions and finishes once all succeed or a 5-second
 * check fires.
 */
package com.briravo.chipism.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.SaveDeviceAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.Order;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.MyListView;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The overridden hooks (bindLayout, initView, widgetClick, setListener, doBusiness, initParms)
 * come from BaseActivity; the buttons register this activity as their click listener, and their
 * clicks are routed by view id in widgetClick.
 */
public class FirstSetupActivity1 extends BaseActivity {

	/**
	 * Gateway entries read from DeviceManager; they are merged into mDevices by message 3 or
	 * addWlan, and an entry whose deviceAddress is already listed is skipped.
	 */
	private List<Device> mWlans = new ArrayList<Device>();
	/**
	 * Devices shown in the list and acted on by save, cancel and upload. Message 5 and the save
	 * button both replace this reference outright, so a reference taken earlier may no longer be
	 * the displayed list.
	 */
	private List<Device> mDevices = new ArrayList<Device>();
	private int mUpLoadCounts = 0;
	private EditText pwdEd;
	private Dialog mDialog;
	/**
	 * Order captured once in initView; its status and installer time choose the republish button's
	 * label and the activity it opens.
	 */
	private Order order;
	/**
	 * deleteCount, deleteFailed and deviceCount track one cancellation: deviceCount is the list
	 * size when deleteAllDevices starts, deleteCount counts server-confirmed deletions (message
	 * 6), and deleteFailed records any non-success response. All three are reset at the start of
	 * each cancellation.
	 */
	private int deleteCount = 0;
	private boolean deleteFailed = false;
	private int deviceCount;
	private NormalDialog mNormalDialog;
	private SVProgressHUD mSVProgressHUD;
	private TextView tv_statusBar_mian;
	private LinearLayout mBackL;
	private Button mRepublishB;
	private Button mAddDeviceB;
	private Button mAddWlanB;
	private MyListView mDeviceL;
	private Button mSaveB;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private MyDBHelper myDBHelper;
	private SaveDeviceAdapter mAdapter;
	
	/**
	 * Collects the results of the HTTP callbacks as message codes (1 upload step, 3 gateway merge,
	 * 4 order completed, 5 list refreshed, 6 one deletion confirmed), so the list, adapter and
	 * activity state are changed only here.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// arg1 carries the index of the device whose upload just succeeded. For example,
				// with 3 devices, index 2 becomes 3, which is not below the size, so the order is
				// finished instead of uploading again.
				int index = msg.arg1;
				
				index++;
				if (index < mDevices.size()) {
					
					upLoadDevices(index);
				}else {
					finishOrder();
				}
				break;
			case 3://长连接，添加wlan
 
				// Socket setup runs before the merge so that connections exist for the refreshed
				// device set.
				SocketManager.getInstance().initSocket(getApplicationContext());
				

				mWlans = DeviceManager.getInstance().getWlans();
				// Merges gateways into the list by deviceAddress, comparing against every entry.
				// With listed addresses A and B and gateways B and C, only C is appended.
				for (int i = 0; i < mWlans.size(); i++) {
					boolean alreadyListed = false;
					for (Device d : mDevices) {
						if (d.getDeviceAddress().equals(
								mWlans.get(i).getDeviceAddress())) {
							alreadyListed = true;
						}
					}
					if (!alreadyListed) {
						mDevices.add(mWlans.get(i));
					}
				}
				// The adapter is built on first use and bound to the current mDevices; later
				// messages only ask it to redraw.
				if (mAdapter == null) {
					Log.i("setup", "mAdapter为空");
					mAdapter = new SaveDeviceAdapter(getApplicationContext(),
							mDevices);
					mDeviceL.setAdapter(mAdapter);
				}else {
					Log.i("setup", "mAdapter不为空");
					mAdapter.notifyDataSetChanged();
				}
				
				break;
				
			case 4:
				// Server confirmed completion: local device and gateway state is reset to an empty
				// order, and both this screen and the network-pairing screen are closed.
				Toast.makeText(getApplicationContext(), "设备绑定成功！", Toast.LENGTH_SHORT).show();
				mDevices.clear();
				DeviceManager.getInstance().clearSaveDevice();
				DeviceManager.getInstance().setCurrentOrder(new Order());
				DeviceManager.getInstance().setmSaveWlan(null);
				//finish配置网络 界面
				if (PairWlanActivity.pairWlanActivity != null) {
					PairWlanActivity.pairWlanActivity.finish();
				}
				finish();
				
				break;
			case 5:
				// Replaces the list with DeviceManager's devices, which getAllDevice has just
				// refreshed via replaceDevices, then starts sockets and rebinds or redraws the
				// adapter.
				mDevices = DeviceManager.getInstance().getAllDevice();
				SocketManager.getInstance().initSocket(getApplicationContext());
				
				Log.i("setup", "mDevices.size() = "+mDevices.size());
				if (mAdapter == null) {
					mAdapter = new SaveDeviceAdapter(getApplicationContext(), mDevices);
					mDeviceL.setAdapter(mAdapter);
				}else {
					mAdapter.notifyDataSetChanged();
				}
				break;
			//删除一个设备
			case 6:
				// The screen closes only when the confirmed count equals the size captured at
				// start. Devices that deleteDevice skipped never send this message; for those, the
				// delayed check in deleteAllDevices takes over.
				deleteCount ++;
				Log.i("setup", "删除一个设备" + deleteCount +" " + deviceCount);
				if (deleteCount == deviceCount) {
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "取消安装");
					DeviceManager.getInstance().clearDevice();
					if (PairWlanActivity.pairWlanActivity != null) {
						
						PairWlanActivity.pairWlanActivity.finish();
					}
					finish();
				}
			break;
			default:
				break;
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout: // 返回
			// With nothing listed there is nothing to roll back, so the screen and the pairing
			// screen close at once; otherwise the user must confirm cancellation, which deletes
			// the listed devices.
			if (mDevices.size() == 0) {
				//finish配置网络 界面
			    if (PairWlanActivity.pairWlanActivity != null) {
					PairWlanActivity.pairWlanActivity.finish();
				}
				finish();
			}else {
				showAskDialog();
			}
			
			break;
		case R.id.re_publish_btn: // 重新发布

			// Status 8 opens PublishOrderActivity and status 2 opens PublishOrderActivity1; any
			// other status opens nothing. In every case this screen finishes.
			if (order.getStatus() == 8) {
				Intent intent = new Intent(getApplicationContext(),
						PublishOrderActivity.class);
				startActivity(intent);
			}else if (order.getStatus() == 2) {
				Intent intent = new Intent(getApplicationContext(),
						PublishOrderActivity1.class);
				startActivity(intent);
			}
			
			finish();
			break;
		case R.id.add_wlan_b: // 添加wlan
			// While the current order has status 8, adding a gateway is refused with a toast and
			// nothing is opened.
			if (DeviceManager.getInstance().getCurrentOrder().getStatus() == 8) {
				ToastShow.Show(getApplicationContext(), "工单尚未被受理，无法私自安装");
				return;
			}else {
				Intent intent = new Intent(getApplicationContext(),
						PairWlanActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.add_device_b: // 添加设备
			if (DeviceManager.getInstance().getCurrentOrder().getStatus() == 8) {
				ToastShow.Show(getApplicationContext(), "工单尚未被受理，无法私自安装");
				return;
			}
			// A scanned device needs a gateway, so scanning is refused until DeviceManager holds
			// at least one.
			if (DeviceManager.getInstance().getWlans().size() == 0) {
				ToastShow.Show(getApplicationContext(), getString(R.string.wlan_first));

				return;
			} 
			// From Android 6.0 on, the camera permission must be granted at runtime. When it is
			// missing, this tap only shows the explanation dialog or the system request (request
			// code 0) and does not open the scanner; entry 2 is passed to CaptureActivity whenever
			// it is opened.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if (ContextCompat.checkSelfPermission(getApplicationContext(),
						Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.CAMERA)) {
						askPermission(Manifest.permission.CAMERA);
					} else {
						ActivityCompat.requestPermissions(this,
								new String[] { Manifest.permission.CAMERA }, 0);
					}
				} else {

					Intent addDevice = new Intent(getApplicationContext(),
							CaptureActivity.class);
					addDevice.putExtra("entry", 2);
					startActivity(addDevice);
				}
			} else {
				Intent addDevice = new Intent(getApplicationContext(),
						CaptureActivity.class);
				addDevice.putExtra("entry", 2);
				startActivity(addDevice);
			}

			break;
		case R.id.save_btn: // 保存信息
			if (DeviceManager.getInstance().getCurrentOrder().getStatus() == 8) {
				ToastShow.Show(getApplicationContext(), "工单尚未被受理，无法私自安装");
				return;
			}
			// Takes the adapter's current data so that rows changed in the list are what get
			// checked and finished.
			if (mAdapter != null) {
				mDevices = mAdapter.getData();
			}
			if (mDevices.size() == 0) {
				ToastShow.Show(getApplicationContext(), getString(R.string.no_add_device));
				return;
			}

			// Saving needs two steps: confirming this dialog, then entering the password in
			// confirm. The first button only closes the dialog.
			mNormalDialog = new NormalDialog(this);
			mNormalDialog.content("是否结束本次安装？")//
					.style(1)//
					.titleTextSize(18)//
					.showAnim(bas_in)//
					.dismissAnim(bas_out)//
					.show();

			mNormalDialog.setOnBtnClickL(

					new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							mNormalDialog.dismiss();
						}
					},
					new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							// 确认,上传
							mNormalDialog.dismiss();
							confirm();

						}
					});
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the password dialog for the current order. The typed password is checked against the
	 * one stored under "pwd" via Util.checkPassword. An empty entry and a mismatch each show a
	 * toast and leave the dialog open; a match starts finishOrder, which is asynchronous, and
	 * closes the dialog without waiting for its result.
	 */
	private void confirm() {

		mDialog = new Dialog(this, R.style.popupDialog3);
		mDialog.setContentView(R.layout.dialog_pwd1);

		TextView orderTv = mDialog.findViewById(R.id.order_tv);
		pwdEd = mDialog.findViewById(R.id.pwd_ed);
		Button mOkB = mDialog.findViewById(R.id.ok);
		orderTv.setText("订单：订单" + DeviceManager.getInstance().getCurrentOrder().getId());
		mOkB.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd = pwdEd.getText().toString();
				if (pwd.length() > 0) {

					String pwd1 = (String) SPUtils.get(getApplicationContext(), "pwd", "");
					if (Util.checkPassword(pwd, pwd1)) {

						finishOrder();
						mDialog.dismiss();
					} else {
						ToastShow.Show(getApplicationContext(), getString(R.string.errorpassword));
					}
				} else {
					ToastShow.Show(getApplicationContext(), getString(R.string.pwd_not_null));
				}
			}
		});
		mDialog.show();
	}

	/**
	 * Asks before rolling back an installation in progress. Only the confirm button deletes
	 * anything; the other just closes the dialog.
	 */
	private void showAskDialog() {
		mNormalDialog = new NormalDialog(this);
		mNormalDialog.content("正在进行安装，是否取消本次安装？")//
				.style(1)//
				.titleTextSize(18)//
				.showAnim(bas_in)//
				.dismissAnim(bas_out)//
				.show();

		mNormalDialog.setOnBtnClickL(

		new OnBtnClickL() {
			@Override
			public void onBtnClick() {

				mNormalDialog.dismiss();
			}
		},
				// 确定
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						mNormalDialog.dismiss();
						deleteAllDevices();
						
						// sMap is emptied as soon as the deletion requests are sent, before any of
						// their responses arrive.
						SocketManager.getInstance().sMap.clear();
					}
				});
	}

	/**
	 * Sends one delete request per listed device and shows a progress HUD. Completion is detected
	 * two ways: message 6 finishes once every deletion is confirmed, and the 5-second check below
	 * handles the case where the count never matches.
	 */
	private void deleteAllDevices() {
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在撤销安装");
		deviceCount = mDevices.size();
		deleteCount = 0;
		deleteFailed = false;
		for (int i = 0; i < mDevices.size(); i++) {
			deleteDevice(mDevices.get(i));
		}
		// After 5 seconds, if the counts match, the screen is already closing and nothing happens.
		// Otherwise, any failed response keeps the screen open with a retry toast. With no failure
		// but skipped devices (empty ID or no network), local state is cleared and the screen
		// closes anyway.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (deleteCount != deviceCount) {
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					if (deleteFailed) {
						ToastShow.Show(getApplicationContext(), "撤销安装失败，请重试");
						return;
					}
					DeviceManager.getInstance().clearDevice();
					ToastShow.Show(getApplicationContext(), "取消安装");
					if (PairWlanActivity.pairWlanActivity != null) {
						
						PairWlanActivity.pairWlanActivity.finish();
					}
					finish();
				}
			}
		}, 5000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// The back key follows the same rule as the back button. It returns false without calling
		// super, so the superclass handling of the back key is skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mDevices.size() == 0) {
				if (PairWlanActivity.pairWlanActivity != null) {
					PairWlanActivity.pairWlanActivity.finish();
				}
				finish();
			}else {
				showAskDialog();
			}
			
			flag = false;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Reports the order as handled (handlType 1) for the current order id. A resultCode of "1"
	 * posts message 4, which clears local state and closes the screen. Any other code only hides a
	 * progress HUD if one is showing, a network error shows a retry toast, and a body that fails
	 * to parse is only logged.
	 */
	private void finishOrder() {
		RequestParams params = new RequestParams(
				"https://203.0.113.10:8080/user/handel/acceptance/workorder.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("handlType", 1);
			obj.put("id", DeviceManager.getInstance().getCurrentOrder().getId());
			obj.put("key", "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());
			Log.e("setup", " finish order = " + obj.toString());
			// The token is added after the log line, so the logged body never includes it.
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
				Log.i("setup", "finish order result cancel");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.i("setup", "finish order result error");
				ToastShow.Show(getApplicationContext(), "网络异常，工单未完成，请重试");
			}

			@Override
			public void onFinished() {
				Log.i("setup", "finish order result onFinished");
			}

			@Override
			public void onSuccess(String result) {
				Log.i("setup", "finish order result " + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("1")) {
						Message msg = Message.obtain();
						msg.what = 4;
						mHandler.sendMessage(msg);
					}
					else {
						if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}
	/**
	 * Registers the device at index i with the server, using the gateway BSSID from DeviceManager
	 * and the static hid. Each parsed response that has a resultCode posts message 1 with i, and
	 * the handler then uploads i + 1; the resultCode value itself is not checked. Errors,
	 * cancellations and a response without resultCode post nothing, so the chain stops at that
	 * device.
	 */
	private void upLoadDevices(final int i) {
		final Device device = mDevices.get(i);
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");

		// 如果需要上传json参数,需要设置如下参数
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			if (device.getDeviceAddress() != null) {

				// The address is sent upper-cased, and only when present; otherwise the key is
				// left out of the body.
				obj.put("deviceAddress", device.getDeviceAddress().toUpperCase());
			}
			obj.put("deviceModel", device.getDeviceName());
			obj.put("deviceName", device.getDeviceName());
			obj.put("deviceType", device.getDeviceType() + "");
			obj.put("deviceVersion", "1.0");
			obj.put("deviceWifiSSID", DeviceManager.getInstance().getmWlanBssid());
			obj.put("deviceId", "0");
			obj.put("hid", DeviceManager.hid);
			
			// Only types 24, 11, 12 and 25 send their own mainDeviceId; every other type sends
			// "0".
			if (device.getDeviceType() == 24 || device.getDeviceType() == 11 || device.getDeviceType() == 12 || device.getDeviceType() == 25) {

				obj.put("mainDeviceId", device.getMainDeviceId());
			}else {
				obj.put("mainDeviceId", "0");
			}
			// productId and classification are sent only for the four types listed; any other type
			// omits both keys.
			switch (device.getDeviceType()) {
			case 11:
				obj.put("productId", "3");
				obj.put("classification", "2");
				break;
			case 12:
				obj.put("productId", "2");
				obj.put("classification", "2");
				break;
			case 24:
				obj.put("productId", "6");
				obj.put("classification", "2");
				break;
			case 25:
				obj.put("productId", "5");
				obj.put("classification", "5");
				break;
			default:
				break;
			}
			obj.put("key", "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());
			Log.d("Tag", "save upload device = " + obj.toString());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(final String result) {
				Log.i("Tag", result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					jsonObject.getString("resultCode");
					Message msg = Message.obtain();
					msg.what = 1;
					msg.arg1 = i;
					mHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Fetches the account's device list and merges gateways into the screen. It does nothing
	 * without a network connection or a login.
	 */
	private void checkWlan() {
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			return;
		}
		if (!Util.isLogin(getApplicationContext())) {
			return;
		}
		RequestParams params = new RequestParams(
				"https://203.0.113.10:8080/user/get/device/list.do");

		// 如果需要上传json参数,需要设置如下参数
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "10000");
			obj.put("hid", DeviceManager.hid);
			obj.put("requestTime", "" + System.currentTimeMillis());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				JSONObject jsonObject;

				try {
					jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");

					// On resultCode "1", each entry is built from its deviceInfo object plus the
					// outer remarks and role, and DeviceManager's devices are replaced before
					// message 3 reads its gateways. Fields read with getString or getInt throw
					// when missing, which aborts the whole batch without replacing anything.
					if (resultCode.equals("1")) {
						List<Device> parsed = new ArrayList<Device>();
						JSONArray data = jsonObject.getJSONArray("data");
						Log.e("setup", "length " + data.length());
						if (data.length() != 0) {
							for (int i = 0; i < data.length(); i++) {
								
								JSONObject deviceInfo = data.getJSONObject(i)
										.getJSONObject("deviceInfo");
								String deviceApId = deviceInfo
										.getString("deviceId");
								String bssid = deviceInfo
										.getString("deviceWifiSSID");
								String mac = deviceInfo.optString("deviceAddress");
								int deviceType = deviceInfo
										.getInt("deviceType");
								String deviceBrand = deviceInfo
										.getString("deviceModel");
								
								String deviceName = data.getJSONObject(i).getString("remarks");
								int status = deviceInfo.optInt("deviceStatus");
								String mainDeviceId = deviceInfo.optString("mainDeviceId");
								int role = data.getJSONObject(i).optInt("role");
								String userId = deviceInfo.getString("userId");
								Device device = new Device();
								device.setDeviceID(deviceApId);
								device.setDeviceWifiSsid(bssid);
								device.setDeviceType(deviceType);
								device.setDeviceBrand(deviceBrand);
								device.setDeviceName(deviceName);
								device.setStatus(status);
								Log.i("setup",deviceName+" 获取设备状态 "+status);
								device.setRole(role);
								device.setUserId(userId);
								// Type 16 entries keep no mainDeviceId from the server.
								if (deviceType != 16) {
									device.setMainDeviceId(mainDeviceId);
								}
								device.setDeviceAddress(mac);
								parsed.add(device);
							}
						} 
						DeviceManager.getInstance().replaceDevices(parsed);
						Message msg = Message.obtain();
						msg.what = 3;
						mHandler.sendMessage(msg);

					} else if (resultCode.equals("10003")) {
						Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆",
								Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
						DeviceManager.getInstance().setmSaveWlan(null);
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Every resume refetches the device list, so devices added in other activities appear when
	 * returning here; the button label is also recomputed because time may have passed the
	 * installer time.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.e("setup", "首次安装onresume mDevices.size()"+mDevices.size());
		getAllDevice();
		// An installer time already in the past takes priority; the change-order label is used
		// only for status 8 or 2 while that time is still ahead.
		if (order.getInstallerTime() < System.currentTimeMillis()) {
			mRepublishB.setText(getString(R.string.published1));
		} else
		if (order.getStatus() == 8 || order.getStatus() == 2) {
			mRepublishB.setText(getString(R.string.change_order));
		}
	}
	

	/**
	 * Same address-based merge as message 3: appends each gateway from mWlans whose deviceAddress
	 * matches no listed device.
	 */
	private void addWlan() {
		for (int i = 0; i < mWlans.size(); i++) {
			boolean alreadyListed = false;
			for (Device d : mDevices) {
				if (d.getDeviceAddress().equals(
						mWlans.get(i).getDeviceAddress())) {
					alreadyListed = true;
				}
			}
			if (!alreadyListed) {
				mDevices.add(mWlans.get(i));
			}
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
		return R.layout.activity_first_setup;
	}

	/**
	 * Views are looked up first because the order check and boolVersion both write to them before
	 * the listeners are attached.
	 */
	@Override
	public void initView(final View view) {
		mBackL = $(R.id.back_layout);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mRepublishB = $(R.id.re_publish_btn);
		mAddDeviceB = $(R.id.add_device_b);
		mAddWlanB = $(R.id.add_wlan_b);
		mDeviceL = $(R.id.device_lv);
		mSaveB = $(R.id.save_btn);

		
		order = DeviceManager.getInstance().getCurrentOrder();
		if (order.getInstallerTime() < System.currentTimeMillis()) {
			mRepublishB.setText(getString(R.string.published1));
		} else
		if (order.getStatus() == 8 || order.getStatus() == 2) {
			mRepublishB.setText(getString(R.string.change_order));
		}
		
		boolVersion();

		mBackL.setOnClickListener(this);
		mRepublishB.setOnClickListener(this);
		mAddDeviceB.setOnClickListener(this);
		mAddWlanB.setOnClickListener(this);
		mSaveB.setOnClickListener(this);

		mDeviceL.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {

	}
	/**
	 * From Android 4.4 on, the status bar is made translucent and the spacer view
	 * tv_statusBar_mian is given exactly the status bar's height, so content starts below it. The
	 * cast requires that spacer to sit in a RelativeLayout. On older versions the spacer is
	 * hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// 获取状态栏高度
			int statusbarHeight = BarUtils.getStatusBarHeight(this);

			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams);
			tv_statusBar_mian.setVisibility(View.VISIBLE);

		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}

	}
	/**
	 * Explains a denied permission and offers to open this app's system settings page. Only the
	 * camera permission has a message; any other permission shows empty content.
	 */
	private void askPermission(final String permission) {

		String request = "";
		if (permission.equals(Manifest.permission.CAMERA)) {
			request = "摄像头权限被禁止，是否开启摄像头？";
		}

		mNormalDialog = new NormalDialog(this);
		mNormalDialog.content(request)//
				.style(1)//
				.titleTextSize(18)//
				.showAnim(bas_in)//
				.dismissAnim(bas_out)//
				.show();

		mNormalDialog.setOnBtnClickL(

		new OnBtnClickL() {
			@Override
			public void onBtnClick() {

				mNormalDialog.dismiss();
			}
		},
				// 确定
				new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						mNormalDialog.dismiss();
						Intent localIntent = new Intent();
						localIntent
								.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
						localIntent.setData(Uri.fromParts("package",
								getPackageName(), null));
						startActivity(localIntent);
					}
				});

	}
	/**
	 * Deletes one device on the server. A device with an empty ID, or a call made without a
	 * network connection, returns without a request and so never sends message 6. On resultCode
	 * "1", the device is removed locally and one deletion is counted.
	 */
	private void deleteDevice(final Device device) {
		if (device.getDeviceID().equals("")) {
			return;
		}
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			return;
		}
		RequestParams params = new RequestParams(
				"https://203.0.113.10:8080/user/delete/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("deviceId", device.getDeviceID());
			obj.put("key", "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());
			Log.e("setup", "delete " + device.getDeviceName() + obj.toString());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.e("setup", "delete =" + device.getDeviceName() + " " + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("1")) {
						deleteLocal(device);
					
						Message msg = Message.obtain();
						msg.what = 6;
						mHandler.sendMessage(msg);
					}else {
				
						// Any other code marks the cancellation as failed. The thrown exception is
						// caught just below, so the only effect is the flag read by the delayed
						// check.
						deleteFailed = true;
						throw new Exception();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Removes the device from DeviceManager and, if a socket client is registered under its ID in
	 * sMap, stops that client before dropping the entry.
	 */
	private void deleteLocal(Device device) {
		DeviceManager.getInstance().deleteDevice(device);
		if (SocketManager.getInstance().sMap.get(device.getDeviceID()) != null) {
			SocketManager.getInstance()
					.sMap.get(device.getDeviceID()).stopLocalTcpClient();
			SocketManager.getInstance().sMap.remove(device.getDeviceID());
		
		}
		
	}
	/**
	 * Refreshes the device list shown on this screen and called from onResume. It skips the
	 * request without a network connection or a login, and parses entries the same way as
	 * checkWlan, but finishes with message 5, which rebuilds the whole list rather than merging
	 * gateways.
	 */
	public void getAllDevice() {
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			return;
		}
		if (!Util.isLogin(getApplicationContext())) {
			return;
		}
		RequestParams params = new RequestParams(
				"https://203.0.113.10:8080/user/get/device/list.do");

		// 如果需要上传json参数,需要设置如下参数
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "10000");
			obj.put("hid", DeviceManager.hid);
			obj.put("requestTime", "" + System.currentTimeMillis());
			Log.e("test", " get all device = " + obj.toString());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {

			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.e("setup", "get all device =" + result);
				JSONObject jsonObject;

				try {
					jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
			
					if (resultCode.equals("1")) {
						List<Device> parsed = new ArrayList<Device>();
						JSONArray data = jsonObject.getJSONArray("data");
						
						if (data.length() != 0) {
							for (int i = 0; i < data.length(); i++) {
								
								JSONObject deviceInfo = data.getJSONObject(i)
										.getJSONObject("deviceInfo");
								String deviceApId = deviceInfo
										.getString("deviceId");
								String bssid = deviceInfo
										.getString("deviceWifiSSID");
								String mac = deviceInfo.optString("deviceAddress");
								int deviceType = deviceInfo
										.getInt("deviceType");
								String deviceBrand = deviceInfo
										.getString("deviceModel");
								
								String deviceName = data.getJSONObject(i).getString("remarks");
								int status = deviceInfo.optInt("deviceStatus");
								String mainDeviceId = deviceInfo.optString("mainDeviceId");
								int role = data.getJSONObject(i).optInt("role");
								String userId = deviceInfo.getString("userId");
								Device device = new Device();
								device.setDeviceID(deviceApId);
								device.setDeviceWifiSsid(bssid);
								device.setDeviceType(deviceType);
								device.setDeviceBrand(deviceBrand);
								device.setDeviceName(deviceName);
								Log.i("setup",deviceName+" 获取设备状态 "+status);
								device.setStatus(status);
								device.setRole(role);
								device.setUserId(userId);
								// Types 2, 26, 6, 3, 1 and 4 also carry a deviceButton array. Each
								// element becomes a Key from its position and buttonCmd, and a
								// missing array or field aborts the batch.
								if (deviceType == 2 || deviceType == 26 || deviceType == 6 || deviceType == 3 || deviceType == 1 || deviceType == 4) {
									//解析 按键
									JSONArray ja = data.getJSONObject(i).getJSONArray("deviceButton");
									
									List<Key> keys = new ArrayList<>();
									for (int n = 0; n < ja.length();n++) {
										Key key = new Key();
										JSONObject joKey = ja.getJSONObject(n);
										key.setKeyNum(joKey.getInt("position"));
										key.setCodeValue(joKey.getString("buttonCmd"));
										keys.add(key);
									}
									device.setKeys(keys);
								}
								if (deviceType != 16) {
									device.setMainDeviceId(mainDeviceId);
								}
								device.setDeviceAddress(mac);
								parsed.add(device);
							}
						}
						// DeviceManager is updated before message 5 is sent, because the handler
						// reads the refreshed list back from it.
						DeviceManager.getInstance().replaceDevices(parsed);
						Message msg = Message.obtain();
						msg.what = 5;

						mHandler.sendMessage(msg);
					} else if (resultCode.equals("10003")) {
						Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT)
								.show();
						Intent intent = new Intent(getApplicationContext(),
								LoginActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
