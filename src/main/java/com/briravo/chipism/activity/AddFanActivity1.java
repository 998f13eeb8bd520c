/*
 * Walks the user through matching an infrared fan remote for a chosen brand, then registers the
 * matched remote with a backend. initView reads type, brand and brandId from the intent, finds the
 * socket for the current gateway, and calls match(). match() sends the accumulated ok marks, wrong
 * marks and failed keys to the remote-matching client, which answers in onMatchDone with candidate
 * remotes. The user presses the highlighted key, its IR code goes out through the socket, and a
 * confirm dialog asks whether the fan responded; either answer records a mark and usually starts
 * another match() round. Once matching returns errcode 6001 with a remote already confirmed, the
 * remote is downloaded, checked for a duplicate name, posted as a device, and its keys are posted
 * in a second request.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.MatchPage;
import com.tiqiaa.remote.entity.Remote;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddFanActivity1 extends BaseActivity implements IRemoteClient.CallbackOnMatchDone {
	private LinearLayout mBackL;
	private TextView mStatusBar;
	private int type;
	private String brand;
	private long brandId;
	private MySocket socket;
	private TextView mTitleTv;
	private Button mTimeB;
	private Button mWindB;
	
	private Button mShakeB;
	private Button mSpeedB;
	private Button mPowerB;
	
	private String aplliance = "风扇";
	private Vibrator vibrator;
	
	private Dialog dialog;
	private Button cancel_btn;
	private Button ensure_btn;
	
	/**
	 * Candidate remote under test during matching; downloadAndSaveMatched replaces it with the
	 * downloaded remote before save reads it.
	 */
	private Remote currentRemote;
	/**
	 * Index into matchRemotes; every path that clears matchRemotes also resets this to 0.
	 */
	private int currentMatchIndex = 0;
	private List<Remote> matchRemotes = new ArrayList<Remote>();
	/**
	 * Wrong marks for the current key only; cleared after a confirm and when a round returns no
	 * candidates.
	 */
	private List<MatchPage.IRMark> failedmarks = new ArrayList<MatchPage.IRMark>();
	/**
	 * One page object reused for every round; match() overwrites all five of its fields before
	 * each request.
	 */
	private MatchPage matchPage = new MatchPage();
	protected String selected_remote_id;
	/**
	 * Ok marks accumulate across all rounds; the shown code only ever appends to this list.
	 */
	private List<MatchPage.IRMark> marks = new ArrayList<MatchPage.IRMark>();
	/**
	 * Keys for which a round produced no candidates, sent back to the matcher with every later
	 * request.
	 */
	private List<Integer> failedKeys = new ArrayList<Integer>();
	private List<Key> keys;
	/**
	 * All five key buttons, so resetBg can make each one unclickable before refreshKey enables a
	 * single button.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	/**
	 * Key type to upper-case hex IR string, filled by initKey and read by uploadKeys; one entry
	 * per key type.
	 */
	private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();
	private SVProgressHUD mSVProgressHUD;
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Rejects the candidate by storing the first infrared of its first key as a wrong mark.
		// With 3 candidates at index 1 it advances to index 2; at index 2 the test 2 < 2 fails, so
		// the list is cleared and a new round runs with the wrong marks.
		case R.id.cancel_btn:
			dialog.dismiss();
			MatchPage.IRMark failedMarked = new MatchPage.IRMark();
			failedMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			failedMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			failedmarks.add(failedMarked);
			if (currentMatchIndex < matchRemotes.size() - 1) {
				currentMatchIndex++;
				currentRemote = matchRemotes.get(currentMatchIndex);
				mTitleTv.setText("匹配" + brand + " 风扇(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");
				refreshKey();
			} else {
				matchRemotes.clear();
				currentMatchIndex = 0;
				match();
			}
			break;
			case R.id.back_layout:
				finish();
			break;
			// Time, shake, wind and speed all go through sendCmd, which sends the candidate's
			// first key regardless of which button was pressed.
			case R.id.time_btn:
				sendCmd();
				vibrator.vibrate(50);
			break;
			case R.id.power_b:
				sendPowerCmd();
				vibrator.vibrate(50);
			break;
		// Accepts the candidate; selected_remote_id must be set here because onMatchDone only
		// downloads in the 6001 branch when it is non-null.
		case R.id.ensure_btn:
			dialog.dismiss();
			Log.i("wmy", "matchRemotes.size() = " + matchRemotes.size() + " currentMatchIndex = " + currentMatchIndex);
			selected_remote_id = currentRemote.getId();
			MatchPage.IRMark okMarked = new MatchPage.IRMark();
			okMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			okMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			marks.add(okMarked);
			// Wrong marks are dropped because they described the key just confirmed, not the next
			// key the matcher will ask about.
			failedmarks.clear();
			matchRemotes.clear();
			currentMatchIndex = 0;
			mSVProgressHUD.showWithStatus("正在加载");
			match();
			break;
		case R.id.shake_btn:
			sendCmd();
			vibrator.vibrate(50);
		break;
		case R.id.wind_btn:
			sendCmd();
			vibrator.vibrate(50);
		break;
		case R.id.speed_btn:
			sendCmd();
			vibrator.vibrate(50);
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
		return R.layout.activity_fan1;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		mTimeB = $(R.id.time_btn);
		mWindB = $(R.id.wind_btn);
		mShakeB = $(R.id.shake_btn);
		mSpeedB = $(R.id.speed_btn);
		buttons.add(mTimeB);
		buttons.add(mWindB);
		buttons.add(mShakeB);
		buttons.add(mSpeedB);
		buttons.add(mPowerB);
		vibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
		
		// Missing extras fall back to 999 for both type and brandId.
		type = getIntent().getIntExtra("type", 999);
		brand = getIntent().getStringExtra("brand");
		brandId = getIntent().getLongExtra("brandId", 999);
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		// Returning here skips creating the progress HUD and wiring the listeners, so nothing else
		// in the activity runs before finish takes effect.
		if (socket == null) {
			ToastShow.Show(getApplicationContext(),"请重新选择网关再添加！");
			finish();
			return;
		}
		mSVProgressHUD = new SVProgressHUD(this);
		// Must run after mStatusBar is bound above, since it resizes that view.
		boolVersion();
		mBackL.setOnClickListener(this);
		mTimeB.setOnClickListener(this);
		mWindB.setOnClickListener(this); 
		mShakeB.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mSpeedB.setOnClickListener(this);
		startMatching();
	}

	/**
	 * Resets round state and shows the spinner; onMatchDone dismisses it when the matcher answers.
	 */
	private void startMatching() {
		failedmarks.clear();
		matchRemotes.clear();
		currentMatchIndex = 0;
		mSVProgressHUD.showWithStatus("正在加载");
		match();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	/**
	 * Builds a fresh dialog for every send; it cannot be cancelled or dismissed by touch, so the
	 * user must choose one of the two buttons, which reach widgetClick through this listener.
	 */
	private void showConfirmDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_confirm_respond);
		TextView remind_tv = dialog.findViewById(R.id.remind_tv);
		remind_tv.setText("请观察风扇是否有正确响应");
		cancel_btn = dialog.findViewById(R.id.cancel_btn);
		ensure_btn = dialog.findViewById(R.id.ensure_btn);
		cancel_btn.setOnClickListener(this);
		ensure_btn.setOnClickListener(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Uses a new client each round; the answer arrives in onMatchDone because this activity is
	 * passed as the callback.
	 */
	protected void match() {
		IRemoteClient client = new RemoteClient(getApplicationContext());
		Log.i("wmy", "type = " + type + " brandId = " +brandId);
		matchPage.setAppliance_type(type);
		matchPage.setBrand_id(brandId);
		matchPage.setOkMarks(marks);
		matchPage.setWrongMarks(failedmarks);
		matchPage.setFailedKeys(failedKeys);
		client.exactMatchReomtes(matchPage, true, this);
	}

	@Override
	public void onMatchDone(int errcode, List<Remote> remotes) {
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}
		if (errcode == 0) {
			// The list was cleared before the request, so after addAll it holds only this round's
			// candidates and index 0 is the first of them.
			if (remotes != null && remotes.size() > 0) {
				matchRemotes.addAll(remotes);
				currentRemote = matchRemotes.get(0);
				refreshMatchView();
			} else {
				// No candidate answered the key the page asked for next, so that key is recorded
				// as failed and the round is retried without it.
				failedKeys.add(matchPage.getNext_key());
				failedmarks.clear();
				matchRemotes.clear();
				currentMatchIndex = 0;
				match();
			}
		} else if (errcode == 6001 && selected_remote_id != null) {
			downloadAndSaveMatched();
		} else {
			showToast("匹配失败");
			Intent intent = new Intent(this, ModelSelectionActivity1.class);
			intent.putExtra("type", 3);
			intent.putExtra("brand", brand);
			intent.putExtra("brandId", brandId);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Title shows position and count, for example "(1/4)" at index 0 of four candidates; keys are
	 * redrawn only at index 0, which is always the case right after a new result.
	 */
	private void refreshMatchView() {
		mTitleTv.setText("匹配" + brand + " 风扇(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");
		if (currentMatchIndex == 0) {
			refreshKey();
		}
	}

	/**
	 * The spinner shown here stays up through save and uploadKeys; each of their end paths
	 * dismisses it.
	 */
	private void downloadAndSaveMatched() {
		mSVProgressHUD.showWithStatus("正在保存");
		IRemoteClient client = new RemoteClient(getApplicationContext());
		client.download_reomte(selected_remote_id, new IRemoteClient.CallBackOnRemoteDownloaded() {
			@Override
			public void onRemoteDownloaded(int errcode, Remote downloadedRemote) {
				if (errcode != 0) {
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					showToast("下载遥控器失败,请重试");
					finish();
				} else {
					currentRemote = downloadedRemote;
					// Duplicate check uses the same label, brand and model string that save later
					// sends as deviceName.
					boolean exists = DeviceManager.getInstance()
							.checkName(aplliance + " " + brand + " " + currentRemote.getModel());
					if (exists) {
						ToastShow.Show(getApplicationContext(), "匹配成功，遥控器：" + aplliance + " " + brand + " " + currentRemote.getModel() + "已存在,无需添加");
						finish();
					} else {
						save();	
					}
				}
			}
		});
	}

	/**
	 * Picks the button to light from the first key's type: 800 power, 836 shake, 837 wind, 838
	 * speed. Any other type leaves the buttons as they were, and the time button is never
	 * highlighted here.
	 */
	private void refreshKey() {
		Log.i("wmy", "refreshKey 当前按键的type = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getType());
		Log.i("wmy", "refreshKey 当前按键的IR特征 = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getIr_mark());
		switch (matchRemotes.get(currentMatchIndex).getKeys().get(0).getType()) {
		case 800:
			resetBg();
			mPowerB.setClickable(true);
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			break;
		case 836:
			resetBg();
			mShakeB.setClickable(true);
			mShakeB.setBackgroundResource(R.drawable.selector_shake);
			break;
		case 837:
			resetBg();
			mWindB.setClickable(true);
			mWindB.setBackgroundResource(R.drawable.selector_wind_class);
			break;
		case 838:
			resetBg();
			mSpeedB.setClickable(true);
			mSpeedB.setBackgroundResource(R.drawable.selector_wind_speed);
			break;
		default:
			break;
		}
	}

	/**
	 * Disables all five buttons and restores default backgrounds so that only the button
	 * refreshKey then enables stays active.
	 */
	private void resetBg() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setClickable(false);
		}
		mPowerB.setBackgroundResource(R.drawable.kaiguan32x);
		mTimeB.setBackgroundResource(R.drawable.kuang2x);
		mWindB.setBackgroundResource(R.drawable.kuang2x);
		mSpeedB.setBackgroundResource(R.drawable.kuang2x);
		mShakeB.setBackgroundResource(R.drawable.kuang2x);
	}

	/**
	 * Converts the first infrared of the first key through IrDnaSdkHelper.getIrCode, hex and
	 * convertInfraredCmd. If the local link is up the command goes over the socket's MQTT path;
	 * otherwise it is relayed through SocketManager with the socket MAC and gateway id.
	 */
	private void sendCmd() {
		// Guards presses made before any candidate has arrived.
		if (matchRemotes.isEmpty()) {
			return;
		}
		byte[] data = IrDnaSdkHelper.getIrCode(matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getFreq(),
				matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getData());
		String hexCode = bytesToHexString(data).toUpperCase();
		String cmd = ConvertUtil.getInstance().convertInfraredCmd(hexCode);
		if (socket.isLocalSuccess()) {
			socket.sendMqttData(cmd);
		}else {
			SocketManager.getInstance().sendRemoteData(socket.getMac(),DeviceManager.getInstance().getmWlanId(),cmd);
		}
		showConfirmDialog();
	}

	/**
	 * Sends the key of type 800 instead of the first key; if no key has that type pos stays 0 and
	 * the first key is sent.
	 */
	private void sendPowerCmd() {
		if (matchRemotes.isEmpty()) {
			return;
		}
		int pos = 0;
		for (int i = 0; i < matchRemotes.get(currentMatchIndex).getKeys().size(); i++) {
			if (matchRemotes.get(currentMatchIndex).getKeys().get(i).getType() == 800) {
				pos = i;
				break;
			}
		}
		byte[] data = IrDnaSdkHelper.getIrCode(matchRemotes.get(currentMatchIndex).getKeys().get(pos).getInfrareds().get(0).getFreq(),
						matchRemotes.get(currentMatchIndex).getKeys().get(pos).getInfrareds().get(0).getData());
		String hexCode = bytesToHexString(data).toUpperCase();
		String cmd = ConvertUtil.getInstance().convertInfraredCmd(hexCode);
		if (socket.isLocalSuccess()) {
			socket.sendMqttData(cmd);
		}else {
			SocketManager.getInstance().sendRemoteData(socket.getMac(),DeviceManager.getInstance().getmWlanId(),cmd);
		}
		showConfirmDialog();
	}
	/**
	 * First of two POSTs: registers the remote as a device. deviceModel carries the remote id, and
	 * deviceWifiSSID carries it too unless it is empty, in which case a fixed label is sent.
	 */
	private void save() {
		if (currentRemote == null) {
			Log.i("wmy", "remote 为空");
			ToastShow.Show(getApplicationContext(), "添加失败，没有该遥控器");
			finish();
		} else {
			keys = currentRemote.getKeys();
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("classification", "4");
				obj.put("key", "10000");
				obj.put("deviceModel", currentRemote.getId());
				obj.put("deviceName", aplliance + " " + brand + " " + currentRemote.getModel());
				obj.put("deviceType", type + "");
				obj.put("deviceVersion", "3.1.0");
				obj.put("deviceWifiSSID", currentRemote.getId().equals("")? "未知" : currentRemote.getId());
				obj.put("deviceId", "0");
				obj.put("productId", "4");
				obj.put("mainDeviceId",DeviceManager.getInstance().getmWlanId());
				obj.put("hid",DeviceManager.getInstance().hid);
				obj.put("key","10000");
				obj.put("requestTime",System.currentTimeMillis()+"");
				// Token comes from shared preferences, defaulting to an empty string.
				obj.put("token",(String) SPUtils.get(getApplicationContext(),"token",""));
				Log.e("wmy", " upload remote");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.e("wmy", "upload remote result=" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						// A resultCode of "1" counts as success; the data field is then taken as
						// the new device id and passed to uploadKeys.
						if (jsonObject.getString("resultCode").equals("1")) {
							String deviceId = jsonObject.getString("data");
							uploadKeys(deviceId);
						} else {
							if (mSVProgressHUD.isShowing()) {
								mSVProgressHUD.dismiss();
							}
							String errorMsg = jsonObject.getString("errorMsg");
							ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(),"保存失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(),"保存失败");
				}

				@Override
				public void onCancelled(CancelledException cex) {

				}

				@Override
				public void onFinished() {

				}
			});
		}
	}

	/**
	 * Builds three parallel comma-joined lists in key order: IR hex, key type and local name. For
	 * keys of types 800 and 836, positionS becomes "800,836" after the trailing comma is removed.
	 * A key type with no entry in irDataMaps contributes the text null through string
	 * concatenation.
	 */
	private void uploadKeys(String deviceId) {
		initKey();
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";
		for (int i = 0; i < keys.size(); i++) {
			 buttonCmdS = buttonCmdS + irDataMaps.get(keys.get(i).getType()) + ",";
			 positionS = positionS + keys.get(i).getType() + ",";
			 nameS = nameS  + keys.get(i).getLocalName() + ",";
		}
		// Drops the trailing comma; with no keys each string stays empty and is sent as is.
		if (buttonCmdS.length() > 1) {
		     buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length()-1);
		}
		if (positionS.length() > 1) {
			positionS = positionS.substring(0, positionS.length()-1);
		}
		if (nameS.length() > 1) {
			nameS = nameS.substring(0, nameS.length()-1);
		}
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key","10000");
			obj.put("positionS",positionS);
			obj.put("deviceId",deviceId);
			obj.put("nameS",nameS);
			obj.put("requestTime",System.currentTimeMillis()+"");
			obj.put("token",(String) SPUtils.get(getApplicationContext(),"token",""));
			Log.e("wmy", " upload remote keys");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			// Only this success path closes the screen; a failure leaves the user here after a
			// toast.
			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "upload remote keys result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("resultCode").equals("1")) {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(),"保存成功");
						finish();
					} else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(),"保存失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(),"保存失败");
			}

			@Override
			public void onCancelled(CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Fetches each key's infrareds through InfraredFetcher and stores their hex form by key type;
	 * when a key has several infrareds, the last one with data overwrites the earlier entries.
	 */
	private void initKey() {
		keys = currentRemote.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			List<Infrared> infrareds = new InfraredFetcher(AddFanActivity1.this).fetchInfrareds(currentRemote, keys.get(i));
			if (infrareds != null) {
				for (Infrared ir : infrareds) {
					if (ir != null && ir.getData() != null) {
						byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
						String hexCode = bytesToHexString(data).toUpperCase();
						ConvertUtil.getInstance().convertInfraredCmd(hexCode);
						irDataMaps.put(keys.get(i).getType(), hexCode);
					}
				}
			}
		}
	}

	/**
	 * On API 19 and above the status bar becomes translucent, and the placeholder view is sized to
	 * the status bar height so the layout below is not covered; on older versions the placeholder
	 * is hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// 透明状态栏
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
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
	
	/**
	 * Encodes each byte as two lower-case hex digits, so bytes 0x0A and 0xFF give "0aff"; null or
	 * empty input returns null.
	 */
	public static String bytesToHexString(byte[] src) {
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			// Masking turns a signed byte such as -1 into 255, so toHexString yields "ff" rather
			// than a sign-extended value.
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			// Single-digit values such as 0xA give "a" and are padded to "0a" so every byte takes
			// exactly two characters.
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
}
