/*
 * Lets the user pick an air-conditioner remote for one brand: it steps through auto-matched
 * remotes, sends test commands, and then registers the chosen remote with a server. initView reads
 * the intent extras, looks up the gateway socket and calls startMatching, which pages remotes into
 * matchRemotes. The pre and next buttons move currentMatchIndex, and showAirState redraws the
 * panel from the stored air state of currentRemote. A ring-shaped dial turns a touch angle into a
 * temperature through detaDegree and adjustTemp, which send infrared through sendCmd. Saving
 * chains a remote download, an add-device request and a key upload, with a ten-second timeout that
 * deletes a partly registered device.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.CallbackOnInfraredSended;
import com.briravo.chipism.listener.IInfraredSeneder;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MsgCode;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.icontrol.util.LanguageUtils;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Page;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddAirActivity3 extends BaseActivity implements CallbackOnInfraredSended {
	/**
	 * Screen density in dpi, read in initView. Every pixel size on the dial is scaled from a
	 * 320-dpi layout as value * dpi / 320.
	 */
	private static int dpi;

	/**
	 * Dial centre x in view pixels, recomputed from dpi in initView. The touch handler and
	 * getButtonXY measure everything against this point.
	 */
	private int o_x = 300;

	private int o_y = 302;

	/**
	 * Temperature last chosen on the dial. It starts at 0, so the first touch in any zone always
	 * differs from it and sends a command.
	 */
	private int temp;

	private int previousTemp;

	/**
	 * Angle of the last touch around the dial centre in degrees, from 0 up to 360, as returned by
	 * detaDegree.
	 */
	private float current_degree;

	private RelativeLayout mFatherLayout;

	private RelativeLayout mMiddleLayout;

	/**
	 * Pixel position on the ring that getButtonXY computes for the knob layout. It is offset by
	 * half the knob size before being applied.
	 */
	private int knobX;

	private int knobY;

	private Vibrator vibrator;

	private Button mVoiceB;

	private Button mModeB;

	private Button mWindB;

	private Button mDerictionB;

	private Button mDerictionB1;

	private Button mWarmB;

	private Button mColdB;

	private Button mTimeB;

	private Button mMoreB;

	/**
	 * Mirrors the power state read in showAirState. The dial ignores touches while this is false.
	 */
	private boolean on;

	private Button mPowerB;

	private ImageView mDuImg;

	private ImageView mShiImg;

	private ImageView mGeImg;

	private ImageView mModeImg;

	private LinearLayout mBackL;

	private int type;

	private String brand;

	private String model;

	private GridView mKeysG;

	private TextView mTitleTv;

	private TextView mStatusBar;

	private Button mSaveB;

	/**
	 * Gateway connection for the current WLAN id. initView finishes the activity when it is null,
	 * so sendCmd() can use it without a check.
	 */
	private MySocket socket;
	private IInfraredSeneder mSeneder;

	protected String selected_remote_id;

	private long brandId;

	private IRemoteClient client;

	private int touchDistance;

	/**
	 * Set only after the key upload succeeds. The delayed timeout check reads it so that a
	 * finished save is not treated as timed out.
	 */
	private boolean done = false;

	private CallbackOnInfraredSended mCallbackOnInfraredSended;

	private SVProgressHUD mSVProgressHUD;

	private Button mNextB;

	private Button mPreB;

	/**
	 * Index into matchRemotes of the remote being tried. The pre and next buttons keep it between
	 * 0 and size - 1.
	 */
	private int currentMatchIndex = 0;

	private Remote currentRemote;

	/**
	 * Remotes gathered so far. Each page returned by match() is appended, so indexes of earlier
	 * entries stay valid.
	 */
	private List<Remote> matchRemotes = new ArrayList<Remote>();

	/**
	 * Paging query reused across match() calls. The next button raises its page number by one when
	 * the last loaded remote is already shown.
	 */
	private Page page = new Page();

	private KeyAdapter mAdapter;

	private Dialog dialog;

	private List<Button> buttons = new ArrayList<Button>();

	/**
	 * Keys of currentRemote shown in the "more" dialog, rebuilt by initMoreKey whenever
	 * currentRemote changes.
	 */
	private List<com.tiqiaa.remote.entity.Key> moreKeys = new ArrayList<com.tiqiaa.remote.entity.Key>();

	private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();

	private boolean isFirstStep = true;

	/**
	 * Server id of the device created by save(). The timeout handler uses it to decide between a
	 * plain failure toast and deleting the device.
	 */
	private String deviceId;

	private List<Key> keys;

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {

		return R.layout.activity_air1;
	}

	@Override
	public void initView(View view) {
		// Pixel offsets below are derived from this value. For example, dpi 480 gives 480 * 309 /
		// 320 = 463 after integer division.
		dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
		o_x = (dpi * 309) / 320;
		o_y = (dpi * 309) / 320;
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		mVoiceB = $(R.id.voice_btn);
		mModeB = $(R.id.mode_btn);
		mWindB = $(R.id.wind_speed_btn);
		mDerictionB = $(R.id.wind_deriction_btn);
		mDerictionB1 = $(R.id.wind_deriction_btn1);
		mWarmB = $(R.id.warn_btn);
		mColdB = $(R.id.cold_btn);
		mTimeB = $(R.id.time_btn);
		mMoreB = $(R.id.more_btn);
		mShiImg = $(R.id.shi_img);
		mGeImg = $(R.id.ge_img);
		mModeImg = $(R.id.mode_img);

		mSaveB = $(R.id.nextstep);

		mDuImg = $(R.id.du);

		mPreB = $(R.id.pre_btn);
		mNextB = $(R.id.next_btn);

		mSaveB.setText(getString(R.string.save));

		buttons.add(mVoiceB);
		buttons.add(mModeB);
		buttons.add(mWindB);
		buttons.add(mDerictionB);
		buttons.add(mDerictionB1);
		buttons.add(mWarmB);
		buttons.add(mColdB);
		buttons.add(mTimeB);
		buttons.add(mMoreB);

		mFatherLayout = findViewById(R.id.rl_father);
		mMiddleLayout = findViewById(R.id.rl_mezi);

		// Missing extras fall back to 999 for type and brandId. The title is built from brand and
		// model as given.
		type = getIntent().getIntExtra("type", 999);
		brand = getIntent().getStringExtra("brand");
		model = getIntent().getStringExtra("model");
		mTitleTv.setText("空调 " + brand + " " + model);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		brandId = getIntent().getLongExtra("brandId", 999);

		// The socket map is keyed by the current WLAN id. A null result means no gateway is
		// selected.
		socket = SocketManager
				.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		client = new RemoteClient(getApplicationContext());
		mSeneder = new InfraredSeneder(getApplicationContext());
		// Refreshes the panel after sendCmd(int) transmits a key, so power and mode changes show
		// at once.
		mCallbackOnInfraredSended = new CallbackOnInfraredSended() {
			@Override
			public void onInfrardSended() {
				showAirState();
			}
		};
		// Stops before any listener or matching is set up, so the rest of the activity can use the
		// socket without null checks.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
			return;
		}
		mSaveB.setVisibility(View.VISIBLE);
		// The progress HUD must exist before startMatching, which shows it right away.
		mSVProgressHUD = new SVProgressHUD(this);

		// 判断版本
		boolVersion();

		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mModeB.setOnClickListener(this);
		mSaveB.setOnClickListener(this);
		mPreB.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
		// Starts loading the first page of matches. The HUD stays up until the match callback
		// dismisses it.
		startMatching();
		mFatherLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;
				case MotionEvent.ACTION_UP:

					if (on) {

						// A touch counts only inside the ring between the inner and outer radii.
						// Touches outside it return false, so the event is not consumed.
						if (isInDialRing(o_x, o_y, e.getX(), e.getY())) {
							current_degree = detaDegree(o_x, o_y, e.getX(),
									e.getY());

							// Angles run clockwise from the right because screen y grows downward,
							// so the range 50–130 is the bottom of the dial and is ignored. An
							// angle of 90 (straight down) changes nothing.
							if (current_degree < 50 || current_degree > 130) {

								Log.i("wmy", "当前上提角度"
										+ current_degree);
								// Only a release picks a temperature and sends it. A move merely
								// repositions the knob.
								adjustTemp(current_degree);
								getButtonXY(current_degree);
								// Shifts the knob's top-left corner back by half its size so it
								// sits centred on the ring point. This uses 20 scaled pixels here
								// and 24 during a move.
								mMiddleLayout.setX(knobX - (dpi * 20) / 320);
								mMiddleLayout.setY(knobY - (dpi * 20) / 320);
								mMiddleLayout.postInvalidate();

							}
						} else {
							return false;
						}
					}

					break;
				case MotionEvent.ACTION_MOVE:
					if (on) {
						if (isInDialRing(o_x, o_y, e.getX(), e.getY())) {
							current_degree = detaDegree(o_x, o_y, e.getX(),
									e.getY());
							if (current_degree < 50 || current_degree > 130) {

								getButtonXY(current_degree);
								mMiddleLayout.setX(knobX - (dpi * 24) / 320);
								mMiddleLayout.setY(knobY - (dpi * 24) / 320);

								mMiddleLayout.postInvalidate();

							}

						} else {
							return false;
						}
					}
					break;
				default:
					break;

				}
				return true;
			}
		});

	}

	/**
	 * Arms a single check ten seconds after a save starts. It fires only if the HUD is still
	 * visible and done was never set, which means a step in the save chain has not finished.
	 */
	private void checkTimeOut() {

		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (mSVProgressHUD != null && !done) {
					if (mSVProgressHUD.isShowing()) {
						mHandler.sendEmptyMessage(MsgCode.TIME_OUT);
					}
				}
			}
		}, 10000);

	}

	/**
	 * Created with no looper argument, so it runs on the thread that builds the activity. That
	 * thread is the UI thread, which lets handleMessage touch the HUD.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case MsgCode.TIME_OUT:
				if (mSVProgressHUD.isShowing()) {
					Log.i("wmy", "是啊 还在显示啊？");
					mSVProgressHUD.dismiss();
					// With no deviceId the add-device step never succeeded, so there is nothing to
					// undo. Otherwise the device exists without keys and is deleted.
					if (deviceId == null) {
						ToastShow.Show(getApplicationContext(), "保存失败，请重试");
					} else {
						deleteDevice();
					}
					break;
				}
				break;
			default:
				break;

			}
		}
	};
	
	/**
	 * Asks the server to delete the device held in deviceId. Without a network it only closes the
	 * HUD and reports the problem.
	 */
	private void deleteDevice() {
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			if (mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
			}
			ToastShow.Show(getApplicationContext(), "没有网络");
		} else {
			RequestParams params = new RequestParams("https://203.0.113.1:8080/user/delete/device.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceId", deviceId);
				obj.put("key", "10000");
				obj.put("requestTime", System.currentTimeMillis() + "");
				Log.d("Tag", "delete device " + obj.toString());
				// The token is added after the log call, so the logged JSON carries no token. A
				// JSONException stops filling the object, and whatever was put so far is still
				// sent.
				obj.put("token", (String) SPUtils.get(getApplicationContext(),
						"token", ""));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onCancelled(Callback.CancelledException arg0) {
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					ToastShow.Show(getApplicationContext(), "保存失败，请重试");
				}

				@Override
				public void onFinished() {
				}

				@Override
				public void onSuccess(String result) {
					Log.e("test", "delete =" + result);
					try {
						JSONObject object = new JSONObject(result);
						String msg = object.getString("resultCode");
						// Clears the id once the delete returns, so a later timeout will not
						// delete the same device twice.
						deviceId = null;
						ToastShow.Show(getApplicationContext(), "保存失败，请重试");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

	}

	/**
	 * Registers currentRemote as a device and expects resultCode "1", with the new device id in
	 * "data". Only that outcome continues to uploadKeys. Any other code closes the HUD and shows
	 * the server's errorMsg.
	 */
	private void save() {

		RequestParams params = new RequestParams("https://203.0.113.1:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", currentRemote.getId());
			obj.put("deviceName", "空调 " + brand + " " + currentRemote.getModel());
			obj.put("deviceType", type + "");
			obj.put("deviceVersion", "3.1.0");
			// A remote with an empty id gets a fixed placeholder text instead of its id.
			obj.put("deviceWifiSSID", currentRemote.getId().equals("") ? "未知" : currentRemote.getId());
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key", "10000");
			obj.put("requestTime", System.currentTimeMillis() + "");
			Log.d("test", " upload obj = " + Util.logSafe(obj));
			obj.put("token", (String) SPUtils.get(getApplicationContext(),
					"token", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				Log.e("test", "upload=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("1")) {
						// Must be stored before uploadKeys, which sends it as the target device,
						// and before any timeout, which reads it to decide on deletion.
						deviceId = jsonObject.getString("data");
						uploadKeys();
					} else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	/**
	 * Builds three comma-separated lists that stay aligned entry by entry: hex command strings,
	 * position numbers and names. The sources, in order, are the remote's own keys, synthesised
	 * temperature keys, mode keys, wind keys and one power-off key. Any source that yields no
	 * infrared adds to none of the lists, so the positions never drift apart.
	 */
	private void uploadKeys() {
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";
		List<com.briravo.chipism.bean.Key> keys = new ArrayList<com.briravo.chipism.bean.Key>();
		List<Key> remoteKeys = currentRemote.getKeys();
		Log.i("wmy", "upload keys remoteKeys.size() = " + remoteKeys.size());
		for (int i = 0; i < remoteKeys.size(); i++) {
			com.briravo.chipism.bean.Key key = new com.briravo.chipism.bean.Key();
			key.setKeyNum(remoteKeys.get(i).getType());
			// Each key's first infrared frame is encoded with its frequency and hex-encoded in
			// upper case. Keys for which the fetcher returns nothing are left out.
			List<Infrared> infrareds = new InfraredFetcher(
					getApplicationContext()).fetchInfrareds(currentRemote,
					remoteKeys.get(i));
			if (infrareds == null || infrareds.isEmpty()) {
				continue;
			}
			String str = Util.bytesToHexString(IrDnaSdkHelper.getIrCode(
					infrareds.get(0).getFreq(), infrareds.get(0).getData()))
					.toUpperCase();

			key.setCodeValue(str);
			keys.add(key);
		}
		Log.e("wmy", "280 upload keys.size() = " + keys.size());

		for (int i = 0; i < keys.size(); i++) {
			// Skips key types 811, 812, 832 and 833 from the remote's own keys. Mode and wind
			// commands are generated separately below.
			if (keys.get(i).getKeyNum() != 811 && keys.get(i).getKeyNum() != 812 && keys.get(i).getKeyNum() != 832 && keys.get(i).getKeyNum() != 833) {
				buttonCmdS = buttonCmdS + keys.get(i).getCodeValue() + ",";
				positionS = positionS + keys.get(i).getKeyNum() + ",";
				nameS = nameS + KeyManager.getInstance().getKeyNameById(keys.get(i).getKeyNum()) + ",";
			}
			
		}
		// 初始化温度
		Log.e("wmy", "init tempkey");
		// Generates one command per temperature from 16 to 31 inclusive, with power on and mode 4.
		// The position is the temperature plus 10000, so 20 degrees is stored as 10020.
		for (int i = 16; i < 32; i++) {
			InfraredFetcher mFetcher = new InfraredFetcher(
					getApplicationContext());
			// Re-reads the stored state on each pass so the current wind amount is kept in every
			// generated command.
			AirRemoteState mState = mFetcher.getAirRemoteStatus(currentRemote);
			List<Infrared> irList = mFetcher.fetchAirInfrareds(currentRemote,
					mState, AirPower.getPowerState(1), AirMode.getMode(4),
					mState.getWind_amount(), AirTemp.getAirTemp(i));
			Log.i("wmy", "根据度数 " + i + " 获取指令 = " + irList.size());
			if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
				byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(),
						irList.get(0).getData());
				buttonCmdS = buttonCmdS + Util.bytesToHexString(data).toUpperCase() + ",";
				positionS = positionS + (i + 10000) + ",";
				nameS = nameS + KeyManager.getInstance().getKeyNameById(i + 10000) + "度,";
			}
		}
		// 初始化模式键
		Log.e("wmy", "init modeKey");
		// Mode indexes 0–4 each map to a fixed position code and name. The temperature is fixed at
		// 26, so only the mode differs between these commands.
		for (int i = 0; i < 5; i++) {
			InfraredFetcher mFetcher = new InfraredFetcher(
					getApplicationContext());
			AirRemoteState mState = mFetcher.getAirRemoteStatus(currentRemote);
			List<Infrared> irList = mFetcher.fetchAirInfrareds(currentRemote,
					mState, AirPower.getPowerState(1), AirMode.getMode(i),
					mState.getWind_amount(), AirTemp.getAirTemp(26));
			Log.i("wmy", "根据模式 " + i + " 获取指令 = " + irList.size());
			if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
				byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(),
						irList.get(0).getData());
				buttonCmdS = buttonCmdS + Util.bytesToHexString(data).toUpperCase() + ",";
				if (i == 0) {
					positionS = positionS + "10205" + ",";
					nameS = nameS + "自动,";
				} else if (i == 1) {
					positionS = positionS + "10201" + ",";
					nameS = nameS + "送风,";
				} else if (i == 2) {
					positionS = positionS + "10204" + ",";
					nameS = nameS + "抽湿,";
				} else if (i == 3) {
					positionS = positionS + "10203" + ",";
					nameS = nameS + "取暖,";
				} else if (i == 4) {
					positionS = positionS + "10202" + ",";
					nameS = nameS + "制冷,";
				}
				
			}
		}

		// 初始化风量
		Log.e("wmy", "init windKey");
		// Wind indexes 0–4 map to positions 10101–10105, with mode 4 and 26 degrees fixed.
		for (int i = 0; i < 5; i++) {
			InfraredFetcher mFetcher = new InfraredFetcher(
					getApplicationContext());
			AirRemoteState mState = mFetcher.getAirRemoteStatus(currentRemote);
			List<Infrared> irList = mFetcher.fetchAirInfrareds(currentRemote,
					mState, AirPower.getPowerState(1), AirMode.getMode(4),
					AirWindAmount.getWindAmount(i), AirTemp.getAirTemp(26));
			Log.i("wmy", "根据风量 " + i + " 获取指令 = " + irList.size());
			if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
				byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(),
						irList.get(0).getData());
				buttonCmdS = buttonCmdS + Util.bytesToHexString(data).toUpperCase() + ",";
				if (i == 0) {
					positionS = positionS + "10101" + ",";
					nameS = nameS + "一档,";
				}else if (i == 1) {
					positionS = positionS + "10102" + ",";
					nameS = nameS + "二档,";
				}else if (i == 2) {
					positionS = positionS + "10103" + ",";
					nameS = nameS + "三档,";
				}else if (i == 3) {
					positionS = positionS + "10104" + ",";
					nameS = nameS + "四档,";
				}else if (i == 4) {
					positionS = positionS + "10105" + ",";
					nameS = nameS + "自动,";
				}
			}
		}
		// 初始化电源
		InfraredFetcher mFetcher = new InfraredFetcher(
				getApplicationContext());
		AirRemoteState mState = mFetcher.getAirRemoteStatus(currentRemote);
		// Power state 0 with the stored mode, wind and temperature gives the single entry at
		// position 4000.
		List<Infrared> irList = mFetcher.fetchAirInfrareds(currentRemote,
				mState, AirPower.getPowerState(0), mState.getMode(),
				mState.getWind_amount(), mState.getTemp());
		Log.i("wmy", "根据电源 ");
		if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
			byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(),
					irList.get(0).getData());
			buttonCmdS = buttonCmdS + Util.bytesToHexString(data).toUpperCase() + ",";
			positionS = positionS + "4000" + ",";
			nameS = nameS + "关闭,";
		}
		// Removes the trailing comma left by the append pattern. An empty list stays empty.
		if (buttonCmdS.length() > 1) {
			buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length() - 1);
		}
		if (positionS.length() > 1) {
			positionS = positionS.substring(0, positionS.length() - 1);
		}
		if (nameS.length() > 1) {
			nameS = nameS.substring(0, nameS.length() - 1);
		}

		RequestParams params = new RequestParams("https://203.0.113.1:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key", "10000");
			obj.put("positionS", positionS);
			obj.put("deviceId", deviceId);
			obj.put("nameS", nameS);
			obj.put("requestTime", System.currentTimeMillis() + "");
			Log.e("wmy", " upload key = " + obj.toString());
			obj.put("token", (String) SPUtils.get(getApplicationContext(),
					"token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		// Success closes the HUD, sets done so the pending timeout does nothing, and leaves the
		// screen. Any other resultCode shows the server's errorMsg.
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "upload key result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("1")) {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						done = true;
						ToastShow.Show(getApplicationContext(), "保存成功");
						finish();
					} else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

			}
		});
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		case R.id.power_b:
			// Key type 800 is looked up in currentRemote's keys. Nothing is sent if that remote
			// has no such key.
			sendCmd(800);
			vibrator.vibrate(50);
			break;

		case R.id.mode_btn:
			sendCmd(832);
			break;
		case R.id.nextstep:
			// Starts the save chain: show the HUD, arm the timeout, then download the full remote.
			// The downloaded copy replaces currentRemote before its keys are uploaded.
			mSVProgressHUD.showWithStatus("正在保存");
			checkTimeOut();
			client.download_reomte(currentRemote.getId(),
					new IRemoteClient.CallBackOnRemoteDownloaded() {

						@Override
						public void onRemoteDownloaded(int errcode,
								Remote remote) {
							if (errcode != 0) {
								showToast("下载遥控器失败,请重试");
								if (mSVProgressHUD.isShowing()) {
									mSVProgressHUD.dismiss();
								}
								finish();
							} else {
								currentRemote = remote;
								// Compares the name save() would register against existing device
								// names. A match ends the activity without sending any request.
								boolean isExist = DeviceManager.getInstance().checkName("空调 " + brand + " " + remote.getModel());
								if (isExist) {
									ToastShow.Show(getApplicationContext(), "匹配成功，遥控器：空调" + brand + " " + remote.getModel() + "已存在，无需添加");
									finish();
								}else {
									save();
								}
							}
						}
					});
			break;

		case R.id.more_btn:
			initDialog();
			break;
		case R.id.pre_btn:
			// At index 0 the button only shows a toast. The selection never goes below the first
			// remote.
			if (currentMatchIndex != 0) {
				currentMatchIndex = currentMatchIndex - 1;
			} else {
				ToastShow.Show(getApplicationContext(), "当前已是第一个");
				return;
			}
			currentRemote = matchRemotes.get(currentMatchIndex);
			initMoreKey();
			Log.i("wmy", "当前遥控器 = " + currentRemote.getModel());

			showAirState();
			mTitleTv.setText("匹配" + brand + " 空调" + "(" + (currentMatchIndex + 1)
					+ "/" + matchRemotes.size() + ")");
			break;
		case R.id.next_btn:
			// Past the last loaded remote, the next page is requested instead of wrapping around.
			// The index is left unchanged, and match() reselects matchRemotes at that index once
			// the page arrives.
			if (currentMatchIndex != (matchRemotes.size() - 1)) {
				currentMatchIndex = currentMatchIndex + 1;
			} else {
				// 已是最后一个时加载下一页
				page.setPage(page.getPage() + 1);
				match();
				return;
			}
			currentRemote = matchRemotes.get(currentMatchIndex);
			initMoreKey();
			Log.i("wmy", "当前遥控器 = " + currentRemote.getModel());
			for (int i = 0; i < currentRemote.getKeys().size(); i++) {
				Log.e("wmy",
						"当前第" + currentMatchIndex + "个遥控器"
								+ currentRemote.getModel() + " "
								+ currentRemote.getKeys().get(i).getType());
			}
			showAirState();
			mTitleTv.setText("匹配" + brand + " 空调" + "(" + (currentMatchIndex + 1)
					+ "/" + matchRemotes.size() + ")");
			break;
		default:
			break;

		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	/**
	 * Redraws the panel from the air state the fetcher keeps for currentRemote. Power on shows the
	 * knob, digits and mode icon, and sets on. Any other power value hides them and blocks the
	 * dial. A null state changes nothing.
	 */
	private void showAirState() {

		IInfraredFetcher mFetcher = new InfraredFetcher(this);
		AirRemoteState state = mFetcher.getAirRemoteStatus(currentRemote);
		if (state == null) {
			Log.i("wmy", "state = null " + (state == null));
		} else {
			Log.i("wmy", "state = null " + (state == null));
			Log.i("wmy", "showAirState state.power = "
					+ state.getPower() + " , state.mode = " + state.getMode()
					+ " , state.temp=" + state.getTemp() + " , state.wind_amount = " + state.getWind_amount());
			switch (state.getPower()) {
			case POWER_ON:
				on = true;
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				mModeB.setBackgroundResource(R.drawable.selector_mode);

				mMiddleLayout.setVisibility(View.VISIBLE);
				mGeImg.setVisibility(View.VISIBLE);
				mShiImg.setVisibility(View.VISIBLE);
				mDuImg.setVisibility(View.VISIBLE);
				mModeImg.setVisibility(View.VISIBLE);

				break;
			case POWER_OFF:
				on = false;
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				mModeB.setBackgroundResource(R.drawable.kuang2x);
				mMiddleLayout.setVisibility(View.GONE);
				mGeImg.setVisibility(View.GONE);
				mShiImg.setVisibility(View.GONE);
				mDuImg.setVisibility(View.GONE);
				mModeImg.setVisibility(View.GONE);
				break;
			default:
				on = false;
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				mModeB.setBackgroundResource(R.drawable.kuang2x);
				mMiddleLayout.setVisibility(View.GONE);
				mGeImg.setVisibility(View.GONE);
				mShiImg.setVisibility(View.GONE);
				mDuImg.setVisibility(View.GONE);
				mModeImg.setVisibility(View.GONE);
				break;
			}

			// Splits the temperature into tens and ones images, so 23 shows ac_2 and ac_3. Values
			// outside 16–32 leave the digits as they were.
			switch (state.getTemp().value()) {
			case 16:
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_6);
				break;
			case 17:
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_7);
				break;
			case 18:
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_8);
				break;
			case 19:
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_9);
				break;
			case 20:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_0);
				break;
			case 21:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_1);
				break;
			case 22:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_2);
				break;
			case 23:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_3);
				break;
			case 24:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_4);
				break;
			case 25:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_5);
				break;
			case 26:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_6);
				break;
			case 27:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_7);
				break;
			case 28:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_8);
				break;
			case 29:
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_9);
				break;
			case 30:
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_0);
				break;
			case 31:
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_1);
				break;
			case 32:
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_2);
				break;
			default:
				break;
			}
			// Any mode without its own case, auto included, shows the auto icon.
			switch (state.getMode()) {
			case WIND:
				mModeImg.setImageResource(R.drawable.quick_songfeng);
				break;
			case DRY:
				mModeImg.setImageResource(R.drawable.dry);
				break;
			case HOT:
				mModeImg.setImageResource(R.drawable.hot);
				break;
			case COOL:
				mModeImg.setImageResource(R.drawable.cold);
				break;
			default:
				mModeImg.setImageResource(R.drawable.auto);
				break;
			}
		}
	}

	/**
	 * Maps a dial angle to a temperature in bands about 17 degrees wide, going clockwise from 16
	 * at 130–160 up to 30 at 20–50, wrapping through 0. For example, 250 falls in 245–262 and
	 * gives 22, and both 350 and 2 give 28. Each band acts only when the temperature changes: it
	 * sends the command, refreshes the panel, sets the digits and vibrates.
	 */
	private void adjustTemp(float degree) {
		if (130 < degree && degree <= 160) {
			if (temp != 16) {
				temp = 16;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");

				} else {
					Log.i("wmy", "调高温度");
				}
				// sendCmd() reads the temp field, so temp must be set before this call.
				sendCmd();
				showAirState();
				previousTemp = temp;
				// Set after showAirState so the newly chosen temperature is shown, whatever the
				// stored state reports.
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_6);
				vibrator.vibrate(50);
			}
		} else if (160 < degree && degree <= 177) {
			if (temp != 17) {
				temp = 17;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_7);
				vibrator.vibrate(50);
			}
		} else if (177 < degree && degree <= 194) {
			if (temp != 18) {
				temp = 18;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_8);
				vibrator.vibrate(50);
			}

		} else if (194 < degree && degree <= 211) {
			if (temp != 19) {
				temp = 19;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_9);
				vibrator.vibrate(50);
			}
		} else if (211 < degree && degree <= 228) {
			if (temp != 20) {
				temp = 20;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}
		} else if (228 < degree && degree <= 245) {
			if (temp != 21) {
				temp = 21;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_1);
				vibrator.vibrate(50);
			}
		} else if (245 < degree && degree <= 262) {
			if (temp != 22) {
				temp = 22;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_2);
				vibrator.vibrate(50);
			}
		} else if (262 < degree && degree <= 279) {
			if (temp != 23) {
				temp = 23;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_3);
				vibrator.vibrate(50);
			}
		} else if (279 < degree && degree <= 296) {
			if (temp != 24) {
				temp = 24;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_4);
				vibrator.vibrate(50);
			}

		} else if (296 < degree && degree <= 313) {
			if (temp != 25) {
				temp = 25;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_5);
				vibrator.vibrate(50);
			}

		} else if (313 < degree && degree <= 330) {
			if (temp != 26) {
				temp = 26;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_6);
				vibrator.vibrate(50);
			}
		} else if (330 < degree && degree <= 347) {
			if (temp != 27) {
				temp = 27;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_7);
				vibrator.vibrate(50);
			}
		} else if (347 < degree || degree <= 3) {
			if (temp != 28) {
				temp = 28;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_8);
				vibrator.vibrate(50);
			}

		} else if (3 < degree && degree <= 20) {
			if (temp != 29) {
				temp = 29;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_9);
				vibrator.vibrate(50);
			}

		} else if (20 < degree && degree <= 50) {
			if (temp != 30) {
				temp = 30;
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}
		}

	}

	/**
	 * Builds a new full-width dialog each time it opens. A tap on the outer layout closes it, and
	 * the grid lists moreKeys through KeyAdapter.
	 */
	private void initDialog() {
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		mKeysG = dialog.findViewById(R.id.key_gv);
		LinearLayout layout = dialog.findViewById(R.id.main);
		layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Resets the list and index before the first page, so match() can append pages and keep
	 * existing indexes.
	 */
	private void startMatching() {
		matchRemotes.clear();
		currentMatchIndex = 0;
		mSVProgressHUD.showWithStatus("正在加载");
		match();
	}

	protected void match() {
		Log.i("wmy", "type = " + type + " brandId = " + brandId);

		// Appliance type 2 is fixed for every page. It is also the type passed on to the
		// model-selection screen when nothing matches.
		page.setAppliance_type(2);
		page.setBrand_id(brandId);
		page.setLang(LanguageUtils.getLang());
		client.autoMatchRemotes(page, new IRemoteClient.CallbackOnAutoMatchDone() {

			@Override
			public void onAutoMatchDone(int errcode, List<Remote> remoteList) {
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				// A null or empty page, whether the first or a later one from the next button,
				// reports the model as missing and leaves this screen.
				if (remoteList != null && remoteList.size() > 0) {
					matchRemotes.addAll(remoteList);

					AddAirActivity3.this.mTitleTv.setText("匹配" + brand + " 空调"
							+ "(" + (currentMatchIndex + 1) + "/"
							+ matchRemotes.size() + ")");
					// currentRemote and its "more" keys must be set before showAirState, which
					// reads the state of currentRemote.
					currentRemote = matchRemotes.get(currentMatchIndex);
					initMoreKey();

					for (int i = 0; i < matchRemotes.size(); i++) {
						Log.i("wmy",
								"获取遥控器 " + matchRemotes.get(i).getModel() + " "
										+ matchRemotes.get(i).getKeys().size());
					}
					showAirState();
				} else {
					ToastShow.Show(getApplicationContext(), "没有匹配的遥控器");
					onNoRemote();

				}
			}

		});
	}

	private void onNoRemote() {
		client.miss_model(page.getAppliance_type(), page.getBrand_id(), model);
		isFirstStep = false;
		Intent intent = new Intent(this, ModelSelectionActivity1.class);
		intent.putExtra("type", 2);
		intent.putExtra("brand", brand);
		intent.putExtra("brandId", brandId);
		startActivity(intent);
		finish();
	}

	/**
	 * Keeps every key except types 800, 834, 832, 833, 835, 883, 882 and 876. Those are dropped
	 * from the "more" grid.
	 */
	private void initMoreKey() {
		moreKeys.clear();
		for (int i = 0; i < currentRemote.getKeys().size(); i++) {
			if (currentRemote.getKeys().get(i).getType() != 800
					&& currentRemote.getKeys().get(i).getType() != 834
					&& currentRemote.getKeys().get(i).getType() != 832
					&& currentRemote.getKeys().get(i).getType() != 833
					&& currentRemote.getKeys().get(i).getType() != 835
					&& currentRemote.getKeys().get(i).getType() != 883
					&& currentRemote.getKeys().get(i).getType() != 882
					&& currentRemote.getKeys().get(i).getType() != 876) {
				moreKeys.add(currentRemote.getKeys().get(i));
			}
		}
	}

	/**
	 * Places the knob on a circle around the dial centre whose radius is dpi * 150 / 320 in whole
	 * pixels. At 320 dpi with the centre at 309, an angle of 0 gives (459, 309) and an angle of 90
	 * gives (309, 459).
	 */
	private void getButtonXY(float degree) {
		knobX = (int) (o_x + (dpi * 150) / 320 * Math.cos(Math.toRadians(degree)));
		knobY = (int) (o_y + (dpi * 150) / 320 * Math.sin(Math.toRadians(degree)));

	}

	/**
	 * Scans every key and keeps the last one whose type equals id. Nothing is sent, vibrated or
	 * refreshed if none matches.
	 */
	private void sendCmd(int id) {
		Key key = null;

		for (int i = 0; i < currentRemote.getKeys().size(); i++) {
			Log.e("wmy", currentRemote.getKeys().get(i).getType() + " 获取了 "
					+ currentRemote.getKeys().get(i).getLocalName() + "按键");
			if (currentRemote.getKeys().get(i).getType() == id) {
				key = currentRemote.getKeys().get(i);
				Log.e("wmy", "获取了" + key.getLocalName() + "按键");
			}
		}
		if (key != null) {
			mSeneder.send(currentRemote, key);
			mCallbackOnInfraredSended.onInfrardSended();
			vibrator.vibrate(50);
		}
	}

	/**
	 * Builds air infrared for currentRemote from its stored power, mode and wind plus the dial's
	 * temp field. Each frame is encoded, hex-converted, passed through convertInfraredCmd and
	 * published over the gateway socket. Null frames or frames without data are skipped.
	 */
	private void sendCmd() {
		InfraredFetcher mFetcher = new InfraredFetcher(
				getApplicationContext());
		AirRemoteState mState = mFetcher.getAirRemoteStatus(currentRemote);
		List<Infrared> irList = mFetcher.fetchAirInfrareds(currentRemote,
				mState, mState.getPower(), mState.getMode(),
				mState.getWind_amount(), AirTemp.getAirTemp(temp));
		Log.i("wmy", "根据度数 " + temp + " 获取指令 = " + irList.size());
		for (int i = 0; i < irList.size(); i++) {
			if (irList.get(i) != null && irList.get(i).getData() != null) {
				byte[] data = IrDnaSdkHelper.getIrCode(irList.get(i).getFreq(),
						irList.get(i).getData());
				String str = Util.bytesToHexString(data).toUpperCase();
				String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
				socket.sendMqttData(cmd);
			}
		}

	}

	/**
	 * Lower-case hex with two characters per byte. Masking with 0xFF turns a negative byte into
	 * 0–255, so -1 gives "ff" and 5 is padded to "05". A null or empty array returns null rather
	 * than "".
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}

	/**
	 * Returns the angle of the target around the source in degrees, from 0 up to 360, measured
	 * from the positive x axis towards positive y. A delta of (10, 10) gives 45, and (-10, -10)
	 * gives 180 + 45 = 225. The quadrant is chosen by the signs of the deltas. A zero x delta
	 * gives 90 if y is below the source and 270 otherwise, including the case where both points
	 * are the same.
	 */
	float detaDegree(float src_x, float src_y, float target_x, float target_y) {
		double r;
		float detaX = target_x - src_x;
		float detaY = target_y - src_y;

		if (detaX != 0) {

			float tan = Math.abs(detaY / detaX);
			if (detaX > 0) {
				if (detaY >= 0) {
					r = Math.atan(tan);
				} else {
					r = 2 * Math.PI - Math.atan(tan);
				}
			} else {
				if (detaY >= 0) {
					r = Math.PI - Math.atan(tan);
				} else {
					r = Math.PI + Math.atan(tan);
				}
			}
		} else {
			if (detaY > 0) {
				r = Math.PI / 2;
			} else {
				r = 3 * Math.PI / 2;
			}
		}
		return (float) (180 * r / Math.PI);

	}

	private boolean isInDialRing(float src_x, float src_y, float target_x,
			float target_y) {
		// Distance is truncated to whole pixels. The bounds are exclusive, so at 320 dpi distances
		// 91 to 299 pass and exactly 90 or 300 do not.
		touchDistance = (int) Math.sqrt(Math.pow(Math.abs(target_x - src_x), 2)
				+ Math.pow(Math.abs(target_y - src_y), 2));
		if (touchDistance < (dpi * 300) / 320 && touchDistance > (dpi * 90) / 320) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Per-row cache for the grid. It also keeps the button's inflated background so a recycled row
	 * can get it back.
	 */
	class HoldView {
		private Button btn;
		private Drawable bg;
	}

	class KeyAdapter extends BaseAdapter {
		private int imageResId;
		private int stringResId;
		HoldView holdView;

		@Override
		public int getCount() {
			return moreKeys.size();
		}

		@Override
		public Object getItem(int position) {
			return moreKeys.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				v = LayoutInflater.from(AddAirActivity3.this).inflate(
						R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				// Captured once when the row is inflated. Text keys restore it after the same view
				// was given an image background for another key.
				holdView.bg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}
			final Key k = moreKeys.get(position);

			// The key type is kept as the button's tag, and the click handler parses it back into
			// the id for sendCmd.
			holdView.btn.setTag(k.getType());
			int content = KeyManager.getInstance().getContentTypeByKeyNum(
					k.getType());
			// Content type 0 means an image-only key. Any other value shows the key's string on
			// the default background.
			if (content == 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(
						k.getType());
				holdView.btn.setBackgroundResource(imageResId);
				holdView.btn.setText("");
			} else {
				stringResId = KeyManager.getInstance().getStringResId(
						k.getType());
				holdView.btn.setBackgroundDrawable(holdView.bg);
				holdView.btn.setText(stringResId);
			}
			holdView.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("wmy", "点击了" + k.getType() + " " + k.getLocalName());
					int tag = Integer.parseInt(v.getTag().toString());
					sendCmd(tag);
					vibrator.vibrate(50);
				}
			});
			return v;
		}

	}

	/**
	 * From KitKat on, makes the status bar translucent and sizes the placeholder view to the
	 * status-bar height so the content starts below it. Older versions hide the placeholder.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);

			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onInfrardSended() {
		showAirState();
	}

}
