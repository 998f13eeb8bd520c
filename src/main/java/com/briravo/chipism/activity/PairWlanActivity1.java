/*
 * Runs gateway Wi-Fi pairing as a chain of steps. An Esptouch task sends the SSID and password and
 * returns the gateway BSSID. A MySocket1 connection is then opened to that BSSID, the server is
 * asked for a device ID, and that ID is sent to the gateway as a bind command. Each stage reports
 * by posting a numbered message to mHandler, which sets the shared step counter and starts the
 * next stage on the main thread. The SocketManager pairing flag marks a run in progress; the
 * watchdog, failure paths and exit dialogs read or clear it, and failures funnel into message 11,
 * which uses step to pick the reason. After binding, the user names the device, which is checked,
 * sent to the server and stored in DeviceManager before the pairing screens close.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Home;
import com.briravo.chipism.bean.MySocket1;
import com.briravo.chipism.bean.WlanInfo;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.esptouch.EsptouchTask;
import com.briravo.chipism.esptouch.IEsptouchResult;
import com.briravo.chipism.esptouch.IEsptouchTask;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.WifiAdmin;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Description : 主机配对
 */
public class PairWlanActivity1 extends BaseActivity {
	private LinearLayout mBackL;
	private TextView mStatusBar;

	private Button mNext;
	private Button mNext1;
	private EditText mNameEd;
	private TextView mProgressTv;
	private LinearLayout mPairL;// 正在配对
	private LinearLayout mSuccessL;// 配对成功
	private LinearLayout mFailureL;// 配对失败
	private TextView mReason;
	private String mDeviceName;
	/**
	 * Seconds counted by the watchdog thread in startFailListener; reset to 0 each time it starts.
	 */
	private int time;
	private BaseAnimatorSet bas_in, bas_out;

	/**
	 * Local flag, true until message 11 marks a failure; while true, back actions ask for
	 * confirmation. It is not cleared on success, so leaving the success screen still goes through
	 * a dialog.
	 */
	private boolean pairing = true; 
	
	private String ssid;
	private String password; 
	/**
	 * Empty until upload() succeeds; back handling tests for the empty string to choose which exit
	 * dialog to show.
	 */
	private String deviceId = "";
	/**
	 * Set from the Esptouch result; upload() upper-cases it in place before sending it to the
	 * server.
	 */
	private String mWifiBSSID;
	private MySocket1 mySocket;
	
	private SVProgressHUD mSvProgressHUD;
	private boolean needToShow = true; //页面跳转需要显示 hud
	
