/*
 * Runs an air-conditioner remote screen that sends infrared commands to a device through its
 * gateway socket and shows the set and measured temperatures. initView resolves the device and its
 * socket, and may read a starting state from a code-library remote. initKey then fills cmdMaps,
 * mapping each key number to a converted command, and enables the main buttons that have a code;
 * other keys go to a grid dialog. Dragging the dial moves a knob around a ring, and releasing it
 * picks a temperature and sends that key's command through sendCmd. Room temperatures from the
 * socket callback reach the screen through mHandler.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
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
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAirActivity extends BaseActivity {
	private ImageView mGeImg;
	private ImageView mShiImg;
	private ImageView mModeImg;
	private LinearLayout mBackL;
	private TextView mStatusBar;
	private RelativeLayout mFatherLayout;
	private RelativeLayout mMiddleLayout;
	private TextView mTitleTv;
	private TextView wendu_tv;
	private Button mPowerB, mVoiceB, mModeB, mWindB, mDerictionB, mDerictionB1, mWarmB, mColdB, mTimeB, mMoreB;
	private GridView mKeysG;
	/**
	 * Starts true, so the first power press takes the branch that sends the off-side command and
	 * greys the buttons. It is flipped after every press.
	 */
	private boolean power = true;
	/**
	 * o_x and o_y are the dial centre in view pixels. initView overwrites both with dpi * 309 /
	 * 320, so these defaults are only used before then.
	 */
	private int o_x = 300;
	private int o_y = 302;
	/**
	 * Written by getButtonXY and read right after by the touch listener to place mMiddleLayout.
	 */
	private int knobX;
	private int knobY;
	private int touchDistance;
	/**
	 * All dial geometry is scaled as dpi * n / 320 in integer arithmetic, so a 320 dpi screen uses
	 * the raw numbers.
	 */
	private static int dpi;
	private float current_degree;
	/**
	 * Cycled 0 → 1 → 2 → 0 by the mode button only. It does not read the mode loaded from the code
	 * library.
	 */
	private int mode = 0;
	private Dialog dialog;
	private List<Key> keys = new ArrayList<>();
	private List<Key> moreKeys = new ArrayList<>();
	private List<Button> buttons = new ArrayList<>();
	/**
	 * Maps key number to command string. initKey fills it and never clears it, so a repeated key
	 * number keeps its last code. Dial temperatures use keys 10016 to 10030, and power uses 800 or
	 * 4000.
	 */
	private HashMap<Integer, String> cmdMaps = new HashMap<>();
	private MySocket socket;
	/**
	 * The temperature most recently applied by the dial or loaded from the remote state.
	 * adjustTemp compares it with each band so that a command is sent only when the band changes.
	 */
	private int temp;
	private int previousTemp;
	private int time;
	private long lastTime;
	private long currentTime;
	private SVProgressHUD mSVProgressHUD;
    private Device device;
	private Vibrator vibrator;
	private String deviceModel;
	private AirRemoteState mState;
	private InfraredFetcher fetcher;
	private Remote remote;

	/**
	 * The handler is created with the activity, so it runs on the main thread and lets parseData
	 * update views through messages. what 0 redraws the set temperature digits and mode image from
	 * arg1 and arg2; what 2 shows the room temperature from arg1.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// getTempRes gives two image resources for the temperature in arg1: index 0 goes
				// to mShiImg and index 1 to mGeImg.
				int[] temps = Util.getTempRes(msg.arg1);
				mShiImg.setImageResource(temps[0]);
				mGeImg.setImageResource(temps[1]);
				// Message.obtain() leaves arg2 at 0, so callers that set only arg1 also show the
				// AUTO image. Values above 3 leave the mode image unchanged.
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
			case 2:
				wendu_tv.setText("当前温度：\n" + msg.arg1 + "℃");
				break;
			}
		}

	};

	@Override
	public int bindLayout() {
		return R.layout.activity_air;
	}

	@Override
	public void initView(View view) {
		dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();

		// Example: dpi 480 gives 480 * 309 / 320 = 463 after integer division, for both x and y.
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
		mFatherLayout = findViewById(R.id.rl_father);
		mMiddleLayout = findViewById(R.id.rl_mezi);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        lastTime=System.currentTimeMillis();
        currentTime=System.currentTimeMillis();
        int position=getIntent().getIntExtra("position",-1);

        device= DeviceManager.getInstance().getRemotes().get(position);
        mTitleTv.setText(device.getDeviceName());
		// Sockets are looked up by the device's main device id. A missing socket ends the activity
		// before any listener or callback is set, which is why onDestroy checks socket for null.
		socket = SocketManager.getInstance().sMap.get(device.getMainDeviceId());
		if (socket == null){
			ToastShow.Show(getApplicationContext(),"该设备无绑定网关，无法被控制！");
			finish();
			return;
		}
		deviceModel = getIntent().getStringExtra("deviceModel");
        // Replaces the device name set above, so the title shows the model string.
        mTitleTv.setText(deviceModel);



		// Models longer than 15 characters are treated as code-library remote ids, and their
		// starting state is read from InfraredFetcher. Shorter ones skip this, leaving temp at 0
		// and the digit and mode images as the layout defines them.
		if (deviceModel.length() > 15) {
			Log.i("wmy", "是码库里的遥控器");
			IRemoteManager manager = new RemoteManager();
			remote = manager.getRemoteByID(deviceModel);
			fetcher = new InfraredFetcher(getApplicationContext());
			mState = fetcher.getAirRemoteStatus(remote);
			String tempText =mState.getTemp().toString();
			String modeText=mState.getMode().toString();


			// A temperature text such as "T26" yields 26 from the characters after the first one.
			// Any other text falls back to the enum's value().
			if (tempText.startsWith("T")) {

				temp = Integer.parseInt(tempText.substring(1, tempText.length()));

			} else {

				temp = mState.getTemp().value();

			}
			// Syncing previousTemp here makes the first dial change log its direction against the
			// loaded value.
			previousTemp=temp;

			Message msg1 = Message.obtain();
			msg1.what = 0;
			msg1.arg1 = temp;
			// Mode names map to the arg2 codes that mHandler understands. Any other name leaves
			// arg2 at 0, which shows the AUTO image.
			if(modeText.equals("AUTO")){
				msg1.arg2=0;
			}else if(modeText.equals("HOT")){
				msg1.arg2=1;
			}else if(modeText.equals("COLD")){
				msg1.arg2=2;
			}else if(modeText.equals("DRY")){
				msg1.arg2=3;
			}
			mHandler.sendMessage(msg1);
		} else {
			Log.i("wmy", "是DIY的遥控器");
		}

		// Must run after device is set, since it reads device.getKeys(). It runs before the click
		// listeners are attached, so disabled buttons are already non-clickable.
		initKey();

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
		setRecall();

		// ACTION_DOWN falls through to return true so the layout keeps receiving MOVE and UP
		// events. A MOVE or UP outside the ring returns false and changes nothing.
		mFatherLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					break;

				case MotionEvent.ACTION_MOVE:

					if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {

						current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());

						// Angles grow clockwise because screen y points down. The range from 50 to
						// 130, around straight below the centre, is a dead zone where the knob
						// does not move.
						if (current_degree < 50 || current_degree > 130) {

							getButtonXY(current_degree);
							// Places mMiddleLayout's top-left corner dpi * 20 / 320 above and to
							// the left of the ring point found by getButtonXY.
							mMiddleLayout.setX(knobX - dpi * 20 / 320);
							mMiddleLayout.setY(knobY - dpi * 20 / 320);
							mMiddleLayout.postInvalidate();

						}

					} else {
						return false;
					}

					break;

				case MotionEvent.ACTION_UP:

					if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {

						current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());

						if (current_degree < 50 || current_degree > 130) {

							// Only the release applies a temperature and sends a command; MOVE
							// events just drag the knob.
							adjustTemp(current_degree);
							getButtonXY(current_degree);
							mMiddleLayout.setX(knobX - dpi * 20 / 320);
							mMiddleLayout.setY(knobY - dpi * 20 / 320);
							mMiddleLayout.postInvalidate();

						}
					} else {
						return false;
					}
					break;

				default:
					break;
				}

				return true;
			}
		});

	}

	// Maps the knob angle to a temperature between 16 and 30 and sends the matching command
	private void adjustTemp(float degree) {

		// Most bands are 17 degrees wide, but the first (130–160) and last (20–50) are 30 wide.
		// Example: a release at 250 degrees falls in 245–262, so temp becomes 22, key 10022 is
		// sent, and both digit images become ac_2. If cmdMaps has no entry, sendCmd drops the
		// null, but the images, temp and vibration still change.
		if (130 < degree && degree <= 160) {
			// A command is sent only when the band's temperature differs from the current one, so
			// moving within a band resends nothing. previousTemp keeps the previous value, and here it
			// only chooses the log message.
			if (temp != 16) {
				temp = 16;
				if (previousTemp > temp) {
					Log.i("wmy", "调低温度");
				} else {
					Log.i("wmy", "调高温度");
				}
				sendCmd(cmdMaps.get(10016));
				previousTemp=temp;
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
				sendCmd(cmdMaps.get(10017));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10018));
				previousTemp=temp;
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
				sendCmd(cmdMaps.get(10019));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10020));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10021));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10022));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10023));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10024));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10025));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10026));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10027));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10028));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10029));
				previousTemp=temp;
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

				sendCmd(cmdMaps.get(10030));
				previousTemp=temp;
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}

		}

	}

	/**
	 * Also called by resetButton(true) when power comes back on, so buttons and moreKeys are
	 * rebuilt on each call.
	 */
	private void initKey() {
		buttons.clear();
		buttons.add(mModeB);
		buttons.add(mWindB);
		buttons.add(mDerictionB);
		buttons.add(mDerictionB1);
		buttons.add(mWarmB);
		buttons.add(mColdB);
		buttons.add(mTimeB);

		moreKeys.clear();
		keys = device.getKeys();
		Log.i("wmy", "keys.size() = " + keys.size());

		for (int i = 0; i < keys.size(); i++) {
			// Each key's stored code value is converted once here, so every later send uses the
			// converted string.
			String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
			int keyNum = keys.get(i).getKeyNum();
			Log.i("wmy", "cmdMaps添加一个p = " + KeyManager.getInstance().getKeyNameById(keyNum));
			cmdMaps.put(keyNum, cmd);
		}

		for (int i = 0; i < buttons.size(); i++) {
			// Each main button's tag must be a key number in text form, or Integer.parseInt
			// throws. A button is enabled only when cmdMaps holds a command for that number.
			String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
			if (cmd == null) {
				setBg(buttons.get(i).getId(), false);
			} else {
				setBg(buttons.get(i).getId(), true);
			}

		}

		for (int i = 0; i < keys.size(); i++) {

			// Key numbers 811, 812, 800 and 4000 never reach the grid; 800 and 4000 are the power
			// button's commands.
			if (keys.get(i).getKeyNum() == 811 || keys.get(i).getKeyNum() == 812 || keys.get(i).getKeyNum() == 800 ||keys.get(i).getKeyNum() == 4000 ) {
				continue;
			}

			boolean isOnMainButton = false;
			for (Button btn : buttons) {
				int buttonKeyNum = Integer.parseInt(btn.getTag().toString());
				if (buttonKeyNum == keys.get(i).getKeyNum()) {
					isOnMainButton = true;
					break;
				}
			}

			if (!isOnMainButton) {

				// Keeps moreKeys free of duplicate key numbers, so a key repeated in
				// device.getKeys() appears once in the grid.
				boolean isAlreadyInMore = false;
				for (int j = 0; j < moreKeys.size(); j++) {
					if (moreKeys.get(j).getKeyNum() == keys.get(i).getKeyNum()) {
						isAlreadyInMore = true;
					}
				}

				if (isAlreadyInMore) {

				} else {
					moreKeys.add(keys.get(i));
				}

			}
		}
		for (int i = 0; i < moreKeys.size(); i++) {

		}
		// With no leftover keys the more button shows ddd12x and is made non-clickable.
		if (moreKeys.size() > 0) {
			mMoreB.setBackgroundResource(R.drawable.selector_more1);
		} else {
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			mMoreB.setClickable(false);
		}
	}

	@Override
	public void widgetClick(View v) {
		// Each button sends the command stored under its fixed key number. A key the device lacks
		// gives null, which sendCmd ignores, but the vibration still fires.
		switch (v.getId()) {
		case R.id.voice_btn:
			ToastShow.Show(getApplicationContext(),"尚未实现");
			break;
		case R.id.mode_btn:
			// Images shown per press: 0 → 1 shows hot, 1 → 2 shows dry, and anything else returns
			// to 0 and shows cold. Key 832 is sent every time.
			if (mode == 0) {
				mode = 1;
				mModeImg.setImageResource(R.drawable.hot);
			} else if (mode == 1) {
				mode = 2;
				mModeImg.setImageResource(R.drawable.dry);
			} else {
				mode = 0;
				mModeImg.setImageResource(R.drawable.cold);
			}
			sendCmd(cmdMaps.get(832));
			vibrator.vibrate(50);
			break;
		case R.id.wind_speed_btn:
			sendCmd(cmdMaps.get(833));
			vibrator.vibrate(50);
			break;
		case R.id.wind_deriction_btn:
			sendCmd(cmdMaps.get(834));
			vibrator.vibrate(50);
			break;
		case R.id.wind_deriction_btn1:
			sendCmd(cmdMaps.get(835));
			vibrator.vibrate(50);
			break;
		case R.id.warn_btn:
			sendCmd(cmdMaps.get(883));
			mModeImg.setImageResource(R.drawable.hot);
			vibrator.vibrate(50);
			break;
		case R.id.cold_btn:
			sendCmd(cmdMaps.get(882));
			mModeImg.setImageResource(R.drawable.cold);
			vibrator.vibrate(50);
			break;
		case R.id.time_btn:
			sendCmd(cmdMaps.get(876));
			vibrator.vibrate(50);
			break;
		case R.id.more_btn:
			initDialog();
			break;
		case R.id.power_b:
			// The off-side branch prefers key 4000 when it has a non-empty command and falls back
			// to 800. The other branch always sends 800 and re-runs initKey to restore the
			// buttons.
			if (power) {
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				if(cmdMaps.get(4000)!=null&&!cmdMaps.get(4000).equals(""))
				    sendCmd(cmdMaps.get(4000));
				else sendCmd(cmdMaps.get(800));
				resetButton(false);

			} else {
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				sendCmd(cmdMaps.get(800));
				resetButton(true);
			}
			power = !power;
			vibrator.vibrate(50);
			break;
		case R.id.back_layout:

			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Sets DeviceManager's temperature-check flag on every resume.
		DeviceManager.getInstance().setNeedToCheckTemp(true);
	}

	/**
	 * Builds a new dialog and adapter on every press of the more button, listing the current
	 * moreKeys in a grid that fills the width.
	 */
	private void initDialog() {
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.FILL_PARENT;

		dialogWindow.setAttributes(lp);

		dialog.show();

	}

	/**
	 * Lists moreKeys in the dialog grid, and each cell's button sends its key's command when
	 * clicked.
	 */
	class KeyAdapter extends BaseAdapter {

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
				v = LayoutInflater.from(RemoteAirActivity.this).inflate(R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				// The background is captured from the freshly inflated button, so a recycled view
				// switching from an image key to a text key gets its original background back.
				holdView.defaultBg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}

			Key key = moreKeys.get(position);
			// The tag is set as an Integer; the click handler reads it back with toString and
			// parseInt.
			holdView.btn.setTag(key.getKeyNum());
			int type = KeyManager.getInstance().getContentTypeByKeyNum(key.getKeyNum());
			// Content type 0 shows a drawable with no text. Any other type shows a string resource
			// on the default background.
			if (type == 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(key.getKeyNum());
				holdView.btn.setBackgroundResource(imageResId);
				holdView.btn.setText("");
			} else {
				stringResId = KeyManager.getInstance().getStringResId(key.getKeyNum());
				holdView.btn.setBackgroundDrawable(holdView.defaultBg);
				holdView.btn.setText(stringResId);
			}

			holdView.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int keyNum = Integer.parseInt(v.getTag().toString());
					sendCmd(cmdMaps.get(keyNum));
					vibrator.vibrate(50);
				}
			});

			return v;
		}

		/**
		 * Shared by the adapter and reassigned in each getView call, so it is only valid within
		 * that call.
		 */
		HoldView holdView;

		private int imageResId;

		private int stringResId;

	}

	/**
	 * Holds one grid cell's button and its background as first inflated.
	 */
	class HoldView {
		private Button btn;
		private android.graphics.drawable.Drawable defaultBg;
	}

	private KeyAdapter mAdapter;

	/**
	 * Only the seven main button ids are handled; any other id changes nothing. Enabling sets a
	 * selector background and makes the button clickable, and disabling sets a static image and
	 * makes it non-clickable.
	 */
	private void setBg(int id, boolean enabled) {
		if (enabled) {
			switch (id) {
			case R.id.mode_btn:
				mModeB.setClickable(true);
				mModeB.setBackgroundResource(R.drawable.selector_mode);
				break;
			case R.id.wind_speed_btn:
				mWindB.setClickable(true);
				mWindB.setBackgroundResource(R.drawable.selector_wind_speed);
				break;
			case R.id.wind_deriction_btn:
				mDerictionB.setClickable(true);
				mDerictionB.setBackgroundResource(R.drawable.selector_deriction);
				break;
			case R.id.wind_deriction_btn1:
				mDerictionB1.setClickable(true);
				mDerictionB1.setBackgroundResource(R.drawable.selector_deriction1);
				break;
			case R.id.warn_btn:
				mWarmB.setClickable(true);
				mWarmB.setBackgroundResource(R.drawable.selector_warm);
				break;
			case R.id.cold_btn:
				mColdB.setClickable(true);
				mColdB.setBackgroundResource(R.drawable.selector_cold);
				break;
			case R.id.time_btn:
				mTimeB.setClickable(true);
				mTimeB.setBackgroundResource(R.drawable.selector_time);
				break;
			}

		} else {
			switch (id) {
			case R.id.mode_btn:
				mModeB.setBackgroundResource(R.drawable.moshi1x);
				mModeB.setClickable(false);
				break;
			case R.id.wind_speed_btn:
				mWindB.setBackgroundResource(R.drawable.fengsu1x);
				mWindB.setClickable(false);
				break;
			case R.id.wind_deriction_btn:
				mDerictionB.setBackgroundResource(R.drawable.xiabai12x);
				mDerictionB.setClickable(false);
				break;
			case R.id.wind_deriction_btn1:
				mDerictionB1.setBackgroundResource(R.drawable.shangbai12x);
				mDerictionB1.setClickable(false);
				break;
			case R.id.warn_btn:
				mWarmB.setBackgroundResource(R.drawable.zhire12x);
				mWarmB.setClickable(false);
				break;
			case R.id.cold_btn:
				mColdB.setBackgroundResource(R.drawable.zhileng12x);
				mColdB.setClickable(false);
				break;
			case R.id.time_btn:
				mTimeB.setBackgroundResource(R.drawable.naozhong12x);
				mTimeB.setClickable(false);
				break;
			}

		}
	}

	/**
	 * Going off greys all seven buttons and the more button. Going on rebuilds everything through
	 * initKey.
	 */
	private void resetButton(boolean powerOn) {
		if (!powerOn) {
			for (int i = 0; i < buttons.size(); i++) {
				setBg(buttons.get(i).getId(), false);
			}
			mMoreB.setClickable(false);
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
		} else {

			initKey();

		}

	}

	/**
	 * Routes the socket's temperature and humidity data to parseData; onDestroy removes the
	 * listener by setting it to null.
	 */
	private void setRecall() {
		socket.setRecDataCallBackListener_TempHumity(new MySocket.RecDataCallBackListener_TempHumity() {
            @Override
            public void onReceiveData(String data) {
                parseData(data);
            }
        });

	}

	@Override
	protected void onDestroy() {
		if (socket != null) {
			socket.setRecDataCallBackListener_TempHumity(null);
		}
		super.onDestroy();
	}

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * From KitKat on, the status bar is made translucent and mStatusBar is sized to the status bar
     * height so content starts below it. On older versions the spacer is hidden.
     */
    public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);

		} else {
			mStatusBar.setVisibility(View.GONE);
		}

	}

	// Angle in degrees of the target point around the source point
	float detaDegree(float src_x, float src_y, float target_x, float target_y) {
		double rad;

		// Returns a value in [0, 360), measured from the positive x axis toward positive y.
		// Example: a target 10 right of and 10 above the source gives detx 10, dety −10, and
		// atan(1) = π/4, so 2π − π/4 gives 315.
		float detx = target_x - src_x;
		float dety = target_y - src_y;

		if (detx != 0) {
			float tan = Math.abs(dety / detx);

			if (detx > 0) {
				if (dety >= 0)
					rad = Math.atan(tan);
				else
					rad = 2 * Math.PI - Math.atan(tan);
			} else {
				if (dety >= 0)
					rad = Math.PI - Math.atan(tan);
				else
					rad = Math.PI + Math.atan(tan);
			}
		} else {
			// When detx is exactly 0, the result is 90 for a point straight below the centre. For
			// a point straight above, or on the centre itself, it is 270.
			if (dety > 0) {
				rad = Math.PI / 2;
			} else {
				rad = 3 * Math.PI / 2;
			}
		}

		return (float) (rad * 180 / Math.PI);
	}

	/**
	 * Radius is dpi * 150 / 320 in integer arithmetic before the cosine and sine, and the results
	 * are truncated to int. Example: at dpi 320 and 0 degrees, knobX is o_x + 150 and knobY is
	 * o_y.
	 */
	private void getButtonXY(float degrees) {
		double radian = Math.toRadians(degrees);
		knobX = (int) (o_x + dpi * 150 / 320 * Math.cos(radian));
		knobY = (int) (o_y + dpi * 150 / 320 * Math.sin(radian));
	}

	/**
	 * Expects the value under "g" to be JSON text holding a numeric "temperature", which is cast
	 * to int (25.7 becomes 25). On a JSONException the stack trace is printed and nothing is
	 * shown.
	 */
	private void parseData(String data) {
		try {
			JSONObject reply = new JSONObject(data);
			String gg = reply.getString("g");
			JSONObject payload = new JSONObject(gg);
			int temperature = (int) payload.getDouble("temperature");
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = temperature;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Accepts distances strictly between dpi * 90 / 320 and dpi * 300 / 320; at dpi 320 that is 91
	 * to 299 px after truncation. It also stores the distance in touchDistance.
	 */
	private boolean isInDialRing(float x0, float y0, float x1, float y1) {
		double dx = Math.abs(x1 - x0);
		double dy = Math.abs(y1 - y0);
		touchDistance = (int) Math.sqrt(Math.pow(dx, 2) + Math.pow(dy, 2));

		if (touchDistance < dpi * 300 / 320 && touchDistance > dpi * 90 / 320) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Null commands are dropped. If the socket reports local success the command goes out through
	 * sendMqttData; otherwise SocketManager sends it remotely using the socket's MAC and the
	 * current WLAN id.
	 */
	private void sendCmd(String cmd) {
		if (cmd != null) {

			if (socket.isLocalSuccess()) {
				socket.sendMqttData(cmd);
			} else {
				SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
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

}
