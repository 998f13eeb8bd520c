/*
 * Lets the user name a group, which is stored on the server as a room, and pick which unlocked
 * devices belong to it. It creates a new room, or edits an existing one when started with a
 * non-negative "position" extra. initView wires the widgets and initData marks the devices already
 * in the room. The confirm button checks the name and selection, joins the chosen device IDs into
 * deviceIds and starts a chain of HTTP posts. Each callback posts a numbered message to mHandler,
 * which runs the next step: create the room, add the devices, delete the old room (edit only),
 * reload all rooms into DeviceManager, then close.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.DeviceSelectionAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Room;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BlurBehind;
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
 * 分组添加/编辑页
 */
public class GroupEditActivity extends BaseActivity {
	private Button mBackB;
	private LinearLayout mBackL;
	private Button mNextB;
	private EditText mNameEd;
	private ListView mDeviceLv;
	private DeviceSelectionAdapter mAdapter;
	/**
	 * Devices shown in the list; each one's selected flag drives its check mark. initData replaces
	 * this list with the one from DeviceManager.
	 */
	private List<Device> mDevices = new ArrayList<Device>();
	/**
	 * Devices to submit, kept in step with the selected flags by the item-click listener. In edit
	 * mode it starts as the room's own device list.
	 */
	private List<Device> mSelects = new ArrayList<Device>();
	/**
	 * Index into DeviceManager's room list, taken from the intent; -1, the default when the extra
	 * is absent, means add mode.
	 */
	private int position;
	/**
	 * The room's name before editing, so keeping the same name passes the duplicate check; stays
	 * null in add mode.
	 */
	private String name;
	/**
	 * ID of the room being edited; handler case 7 deletes it once the replacement room holds the
	 * devices.
	 */
	private String roomId;
	/**
	 * Comma-separated device IDs, rebuilt on each confirm and read by both device-upload methods.
	 */
	private String deviceIds = "";
	/**
	 * Index in mSelects of the entry to drop when a device is unchecked.
	 */
	private int removeNum;

	private SVProgressHUD mSVProgressHUD;//这是加载的控制

	@Override
	public int bindLayout() {
		return R.layout.activity_group_edit;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle parms) {
	}

