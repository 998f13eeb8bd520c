/*
 * Drives an air-conditioner remote screen: initView finds the device from the intent, loads its
 * saved status row through MyDBHelper, takes the socket for the device's gateway and sorts the
 * device's learned keys into a map of ready commands, wind, mode and temperature command lists,
 * and a "more" list. Button presses, the "more" grid and a circular touch dial convert stored
 * infrared codes with ConvertUtil and send them through socket.sendMqttData. Power, temperature,
 * wind and mode are written back to the status row, and initStatus restores them on the next
 * visit. A background thread asks mHandler every 2 seconds to show the socket's temperature and
 * humidity, and the socket callback posts reported room temperatures to the same handler.
 * onDestroy stops the thread, drops pending refreshes and clears the callback.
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
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.KeyCmd;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.Status;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoteAirActivity2 extends BaseActivity{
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
	private MySocket socket;
	/**
	 * Power flag shown on screen. It starts false, initStatus takes it from the stored row, and
	 * the power button toggles it. The wind button and the dial only act while it is true.
	 */
	private boolean on = false;
	private RelativeLayout mMiddleLayout;
	private RelativeLayout mFatherLayout;// 父布局
	/**
	 * Dial centre in the touch coordinates of mFatherLayout. initView replaces both defaults with
	 * dpi*309/320, giving 309 at dpi 320 and 463 at dpi 480.
	 */
	private int o_x = 300;
	private int o_y = 302;
	private Vibrator vibrator;
	/**
	 * Last distance from the dial centre, written by isInDialRing on every call.
	 */
	private int touchDistance;
	private ImageView mShiImg;
	private ImageView mGeImg;
	private TextView wendu_tv;// 温度
	private TextView shidu_tv;// 湿度
	private String wendu;// 温度
	private String shidu;// 湿度
	private Device device;
	private Status status;
	private List<Button> buttons = new ArrayList<Button>();// 可点击的button列表（包括“更多”按钮）
	/**
	 * Keys shown in the "more" dialog grid, filled by initMoreKey. A non-empty list is the
	 * condition for enabling the more button.
	 */
	private List<Key> moreKeys = new ArrayList<Key>();
	/**
	 * Replaced in initView by the device's learned key list, which every init step below reads.
	 */
	private List<Key> keys = new ArrayList<Key>();
	private HashMap<Integer, String> cmds = new HashMap<Integer, String>();// 除了"扫风"、"风速"、"模式"、"温度"之外的发送的指令
	/**
	 * modeKey, windKey and tempKey only serve as holders for the KeyCmd lists that initKey fills:
	 * nums 1..5 for mode and wind, and 16..31 for temperature.
	 */
	private Key modeKey = new Key();
	private Key windKey = new Key();
	private Key tempKey = new Key();
	private MyDBHelper myDBHelper;
	/**
	 * Temperature that the +/- keys step from and that the status row stores. sendCmd() copies
	 * temp into it, and initStatus restores it.
	 */
	private int tempPointer = 26;
	/**
	 * Mode index that the mode button cycles through 1..5. Values 2 and 3 enable the temperature
	 * dial.
	 */
	private int modelPointer = 1;
	private int windPointer = 1;
	/**
	 * hasMode and hasWind are set to true in initKey whether or not any mode or wind command was
	 * found.
	 */
	private  boolean hasMode = false;
	private boolean hasWind = false;
	private ImageView mModeImg;
	private Dialog dialog;
	private GridView mKeysG;
	/**
	 * Screen density from DeviceManager. Every pixel size in this class is scaled as dpi*n/320 in
	 * integer arithmetic.
	 */
	private static int dpi;
	private KeyAdapter mAdapter;




	/**
	 * Handles the button ids that initView registers with this activity as their click listener.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.power_b:// 开/关按钮
			// The command is chosen from the state before toggling: 800 when off, 4000 when on.
			// setBg receives !on, which is the new state. The status row is written after the
			// toggle, so it stores the new power value (0 on, 1 off, as MyDBHelper reads it).
			if (!on) {
				sendCmd(800);
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				// Runs setBg once per learned key with the new power state true. Only buttons
				// whose key numbers the device actually has are enabled and coloured.
				for (int i = 0; i < keys.size(); i++) {
					setBg(keys.get(i).getKeyNum(), !on);
				}
			} else {
				sendCmd(4000);
				/**
				 * 关闭器具时，按钮全部恢复黑色初始状态
				 */
				Log.i("wmy", "reset Buttons 126");
				// Greys every control. It disables all of them except the wind and power buttons,
				// which keep their enabled state.
				resetButtons(false);

			}
			on = !on;
			if (on){
				myDBHelper.updateStatus(device.getDeviceID(),0, tempPointer, windPointer, modelPointer);
			}else{
				myDBHelper.updateStatus(device.getDeviceID(),1, tempPointer, windPointer, modelPointer);
			}
			break;
		case R.id.voice_btn:// 语音按钮
			ToastShow.Show(getApplicationContext(), "尚未实现");
			break;
		case R.id.mode_btn:// 模式按钮
			
			Log.i("wmy", "141点击了模式 modeKey.getCmds().size()"  + modeKey.getCmds().size());
			// modelPointer cycles 1, 2, 3, 4, 5 and back to 1. A pointer of 0 from a never-saved
			// row becomes 1.
			int size = modeKey.getCmds().size();
			if (modelPointer == 5) {
				modelPointer = 1;
			}else{
				modelPointer ++;
			}
			// Sends the mode command whose num equals the new pointer. If none matches, nothing is
			// sent and the icon stays, but the pointer has still advanced and is saved.
			for (int i = 0; i < size; i++) {
				Log.i("wmy", "modeKey.getCmds().get(i).getNum() = " + modeKey.getCmds().get(i).getNum());
				if (modelPointer == modeKey.getCmds().get(i).getNum()) {
					String modeCmd = ConvertUtil.getInstance().convertInfraredCmd(modeKey.getCmds().get(i).getCmd());
					socket.sendMqttData(modeCmd);
					setModelBg(modelPointer);
					vibrator.vibrate(50);
					break;
				}
			}
			// This saves power as on (0) even if the device is off, because this branch does not
			// check on.
			myDBHelper.updateStatus(device.getDeviceID(),0, tempPointer, windPointer, modelPointer);
			break;
		case R.id.wind_speed_btn:// 风速按钮
			if (on) {
				int windSize = windKey.getCmds().size();
				// Same 1..5 cycle as the mode button. The command is looked up by num, so a gap in
				// the learned wind keys skips sending for that step.
				if (windPointer == 5) {
					windPointer = 1;
				}else{
					windPointer ++;
				}
				for (int i = 0; i < windSize; i++) {
					if (windPointer == windKey.getCmds().get(i).getNum()) {
						String windCmd = ConvertUtil.getInstance().convertInfraredCmd(windKey.getCmds().get(i).getCmd());
						setWindBg(windPointer);
						vibrator.vibrate(50);
						socket.sendMqttData(windCmd);
						break;
					}
				}
				myDBHelper.updateStatus(device.getDeviceID(),0, tempPointer, windPointer, modelPointer);
			}
			break;
		case R.id.wind_deriction_btn:// 风向下按钮
			// Goes through the cmds map, so a press does nothing when the device has no learned
			// key with this number.
			sendCmd(834);
			break;
		case R.id.wind_deriction_btn1:// 风向上按钮
			sendCmd(835);
			break;
		case R.id.warn_btn:// 制热按钮
			sendCmd(883);
			break;
		case R.id.cold_btn:// 制冷按钮
			sendCmd(882);
			break;
		case R.id.time_btn:// 定时按钮
			sendCmd(876);
			break;
		case R.id.more_btn:// 更多按钮
			// Builds and shows a new dialog over the current moreKeys on every press.
			initDialog();
			break;
		case R.id.back_layout:// 返回按钮
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Sends a command that initKey converted in advance. Numbers missing from cmds are ignored
	 * without sending or vibrating. Numbers 883 and 882 also switch the mode icon to hot or cold,
	 * but modelPointer is left unchanged.
	 */
	private void sendCmd(int num) {
		Log.i("wmy", "cmds.get(id) id = " + num + " " + cmds.get(num));
		if (cmds.get(num) != null) {
			socket.sendMqttData(cmds.get(num));
			vibrator.vibrate(50);
			if(num == 883){
				mModeImg.setImageResource(R.drawable.hot);
			}else if(num == 882){
				mModeImg.setImageResource(R.drawable.cold);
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
		return R.layout.activity_air;
	}

	/**
	 * The order of the steps matters. keys must be set before initKey. initKey fills tempKey,
	 * which initMoreKey checks. moreKeys must be filled before initStatus and setBg test its size.
	 * The final setBg loop repaints the learned buttons for the restored power state after
	 * resetButtons(false) has greyed everything.
	 */
	@Override
	public void initView(View view) {
		dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
		// Example: at dpi 320 the centre is (309, 309); at dpi 480 it is (463, 463) after integer
		// division.
		o_x = dpi*309/320;
		o_y = dpi*309/320;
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
		
		// -1 means the caller passed a device id instead of a list position.
		int position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			device = DeviceManager.getInstance().getRemotes().get(position);
		}else{
			String id = getIntent().getStringExtra("id");
			device = DeviceManager.getInstance().getDeviceById(id);
		}
		myDBHelper = new MyDBHelper(getApplicationContext());
		// Null when the device has no stored row; initStatus is then skipped and the defaults
		// stay.
		status = myDBHelper.getStatusById(device.getDeviceID());
		keys = device.getKeys();
		mTitleTv.setText(device.getDeviceName());
		// Makes this device's gateway the current one, so the socket lookup below uses its id as
		// the key into SocketManager.sMap.
		DeviceManager.getInstance().setmWlanId(device.getMainDeviceId());
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		initButtons();
		// finish() only schedules the activity to close. The rest of initView still runs after the
		// toast.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
		}
		initKey();
		Log.i("wmy", "resetButtons 320");
		resetButtons(false);

		initMoreKey();
		if (status != null) {
			initStatus();
		}
		boolVersion();
		// Starts the 2-second refresh thread that onDestroy interrupts.
		checkCurrentState();
		// With a stored mode of 0 this leaves the auto icon from initStatus. With the default 1 it
		// shows the quick_songfeng icon.
		setModelBg(modelPointer);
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
		socket = SocketManager.getInstance().sMap
				.get(DeviceManager.getInstance().getmWlanId());
		// Uses the restored power state, so learned buttons show their active or grey drawables.
		for (int i = 0; i < keys.size(); i++) {
			Log.i("wmy", "获取 " + keys.get(i).getName() + " " + keys.get(i).getKeyNum());
			setBg(keys.get(i).getKeyNum(), on);
		}
		// The temperature callback is only registered when a socket exists. onDestroy clears it
		// under the same condition.
		if (socket != null) {
			setRecall();// 接收传递过来的信息
		}
		// Returning true for ACTION_DOWN is what lets the later MOVE and UP events of a gesture
		// reach this listener. Both act only while the device is on and the mode is 2 or 3.
		mFatherLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					break;
				case MotionEvent.ACTION_MOVE:
					// A move only drags the knob and sends nothing. The temperature is chosen on
					// release.
					if (on && (modelPointer == 2 || modelPointer == 3)) {
						// 调节有效范围
						if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
							current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
							// Angles from 50 to 130 inclusive are the gap at the bottom of the
							// dial. Touches there are consumed without moving the knob.
							if (current_degree < 50 || current_degree > 130) {
								getButtonXY(current_degree);
								// The knob layout is offset by dpi*24/320 while dragging, which is
								// 24 px at dpi 320. On release the offset is 20.
								mMiddleLayout.setX(knobX - dpi*24/320);
								mMiddleLayout.setY(knobY - dpi*24/320);
								mMiddleLayout.postInvalidate();
							} else {
								return true;
							}
						} else {
							return false;
						}
						break;
					} else {
						break;
					}
				case MotionEvent.ACTION_UP:
					if (on && (modelPointer == 2 || modelPointer == 3)) {
						// 调节有效范围
						if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
							current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
							if (current_degree < 50 || current_degree > 130) {
								Log.i("wmy", "当前上提角度"
										+ current_degree);
								// adjustTemp runs before the knob is moved. It sends a command
								// only when the angle falls in a different temperature band from
								// the last one.
								adjustTemp(current_degree);
								getButtonXY(current_degree);
								mMiddleLayout.setX(knobX - dpi*20/320);
								mMiddleLayout.setY(knobY - dpi*20/320);
								mMiddleLayout.postInvalidate();
							} else {
								return true;
							}
						} else {
							return false;
						}
					} else {
						break;
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Created as a field while the activity is constructed, so it handles messages on the main
	 * thread. what 0 carries a temperature in arg1 and a mode in arg2. what 1 refreshes the
	 * temperature and humidity text from the socket. what 2 carries a reported room temperature.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// Util.getTempRes turns arg1 into two drawable ids: the first goes to mShiImg and
				// the second to mGeImg.
				int[] temps = Util.getTempRes(msg.arg1);
				mShiImg.setImageResource(temps[0]);
				mGeImg.setImageResource(temps[1]);
				// arg2 uses its own numbering here, not the 1..5 of modelPointer.
				if (msg.arg2 == 0) {// 自动
					mModeImg.setImageResource(R.drawable.auto);
				} else if (msg.arg2 == 1) {// 热风
					mModeImg.setImageResource(R.drawable.hot);
				} else if (msg.arg2 == 2) {// 冷风
					mModeImg.setImageResource(R.drawable.cold);
				} else if (msg.arg2 == 3) {// 除湿
					mModeImg.setImageResource(R.drawable.dry);
				}

				break;
			case 1:
				// The polling thread posts this message whether or not a socket was found.
				if (socket == null) {
					break;
				}
				// Appending "" turns the socket's numeric readings into text for the labels.
				wendu = socket.getTemp()+"";
				shidu = socket.getHumity()+"";
				wendu_tv.setText("当前温度：\n" + wendu + "℃");
				shidu_tv.setText("当前湿度：\n" + shidu );
				break;
			case 2:
				// arg1 holds the whole-degree value that parseData truncated.
				wendu_tv.setText("当前温度：\n" + msg.arg1 + "℃");
				break;

			default:
				break;
			}
		};
	};
	
	private void initStatus() {
		// Power true restores the on state. The more button is only coloured when the grid has
		// keys.
		if (status.isPower()) {
			on = true;
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			if (moreKeys.size() != 0) {
				mMoreB.setBackgroundResource(R.drawable.selector_more1);
			}
		}else{
			on = false;
			mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
		}
		// Restores the digit images and the knob angle from the stored temperature. Each angle
		// sits inside the band adjustTemp maps to that temperature (26 gives 321.5, within
		// 313..330). 31 and 32 leave currentAngle unchanged. tempPointer, which the +/- keys step
		// and the status row saves, takes the restored temperature; a row never saved holds 0 and
		// keeps 26.
		switch (status.getTemp()) {
		case 16:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_6);
			temp = 16;
			currentAngle = 148;//上提角度
			break;
		case 17:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_7);
			temp = 17;
			currentAngle = 168.5;
			break;
		case 18:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_8);
			temp = 18;
			currentAngle = 185.5;

			break;
		case 19:
			mShiImg.setImageResource(R.drawable.ac_1);
			mGeImg.setImageResource(R.drawable.ac_9);
			temp = 19;
			currentAngle = 202.5;
			break;
		case 20:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_0);
			temp = 20;
			currentAngle = 219.5;
			break;
		case 21:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_1);
			temp = 21;
			currentAngle = 236.5;
			break;
		case 22:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_2);
			temp = 22;
			currentAngle = 253.5;
			break;
		case 23:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_3);
			temp = 23;
			currentAngle = 270.5;
			break;
		case 24:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_4);
			temp = 24;
			currentAngle = 287.5;
			break;
		case 25:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_5);
			temp = 25;
			currentAngle = 304.5;
			break;
		case 26:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_6);
			temp = 26;
			currentAngle = 321.5;
			break;
		case 27:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_7);
			temp = 27;
			currentAngle = 338.5;
			break;
		case 28:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_8);
			temp = 28;
			currentAngle = 355.5;
			break;
		case 29:
			mShiImg.setImageResource(R.drawable.ac_2);
			mGeImg.setImageResource(R.drawable.ac_9);
			temp = 29;
			currentAngle = 11.5;
			break;
		case 30:
			mShiImg.setImageResource(R.drawable.ac_3);
			mGeImg.setImageResource(R.drawable.ac_0);
			temp = 30;
			currentAngle = 28.5;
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
		default:
			break;
		}
		if (temp != 0) {
			tempPointer = temp;
		}
		// Stored wind and mode values run 1..5, as the button handlers cycle and save them, with
		// the labels and icons of setWindBg and setModelBg. 0 is a row never saved; its pointer
		// becomes 1 on the first press.
		switch (status.getWind()) {
		case 0:
			mWindB.setText("一档");
			windPointer = 0;
			break;
		case 1:
			mWindB.setText("一档");
			windPointer = 1;
			break;
		case 2:
			mWindB.setText("二档");
			windPointer = 2;
			break;
		case 3:
			mWindB.setText("三档");
			windPointer = 3;
			break;
		case 4:
			mWindB.setText("四档");
			windPointer = 4;
			break;
		case 5:
			mWindB.setText("自动");
			windPointer = 5;
			break;
		default:
			break;
		}
		switch (status.getMode()) {
		case 0://自动
			mModeImg.setImageResource(R.drawable.auto);
			modelPointer = 0;
			break;
		case 1://送风
			mModeImg.setImageResource(R.drawable.quick_songfeng);
			modelPointer = 1;
			break;
		case 2://冷风
			mModeImg.setImageResource(R.drawable.cold);
			modelPointer = 2;
			break;
		case 3://热风
			mModeImg.setImageResource(R.drawable.hot);
			modelPointer = 3;
			break;
		case 4://除湿
			mModeImg.setImageResource(R.drawable.dry);
			modelPointer = 4;
			break;
		case 5://自动
			mModeImg.setImageResource(R.drawable.auto);
			modelPointer = 5;
			break;
		default:
			break;
		}
		// Places the knob for the restored angle; 31, 32 and unknown temperatures keep the default
		// 355.5. The offset dpi*20/320 matches the one the touch handler uses on release.
		getButtonXY(Float.parseFloat(currentAngle + ""));
		mMiddleLayout.setX(knobX - dpi*20/320);
		mMiddleLayout.setY(knobY - dpi*20/320);
	}


	@Override
	protected void onDestroy() {
		if (mPollThread != null) {
			mPollThread.interrupt();
			mPollThread = null;
		}
		mHandler.removeMessages(1);
		if (socket != null) {
			socket.setRecDataCallBackListener_TempHumity(null);
		}
		super.onDestroy();
	}

	private Thread mPollThread;

	/**
	 * 每2秒刷新一次状态
	 */
	private void checkCurrentState() {
		// Posts a refresh every 2 seconds until the thread is interrupted in onDestroy.
		mPollThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupt during the sleep throws and returns. An interrupt between sleeps is
				// caught by this loop test.
				while (!Thread.currentThread().isInterrupted()) {
					try {
						Thread.sleep(2000);
						// Posts to mHandler so that the text views are changed on the main thread,
						// not on this thread.
						mHandler.sendEmptyMessage(1);// 更新温度和湿度
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		mPollThread.start();
	}

	/**
	 * Knob centre from getButtonXY, in the same coordinates as the dial centre.
	 */
	private int knobX;
	private int knobY;
	/**
	 * Last dial angle in degrees from detaDegree, in [0, 360).
	 */
	private float current_degree;

	/**
	 * 判断触摸点是否在允许的区域内
	 */
	private boolean isInDialRing(float src_x, float src_y, float target_x, float target_y) {
		// Distance from the dial centre. The field touchDistance is overwritten as a side effect. Only a
		// ring is accepted, with both bounds exclusive: at dpi 320 that is 90 < r < 300, and at
		// dpi 480 it is 135 < r < 450.
		touchDistance = (int) Math.sqrt(Math.pow(Math.abs(target_x - src_x), 2)
				+ Math.pow(Math.abs(target_y - src_y), 2));
		// Distance is truncated to int before comparing. A touch 90.9 px away at dpi 320 counts as
		// 90 and is rejected.
		if (touchDistance < dpi*300/320 && touchDistance > dpi*90/320) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取角度
	 */
	float detaDegree(float src_x, float src_y, float target_x,
			float target_y) {
		// Returns the touch angle in degrees from the positive x axis. Screen y grows downward, so
		// angles run clockwise: 90 is straight below the centre and 180 is straight left. The
		// result is in [0, 360); a point straight above the centre gives 270. Example: dx = 30,
		// dy = -30 gives 360 - 45 = 315.
		float detaX = target_x - src_x;
		float detaY = target_y - src_y;
		double angle = 0;
		// dx of 0 is handled apart to avoid dividing by it. The exact centre, with dx and dy both
		// 0, falls to the else branch and gives 270.
		if (detaX != 0) {
			float tan = Math.abs(detaY / detaX);
			if (detaX > 0) {
				if (detaY >= 0) {
					angle = Math.atan(tan);
				} else {
					angle = Math.PI * 2 - Math.atan(tan);
				}
			} else if (detaY >= 0) {
				angle = Math.PI - Math.atan(tan);
			} else {
				angle = Math.PI + Math.atan(tan);
			}
		} else {
			if (detaY > 0) {
				angle = Math.PI / 2;
			} else {
				angle = 3 * Math.PI / 2;
			}
		}
		return (float) (angle * 180 / Math.PI);
	}

	/**
	 * Puts the knob on a circle of radius dpi*150/320 around the dial centre. Example at dpi 320
	 * and angle 321.5: cos is 0.7826 and sin is -0.6225, so knobX = (int)(309 + 117.4) = 426 and
	 * knobY = (int)(309 - 93.4) = 215.
	 */
	private void getButtonXY(float angle) {
		knobX = (int) (o_x + dpi*150/320 * Math.cos(Math.toRadians(angle)));
		knobY = (int) (o_y + dpi*150/320 * Math.sin(Math.toRadians(angle)));
	}

	/**
	 * Last temperature chosen by the dial or restored by initStatus. It is 0 until one of them
	 * sets it.
	 */
	private int temp;
	/**
	 * Knob angle used when restoring. The default 355.5 lies in the 28 band (above 347 or at most
	 * 3).
	 */
	private double currentAngle = 355.5;
	private int previousTemp;

	/**
	 * Maps a dial angle to a temperature from 16 to 30. Each band is 17 degrees wide, except 16
	 * (130..160) and 30 (20..50), which are 30 degrees wide, and 28, which wraps through 0 (above
	 * 347 or at most 3). The lower bound of each band is exclusive. Example: 321.5 falls in
	 * 313..330 and gives 26. A new band calls sendCmd(), sets the digit images and vibrates; a
	 * release in the same band sends nothing. 31 and 32 can only be reached with the +/- keys.
	 */
	private void adjustTemp(float current_degree) {

		// 调节温度
		if (130 < current_degree && current_degree <= 160) {
			// 设置温度为16度--------------------------
			if (temp != 16) {
				temp = 16;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_6);
				vibrator.vibrate(50);
			}
		} else if (160 < current_degree && current_degree <= 177) {
			// 设置温度为17度--------------------------
			if (temp != 17) {
				temp = 17;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_7);
				vibrator.vibrate(50);
			}
		} else if (177 < current_degree && current_degree <= 194) {
			// 设置温度为18度--------------------------
			if (temp != 18) {
				temp = 18;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_8);
				vibrator.vibrate(50);
			}
		} else if (194 < current_degree && current_degree <= 211) {
			// 设置温度为19度--------------------------
			if (temp != 19) {
				temp = 19;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_1);
				mGeImg.setImageResource(R.drawable.ac_9);
				vibrator.vibrate(50);
			}
		} else if (211 < current_degree && current_degree <= 228) {
			// 设置温度为20度--------------------------
			if (temp != 20) {
				temp = 20;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}
		} else if (228 < current_degree && current_degree <= 245) {
			// 设置温度为21度--------------------------
			if (temp != 21) {
				temp = 21;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_1);
				vibrator.vibrate(50);
			}
		} else if (245 < current_degree && current_degree <= 262) {
			// 设置温度为22度--------------------------
			if (temp != 22) {
				temp = 22;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_2);
				vibrator.vibrate(50);
			}
		} else if (262 < current_degree && current_degree <= 279) {
			// 设置温度为23度--------------------------
			if (temp != 23) {
				temp = 23;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_3);
				vibrator.vibrate(50);
			}
		} else if (279 < current_degree && current_degree <= 296) {
			// 设置温度为24度--------------------------
			if (temp != 24) {
				temp = 24;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_4);
				vibrator.vibrate(50);
			}
		} else if (296 < current_degree && current_degree <= 313) {
			// 设置温度为25度--------------------------
			if (temp != 25) {
				temp = 25;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_5);
				vibrator.vibrate(50);
			}
		} else if (313 < current_degree && current_degree <= 330) {
			// 设置温度为26度--------------------------
			if (temp != 26) {
				temp = 26;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_6);
				vibrator.vibrate(50);
			}
		} else if (330 < current_degree && current_degree <= 347) {
			// 设置温度为27度--------------------------
			if (temp != 27) {
				temp = 27;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_7);
				vibrator.vibrate(50);
			}
		} else if (347 < current_degree || current_degree <=3) {
			// 设置温度为28度--------------------------
			if (temp != 28) {
				temp = 28;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_8);
				vibrator.vibrate(50);
			}
		} else if (3 < current_degree && current_degree <=20) {
			// 设置温度为29度--------------------------
			if (temp != 29) {
				temp = 29;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_2);
				mGeImg.setImageResource(R.drawable.ac_9);
				vibrator.vibrate(50);
			}
		} else if (20 < current_degree && current_degree <=  50) {
			// 设置温度为30度--------------------------
			if (temp != 30) {
				temp = 30;
				sendCmd();
				previousTemp = temp;
				mShiImg.setImageResource(R.drawable.ac_3);
				mGeImg.setImageResource(R.drawable.ac_0);
				vibrator.vibrate(50);
			}
		}
	}

	/**
	 * Last converted temperature command. sendCmd() and the +/- handlers in the grid both write
	 * it.
	 */
	private String tempcmd;

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets DeviceManager's check-temperature flag each time the screen returns to the
		// foreground.
		DeviceManager.getInstance().setNeedToCheckTemp(true);
	}

	private void initKey() {
		for (int i = 0; i < keys.size(); i++) {
			Log.i("wmy", i+" " + keys.get(i).getKeyNum());
			// Only these key numbers get a ready-converted command in cmds. Everything below 10000
			// that is not listed here, and is not 811 or 812, goes to the "more" grid in
			// initMoreKey.
			if(keys.get(i).getKeyNum() == 800|| 
					keys.get(i).getKeyNum() == 4000||
					keys.get(i).getKeyNum() == 834||
					keys.get(i).getKeyNum() == 832||
					keys.get(i).getKeyNum() == 833||
					keys.get(i).getKeyNum() == 835||
					keys.get(i).getKeyNum() == 883||
					keys.get(i).getKeyNum() == 882||
					keys.get(i).getKeyNum() == 876){
				// Converted once here, so sendCmd(int) only has to look the command up and send
				// it.
				String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
				cmds.put(keys.get(i).getKeyNum(), cmd);
			}
		}

		Log.i("wmy", "有windKey = " + windKey.getKeyNum());
		// Wind keys 10101..10105 become KeyCmd entries with first argument 2 and num 1..5. Entries
		// keep the order of the keys list, not the order of num.
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).getKeyNum() > 10000) {
				if (keys.get(i).getKeyNum() == 10101) {
					KeyCmd keyCmd = new KeyCmd(2, 1, keys.get(i).getCodeValue());
					windKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10102){
					KeyCmd keyCmd = new KeyCmd(2, 2, keys.get(i).getCodeValue());
					windKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10103){
					KeyCmd keyCmd = new KeyCmd(2, 3, keys.get(i).getCodeValue());
					windKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10104){
					KeyCmd keyCmd = new KeyCmd(2, 4, keys.get(i).getCodeValue());
					windKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10105){
					KeyCmd keyCmd = new KeyCmd(2, 5, keys.get(i).getCodeValue());
					windKey.getCmds().add(keyCmd);
				} 
			}
		}
		hasWind = true;

		Log.i("wmy", "有modeKey = " + modeKey.getKeyNum());
		// Mode keys 10201..10205 become entries with first argument 1 and num 1..5.
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).getKeyNum() > 10000) {
				if (keys.get(i).getKeyNum() == 10201) {
					KeyCmd keyCmd = new KeyCmd(1, 1, keys.get(i).getCodeValue());
					modeKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10202){
					KeyCmd keyCmd = new KeyCmd(1, 2, keys.get(i).getCodeValue());
					modeKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10203){
					KeyCmd keyCmd = new KeyCmd(1, 3, keys.get(i).getCodeValue());
					modeKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10204){
					KeyCmd keyCmd = new KeyCmd(1, 4, keys.get(i).getCodeValue());
					modeKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10205){
					KeyCmd keyCmd = new KeyCmd(1, 5, keys.get(i).getCodeValue());
					modeKey.getCmds().add(keyCmd);
				}
			}
		}
		hasMode = true;

		Log.i("wmy", "有tempKey = " + tempKey.getKeyNum());
		// Temperature keys 10016..10031 become entries with first argument 4 and num 16..31. No
		// key maps to 32. The +/- fallbacks treat the first and last entries as the lowest and
		// highest, which holds only when keys come in ascending key-number order.
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).getKeyNum() > 10000) {
				if (keys.get(i).getKeyNum() == 10016) {
					KeyCmd keyCmd = new KeyCmd(4, 16, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10017){
					KeyCmd keyCmd = new KeyCmd(4, 17, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10018){
					KeyCmd keyCmd = new KeyCmd(4, 18, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				} else if(keys.get(i).getKeyNum() == 10019){
					KeyCmd keyCmd = new KeyCmd(4, 19, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10020){
					KeyCmd keyCmd = new KeyCmd(4, 20, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10021){
					KeyCmd keyCmd = new KeyCmd(4, 21, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10022){
					KeyCmd keyCmd = new KeyCmd(4, 22, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10023){
					KeyCmd keyCmd = new KeyCmd(4, 23, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10024){
					KeyCmd keyCmd = new KeyCmd(4, 24, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10025){
					KeyCmd keyCmd = new KeyCmd(4, 25, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10026){
					KeyCmd keyCmd = new KeyCmd(4, 26, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10027){
					KeyCmd keyCmd = new KeyCmd(4, 27, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10028){
					KeyCmd keyCmd = new KeyCmd(4, 28, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10029){
					KeyCmd keyCmd = new KeyCmd(4, 29, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10030){
					KeyCmd keyCmd = new KeyCmd(4, 30, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}else if(keys.get(i).getKeyNum() == 10031){
					KeyCmd keyCmd = new KeyCmd(4, 31, keys.get(i).getCodeValue());
					tempKey.getCmds().add(keyCmd);
				}
			}
		}
	}
	
	/**
	 * Labels the wind button for levels 1..5. Any other value leaves the text unchanged.
	 */
	private void setWindBg(int num){
		switch (num) {
		case 1:
			mWindB.setText("一档");
			break;
		case 2:
			mWindB.setText("二档");
			break;
		case 3:
			mWindB.setText("三档");
			break;
		case 4:
			mWindB.setText("四档");
			break;
		case 5:
			mWindB.setText("自动");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the mode icon for 1..5. For 0 or any other value the current icon stays.
	 */
	private void setModelBg(int num){
		switch (num) {
		case 1:
			mModeImg.setImageResource(R.drawable.quick_songfeng);
			break;
		case 2:
			mModeImg.setImageResource(R.drawable.cold);
			break;
		case 3:
			mModeImg.setImageResource(R.drawable.hot);
			break;
		case 4:
			mModeImg.setImageResource(R.drawable.dry);
			break;
		case 5:
			mModeImg.setImageResource(R.drawable.auto);
			break;
		default:
			break;
		}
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
	 * When any temperature command exists, the synthetic +/- keys 811 and 812 head the grid. The
	 * grid's click handler recognises these two numbers itself.
	 */
	private void initMoreKey() {
		if (tempKey.getCmds().size() != 0) {
			Key k = new Key("温度+", 1, 811, false);
			Key k1 = new Key("温度-", 1, 812, false);
			moreKeys.add(k);
			moreKeys.add(k1);
		}
		
		// Leaves out the keys that already have their own button, the numbers 811 and 812, and
		// every number of 10000 or more. The grid therefore holds only other learned keys below
		// 10000.
		for (int i = 0; i < keys.size(); i++) {
			if (keys.get(i).getKeyNum() != 800
					&& keys.get(i).getKeyNum() != 834
					&& keys.get(i).getKeyNum() != 832
					&& keys.get(i).getKeyNum() != 833
					&& keys.get(i).getKeyNum() != 835
					&& keys.get(i).getKeyNum() != 883
					&& keys.get(i).getKeyNum() != 882
					&& keys.get(i).getKeyNum() != 876
					&& keys.get(i).getKeyNum() != 811
					&& keys.get(i).getKeyNum() != 812
					&& keys.get(i).getKeyNum() != 4000
					&& keys.get(i).getKeyNum()<10000) {
				moreKeys.add(keys.get(i));
			}
		}
		// initView calls this before initStatus, so on is still false at that point. The more
		// button is coloured later by initStatus or setBg.
		if (on) {
			mMoreB.setBackgroundResource(R.drawable.selector_more1);
		}
		Log.i("wmy", "987 initMoreKeys = " + moreKeys.size() + " on = " + on);
	}

	/**
	 * Records temp as the new tempPointer, then sends the first entry whose num equals it. If
	 * there is no such entry, nothing is sent but tempPointer has already changed.
	 */
	private void sendCmd() {
		tempPointer = temp;
		for (int i = 0; i < tempKey.getCmds().size(); i++) {
			if (temp == tempKey.getCmds().get(i).getNum()) {
				tempcmd = ConvertUtil.getInstance().convertInfraredCmd(tempKey.getCmds().get(i).getCmd());
				socket.sendMqttData(tempcmd);
				break;
			}
		}
	}

	private void setRecall() {
		// The callback only hands the data to parseData, which posts a message, so the label is
		// changed in mHandler.
		socket.setRecDataCallBackListener_TempHumity(new MySocket.RecDataCallBackListener_TempHumity() {
			@Override
			public void onReceiveData(String data) {
				parseData(data);
			}
		});
	}

	/**
	 * Expects an object with a "g" entry. That entry is read as text and parsed again, and its
	 * "temperature" is cut to whole degrees: 25.9 becomes 25 and -0.5 becomes 0. Malformed data
	 * prints a stack trace and posts nothing.
	 */
	private void parseData(String data) {
		try {
			JSONObject allJson;
			allJson = new JSONObject(data);
			String g;
			g = allJson.getString("g");
			JSONObject gJson;
			gJson = new JSONObject(g);
			double temp = gJson.getDouble("temperature"); // 温度
			int wholeTemp = (int) temp;
			Message msg = Message.obtain();
			msg.what = 2;
			msg.arg1 = wholeTemp;
			mHandler.sendMessage(msg);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Backs the "more" grid directly with moreKeys. holdView is shared between calls and only
	 * holds the row currently being bound.
	 */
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
				v = LayoutInflater.from(RemoteAirActivity2.this).inflate(R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				// The layout's own background is kept when the row is inflated. A recycled row
				// that showed an image key can then be reset when it is reused for a text key.
				holdView.defaultBg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}
			
			final Key k = moreKeys.get(position);
			// The key number rides on the button's tag, and the click handler reads it back with
			// parseInt.
			holdView.btn.setTag(k.getKeyNum());
			
			// KeyManager decides by key number: content 0 shows a drawable with no text, anything
			// else shows a string on the default background.
			int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
			if (content == 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
				holdView.btn.setBackgroundResource(imageResId);
				holdView.btn.setText("");
			} else {
				stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
				holdView.btn.setBackgroundDrawable(holdView.defaultBg);
				holdView.btn.setText(stringResId);
			}
			
			holdView.btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("wmy", "点击了"+ k.getKeyNum() + " " + k.getName() + " " + tempPointer);
					int num = Integer.parseInt(v.getTag().toString());
					// "+" key. 811 is only in the grid when tempKey has entries, so the get(size -
					// 1) calls cannot hit an empty list. Example: tempPointer 26 becomes 27, and
					// if a 27 entry exists it is sent.
					if(num == 811){
						if(tempPointer != 31){
							tempPointer = tempPointer + 1;
							List<KeyCmd> cmds = tempKey.getCmds();
							boolean found = false;
							for (int i = 0; i < cmds.size(); i++) {
								if (tempPointer == cmds.get(i).getNum()) {
									tempcmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(i).getCmd());
									found = true;
									break;
								}
							}
							if (found) {
								socket.sendMqttData(tempcmd);
								vibrator.vibrate(50);
								return;
							}else{
								// If the stepped value has no entry, the last entry is sent only
								// when the pointer is at or above its num. Otherwise nothing is
								// sent, yet the pointer stays stepped.
								if(tempPointer >= cmds.get(cmds.size() -1).getNum()){
									tempcmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(cmds.size() -1).getCmd());
									socket.sendMqttData(tempcmd);
									vibrator.vibrate(50);
								}
							}
						}else{
							// At 31 the pointer stays put and the last entry is sent again.
							String ir_data = tempKey.getCmds().get(tempKey.getCmds().size()-1).getCmd();
							tempcmd = ConvertUtil.getInstance().convertInfraredCmd(ir_data);
							socket.sendMqttData(tempcmd);
							vibrator.vibrate(50);
						}
					}else if(num == 812){
						// "-" key, the mirror of "+": it steps down, falls back to the first entry
						// at or below its num, and resends the first entry at 16.
						if(tempPointer != 16){
							tempPointer = tempPointer - 1;
							List<KeyCmd> cmds = tempKey.getCmds();
							boolean found = false;
							for (int i = 0; i < cmds.size(); i++) {
								if (tempPointer == cmds.get(i).getNum()) {
									tempcmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(i).getCmd());
									found = true;
									break;
								}
							}
							if (found) {
								socket.sendMqttData(tempcmd);
								vibrator.vibrate(50);
								return;
							}else{
								if(tempPointer <= cmds.get(0).getNum()){
									tempcmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(0).getCmd());
									socket.sendMqttData(tempcmd);
									vibrator.vibrate(50);
								}
							}
						}else{
							String ir_data = tempKey.getCmds().get(0).getCmd();
							tempcmd = ConvertUtil.getInstance().convertInfraredCmd(ir_data);
							socket.sendMqttData(tempcmd);
							vibrator.vibrate(50);
						}
					}else{
						// sendCmd(num) only sends numbers present in cmds. The vibration here
						// happens whether or not anything was sent.
						sendCmd(num);
						vibrator.vibrate(50);
					}
				}
			});
			
			return v;
		}
	}

	/**
	 * Per-row holder kept in the row view's tag, so findViewById runs only once per inflated row.
	 */
	class HoldView {
		private Button btn;
		private android.graphics.drawable.Drawable defaultBg;
	}

	/**
	 * 显示更多按钮Dialogs
	 */
	private void initDialog() {
		// A new Dialog and adapter are made on every call, and the field is pointed at the newest
		// dialog.
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		mKeysG = dialog.findViewById(R.id.key_gv);
		// A tap on the main container closes the dialog, as a touch outside it does.
		LinearLayout main = dialog.findViewById(R.id.main);
		main.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// The dialog spans the full screen width and is centred.
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * 版本判断
	 */
	public void boolVersion() {
		// From KitKat on, the status bar is made translucent and mStatusBar is given the bar's
		// height, so the content starts below it. The cast requires mStatusBar's parent to be a
		// RelativeLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// 设置透明状态栏,这样才能让 ContentView 向上
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {// 版本过低，隐藏状态栏
			mStatusBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Every learned key number here enables its button. active chooses the active drawable or the
	 * grey one. Power with active true also enables the more, wind and mode buttons.
	 */
	private void setBg(int num, boolean active) {
		Log.i("wmy", "setBg id = " + num);
		switch (num) {
		// The power key always enables the power button. When active is true it also enables more
		// (only if the grid has keys), wind and mode.
		case 800:
			mPowerB.setEnabled(true);
			if (active) {
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				if (moreKeys.size() != 0) {
					Log.i("wmy", "1078 more_btn set bg");
					mMoreB.setBackgroundResource(R.drawable.selector_more1);
					mMoreB.setEnabled(true);
				}
				if(hasWind){
					mWindB.setEnabled(true);
					mWindB.setBackgroundResource(R.drawable.kuang2x);
					mWindB.setTextColor(Color.parseColor("#3fb6d5"));
				}
				if(hasMode){
					mModeB.setEnabled(true);
					mModeB.setBackgroundResource(R.drawable.selector_mode);
				}
			} else {
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
			}
			break;
		// The wind button keeps the same frame either way; only its text colour marks the state.
		case 833:
			mWindB.setEnabled(true);
			mWindB.setBackgroundResource(R.drawable.kuang2x);
			if (active) {
				mWindB.setTextColor(Color.parseColor("#3fb6d5"));
			} else {
				mWindB.setTextColor(Color.parseColor("#b9b9b9"));
			}
			break;
		case 834:
			mDerictionB.setEnabled(true);
			if (active) {
				mDerictionB.setBackgroundResource(R.drawable.selector_deriction);
			} else {
				mDerictionB.setBackgroundResource(R.drawable.xiabai12x);
			}
			break;
		case 835:
			mDerictionB1.setEnabled(true);
			if (active) {
				mDerictionB1.setBackgroundResource(R.drawable.selector_deriction1);
			} else {
				mDerictionB1.setBackgroundResource(R.drawable.shangbai12x);
			}
			break;
		case 876:
			mTimeB.setEnabled(true);
			if (active) {
				mTimeB.setBackgroundResource(R.drawable.selector_time);
			} else {
				mTimeB.setBackgroundResource(R.drawable.naozhong12x);
			}
			break;
		case 882:
			mColdB.setEnabled(true);
			if (active) {
				mColdB.setBackgroundResource(R.drawable.selector_cold);
			} else {
				mColdB.setBackgroundResource(R.drawable.zhileng12x);
			}
			break;
		case 883:
			mWarmB.setEnabled(true);
			if (active) {
				mWarmB.setBackgroundResource(R.drawable.selector_warm);
			} else {
				mWarmB.setBackgroundResource(R.drawable.zhire12x);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * true enables every control except wind, which is only recoloured, and enables more only when
	 * the grid has keys. false greys and disables them, leaving wind enabled. The power button's
	 * enabled state is not touched in either case.
	 */
	private void resetButtons(boolean powerOn) {
		if (powerOn) {
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			mModeB.setEnabled(true);
			mModeB.setBackgroundResource(R.drawable.selector_mode);
			mWindB.setBackgroundResource(R.drawable.kuang2x);
			mWindB.setTextColor(Color.parseColor("#3fb6d5"));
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
			Log.i("wmy", "1118 moreKeys.size() =  "+ moreKeys.size());
			if (moreKeys.size() != 0) {
				mMoreB.setBackgroundResource(R.drawable.selector_more1);
				mMoreB.setEnabled(true);
			}
		} else {
			mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
			mModeB.setBackgroundResource(R.drawable.moshi1x);
			mModeB.setEnabled(false);
			mWindB.setBackgroundResource(R.drawable.kuang2x);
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
			Log.i("wmy", "set MoreBtn unclickable");
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			mMoreB.setEnabled(false);
		}

	}

}
