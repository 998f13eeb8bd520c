/*
 * Walks the user through matching an infrared remote for a DVD player of a chosen brand, then
 * stores the matched remote on a server. initView reads the appliance type, brand and brandId,
 * checks for a gateway socket and starts a match round, and exactMatch sends the shared MatchPage
 * to RemoteClient. onMatchDone fills matchRemotes and enables the button for the first candidate's
 * first key. Pressing that button transmits through mSeneder and opens a confirm dialog, where
 * cancel records a wrong mark and ensure records an ok mark, each leading to the next candidate or
 * a new round. When a later round ends with errcode 6001 after a confirmation, the remote is
 * downloaded, then save posts the device and uploadKeys posts its key codes.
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the match callback so that each exactMatchReomtes request in exactMatch reports back
 * to onMatchDone on this activity.
 */
public class AddDvdActivity1 extends BaseActivity
		implements IRemoteClient.CallbackOnMatchDone {

	/**
	 * Only checked for null in initView; it is not used after that check.
	 */
	private MySocket socket;
	private int type;
	private long brandId;
	private String brand;
	private IRemoteClient client;
	private Vibrator vibrator;// 振动器

	private LinearLayout mBackL;
	private TextView mTitleTv;
	private TextView  mStatusBar;
	private Button mPowerB, mPopB, mFastForwardB, mPlayB;
	private IInfraredSeneder mSeneder;
	private SVProgressHUD mSVProgressHUD;
	private Dialog dialog;
	private Button cancel_btn, ensure_btn;

	/**
	 * Set only when the user confirms a response, and the save branch of onMatchDone runs only
	 * when it is non-null.
	 */
	protected String selected_remote_id;

	/**
	 * Maps key type to the converted command from initKey; uploadKeys uses it to choose which keys
	 * to send.
	 */
	private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>(); // 命令码

	/**
	 * Maps key type to the upper-case hex IR code; these strings become buttonCmdS in uploadKeys.
	 */
	private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>(); // 红外码数据

	private List<Key> keys = new ArrayList<Key>();

	/**
	 * Candidates from the latest match round, cleared before each new request so that
	 * onMatchDone's addAll holds only one round.
	 */
	private List<Remote> matchRemotes = new ArrayList<Remote>();

	/**
	 * Wrong marks sent with the next request; cleared after a confirmation or an empty result, so
	 * they only narrow the current step.
	 */
	private List<IRMark> failedmarks = new ArrayList<IRMark>();

	/**
	 * Grows by one next_key for each empty result and is never cleared, so skipped keys stay
	 * excluded for the whole activity.
	 */
	private List<Integer> failedKeys = new ArrayList<Integer>();

	/**
	 * Confirmed marks, kept across rounds so each request narrows further on all earlier
	 * confirmations.
	 */
	private List<IRMark> marks = new ArrayList<IRMark>();

	private int currentMatchIndex = 0;

	/**
	 * The buttons that resetBg disables before refreshKey re-enables one of them.
	 */
	private List<Button> buttons = new ArrayList<Button>();
	/**
	 * Reused for every request; onMatchDone reads its next_key after an empty result.
	 */
	private MatchPage matchPage = new MatchPage();
	private Remote currentRemote;

	@Override
	public void widgetClick(View v) {
		// Each remote button sends the key type tied to it; cancel and ensure come from the dialog
		// built in showConfirmDialog.
		switch (v.getId()) {
		case R.id.power_b:
			sendCmd(800);
			vibrator.vibrate(50);
			break;
		case R.id.pop_btn:
			sendCmd(839);
			break;
		case R.id.fast_forward_btn:
			sendCmd(824);
			break;
		case R.id.play_btn:
			sendCmd(826);
			break;
		case R.id.back_layout:
			finish();
			break;
		case R.id.mode_btn:
			sendCmd(832);
			break;
		case R.id.cancel_btn:
			// The user reported no response, so the candidate's first infrared mark is sent back
			// as a wrong mark.
			dialog.dismiss();

			IRMark failedMarked = new IRMark();
			// Assumes the candidate has at least one key with at least one infrared, as refreshKey
			// also does.
			failedMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			failedMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			failedmarks.add(failedMarked);

			// Moves to the next candidate while one remains: with 3 candidates and index 1, 1 < 2
			// so the index becomes 2 and the title shows 3/3; at index 2 the else branch starts a
			// new round.
			if (currentMatchIndex < matchRemotes.size() - 1) {
				currentMatchIndex++;

				currentRemote = matchRemotes.get(currentMatchIndex);

				mTitleTv.setText("匹配" + brand + " DVD(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");

				refreshKey();
			} else {
				// 搜索下一组
				matchRemotes.clear();
				currentMatchIndex = 0;
				exactMatch();

			}
			break;

		case R.id.ensure_btn:
			dialog.dismiss();
			Log.i("ir_match","matchRemotes.size() = " + matchRemotes.size() + " currentMatchIndex = " + currentMatchIndex);
			// Remembered so the errcode 6001 branch in onMatchDone knows a remote was confirmed.
			selected_remote_id = currentRemote.getId();
			IRMark okMarked = new IRMark();
			okMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			okMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			marks.add(okMarked);

			// Once a mark is confirmed, the old wrong marks and candidates no longer apply and the
			// next round starts from index 0.
			failedmarks.clear();
			matchRemotes.clear();
			currentMatchIndex = 0;
			mSVProgressHUD.showWithStatus("正在加载");
			exactMatch();
			break;

		default:
			break;
		}
	}

	@Override
	public void initParms(Bundle parames) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_dvd1;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mPowerB = $(R.id.power_b);
		mPopB = $(R.id.pop_btn);
		mFastForwardB = $(R.id.fast_forward_btn);
		mPlayB = $(R.id.play_btn);
		vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Must run after mStatusBar is looked up, since it reads and changes that view's layout
		// params.
		boolVersion();
		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mPopB.setOnClickListener(this);
		mFastForwardB.setOnClickListener(this);
		mPlayB.setOnClickListener(this);
		vibrator=(Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Missing extras fall back to 999 for type and brandId.
		type = getIntent().getIntExtra("type", 999);
		brand = getIntent().getStringExtra("brand");
		brandId = getIntent().getLongExtra("brandId", 999L);

		// Looks up the gateway socket for the current WLAN id; without one the activity closes
		// before any matching starts.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());

		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
			// Returning here skips creating the client, sender and progress HUD that the rest of
			// the code needs.
			return;
		}

		buttons.add(mPowerB);
		buttons.add(mPopB);
		buttons.add(mFastForwardB);
		buttons.add(mPlayB);

		client = new RemoteClient(getApplicationContext());
		mSeneder = new InfraredSeneder(getApplicationContext());
		mSVProgressHUD = new SVProgressHUD(this);

		// Must come after mSVProgressHUD is created, because startMatching shows it at once.
		startMatching();

	}

	/**
	 * Resets the candidate state and shows progress before the first request.
	 */
	private void startMatching() {
		matchRemotes.clear();
		currentMatchIndex = 0;
		mSVProgressHUD.showWithStatus("正在加载");
		exactMatch();
	}

	/**
	 * 匹配结果为空或者匹配结果均不能用，使用精确匹配
	 */
	private void exactMatch() {
		// A new local client is built for each request; the result still reaches onMatchDone
		// through this.
		IRemoteClient client = new RemoteClient(getApplicationContext());
		matchPage.setAppliance_type(type);
		matchPage.setBrand_id(brandId);
		matchPage.setOkMarks(marks);
		matchPage.setWrongMarks(failedmarks);
		matchPage.setFailedKeys(failedKeys);
		client.exactMatchReomtes(matchPage, true, this);
	}

	/**
	 * Scans the current candidate's keys for one whose type equals id; if several match, the last
	 * one is used.
	 */
	private void sendCmd(int id) {
		Key key = null;
		// Nothing happens before the first candidate arrives.
		if (currentRemote == null) {
			return;
		}
		for (int i = 0; i < currentRemote.getKeys().size(); i++) {
			Log.e("ir_match",  currentRemote.getKeys().get(i).getType() +  " 获取了 " +currentRemote.getKeys().get(i).getLocalName() + "按键" );
		if(currentRemote.getKeys().get(i).getType() == id) {
			 key = currentRemote.getKeys().get(i);
			 Log.e("ir_match",  "获取了" + key.getLocalName() + "按键" );
		}
		}
		if (key != null) {
			mSeneder.send(currentRemote, key);
			vibrator.vibrate(50);
			showConfirmDialog();
		} else {
            IRMark failedMarked = new IRMark();
            failedMarked.setKey_type(id);

            failedmarks.add(failedMarked);
			if (currentMatchIndex < matchRemotes.size() - 1) {
				currentMatchIndex++;
				currentRemote = matchRemotes.get(currentMatchIndex);
				mTitleTv.setText("匹配" + brand + " 盒子(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");
				refreshKey();
			} else {
				// 搜索下一组
				matchRemotes.clear();
				currentMatchIndex = 0;
				mSVProgressHUD.showWithStatus("正在加载");
				exactMatch();

			}
		}
	}

	/**
	 * 按键的对话框
	 */
	private void showConfirmDialog() {
		// A new dialog replaces the field each time; since it cannot be cancelled, the user must
		// answer with cancel or ensure, which lead back to widgetClick.
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_confirm_respond);
		TextView remind_tv = dialog.findViewById(R.id.remind_tv);
		remind_tv.setText("请观察DVD是否有正确响应");
		cancel_btn = dialog.findViewById(R.id.cancel_btn);
		ensure_btn = dialog.findViewById(R.id.ensure_btn);
		cancel_btn.setOnClickListener(this);
		ensure_btn.setOnClickListener(this);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * Posts the device record; a resultCode of "1" passes the returned data to uploadKeys as
	 * deviceId, and any other result dismisses the progress and shows errorMsg.
	 */
	private void save(){
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		 params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("classification", "4");	
				obj.put("key","10000");
				obj.put("deviceModel", currentRemote.getId());
				obj.put("deviceName", "DVD "+brand+" "+currentRemote.getModel());
				obj.put("deviceType", type+"");
				obj.put("deviceVersion", "3.1.0");
				// Uses "未知" when the remote id is an empty string.
				obj.put("deviceWifiSSID", currentRemote.getId().equals("")?"未知":currentRemote.getId());
				obj.put("deviceId", "0");
				obj.put("productId", "4");
				obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
				DeviceManager.getInstance();
				obj.put("hid", DeviceManager.hid);
				obj.put("key", "10000");
				obj.put("requestTime",System.currentTimeMillis()+"");
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
				Log.d("test", " upload obj = " + Util.logSafe(obj));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		        // The JSON object becomes the body even if building it threw part way.
		        params.setBodyContent(obj.toString());
			
			 x.http().post(params, new Callback.CommonCallback<String>() {
			        @Override
			        public void onSuccess(String result) {
			        	Log.e("test", "upload="+result);
			            try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("resultCode").equals("1")) { 
							String deviceId = jsonObject.getString("data");
							uploadKeys(deviceId);
							}else{
								if(mSVProgressHUD.isShowing()){
									mSVProgressHUD.dismiss();
								}
								String errorMsg = jsonObject.getString("errorMsg");
								ToastShow.Show(getApplicationContext(), "保存失败："+errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(mSVProgressHUD.isShowing()){
								mSVProgressHUD.dismiss();
							}
							ToastShow.Show(getApplicationContext(), "保存失败");
						}
			        }
			        @Override
			        public void onFinished() {
			        }
			        @Override
			        public void onCancelled(Callback.CancelledException cex) {
			        }
			        @Override
			        public void onError(Throwable throwable, boolean b) {
			        	if(mSVProgressHUD.isShowing()){
			        		mSVProgressHUD.dismiss();
			        	}
			        	ToastShow.Show(getApplicationContext(), "保存失败");
			        }
			});	
	}
	/**
	 * initKey runs first so that cmdMaps and irDataMaps hold the downloaded remote's codes.
	 */
	private void uploadKeys(String deviceId){
		initKey();
		String buttonCmdS ="";
		String positionS = "";
		String nameS = "";
		// The three strings grow together, so their nth entries refer to the same key: keys of
		// types 800 and 826 give positionS "800,826" and two matching codes in buttonCmdS.
		for(int i=0;i<keys.size();i++){
			if(cmdMaps.get(keys.get(i).getType()) != null){
				
				buttonCmdS = buttonCmdS + irDataMaps.get(keys.get(i).getType()) + ",";
				positionS = positionS + keys.get(i).getType() + ",";
				nameS = nameS + keys.get(i).getLocalName() + ",";
			}
			
				
		}
		
		// Removes the trailing comma; when no key was added the string stays empty.
		if(buttonCmdS.length()>1){
			buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length()-1);
		}
		if(positionS.length()>1){
			positionS = positionS.substring(0, positionS.length()-1);
		}
		if(nameS.length()>1){
			nameS = nameS.substring(0, nameS.length()-1);
		}
		
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		 params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("buttonCmdS",buttonCmdS);	
				obj.put("key","10000");
				obj.put("positionS", positionS);
				obj.put("nameS", nameS);
				obj.put("deviceId", deviceId);
				obj.put("requestTime",System.currentTimeMillis()+"");
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
				Log.d("test", " upload obj = " + Util.logSafe(obj));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			
			 params.setBodyContent(obj.toString());
			
			 x.http().post(params, new Callback.CommonCallback<String>() {
			        @Override
			        public void onSuccess(String result) {
			        	Log.e("test", "upload="+result);
			            try {
							JSONObject jsonObject = new JSONObject(result);
							// Only after the keys are stored does the activity report success and
							// close.
							if (jsonObject.getString("resultCode").equals("1")) { 
								if(mSVProgressHUD.isShowing()){
									mSVProgressHUD.dismiss();
								}
								ToastShow.Show(getApplicationContext(), "保存成功");
								finish();							
							} else {	
								if(mSVProgressHUD.isShowing()){
									mSVProgressHUD.dismiss();
								}
							String errorMsg = jsonObject.getString("errorMsg");
							ToastShow.Show(getApplicationContext(), "保存失败："+errorMsg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if(mSVProgressHUD.isShowing()){
								mSVProgressHUD.dismiss();
							}
							ToastShow.Show(getApplicationContext(), "保存失败");
						}
			        }
			        @Override
			        public void onFinished() {
			        }
			        @Override
			        public void onCancelled(Callback.CancelledException cex) {
			        }
			        @Override
			        public void onError(Throwable throwable, boolean b) {
			        	if(mSVProgressHUD.isShowing()){
			        		mSVProgressHUD.dismiss();
			        	}
			        	ToastShow.Show(getApplicationContext(), "保存失败");
			        }
			});	
		
		
	}
	private void initKey() {

		// Replaces the list with the current remote's keys, which after onRemoteDownloaded is the
		// downloaded remote.
		keys = currentRemote.getKeys();

		for (int i = 0; i < keys.size(); i++) {
				// Fetches the infrareds for each key, and each non-null one is turned into IR code
				// bytes from its frequency and data.
				List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(currentRemote, keys.get(i));

				if (infrareds != null) {
					for (Infrared ir : infrareds) {
						if (ir != null && ir.getData() != null) {
							byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(),
									ir.getData());
							String str = Util.bytesToHexString(data);
							str = str.toUpperCase();
							String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
							Log.e("ir_match", "DVD "+keys.get(i).getType()+" "+keys.get(i).getLocalName() );
							// Both maps are keyed by key type, so a later infrared of the same
							// type overwrites an earlier one.
							cmdMaps.put(keys.get(i).getType(), cmd);
							irDataMaps.put(keys.get(i).getType(), str);
						}

					}
				}
	
		}
	}

	/**
	 * Shows the 1-based position, for example 1/4 right after a round returns four candidates.
	 */
	private void refreshMatchView() {
		mTitleTv.setText("匹配" + brand + " DVD(" + (currentMatchIndex + 1) + "/" + matchRemotes.size() + ")");

		// Buttons are only refreshed for the first candidate of a round; later candidates go
		// through refreshKey directly in widgetClick or sendCmd.
		if (currentMatchIndex == 0) {
			refreshKey();
		}
	}

	private void refreshKey() {
		Log.i("ir_match","refreshKey 当前按键的type = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getType());
		Log.i("ir_match","refreshKey 当前按键的IR特征 = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getIr_mark());

		// Enables only the button whose type equals the candidate's first key type; any other type
		// leaves the buttons as they were.
		switch (matchRemotes.get(currentMatchIndex).getKeys().get(0).getType()) {

		
		case 800:
			resetBg();
			mPowerB.setClickable(true);
			mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
			break;
			
		case 824:
			resetBg();
			mFastForwardB.setClickable(true);
			mFastForwardB.setBackgroundResource(R.drawable.selector_fast_forward);

			break;
		case 826:
			resetBg();
			mPlayB.setClickable(true);
			mPlayB.setBackgroundResource(R.drawable.selector_play);
			break;
		case 839:
			resetBg();
			mPopB.setClickable(true);
			mPopB.setBackgroundResource(R.drawable.selector_pop);

			break;
		default:

			break;
		}
	}

	/**
	 * Disables all four buttons and sets their plain backgrounds before one is enabled.
	 */
	private void resetBg() {
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setClickable(false);
		}
		mPowerB.setBackgroundResource(R.drawable.kaiguan32x);
		mPopB.setBackgroundResource(R.drawable.kuang2x);
		mFastForwardB.setBackgroundResource(R.drawable.kuang2x);
		mPlayB.setBackgroundResource(R.drawable.kuang2x);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	public void onMatchDone(int errcode, List<Remote> remotes) {
		// Each request shows the HUD, so it is dismissed first on every result.
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}
		if (errcode == 0) {
			if (remotes != null && remotes.size() > 0) {

				matchRemotes.addAll(remotes);

				// This loop only logs each candidate's first mark.
				for (int i = 0; i < matchRemotes.size(); i++) {
					if(matchRemotes.get(i)!= null && matchRemotes.get(i).getKeys()!=null
							&&matchRemotes.get(i).getKeys().size()>0){
						Key key = matchRemotes.get(i).getKeys().get(0);
						if(key != null) {
							if(key.getInfrareds()!= null && key.getInfrareds().size()>0){
								Infrared ir = key.getInfrareds().get(0);
								if(ir != null) {
									Log.i("ir_match", "码值为 = " + ir.getIr_mark()+" "+ir.getKey_type());
									
								}
							}
						}	
					}
					

				}
				currentRemote = matchRemotes.get(0);
				refreshMatchView();

			} else {// 匹配结果为空

				// An empty result records the key the page asked for as failed and starts another
				// round with cleared wrong marks.
				failedKeys.add(matchPage.getNext_key());

				failedmarks.clear();
				matchRemotes.clear();
				currentMatchIndex = 0;

				exactMatch();

			}
		} else if (errcode == 6001 && selected_remote_id != null) {// 匹配上了
			mSVProgressHUD.showWithStatus("正在保存");
			client.download_reomte(currentRemote.getId(), new IRemoteClient.CallBackOnRemoteDownloaded() {

				@Override
				public void onRemoteDownloaded(int errcode, Remote rc) {
					// A failed download closes the activity without saving.
					if (errcode != 0) {
						showToast("下载遥控器失败,请重试");

						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}

						finish();
					} else {
						currentRemote = rc;

						// A remote with the same name is not added twice.
						boolean exists = DeviceManager.getInstance()
								.checkName("DVD "+brand+" "+rc.getModel());
						if (exists) {
							ToastShow.Show(getApplicationContext(), "匹配成功，遥控器：DVD "+brand+" "+rc.getModel() + "已存在，无需添加");
							finish();
						} else {
							save();
						}

					}
				}
			});
		} else {// select in list of all types
			showToast("匹配失败");

			Intent i = new Intent(AddDvdActivity1.this, ModelSelectionActivity1.class);
			i.putExtra("type", 6);
			i.putExtra("brand", brand);
			i.putExtra("brandId", brandId);
			startActivity(i);
		
			finish();
		}
	
	}
    /** * 设置沉浸式状态栏 */
    public void boolVersion() { 
	// On KitKat and newer the status bar is made translucent and the placeholder view is sized to
	// its height so content starts below it; older versions hide the placeholder.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { 
	Window window = getWindow(); 
	window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); 
	int statusbarHeight = BarUtils.getStatusBarHeight(this); 
	// This cast needs mStatusBar to sit inside a RelativeLayout.
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams(); 
	layoutParams.height = statusbarHeight; mStatusBar.setLayoutParams(layoutParams); 
	mStatusBar.setVisibility(View.VISIBLE); 
	} else { 
	mStatusBar.setVisibility(View.GONE); 
}
    }
}
