/*
 * Drives a projector remote screen. It resolves the controlled device from the launching intent,
 * loads its saved status from the database and builds cmdMaps, which maps each of the device's key
 * numbers to a converted infrared command. initKey greys out the fixed buttons that have no
 * command. It also collects the remaining keys into moreKeys for the grid shown in the "more"
 * dialog; power codes 800 and 4000 and keys 811 and 812 are left out. Clicks from widgetClick or
 * the grid go to sendCmd, which uses the gateway socket's local link or the remote path. The power
 * button flips the power flag, saves it through updateStatus and re-enables or greys the controls
 * through resetButton.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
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

/**
 * 投影仪
 */
public class RemoteProjectActivity extends BaseActivity {

	private Button mUpB;//上
	private Button mDownB;//下
	private Button mLeftB;//左
	private Button mRightB;//右
	private Button mMoreB;//更多遥控按钮
	private Button mOKB;//确定
	private Button mSoundDownB;//声音减
	private Button mSoundUpB;//声音加
	private Button mMenuB;//菜单
	private Button mBigB;//放大
	private Button mSmallB;//缩小
	private Button mReturnB;//返回
	private Button mPowerB;//开关
	private Button mVoiceB;//语音按钮

	/**
	 * Starts true; initStatus overwrites it when a saved status exists, and each power click flips
	 * it.
	 */
	private boolean power = true;//开关机
	private Vibrator vibrator;
	private RelativeLayout  fangxiang_layout;
	private LinearLayout mBackL;//返回
	private TextView mStatusBar;//头部占位view
	private TextView mTitleTv;//标题

	private Device device;//控制的设备
	private Status status;//控制的设备状态
	private Dialog dialog;
	
	private MyDBHelper myDBHelper;
	/**
	 * Gateway connection found by the device's main device id; sendCmd reads it on every command,
	 * so it must be set before any click.
	 */
	private MySocket socket;

	/**
	 * Replaced by the device's own key list in initKey.
	 */
	private List<Key> keys = new ArrayList<>();
	private List<Key> moreKeys = new ArrayList<>();//需要显示更多中的按键键值
	/**
	 * The eleven fixed buttons whose XML tag holds a key number; initKey and resetButton walk this
	 * list to enable or grey them.
	 */
	private List<Button> buttons = new ArrayList<>();

	/**
	 * Key number to converted command. initKey only adds or overwrites entries and never clears
	 * them; a key number with no entry returns null from get.
	 */
	private HashMap<Integer,String> cmdMaps = new HashMap<Integer,String>();

	private GridView mKeysG;
	/**
	 * Recreated with the dialog each time the more button is pressed.
	 */
	private KeyAdapter mAdapter;

	@Override
	public void initParms(Bundle parms) {
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_projector;
	}

