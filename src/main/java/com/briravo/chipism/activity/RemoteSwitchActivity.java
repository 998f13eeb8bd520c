/*
 * Screen that switches one gateway-bound device on or off and shows its current state. initView
 * reads the "id" extra, paints the cached state from DeviceManager, then looks up the device and
 * the gateway socket for the current WLAN id. checkStatus then polls the device and listens for
 * replies on two paths: the socket callback (parseRecData) and the SocketManager status listener.
 * Both paths post codes to mHandler, which updates the UI. A click flips the UI at once and sends
 * the open or close command through sendCmd. The fields power, received, needToCheck and times are
 * shared between the click, polling and handler paths.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.OnDeviceStatusListener;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class RemoteSwitchActivity extends BaseActivity {

	private LinearLayout mBackL;
	private TextView mTitleTv,mStatusBar;
	private Button mPowerB;
	
	/**
	 * Its background changes together with the button image, so both show the same on/off state.
	 */
	private View bg;
	
	private String address,id;
	/**
	 * Set from the DeviceManager cache in initView, then changed by clicks and by handler messages
	 * 0 and 1.
	 */
	private boolean power = false;
	/**
	 * Cleared by handler messages 0, 1 and 2, which stops the polling loop in check.
	 */
	private boolean needToCheck = true;
	/**
	 * Number of status requests sent so far; check sends no more after 3.
	 */
	private int times = 0;
	private SVProgressHUD mSVProgressHUD;
	private MySocket socket;
	private Device device;
	
	/**
	 * Set once a status for this device arrives; the 10 s timeout runnable reads it.
	 */
	private boolean received = false;
	
	@Override
	public void widgetClick(View v) {
		switch(v.getId()){
		case R.id.power_b:
			// power still holds the state before the click, so an on device gets the close command
			// and the off images; it is flipped below.
			if (power){
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				bg.setBackgroundResource(R.drawable.btn065);
				sendCmd(device.getCloseCmd());
			} else {
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				bg.setBackgroundResource(R.drawable.bb);
				sendCmd(device.getOpenCmd());
			}
			power = !power;
			// Written before any reply confirms it; a later status reply overwrites it through
			// parseRecData.
			DeviceManager.getInstance().setDeviceState(id, power);
			break;
		case R.id.back_layout:
			this.finish();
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
		return R.layout.activity_switch;
	}

	@Override
	public void initView(final View view) {
		mSVProgressHUD = new SVProgressHUD(this);
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		bg = $(R.id.bg);
		boolVersion();
		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);

		address = getIntent().getStringExtra("address");
		Log.i("wmy", "address = "+address);

		id = getIntent().getStringExtra("id");

		// Cached state lets the UI show a value before the device answers.
		power = DeviceManager.getInstance().checkDeviceState(id);
		
		if (power){
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			bg.setBackgroundResource(R.drawable.bb);
		}else{
			mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
			bg.setBackgroundResource(R.drawable.btn065);
		}
		
		// id must name a device that DeviceManager knows, because getDeviceName is called on the
		// result.
		device = DeviceManager.getInstance().getDeviceById(id);
		mTitleTv.setText("开关："+device.getDeviceName());

		// Without a socket the screen closes here, before any polling or listener is set up.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		if (socket == null){
			ToastShow.Show(getApplicationContext(), "没有找到所绑定网关，无法控制该设备!");
			finish();
			return;
		}
		checkStatus();
	}
	
	/**
	 * Shows the progress dialog, starts polling and arms a 10 s timeout; a status for this device
	 * sets received, which cancels the timeout toast.
	 */
	public void checkStatus() {
		mSVProgressHUD.showWithStatus("正在获取设备状态");
		check();
		socket.setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {
			
			@Override
			public void onReceiveData(String data) {
				parseRecData(data);
			}
		});
		SocketManager.getInstance().setOnDeviceStatusListener(new OnDeviceStatusListener() {
			
			@Override
			public void onStatus(String data, int what) {
				// data carries the whole reply; its "b" is the device the status is for.
				try {
					// Compared as strings: "b" is read as an int and concatenated, so b = 7 gives
					// "7", which must equal id exactly.
					if (!(new JSONObject(data).getInt("b")+"").equals(id)) {
						return;
					}
				} catch (Exception e) {
					return;
				}
				received = true;
				mHandler.sendEmptyMessage(what);
			}
		});
		checkTimeout();
	}
	
	/**
	 * Fires once, 10 s after checkStatus; message 4 follows only if no status for this device
	 * has arrived by then.
	 */
	private void checkTimeout() {
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (!received){
					mHandler.sendEmptyMessage(4);
				}
			}
		}, 10000);
	}
	
	/**
	 * Sends one status request and rearms itself 3 s later. This gives at most three requests, at
	 * 0, 3 and 6 s, all before the 10 s timeout. It stops early once needToCheck is false.
	 */
	private void check() {
		if (times < 3 && needToCheck){
			times++;
			device.checkStatus();
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (needToCheck){
						check();
					}
				}
			}, 3000);
		}
	}
	
	
	/**
	 * Codes: 0 shows on, 1 shows off, 2 only ends polling, and 4 reports the timeout. Messages 0
	 * and 1 also set received, so later polls and the timeout toast are stopped.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
				received = true;
				needToCheck = false;
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				bg.setBackgroundResource(R.drawable.bb);
				power = true;
				break;
			case 1:
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
				received = true;
				needToCheck = false;
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				bg.setBackgroundResource(R.drawable.btn065);
				power = false;
				break;
			case 2:
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
				needToCheck = false;
				break;
			case 4:
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
				ToastShow.Show(getApplicationContext(), "获取状态失败：连接超时或设备未通电");
				break;
			default:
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
	
	/**
	 * 接收透传数据并解析
	 */
	private void parseRecData(String msg) {
		// Replies shorter than 10 characters are dropped without parsing.
		if (msg != null && msg.length() >= 10) {
			try {
				
				JSONObject json = new JSONObject(msg);
				// Only replies whose "a" is "20000" are read. Their "g" is itself a JSON string
				// holding a "data" integer array.
				if (json.getString("a").equals("20000")) {

					int replyDeviceId = json.getInt("b");

					String msg_g = json.getString("g");

					JSONObject json_data = new JSONObject(msg_g);

					JSONArray jsonArray = json_data.optJSONArray("data");

					int[] datas = new int[jsonArray.length()];
					if (jsonArray != null) {
						for (int i = 0; i < jsonArray.length(); i++) {
							datas[i] = (Integer) jsonArray.get(i);
						}
						
						// The state is stored for whichever device the reply names, but the UI
						// changes only when that device is this screen's id.
						boolean self = (replyDeviceId+"").equals(id);
						// For 8 elements, the last one decides: 121 or 255 means on (message 0),
						// and 120 or 0 means off (message 1). For example, a last element of 120
						// stores false and posts 1. Any other value changes nothing.
						if (datas.length == 8){
							if (datas[jsonArray.length() - 1] == 121) {
								DeviceManager.getInstance().setDeviceState(replyDeviceId+"", true);
								if (self) mHandler.sendEmptyMessage(0);
								return ;
							} else if (datas[jsonArray.length() - 1] == 120) {
								DeviceManager.getInstance().setDeviceState(replyDeviceId+"", false);
								if (self) mHandler.sendEmptyMessage(1);
								return ;
							} else if  (datas[jsonArray.length() - 1] == 255) {
								DeviceManager.getInstance().setDeviceState(replyDeviceId+"", true);
								if (self) mHandler.sendEmptyMessage(0);
								return ;
							} else if  (datas[jsonArray.length() - 1] == 0) {
								DeviceManager.getInstance().setDeviceState(replyDeviceId+"", false);
								if (self) mHandler.sendEmptyMessage(1);
								return ;
							}
						} else if (datas.length == 11){
							if  (datas[7] == 255) {
								DeviceManager.getInstance().setDeviceState(replyDeviceId+"", true);
								if (self) mHandler.sendEmptyMessage(0);
								return ;
							} else if  (datas[7] == 0) {
								DeviceManager.getInstance().setDeviceState(replyDeviceId+"", false);
								if (self) mHandler.sendEmptyMessage(1);
								return ;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			return;
		}
	}

	/**
	 * 刷新状态栏
	 */
	public void boolVersion() {
		// On KitKat and later the status bar is made translucent. mStatusBar is then sized to the
		// status bar height so the content starts below it. This step needs mStatusBar to sit in a
		// RelativeLayout, because of the cast.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setFlags(bits, bits);
			int statusbarheight = BarUtils.getStatusBarHeight(this);

			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			layoutParams.height = statusbarheight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}
	
	private void sendCmd(String cmd) {
		// When the socket reports a local connection, the command goes out over it. Otherwise it
		// is sent remotely through SocketManager, using the gateway MAC and the device's main
		// device id.
		if (socket.isLocalSuccess()){
			socket.sendMqttData(cmd);
		} else {
			SocketManager.getInstance().sendRemoteData(socket.getMac(), device.getMainDeviceId(), cmd);
		}
	}
}
