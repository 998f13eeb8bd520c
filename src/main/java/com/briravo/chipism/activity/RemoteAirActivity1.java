/*
 * Drives an air-conditioner remote screen. initView resolves the Device from the intent and finds
 * its gateway MySocket, then downloads the Remote asynchronously; when it arrives, the screen
 * restores the saved Status or reads the SDK's AirRemoteState, and enables buttons only for the
 * key types the remote has. Button taps look up a Key by type and send it through
 * IInfraredSeneder. A dial release maps the touch angle to a temperature and publishes infrared
 * codes built from the SDK state through socket.sendMqttData. After a send, showAirState rereads
 * the SDK state, redraws digits, mode and wind, and writes them back through MyDBHelper, while a
 * background thread posts message 1 every two seconds to refresh the room readings until onDestroy
 * interrupts it.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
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
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.Status;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.CallbackOnInfraredSended;
import com.briravo.chipism.listener.IInfraredSeneder;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.database.DataBaseManager;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.List;

/**
 * Air-conditioner remote screen. The temperature is set by dragging the knob mMiddleLayout around a ring
 * inside mFatherLayout, and the other functions are buttons bound to key type codes of the downloaded Remote.
 * Infrared codes are sent through the gateway socket's MQTT channel, and the last shown state is
 * saved per device through MyDBHelper.
 */
