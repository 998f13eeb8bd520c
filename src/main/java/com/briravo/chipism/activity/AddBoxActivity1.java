/*
 * Matches an infrared remote for a set-top box of a chosen brand by having the user test one key
 * per candidate, then saves the matched remote to a server. initView reads type, brand and brandId
 * from the intent, requires a socket for the current gateway, and starts matching. exactMatch
 * sends a MatchPage carrying the marks the user confirmed or rejected, and onMatchDone receives
 * the candidates. Each candidate's first key decides which on-screen button is enabled; pressing
 * it sends the infrared, and a dialog answer records a good or bad mark and moves on or asks for a
 * new match. A 6001 result after a confirmation downloads the remote, checks its name for a
 * duplicate, then save and uploadKeys post it.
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
import com.tiqiaa.client.IRemoteClient.CallBackOnRemoteDownloaded;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.MatchPage;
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
 * Implements the match callback so every exactMatch result returns to onMatchDone, and serves as
 * the click listener for the remote buttons and the confirm dialog's buttons.
 */
public class AddBoxActivity1 extends BaseActivity implements IRemoteClient.CallbackOnMatchDone{

	protected String selected_remote_id;//用户确认可用的遥控器的ID
	private IRemoteClient client;
	private List<Remote> matchRemotes = new ArrayList<Remote>();
	private List<MatchPage.IRMark> failedmarks = new ArrayList<MatchPage.IRMark>();//用户标记为不能用的ir特征
	/**
	 * Key types taken from matchPage.getNext_key() when a match round returns no remotes; they are
	 * sent with every later request.
	 */
	private List<Integer> failedKeys = new ArrayList<Integer>();
	private List<MatchPage.IRMark> marks = new ArrayList<MatchPage.IRMark>();//用户标记为可用的按键特征列表
	private int currentMatchIndex = 0;//下标从0开始
	/**
	 * Candidate under test; after a 6001 result it is replaced by the downloaded remote, which
	 * save and initKey read.
	 */
	private Remote currentRemote;

	private IInfraredSeneder mSeneder;

	private LinearLayout mBackL;
	private Button mPowerB;
	private Button mSoundupB;
	private Button mReturnB;
	private Button mRightB;
	private Button mMenuB;
	private RelativeLayout fangxiang_layout;
	private TextView mTitleTv;
	private int type;
	private String brand;
	private long brandId;
	private List<Key> keys = new ArrayList<Key>();
	private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();//Key type, cmd
	/**
	 * Key type to the uppercase hex IR code; uploadKeys posts these values, while cmdMaps only
	 * decides which key types are included.
	 */
	private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();
	private List<Button> buttons = new ArrayList<Button>();
	private Vibrator vibrator;
	private Dialog dialog;
	private Button cancel_btn;
	private Button ensure_btn;
	/**
	 * One instance is reused for every request; exactMatch overwrites its filter fields each time,
	 * and onMatchDone reads its next key after an empty result.
	 */
	private MatchPage matchPage = new MatchPage();
	private MySocket socket;
	private boolean isFirstStep = true;
	private SVProgressHUD mSVProgressHUD;
	private TextView mStatusBar;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			// The box did not respond, so the tested feature is recorded as wrong. At candidate 2
			// of 3 (index 1) the index becomes 2 and the title shows (3/3); at 3 of 3 the list is
			// cleared and a new match is requested with the extra wrong mark.
			case R.id.cancel_btn:
				dialog.dismiss();
				MatchPage.IRMark nomark = new MatchPage.IRMark();
				// The first key's first infrared is the one the user tested, so its mark
				// identifies the rejected feature.
				nomark.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
				nomark.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
				failedmarks.add(nomark);
				if(currentMatchIndex < matchRemotes.size() -1 ){
					currentMatchIndex ++;
					currentRemote = matchRemotes.get(currentMatchIndex);
					mTitleTv.setText("匹配" + brand + " 盒子(" + (currentMatchIndex + 1) + "/" + matchRemotes.size()+")");
					refreshKey();
				}else{
					matchRemotes.clear();
					currentMatchIndex = 0;
					exactMatch();
				}
				break;
			case R.id.power_b:
				sendCmd(800);
				vibrator.vibrate(50);
				break;
			case R.id.menu_btn:
				vibrator.vibrate(50);
				sendCmd(822);
				break;
			case R.id.right_btn:
				vibrator.vibrate(50);
				sendCmd(821);
				break;
			case R.id.sound_up_btn:
				vibrator.vibrate(50);
				sendCmd(809);
				break;
			case R.id.return_btn:
				vibrator.vibrate(50);
				sendCmd(806);
				break;
			case R.id.back_layout:
				finish();
				break;
			// The box responded. The id is stored so a later 6001 result starts saving, the mark
			// is added to the confirmed list, and wrong marks are cleared so the next request
			// carries only confirmed marks and failedKeys.
			case R.id.ensure_btn:
				dialog.dismiss();
				Log.i("wmy", "matchRemotes.size() = " + matchRemotes.size() + " currentMatchIndex = " + currentMatchIndex);
				selected_remote_id = currentRemote.getId();
				MatchPage.IRMark mark = new MatchPage.IRMark();
				mark.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
				mark.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
				marks.add(mark);
				failedmarks.clear();
				matchRemotes.clear();
				currentMatchIndex = 0;
				mSVProgressHUD.showWithStatus("正在加载");
				exactMatch();
				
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