	private boolean noPwd;
	private NormalDialog mNormalDialog;
	/**
	 * Kept so exit() can cancel the Esptouch task.
	 */
	private AsyncTask<String, Void, IEsptouchResult> mPairTask;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:// 返回
			if(!pairing){ 
				finish();
			}else{ 
				// Once the server has issued an ID, exit1 asks about the unsaved gateway and
				// deletes it; otherwise exit asks about leaving configuration.
				if(!deviceId.equals("")){
					exit1();
				}else{
					exit();
				}
			}
			break;
		case R.id.nextstep1:// 下一步
			mDeviceName = mNameEd.getText().toString();
			// The duplicate check runs before the length check, so a taken name gets the "exists"
			// toast even when its length is valid.
			if(DeviceManager.getInstance().checkName(mDeviceName)){
				ToastShow.Show(
						getApplicationContext(), getString(R.string.device_exists1));
			}else{
				// Names must be 2 to 6 characters: "AB" passes, while "A" or a 7-character name
				// shows the invalid-name toast.
				if (mDeviceName.isEmpty() || mDeviceName.length() < 2
						|| mDeviceName.length() > 6) {
					ToastShow.Show(getApplicationContext(),
							getString(R.string.device_name_not_vaild));
				} else {
					updateName(mDeviceName);
				}
			}
			break;
		case R.id.nextstep2:// 现在使用
			// Leaves without renaming; the socket is shut down on a background thread and the
			// activity finishes without waiting for it.
			if (mySocket != null) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						mySocket.setStop(true);
						mySocket.stopLocalTcpClient();
						mySocket = null;
					}
				}).start();
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) { 
		// Unlike the on-screen back button, a pairing run always opens the exit() dialog here,
		// whether or not deviceId is set.
		if(!pairing){
			finish();
		}else{
			exit();
		}
            ret = false;// true：阻止事件继续往下传递
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
	
	private void exit() {
		mNormalDialog = new NormalDialog(this);
		mNormalDialog
				.content("您正在配置网关，是否需要退出？")
				.style(1)
				.titleTextSize(18).showAnim(bas_in).dismissAnim(bas_out).show();
		mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				/** 取消按钮事件 */
				mNormalDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {

				/** 确定按钮事件 */
				mNormalDialog.dismiss();

				if (mySocket != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							mySocket.setStop(true);
							mySocket.stopLocalTcpClient();
							mySocket = null;
						}
					}).start();
				}
				
				// deleteDevie also finishes this activity, either at once when offline or after
				// the request returns.
				deleteDevie(deviceId);
				
				// Clearing the shared flag ends the watchdog loop and makes a late Esptouch
				// failure skip message 11.
				SocketManager.getInstance().pairing = false;
				if (mPairTask != null) {
					mPairTask.cancel(true);
				}
				// Also drops the pending 5-second runnable from message 0, so no socket is created
				// after exit.
				mHandler.removeCallbacksAndMessages(null);
				// Closes the earlier PairWlanActivity through its static reference before
				// finishing this one.
				PairWlanActivity.pairWlanActivity.finish();
				finish();
			} 
		});
	}

	private void exit1() {
		mNormalDialog = new NormalDialog(this);
		mNormalDialog
				.content("您尚未保存网关，是否需要退出？")
				.style(1)
				.titleTextSize(18).showAnim(bas_in).dismissAnim(bas_out).show();
		mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				/** 取消按钮事件 */
				mNormalDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {

				/** 确定按钮事件 */
				mNormalDialog.dismiss(); 
				
				Log.i("wmy", "删除设备"+deviceId);
				
				// Only deletes; the activity is finished from inside deleteDevie.
				deleteDevie(deviceId);
			} 
		});
	}
	
	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() { 
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The HUD shows only while a run is in progress and success has not set needToShow to
		// false; an old HUD is dismissed first so only one is on screen.
		if (SocketManager.getInstance().pairing && needToShow) {
			if (mSvProgressHUD != null && mSvProgressHUD.isShowing()) {
				mSvProgressHUD.dismiss();
			}
			mSvProgressHUD = new SVProgressHUD(this);
			mSvProgressHUD.showWithStatus("正在获取BSSID");// 弹出一个等待对话框
		} else {
			if (mSvProgressHUD.isShowing()) {
				mSvProgressHUD.dismiss();
			}
		}
		
		// The home list is fetched again on every resume.
		getHouse();

	}
	
	private void getHouse() {
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");

		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();

		try {
			obj.put("key", "10000");
			Log.d("test", "login obj = " + obj.toString());
			// The object is logged before the token is added, so the log line shows it without the
			// token.
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			obj.put("requestTime", System.currentTimeMillis() + "");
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
				Log.e("Tag", "错误" + arg0.getMessage());
				ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
			}

			@Override
			public void onFinished() {
				Log.e("Tag", "完成");
			}

			@Override
			public void onSuccess(String result) {
				Log.e("Tag", "成功=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.optInt("resultCode");
					// Only resultCode 1 is parsed; other codes are thrown and caught, leaving
					// DeviceManager unchanged.
					if (resultCode == 1) {
						JSONArray ja = jsonObject.optJSONArray("data");
						if (ja.length() >= 1) {

							for (int i = 0; i < ja.length(); i++) {

								String hid = ja.getJSONObject(i)
										.getString("hid");
								String userId = ja.getJSONObject(i).getString(
										"userId");
								String homeName = ja.getJSONObject(i)
										.getString("homeName");
								int status = ja.getJSONObject(i).getInt(
										"status");
								// The home with status 1 becomes current and its hid is later sent
								// by upload(); if several have status 1, the last one in the array
								// wins.
								if (status == 1) {
									DeviceManager.getInstance().homeName = homeName;
									DeviceManager.hid = hid;
								}

								Home home = new Home(hid, userId, homeName,
										status);

								// Every home is added, whatever its status.
								DeviceManager.getInstance().addHome(home);

							}
						}
					} else {
						throw new Exception();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
		});
	}

	@Override
	public int bindLayout() { 
		return R.layout.activity_pair_wlan1;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mProgressTv = $(R.id.progress_tv);
		mPairL = $(R.id.pair_l);
		mSuccessL = $(R.id.success_l);
		mFailureL = $(R.id.fail_l);
		mNext = $(R.id.nextstep1);
		mNext1 = $(R.id.nextstep2);
		mNameEd = $(R.id.name_ed);
		mReason = $(R.id.reason);
		
		boolVersion();

		mNext.setOnClickListener(this);
		mNext1.setOnClickListener(this);
		mBackL.setOnClickListener(this);

		initData();
	}

	private void initData() {
		ssid = this.getIntent().getStringExtra("ssid");
		password = this.getIntent().getStringExtra("password");
		// When nopwd is true, startPair sends an empty password instead of the one passed in.
		noPwd = this.getIntent().getBooleanExtra("nopwd", false);
		
		pair();
	}

	public void pair() {
		SocketManager.getInstance().pairing = true;
		
		startPair();

	}

	public void startPair() {
		SocketManager.getInstance().pairing = true;
		WifiAdmin mWifiAdmin = new WifiAdmin(getApplicationContext());
		// The BSSID of the network the phone is connected to is passed as the access point BSSID.
		String connectedBssid = mWifiAdmin.getWifiConnectedBssid(); // 获取当前网络bssid
		// Both branches pass five strings; the task reads only the first three.
		if (noPwd) {
			Log.i("wmy", "配置无密码 ");
			mPairTask = new EsptouchAsyncTask2()
					.execute(new String[] { ssid, connectedBssid, "", "NO", "4" });
		} else {
			Log.i("wmy", "配置有密码 ");
			mPairTask = new EsptouchAsyncTask2().execute(new String[] { ssid, connectedBssid,
					password, "NO", "4" });
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	private int step = 0; // 哪个步骤失败了

	/**
	 * step holds the stage in progress when a failure arrives. For example, Esptouch success sets
	 * step 1, so if the socket never connects and the watchdog fires, the reason reads that
	 * connecting to the gateway failed. Step 4 hits default and leaves the text unchanged.
	 */
	private void setReason() {
		switch (step) {
		case 0:
			mReason.setText("获取网关BSSID失败");
			break;
		case 1:
			mReason.setText("与网关建立连接失败");
			break;
		case 2:
			mReason.setText("向服务器请求设备ID失败");
			break;
		case 3:
			mReason.setText("向网关绑定设备ID失败");
			break;
		default:
			break;
		}

	} 
	
	public void boolVersion() {
		// On KitKat and later the status bar is made translucent and a placeholder view is sized
		// to its height; the cast requires that view's parent to be a RelativeLayout.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);

			android.widget.RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	private class EsptouchAsyncTask2 extends
			AsyncTask<String, Void, IEsptouchResult> {
		private final Object mLock = new Object();
		private IEsptouchTask mEsptouchTask;

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected IEsptouchResult doInBackground(String... params) {
			// Only the task's construction is inside mLock; executeForResult runs after the lock
			// is released.
			synchronized (mLock) { 
				String apSsid = params[0];
				String apBssid = params[1];
				String apPassword = params[2];
				String isSsidHiddenStr = "No";
				Log.i("wmy", params.toString()); 
				boolean isSsidHidden = false;
				if (isSsidHiddenStr.equals("YES")) {
					isSsidHidden = true;
				}
				mEsptouchTask = new EsptouchTask(apSsid, apBssid, apPassword,
						isSsidHidden, getApplicationContext()); 
			}
			return mEsptouchTask.executeForResult();
		}

		@Override
		protected void onPostExecute(IEsptouchResult result) {
			Log.i("Tag", "onPostExecute");
			// A cancelled result, such as after exit() cancels the task, posts nothing.
			if (!result.isCancelled()) {
				if (result.isSuc()) {
					Log.i("wmy", "Esptouch success, bssid123 = "
							+ result.getBssid() + ",InetAddress = "
							+ result.getInetAddress().getHostAddress());

					mWifiBSSID = result.getBssid();
					Message msg = Message.obtain();
					msg.what = 0;
					mHandler.sendMessage(msg);
				} else {
					// Failure is reported only while a run is still marked in progress, and the
					// flag is cleared before posting so later checks of it do not report again.
					if (SocketManager.getInstance().pairing) {
						SocketManager.getInstance().pairing = false;
						Message msg = Message.obtain();
						msg.what = 11;
						Log.i("wmy", "365添加失败"); 
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				step = 1;
				mSvProgressHUD.setText("获取网关bssid:" + mWifiBSSID);
				// The runnable is posted to mHandler, so exit() can drop it with
				// removeCallbacksAndMessages before the socket is built.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The WlanInfo is built from fixed values plus the BSSID returned by
						// Esptouch.
						WlanInfo wlanInfo = new WlanInfo("BriraVo",
								"10000000", mWifiBSSID, "10000",
								0);
						mySocket = new MySocket1(wlanInfo, PairWlanActivity1.this); 
						// Listeners are set right after construction so connect and bind callbacks
						// can post messages 1 and 3.
						setConnectSuccessListener(); // 设置Socket监听是否连接成功
						setBindSuccessListener(); // 绑定设置Socket监听是否绑定成功
						// The 30-second watchdog starts here, so it covers connecting, the server
						// request and binding, but not the Esptouch stage.
						startFailListener();
					}
				}, 5000);
				break;
			case 1:
				step = 2;
				mSvProgressHUD.setText("连接成功 向服务器请求DeviceId");
				upload();// 向用户中心中请求设备
				break;
			case 2:
				// 从服务器获取到DeviceId
				step = 3;
				mSvProgressHUD.setText("获取DeviceId成功，绑定网关");
				// deviceId was stored by upload() before message 2 was posted.
				sendBindIdCommand(deviceId);// 通过socket连接绑定该DeviceId
				break;
			case 3:
				step = 4;
				// 发送绑定命令成功，配对成功
				SocketManager.getInstance().pairing = false;
				if (mSvProgressHUD.isShowing()) {
					mSvProgressHUD.dismiss();
				}
				mProgressTv.setText(getString(R.string.pair_success));
				needToShow = false;
				mFailureL.setVisibility(View.GONE);
				mSuccessL.setVisibility(View.VISIBLE);
				mNameEd.setSelection(mNameEd.getText().toString().length()); // 将光标移动到最后一位
				if (mySocket != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							mySocket.setStop(true);
							mySocket.stopLocalTcpClient();
							mySocket = null;
						}
					}).start();
				} 
				break;
			case 4:
				// arg1 is 1 for a saved name and 2 for any failure; on failure the screen stays
				// open so the user can try again.
				if (msg.arg1 != 1) {
					Toast.makeText(getApplicationContext(), "保存失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getApplicationContext(), "保存成功！", Toast.LENGTH_SHORT).show();
				if (mySocket != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							mySocket.setStop(true);
							mySocket.stopLocalTcpClient();
							mySocket = null;
						}
					}).start();
				}
				SocketManager.getInstance().pairing = false;
				PairWlanActivity.pairWlanActivity.finish();
				
				// The paired gateway is recorded with type 16 and the entered name, then earlier
				// pairing screens and this one are closed.
				Device d = new Device();
				d.setDeviceType(16);
				d.setDeviceName(mNameEd.getText().toString());
				d.setDeviceID(deviceId);
				DeviceManager.getInstance().setmSaveWlan(d);
				
				
				if (AddTypeSelectionActivity1.addTypeSelectionActivity1 != null){
					AddTypeSelectionActivity1.addTypeSelectionActivity1.finish();
				} 
				
				finish();
				break;
			case 11:
				// Reached from Esptouch failure, watchdog timeout, or upload errors; obj carries
				// the server errorMsg or a JSON error message, which is appended to the toast.
				SocketManager.getInstance().pairing = false;
				// 配对失败
				if (mySocket != null) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							mySocket.setStop(true);
							mySocket.stopLocalTcpClient();
							mySocket = null;
						}
					}).start();
				}
				if (mSvProgressHUD.isShowing()) {
					mSvProgressHUD.dismiss();
				}
				// With local pairing false, back actions now close the activity directly.
				pairing = false;
				mProgressTv.setText(getString(R.string.pair_fail));
				setReason();
				if(msg.obj != null){
					ToastShow.Show(getApplicationContext(), getString(R.string.pair_fail)+msg.obj.toString());
				}
				mPairL.setVisibility(View.GONE);
				mFailureL.setVisibility(View.VISIBLE);
				mSuccessL.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	// 定义一个监听与服务器连接是否成功的监听
	private void setConnectSuccessListener() {
		// The connect callback only logs the MAC and posts message 1.
		mySocket.setOnConnectSuccessListener(new MySocket1.OnConnectSuccessListener() {
			@Override
			public void onReceiveData(String mac) {
				// 更新UI
				Log.i("wmy", mac + "连接成功");
				Message msg = Message.obtain();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	// 定义一个监听绑定设备是否成功的监听
	private void setBindSuccessListener() {
		// The bind callback ignores the received data and posts message 3.
		mySocket.setRecDataCallBackListener_Bind(new MySocket1.RecDataCallBackListener_Bind() {
			// 覆写Listener监听类，将内容实现
			@Override
			public void onReceiveData(String data) {
				// 接收服务器传过来的验证信息
				Log.i("wmy", "绑定成功");
				Message msg = Message.obtain();
				msg.what = 3;
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 通过socket向网关发送绑定DeviceId的命令
	 */
	public void sendBindIdCommand(String deviceId) {
		// ConvertUtil turns the device ID into the gateway's bind command string.
		final String sendCmd = ConvertUtil.getInstance().convertBindIdCmd(
				deviceId);
		// Copying the field lets the background thread keep the same socket even if the field is
		// set to null meanwhile; with no socket, nothing is sent and the watchdog eventually
		// reports failure.
		final MySocket1 socket = mySocket;
		if (socket != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					socket.sendMqttData(sendCmd);
				}
			}).start();
		}
	}

	private void startFailListener() {
		time = 0;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The loop polls the shared flag once per second and ends as soon as any path
				// clears it.
				while (SocketManager.getInstance().pairing) {
					time++;
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// time > 30 first holds on the 31st pass, about 31 seconds after start; the
					// flag is cleared before posting, so only one message 11 comes from here.
					if (time > 30 && SocketManager.getInstance().pairing) {
						SocketManager.getInstance().pairing = false;
						
						Message msg = Message.obtain();
						msg.what = 11;
						Log.i("wmy", "471添加失败"); 
						mHandler.sendMessage(msg); 
					}
					
				}

			}
		}).start();
	}

	private void deleteDevie(String deviceId) {
		// Offline, the activity finishes without any server call.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			Log.i("wmy", "518退出");
			finish();
		} else {
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/delete/device.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceId", deviceId);
				obj.put("key", "10000");
				obj.put("requestTime", System.currentTimeMillis() + "");
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			// The activity finishes on error, on success and on any non-1 code; the result of the
			// deletion is only logged.
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onCancelled(CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					Toast.makeText(getApplicationContext(), "删除设备失败", Toast.LENGTH_SHORT).show();
					finish();
				}

				@Override
				public void onFinished() {
				} 

				@Override
				public void onSuccess(String result) {
					Log.e("wmy", "delete =" + result);
					String resultCode;
					try {
						JSONObject jsonObject = new JSONObject(result);
						resultCode = jsonObject.getString("resultCode");
						if (resultCode.equals("1")) {
							finish();
						} else {
							throw new Exception();
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						finish();
					}
				}
			});
		}
	}

	private void upload() {
		// The request is built on a new thread; results reach the UI only through messages posted
		// to mHandler.
		new Thread(new Runnable() { 
			@Override
			public void run() {
				RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {
					obj.put("classification", "1");
					DeviceManager.getInstance();
					// hid comes from the current home set by getHouse.
					obj.put("hid", DeviceManager.hid);
					obj.put("mainDeviceId", "" + 0);
					obj.put("productId",  "1");
					// The upper-cased BSSID is written back to the field and sent as the device
					// address.
					mWifiBSSID = mWifiBSSID.toUpperCase();
					obj.put("deviceAddress", mWifiBSSID);
					obj.put("deviceModel", "BriraVo" + "10000000");
					obj.put("deviceName", "芯主义网关");
					obj.put("deviceType", 16 + "");
					obj.put("deviceVersion", "1.0");
					obj.put("deviceWifiSSID", ssid);
					// The request sends ID "0"; the assigned ID comes back in the response's data
					// field.
					obj.put("deviceId", "0");
					obj.put("key", "10000");
					obj.put("requestTime", System.currentTimeMillis() + "");
					
					Log.e("wmy", "get deviceId obj.toString()= " + obj.toString());
					// As in getHouse, the token is added after the object is logged.
					obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {
						Log.e("wmy", "onCancelled");
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						Log.e("wmy", "onError"); 
						// Network errors report failure only while a run is still in progress.
						if (SocketManager.getInstance().pairing) {
							SocketManager.getInstance().pairing = false;
							Message msg = Message.obtain();
							msg.what = 11;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onFinished() {
						Log.e("wmy", "onFinished");
					}

					@Override
					public void onSuccess(String result) {
						Log.e("wmy", "get deviceId result= " + result);
						String resultCode;
						try {
							JSONObject jsonObject = new JSONObject(result);
							resultCode = jsonObject.getString("resultCode");
							if (resultCode.equals("1")) {
								Log.i("wmy", "请求成功 = " + result);
								// deviceId is stored on the field before message 2 is posted,
								// since the handler reads it from there.
								deviceId = jsonObject.getString("data");
								Message msg = Message.obtain();
								msg.what = 2;
								mHandler.sendMessage(msg);
							} else {
								// A non-1 code posts message 11 with the server's errorMsg without
								// clearing the flag; the handler's case 11 clears it.
								String errorMsg = jsonObject.getString("errorMsg");
								Message msg = Message.obtain();
								msg.what = 11;
								msg.obj = errorMsg;
								mHandler.sendMessage(msg); 
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Message msg = Message.obtain();
							msg.what = 11;
							msg.obj = e1.getMessage();
							mHandler.sendMessage(msg);
						}
					}
				});
			}
		}).start();
	}

	private void updateName(final String mDeviceName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/info.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {
					obj.put("deviceName", mDeviceName);
					// Uses the ID assigned by upload(), so renaming targets the device just bound.
					obj.put("deviceId", deviceId);
					obj.put("key", "10000");
					obj.put("requestTime", System.currentTimeMillis() + "");
					Log.i("wmy", "上传修改名称的数据"+obj.toString());
					obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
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
						// Network errors count as a failed save, the same as a non-1 code or bad
						// JSON.
						Message msg = Message.obtain();
						msg.what = 4;
						msg.arg1 = 2;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						Log.e("wmy", "修改名字 = " + result);
						String resultCode;
						try {
							JSONObject jsonObject = new JSONObject(result);
							resultCode = jsonObject.getString("resultCode");
							if (resultCode.equals("1")) {
								Log.i("wmy", "请求成功 = " + result);
								Message msg = Message.obtain();
								msg.what = 4;
								msg.arg1 = 1;
								mHandler.sendMessage(msg);
							} else {
								// 失败
								Log.i("wmy", "请求失败");
								Message msg = Message.obtain();
								msg.what = 4;
								msg.arg1 = 2;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							Message msg = Message.obtain();
							msg.what = 4;
							msg.arg1 = 2;
							mHandler.sendMessage(msg);
						}

					}
				});
			}
		}).start();
	}
}
