/*
 * Drives an air-conditioner remote screen: it loads a stored infrared remote by the id passed in
 * the intent, shows its power, set temperature, mode and wind level from the infrared SDK's stored
 * state, and sends key presses through an infrared sender. A circular dial maps the touch angle to
 * a set temperature from 16 to 30, builds infrared codes for that temperature and publishes them
 * over the gateway socket's MQTT link. A background thread and a socket callback feed room
 * temperature and humidity to a main-thread Handler. The save button posts the device record to a
 * server. initView must find the gateway socket first; without it the screen closes at once.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 空调控制器
 *
 */
 public class AddAirActivity2 extends BaseActivity implements CallbackOnInfraredSended {
	private LinearLayout mBackL;
	private TextView mStatusBar;
	private TextView mTitleTv;
	private Button mPowerB;
	private Button mVoiceB;
	private Button mModeB;
	private Button mWindB;
	private Button mDerictionB;
	private Button mDerictionB1;
	private Button mWarmB;
	private Button mColdB;
	private Button mTimeB;
	private Button mMoreB;
	private ImageView mShiImg;
	private ImageView mGeImg;
	private ImageView mModeImg;
	private Button mSaveB;
	/**
	 * Appliance, brand and model names from the intent; joined with spaces they form both the
	 * title and the saved device name.
	 */
	private String aplliance;
	private String brand; // 公司名；
	private String model; // 型号；
	private String remoteId; // remoteIdID；唯一标识远程id

	/**
	 * Infrared remote loaded by remoteId; every key lookup, state read and code fetch goes through
	 * it, so it must be loaded before any of them run.
	 */
	private Remote remote;

	/**
	 * Gateway socket: carries MQTT commands out and temperature and humidity readings in.
	 */
	private MySocket socket;

	private Vibrator vibrator;
	private Dialog dialog;
	private KeyAdapter mAdapter;

	private GridView mKeysG;

	private IInfraredSeneder mSeneder;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Device type from the intent, 999 when the extra is absent; sent as deviceType on save.
	 */
	private int type;

	private int mode = 0;
	/**
	 * Polls every two seconds; onDestroy interrupts it.
	 */
	private Thread mRefreshThread;
	private CallbackOnInfraredSended mCallbackOnInfraredSended;

	// 数字仪表盘相关变量
	private RelativeLayout mFatherLayout;
	private RelativeLayout mMiddleLayout;
	private boolean on;// 空调开关状态
	private float current_degree; // 旋转角度
	/**
	 * Last temperature sent from the dial; used only to log whether the change went up or down.
	 */
	private int previousTemp;
	/**
	 * Starts at 0, so the first dial release in any band always sends a command.
	 */
	private int temp;// 设定温度
	/**
	 * Knob position computed by getButtonXY, in the parent layout's pixels.
	 */
	private int knobX;
	private int knobY;

	/**
	 * Replaced in initView by values scaled from the screen density.
	 */
	private int o_x = 300; // 中心X点
	private int o_y = 302; // 中心Y点
	/**
	 * Distance of the last touch from the centre, measured by isInDialRing, in pixels.
	 */
	private int touchDistance;
	/**
	 * Static, so it is shared by all instances; every dial size is scaled by dpi/320.
	 */
	private static int dpi;

	private List<Button> buttons = new ArrayList<Button>();
	/**
	 * Keys shown in the more-keys dialog, filled once by initMoreKey.
	 */
	private List<Key> moreKeys = new ArrayList<Key>();
	private String wendu;
	private String shidu;
	private TextView wendu_tv;
	private TextView shidu_tv;

	@Override
	public int bindLayout() {
		return R.layout.activity_air;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle parms) {
	}

	@Override
	public void initView(View view) {
		// Dial geometry scales with density. At 320 dpi the centre is (309, 309) in the parent
		// layout; at 480 dpi it is (463, 463), because 480*309/320 = 463.5 truncates under integer
		// division.
		dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
		o_x = dpi * 309 / 320;
		o_y = dpi * 309 / 320;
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
		wendu_tv = $(R.id.wendu);
		shidu_tv = $(R.id.shidu);
		mFatherLayout = findViewById(R.id.rl_father);
		mMiddleLayout = findViewById(R.id.rl_mezi);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mSaveB = $(R.id.nextstep);
		mSaveB.setText(getString(R.string.save));

		// type defaults to 999 when absent. The three names make the title, and remoteId selects
		// the stored remote.
		type = getIntent().getIntExtra("type", 999);
		aplliance = getIntent().getStringExtra("appliance");
		brand = getIntent().getStringExtra("brand");
		model = getIntent().getStringExtra("model");
		remoteId = getIntent().getStringExtra("remoteId");
		mTitleTv.setText(aplliance + " " + brand + " " + model);
		// 获取socket
		socket = SocketManager.getInstance().sMap.get(DeviceManager
				.getInstance().getmWlanId());
		// The sender and the button list are set up before the socket check, so they exist even
		// when the screen closes early.
		mSeneder = new InfraredSeneder(getApplicationContext());
		initButtons();
		// The socket is looked up in the gateway map by the current gateway id. Without it no code
		// can be sent, so a toast is shown and the screen closes before any remote is loaded.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "\u8bf7\u91cd\u65b0\u9009\u62e9\u7f51\u5173\u518d\u6dfb\u52a0\uff01");
			finish();
			return;
		}

		mSaveB.setVisibility(View.VISIBLE);

		IRemoteManager manager = new RemoteManager();

		// showAirState, initMoreKey and every sendCmd read this remote, so it has to be loaded
		// before them.
		remote = manager.getRemoteByID(remoteId);

		showAirState();

		initMoreKey();

		initTestKey();

		// Starts the thread that refreshes room temperature and humidity; onDestroy stops it.
		checkCurrentState();

		boolVersion();

		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mVoiceB.setOnClickListener(this);
		mModeB.setOnClickListener(this);
		mWindB.setOnClickListener(this);
		mDerictionB.setOnClickListener(this);
		mDerictionB1.setOnClickListener(this);
		mWarmB.setOnClickListener(this);
		mColdB.setOnClickListener(this);
		mTimeB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
		mSaveB.setOnClickListener(this);
		// Each key sent through sendCmd(int) runs this callback, so the buttons and readouts are
		// redrawn from the SDK state after every press.
		mCallbackOnInfraredSended = new CallbackOnInfraredSended() {

			@Override
			public void onInfrardSended() {
				showAirState();
			}
		};
		// Looked up again before registering the room-temperature listener, because setRecall
		// needs a non-null socket.
		socket = SocketManager.getInstance().sMap.get(DeviceManager
				.getInstance().getmWlanId());
		if (socket != null) {
			setRecall();
		}

		// Touch coordinates are relative to the parent layout, the same frame as o_x and o_y.
		// ACTION_DOWN has no case and falls through to return true; that keeps this listener
		// receiving the MOVE and UP events that follow.
		mFatherLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					// While the unit is off, drags are consumed but move nothing.
					if (on) {
						if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
							current_degree = detaDegree(o_x, o_y, event.getX(),
									event.getY()); // 通过两个点在图片中心（o_x,o_y）图片的坐标获取两个点的角度
							// Angles from 50 to 130 degrees lie below the centre, because screen y
							// grows downward. No temperature band covers that wedge, so the knob
							// stays out of it.
							if (current_degree < 50 || current_degree > 130) {
								getButtonXY(current_degree);
								// While dragging, the knob only follows the finger; no command is
								// sent until the finger lifts.
								mMiddleLayout.setX(knobX - (24 * dpi / 320));// 稍微调整了一下
								mMiddleLayout.setY(knobY - (24 * dpi / 320));
								mMiddleLayout.postInvalidate();
							}
						} else {
							// Touches outside the ring or too close to the centre are left
							// unconsumed.
							return false;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (on) {
						if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
							current_degree = detaDegree(o_x, o_y, event.getX(),
									event.getY()); // 通过两个点在图片中心（o_x,o_y）图片的坐标获取两个点的角度

							if (current_degree < 50 || current_degree > 130) {
								Log.i("wmy", "\u5f53\u524d\u4e0a\u63d0\u89d2\u5ea6" + current_degree);
								// On release the angle picks a temperature and sends it. The knob
								// is then placed with a 20-unit offset instead of the 24 used
								// while dragging.
								adjustTemp(current_degree);
								getButtonXY(current_degree);
								mMiddleLayout.setX(knobX - (20 * dpi / 320));// 稍微调整了一下
								mMiddleLayout.setY(knobY - (20 * dpi / 320));
								mMiddleLayout.postInvalidate();
							}
						} else {
							return false;
						}
					}
					break;
				}
				return true;
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		DeviceManager.getInstance().setNeedToCheckTemp(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Interrupting wakes the polling thread from its sleep so that it returns. Clearing the
		// socket listener stops parseData from running after the activity is gone. Both are
		// null-checked because the screen may have closed early in initView.
		if (mRefreshThread != null) {
			mRefreshThread.interrupt();
		}
		if (socket != null) {
			socket.setRecDataCallBackListener_TempHumity(null);
		}
	}

	private void checkCurrentState() {
		mRefreshThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Loops until interrupted. An interrupt during sleep ends the thread. One that
				// arrives during sendEmptyMessage leaves the interrupt flag set, so the next sleep
				// throws at once.
				while (true) {
					try {
						// 定时刷新温湿度显示
						Thread.sleep(2000);
						// Readings are handed to mHandler because the text views may only be
						// changed on the main thread.
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						return;
					}

				}
			}
		});
		mRefreshThread.start();

	}

	// 判断触点是否落在圆环范围内
	private boolean isInDialRing(float src_x, float src_y, float target_x,
			float target_y) {
		// Plain distance from the centre, truncated to int. At 320 dpi a touch counts only when it
		// is more than 90 and less than 300 pixels away; at 480 dpi the bounds are 135 and 450.
		// This also keeps the centre point itself from reaching detaDegree.
		touchDistance = (int) Math.sqrt(Math.pow(Math.abs(target_x - src_x), 2)
				+ Math.pow(Math.abs(target_y - src_y), 2));
		if (touchDistance >= (dpi * 300 / 320)) {
			return false;// 距离太大的点
		} else if (touchDistance <= (dpi * 90 / 320)) {
			return false;// 距离太小
		} else {
			return true;
		}
	}

	// 计算触点相对中心点的角度
	float detaDegree(float src_x, float src_y, float target_x, float target_y) {
		// Returns degrees in [0, 360), measured from the positive x axis and turning clockwise on
		// screen. Example: a touch 100 px right of and 100 px below the centre gives atan(1) = 45
		// degrees; one 100 px left of and 100 px above it gives PI + atan(1) = 225 degrees.
		double radian = 0;
		float detaX = target_x - src_x;
		float detaY = target_y - src_y;
		if (detaX != 0) {
			float tan = Math.abs(detaY / detaX);
			if (detaX > 0) {// 一四象限
				if (detaY >= 0) {// 第一象限
					radian = Math.atan(tan);
				} else {// 第四象限
					radian = Math.PI * 2 - Math.atan(tan);
				}
			} else {// 二三象限
				if (detaY >= 0) {// 第二象限
					radian = Math.PI - Math.atan(tan);
				} else {// 第三象限
					radian = Math.PI + Math.atan(tan);
				}
			}
		} else {
			// The vertical case avoids dividing by zero: straight down is 90 and straight up is
			// 270. dx and dy both zero would also give 270, but isInDialRing rejects that point
			// first.
			if (detaY > 0) {
				radian = Math.PI / 2;
			} else {
				radian = Math.PI * 3 / 2;
			}
		}
		return (float) (radian * 180 / Math.PI);
	}

	private void getButtonXY(float degree) {

		// Places the knob on a circle of radius 150*dpi/320 around the centre, at the given angle.
		// At 320 dpi and 0 degrees it lands at (459, 309), to the right of the centre.
		knobX = (int) (o_x + (150 * dpi / 320) * Math.cos(Math.toRadians(degree)));
		knobY = (int) (o_y + (150 * dpi / 320) * Math.sin(Math
				.toRadians(degree)));
	}

	/**
	 * Each 17-degree band, or 30 degrees for the two end bands, maps to one temperature. Values
	 * rise clockwise from 16 at 130 to 160 degrees, through 23 at the top, to 30 at 20 to 50
	 * degrees. Example: a release at 250 degrees falls in (245, 262] and selects 22. A band acts
	 * only when its value differs from temp, so two releases in the same band send only once.
	 */
	private void adjustTemp(float degree) {
		if (130 < degree && degree <= 160) {// 16
			if (temp != 16) {
				// temp is set before sendCmd, which builds the codes from this field. showAirState
				// then redraws from the SDK state, and the digit images set after it make the
				// dial's value the one shown.
				temp = 16;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_6);
				vibrator.vibrate(50);
			}

		} else if (160 < degree && degree <= 177) {// 17
			if (temp != 17) {
				temp = 17;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_7);
				vibrator.vibrate(50);
			}

		} else if (177 < degree && degree <= 194) {// 18
			if (temp != 18) {
				temp = 18;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_8);
				vibrator.vibrate(50);
			}
		} else if (194 < degree && degree <= 211) {// 19
			if (temp != 19) {
				temp = 19;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_9);
				vibrator.vibrate(50);
			}

		} else if (211 < degree && degree <= 228) {// 20
			if (temp != 20) {
				temp = 20;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}

		} else if (228 < degree && degree <= 245) {// 21
			if (temp != 21) {
				temp = 21;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_1);
				vibrator.vibrate(50);
			}

		} else if (245 < degree && degree <= 262) {// 22
			if (temp != 22) {
				temp = 22;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_2);
				vibrator.vibrate(50);
			}

		} else if (262 < degree && degree <= 279) {// 23
			if (temp != 23) {
				temp = 23;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_3);
				vibrator.vibrate(50);
			}

		} else if (279 < degree && degree <= 296) {// 24
			if (temp != 24) {
				temp = 24;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_4);
				vibrator.vibrate(50);
			}

		} else if (296 < degree && degree <= 313) {// 25
			if (temp != 25) {
				temp = 25;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_5);
				vibrator.vibrate(50);
			}

		} else if (313 < degree && degree <= 330) {// 26
			if (temp != 26) {
				temp = 26;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_6);
				vibrator.vibrate(50);
			}

		} else if (330 < degree && degree <= 347) {// 27
			if (temp != 27) {
				temp = 27;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_7);
				vibrator.vibrate(50);
			}

		} else if (347 < degree || degree <= 3) {// 28
			if (temp != 28) {
				temp = 28;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_8);
				vibrator.vibrate(50);
			}

		} else if (3 < degree && degree <= 20) {// 29
			if (temp != 29) {
				temp = 29;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_9);
				vibrator.vibrate(50);
			}

		} else if (20 < degree && degree <= 50) {// 30
			if (temp != 30) {
				temp = 30;
				if (previousTemp > temp) {
					Log.i("wmy", "\u8c03\u4f4e\u6e29\u5ea6");
				} else {
					Log.i("wmy", "\u8c03\u9ad8\u6e29\u5ea6");
				}
				sendCmd();
				showAirState();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}

		}

	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	/**
	 * Each control button sends the remote key whose type equals the given number. These numbers
	 * are the types initMoreKey leaves out of the more-keys dialog.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.power_b:
			sendCmd(800);
			break;
		// The voice button only shows a toast and sends nothing.
		case R.id.voice_btn:
			ToastShow.Show(getApplicationContext(), "\u5c1a\u672a\u5b9e\u73b0");
			break;
		case R.id.mode_btn:
			Log.i("wmy", "141\u70b9\u51fb\u4e86\u6a21\u5f0f");
			sendCmd(832);
			vibrator.vibrate(50);
			break;
		case R.id.wind_speed_btn:
			sendCmd(833);
			vibrator.vibrate(50);
			break;
		case R.id.wind_deriction_btn:
			sendCmd(834);
			vibrator.vibrate(50);
			break;
		case R.id.wind_deriction_btn1:
			sendCmd(835);
			vibrator.vibrate(50);
			break;
		case R.id.warn_btn:
			sendCmd(883);
			// Set after sendCmd, so it replaces the mode image that the send callback has just
			// drawn from the SDK state.
			mModeImg.setImageResource(R.drawable.hot);
			vibrator.vibrate(50);
			break;
		case R.id.cold_btn:
			sendCmd(882);
			mModeImg.setImageResource(R.drawable.cold);
			vibrator.vibrate(50);
			break;
		case R.id.time_btn:
			sendCmd(876);
			vibrator.vibrate(50);
			break;
		// Builds a fresh dialog listing the keys that have no dedicated button.
		case R.id.more_btn:
			initDialog();
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.nextstep:
			save();
			break;
		}
	}

	// 根据按键类型发送红外指令
	private void sendCmd(int id) {

		// Scans every key of the remote; when several share a type, the last one wins. If none
		// matches, nothing is sent and neither the callback nor the vibration runs.
		Key key = null;

		for (int i = 0; i < remote.getKeys().size(); i++) {

			Log.e("wmy", remote.getKeys().get(i).getType() + " \u83b7\u53d6\u4e86 "
					+ remote.getKeys().get(i).getLocalName() + "\u6309\u952e");
			if (remote.getKeys().get(i).getType() == id) {
				key = remote.getKeys().get(i);
				Log.e("wmy", "\u83b7\u53d6\u4e86" + key.getLocalName() + "\u6309\u952e");
			}
		}
		if (key != null) {
			mSeneder.send(remote, key);
			// Redraws the displayed state after the send.
			mCallbackOnInfraredSended.onInfrardSended();
			vibrator.vibrate(50);
		}

	}

	// 根据按键类型发送红外指令，返回值始终为 null
	private String getCmd(int id) {

		Key key = null;

		String cmd = null;
		for (int i = 0; i < remote.getKeys().size(); i++) {

			Log.e("wmy", remote.getKeys().get(i).getType() + " \u83b7\u53d6\u4e86 "
					+ remote.getKeys().get(i).getLocalName() + "\u6309\u952e");
			if (remote.getKeys().get(i).getType() == id) {
				key = remote.getKeys().get(i);
				Log.e("wmy", "\u83b7\u53d6\u4e86" + key.getLocalName() + "\u6309\u952e");
			}
		}
		if (key != null) {
			mSeneder.send(remote, key);
			mCallbackOnInfraredSended.onInfrardSended();
			vibrator.vibrate(50);
		}

		return cmd;

	}

	// 收集固定按键
	private void initButtons() {
		// The power and save buttons are not collected here.
		buttons.add(mModeB);
		buttons.add(mWindB);
		buttons.add(mDerictionB);
		buttons.add(mDerictionB1);
		buttons.add(mWarmB);
		buttons.add(mColdB);
		buttons.add(mTimeB);
		buttons.add(mMoreB);
	}

	// 更多功能
	private void initMoreKey() {
		// Keeps, in the remote's order, each key whose type has no dedicated button: 800 power,
		// 832 mode, 833 wind speed, 834 and 835 wind direction, 883 warm, 882 cold and 876 timer.
		// The list is never cleared, so this must run only once.
		for (int i = 0; i < remote.getKeys().size(); i++) {
			if (remote.getKeys().get(i).getType() != 800
					&& remote.getKeys().get(i).getType() != 834
					&& remote.getKeys().get(i).getType() != 832
					&& remote.getKeys().get(i).getType() != 833
					&& remote.getKeys().get(i).getType() != 835
					&& remote.getKeys().get(i).getType() != 883
					&& remote.getKeys().get(i).getType() != 882
					&& remote.getKeys().get(i).getType() != 876) {
				moreKeys.add(remote.getKeys().get(i));
			}
		}
	}

	private void initTestKey() {
		IInfraredFetcher mFetcher = new InfraredFetcher(
				getApplicationContext());

		AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
	}

	// 按当前设定温度获取空调红外码并通过网关发送
	private void sendCmd() {

		// A new fetcher reads the remote's current state, then asks for codes that keep its power,
		// mode and wind amount but carry the temperature held in temp.
		InfraredFetcher mFetcher = new InfraredFetcher(
				getApplicationContext());

		AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);

		List<Infrared> irList = mFetcher
				.fetchAirInfrareds(remote, mState, mState.getPower(),
						mState.getMode(), mState.getWind_amount(),
						AirTemp.getAirTemp(temp));
		Log.i("wmy", "\u6839\u636e\u5ea6\u6570 " + temp + " \u83b7\u53d6\u6307\u4ee4 = " + irList.size());

		for (int i = 0; i < irList.size(); i++) {

			// Null entries and entries without data are skipped; an empty list sends nothing.
			if (irList.get(i) != null && irList.get(i).getData() != null) {

				// Each code is turned into bytes for its carrier frequency, written as upper-case
				// hex, passed through ConvertUtil's convertInfraredCmd and published with
				// sendMqttData.
				byte[] data = IrDnaSdkHelper.getIrCode(irList.get(i).getFreq(),
						irList.get(i).getData());

				String str = Util.bytesToHexString(data).toUpperCase();

				String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);

				socket.sendMqttData(cmd);
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is being built, so it handles
	 * messages on the main thread. what=0 sets the digit images from arg1 and the mode icon from
	 * arg2: 0 auto, 1 hot, 2 cold, 3 dry, and any other value leaves the icon as it is. what=1
	 * reads the socket's latest readings, and what=2 shows the temperature from parseData.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 温度
				int[] temps = Util.getTempRes(msg.arg1);
				mShiImg.setImageResource(temps[0]);
				mGeImg.setImageResource(temps[1]);

				if (msg.arg2 == 0) {
					mModeImg.setImageResource(R.drawable.auto);
				} else if (msg.arg2 == 1) {
					mModeImg.setImageResource(R.drawable.hot);
				} else if (msg.arg2 == 2) {
					mModeImg.setImageResource(R.drawable.cold);
				} else if (msg.arg2 == 3) {
					mModeImg.setImageResource(R.drawable.dry);
				}
				break;
			case 1:
				// The socket is non-null here: polling starts only after initView's null check.
				wendu = socket.getTemp() + "";
				shidu = socket.getHumity() + "";
				wendu_tv.setText("\u5f53\u524d\u6e29\u5ea6\uff1a\n" + wendu + "\u2103");
				shidu_tv.setText("\u5f53\u524d\u6e7f\u5ea6\uff1a\n" + shidu);
				break;
			case 2:
				wendu_tv.setText("\u5f53\u524d\u6e29\u5ea6\uff1a\n" + msg.arg1 + "\u2103");
				break;
			}
		}
	};

	private void setRecall() {

		// Registers for temperature and humidity pushes from the socket; onDestroy removes the
		// listener by setting it to null.
		socket.setRecDataCallBackListener_TempHumity(new MySocket.RecDataCallBackListener_TempHumity() {

			@Override
			public void onReceiveData(String data) {
				parseData(data);
			}
		});
	}

	// 解析回调数据
	private void parseData(String data) {
		// Expects an object whose g member holds JSON text with a numeric temperature, for example
		// {"temperature":26.7}. That value is truncated to 26 and sent to mHandler as what=2.
		// Malformed data only prints a stack trace.
		try {
			JSONObject obj = new JSONObject(data);
			String g = obj.getString("g");

			JSONObject objec = new JSONObject(g);
			int temperature = (int) objec.getDouble("temperature");
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = temperature;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/** 更多功能的对话框 */
	private void initDialog() {
		// A new dialog and adapter are built on every tap of the more button. The grid shows
		// moreKeys, and the window spans the full width, centred.
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();

		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Caches the grid button and the background it had when inflated. A recycled cell that showed
	 * an icon background can then get its original look back for a text key.
	 */
	class HoldView {
		private Button btn;
		private Drawable bg;

	}

	/**
	 * Backs the more-keys grid with moreKeys by position. holdView, imageResId and stringResId are
	 * scratch fields overwritten on each getView call.
	 */
	class KeyAdapter extends BaseAdapter {
		HoldView holdView;
		private int imageResId;
		private int stringResId;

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
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated and tagged only when no recycled view is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(AddAirActivity2.this)
						.inflate(R.layout.item_more_key, null);

				holdView = new HoldView();

				holdView.btn = convertView.findViewById(R.id.key_btn);
				holdView.bg = holdView.btn.getBackground();

				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			final Key k = moreKeys.get(position);
			// The key type is stored on the button's tag and read back in the click handler, so a
			// recycled cell sends the key it currently shows.
			holdView.btn.setTag(k.getType());
			int content = KeyManager.getInstance().getContentTypeByKeyNum(
					k.getType());

			// Content type 0 means an icon key: its drawable replaces the background and the text
			// is cleared. Otherwise the saved background is restored and the label is set, which
			// undoes any icon left from recycling.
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
					Log.i("wmy", "\u70b9\u51fb\u4e86" + k.getType() + " " + k.getLocalName());
					// The tag holds the Integer key type, so toString and parseInt give the type
					// back.
					int tag = Integer.parseInt(v.getTag().toString());
					sendCmd(tag);
					vibrator.vibrate(50);
				}
			});

			return convertView;
		}
	}

	/**
	 * From KitKat on, the status bar is made translucent, so content would be drawn under it. The
	 * placeholder view is sized to the status bar height to push the content down. Its layout
	 * params are cast to RelativeLayout's, so the placeholder must sit in a RelativeLayout. Older
	 * versions hide it.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();

			layoutParams1.height = statusbarHeight;

			mStatusBar.setLayoutParams(layoutParams1);

			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the SDK's stored state for the remote and redraws from it. Power decides on and the
	 * button states, the set temperature picks the tens and units digit images, the mode picks the
	 * mode icon and the wind amount sets the wind button label. Temperatures outside 16 to 32
	 * leave the digits unchanged.
	 */
	private void showAirState() {
		IInfraredFetcher mFetcher = new InfraredFetcher(this);
		AirRemoteState state = mFetcher.getAirRemoteStatus(remote);
		Log.i("wmy", "showAirState......##......" + "state.power = "
				+ state.getPower() + " , state.mode = " + state.getMode()
				+ " , state.temp=" + state.getTemp() + " , state.wind_amount = "
				+ state.getWind_amount());
		// on also gates the dial gestures; any power value other than POWER_ON counts as off.
		switch (state.getPower()) {
		case POWER_ON:
			on = true;
			resetButtons(true);
			break;
		default:
			on = false;
			resetButtons(false);
			break;
		}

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
		}

		switch (state.getMode()) {
		case WIND:
			mModeImg.setImageResource(R.drawable.quick_songfeng);
			break;
		case AUTO:
			mModeImg.setImageResource(R.drawable.auto);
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
		// Modes and wind amounts that are not listed fall back to the auto image and label.
		default:
			mModeImg.setImageResource(R.drawable.auto);
			break;
		}

		switch (state.getWind_amount()) {
		case AUTO:
			mWindB.setText("\u81ea\u52a8");
			break;
		case LEVEL_1:
			mWindB.setText("\u4e00\u6863");
			break;
		case LEVEL_2:
			mWindB.setText("\u4e8c\u6863");
			break;
		case LEVEL_3:
			mWindB.setText("\u4e09\u6863");
			break;
		case LEVEL_4:
			mWindB.setText("\u56db\u6863");
			break;
		default:
			mWindB.setText("\u81ea\u52a8");
			break;
		}

	}

	/**
	 * Enabled buttons get their selector backgrounds, and disabled ones get fixed images with a
	 * grey wind label. The power button is never changed here, so it stays usable while the unit
	 * is off.
	 */
	private void resetButtons(boolean on) {
		if (on) {
			mModeB.setEnabled(true);
			mModeB.setBackgroundResource(R.drawable.selector_mode);
			mWindB.setEnabled(true);

			mWindB.setTextColor(Color.parseColor("#3fb6d5"));
			mWindB.setBackgroundResource(R.drawable.kuang2x);
			mDerictionB.setEnabled(true);
			mDerictionB.setBackgroundResource(R.drawable.selector_deriction);
			mDerictionB1.setEnabled(true);
			mDerictionB1.setBackgroundResource(R.drawable.selector_deriction1);
			mWarmB.setEnabled(true);
			mWarmB.setBackgroundResource(R.drawable.selector_warm);
			mColdB.setEnabled(true);
			mColdB.setBackgroundResource(R.drawable.selector_cold);
			mTimeB.setEnabled(true);
			mTimeB.setBackgroundResource(R.drawable.selector_time);
		} else {

			mModeB.setBackgroundResource(R.drawable.moshi1x);
			mModeB.setEnabled(false);
			mWindB.setBackgroundResource(R.drawable.kuang2x);
			mWindB.setTextColor(Color.parseColor("#b9b9b9"));
			mWindB.setEnabled(false);
			mDerictionB.setBackgroundResource(R.drawable.xiabai12x);
			mDerictionB.setEnabled(false);
			mDerictionB1.setBackgroundResource(R.drawable.shangbai12x);
			mDerictionB1.setEnabled(false);
			mWarmB.setBackgroundResource(R.drawable.zhire12x);
			mWarmB.setEnabled(false);
			mColdB.setBackgroundResource(R.drawable.zhileng12x);
			mColdB.setEnabled(false);
			mTimeB.setBackgroundResource(R.drawable.naozhong12x);
			mTimeB.setEnabled(false);
		}
	}

	// 保存
	private void save() {

		// Shows a progress overlay, then posts the device record as a JSON body. The overlay is
		// dismissed on every path through onSuccess and onError.
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("\u6b63\u5728\u4fdd\u5b58");
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		// 组装参数
		JSONObject obj = new JSONObject();
		// A JSONException while filling fields is only logged, and the body is then sent with
		// whatever was put before it. key is put twice with the same value.
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", remoteId);
			obj.put("deviceName", aplliance + " " + brand + " " + model);
			obj.put("deviceType", type + "");
			obj.put("deviceVersion", "3.1.0");// 设备版本
			// An empty remoteId is replaced by a fixed placeholder string.
			obj.put("deviceWifiSSID",
					remoteId.equals("") ? "\u672a\u77e5" : remoteId);// 设备wifiSSID
			obj.put("deviceId", "0");
			obj.put("productId", "4");

			// 网关ID
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.getInstance().hid);

			obj.put("key", "10000");
			// 请求时间
			obj.put("requestTime", System.currentTimeMillis() + "");

			// token密令
			obj.put("token", (String) SPUtils.get(getApplicationContext(),
					"token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("test", "upload=" + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// resultCode "1" counts as success: a toast is shown and the screen closes.
					// Any other code shows the server's errorMsg, and the screen stays open.
					String code = jsonObject.getString("resultCode");
					if (code.equals("1")) {
						// 成功
						String data = jsonObject.getString("data");
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "\u4fdd\u5b58\u6210\u529f\uff01");
						finish();
					} else {// 失败
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a"
								+ errorMsg);
					}
				} catch (JSONException e) {
					// A reply that is not JSON, or that lacks resultCode or errorMsg, ends here
					// with a generic failure toast.
					e.printStackTrace();
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "\u4fdd\u5b58\u5931\u8d25");
				}

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				// Network and HTTP errors get the same generic failure toast.
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "\u4fdd\u5b58\u5931\u8d25");
			}

			@Override
			public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Does the same refresh as the inner mCallbackOnInfraredSended that sendCmd(int) calls.
	 */
	@Override
	public void onInfrardSended() {
		showAirState();
	}
}