		return R.layout.activity_box1;
	}

	@Override
	public void initView(final View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar =$(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		// Must run after mStatusBar is looked up, since it resizes that view.
		boolVersion();
		mPowerB = $(R.id.power_b);
		mSoundupB = $(R.id.sound_up_btn);
		mReturnB = $(R.id.return_btn);
		mRightB = $(R.id.right_btn);
		mMenuB = $(R.id.menu_btn);
		fangxiang_layout = $(R.id.fangxiang_layout);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		type = getIntent().getIntExtra("type", 999);
		brand = getIntent().getStringExtra("brand");
		brandId = getIntent().getLongExtra("brandId", 999);
		// The socket is looked up by the current gateway id; without one the activity closes
		// before any listener or SDK client is created, and the return stops the rest of setup
		// because finish does not.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
			return;
		}
		// resetBg walks this list to make all five remote buttons unclickable.
		buttons.add(mPowerB);
		buttons.add(mSoundupB);
		buttons.add(mReturnB);
		buttons.add(mRightB);
		buttons.add(mMenuB);

		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mSoundupB.setOnClickListener(this);
		mReturnB.setOnClickListener(this);
		mRightB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		// This client is kept for the download in onMatchDone; exactMatch builds its own client
		// per request.
		client = new RemoteClient(getApplicationContext());
		mSeneder = new InfraredSeneder(getApplicationContext());
		mSVProgressHUD = new SVProgressHUD(this);
		// Needs mSVProgressHUD, which is created on the line above.
		startMatching();
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	private void startMatching() {
		matchRemotes.clear();
		currentMatchIndex = 0;

        mSVProgressHUD.showWithStatus("正在加载");
        exactMatch();
		
	}

	/**
	 * The title shows a 1-based position, e.g. index 0 of 4 candidates gives "(1/4)". Buttons are
	 * refreshed only at index 0, which holds when results arrive because every path that requests
	 * a match resets the index first.
	 */
	private void refreshMatchView() {
		mTitleTv.setText("匹配" + brand + " 盒子(" + (currentMatchIndex + 1) + "/" + matchRemotes.size()+")");
		if(currentMatchIndex == 0){
			refreshKey();
		}
	}
	
	/**
	 * Copies type, brand and both mark lists plus failedKeys into the shared page and passes this
	 * activity as the result callback.
	 */
	private void exactMatch(){
		IRemoteClient client = new RemoteClient(getApplicationContext());
		matchPage.setAppliance_type(type);
		matchPage.setBrand_id(brandId);
		matchPage.setOkMarks(marks);
		matchPage.setWrongMarks(failedmarks);
		matchPage.setFailedKeys(failedKeys);
		client.exactMatchReomtes(matchPage, true, this);
	}

	/**
	 * Looks up the candidate key with the given type and sends it. The loop does not break, so the
	 * last key of that type wins. A candidate lacking that type is treated as a rejection: a wrong
	 * mark holding only the key type is added, then it moves to the next candidate or requests a
	 * new match.
	 */
	private void sendCmd(int id) {
		Key key = null;
		// Clicks before the first candidate arrives are ignored.
		if (currentRemote == null)
			return;
		for (int i = 0; i < currentRemote.getKeys().size(); i++) {
			Log.e("wmy", currentRemote.getKeys().get(i).getType() + " 获取了 " + currentRemote.getKeys().get(i).getLocalName() + "按键");
			if (currentRemote.getKeys().get(i).getType() == id) {
				key = currentRemote.getKeys().get(i);
				Log.e("wmy", "获取了" + key.getLocalName() + "按键");
			}
		}
		if (key != null) {
			mSeneder.send(currentRemote, key);
			vibrator.vibrate(50);
			// The user's answer in this dialog continues the flow in widgetClick.
			showConfirmDialog();
		}else{
			MatchPage.IRMark nomark = new MatchPage.IRMark();
			nomark.setKey_type(id);
			failedmarks.add(nomark);
			if(currentMatchIndex < matchRemotes.size() -1 ){
				currentMatchIndex ++;
				currentRemote = matchRemotes.get(currentMatchIndex);
				mTitleTv.setText("匹配" + brand + " 盒子(" + (currentMatchIndex + 1) + "/" + matchRemotes.size()+")");
				refreshKey();
			}else{
				matchRemotes.clear();
				currentMatchIndex = 0;
				mSVProgressHUD.showWithStatus("正在加载");
				exactMatch();
			}
		}
	}

	/**
	 * A new dialog is built each time and stored in the field, so widgetClick dismisses the latest
	 * one; it cannot be cancelled, forcing a yes or no answer.
	 */
	private void showConfirmDialog() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_confirm_respond);
		TextView mContentTv = dialog.findViewById(R.id.remind_tv);
		mContentTv.setText("请观察盒子是否有正确响应");
		cancel_btn = dialog.findViewById(R.id.cancel_btn);
		ensure_btn = dialog.findViewById(R.id.ensure_btn);
		cancel_btn.setOnClickListener(this);
		ensure_btn.setOnClickListener(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	/**
	 * Posts the device record for the matched remote. On a resultCode of "1" the returned data is
	 * the new device id, passed on to uploadKeys; any other code, a network error or an unparsable
	 * reply dismisses the progress view and shows a failure toast.
	 */
	private void save() {
		String url = "https://203.0.113.1:8080/user/add/device.do";
		RequestParams params = new RequestParams(url);
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try{
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel",currentRemote.getId());
			// Same name format that checkName tests in onMatchDone, so a saved remote is later
			// reported as existing.
			obj.put("deviceName","盒子 " + brand + " " + currentRemote.getModel());
			obj.put("deviceType", "26");
			obj.put("deviceVersion", "3.1.0");
			// An empty remote id is replaced by a fixed placeholder text.
			obj.put("deviceWifiSSID", currentRemote.getId().equals("")?"未知":currentRemote.getId());
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key", "10000");
			obj.put("requestTime", ""+System.currentTimeMillis());
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			// the token is kept out of the log
			JSONObject logged = new JSONObject(obj.toString());
			logged.remove("token");
            Log.d("test", " upload obj = "+logged.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		// If building the JSON threw, the body still holds the fields put before the failure.
		params.setBodyContent(obj.toString());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			
			}
		
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if(mSVProgressHUD.isShowing()){
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}
		
			@Override
			public void onFinished() {
				
			}
		
			@Override
			public void onSuccess(String result) {
				Log.e("test", "upload="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getString throws on a missing field, which lands in the catch below and
					// shows a failure.
					if (jsonObject.getString("resultCode").equals("1")) {
						String deviceId = jsonObject.getString("data");
						uploadKeys(deviceId);
					}else {
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}
		});
	}
	
	/**
	 * Builds three comma-joined lists in the same key order, e.g. keys 800 and 809 give positionS
	 * "800,809", with their hex codes and local names at matching positions in buttonCmdS and
	 * nameS.
	 */
	private void uploadKeys(String deviceId){
		// Must run first: it fills cmdMaps and irDataMaps from currentRemote.
		initKey();
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";
		for (int i = 0; i < keys.size(); i++) {
			// Keys without a converted command are left out of all three lists, keeping them
			// aligned.
			if(cmdMaps.get(keys.get(i).getType()) != null){
				buttonCmdS += irDataMaps.get(keys.get(i).getType()) + ",";
				positionS += keys.get(i).getType() + ",";
				nameS += keys.get(i).getLocalName() + ",";
			}
		}
		// Drops the trailing comma; if no key qualified the strings stay empty.
		if (buttonCmdS.length() > 1) {
			buttonCmdS = buttonCmdS.substring(0,buttonCmdS.length()-1);
		}
		if (positionS.length() > 1) {
			positionS = positionS.substring(0,positionS.length()-1);
		}
		if (nameS.length() > 1) {
			nameS = nameS.substring(0,nameS.length()-1);
		}
		String url = "https://203.0.113.1:8080/user/update/device/button.do";
		RequestParams params = new RequestParams(url);
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try{
			obj.put("buttonCmdS",buttonCmdS);
			obj.put("key","10000");
			obj.put("positionS", positionS);
			obj.put("nameS", nameS);
			obj.put("deviceId", deviceId);
			obj.put("requestTime", "" + System.currentTimeMillis());
			obj.put("token", (String)SPUtils.get(getApplicationContext(), "token", ""));
			// the token is kept out of the log
			JSONObject logged = new JSONObject(obj.toString());
			logged.remove("token");
			Log.d("test", " upload obj = "+logged.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}

		params.setBodyContent(obj.toString());

		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {
			
			}
		
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if(mSVProgressHUD.isShowing()){
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}
		
			@Override
			public void onFinished() {
				
			}
		
			@Override
			public void onSuccess(String result) {
				Log.e("test", "upload="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Only this branch finishes the activity after a save; failures keep it open.
					if (jsonObject.getString("resultCode").equals("1")) {
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "保存成功");
						finish();
					}else {
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}
		});
	}
	
	/**
	 * For each key of the current remote, fetches its infrareds, turns frequency and data into IR
	 * bytes, then into uppercase hex and a converted command, both stored by key type. When a key
	 * has several infrareds the last valid one overwrites earlier entries; keys with no data get
	 * no entry.
	 */
	private void initKey(){
		keys = currentRemote.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			
			InfraredFetcher fetcher = new InfraredFetcher(this);
			List<Infrared> infrareds = fetcher.fetchInfrareds(currentRemote, keys.get(i));
			if (infrareds != null) {
				for (Infrared ir : infrareds) {
					if(ir != null && ir.getData() != null){
						byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
						String str = Util.bytesToHexString(data).toUpperCase();
						String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
						Log.e("wmy", "盒子 " + keys.get(i).getType() + " " + keys.get(i).getLocalName());
						cmdMaps.put(keys.get(i).getType(), cmd);
						irDataMaps.put(keys.get(i).getType(), str);
					}
				}
			}
		}
	}

	/**
	 * Only the first key of the current candidate is tested. resetBg disables and dims all five
	 * buttons, then the button for that key type is enabled and highlighted; a type outside the
	 * five leaves the buttons as they were.
	 */
	private void refreshKey(){
		Log.i("wmy", "refreshKey 当前按键的type = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getType());
		Log.i("wmy", "refreshKey 当前按键的IR特征 = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getIr_mark());
		switch (matchRemotes.get(currentMatchIndex).getKeys().get(0).getType()) {
			case 800:
				resetBg();
				mPowerB.setClickable(true);
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				break;
			case 806:
				resetBg();
				mReturnB.setClickable(true);
				mReturnB.setBackgroundResource(R.drawable.selector_return);
				break;
			case 809:
				resetBg();
				mSoundupB.setClickable(true);
				mSoundupB.setBackgroundResource(R.drawable.selector_sound_up);
				break;
			case 821:
				resetBg();
				mRightB.setClickable(true);
				mRightB.setBackgroundResource(R.drawable.selector_transparent);
				// The right button itself is transparent, so the direction pad background carries
				// the highlight.
				fangxiang_layout.setBackgroundResource(R.drawable.daanniu3x);
				break;
			case 822:
				resetBg();
				mMenuB.setClickable(true);
				mMenuB.setBackgroundResource(R.drawable.selector_menu);
				break;

			default:
				break;
		}
	}

	/**
	 * Restores the idle background of each button and the direction pad.
	 */
	private void resetBg() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setClickable(false);
		}
		mPowerB.setBackgroundResource(R.drawable.kaiguan32x);
		mSoundupB.setBackgroundResource(R.drawable.kuang2x);
		mReturnB.setBackgroundResource(R.drawable.kuang2x);
		fangxiang_layout.setBackgroundResource(R.drawable.daanniu2x);
		mMenuB.setBackgroundResource(R.drawable.kuang2x);
	}
	
	
	@Override
	public void onMatchDone(int errcode, List<Remote> remotes) {
		// Dismissed first, whichever of the three outcomes follows.
		if(mSVProgressHUD.isShowing()){
			mSVProgressHUD.dismiss();
		}
		if(errcode == 0){
			if(remotes != null && remotes.size() > 0){
				// The list is cleared before every request, so these are only the new candidates;
				// the loop below only logs each first mark.
				matchRemotes.addAll(remotes);
				for (int i = 0; i <matchRemotes.size(); i++) {
					if(matchRemotes.get(i) != null && matchRemotes.get(i).getKeys() != null && matchRemotes.get(i).getKeys().size() >0){
						Key key = matchRemotes.get(i).getKeys().get(0);
						if(key != null && key.getInfrareds() != null && key.getInfrareds().size() >0){
							Infrared ir = key.getInfrareds().get(0);
							if(ir != null){
								Log.i("wmy", "码值为 = " + ir.getIr_mark() + " " + ir.getKey_type());
							}
						}
					}
				}
				currentRemote = matchRemotes.get(0);
				refreshMatchView();
			}else{
				// No candidates: the page's next key is recorded as failed, wrong marks are
				// dropped, and matching is retried.
				failedKeys.add(matchPage.getNext_key());
				failedmarks.clear();
				matchRemotes.clear();
				currentMatchIndex = 0;
				exactMatch();
			}
		}else if(errcode == 6001 && selected_remote_id != null){
			mSVProgressHUD.showWithStatus("正在保存");
			client.download_reomte(currentRemote.getId(), new CallBackOnRemoteDownloaded() {
				@Override
				public void onRemoteDownloaded(int errcode, Remote remote) {
					if (errcode != 0) {
						showToast("下载遥控器失败,请重试");
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						finish();
					}else{
						currentRemote = remote;
						// A remote with the same box name already present is not saved again.
						boolean exists = DeviceManager.getInstance().checkName("盒子 "+ brand + " " + remote.getModel());
						if (exists) {
							ToastShow.Show(getApplicationContext(),"匹配成功，遥控器："+"盒子 " + brand + " " + remote.getModel()+"已存在，无需添加");
							finish();
						}else{
							save();
						}
					}
				}
			});
		}else{
			// Any other code, or 6001 without a confirmed remote, falls back to manual model
			// selection for this brand.
			showToast("匹配失败");
			isFirstStep = false;
			Intent intent = new Intent(this, ModelSelectionActivity1.class);
			intent.putExtra("type", 11);
			intent.putExtra("brand", brand);
			intent.putExtra("brandId", brandId);
			startActivity(intent);
			finish();
		}
	}

	
	/**
	 * On KitKat and later the status bar is made translucent and the placeholder view is sized to
	 * its height so content starts below it; on older releases the placeholder is hidden.
	 */
	public void boolVersion() {
		//判断版本
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);
		} else{
			mStatusBar.setVisibility(View.GONE);
		}

	}

}