	/**
	 * set toolbar and loadData
	 */
	@Override
	public void initView(final View view) {

		BlurBehind.getInstance().setBackground(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		// Must run after tv_statusBar_mian is looked up, because it resizes that view.
		boolVersion();
		mBackL = $(R.id.back_layout);
		mBackL.setVisibility(View.GONE);
		mBackB = $(R.id.back_btn);
		mBackB.setVisibility(View.VISIBLE);
		mNextB = $(R.id.nextstep);
		// The "next" button serves as the confirm button of this page.
		mNextB.setText(getString(R.string.ok));
		mNextB.setVisibility(View.VISIBLE);
		mDeviceLv = $(R.id.device_lv);
		mNameEd = $(R.id.name_ed);
		mBackB.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		mDeviceLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The flag read before the flip decides the case: if the device was checked, it is
				// removed from mSelects; otherwise it is added.
				boolean select = mDevices.get(position).isSelected();
				mDevices.get(position).setSelected(!select);
				mAdapter.notifyDataSetChanged();
				if (select) {
					// Matches by device ID because mSelects holds copies or server-sent objects,
					// not the instances in mDevices. If several entries match, the last one found
					// is removed.
					for (int i = 0; i < mSelects.size(); i++) {
						if (mSelects.get(i).getDeviceID().equals(mDevices.get(position).getDeviceID())) {
							removeNum = i;//获取需要删除的位置
						}
					}
					mSelects.remove(removeNum);
				} else {
					// Adds a new Device carrying the ID, the name and, when present, the address;
					// only the ID is read when submitting.
					Device device = new Device();
					device.setDeviceID(mDevices.get(position).getDeviceID());
					device.setDeviceName(mDevices.get(position).getDeviceName());
					if (mDevices.get(position).getDeviceAddress() != null)
						device.setDeviceAddress(mDevices.get(position).getDeviceAddress());
					mSelects.add(device);
				}
			}
		});

		// initData uses mNameEd and mDeviceLv, so it runs after they are looked up.
		initData();
	}

	private void initData() {

		this.position = getIntent().getIntExtra("position", -1);

		// 所有Unlock列表
		mDevices = DeviceManager.getInstance().getNoLockDevice();

		// 初始化选择设备
		if (position >= 0) {
			Log.i("wmy", "需要加载 true 获取position" + position);
			// 更改Device 的属性
			// 房间名
			name = DeviceManager.getInstance().getRooms().get(position).getRoomName();
			roomId = DeviceManager.getInstance().getRooms().get(position).getRoomId();
			// 设置控件
			mNameEd.setText(name);
			// Puts the cursor after the existing name.
			mNameEd.setSelection(name.length());
			// 把服务器传来的数据给mSelects (服务器设备的列表)
			mSelects = DeviceManager.getInstance().getRooms().get(position).getDevices();

			// 比较服务器传来的list 和本地设备列表list 看看有几个相同的设备 显示打勾

			for (int i = 0; i < mDevices.size(); i++) {
				// For each listed device, scans the room's devices and marks it selected on the
				// first ID match. Example: room holds {A, C} and the list is [A, B, C], so A and C
				// are checked and B is not.
				for (int j = 0; j < mSelects.size(); j++) {
					mDevices.get(i).setSelected(false);
					if (mSelects.get(j).getDeviceID().equals(mDevices.get(i).getDeviceID())) {
						mDevices.get(i).setSelected(true);
						break;// 查出其中一个后跳出循环
					}
				}
			}

		} else {
			// Add mode clears any selected flags the returned devices already carry, so the list
			// starts empty.
			Log.i("wmy", "全部设为false 获取position" + position);
			for (int i = 0; i < mDevices.size(); i++) {
				mDevices.get(i).setSelected(false);
			}

		}

		// 设置List
		mAdapter = new DeviceSelectionAdapter(getApplicationContext(), mDevices);
		// 显示
		mDeviceLv.setAdapter(mAdapter);
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.nextstep:
				// Reset so a second tap does not append to the string from the previous attempt.
				deviceIds = "";

				String roomName = mNameEd.getText().toString();
				// The name must be 2 to 4 chars long by String.length(). Example: a two-character
				// name passes, while "A" or a five-character name shows the invalid-name toast.
				if (roomName.length() < 2 || roomName.length() > 4) {
					ToastShow.Show(getApplicationContext(), getString(R.string.room_name_not_vaild));
					break;
				}

				boolean roomExists = DeviceManager.getInstance().checkRoomExist(roomName);
				// An existing name is accepted only when it equals the room's own name in edit
				// mode. In add mode name is null, equals(null) is false, so any existing name is
				// rejected.
				if (roomExists && ! roomName.equals(name)) {
					ToastShow.Show(getApplicationContext(), getString(R.string.room_name_exsits));
					break;
				}

				// 如果选择列表为0
				if (mSelects.size() == 0) {
					ToastShow.Show(getApplicationContext(), getString(R.string.room_no_device));
				} else {
					//在这边写请阔
					mSVProgressHUD = new SVProgressHUD(this);//菊花加载
					// Every success or failure path ends in a handler case that dismisses this
					// HUD.
					mSVProgressHUD.showWithStatus("正在提交");

					// Example: IDs 11, 12 and 13 give "11,12,13"; a single device gives "11" with
					// no comma.
					for (int i = 0; i < mSelects.size(); i++) {
						if (i != mSelects.size() - 1) {
							deviceIds += mSelects.get(i).getDeviceID() + ",";
						} else {
							deviceIds += mSelects.get(i).getDeviceID();
						}
					}
					Log.i("wmy", "所选设备有" + deviceIds);

					//position小于0为新增，否则为编辑
					if (position < 0) {
						upLoadRoom(roomName);
					} else {
						upLoadRoom1(roomName); //编辑房间
					}
				}
				break;
		}
	}

	/**
	 * Creates the room. On resultCode "1", the new room's integer ID from "data" goes in arg1 of
	 * message 0, which starts upLoadDeviceInRoom. Other codes pass the server's errorMsg through
	 * message 1, and network or parse errors pass the fixed retry text.
	 */
	private void upLoadRoom(String name) { //直接添加数据进入房间
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/room.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("roomName", name);    //房名字
			obj.put("roomType", ""+8);    //房类型
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key",  "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());//当前时间
			// Token read from shared preferences through SPUtils, defaulting to an empty string.
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			Log.d("Tag", " upload obj = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				mHandler.obtainMessage(1, "提交失败，请重试").sendToTarget();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.i("Tag", result);
				try {
					JSONObject jo = new JSONObject(result);
					// getString throws when resultCode is missing, which lands in the catch below
					// and shows the generic failure.
					if (jo.getString("resultCode").equals("1")) {

						// getInt requires "data" to be numeric; otherwise the catch reports
						// failure and no room ID reaches the handler.
						int data = jo.getInt("data");        //获取到房的id 再把设备装进去
						Message msg = Message.obtain();
						msg.what = 0;
						msg.arg1 = data;
						mHandler.sendMessage(msg);

					} else {
						String errorMsg = jo.optString("errorMsg");
						Message msg = Message.obtain();
						msg.what = 1;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(1, "提交失败，请重试").sendToTarget();
				}
			}
		});
	}


	/**
	 * Runs each step of the chain on the thread that created the activity. 0: add devices to the
	 * new room in add mode. 5: the same in edit mode. 7: delete the old room. 2: reload all rooms.
	 * 4: dismiss, toast success and close. 1, 3, 6 and 8: dismiss the HUD and toast msg.obj.
	 */
	Handler mHandler = new Handler() {//这是添加房间交互界面的handler

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					upLoadDeviceInRoom(msg.arg1);
					break;
				case 1:
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), msg.obj.toString());

					break;
				case 2:
					getAllRooms();
					break;
				case 3:
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), msg.obj.toString());
					break;
				case 4:
					Log.i("wmy","添加成功");
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), getString(R.string.addedsuccess));
					// Closes only after getAllRooms has refreshed DeviceManager, or has skipped
					// the refresh.
					GroupEditActivity.this.finish();
					break;
				case 5: //编辑房间有关消息
					upLoadDeviceInRoom1(msg.arg1);
					break;
				case 6:
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), msg.obj.toString());
					break;
				case 7:
					deleteRoom(roomId);//删除房间
					break;
				case 8:
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), msg.obj.toString());
					break;

			}
		}
	};


	/**
	 * Sends the same request as upLoadRoom, but answers with codes 5 and 6, so success leads to
	 * upLoadDeviceInRoom1. The old room is not touched at this stage.
	 */
	private void upLoadRoom1(String name) { //先新建房间，装入设备后再删除旧房间
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/room.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("roomName", name);
			obj.put("roomType", ""+8);
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key",  "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());//当前时间
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			Log.d("Tag", " upload obj = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				mHandler.obtainMessage(6, "提交失败，请重试").sendToTarget();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.i("Tag", result);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("resultCode").equals("1")) {
						int data = jo.getInt("data");
						Message msg = Message.obtain();
						msg.what = 5;
						msg.arg1 = data;
						mHandler.sendMessage(msg);
					} else {
						String errorMsg = jo.optString("errorMsg");
						Message msg = Message.obtain();
						msg.what = 6;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(6, "提交失败，请重试").sendToTarget();
				}
			}
		});
	}

	/**
	 * Deletes the room being edited, whose ID arrives through the roomId field via case 7. Success
	 * sends 2 to reload the rooms, and any failure reports through 8.
	 */
	private void deleteRoom(String roomId) { //删除房间

		x.http().post(deleteRoomParams(roomId), new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				mHandler.obtainMessage(8, "提交失败，请重试").sendToTarget();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.i("Tag", result);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("resultCode").equals("1")) {
						Message msg = Message.obtain();
						msg.what = 2;//需要去获取所有房间
						mHandler.sendMessage(msg);
					} else {
						String errorMsg = jo.optString("errorMsg");
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.obtainMessage(8, "提交失败，请重试").sendToTarget();
				}
			}
		});
	}


	/**
	 * Puts the selected devices into the room just created. Success sends 2 to reload. Any failure
	 * first deletes that new room through removeNewRoom, then reports through 3.
	 */
	private void upLoadDeviceInRoom(final int roomId) { //添加设备进入房间

		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/room/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("deviceIdS", deviceIds);
			obj.put("roomId", roomId);
			obj.put("key",  "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());//当前时间
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			Log.d("Tag", " upload obj = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				removeNewRoom(roomId);
				mHandler.obtainMessage(3, "提交失败，请重试").sendToTarget();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.i("Tag", result);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("resultCode").equals("1")) {
						Message msg = Message.obtain();
						msg.what = 2;//需要去获取所有房间
						mHandler.sendMessage(msg);
					} else {
						removeNewRoom(roomId);
						String errorMsg = jo.optString("errorMsg");
						Message msg = Message.obtain();
						msg.what = 3;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					removeNewRoom(roomId);
					mHandler.obtainMessage(3, "提交失败，请重试").sendToTarget();
				}
			}
		});
	}

	/**
	 * Edit-mode version: success sends 7 to delete the old room. On failure the new room is
	 * removed and the message goes out through 8, leaving the old room as it was.
	 */
	private void upLoadDeviceInRoom1(final int roomId) { //添加设备进入新房间，成功后删除旧房间

		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/room/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("deviceIdS", deviceIds);
			obj.put("roomId", roomId);
			obj.put("key",  "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());//当前时间
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			Log.d("Tag", " upload obj = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onCancelled(CancelledException arg0) {
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				removeNewRoom(roomId);
				mHandler.obtainMessage(8, "提交失败，请重试").sendToTarget();
			}

			@Override
			public void onFinished() {

			}

			@Override
			public void onSuccess(String result) {
				Log.i("Tag", result);
				try {
					JSONObject jo = new JSONObject(result);
					if (jo.getString("resultCode").equals("1")) {
						Message msg = Message.obtain();
						msg.what = 7;
						mHandler.sendMessage(msg);
					} else {
						removeNewRoom(roomId);
						String errorMsg = jo.optString("errorMsg");
						Message msg = Message.obtain();
						msg.what = 8;
						msg.obj = errorMsg;
						mHandler.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
					removeNewRoom(roomId);
					mHandler.obtainMessage(8, "提交失败，请重试").sendToTarget();
				}
			}
		});
	}


	/**
	 * Shared by deleteRoom and removeNewRoom. requestTime and token are read when the params are
	 * built, so each call gets fresh values.
	 */
	private RequestParams deleteRoomParams(String roomId) {
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/delete/room.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("roomId", roomId);
			obj.put("key",  "10000");
			obj.put("requestTime", "" + System.currentTimeMillis());//当前时间
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			Log.d("Tag", " upload obj = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		params.setBodyContent(obj.toString());
		return params;
	}

	/**
	 * Fire-and-forget delete of the room created in this attempt. Its result is only logged and
	 * errors are ignored, so the user sees just the toast of the failed upload.
	 */
	private void removeNewRoom(int newRoomId) { //撤销新建的空房间
		x.http().post(deleteRoomParams(String.valueOf(newRoomId)), new CommonCallback<String>() {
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
				Log.i("Tag", result);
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
	 * 判断版本
	 */
	private TextView tv_statusBar_mian;
	/**
	 * From KitKat on, makes the status bar translucent and sizes the placeholder view to the
	 * status bar height so the content starts below it. On older versions the placeholder is
	 * hidden.
	 */
	public void boolVersion() {
		// 判断系统版本号，4.4以上才能使用沉浸式状态栏
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian
					.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}



		/**
		 * Reloads every room for the current hid into DeviceManager, then sends 4 to close the
		 * page. With no network, no login, a request error or a parse error, it sends 4 without
		 * refreshing.
		 */
		public void getAllRooms() { //获取所有房
			if(! NetUtil.isNetworkAvailable(getApplicationContext())){
				mHandler.sendEmptyMessage(4);
				return;
			}
			if (Util.isLogin(getApplicationContext())) {
				RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/room.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {
					obj.put("key", "10000");
					obj.put("hid", DeviceManager.getInstance().hid);
					obj.put("requestTime", "" + System.currentTimeMillis());
					obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
					Log.d("test", " get all rooms = " + Util.logSafe(obj));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {

					@Override
					public void onFinished() {

					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						mHandler.sendEmptyMessage(4);
					}

					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onSuccess(String result) {
						List<Room> rooms = new ArrayList<Room>();
						Log.e("wmy", "get all =" + result);

						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultCode = jsonObject.getString("resultCode");
							if(resultCode.equals("1")){
								JSONArray data = jsonObject.getJSONArray("data");
								Log.e("wmy", "length "+data.length());
								if (data.length() != 0) {
									for (int i = 0; i < data.length(); i++) {

										JSONObject jo = data.getJSONObject(i);
										String roomId = jo.getString("roomId");
										// roomName falls back to an empty string, but a missing
										// roomId or "deviceses" throws. That aborts the whole
										// parse and sends 4 without updating DeviceManager.
										String roomName = jo.optString("roomName");
										List<Device> deviceses = new ArrayList<Device>();
										JSONArray ja = jo.getJSONArray("deviceses");
										for (int j =0;j < ja.length();j++){

											int deviceType = ja.getJSONObject(j).getInt("deviceType");
											String deviceId = ja.getJSONObject(j).getString("deviceId");
											String deviceMac = ja.getJSONObject(j).optString("deviceMac");
											Log.i("wmy", "group deviceMac = "+deviceMac);
											// Device is built from deviceId, deviceMac, remarks
											// (used as the name), deviceType and nurdStatus (used
											// as the status).
											int status = ja.getJSONObject(j).getInt("nurdStatus");
											String deviceName = ja.getJSONObject(j).getString("remarks");
											Log.i("wmy", "group device = "+deviceName);
											Device device = new Device(deviceId,deviceMac,deviceName,deviceType,status);
											deviceses.add(device);
											Log.i("wmy", "添加一个device"+deviceName);
										}
										Room room = new Room(roomId,roomName,deviceses);
										rooms.add(room);

									}

								}

								// Cleared only after the whole response has parsed, so a parse
								// error leaves the previous rooms in place.
								DeviceManager.getInstance().clearRoom();
								for (Room room : rooms) {
									// Registers each room's devices under its ID before adding the
									// room itself.
									DeviceManager.getInstance().setGroupChildDevices(room.getRoomId(), room.getDevices());
									DeviceManager.getInstance().addRoom(room);
								}
								Log.i("wmy", "准备发送消息");
								Message msg2 = Message.obtain();
								msg2.what = 4;
								mHandler.sendMessage(msg2);
								Log.i("wmy", "已发送消息");

							} else if(resultCode.equals("10003")){
								ToastShow.Show(getApplicationContext(),"您的登陆已超时，请重新登陆");
								startActivity(new Intent(getApplicationContext(),LoginActivity.class));
								finish();
							}

						} catch (JSONException e1) {
							e1.printStackTrace();
							mHandler.sendEmptyMessage(4);
						}
					}
				});
			} else {
				mHandler.sendEmptyMessage(4);
			}
	}

}
