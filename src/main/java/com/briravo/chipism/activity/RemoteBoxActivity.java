/*
 * Shows a remote-control screen for one device and sends each pressed key's command through the
 * socket of the gateway the device is bound to. initView picks the device from the intent and
 * loads its stored status. It looks up the gateway socket, then calls initKey. initKey fills
 * cmdMaps (key number to converted command) from the device's keys. It enables only those fixed
 * buttons whose numeric tag has a command, and collects the remaining keys into moreKeys for the
 * "more" dialog grid. Clicks resolve a key number to a command and hand it to sendCmd. The power
 * button flips the power flag, greys out or restores the other buttons, and stores the new state
 * through MyDBHelper.
 */
package com.briravo.chipism.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.Status;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//遥控控制界面
public class RemoteBoxActivity extends BaseActivity {

	private LinearLayout mBackL;
	private Button mPowerB;// 电源
	private Button mVoiceB;// 语音
	private Button mSettingB;// 设置按键
	private Button mReturnB;// 返回
	private Button mHomeB;// 主目录
	private Button mMenuB;// 菜单
	private Button mUpB;// 向上
	private Button mDownB;// 向下
	private Button mLeftB;// 向左
	private Button mRightB;// 向右
	private Button mOkB;// 确认
	private Button mSounddownB;// 减音量
	private Button mSoundupB;// 增音量
	private Button mMoreB;// 更多
	private GridView mKeysG;// 更多key
	/**
	 * True while the keys are enabled; starts true, is overwritten by initStatus when a stored
	 * status exists, and is flipped on each power press.
	 */
	private boolean power = true;
	private Device device;
	private Dialog dialog;
	/**
	 * Replaced by device.getKeys() in initKey, so this initial list is only a placeholder until
	 * then.
	 */
	private List<Key> keys = new ArrayList<Key>();;
	/**
	 * Never cleared, so repeated initKey calls (through resetButton(true)) rely on the duplicate
	 * check there to avoid adding the same key number twice.
	 */
	private List<Key> moreKeys = new ArrayList<Key>();// 更多里面的keys
	/**
	 * Each button here must carry a tag whose text parses as an int key number, or
	 * Integer.parseInt in initKey throws.
	 */
	private List<Button> buttons = new ArrayList<Button>();// 在首页上的Button
	private MyDBHelper myDBHelper;
	private TextView mStatusBar;
	private TextView mTitleTv;

	/**
	 * Key number to command string; get returns null for a key number the device does not have.
	 */
	private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();
	/**
	 * Looked up by the device's main device id in initView; stays null when that id has no entry.
	 */
	private MySocket socket;
	private Status status;
	private RelativeLayout fangxiang_layout;
	private Vibrator vibrator;// 手机震动

	@Override
	public void initParms(Bundle parms) {
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_box;

	}