public class RemoteAirActivity1 extends BaseActivity implements
		CallbackOnInfraredSended, IRemoteClient.CallBackOnRemoteDownloaded {
	/**
	 * Mode index written by showAirState and saved through MyDBHelper: 0 auto, 1 wind, 2 dry, 3
	 * hot, 4 cool, going by the icon each one sets.
	 */
	private int mode = 0;
	private ImageView mModeImg;
	private Vibrator vibrator;
	/**
	 * Dial centre in mFatherLayout touch coordinates; initView replaces both defaults with dpi *
	 * 309 / 320, so the two end up equal.
	 */
	private int o_x = 300;
	private int o_y = 302;
	/**
	 * Screen density from DeviceManager; every pixel distance in this class is written on a 320
	 * dpi scale and multiplied by dpi / 320.
	 */
	private static int dpi;
	/**
	 * Last touch angle from detaDegree, from 0 to under 360, clockwise on screen from the positive
	 * x axis.
	 */
	private float current_degree;
	private RelativeLayout mMiddleLayout;
	private RelativeLayout mFatherLayout;
	/**
	 * Only compared with temp in adjustTemp to choose a log line, then set after each temperature
	 * send.
	 */
	private int previousTemp;// 前一个温度
	/**
	 * Target temperature; adjustTemp sets it before sendCmd() encodes it, and showAirState then
	 * overwrites it with the SDK state's value.
	 */
	private int temp;
	/**
	 * Wind index from showAirState: 0 to 3 for LEVEL_1 to LEVEL_4 and 4 for auto or any other
	 * value.
	 */
	private int wind;
	private ImageView mShiImg;
	private ImageView mGeImg;
	private MySocket socket;
	private Dialog dialog;
	private SVProgressHUD mSVProgressHUD;
	private GridView mKeysG;
	private KeyAdapter mAdapter;
	/**
	 * Filled by initButtons with the function buttons other than power.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	/**
	 * Keys whose type matches none of the fixed buttons; listed in the More dialog grid, and the
	 * More button is enabled only while this list is not empty.
	 */
	private List<Key> moreKeys = new ArrayList<Key>();
	/**
	 * Knob angle in degrees that initStatus uses to place the knob; 355.5 is the angle it assigns
	 * to 28.
	 */
	private double currentAngle = 355.5;
	/**
	 * init_temp, init_wind and init_mode hold the values initStatus restores from the saved Status
	 * before writing them into the SDK state.
	 */
	private int init_temp = 16;
	private int init_wind = 0;
	private int init_mode = 0;
	private boolean hasMode = false;
	private boolean hasWind = false;
	/**
	 * Saved state for this device; null means nothing was saved, and the SDK state is shown
	 * instead.
	 */
	private Status status;
	private MyDBHelper myDBHelper;
	private IInfraredFetcher mFetcher;
	private LinearLayout mBackL;
	/**
	 * Power flag from the last restore or SDK read; while false the dial ignores both moves and
	 * releases.
	 */
	private boolean on;
	private Device device;
	private TextView mTitleTv;
	private String remoteId;
	/**
	 * Downloaded Remote; null until the download callback runs, and every send and state read
	 * dereferences it.
	 */
	private Remote remote;
	private String wendu;
	private String shidu;
	private TextView wendu_tv;
	private TextView shidu_tv;
	private int type;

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
	/**
	 * Called after each button send so the screen and saved Status follow the SDK state.
	 */
	private CallbackOnInfraredSended mCallbackOnInfraredSended;

	private IInfraredSeneder mSeneder;
	private TextView mStatusBar;

	/**
	 * Runs on the main thread. Message 0 carries a temperature in arg1 and a mode index in arg2;
	 * message 1, posted by the poll thread, refreshes the room temperature and humidity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Util.getTempRes returns the tens and units digit images for the temperature in
				// arg1.
				int[] temp = Util.getTempRes(msg.arg1);
				mShiImg.setImageResource(temp[0]);
				mGeImg.setImageResource(temp[1]);

				if (msg.arg2 == 0) {
					mModeImg.setImageResource(R.drawable.auto);
					Log.i("wmy", "214模式改为自动");
				} else if (msg.arg2 == 1) {
					mModeImg.setImageResource(R.drawable.hot);
				} else if (msg.arg2 == 2) {
					mModeImg.setImageResource(R.drawable.cold);
				} else if (msg.arg2 == 3) {
					mModeImg.setImageResource(R.drawable.dry);
				}
				break;

			case 1:
				// Reads the socket's latest sensor values here rather than on the poll thread,
				// because only the main thread may touch the TextViews.
				wendu = socket.getTemp() + "";
				shidu = socket.getHumity() + "";
				wendu_tv.setText("当前温度：\n" + wendu + "℃");
				shidu_tv.setText("当前湿度：\n" + shidu);
				break;
			}
		}
	};
	/**
	 * View holder for a More-dialog cell; defaultBg keeps the inflated background so a recycled
	 * cell that showed an image key can return to it for a text key.
	 */
	class HoldView {
		private Button btn;
		private android.graphics.drawable.Drawable defaultBg;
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
		return R.layout.activity_air;
	}

	@Override
	public void initView(View view) {
		// dpi must be read first, since o_x, o_y and every ring distance below are derived from
		// it.
		dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
		mSVProgressHUD = new SVProgressHUD(this);
		// 对o_x,o_y屏幕分辨率修正
		o_x = dpi * 309 / 320;
		o_y = dpi * 309 / 320;
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		mVoiceB = $(R.id.voice_btn);
		mModeB = $(R.id.mode_btn);
		wendu_tv = $(R.id.wendu);
		shidu_tv = $(R.id.shidu);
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
		mFatherLayout = findViewById(R.id.rl_father);
		mMiddleLayout = findViewById(R.id.rl_mezi);

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		type = getIntent().getIntExtra("type", 999);
		mFetcher = new InfraredFetcher(this);
		// A position extra indexes DeviceManager's remote list; without it the device is looked up
		// by the id extra. Either way device must be non-null, since its ID, name and main device
		// ID are read next.
		int position = getIntent().getIntExtra("position", -1);
		if (position != -1)
			device = DeviceManager.getInstance().getRemotes().get(position);
		else {
			String id = getIntent().getStringExtra("id");
			device = DeviceManager.getInstance().getDeviceById(id);
		}
		myDBHelper = new MyDBHelper(getApplicationContext());
		// status stays null when nothing is saved for this device, which later selects
		// showAirState over initStatus.
		status = myDBHelper.getStatusById(device.getDeviceID());

		remoteId = getIntent().getStringExtra("deviceModel");
		Log.i("wmy", "remoteId = " + remoteId);
		mTitleTv.setText(device.getDeviceName());
		// The device's main device ID selects the gateway socket from SocketManager's map.
		DeviceManager.getInstance().setmWlanId(device.getMainDeviceId());
		socket = SocketManager.getInstance().sMap.get(DeviceManager
				.getInstance().getmWlanId());
		mSeneder = new InfraredSeneder(getApplicationContext());
		initButtons();
		// Without a gateway socket no code can be published, so the screen closes; the return
		// skips the download, the listeners and the poll thread.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
			return;
		}

		// The HUD stays up until the download callback dismisses it on success or failure.
		mSVProgressHUD.showWithStatus("正在加载遥控器");
		RemoteClient client = new RemoteClient(this);
		// The download is asynchronous: remote stays null and the buttons keep their layout state
		// until this callback runs, so everything that reads remote is set up inside it.
		client.download_reomte(remoteId, new IRemoteClient.CallBackOnRemoteDownloaded() {

			@Override
			public void onRemoteDownloaded(int errorcode, Remote downloadedRemote) {
				remote = downloadedRemote;
				Log.i("wmy", "下载遥控器完毕");
				// A null remote means the download failed; the screen closes because every send
				// and state read needs remote.
				if (remote == null) {
					if (mSVProgressHUD.isShowing())
						mSVProgressHUD.dismiss();
					ToastShow.Show(getApplicationContext(), "下载遥控器失败，请重新添加");
					finish();
					return;
				}
				// With no saved Status the SDK's own state is shown; otherwise the saved values
				// are restored and written into the SDK state.
				if (status == null) {
					showAirState();
				} else {
					initStatus();
				}
				// moreKeys must be filled before resetButtons and setBg, because both enable the
				// More button only when it is not empty.
				initMoreKey();
				// Every function button first gets its off look; setBg then re-enables only those
				// whose key type the remote has, and for the power key restores the on look when
				// on is true.
				resetButtons(false);
				for (int i = 0; i < remote.getKeys().size(); i++) {
					setBg(remote.getKeys().get(i).getType());
				}
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
			}
		});
		// Starts the two-second room-reading poll that onDestroy stops.
		checkCurrentState();
		// boolVersion needs mStatusBar from the lookups above.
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
		mCallbackOnInfraredSended = new CallbackOnInfraredSended() {

			@Override
			public void onInfrardSended() {
				showAirState();
			}
		};

		socket = SocketManager.getInstance().sMap.get(DeviceManager
				.getInstance().getmWlanId());
		// Dial handling: while on, a move or release inside the ring and outside the 50 to 130
		// degree gap moves the knob, and only a release changes the temperature. Touches outside
		// the ring return false so the event is not consumed.
		mFatherLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent e) {
				switch (e.getAction()) {
				// Returning true for the down event is what keeps the later move and up events
				// coming to this listener.
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					if (on) {
						if (isInDialRing(o_x, o_y, e.getX(), e.getY())) {
							// 在有效圆圈
							current_degree = detaDegree(o_x, o_y, e.getX(),
									e.getY());
							// Screen y grows downward, so 90 degrees is straight below the centre;
							// angles from 50 to 130 form the gap at the bottom of the dial where
							// the knob is not moved.
							if (current_degree < 50
									|| current_degree > 130) {
								getButtonXY(current_degree);
								// While dragging, the knob's corner is offset from the circle
								// point by 24 on the 320 dpi scale; on release the offset is 20.
								mMiddleLayout.setX(knobX - dpi * 24 / 320);
								mMiddleLayout.setY(knobY - dpi * 24 / 320);
								mMiddleLayout.postInvalidate();
							}
						} else {
							return false;
						}
					}
					break;
				case MotionEvent.ACTION_UP:
					if (on) {
						if (isInDialRing(o_x, o_y, e.getX(), e.getY())) {
							// 在有效圆圈
							current_degree = detaDegree(o_x, o_y, e.getX(),
									e.getY());
							if (current_degree < 50
									|| current_degree > 130) {
								Log.i("wmy", "当前上提角度" + current_degree);
								// adjustTemp runs before the knob moves and sends only when the
								// angle falls in a different temperature band than temp.
								adjustTemp(current_degree);
								getButtonXY(current_degree);
								mMiddleLayout.setX(knobX - dpi * 20 / 320);
								mMiddleLayout.setY(knobY - dpi * 20 / 320);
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
		// Sets DeviceManager's temperature-check flag each time this screen returns to the front.
		DeviceManager.getInstance().setNeedToCheckTemp(true);
	}

	@Override
	protected void onDestroy() {
		// Interrupting the poll thread ends its loop, and removing pending message 1 keeps a
		// queued refresh from running after destruction.
		if (mPollThread != null) {
			mPollThread.interrupt();
			mPollThread = null;
		}
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	private Thread mPollThread;

	private void checkCurrentState() {
		// Only posts a message every 2000 ms; the handler does all the UI work on the main thread.
		mPollThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Posts every 2 seconds until the thread is interrupted in onDestroy.
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(2000);
						mHandler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		mPollThread.start();
	}

	@Override
	public void onRemoteDownloaded(int errcode, Remote remote) {
		Log.e("wmy", "onRemoteDownloaded errcode = " + errcode + " "
				+ remote.getName());
		Remote downloaded = this.remote;
		if (downloaded != null) {
			DataBaseManager.getInstance().saveOrUpdateRemote(downloaded);
			showAirState();
			initMoreKey();
		} else {
			ToastShow.Show(getApplicationContext(), "下载遥控器失败，请重新添加");
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	/**
	 * 点击事件，主要应用与模式、风速、风向等
	 */
	@Override
	public void widgetClick(View v) {
		// Each function button sends the key of its type through sendCmd(int), which sends nothing
		// when the remote lacks that key. The warm and cold buttons set the mode icon after
		// sendCmd has already redrawn from the SDK state, so that icon stays until the next
		// redraw.
		switch (v.getId()) {
		case R.id.voice_btn:
			ToastShow.Show(getApplicationContext(), "尚未实现");
			break;
		case R.id.mode_btn:
			Log.i("wmy", "141点击了模式");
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
		case R.id.more_btn:
			initDialog();
			break;
		case R.id.power_b:
			sendCmd(800);
			break;
		case R.id.back_layout:
			finish();
			break;
		}
	}

	/**
	 * Scans every key and keeps the last one whose type matches, so with duplicate types the later
	 * key wins. With no match nothing is sent and the screen is not redrawn; after a send the
	 * callback reruns showAirState. remote must be non-null, which holds only after the download.
	 */
	private void sendCmd(int keyType) {
		Key key = null;
		for (int i = 0; i < remote.getKeys().size(); i++) {
			Log.e("wmy", remote.getKeys().get(i).getType() + " 获取了 "
					+ remote.getKeys().get(i).getLocalName() + "按键");
			if (remote.getKeys().get(i).getType() == keyType) {
				key = remote.getKeys().get(i);
			}
		}
		if (key != null) {
			InfraredFetcher mFetcher = new InfraredFetcher(
					getApplicationContext());
			// This state is fetched only for the log line below; the send itself uses the Key.
			AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
			Log.i("wmy",
					"按键 " + temp + " mState.getMode() = " + mState.getMode()
							+ " " + mState.getMode() + " mState.getWind_amount() = "
							+ mState.getWind_amount() + " " + mState.getWind_amount().value());
			mSeneder.send(remote, key);
			mCallbackOnInfraredSended.onInfrardSended();
			vibrator.vibrate(50);
		}
	}

	/**
	 * Accepts touches strictly between 90 and 300 on the 320 dpi scale from the centre. For
	 * example, at 320 dpi a touch 200 px away passes, while one at exactly 90 or 300 px does not;
	 * the distance is truncated to int and kept in touchDistance.
	 */
	private boolean isInDialRing(float src_x, float src_y, float target_x,
			float target_y) {
		touchDistance = (int) Math.sqrt((Math.pow(Math.abs(target_x - src_x), 2))
				+ (Math.pow(Math.abs(target_y - src_y), 2)));
		return touchDistance < 300 * dpi / 320 && touchDistance > dpi * 90 / 320;
	}

	/**
	 * Angle of the touch point around the centre in degrees, measured from the positive x axis
	 * toward the positive screen y axis, i.e. clockwise on screen. It returns values from 0 to
	 * under 360.
	 */
	float detaDegree(float src_x, float src_y, float target_x, float target_y) {
		float x = target_x - src_x;
		float y = target_y - src_y;
		double radians = 0;
		if (x != 0) {
			// tanX is never negative; each branch folds atan's 0 to 90 degree result into its
			// quadrant.
			float tanX = Math.abs(y / x);
			// For example, a touch 100 px right of and 100 px above the centre gives x = 100 and y
			// = -100, takes the fourth-quadrant branch and returns 360 - 45 = 315.
			if (x > 0) {
				if (y >= 0) {
					// 第一象限
					radians = Math.atan(tanX);
				} else {
					// 第四象限
					radians = 2 * Math.PI - Math.atan(tanX);
				}
			} else {
				if (y >= 0) {
					// 第二象限
					radians = Math.PI - Math.atan(tanX);
				} else {
					// 第三象限
					radians = Math.PI + Math.atan(tanX);
				}
			}
		} else {
			// With x equal to 0, a point below the centre gives 90, and a point above it or on the
			// centre gives 270.
			if (y > 0) {
				radians = Math.PI / 2;
			} else {
				radians = 3 * Math.PI / 2;
			}
		}
		return (float) (radians * 180 / Math.PI);
	}

	/**
	 * Knob centre from getButtonXY; callers subtract an offset before calling setX and setY.
	 */
	private int knobX;
	private int knobY;
	/**
	 * Last distance computed by isInDialRing, in pixels.
	 */
	private int touchDistance;

	private void getButtonXY(float degree) {
		// Knob position on a circle of radius 150 on the 320 dpi scale, e.g. at 320 dpi and 180
		// degrees, knobX = o_x - 150 and knobY = o_y.
		knobX = (int) (o_x + (dpi * 150 / 320) * Math.cos(Math.toRadians(degree)));
		knobY = (int) (o_y + (dpi * 150 / 320) * Math.sin(Math.toRadians(degree)));
	}

	/**
	 * Maps a release angle to a temperature from 16 to 30. The bands are mostly 17 degrees wide,
	 * 130 to 160 gives 16, 20 to 50 gives 30, and the 28 band wraps through 0; for example, 200
	 * degrees falls in 194 to 211 and gives 19. A band acts only when temp differs from its value,
	 * so a second release in the same band sends nothing. The digit images are set after
	 * showAirState, so they show the band's value whatever the SDK state reports.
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
				// temp must be set before this call, because sendCmd() builds the infrared code
				// from the temp field. showAirState then rewrites temp from the SDK state, and
				// previousTemp stores that value.
				sendCmd();
				showAirState();
				previousTemp = temp;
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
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
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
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

	/** 按本地保存的状态恢复界面 **/
	private void initStatus() {
		// The SDK state is read so that the saved values can be written into it at the end of this
		// method.
		AirRemoteState state = mFetcher.getAirRemoteStatus(remote);
		Log.i("wmy",
				"获取空调的状态 = " + "temp" + state.getTemp() + " mode = "
						+ state.getMode() + " " + state.getMode().value() + " wind = "
						+ state.getWind_amount() + " " + state.getWind_amount().value()
						+ " " + state.getPower() + " " + state.getPower().value());
		Log.e("wmy", "获取空调在本地的状态 = " + "temp" + status.getTemp() + " mode = "
				+ status.getMode() + " wind = " + status.getWind());
		// Here on comes from the saved power flag, not from the SDK state.
		if (status.isPower()) {
			on = true;
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
		} else {
			on = false;
			mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
		}
		// Each angle lies inside that temperature's adjustTemp band, for example 202.5 for 19 in
		// 194 to 211; 31 and 32 set no angle and keep currentAngle as it was, 355.5 by default.
		switch (status.getTemp()) {
		case 16:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_6);
			init_temp = 16;
			currentAngle = 148;
			break;
		case 17:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_7);
			init_temp = 17;
			currentAngle = 168.5;
			break;
		case 18:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_8);
			init_temp = 18;
			currentAngle = 185.5;
			break;
		case 19:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_9);
			init_temp = 19;
			currentAngle = 202.5;
			break;
		case 20:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_0);
			init_temp = 20;
			currentAngle = 219.5;
			break;
		case 21:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_1);
			init_temp = 21;
			currentAngle = 236.5;
			break;
		case 22:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_2);
			init_temp = 22;
			currentAngle = 253.5;
			break;
		case 23:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_3);
			init_temp = 23;
			currentAngle = 270.5;
			break;
		case 24:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_4);
			init_temp = 24;
			currentAngle = 287.5;
			break;
		case 25:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_5);
			init_temp = 25;
			currentAngle = 304.5;
			break;
		case 26:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_6);
			init_temp = 26;
			currentAngle = 321.5;
			break;
		case 27:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_7);
			init_temp = 27;
			currentAngle = 338.5;
			break;
		case 28:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_8);
			init_temp = 28;
			currentAngle = 355.5;
			break;
		case 29:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_9);
			init_temp = 29;
			currentAngle = 11.5;
			break;
		case 30:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_0);
			init_temp = 30;
			currentAngle = 28.5;
			break;
		case 31:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_1);
			init_temp = 31;
			break;
		case 32:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_2);
			init_temp = 32;
			break;
		}
		// A saved 4 shows the auto label while init_wind becomes 0, the value then passed to
		// AirWindAmount.getWindAmount.
		switch (status.getWind()) {
		case 0:
			mWindB.setText("一档");
			init_wind = 0;
			break;
		case 1:
			mWindB.setText("二档");
			init_wind = 1;
			Log.i("wmy", "风扇改为2档");
			break;
		case 2:
			mWindB.setText("三档");
			init_wind = 2;
			break;
		case 3:
			mWindB.setText("四档");
			init_wind = 3;
			break;
		case 4:
			mWindB.setText("自动");
			init_wind = 0;
			break;
		}
		// Uses the same 0 to 4 indices that showAirState saves, so a saved mode shows the same
		// icon it was saved with.
		switch (status.getMode()) {
		case 0:
			mModeImg.setImageResource(R.drawable.auto);
			init_mode = 0;
			Log.i("wmy", "模式设为自动");
			break;
		case 1:
			mModeImg.setImageResource(R.drawable.quick_songfeng);
			init_mode = 1;
			break;
		case 2:
			mModeImg.setImageResource(R.drawable.dry);
			init_mode = 2;
			break;
		case 3:
			mModeImg.setImageResource(R.drawable.hot);
			init_mode = 3;
			break;
		case 4:
			mModeImg.setImageResource(R.drawable.cold);
			init_mode = 4;
			Log.i("wmy", "模式设为制冷");
			break;
		}
		// Writes the restored temperature, wind and mode into the state object returned by the
		// SDK; power is not written here.
		if (state != null) {
			state.setTemp(AirTemp.getAirTemp(init_temp));
			state.setWind_amount(AirWindAmount.getWindAmount(init_wind));
			state.setMode(AirMode.getMode(init_mode));
			Log.i("wmy", "再获取空调的状态 = " + "temp" + state.getTemp() + " mode = "
					+ state.getMode() + " " + state.getMode().value() + " wind = "
					+ state.getWind_amount() + " ");
		}
		// currentAngle is turned into a float through a string, and the knob is placed with the
		// release offset of 20.
		getButtonXY(Float.parseFloat(currentAngle + ""));
		mMiddleLayout.setX(knobX - dpi * 20 / 320);
		mMiddleLayout.setY(knobY - dpi * 20 / 320);
	}
	private void initButtons() {
		buttons.add(mModeB);
		buttons.add(mWindB);
		buttons.add(mDerictionB);
		buttons.add(mDerictionB1);
		buttons.add(mWarmB);
		buttons.add(mColdB);
		buttons.add(mTimeB);
		buttons.add(mMoreB);
	}
	/**
	 * Appends each key whose type is none of the eight bound to fixed buttons: power, mode, wind
	 * speed, both direction buttons, warm, cold and time.
	 */
	private void initMoreKey() {
		for (int i = 0; i < remote.getKeys().size(); i++) {
			if (remote.getKeys().get(i).getType() == 800
					|| remote.getKeys().get(i).getType() == 834
					|| remote.getKeys().get(i).getType() == 832
					|| remote.getKeys().get(i).getType() == 833
					|| remote.getKeys().get(i).getType() == 835
					|| remote.getKeys().get(i).getType() == 883
					|| remote.getKeys().get(i).getType() == 882
					|| remote.getKeys().get(i).getType() == 876) {
			} else {
				moreKeys.add(remote.getKeys().get(i));
			}
		}
	}
	/**
	 * Fetches codes for the SDK state with only the temperature replaced by temp, so power, mode
	 * and wind keep their current values. Each Infrared with data becomes bytes through
	 * IrDnaSdkHelper.getIrCode, then an upper-case hex string that ConvertUtil reformats before it
	 * is published over the socket; null entries and entries without data are skipped.
	 */
	private void sendCmd() {
		InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
		AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
		List<Infrared> irList = mFetcher.fetchAirInfrareds(remote, mState,
				mState.getPower(), mState.getMode(), mState.getWind_amount(),
				AirTemp.getAirTemp(temp));
		Log.i("wmy", "度数 " + temp + " mState.getMode() = " + mState.getMode() + " "
				+ mState.getMode().value() + " mState.getWind_amount() = "
				+ mState.getWind_amount() + " " + mState.getWind_amount().value());
		for (int i = 0; i < irList.size(); i++) {
			if ((irList.get(i) != null) && (irList.get(i).getData() != null)) {
				byte[] data = IrDnaSdkHelper.getIrCode(irList.get(i).getFreq(),
						irList.get(i).getData());
				String cmd;
				cmd = Util.bytesToHexString(data).toUpperCase();
				cmd = ConvertUtil.getInstance().convertInfraredCmd(cmd);
				socket.sendMqttData(cmd);
			}
		}
	}

	private void initDialog() {
		// A new dialog and adapter are built on every tap of More; the grid lists moreKeys, and
		// the window is centred at full width.
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Grid adapter over moreKeys; holdView, stringResId and imageResId are fields that each
	 * getView call overwrites, so they hold only the most recent cell's values.
	 */
	class KeyAdapter extends BaseAdapter {
		private int stringResId;
		private int imageResId;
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
			// New cells record their inflated background before anything changes it; recycled
			// cells get their HoldView back from the tag.
			if (v == null) {
				v = LayoutInflater.from(RemoteAirActivity1.this).inflate(
						R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				holdView.defaultBg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}
			final Key k = moreKeys.get(position);
			// The key type goes into the button's tag and the click handler reads it back, so a
			// recycled cell always sends the key it currently shows.
			holdView.btn.setTag(k.getType());
			int content = KeyManager.getInstance().getContentTypeByKeyNum(
					k.getType());
			// KeyManager returns 0 for keys drawn as an image, and any other value means a text
			// label from a string resource. The text path restores defaultBg because a recycled
			// cell may still carry an image background.
			if (content == 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(
						k.getType());
				holdView.btn.setBackgroundResource(imageResId);
				holdView.btn.setText("");
			} else {
				stringResId = KeyManager.getInstance().getStringResId(
						k.getType());
				holdView.btn.setBackgroundDrawable(holdView.defaultBg);
				holdView.btn.setText(stringResId);
			}
			holdView.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("wmy", "点击了" + k.getType() + " " + k.getLocalName());
					// The tag holds the Integer set in getView, so toString followed by parseInt
					// recovers the key type.
					int keyType = Integer.parseInt(v.getTag().toString());
					sendCmd(keyType);
					vibrator.vibrate(50);
				}
			});

			return v;
		}

	}

	/**
	 * On API 19 and above the status bar is made translucent, so the mStatusBar spacer is sized to
	 * the status bar height to keep content below it; on older versions the spacer is hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)mStatusBar.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE); 
		}else {
			mStatusBar.setVisibility(View.GONE);
		}

	}
	/**
	 * Reads the SDK state for remote and applies it: power sets on and every button's look,
	 * temperature sets the digits and temp, and mode and wind set their icon, label and indices.
	 * Unknown power, mode and wind values fall to off, auto and auto; a temperature outside 16 to
	 * 32 leaves the digits and temp unchanged. It ends by saving to MyDBHelper, passing 0 when on
	 * and 1 when off, and needs remote to be non-null.
	 */
	private void showAirState() {
		IInfraredFetcher mFetcher = new InfraredFetcher(this);
		AirRemoteState state = mFetcher.getAirRemoteStatus(remote);
		Log.i("wmy", "showAirState......##......state.power = "
				+ state.getPower() + " " + state.getPower().value() + " , state.mode = "
				+ state.getMode() + " " + state.getMode().value() + " , state.temp="
				+ state.getTemp() + " , state.wind_amount = "
				+ state.getWind_amount() + " " + state.getWind_amount().value());
		switch (state.getPower()) {
		case POWER_ON:
			on = true;
			resetButtons(true);
			break;
		case POWER_OFF:
		default:
			on = false;
			resetButtons(false);
			break;
		}
		switch (state.getTemp().value()) {
		case 16:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_6);
			temp = 16;
			break;
		case 17:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_7);
			temp = 17;
			break;
		case 18:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_8);
			temp = 18;
			break;
		case 19:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_9);
			temp = 19;
			break;
		case 20:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_0);
			temp = 20;
			break;
		case 21:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_1);
			temp = 21;
			break;
		case 22:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_2);
			temp = 22;
			break;
		case 23:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_3);
			temp = 23;
			break;
		case 24:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_4);
			temp = 24;
			break;
		case 25:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_5);
			temp = 25;
			break;
		case 26:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_6);
			temp = 26;
			break;
		case 27:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_7);
			temp = 27;
			break;
		case 28:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_8);
			temp = 28;
			break;
		case 29:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_9);
			temp = 29;
			break;
		case 30:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_0);
			temp = 30;
			break;
		case 31:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_1);
			temp = 31;
			break;
		case 32:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_2);
			temp = 32;
			break;
		}

		switch (state.getMode()) {
		case WIND:
			mModeImg.setImageResource(R.drawable.quick_songfeng);
			mode = 1;
			break;
		case DRY:
			mModeImg.setImageResource(R.drawable.dry);
			mode = 2;
			break;
		case HOT:
			mModeImg.setImageResource(R.drawable.hot);
			mode = 3;
			break;
		case COOL:
			mModeImg.setImageResource(R.drawable.cold);
			mode = 4;
			break;
		case AUTO:
		default:
			mModeImg.setImageResource(R.drawable.auto);
			Log.i("wmy", "1170模式改为自动");
			mode = 0;
			break;
		}

		switch (state.getWind_amount()) {
		case LEVEL_1:
			mWindB.setText("一档");
			wind = 0;
			break;
		case LEVEL_2:
			mWindB.setText("二档");
			wind = 1;
			break;
		case LEVEL_3:
			mWindB.setText("三档");
			wind = 2;
			break;
		case LEVEL_4:
			mWindB.setText("四档");
			wind = 3;
			break;
		case AUTO:
		default:
			mWindB.setText("自动");
			wind = 4;
			break;
		}
		if (on) {
			myDBHelper.updateStatus(device.getDeviceID(), 0, temp, wind, mode);
		} else {
			myDBHelper.updateStatus(device.getDeviceID(), 1, temp, wind, mode);
		}
	}

	/**
	 * Called once for each key of the remote after resetButtons(false). It enables the fixed
	 * button for that key type and picks its on or off background from on. The mode button has no
	 * case of its own and is enabled only through the power case when on; the power case enables
	 * More only when moreKeys is not empty.
	 */
	private void setBg(int keyType) {
		Log.i("wmy", "setBg id = " + keyType);
		switch (keyType) {
		case 800:
			mPowerB.setEnabled(true);
			if (on) {
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				if (moreKeys.size() != 0) {
					Log.i("wmy", "1078 more_btn set bg");
					mMoreB.setBackgroundResource(R.drawable.selector_more1);
					mMoreB.setEnabled(true);
				}
				mWindB.setEnabled(true);
				mWindB.setBackgroundResource(R.drawable.kuang2x);
				Log.i("wmy", "风速为蓝色");
				mWindB.setTextColor(Color.parseColor("#3fb6d5"));
				mModeB.setEnabled(true);
				mModeB.setBackgroundResource(R.drawable.selector_mode);
			} else {
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
			}

			break;
		case 834:
			mDerictionB.setEnabled(true);
			if (on) {
				mDerictionB.setBackgroundResource(R.drawable.selector_deriction);
			} else {
				mDerictionB.setBackgroundResource(R.drawable.xiabai12x);
			}
			break;
		case 835:
			mDerictionB1.setEnabled(true);
			if (on) {
				mDerictionB1.setBackgroundResource(R.drawable.selector_deriction1);
			} else {
				mDerictionB1.setBackgroundResource(R.drawable.shangbai12x);
			}
			break;
		case 833:
			mWindB.setEnabled(true);
			mWindB.setBackgroundResource(R.drawable.kuang2x);
			Log.i("wmy", "风速为蓝色");
			if (on) {
				mWindB.setTextColor(Color.parseColor("#3fb6d5"));
			} else {
				mWindB.setTextColor(Color.parseColor("#b9b9b9"));
			}
			break;
		case 876:
			mTimeB.setEnabled(true);
			if (on) {
				mTimeB.setBackgroundResource(R.drawable.selector_time);
			} else {
				mTimeB.setBackgroundResource(R.drawable.naozhong12x);
			}
			break;
		case 882:
			mColdB.setEnabled(true);
			if (on) {
				mColdB.setBackgroundResource(R.drawable.selector_cold);
			} else {
				mColdB.setBackgroundResource(R.drawable.zhileng12x);
			}
			break;
		case 883:
			mWarmB.setEnabled(true);
			if (on) {
				mWarmB.setBackgroundResource(R.drawable.selector_warm);
			} else {
				mWarmB.setBackgroundResource(R.drawable.zhire12x);
			}
			break;
		}
	}

	/** 根据开关状态改变各按钮的背景和可用状态 **/
	private void resetButtons(boolean on) {
		// The parameter shadows the on field, which this method leaves unchanged. In the off
		// branch the wind button's enabled state is left as it is and only its text greys; More
		// changes only when moreKeys is not empty.
		if (on) {
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			mModeB.setEnabled(true);
			mModeB.setBackgroundResource(R.drawable.selector_mode);
			Log.i("wmy", "风速为蓝色");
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
			if (moreKeys.size() != 0) {
				mMoreB.setBackgroundResource(R.drawable.selector_more1);
				mMoreB.setEnabled(true);
			}
		} else {
			mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
			mModeB.setBackgroundResource(R.drawable.moshi1x);
			mModeB.setEnabled(false);
			Log.i("wmy", "风速为灰色");
			mWindB.setTextColor(Color.parseColor("#b9b9b9"));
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
			if (moreKeys.size() != 0) {
				mMoreB.setBackgroundResource(R.drawable.moshi1x);
				mMoreB.setEnabled(false);
			}
		}
	}

	@Override
	public void onInfrardSended() {
		// Interface callback; it redraws from the SDK state exactly as mCallbackOnInfraredSended
		// does.
		showAirState();
	}

}
