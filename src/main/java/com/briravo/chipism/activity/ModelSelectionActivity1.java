/*
 * Lists the DIY remote models for one brand and appliance type, lets the user pick one, and
 * registers it as a device on a server together with its infrared key codes. initView reads the
 * type and brand from the intent and starts a paged search. onSearchDone keeps requesting pages
 * until a failed or empty one arrives, then builds pinyin-sorted rows that the search box filters
 * and the side letter bar scrolls. Picking a row downloads the remote; save then posts the device
 * and uploadKeys posts its codes, while a ten-second timer shares the volatile done flag and
 * deviceId with those callbacks.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.ModelAdapter1;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.ModelSort;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.CharacterParser;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MsgCode;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.PinyinModelComparator;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.ClearEditText;
import com.briravo.chipism.view.SideBar;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.icontrol.util.LanguageUtils;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Page;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ModelSelectionActivity1 extends BaseActivity implements IRemoteClient.CallbackOnSearchDone{

	private ListView mModelLv;
	private TextView mTitleTv;
	private LinearLayout mBackL;
	private TextView mStatusBar;
	private ClearEditText mClearEditText;
    private CharacterParser characterParser;
    private PinyinModelComparator pinyinComparator;
	private SideBar sideBar;
	private int type;

	private String appliance;
	private String brand;
	private long brandId;
	/**
	 * Collects the remotes of every search page in arrival order; onSearchDone converts it into
	 * modelSorts once paging ends.
	 */
	private List<Remote> rs = new ArrayList<>();
	/**
	 * One row per entry of rs, in the same order; filterData uses it as the unfiltered source
	 * list.
	 */
	private List<ModelSort> modelSorts = new ArrayList<>();
     private Button ensure_btn;
    private Button cancel_btn;
	private Dialog dialog;
	private Remote currentRemote;
	private IRemoteClient client;
	private Page page;
	private ModelAdapter1 modelAdapter;
	private ModelSelectionActivity1 modelSelectionActivity1;
    /**
     * Set to false when a save timer starts and to true by whichever acts first, the timeout
     * handler or the successful key upload, so only one of them finishes the save. It is volatile
     * because the timer thread reads it.
     */
    private volatile boolean done = false;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Server id returned by save; null until then, and set back to null after deleteDevice
	 * succeeds.
	 */
	private String deviceId;
	/**
	 * Built with no Looper argument while the activity is constructed, so handleMessage runs on
	 * the main thread even though TIME_OUT is sent from the timer thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MsgCode.TIME_OUT:    // 超时十秒
				// A null id means save produced no id within the ten seconds, or deleteDevice has
				// already removed the device and re-sent TIME_OUT, so only a failure toast is
				// shown and the progress HUD is hidden.
				if(deviceId == null){
					ToastShow.Show(getApplicationContext(),"保存失败，请重试");
					if(mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
				}
				else if(!done){           //成功获取到id 但未上传按键
					// Setting done first makes a late key-upload success return early instead of
					// reporting success for a device that is being deleted.
					done = true;
					deleteDevice();
				}
				break;

			}

		}
	};
	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_model_selection;
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()){
		case R.id.back_layout:
			finish();
			break;
		}
	}

	@Override
	public void initView(View view) {
		modelSelectionActivity1 = this;
		mBackL=$(R.id.back_layout);
		mStatusBar=$(R.id.tv_statusBar_mian);
		mTitleTv=$(R.id.title_tv);
		mModelLv=$(R.id.model_lv);
		mTitleTv.setVisibility(View.VISIBLE);
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinModelComparator();

		// Missing extras fall back to 999 for both the type and the brand id.
		type = getIntent().getIntExtra("type",999);
		brand = getIntent().getStringExtra("brand");
		brandId = getIntent().getLongExtra("brandId",999);
		appliance = Util.getAppliance(getApplicationContext(),type);
		mTitleTv.setText(brand+": 型号 选择（DIY库）");
		client = new RemoteClient(this);
		// Only starts the asynchronous paged search; the list and its adapter are filled later in
		// onSearchDone.
		initModel(); //获取数据
		boolVersion();
		sideBar = findViewById(R.id.sidrbar);
		mClearEditText = findViewById(R.id.filter_edit);
        mBackL.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			public void onTouchingLetterChanged(String s) {
				// The touched letter's first character selects a section; -1 means no row starts
				// with it, so the list does not move.
				int position = modelAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					mModelLv.setSelection(position);
				}
			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				// Refilters on every change; clearing the box restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		mModelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentRemote = rs.get(position);
				// The row comes from the adapter's current data, which is the filtered list while
				// a search text is set.
				final ModelSort m = modelAdapter.getAdapterData().get(position);
				Log.i("wmy",type+"点击了 = "+m.getRemoteId());
				// The name is built as appliance, brand and model separated by spaces, the same
				// format save sends as deviceName, so a model that was already added is caught
				// here.
				if(DeviceManager.getInstance().checkName(appliance+" "+brand+" "+m.getModel())){
					ToastShow.Show(getApplicationContext(),"已添加该型号遥控器");
				}else{
					showConfirmDialog(m);
				}
			}
		});
	}
	/**
	 * On confirm, the remote is downloaded by id. Errcode 0 stores it through RemoteManager, then
	 * calls save and checkTimeOut. Any other errcode only shows a toast.
	 */
	private void showConfirmDialog(final ModelSort m) {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_confirm_respond);
		TextView remind_tv = dialog.findViewById(R.id.remind_tv);
		remind_tv.setText("名称"+ brand+appliance +" "+"型号："+m.getModel() + "\n是否下载该遥控器数据？");
		cancel_btn = dialog.findViewById(R.id.cancel_btn);
		cancel_btn.setText("取消");
		ensure_btn = dialog.findViewById(R.id.ensure_btn);
		ensure_btn.setText("确定");
		cancel_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		ensure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				client.download_reomte(m.getRemoteId(), new IRemoteClient.CallBackOnRemoteDownloaded() {
					@Override
					public void onRemoteDownloaded(int errcode, Remote remote) {
						if(errcode!=0){
							Toast.makeText(getApplicationContext(),"下载遥控器失败",Toast.LENGTH_SHORT).show();
						}else{
							// The downloaded remote replaces the entry taken from the search list,
							// and save and uploadKeys read their data from it.
							currentRemote = remote;
							IRemoteManager manager = new RemoteManager();
							manager.addRemote(remote);
							save();
							// Started right after save, so the ten seconds cover both the device
							// post and the key upload.
							checkTimeOut();
						}
					}
				});
			}
		});
		// Back presses and outside touches cannot close the dialog; only its two buttons do.
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

	}

	/**
	 * Clears done, then sleeps 10000 ms on a new thread and posts TIME_OUT only if nothing has set
	 * done by then. The thread is not stopped, so a success that sets done in time is enough to
	 * silence it.
	 */
	private void checkTimeOut(){
		done = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(10000);
					if(!done)
						mHandler.sendEmptyMessage(MsgCode.TIME_OUT);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Removes the device that save created when its keys did not finish uploading in time. Without
	 * a network it only hides the HUD and shows a toast; an HTTP error does the same with a
	 * failure message.
	 */
	private void deleteDevice(){
		if(!NetUtil.isNetworkAvailable(getApplicationContext())) {
			if(mSVProgressHUD.isShowing()) {
				mSVProgressHUD.dismiss();
			}
			ToastShow.Show(getApplicationContext(),"没有网络");
		} else {
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/delete/device.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("deviceId",deviceId);
				obj.put("key", "10000");
				obj.put("requestTime",System.currentTimeMillis()+"");
				Log.d("Tag","delete device "+obj.toString());
				// The token is added after the log call, so the logged body does not include it.
				obj.put("token",SPUtils.get(getApplicationContext(),"token",""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			x.http().post(params, new Callback.CommonCallback<String>() {
				@Override
				public void onSuccess(String result){
					Log.e("test","delete ="+result);
					try {
						JSONObject object = new JSONObject(result);
						String resultCode = object.getString("resultCode");
						// Clearing deviceId before re-sending TIME_OUT sends the handler into its
						// failure branch, which hides the HUD, instead of starting another delete.
						deviceId = null;
						mHandler.sendEmptyMessage(MsgCode.TIME_OUT);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onError(Throwable throwable, boolean b) {
					if(mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(),"保存失败，请重试");
				}
				@Override
				public void onCancelled(Callback.CancelledException e) {
				}
				@Override
				public void onFinished() {
				}
			});
		}
	}

	/**
	 * Shows the saving HUD and posts the chosen remote as a new device. A resultCode of "1" stores
	 * the returned data as deviceId and chains uploadKeys; any other code hides the HUD and shows
	 * the server's errorMsg.
	 */
	private void save(){
		mSVProgressHUD = new SVProgressHUD(ModelSelectionActivity1.this);
		mSVProgressHUD.showWithStatus("正在保存");
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", currentRemote.getId()); //型号
			obj.put("deviceName",appliance+" "+brand+" "+currentRemote.getModel()); // 设备名字
			// Type 11 is sent as deviceType 26; every other type is sent as its own number.
			if(type == 11){
				obj.put("deviceType","26");
			}
			else{
				obj.put("deviceType",type+"");
			}
			obj.put("deviceVersion", "3.1.0");
			// An empty remote id is replaced by a fixed "unknown" text.
			obj.put("deviceWifiSSID",currentRemote.getId().equals("")?"未知":currentRemote.getId());
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.hid);
			obj.put("key", "10000");
			obj.put("requestTime",System.currentTimeMillis()+"");
			Log.i("wmy"," upload remote obj = "+obj.toString());
			obj.put("token",SPUtils.get(getApplicationContext(),"token",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result){
				Log.e("wmy","upload remote result = "+result);
				try {
					JSONObject object = new JSONObject(result);
					String resultCode = object.getString("resultCode");
					if(resultCode.equals("1")){
						deviceId = object.getString("data"); // 保存成功后上传按键
						uploadKeys();
					}else{
						if(mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = object.getString("errorMsg");
						ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Builds three parallel comma-separated strings where the n-th code, position and name
	 * describe the same button. Plain keys come first. If the remote yields an air-conditioner
	 * state, temperature, mode, wind and power-off codes follow. The result is posted for
	 * deviceId, and success finishes the activity unless the timeout has already claimed the save.
	 */
	private void uploadKeys(){
		String buttonCmdS="";
		String positionS="";
		String nameS="";
		List<Key> keys = new ArrayList<Key>();
		List<com.tiqiaa.remote.entity.Key> remoteKeys = currentRemote.getKeys();
		Log.i("wmy","541 uploadKeys remote.getKeys() = "+currentRemote.getKeys().size());
		for(int i=0;i<remoteKeys.size();i++){
			Key k = new Key();
			k.setKeyNum(remoteKeys.get(i).getType());
			List<Infrared> infrareds = remoteKeys.get(i).getInfrareds();
			Log.i("wmy","remoteKeys.get(i).getType() = "+remoteKeys.get(i).getType()+" infrareds.size() = "+infrareds.size());
			// Only the first infrared of each key is used: its frequency and data go through
			// IrDnaSdkHelper, and the bytes are hex-encoded in upper case.
			byte[] irCode = IrDnaSdkHelper.getIrCode(infrareds.get(0).getFreq(),infrareds.get(0).getData());
			String cmd = Util.bytesToHexString(irCode).toUpperCase();
			Log.i("wmy","获取按键 "+k.getKeyId()+" "+cmd);
			k.setCodeValue(cmd);
			keys.add(k);
		}
		Log.e("wmy","280 upload keys.size() = "+keys.size());
		for(int i=0;i<keys.size();i++){
			// Keys with these four numbers are left out of all three strings together, which keeps
			// the entries aligned.
			if(keys.get(i).getKeyNum() == 811||keys.get(i).getKeyNum() == 812||keys.get(i).getKeyNum() == 832||keys.get(i).getKeyNum() == 833)
				continue;
			else{
				buttonCmdS = buttonCmdS+keys.get(i).getCodeValue()+",";
				positionS = positionS + keys.get(i).getKeyNum()+",";
				nameS = nameS + KeyManager.getInstance().getKeyNameById(keys.get(i).getKeyNum()) +",";
			}
		}
		Log.e("wmy","init tempkey");
		InfraredFetcher statusFetcher = new InfraredFetcher(getApplicationContext());
		AirRemoteState status = statusFetcher.getAirRemoteStatus(currentRemote);
		// A null state means the remote has no air-conditioner state, so only the plain keys are
		// uploaded.
		if(status!=null){
			// Temperatures 16 to 31 with power on, mode 4 and the current wind. Each position is
			// the temperature plus 10000, so 26 becomes 10026, and its name gets a degree suffix.
			for(int i=16;i<32;i++){
				InfraredFetcher fatcher = new InfraredFetcher(getApplicationContext());
				AirRemoteState airRemoteState = fatcher.getAirRemoteStatus(currentRemote);
				List<Infrared> infrareds = fatcher.fetchAirInfrareds(currentRemote,airRemoteState,
						AirPower.getPowerState(1),AirMode.getMode(4),airRemoteState.getWind_amount(),AirTemp.getAirTemp(i));
				Log.i("wmy","根据度数 "+i+" 获取指令 = "+infrareds.size());
				Infrared infrared = infrareds.isEmpty() ? null : infrareds.get(0);
				// A temperature with no infrared data adds nothing to any of the three strings, so
				// they stay aligned.
				if(infrared==null||infrared.getData()==null) {
					continue;
				}
				else{
					byte[] irCode = IrDnaSdkHelper.getIrCode(infrareds.get(0).getFreq(), infrareds.get(0).getData());
					String cmd = Util.bytesToHexString(irCode).toUpperCase();
					buttonCmdS = buttonCmdS+cmd+",";
					positionS = positionS + (i+10000)+",";
					nameS = nameS + KeyManager.getInstance().getKeyNameById(i+10000) +"度,";
				}
			}
			Log.e("wmy","init modeKey");
			// Mode indexes 0 to 4 at 26 degrees, each mapped below to its own fixed position and
			// name; for example, index 2 becomes position 10204.
			for(int i=0;i<5;i++){
				InfraredFetcher fatcher = new InfraredFetcher(getApplicationContext());
				AirRemoteState airRemoteState = fatcher.getAirRemoteStatus(currentRemote);
				List<Infrared> infrareds = fatcher.fetchAirInfrareds(currentRemote,airRemoteState,
						AirPower.getPowerState(1),AirMode.getMode(i),airRemoteState.getWind_amount(),AirTemp.getAirTemp(26));
				Log.i("wmy","根据模式 "+i+" 获取指令 = "+infrareds.size());
				Infrared infrared = infrareds.isEmpty() ? null : infrareds.get(0);
				if(infrared==null||infrared.getData()==null) {
					continue;
				}
				else{
					byte[] irCode = IrDnaSdkHelper.getIrCode(infrareds.get(0).getFreq(), infrareds.get(0).getData());
					String cmd = Util.bytesToHexString(irCode).toUpperCase();
					buttonCmdS = buttonCmdS+cmd+",";
					if(i==0){
						positionS = positionS + "10205,";
						nameS = nameS + "自动,";
					}else if(i==1){
						positionS = positionS + "10201,";
						nameS = nameS + "送风,";
					}else if(i==2){
						positionS = positionS + "10204,";
						nameS = nameS + "抽湿,";
					}else if(i==3){
						positionS = positionS + "10203,";
						nameS = nameS + "取暖,";
					}else if(i==4){
						positionS = positionS + "10202,";
						nameS = nameS + "制冷,";
					}
				}
			}
			Log.e("wmy","init windKey");
			// Wind amounts 0 to 4 in mode 4 at 26 degrees, mapped in order to positions 10101
			// through 10105.
			for(int i=0;i<5;i++){
				InfraredFetcher fatcher = new InfraredFetcher(getApplicationContext());
				AirRemoteState airRemoteState = fatcher.getAirRemoteStatus(currentRemote);
				List<Infrared> infrareds = fatcher.fetchAirInfrareds(currentRemote,airRemoteState,
						AirPower.getPowerState(1),AirMode.getMode(4),AirWindAmount.getWindAmount(i),AirTemp.getAirTemp(26));
				Log.i("wmy","根据风量 "+i+" 获取指令 = "+infrareds.size());
				Infrared infrared = infrareds.isEmpty() ? null : infrareds.get(0);
				if(infrared==null||infrared.getData()==null) {
					continue;
				}
				else{
					byte[] irCode = IrDnaSdkHelper.getIrCode(infrareds.get(0).getFreq(), infrareds.get(0).getData());
					String cmd = Util.bytesToHexString(irCode).toUpperCase();
					buttonCmdS = buttonCmdS+cmd+",";
					if(i==0){
						positionS = positionS + "10101,";
						nameS = nameS + "一档,";
					}else if(i==1){
						positionS = positionS + "10102,";
						nameS = nameS + "二档,";
					}else if(i==2){
						positionS = positionS + "10103,";
						nameS = nameS + "三档,";
					}else if(i==3){
						positionS = positionS + "10104,";
						nameS = nameS + "四档,";
					}else if(i==4){
						positionS = positionS + "10105,";
						nameS = nameS + "自动,";
					}
				}
			}
			InfraredFetcher fatcher = new InfraredFetcher(getApplicationContext());
			AirRemoteState airRemoteState = fatcher.getAirRemoteStatus(currentRemote);
			// Power state 0 with the remote's current mode, wind and temperature gives the off
			// code at position 4000; without data, nothing is added.
			List<Infrared> infrareds = fatcher.fetchAirInfrareds(currentRemote,airRemoteState,
					AirPower.getPowerState(0),airRemoteState.getMode(),airRemoteState.getWind_amount(),airRemoteState.getTemp());
			Log.i("wmy","根据电源 ");
			Infrared infrared = infrareds.isEmpty() ? null : infrareds.get(0);
			if(infrared==null||infrared.getData()==null) {

			}
			else{
				byte[] irCode = IrDnaSdkHelper.getIrCode(infrareds.get(0).getFreq(), infrareds.get(0).getData());
				String cmd = Util.bytesToHexString(irCode).toUpperCase();
				buttonCmdS = buttonCmdS+cmd+",";
				positionS = positionS + "4000,";
				nameS = nameS + "关闭,";
			}
		}

		// Drops the trailing comma, so "A1,B2," becomes "A1,B2"; empty strings stay empty.
		if(buttonCmdS.length()>1)
			buttonCmdS = buttonCmdS.substring(0,buttonCmdS.length()-1);
		if(positionS.length()>1)
			positionS = positionS.substring(0,positionS.length()-1);
		if(nameS.length()>1)
			nameS = nameS.substring(0,nameS.length()-1);

		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS",buttonCmdS);
			obj.put("key", "10000");
			obj.put("positionS",positionS);
			obj.put("deviceId",deviceId);
			obj.put("nameS",nameS);
			obj.put("requestTime",System.currentTimeMillis()+"");
			Log.e("wmy"," upload key = "+obj.toString());
			obj.put("token",SPUtils.get(getApplicationContext(),"token",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result){
				Log.e("wmy","upload key result="+result);
				try {
					JSONObject object = new JSONObject(result);
					String resultCode = object.getString("resultCode");
					if(resultCode.equals("1")){
						// done already being true means the timeout handler has taken over and is
						// deleting the device, so this success is ignored.
						if(done) {
							return;
						}
						if(mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						// Marking done before finish keeps the still-sleeping timer thread from
						// posting TIME_OUT.
						done=true;
						ToastShow.Show(getApplicationContext(),"保存成功");
						finish();
					}else{
						if(mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = object.getString("errorMsg");
						ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Empty text shows every row. Otherwise a row is kept when its model contains the text or when
	 * its spelling from CharacterParser starts with it; for example, "KF" keeps "KFR-35" by
	 * substring. The result is sorted with the pinyin comparator and handed to the adapter.
	 */
	private void filterData(String filterStr){
		Log.i("wmy","过滤字段 = "+filterStr);
		List<ModelSort> filterDateList = new ArrayList<ModelSort>();

		if(TextUtils.isEmpty(filterStr)){
			// This aliases modelSorts rather than copying it, so the sort below reorders the
			// master list itself.
			filterDateList = modelSorts;
		}else{
			filterDateList.clear();
			for(ModelSort sortModel : modelSorts){
				String name = sortModel.getModel();
				if(name != null && (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))){
					filterDateList.add(sortModel);
				}
			}
		}

		Collections.sort(filterDateList, pinyinComparator);
		Log.i("wmy","filterDateList.size() = "+filterDateList.size());
		modelAdapter.updateListView(filterDateList);
	}

	/**
	 * Requests page 0 for the type and brand id with an empty keyword and the current language,
	 * and shows the loading HUD until paging ends.
	 */
	private void initModel() {
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在加载");
		page = new Page();
		page.setPage(0);
		page.setAppliance_type(type);
		page.setBrand_id(brandId);
		page.setKeyword("");
		page.setLang(LanguageUtils.getLang());
		Log.i("wmy","LanguageUtils.getLang() = "+LanguageUtils.getLang()+" brandId = "+brandId+" "+type);
		Log.e("wmy","Locale.getDefault().toString() = "+Locale.getDefault().toString());
		search(page);
	}

	private void search(Page page) {
		// A new client is made for each page; results come back to this activity's onSearchDone.
		IRemoteClient client = new RemoteClient(getApplicationContext());
		client.searchDiy(page,modelSelectionActivity1);
	}


	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	/**
	 * 判断版本
	 */
	public void boolVersion(){
		// On KitKat and later the status bar becomes translucent, so content draws under it.
		// mStatusBar is sized to the status-bar height to pad the layout. Older versions hide that
		// view.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSearchDone(int errcode, List<Remote> remotes) {
		if(errcode == 1){
			showToast("搜索失败");
		}
			if(errcode != 1&&remotes!=null&&remotes.size()>0){
				for(Remote r:remotes){
					Log.e("wmy","搜索到型号: "+r.getModel()+" "+r.getKeys().size()+" "+r.getDown_count()+" "+r.getDownload_count());
					rs.add(r);
				}
				// The shared Page object is advanced in place before the next request.
				page.setPage(page.getPage()+1);
				search(page);
				Log.e("wmy","换页"+page.getPage());
			}else{
				if(mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				for(int i=0;i<rs.size();i++){
					Remote remote = rs.get(i);
					ModelSort sortModel = new ModelSort();
					sortModel.setModel(remote.getModel());
					if(remote.getModel()!=null){
						String pinyin = characterParser.getSelling(remote.getModel());
						// Spellings shorter than two characters, such as one for a single-letter
						// model, go under "#".
						if(pinyin.length()<2){
							sortModel.setSortLetters("#");
						}
						else{
							// The spelling's first character, upper-cased, becomes the section
							// letter only when it is A to Z; for example, "kfr" gives "K", and
							// anything else gives "#".
							String sortString = pinyin.substring(0, 1).toUpperCase();
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
						}

					}else{
						sortModel.setSortLetters("#");
					}
					sortModel.setRemoteId(remote.getId());
					sortModel.setDownload_count(remote.getDownload_count());
					modelSorts.add(sortModel);
				}

				// Built once with the full modelSorts list; filterData later swaps in filtered
				// data through updateListView.
				modelAdapter = new ModelAdapter1(getApplicationContext(),modelSorts,brand,type);
				mModelLv.setAdapter(modelAdapter);
			}
	}
}