	@Override
	public void widgetClick(View v) {
		// Each remote button vibrates for 50 ms and sends the command stored under its fixed key
		// number, e.g. up sends cmdMaps.get(818) and OK sends cmdMaps.get(817).
		switch (v.getId()) {
			case R.id.voice_btn:
				ToastShow.Show(getApplicationContext(), "尚未实现");
				break;
			case R.id.more_btn:
				initDialog();
				break;
			case R.id.power_b:

				// Turning off prefers the non-empty command under key 4000 and falls back to key
				// 800. Turning on always sends key 800.
				if (power){
					//点击关机
					mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
					if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
						//关机码不为null或空时使用4000关机 否则使用power键
						sendCmd(cmdMaps.get(4000));
					} else {
						//关机码为null或空时使用power键
						sendCmd(cmdMaps.get(800));
					}
					resetButton(false);
				}else{
					//点击开机
					mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
					sendCmd(cmdMaps.get(800));
					resetButton(true);
				}
				// The flag flips only after the command is sent. The saved second status argument
				// is 0 when the projector is now on and 1 when it is now off.
				power = !power;
				if (power){
					//开机
					myDBHelper.updateStatus(device.getDeviceID(),0,0,0,0);
				}else {
					//关机
					myDBHelper.updateStatus(device.getDeviceID(),1,0,0,0);

				}
				vibrator.vibrate(50);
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
			case R.id.big_btn:
				vibrator.vibrate(50);
				sendCmd(cmdMaps.get(813));
				break;
			case R.id.small_btn:
				vibrator.vibrate(50);
				sendCmd(cmdMaps.get(814));
				break;
		}
	}

	/**
	 * 显示更多按键
	 */
	private void initDialog() {
		// A new dialog and adapter are built on every press, so the grid always reflects the
		// current moreKeys.
		dialog = new Dialog(this,R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		//设置窗口的位置及大小
		dialogWindow.setGravity(Gravity.CENTER);
		// Widening the window attributes to MATCH_PARENT makes the dialog span the screen width.
		android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();

		//加上这行可以让对话框和屏幕一样宽
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		mVoiceB = $(R.id.voice_btn);
		mReturnB = $(R.id.return_btn);
		mBigB = $(R.id.big_btn);
		mSmallB = $(R.id.small_btn);
		mOKB = $(R.id.ok_btn);
		mUpB = $(R.id.up_btn);
		mDownB = $(R.id.down_btn);
		mLeftB = $(R.id.left_btn);
		mRightB = $(R.id.right_btn);
		mSoundDownB = $(R.id.sound_down_btn);
		mSoundUpB = $(R.id.sound_up_btn);
		mMenuB = $(R.id.menu_btn);
		mMoreB = $(R.id.more_btn);
		fangxiang_layout = $(R.id.fangxiang_layout);
		
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// An index in the "position" extra selects from DeviceManager's remotes list. Without it,
		// the "id" extra is looked up instead.
		int position = getIntent().getIntExtra("position", -1);
		if(position != -1){
			device = DeviceManager.getInstance().getRemotes().get(position);
		}else{
			String id = getIntent().getStringExtra("id");
			device = DeviceManager.getInstance().getDeviceById(id);
		}
		myDBHelper = new MyDBHelper(getApplicationContext());
		// May return null; initStatus is then skipped and power keeps its default of true.
		status = myDBHelper.getStatusById(device.getDeviceID());
		mTitleTv.setText(device.getDeviceName());
		socket = SocketManager.getInstance().sMap.get(device.getMainDeviceId());
		// A device whose main device id has no socket in SocketManager cannot be controlled, so
		// the screen shows a toast and finishes.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "该设备无绑定网关，无法被控制！");
			finish();
		}
		// Must run before initStatus, because resetButton(false) greys the entries of buttons,
		// which stays empty until initKey fills it.
		initKey();
		if (status != null) {
			initStatus();
		}
		// Runs after mStatusBar has been looked up, since it resizes or hides that view.
		boolVersion();
		mBackL.setOnClickListener(this);
		mReturnB.setOnClickListener(this);
		mBigB.setOnClickListener(this);
		mSmallB.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mVoiceB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		mSoundDownB.setOnClickListener(this);
		mSoundUpB.setOnClickListener(this);
		mUpB.setOnClickListener(this);
		mDownB.setOnClickListener(this);
		mLeftB.setOnClickListener(this);
		mRightB.setOnClickListener(this);
		mOKB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
	}

	/**
	 * 当前状态数据还原
	 */
	private void initStatus() {
		// The saved power state picks the switch icon and the flag, and resetButton then enables
		// or greys the controls to match.
		if (status.isPower()) {
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			power = true;
		}else{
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

	/**
	 * On KitKat and later the status bar is translucent and the placeholder view is sized to its
	 * height, so content starts below it. The LayoutParams cast in this method requires mStatusBar
	 * to sit in a RelativeLayout.
	 */
	public void boolVersion() {
		// 判断当前版本
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			//更改view的高度 为statusbar的高度 实现站位
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			// getLayoutParams returns the params of mStatusBar's parent layout, so this cast only
			// holds while that parent is a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 根据keys初始化界面
	 */
	private void initKey(){
		// The list is rebuilt on each call, because resetButton(true) calls initKey again and
		// appending would duplicate buttons.
		buttons.clear();
		buttons.add(mReturnB);
		buttons.add(mOKB);
		buttons.add(mMenuB);
		buttons.add(mUpB);
		buttons.add(mDownB);
		buttons.add(mLeftB);
		buttons.add(mRightB);
		buttons.add(mBigB);
		buttons.add(mSmallB);
		buttons.add(mSoundDownB);
		buttons.add(mSoundUpB);

		moreKeys.clear();

		keys = device.getKeys();
		int i;
		// Each key's code value becomes an infrared command under its key number; a later key with
		// the same number overwrites the earlier one.
		for(i = 0; i < keys.size(); i++){
			String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
			int keyNum = keys.get(i).getKeyNum();
			cmdMaps.put(keyNum, cmd);
		}
		//置灰不在keys中存在的按键
		for(i = 0; i < buttons.size();i++){
			// Each button tag must parse as an integer, or parseInt throws. A button is enabled
			// only when its key number has a command, e.g. a device without key 813 gets the big
			// button greyed.
			String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
			if (cmd == null) {
				setBg(buttons.get(i).getId(), false);
			} else {
				setBg(buttons.get(i).getId(), true);
			}
		}
		// Extra keys exclude 800, 4000, 811, 812 and any number already owned by a fixed button,
		// and each number is added once. For keys 818, 830, 830, only one 830 enters moreKeys,
		// since 818 belongs to the up button.
		for (i = 0; i < keys.size(); i++) {
			if (keys.get(i).getKeyNum() != 811
					&& keys.get(i).getKeyNum() != 812
			&& keys.get(i).getKeyNum() != 800
					&& keys.get(i).getKeyNum() != 4000
					) {
				boolean inButtons = false;
				for(Button btn:buttons){
					int tag = Integer.parseInt(btn.getTag().toString());
					if (tag ==  (keys.get(i).getKeyNum()) ) {
						inButtons = true;
						break;
					}
				}
				if(!inButtons){
					boolean inMore = false;
					for(int n = 0; n<moreKeys.size();n++){
						if (moreKeys.get(n).getKeyNum() == keys.get(i).getKeyNum()) {
							inMore = true;
						}
					}
					//moreKeys中不存在，添加到moreKeys中
					if(!inMore){
						Log.i("wmy", "moreKeys添加 = "+keys.get(i).getKeyNum()+" "+i);
						moreKeys.add(keys.get(i));
					}
				}
			}

		}
		Log.i("wmy", "moreKeys.size() = "+moreKeys.size());
		for(i=0;i<moreKeys.size();i++){
				Log.i("wmy", "moreKeys.get(i).getKeyNum() = "+moreKeys.get(i).getKeyNum());
		}

		// The more button is clickable only when at least one extra key exists.
		if(moreKeys.size() > 0){
			mMoreB.setBackgroundResource(R.drawable.selector_more1);
			mMoreB.setClickable(true);
		}else{
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			mMoreB.setClickable(false);
		}
	}
	/**
	 * Uses the gateway's local connection when isLocalSuccess is true. Otherwise it sends through
	 * SocketManager with the gateway MAC and DeviceManager's current WLAN id.
	 */
	private void sendCmd(String cmd) {
		if (socket.isLocalSuccess()) {
			socket.sendMqttData(cmd);
		} else {
			SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
		}
	}
	/**
	 * 根据开关机状态  还原部分控件 恢复初始状态
	 * @param powerOn true为开机状态 false为关机状态
     */
	private void resetButton(boolean powerOn){
		// Turning on re-runs initKey, so only buttons with commands are re-enabled rather than all
		// of them. Turning off greys every fixed button and the more button regardless of the
		// keys.
		if(powerOn){
			initKey();
			fangxiang_layout.setBackgroundResource(R.drawable.daanniu1x);
		}else{
			for(int i = 0; i<buttons.size();i++){
				setBg(buttons.get(i).getId(), false);
			}
			mMoreB.setClickable(false);
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			fangxiang_layout.setBackgroundResource(R.drawable.daanniu2x);
		}
	}

	/**
	 * @param id 控件id
	 * @param state true为可用状态 false为不可用状态
     */
	private void setBg(int id, boolean state) {
		//true为可用状态  false为不可用状态
		if (state) {
			// Ids outside these cases are ignored. The four direction buttons keep
			// selector_transparent in both states and change only clickability, while resetButton
			// swaps the fangxiang_layout background.
			switch (id) {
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
					mOKB.setClickable(true);
					mOKB.setBackgroundResource(R.drawable.selector_ok);
					break;
				case R.id.sound_down_btn:
					mSoundDownB.setClickable(true);
					mSoundDownB.setBackgroundResource(R.drawable.selector_sound_down);
					break;
				case R.id.sound_up_btn:
					mSoundUpB.setClickable(true);
					mSoundUpB.setBackgroundResource(R.drawable.selector_sound_up);
					break;
				case R.id.return_btn:
					mReturnB.setClickable(true);
					mReturnB.setBackgroundResource(R.drawable.selector_return);
					break;
				case R.id.big_btn:
					mBigB.setClickable(true);
					mBigB.setBackgroundResource(R.drawable.selector_big);
					break;
				case R.id.small_btn:
					mSmallB.setClickable(true);
					mSmallB.setBackgroundResource(R.drawable.selector_small);
					break;
			}
		} else {
			switch (id) {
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
					mOKB.setClickable(false);
					mOKB.setBackgroundResource(R.drawable.okoo12x);
					break;
				case R.id.sound_down_btn:
					mSoundDownB.setClickable(false);
					mSoundDownB.setBackgroundResource(R.drawable.yinjian12x);
					break;
				case R.id.sound_up_btn:
					mSoundUpB.setClickable(false);
					mSoundUpB.setBackgroundResource(R.drawable.yinjia12x);
					break;
				case R.id.return_btn:
					mReturnB.setClickable(false);
					mReturnB.setBackgroundResource(R.drawable.fanhui12x);
					break;
				case R.id.big_btn:
					mBigB.setClickable(false);
					mBigB.setBackgroundResource(R.drawable.fangda12x);
					break;
				case R.id.small_btn:
					mSmallB.setClickable(false);
					mSmallB.setBackgroundResource(R.drawable.suoxiao12x);
					break;
			}
		}
	}

	/**
	 * Caches an item's button and the background it was inflated with, so a recycled view can get
	 * its original background back.
	 */
	class HoldView {
		private Button btn;
		private Drawable bg;
	}

	class KeyAdapter extends BaseAdapter {
		/**
		 * One shared field reassigned on every getView call rather than a holder per row.
		 */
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
		public View getView(int position, View v, ViewGroup parent) {
			if (v == null) {
				// Inflated without a parent; the ViewHolder pattern then stores the holder in the
				// view's tag for reuse.
				v = LayoutInflater.from(RemoteProjectActivity.this).inflate(R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				holdView.bg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}
			final Key k = moreKeys.get(position);
			// The key number goes into the button tag, and the click listener parses it back to
			// look up the command.
			holdView.btn.setTag(k.getKeyNum());

			// Content type 0 shows the key's drawable with no text. Any other type shows its
			// string on the cached original background, which clears an image left by a recycled
			// row.
			int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
			if (content == 0) {
				//图片
					imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
					holdView.btn.setBackgroundResource(imageResId);
					holdView.btn.setText("");
				} else {
					//文字
					stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
					holdView.btn.setBackgroundDrawable(holdView.bg);
					holdView.btn.setText(stringResId);
				}
			// A fresh listener is attached on each bind, so a recycled button always sends the key
			// it currently shows.
			holdView.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.i("wmy", "点击了" + k.getKeyNum());
					int tag = Integer.parseInt(v.getTag().toString());
					sendCmd(cmdMaps.get(tag));
					vibrator.vibrate(50);
				}
			});
			return v;
		}
	}

}