	@Override
	public void widgetClick(View v) {
		// Key-number cases look up cmdMaps directly; a fixed button whose number has no command
		// was made unclickable by setBg, so it normally does not reach these cases.
		switch (v.getId()) {
		case R.id.voice_btn:
			ToastShow.Show(getApplicationContext(), "尚未实现");
			break;
		case R.id.more_btn:

			initDialog();
			break;
		case R.id.power_b:
			// While on, pressing turns the keys off: the 4000 command is sent if present and
			// non-empty, otherwise 800; while off, 800 is sent to turn back on.
			if (power) {
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				if (cmdMaps.get(4000) != null && !"".equals(cmdMaps.get(4000))) {
					sendCmd(cmdMaps.get(4000));
				} else {
					sendCmd(cmdMaps.get(800));
				}
				resetButton(false);
			} else {
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				sendCmd(cmdMaps.get(800));
				resetButton(true);
			}
			// The flag is flipped after the command and button update, so the branch below sees
			// the new state: true writes 0 as the second argument, false writes 1.
			power = !power;
			if (power) {
				myDBHelper.updateStatus(device.getDeviceID(), 0, 0, 0, 0);
			} else {
				myDBHelper.updateStatus(device.getDeviceID(), 1, 0, 0, 0);
			}
			vibrator.vibrate(50);
			break;
		case R.id.setting_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(1011));
			break;
		case R.id.home_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(1010));
			break;
		case R.id.menu_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(822));
			break;
		case R.id.up_btn:
			vibrator.vibrate(50);

			sendCmd(cmdMaps.get(818));

			break;
		case R.id.down_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(819));
			break;
		case R.id.left_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(820));
			break;
		case R.id.right_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(821));
			break;
		case R.id.ok_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(817));
			break;
		case R.id.sound_down_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(810));
			break;
		case R.id.sound_up_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(809));
			break;
		case R.id.return_btn:
			vibrator.vibrate(50);
			sendCmd(cmdMaps.get(806));
			break;
		case R.id.back_layout:
			finish();
			break;
		}
	}

	/**
	 * 更多 对话框
	 */
	private void initDialog() {
		// A new dialog and a new adapter are built on every press of the more button; the grid
		// reads moreKeys as it is at that moment.
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);

		// Attributes are changed after setContentView and before show, making the dialog centred
		// and as wide as the screen.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	private KeyAdapter mAdapter;

	/**
	 * Keeps the button's original background so that a recycled cell that last showed an image key
	 * can be given back its plain background for a text key.
	 */
	class HoldView {
		private Button btn;
		private android.graphics.drawable.Drawable defaultBg;
	}

	/**
	 * Grid adapter over moreKeys; position is used as the item id.
	 */
	class KeyAdapter extends BaseAdapter {

		/**
		 * Scratch fields overwritten on every getView call; they carry no state between rows.
		 */
		private int imageResId, stringResId;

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
			// Inflates and caches a holder only when the grid offers no view to reuse; otherwise
			// the holder is taken back from the view's tag.
			if (v == null) {
				v = LayoutInflater.from(RemoteBoxActivity.this).inflate(R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				holdView.defaultBg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}
			Key k = moreKeys.get(position);
			// The key number stored here is what the click listener reads, so a recycled button
			// always sends the key it currently shows.
			holdView.btn.setTag(k.getKeyNum());
			int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
			// Content type 0 means the key is drawn as an image with no text; any other value
			// shows a string label on the default background.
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

					// The tag was set from getKeyNum, so its text parses back to the same key
					// number used as the cmdMaps key.
					int tag = Integer.parseInt(v.getTag().toString());
					sendCmd(cmdMaps.get(tag));
					vibrator.vibrate(50);
				}
			});

			return v;
		}

	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);

		// Must run after mStatusBar is found, since it resizes that view.
		boolVersion();
		mPowerB = $(R.id.power_b);
		mVoiceB = $(R.id.voice_btn);
		mSettingB = $(R.id.setting_btn);
		mHomeB = $(R.id.home_btn);
		mMenuB = $(R.id.menu_btn);
		mUpB = $(R.id.up_btn);
		mDownB = $(R.id.down_btn);
		mLeftB = $(R.id.left_btn);
		mRightB = $(R.id.right_btn);
		mSounddownB = $(R.id.sound_down_btn);
		mSoundupB = $(R.id.sound_up_btn);
		mOkB = $(R.id.ok_btn);
		mReturnB = $(R.id.return_btn);
		mMoreB = $(R.id.more_btn);
		fangxiang_layout = $(R.id.fangxiang_layout);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// A valid position indexes DeviceManager's remote list; -1 means no position was passed,
		// so the device is looked up by its "id" extra instead.
		int position = getIntent().getIntExtra("position", -1);
		if (position != -1) {
			device = DeviceManager.getInstance().getRemotes().get(position);
		} else {
			String id = getIntent().getStringExtra("id");
			device = DeviceManager.getInstance().getDeviceById(id);
		}
		myDBHelper = new MyDBHelper(getApplicationContext());
		status = myDBHelper.getStatusById(device.getDeviceID());
		mTitleTv.setText(device.getDeviceName());
		socket = SocketManager.getInstance().sMap.get(device.getMainDeviceId());
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "该设备无绑定网关，无法被控制！");
			// finish() does not return from this method, so initKey and the listener setup below
			// still run.
			finish();
		}

		// initKey must run before initStatus, because resetButton(false) in initStatus relies on
		// the buttons list that initKey fills; with no stored status the keys stay enabled by
		// default.
		initKey();

		if (status != null) {
			initStatus();
		}

		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mVoiceB.setOnClickListener(this);
		mSettingB.setOnClickListener(this);
		mHomeB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		mUpB.setOnClickListener(this);
		mDownB.setOnClickListener(this);
		mLeftB.setOnClickListener(this);
		mRightB.setOnClickListener(this);
		mSounddownB.setOnClickListener(this);
		mSoundupB.setOnClickListener(this);
		mOkB.setOnClickListener(this);
		mReturnB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
	}

	private void initStatus() {
		if (status.isPower()) {
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			power = true;
		} else {
			mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
			power = false;
		}
		resetButton(power);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public void boolVersion() {
		// On KitKat and later the status bar is made translucent, and a spacer view is sized to
		// its height so the content starts below it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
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

	/**
	 * Example: with device keys 800, 818 and 900, where no fixed button has tag 900, cmdMaps gets
	 * all three, and 900 goes to moreKeys. 800 is skipped as a power key, and every fixed button
	 * whose tag has no command is disabled.
	 */
	private void initKey() {
		// 首页按钮添加进buttons列表
		buttons.clear();
		buttons.add(mSettingB);
		buttons.add(mHomeB);
		buttons.add(mMenuB);
		buttons.add(mUpB);
		buttons.add(mDownB);
		buttons.add(mLeftB);
		buttons.add(mRightB);
		buttons.add(mOkB);
		buttons.add(mSoundupB);
		buttons.add(mSounddownB);
		buttons.add(mReturnB);

		// 遍历外部所有key
		keys = device.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			// A repeated key number overwrites the earlier command, so the last key with that
			// number wins.
			String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
			int keyNum = keys.get(i).getKeyNum();
			cmdMaps.put(keyNum, cmd);
		}

		for (int i = 0; i < buttons.size(); i++) {
			String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
			if (cmd == null) {
				setBg(buttons.get(i).getId(), false);
			} else {
				setBg(buttons.get(i).getId(), true);
			}
		}

		for (int i = 0; i < keys.size(); i++) {
			// 800 and 4000 belong to the power button, and 811 and 812 are also kept out of the
			// more grid.
			if (keys.get(i).getKeyNum() != 811 && keys.get(i).getKeyNum() != 812 && keys.get(i).getKeyNum() != 800 && keys.get(i).getKeyNum() != 4000) {
				boolean isOnMainButton = false;
				for (Button button : buttons) {
					int tag = Integer.parseInt(button.getTag().toString());
					if (tag == keys.get(i).getKeyNum()) {
						isOnMainButton = true;
						break;
					}
				}
				if (!isOnMainButton) {
					boolean isAlreadyInMore = false;
					// The scan continues after a match, but that only affects speed; any match
					// still blocks the add.
					for (int n = 0; n < moreKeys.size(); n++) {
						if (moreKeys.get(n).getKeyNum() == keys.get(i).getKeyNum()) {
							isAlreadyInMore = true;
						}
					}
					if (!isAlreadyInMore) {
						moreKeys.add(keys.get(i));
					}
				}
			}

		}

		// The more button is usable only when at least one extra key exists.
		if (moreKeys.size() > 0) {
			mMoreB.setBackgroundResource(R.drawable.selector_more1);
			mMoreB.setClickable(true);
		} else {
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			mMoreB.setClickable(false);
		}
	}

	/**
	 * The four direction buttons keep a transparent background in both states, so only their
	 * clickability changes; the pad image on fangxiang_layout shows whether they are active.
	 */
	private void setBg(int id, boolean enabled) {
		if (enabled) {
			switch (id) {
			case R.id.setting_btn:
				mSettingB.setClickable(true);
				mSettingB.setBackgroundResource(R.drawable.selector_setting);
				break;
			case R.id.home_btn:
				mHomeB.setClickable(true);
				mHomeB.setBackgroundResource(R.drawable.selector_home_page);
				break;
			case R.id.menu_btn:
				mMenuB.setClickable(true);
				mMenuB.setBackgroundResource(R.drawable.selector_menu);
				break;
			case R.id.up_btn:
				mUpB.setClickable(true);
				mUpB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.down_btn:
				mDownB.setClickable(true);
				mDownB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.left_btn:
				mLeftB.setClickable(true);
				mLeftB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.right_btn:
				mRightB.setClickable(true);
				mRightB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.ok_btn:
				mOkB.setClickable(true);
				mOkB.setBackgroundResource(R.drawable.selector_ok);
				break;
			case R.id.sound_down_btn:
				mSounddownB.setClickable(true);
				mSounddownB.setBackgroundResource(R.drawable.selector_sound_down);
				break;
			case R.id.sound_up_btn:
				mSoundupB.setClickable(true);
				mSoundupB.setBackgroundResource(R.drawable.selector_sound_up);
				break;
			case R.id.return_btn:
				mReturnB.setClickable(true);
				mReturnB.setBackgroundResource(R.drawable.selector_return);
				break;
			}
		} else {
			switch (id) {
			case R.id.setting_btn:
				mSettingB.setClickable(false);
				mSettingB.setBackgroundResource(R.drawable.shezhi12x);
				break;
			case R.id.home_btn:
				mHomeB.setClickable(false);
				mHomeB.setBackgroundResource(R.drawable.fangzi12x);
				break;
			case R.id.menu_btn:
				mMenuB.setClickable(false);
				mMenuB.setBackgroundResource(R.drawable.caidan1x);
				break;
			case R.id.up_btn:
				mUpB.setClickable(false);
				mUpB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.down_btn:
				mDownB.setClickable(false);
				mDownB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.left_btn:
				mLeftB.setClickable(false);
				mLeftB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.right_btn:
				mRightB.setClickable(false);
				mRightB.setBackgroundResource(R.drawable.selector_transparent);
				break;
			case R.id.ok_btn:
				mOkB.setClickable(false);
				mOkB.setBackgroundResource(R.drawable.okoo12x);
				break;
			case R.id.sound_down_btn:
				mSounddownB.setClickable(false);
				mSounddownB.setBackgroundResource(R.drawable.yinjian12x);
				break;
			case R.id.sound_up_btn:
				mSoundupB.setClickable(false);
				mSoundupB.setBackgroundResource(R.drawable.yinjia12x);
				break;
			case R.id.return_btn:
				mReturnB.setClickable(false);
				mReturnB.setBackgroundResource(R.drawable.fanhui12x);
				break;
			}
		}

	}

	/**
	 * Uses the socket directly when isLocalSuccess reports true; otherwise sends through
	 * SocketManager with the socket's MAC and the current WLAN id.
	 */
	private void sendCmd(String cmd) {
		if (socket.isLocalSuccess()) {
			socket.sendMqttData(cmd);
		} else {
			SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
		}
	}

	/**
	 * 重置按钮：false 时设置不可点击、变成灰色图片；true 时按已有按键恢复
	 */
	private void resetButton(boolean enabled) {
		// Disabling greys every fixed button, the more button and the direction pad. Enabling
		// reruns initKey, which rebuilds button states and moreKeys from the device's keys, then
		// restores the pad image.
		if (!enabled) {
			for (int i = 0; i < buttons.size(); i++) {
				setBg(buttons.get(i).getId(), false);
			}
			mMoreB.setClickable(false);
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			fangxiang_layout.setBackgroundResource(R.drawable.daanniu2x);
		} else {
			initKey();
			fangxiang_layout.setBackgroundResource(R.drawable.daanniu1x);
		}
	}

}
