/*
 * Turns a chosen infrared remote into an on-screen projector remote and then registers it with a
 * server. At start it loads the remote's keys, converts each infrared pattern into a raw hex
 * string and a command, and files both by key type in cmdMaps and irDataMaps. Fixed buttons are
 * enabled or greyed by whether a command exists under their tag, and leftover keys fill a "more"
 * grid shown in a dialog. Each press sends the mapped command through the gateway socket, and
 * saving posts the device first, then its key list only if that post succeeds.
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
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddProjectorActivity extends BaseActivity {

	/**
	 * Obtained in initView; each handled key press vibrates it for 50 ms.
	 */
	private Vibrator vibrator;

	/**
	 * Looked up by the remoteId extra; its keys are the source for every map and list below.
	 */
	private Remote remote;
	/**
	 * From the "type" intent extra, 999 when the extra is missing; sent as deviceType on save.
	 */
	private int type;
	private String aplliance, brand, model, remoteId;

	private Button mPowerB, mVoiceB, mBigB, mSmallB;
	private Button mUpB, mDownB, mLeftB, mRightB, mOKB, mMoreB, mMenuB;
	private Button mSoundDownB, mSoundUpB, mReturnB;
	private Button mSaveB;
	private LinearLayout mBackL;

	private TextView mTitleTv;

	private boolean power = false;
	/**
	 * Replaced by the remote's key list in initKey; uploadKeys walks it in this order, so the
	 * three joined upload strings stay aligned entry for entry.
	 */
	private List<Key> keys = new ArrayList<Key>();
	/**
	 * One entry per infrared pattern with data, so a key type with two patterns appears twice
	 * here; initLocalKeys drops such repeats when it fills moreKeys.
	 */
	private List<com.briravo.chipism.bean.Key> localKeys = new ArrayList<com.briravo.chipism.bean.Key>();
	/**
	 * Keys that are neither power keys nor on a fixed button, with no type repeated; backs
	 * KeyAdapter and is rebuilt on each initLocalKeys call.
	 */
	private List<com.briravo.chipism.bean.Key> moreKeys = new ArrayList<com.briravo.chipism.bean.Key>();
	/**
	 * Fixed buttons whose view tag holds, as text, the key type number looked up in cmdMaps.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	private Dialog dialog;
	private GridView mKeysG;
	private KeyAdapter mAdapter;

	/**
	 * Key type to converted command; a later pattern for the same type overwrites an earlier one,
	 * and an absent entry means the key is unavailable.
	 */
	private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();
	/**
	 * Key type to the upper-case hex of the raw infrared bytes; this, not the command, is what
	 * uploadKeys sends.
	 */
	private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();

	private SVProgressHUD mSVProgressHUD;

	/**
	 * Gateway connection for the current WLAN id; sendCmd picks the local or remote path from it.
	 */
	private MySocket socket;

	private TextView mStatusBar;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.power_b:
			// The power button toggles: in the on state it sends the 4000 command when that is
			// present and non-empty, else the 800 command, and greys the keys; in the off state it
			// sends 800 and re-enables them. power starts false, so the first press takes the else
			// branch.
			if (power) {
				mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
				if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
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
			power = !power;
			vibrator.vibrate(50);
			break;

		case R.id.voice_btn:
			// The voice button only shows a toast and sends nothing.
			ToastShow.Show(getApplicationContext(), "尚未实现");

			break;

		case R.id.more_btn:
			// A new dialog is built on every press, listing the current moreKeys.
			initDialog();
			break;

		case R.id.menu_btn:
			// Each case from here sends the command stored under a fixed key type; these buttons
			// are only clickable when initLocalKeys found a command under their tag.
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
			// The back area closes the screen without saving.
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
		case R.id.nextstep:
			// The save button starts the two-step server upload.
			save();
			break;
		default:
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
		return R.layout.activity_projector;
	}

	/**
	 * Builds a centred, full-width dialog whose grid lists moreKeys through a new KeyAdapter.
	 */
	private void initDialog() {
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter();
		mKeysG.setAdapter(mAdapter);
		// The width change only takes effect because the edited attributes are written back with
		// setAttributes before show.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);
		dialog.show();

	}

	/**
	 * Finds the views, reads the remote's details from the intent extras, finds the gateway
	 * socket, builds the key maps and only then attaches click listeners.
	 */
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
		mSaveB = $(R.id.nextstep);
		mSaveB.setText(getString(R.string.save));

		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

		type = getIntent().getIntExtra("type", 999);
		aplliance = getIntent().getStringExtra("appliance");
		brand = getIntent().getStringExtra("brand");
		model = getIntent().getStringExtra("model");
		remoteId = getIntent().getStringExtra("remoteId");
		mTitleTv.setText(aplliance + " " + brand + " " + model);
		// The socket map is keyed by the WLAN id of the selected gateway.
		socket = SocketManager.getInstance().sMap
				.get(DeviceManager.getInstance().getmWlanId());
		// finish does not return from this method, so the code below still runs after the toast
		// even when no socket was found.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
		}

		mSaveB.setVisibility(View.VISIBLE);
		IRemoteManager manager = new RemoteManager();
		// The remote must be loaded before initKey, which reads its keys straight away.
		remote = manager.getRemoteByID(remoteId);
		initKey();
		// Needs mStatusBar, which is already found above.
		boolVersion();

		mBackL.setOnClickListener(this);
		mReturnB.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mVoiceB.setOnClickListener(this);
		mBigB.setOnClickListener(this);
		mSmallB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		mSoundDownB.setOnClickListener(this);
		mSoundUpB.setOnClickListener(this);
		mUpB.setOnClickListener(this);
		mDownB.setOnClickListener(this);
		mLeftB.setOnClickListener(this);
		mRightB.setOnClickListener(this);
		mOKB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
		mSaveB.setOnClickListener(this);

	}

	/**
	 * For every key, fetches its infrared patterns and, for each non-null pattern with data, turns
	 * frequency plus data into bytes, then hex, then a command.
	 */
	private void initKey() {
		keys = remote.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(
					remote, keys.get(i));
			if (infrareds != null) {
				for (Infrared ir : infrareds) {
					if (ir != null && ir.getData() != null) {
						byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(),
								ir.getData());
						// Upper-cased so the stored hex is uniform for both the command conversion
						// and the upload.
						String str = Util.bytesToHexString(data).toUpperCase();
						String cmd = ConvertUtil.getInstance()
								.convertInfraredCmd(str);
						cmdMaps.put(keys.get(i).getType(), cmd);
						irDataMaps.put(keys.get(i).getType(), str);
						com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
						k.setKeyNum(keys.get(i).getType());
						k.setCodeValue(cmd);
						localKeys.add(k);
					}
				}
			}
		}
		// Runs after the maps are full, since button states and the more list are derived from
		// them.
		initLocalKeys();
	}

	/**
	 * Off greys every fixed button and locks the more button; on rebuilds the states from cmdMaps,
	 * so only keys that have commands come back.
	 */
	private void resetButton(boolean on) {
		if (!on) {
			for (int i = 0; i < buttons.size(); i++) {
				setBg(buttons.get(i).getId(), false);
			}
			mMoreB.setClickable(false);
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
		} else {
			initLocalKeys();
		}

	}

	private void initLocalKeys() {
		// Both lists are cleared first because resetButton calls this again, and stale entries
		// would otherwise pile up.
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

		for (int i = 0; i < buttons.size(); i++) {
			// The tag must be a numeric string, or parseInt throws NumberFormatException.
			String cmd = cmdMaps.get(Integer
					.parseInt(buttons.get(i).getTag().toString()));
			if (cmd == null) {
				setBg(buttons.get(i).getId(), false);
			} else {
				setBg(buttons.get(i).getId(), true);
			}
		}
		for (int i = 0; i < localKeys.size(); i++) {
			// power keys have their own button and never go into the "more" list
			if (localKeys.get(i).getKeyNum() == 811
					|| localKeys.get(i).getKeyNum() == 812
					|| localKeys.get(i).getKeyNum() == 800
					|| localKeys.get(i).getKeyNum() == 4000) {
				continue;
			}
			// A key whose type equals a fixed button's tag is already reachable there and stays
			// out of the more list.
			boolean isOnMainButton = false;
			for (Button btn : buttons) {
				int tag = Integer.parseInt(btn.getTag().toString());
				if (tag == localKeys.get(i).getKeyNum()) {
					isOnMainButton = true;
					break;
				}
			}
			if (!isOnMainButton) {
				boolean isAlreadyInMore = false;
				// Skips types already added; for example two 809 patterns in localKeys yield one
				// 809 entry in moreKeys.
				for (int n = 0; n < moreKeys.size(); n++) {
					if (moreKeys.get(n).getKeyNum() == localKeys.get(i)
							.getKeyNum()) {
						isAlreadyInMore = true;
					}
				}
				if (!isAlreadyInMore) {
					moreKeys.add(localKeys.get(i));
				}
			}

		}
		// The more button is only clickable when there is at least one extra key to show.
		if (moreKeys.size() > 0) {
			mMoreB.setBackgroundResource(R.drawable.selector_more1);
			mMoreB.setClickable(true);
		} else {
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			mMoreB.setClickable(false);
		}

	}

	/**
	 * Maps a button id to its enabled or greyed look and clickability; ids not listed are ignored.
	 */
	private void setBg(int id, boolean enabled) {
		if (enabled) {
			switch (id) {
			case R.id.menu_btn:
				mMenuB.setClickable(true);
				mMenuB.setBackgroundResource(R.drawable.selector_menu);
				break;
			// The direction buttons use the transparent background in both states, so only their
			// clickability changes.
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

			default:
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

			default:
				break;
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
	 * From API 19 on, makes the status bar translucent and sizes the placeholder view to its
	 * height so the title sits below it; on older versions the placeholder is hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			// The cast needs the placeholder's parent to be a RelativeLayout, otherwise it throws
			// ClassCastException.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	/**
	 * First upload step: shows a progress overlay and posts the device description as JSON; on
	 * success the overlay stays up for uploadKeys to dismiss.
	 */
	private void save() {
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在保存");

		RequestParams params = new RequestParams(
				"https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", remoteId);
			obj.put("deviceName", aplliance + " " + brand + " " + model);
			obj.put("deviceType", type + "");

			obj.put("deviceVersion", "3.1.0");
			// An empty remoteId is replaced by a fixed fallback text.
			obj.put("deviceWifiSSID", remoteId.equals("") ? "未知" : remoteId);
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());

			DeviceManager.getInstance();
			obj.put("hid", DeviceManager.hid);
			obj.put("key", "10000");
			obj.put("requestTime", System.currentTimeMillis() + "");
			// The token is added after this log line, so it does not appear in the logged body.
			Log.d("test", " upload obj = " + obj.toString());
			// The token comes from shared preferences and is an empty string when none is stored.
			obj.put("token",
					(String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		// The post is asynchronous; the callbacks below run later, after save has returned.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("test", "upload=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					// A resultCode of "1" means success, and "data" then holds the new device id
					// that the key upload is filed under.
					if (resultCode.equals("1")) {
						String deviceId = jsonObject.getString("data");
						uploadKeys(deviceId);
					} else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}

		});

	}

	/**
	 * Second upload step: joins, for each key with a command, its raw hex, its type and its name
	 * into three comma-separated strings in the same order, then posts them with the device id.
	 */
	private void uploadKeys(String deviceId) {
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";

		for (int i = 0; i < keys.size(); i++) {
			if (cmdMaps.get(keys.get(i).getType()) != null) {
				buttonCmdS += irDataMaps.get(keys.get(i).getType()) + ",";
				// For example, keys of types 800 and 809 with commands give "800,809," here before
				// trimming.
				positionS += keys.get(i).getType() + ",";
				nameS += keys.get(i).getLocalName() + ",";
			}

		}
		// Drops the trailing comma; the length check leaves an empty string unchanged when no key
		// had a command.
		if (buttonCmdS.length() > 1) {
			buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length() - 1);
		}
		if (positionS.length() > 1) {
			positionS = positionS.substring(0, positionS.length() - 1);
		}
		if (nameS.length() > 1) {
			nameS = nameS.substring(0, nameS.length() - 1);
		}
		RequestParams params = new RequestParams(
				"https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key", "10000");
			obj.put("positionS", positionS);
			obj.put("deviceId", deviceId);
			obj.put("nameS", nameS);

			obj.put("requestTime", System.currentTimeMillis() + "");
			Log.d("test", " upload obj = " + obj.toString());
			obj.put("token",
					(String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("test", "upload=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					// Only a success code on this second post closes the screen; every other
					// outcome leaves the user on it to retry.
					if (resultCode.equals("1")) {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "保存成功");
						finish();
					} else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {
			}

			@Override
			public void onFinished() {
			}
		});
	}

	/**
	 * Holds the grid button and its original background, so a text key can restore that background
	 * after the view was reused for an image key.
	 */
	class HoldView {
		private Button btn;
		private Drawable bg;

	}

	/**
	 * Grid adapter over moreKeys; holdView is shared and reassigned on every getView call.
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
		public View getView(int position, View v, ViewGroup parent) {
			// Inflates and caches the holder only for fresh views; recycled views take theirs from
			// the view tag.
			if (v == null) {
				v = LayoutInflater.from(AddProjectorActivity.this).inflate(
						R.layout.item_more_key, null);
				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				holdView.bg = holdView.btn.getBackground();
				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();
			}

			final com.briravo.chipism.bean.Key k = moreKeys.get(position);

			// The key number goes in the button's tag so the click handler can look up its
			// command.
			holdView.btn.setTag(k.getKeyNum());
			int content = KeyManager.getInstance().getContentTypeByKeyNum(
					k.getKeyNum());
			// Content type 0 means the key is drawn as an image with no text; any other value
			// means a text label on the original background.
			if (content == 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(
						k.getKeyNum());
				holdView.btn.setText("");
				holdView.btn.setBackgroundResource(imageResId);
			} else {
				stringResId = KeyManager.getInstance().getStringResId(
						k.getKeyNum());
				holdView.btn.setBackgroundDrawable(holdView.bg);
				holdView.btn.setText(stringResId);
			}

			holdView.btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.i("wmy", "点击了" + k.getKeyNum());
					// Reads the number back from the tag set above; a single press sends the
					// command and vibrates.
					int tag = Integer.parseInt(v.getTag().toString());
					sendCmd(cmdMaps.get(tag));
					vibrator.vibrate(50);
				}
			});
			return v;
		}
	}

	/**
	 * Sends over the local link when it is up, otherwise through the socket manager using the
	 * socket's MAC and the current WLAN id.
	 */
	private void sendCmd(String cmd) {
		if (socket.isLocalSuccess()) {
			socket.sendMqttData(cmd);
		} else {
			SocketManager.getInstance().sendRemoteData(socket.getMac(),
					DeviceManager.getInstance().getmWlanId(), cmd);
		}
	}
}
