/*
 * Walks the user through matching an infrared TV remote for a chosen brand, then registers the
 * matched remote and its key codes with a server. initView reads the appliance type, brand and
 * brand id from the launching intent, requires a socket for the current gateway, and starts a
 * match round. Each round sends a MatchPage to the remote client, and onMatchDone receives
 * candidate remotes. refreshKey enables only the button for the candidate's first key, and
 * pressing it sends that infrared code and asks whether the TV responded. Each answer is recorded
 * as an ok or wrong mark. These marks, together with failedKeys, accumulate across rounds and go
 * into every later request. When the client returns 6001 after a remote was confirmed, the remote
 * is downloaded, saved as a device, and its button codes uploaded.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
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
import com.briravo.chipism.listener.IInfraredSeneder;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.MatchPage;
import com.tiqiaa.remote.entity.MatchPage.IRMark;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the match callback itself, so match() can pass this and results arrive in
 * onMatchDone.
 */
public class AddTvActivity1 extends BaseActivity implements IRemoteClient.CallbackOnMatchDone {

	private TextView mStatusBar;
	private LinearLayout mBackL;
	private TextView mTitleTv;
	/**
	 * type, brand and brandId come from the launching intent; the numeric ones default to 999 when
	 * the extra is absent.
	 */
	private int type;
	private String brand;
	private long brandId;
	private IRemoteClient client;
	/**
	 * Index into matchRemotes of the candidate under test; every path that calls match() resets it
	 * to 0 first, so onMatchDone can read the first new candidate.
	 */
	private int currentMatchIndex = 0;
	private List<Remote> matchRemotes = new ArrayList<Remote>();
	private Remote currentRemote;
	private Button mPowerB;
	private Button mSoundB;
	private Vibrator vibrator;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Reused for every request; match() refreshes all of its mark and key lists before each send.
	 */
	private MatchPage matchPage = new MatchPage();
	/**
	 * Marks the user confirmed; they are never cleared, so each round narrows the search further.
	 */
	private List<IRMark> marks = new ArrayList<MatchPage.IRMark>();
	/**
	 * Key types for which a round returned no remotes; each is appended in onMatchDone.
	 */
	private List<Integer> failedKeys = new ArrayList<Integer>();
	private Button mSoundupB;
	private Button mNumB;
	private Button mMenuB;
	/**
	 * Every remote-key button, so resetBg can disable all of them in one pass.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	/**
	 * Both maps are keyed by key type and filled by initKey: irDataMaps holds the upper-case hex
	 * code, and cmdMaps the converted command.
	 */
	private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();
	private List<Key> keys = new ArrayList<Key>();
	private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();
	private MySocket socket;
	private IInfraredSeneder mSeneder;
	private Button mTvUpB;
	/**
	 * Set only when a candidate is confirmed; the 6001 branch of onMatchDone needs it non-null to
	 * download and save.
	 */
	protected String selected_remote_id;
	/**
	 * Wrong marks for the current round; cleared when a candidate is confirmed or when a round
	 * returns no remotes.
	 */
	private List<IRMark> failedmarks = new ArrayList<MatchPage.IRMark>();
	private Dialog dialog;
	private Button cancel_btn;
	private Button ensure_btn;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// A rejected candidate records the mark of its first key's first infrared as wrong, then
		// moves on. With 3 candidates at index 1, the index becomes 2 and the title shows (3/3).
		// At index 2, the list is emptied and match() asks again with the wrong marks.
		case R.id.cancel_btn:
			dialog.dismiss();
			IRMark failedMarked = new IRMark();
			failedMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			failedMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			failedmarks.add(failedMarked);
			if (currentMatchIndex < matchRemotes.size() - 1) {
				currentMatchIndex++;
				currentRemote = matchRemotes.get(currentMatchIndex);
				mTitleTv.setText("匹配" + brand + " 电视(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");
				refreshKey();
			} else {
				matchRemotes.clear();
				currentMatchIndex = 0;
				match();
			}
			break;
		// Confirming records the candidate's mark as ok and drops this round's wrong marks. It
		// then empties the candidate list and requests the next round behind a loading indicator.
		case R.id.ensure_btn:
			dialog.dismiss();
			Log.i("AddTv", "matchRemotes.size() = " + matchRemotes.size() + " currentMatchIndex = " + currentMatchIndex);
			selected_remote_id = currentRemote.getId();
			IRMark okMarked = new IRMark();
			okMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			okMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			marks.add(okMarked);
			failedmarks.clear();
			matchRemotes.clear();
			currentMatchIndex = 0;
			mSVProgressHUD.showWithStatus("正在加载");
			match();
			break;
		case R.id.back_layout:
			finish();
			break;
		// Each button sends the key type it is wired to. sendCmd also vibrates when it finds a
		// key, so a hit vibrates twice.
		case R.id.power_b:
			sendCmd(800);
			vibrator.vibrate(50);
			break;
		case R.id.menu_btn:
			sendCmd(822);
			vibrator.vibrate(50);
			break;
		case R.id.tv_up_btn:
			vibrator.vibrate(50);
			sendCmd(807);
			break;
		case R.id.sound_btn:
			sendCmd(804);
			vibrator.vibrate(50);
			break;
		case R.id.sound_up_btn:
			sendCmd(809);
			vibrator.vibrate(50);
			break;
		case R.id.num_btn:
			// Sends 805 when the candidate's first key has that type, and 1 otherwise. These are
			// the two types for which refreshKey enables this button.
			sendCmd(currentRemote != null && currentRemote.getKeys().get(0).getType() == 805 ? 805 : 1);
			vibrator.vibrate(50);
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
		return R.layout.activity_tv1;
	}

	@Override
	public void initView(final View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		mSoundupB = $(R.id.sound_up_btn);
		mSoundB = $(R.id.sound_btn);
		mSoundupB = $(R.id.sound_up_btn);
		mNumB = $(R.id.num_btn);
		mMenuB = $(R.id.menu_btn);
		mTvUpB = $(R.id.tv_up_btn);
		buttons.add(mPowerB);
		buttons.add(mSoundupB);
		buttons.add(mSoundB);
		buttons.add(mNumB);
		buttons.add(mMenuB);
		buttons.add(mTvUpB);
		// Must run after mStatusBar is looked up, because it resizes that view.
		boolVersion();
		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mSoundB.setOnClickListener(this);
		mSoundupB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		mNumB.setOnClickListener(this);
		mTvUpB.setOnClickListener(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		type = getIntent().getIntExtra("type", 999);
		brand = getIntent().getStringExtra("brand");
		brandId = getIntent().getLongExtra("brandId", 999);

		// The socket for the current gateway id is a precondition. Without it the activity
		// finishes before the client, sender and progress indicator are created.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
			return;
		}
		client = new RemoteClient(getApplicationContext());
		mSeneder = new InfraredSeneder(getApplicationContext());
		mSVProgressHUD = new SVProgressHUD(this);
		// Runs only after client and mSVProgressHUD exist, since match() and the loading indicator
		// use them.
		startMatching();

	}

	/**
	 * Starts from an empty candidate list at index 0. The loading indicator shown here is
	 * dismissed in onMatchDone.
	 */
	private void startMatching() {
		matchRemotes.clear();
		currentMatchIndex = 0;
		mSVProgressHUD.showWithStatus("正在加载");
		match();
	}

	/**
	 * Copies the current type, brand and all accumulated mark lists into the page before each
	 * request, so every call reflects the latest answers.
	 */
	protected void match() {
		Log.i("AddTv", "type = " + type + " brandId = " + brandId);
		matchPage.setAppliance_type(type);
		matchPage.setBrand_id(brandId);
		matchPage.setOkMarks(marks);
		matchPage.setWrongMarks(failedmarks);
		matchPage.setFailedKeys(failedKeys);
		client.exactMatchReomtes(matchPage, true, this);
	}

	/**
	 * Scans all keys and keeps the last one whose type equals id. When none matches, nothing is
	 * sent, but the confirmation dialog still opens. With no current remote it returns before
	 * showing the dialog.
	 */
	private void sendCmd(int id) {
		Key key = null;
		if (currentRemote == null)
			return;
		for (int i = 0; i < currentRemote.getKeys().size(); i++) {
			if (currentRemote.getKeys().get(i).getType() == id) {
				key = currentRemote.getKeys().get(i);
			}
		}
		if (key != null) {
			mSeneder.send(currentRemote, key);
			vibrator.vibrate(50);
		}
		showConfirmDialog();
	}

	/**
	 * Registers the matched remote as a device. When resultCode is "1", it chains to uploadKeys
	 * with the returned data as the device id. Any other code, an unparsable reply or a network
	 * error dismisses the indicator and shows a failure toast.
	 */
	private void save() {
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", currentRemote.getId());
			obj.put("deviceName", "电视 " + brand + " " + currentRemote.getModel());
			obj.put("deviceType", type + "");
			obj.put("deviceVersion", "3.1.0");
			obj.put("deviceWifiSSID", (currentRemote.getId().equals("") ? "未知" : currentRemote.getId()));
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());

			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key", "10000");

			// The timestamp is sent as a string of epoch milliseconds. The token comes from shared
			// preferences, defaulting to an empty string.
			obj.put("requestTime", "" + System.currentTimeMillis());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			Log.e("AddTv", " upload tv remote = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("AddTv", "upload tv remote result =" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("resultCode").equals("1")) {
						String deviceId = jsonObject.getString("data");
						uploadKeys(deviceId);
					} else {
						// The indicator may already be gone, because onMatchDone dismisses it
						// before the download starts, so each dismiss is guarded.
						if (mSVProgressHUD.isShowing())
							mSVProgressHUD.dismiss();
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					if (mSVProgressHUD.isShowing())
						mSVProgressHUD.dismiss();
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
				ToastShow.Show(getApplicationContext(), "保存失败");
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
	 * Builds three parallel comma-separated lists. For example, converted keys of types 800 and
	 * 804 give positionS "800,804", with their hex codes and local names in the same order in the
	 * other two.
	 */
	private void uploadKeys(String deviceId) {
		initKey();
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";

		for (int i = 0; i < keys.size(); i++) {
			// Only key types that initKey managed to convert are included. Keys with no fetchable
			// infrared are skipped from all three lists alike, keeping them aligned.
			if (cmdMaps.get(keys.get(i).getType()) != null) {
				buttonCmdS += irDataMaps.get(keys.get(i).getType()) + ",";
				positionS += keys.get(i).getType() + ",";
				nameS += keys.get(i).getLocalName() + ",";
			}
		}
		// The trailing comma is trimmed only when something was appended; an empty list stays an
		// empty string.
		if (buttonCmdS.length() > 1)
			buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length() - 1);
		if (positionS.length() > 1)
			positionS = positionS.substring(0, positionS.length() - 1);
		if (nameS.length() > 1)
			nameS = nameS.substring(0, nameS.length() - 1);

		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key", "10000");
			obj.put("positionS", positionS);
			obj.put("nameS", nameS);
			obj.put("deviceId", deviceId);
			obj.put("requestTime", "" + System.currentTimeMillis());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			Log.e("AddTv", " upload tv key obj = " + Util.logSafe(obj));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.setBodyContent(obj.toString());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("AddTv", "upload tv key result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only a successful key upload closes the activity. A failure leaves the user
					// on this screen.
					if (jsonObject.getString("resultCode").equals("1")) {
						if (mSVProgressHUD.isShowing())
							mSVProgressHUD.dismiss();
						ToastShow.Show(getApplicationContext(), "保存成功");
						finish();

					} else {
						if (mSVProgressHUD.isShowing())
							mSVProgressHUD.dismiss();
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					if (mSVProgressHUD.isShowing())
						mSVProgressHUD.dismiss();
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if (mSVProgressHUD.isShowing())
					mSVProgressHUD.dismiss();
				ToastShow.Show(getApplicationContext(), "保存失败");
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
	 * Replaces keys with the current remote's keys. For each key, it turns every fetched
	 * infrared's frequency and data into bytes, then an upper-case hex string, then a command. If
	 * a key has several infrareds, the last one overwrites the earlier entries in both maps.
	 */
	private void initKey() {
		keys = currentRemote.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(currentRemote, keys.get(i));
			if (infrareds != null)
				for (Infrared ir : infrareds) {
					if (ir == null || ir.getData() == null)
						continue;
					byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
					String str = Util.bytesToHexString(data).toUpperCase();
					String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
					Log.e("AddTv", "电视 " + keys.get(i).getType() + " " + keys.get(i).getLocalName());
					cmdMaps.put(keys.get(i).getType(), cmd);
					irDataMaps.put(keys.get(i).getType(), str);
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
	 * On API 19 and later, the status bar becomes translucent, and mStatusBar is sized to the
	 * status bar's height as a spacer. Otherwise the spacer is hidden. The cast requires
	 * mStatusBar's parent to be a RelativeLayout.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else
			mStatusBar.setVisibility(View.GONE);

	}

	/**
	 * Always dismisses the indicator first. Error code 0 with remotes appends them and shows the
	 * candidate at currentMatchIndex. Error code 0 with an empty or null list marks the page's
	 * next key as failed and restarts the round.
	 */
	@Override
	public void onMatchDone(int errcode, List<Remote> remotes) {
		if (mSVProgressHUD.isShowing())
			mSVProgressHUD.dismiss();
		if (errcode == 0) {
			if (remotes != null && remotes.size() > 0) {
				matchRemotes.addAll(remotes);
				currentRemote = matchRemotes.get(currentMatchIndex);
				refreshMatchView();
			} else {
				failedKeys.add(matchPage.getNext_key());
				failedmarks.clear();
				matchRemotes.clear();
				currentMatchIndex = 0;
				match();
			}
		} else {
			// The 6001 path is taken only once a remote has been confirmed. Every other error code
			// sends the user back to model selection.
			if (errcode == 6001 && selected_remote_id != null) {
				downloadAndSaveMatched();
			} else {
				showToast("匹配失败");
				Intent i = new Intent(AddTvActivity1.this, ModelSelectionActivity1.class);
				// The type extra is fixed at 1 here rather than this activity's type field.
				i.putExtra("type", 1);
				i.putExtra("brand", brand);
				i.putExtra("brandId", brandId);
				startActivity(i);
				finish();
			}

		}
	}

	/**
	 * Uses its own RemoteClient. On success, currentRemote is replaced by the downloaded remote,
	 * so save and initKey work from it. The duplicate check uses the same "电视 brand model" string
	 * that save sends as deviceName.
	 */
	private void downloadAndSaveMatched() {
		IRemoteClient client = new RemoteClient(getApplicationContext());
		client.download_reomte(selected_remote_id, new IRemoteClient.CallBackOnRemoteDownloaded() {

			@Override
			public void onRemoteDownloaded(int errcode, Remote remote) {
				if (errcode != 0) {
					showToast("下载遥控器失败,请重试");
					finish();
				} else {
					currentRemote = remote;
					boolean exists = DeviceManager.getInstance().checkName("电视 " + brand + " " + remote.getModel());
					if (exists) {
						ToastShow.Show(getApplicationContext(), "匹配成功，遥控器：电视 " + brand + " " + remote.getModel() + "已存在，无需添加");
						finish();
					} else {
						save();
					}
				}
			}
		});
	}

	/**
	 * Title format is (index+1/total). Keys are refreshed here only for index 0, because the
	 * cancel branch refreshes them itself when advancing.
	 */
	private void refreshMatchView() {
		mTitleTv.setText("匹配" + brand + " 电视(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");
		if (currentMatchIndex == 0) {
			refreshKey();
		}
	}

	/**
	 * Enables only the button for the candidate's first key type, and types 1 and 805 both map to
	 * mNumB. An unlisted type skips resetBg, leaving the buttons as they were.
	 */
	private void refreshKey() {
		Log.i("AddTv", "refreshKey 当前按键的type = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getType());
		Log.i("AddTv", "refreshKey 当前按键的IR特征 = "
				+ matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getIr_mark());
		switch (matchRemotes.get(currentMatchIndex).getKeys().get(0).getType()) {
		case 1:
			resetBg();
			mNumB.setClickable(true);
			mNumB.setBackgroundResource(R.drawable.selector_num);
			break;
		case 800:
			resetBg();
			mPowerB.setClickable(true);
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			break;
		case 805:
			resetBg();
			mNumB.setClickable(true);
			mNumB.setBackgroundResource(R.drawable.selector_num);
			break;
		case 804:
			resetBg();
			mSoundB.setClickable(true);
			mSoundB.setBackgroundResource(R.drawable.selector_shengyin1);
			break;
		case 807:
			resetBg();
			mTvUpB.setClickable(true);
			mTvUpB.setBackgroundResource(R.drawable.selector_tv_up);
			break;
		case 822:
			resetBg();
			mMenuB.setClickable(true);
			mMenuB.setBackgroundResource(R.drawable.selector_menu);
			break;
		case 809:
			resetBg();
			mSoundupB.setClickable(true);
			mSoundupB.setBackgroundResource(R.drawable.selector_sound_up);
			break;
		default:
			break;
		}
	}

	/**
	 * Disables all six buttons and restores their idle backgrounds; the power button uses its own
	 * drawable.
	 */
	private void resetBg() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setClickable(false);
		}
		mPowerB.setBackgroundResource(R.drawable.kaiguan32x);
		mSoundupB.setBackgroundResource(R.drawable.kuang2x);
		mSoundB.setBackgroundResource(R.drawable.kuang2x);
		mNumB.setBackgroundResource(R.drawable.kuang2x);
		mMenuB.setBackgroundResource(R.drawable.kuang2x);
		mTvUpB.setBackgroundResource(R.drawable.kuang2x);
	}

	/**
	 * Builds a new dialog on each key press. It cannot be cancelled or dismissed by touching
	 * outside, so the user must answer. Both of its buttons route back to widgetClick.
	 */
	private void showConfirmDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_confirm_respond);
		TextView remindTv = dialog.findViewById(R.id.remind_tv);
		remindTv.setText("请观察电视是否有正确响应");
		cancel_btn = dialog.findViewById(R.id.cancel_btn);
		ensure_btn = dialog.findViewById(R.id.ensure_btn);
		cancel_btn.setOnClickListener(this);
		ensure_btn.setOnClickListener(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

}
