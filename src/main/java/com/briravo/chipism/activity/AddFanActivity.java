/*
 * Drives an infrared fan remote through a gateway socket and saves it to a server. On start,
 * initView reads the appliance details from the intent, looks up the gateway socket for the
 * current WLAN id, loads the remote by id and calls initKey. initKey turns each key's infrared
 * codes into gateway commands kept in cmdMaps and hex strings kept in irDataMaps, both keyed by
 * key type. initLocalKeys then enables the fixed buttons that have a command and gathers the other
 * key types into moreKeys for a grid dialog, and every press looks up a command by key type and
 * hands it to sendCmd. Saving is two chained posts: save registers the device, and only after it
 * succeeds does uploadKeys send the key list with the returned id.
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

public class AddFanActivity extends BaseActivity {

	private LinearLayout mBackL;
	private TextView mStatusBar,mTitleTv;
	private Button mPowerB,mTimeB,mWindB,mShakeB,mMoreB,mSaveB;

	private Dialog dialog;
	private GridView mKeysG;
	/**
	 * Power state shown by the power button; it starts off, so the first press takes the on
	 * branch, sends the key 800 command and enables the other buttons.
	 */
	private boolean power = false;
	private KeyAdapter mAdapter;

	private String aplliance,brand,model,remoteId;
	private int type;
	private Remote remote;
	private Vibrator vibrator;
	/**
	 * Replaced wholesale by the remote's keys in initKey; uploadKeys walks it in this order, so
	 * its three comma lists line up entry by entry.
	 */
	private List<Key> keys =new ArrayList<>();
	/**
	 * Gets one entry per fetched infrared code, so a key type can appear more than once;
	 * initLocalKeys removes the repeats when it builds moreKeys.
	 */
	private List<com.briravo.chipism.bean.Key> localKeys =new ArrayList<>();
	private List<com.briravo.chipism.bean.Key> moreKeys =new ArrayList<>();
	private List<Button>buttons = new ArrayList<>();
	/**
	 * Key type to gateway command string; a type with no entry had no usable infrared code
	 * fetched, which leaves its button disabled.
	 */
	private HashMap<Integer,String>cmdMaps = new HashMap<>();
	/**
	 * Key type to the uppercase hex of the raw infrared code, filled alongside cmdMaps so both
	 * hold the same key types; uploadKeys sends these values.
	 */
	private HashMap<Integer,String>irDataMaps = new HashMap<>();

	private MySocket socket;
	private SVProgressHUD mSVProgressHUD;
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.time_btn:
				sendCmd(cmdMaps.get(876));
				vibrator.vibrate(50);
				break;
			case R.id.more_btn:
				initDialog();
				break;
			case R.id.power_b:
				// Turning off uses the key 4000 command when it exists and is non-empty, and
				// otherwise falls back to 800, the same command used to turn on; a remote with
				// only key 800 sends that one for both presses.
				if (power) {
					mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
					if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
						sendCmd(cmdMaps.get(4000));
					} else {
						sendCmd(cmdMaps.get(800));
					}
					// The off state disables the fixed buttons and the more button, while the on
					// state rebuilds them from the fetched commands through initLocalKeys.
					resetButton(false);

				} else {
					mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
					sendCmd(cmdMaps.get(800));
					resetButton(true);
				}
				// The flag is flipped only after the branch, so the branch acts on the state that
				// held before the press.
				power = !power;
				vibrator.vibrate(50);
				break;
			case R.id.back_layout:
				finish();
				break;
			case R.id.shake_btn:
				sendCmd(cmdMaps.get(836));
				vibrator.vibrate(50);
				break;
			case R.id.wind_btn:
				sendCmd(cmdMaps.get(838));
				vibrator.vibrate(50);
				break;
			case R.id.nextstep:
				save();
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
		return R.layout.activity_fan;
	}


	/**
	 * Builds a new dialog and adapter on every press of the more button, so the grid always shows
	 * the current moreKeys; the window width is forced to fill the screen.
	 */
	private void initDialog(){
		dialog = new Dialog(this, R.style.MyDialogStyle);
		dialog.setContentView(R.layout.dialog_more_key);
		Window dialogWindow = dialog.getWindow();
		mKeysG = dialog.findViewById(R.id.key_gv);
		mAdapter = new KeyAdapter ();
		mKeysG.setAdapter(mAdapter);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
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
		mTimeB = $(R.id.time_btn);
		mWindB = $(R.id.wind_btn);
		mShakeB = $(R.id.shake_btn);
		mMoreB = $(R.id.more_btn);
		mSaveB = $(R.id.nextstep);
		mSaveB.setText(getString(R.string.save));

		vibrator=(Vibrator)getSystemService(VIBRATOR_SERVICE);

		// 999 is used when the intent carries no type, and save later sends it as the deviceType
		// string.
		type = getIntent().getIntExtra("type",999);
		aplliance = getIntent().getStringExtra("appliance");
		brand = getIntent().getStringExtra("brand");
		model = getIntent().getStringExtra("model");
		remoteId = getIntent().getStringExtra("remoteId");
		mTitleTv.setText(aplliance+" "+brand+" "+model);

		// The socket for the currently selected gateway; sendCmd uses it for every command this
		// screen sends.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		// Without a gateway socket no command can reach the fan, so a toast is shown and the
		// screen is closed.
		if(socket==null){
			ToastShow.Show(getApplicationContext(),"请重新选择网关再添加！");
			finish();
		}
		mSaveB.setVisibility(View.VISIBLE);
		IRemoteManager manager = new RemoteManager();
		// initKey below needs remote loaded here, and boolVersion needs mStatusBar already bound
		// above.
		remote = manager.getRemoteByID(remoteId);
		initKey();
		boolVersion();
		mBackL.setOnClickListener(this);
		mTimeB.setOnClickListener(this);
		mWindB.setOnClickListener(this);
		mShakeB.setOnClickListener(this);
		mMoreB.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mSaveB.setOnClickListener(this);

	}

	/**
	 * First of two chained requests. It posts the device description as JSON and, when resultCode
	 * is "1", passes the returned data field to uploadKeys as the device id. The progress HUD
	 * stays up across both requests and is dismissed by whichever callback ends the chain.
	 */
	private void save() {
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在提交");
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification","4");
			obj.put("key","10000");
			obj.put("deviceModel",remoteId);
			obj.put("deviceName",aplliance+" "+brand+" "+model);
			obj.put("deviceType",type+"");
			obj.put("deviceVersion","3.1.0");
			// An empty remote id is replaced with a placeholder text here, while deviceModel above
			// still gets the id as it is.
			obj.put("deviceWifiSSID",remoteId.equals("")?"未知":remoteId);
			obj.put("deviceId","0");
			obj.put("productId","4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			DeviceManager.getInstance();
			obj.put("hid", DeviceManager.hid);
			obj.put("key","10000");
			obj.put("requestTime",System.currentTimeMillis()+"");
			Log.d("test"," upload obj = "+obj.toString());
			// The token is added after the log call, so it does not appear in the logged body.
			obj.put("token", (String) SPUtils.get(getApplicationContext(),"token",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("test","upload="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// Any other resultCode shows the server's errorMsg; a body that is not JSON or
					// lacks one of these fields lands in the catch and shows a plain failure
					// toast.
					if(jsonObject.getString("resultCode").equals("1")){
						String deviceId = jsonObject.getString("data");
						uploadKeys(deviceId);
					}else{
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(),"保存失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if(mSVProgressHUD.isShowing()){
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
	 * Builds three parallel comma-separated lists from keys, with one entry for each key whose
	 * type has a command: its raw hex code, its type and its local name. For example, types 800
	 * and 838 named Power and Speed give positionS "800,838" and nameS "Power,Speed".
	 */
	private void uploadKeys(String deviceId) {
		String buttonCmdS = "",positionS = "",nameS = "";
		for(int i=0;i<keys.size();i++) {
			if (cmdMaps.get(keys.get(i).getType()) != null) {
				buttonCmdS = buttonCmdS + irDataMaps.get(keys.get(i).getType()) + ",";
				positionS = positionS + keys.get(i).getType() + ",";
				nameS = nameS + keys.get(i).getLocalName() + ",";
			}
		}
		// Drops the trailing comma; if no key was collected the string stays empty and is sent
		// that way.
		if(buttonCmdS.length()>1){
			buttonCmdS = buttonCmdS.substring(0,buttonCmdS.length()-1);
		}
		if(positionS.length()>1){
			positionS = positionS.substring(0,positionS.length()-1);
		}
		if(nameS.length()>1){
			nameS = nameS.substring(0,nameS.length()-1);
		}
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS",buttonCmdS);
			obj.put("key","10000");
			obj.put("positionS",positionS);
			obj.put("deviceId",deviceId);
			obj.put("nameS",nameS);
			obj.put("requestTime",System.currentTimeMillis()+"");
			Log.d("test"," upload obj = "+obj.toString());
			obj.put("token", (String) SPUtils.get(getApplicationContext(),"token",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("test","upload="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// The activity is closed only on this success path; failures leave it open so
					// saving can be tried again.
					if(jsonObject.getString("resultCode").equals("1")){
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(),"保存成功");
						finish();
					}else{
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(),"保存失败");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				if(mSVProgressHUD.isShowing()){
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
	 * Fetches every infrared code for every key of the loaded remote and converts each one through
	 * the SDK helper to bytes, then to uppercase hex, then to a gateway command. When a key has
	 * several codes, later ones overwrite earlier ones in both maps, but each code still adds its
	 * own entry to localKeys.
	 */
	private void initKey(){
		keys = remote.getKeys();
		for(int i=0;i<keys.size();i++){
			List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(remote,keys.get(i));
			if(infrareds!=null) {
				for (Infrared ir : infrareds) {
					// Null codes and codes without data are skipped, so a key can end up with no
					// entry in either map.
					if (ir == null || ir.getData() == null) continue;
					byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
					String irHex = bytesToHexString(data).toUpperCase();
					String cmd = ConvertUtil.getInstance().convertInfraredCmd(irHex);
					cmdMaps.put(keys.get(i).getType(), cmd);
					irDataMaps.put(keys.get(i).getType(), irHex);
					com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
					k.setKeyNum(keys.get(i).getType());
					k.setCodeValue(cmd);
					localKeys.add(k);
				}
			}
		}
		initLocalKeys();
	}

	/**
	 * Recomputes button state from cmdMaps. Each of the three fixed buttons is enabled only if its
	 * tag's key type has a command, and every other key type in localKeys, except 800, 811, 812
	 * and 4000, goes into moreKeys once for the dialog grid. Both lists are cleared first, so
	 * calling this again when power turns on rebuilds them without repeats.
	 */
	private void initLocalKeys() {
		buttons.clear();
		buttons.add(mTimeB);
		buttons.add(mWindB);
		buttons.add(mShakeB);
		moreKeys.clear();

		for(int i=0;i<buttons.size();i++){
			// Each fixed button's tag must be an integer string naming a key type, or parseInt
			// throws.
			String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
			if(cmd==null) {
				setBg(buttons.get(i).getId(),false);
			}else{
				setBg(buttons.get(i).getId(),true);
			}
		}
		for(int i=0;i<localKeys.size();i++){
			if(localKeys.get(i).getKeyNum()==811||localKeys.get(i).getKeyNum()==812
			||localKeys.get(i).getKeyNum()==800||localKeys.get(i).getKeyNum()==4000) continue;
			boolean found = false;
			for(Button btn:buttons) {
				int tag = Integer.parseInt(btn.getTag().toString());
				if (tag==localKeys.get(i).getKeyNum()) {
					found = true;
					break;
				}
			}
			if(!found){
				boolean exists = false;
				// This scan keeps moreKeys free of repeated key types, even though localKeys can
				// hold the same type several times.
				for(int n=0;n<moreKeys.size();n++){
					if(moreKeys.get(n).getKeyNum()==localKeys.get(i).getKeyNum()) exists = true;
				}
				if(!exists)
				moreKeys.add(localKeys.get(i));
			}
		}
		// With an empty grid the more button stays greyed out and cannot be clicked.
		if(moreKeys.size()>0){
			mMoreB.setBackgroundResource(R.drawable.selector_more1);
			mMoreB.setClickable(true);
		}else{
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
			mMoreB.setClickable(false);
		}
	}
	/**
	 * Maps a fixed button id to its enabled selector or its disabled image and sets clickability
	 * to match; any other id is ignored.
	 */
	private void setBg(int id,boolean enable){
		if(enable) {
			switch (id) {
				case R.id.time_btn:
					mTimeB.setClickable(true);
					mTimeB.setBackgroundResource(R.drawable.selector_time);
					break;
				case R.id.shake_btn:
					mShakeB.setClickable(true);
					mShakeB.setBackgroundResource(R.drawable.selector_shake);
					break;
				case R.id.wind_btn:
					mWindB.setClickable(true);
					mWindB.setBackgroundResource(R.drawable.selector_wind_speed);
					break;
			}
		}else{
			switch (id) {
				case R.id.time_btn:
					mTimeB.setClickable(false);
					mTimeB.setBackgroundResource(R.drawable.naozhong12x);
					break;
				case R.id.shake_btn:
					mShakeB.setClickable(false);
					mShakeB.setBackgroundResource(R.drawable.yaotou1x);
					break;
				case R.id.wind_btn:
					mWindB.setClickable(false);
					mWindB.setBackgroundResource(R.drawable.fengsu1x);
					break;
			}
		}
	}
	/**
	 * Turning off disables every button in buttons, a list that initLocalKeys fills during
	 * initView.
	 */
	private void resetButton(boolean enable){
		if(!enable){
			for(int i=0;i<buttons.size();i++){
				setBg(buttons.get(i).getId(),false);
			}
			mMoreB.setClickable(false);
			mMoreB.setBackgroundResource(R.drawable.ddd12x);
		}else{
			initLocalKeys();
		}
	}
	/**
	 * Writes two lowercase hex digits per byte, with a leading zero for values below 0x10, so
	 * bytes 0x0A and 0xFF give "0aff". Null or empty input returns null.
	 */
	public static String bytesToHexString(byte[] src){
		StringBuilder stringBuilder = new StringBuilder("");
		if (src == null || src.length <= 0) {
			return null;
		}
		for (int i = 0; i < src.length; i++) {
			int v = src[i] & 0xFF;
			String hv = Integer.toHexString(v);
			if (hv.length() < 2) {
				stringBuilder.append(0);
			}
			stringBuilder.append(hv);
		}
		return stringBuilder.toString();
	}
	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	/**
	 * From KitKat on, the status bar is made translucent and mStatusBar is sized to its height, so
	 * the content starts below it; on older versions the spacer is hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			// The cast requires mStatusBar to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}
	/**
	 * Grid adapter that reads moreKeys live, so it shows whatever initLocalKeys last put into that
	 * list.
	 */
	class KeyAdapter extends BaseAdapter {
		HoldView holdView;
		private int stringResId;
		private int imageResId;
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

			// Rows are reused through the HoldView tag. The button's layout background is saved
			// once, so text keys can restore it after an image key has used the same row.
			if (v == null) {
				v = LayoutInflater.from(AddFanActivity.this).inflate(R.layout.item_more_key, null);

				holdView = new HoldView();
				holdView.btn = v.findViewById(R.id.key_btn);
				holdView.defaultBg = holdView.btn.getBackground();

				v.setTag(holdView);
			} else {
				holdView = (HoldView) v.getTag();

			}
			com.briravo.chipism.bean.Key k = moreKeys.get(position);
			// The key type is stored on the button so the shared click handler below can look up
			// its command.
			holdView.btn.setTag(k.getKeyNum());
			int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
			// Content type 0 shows an image with no text; any other value shows a string label
			// over the default background.
			if (content == 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
				holdView.btn.setText("");
				holdView.btn.setBackgroundResource(imageResId);
			} else {
				stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
				holdView.btn.setBackgroundDrawable(holdView.defaultBg);
				holdView.btn.setText(stringResId);
			}
			holdView.btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int tag = Integer.parseInt(v.getTag().toString());
					sendCmd(cmdMaps.get(tag));
					vibrator.vibrate(50);
				}
			});
			return v;
		}
	}
	/**
	 * Holds a row's button and its layout background so recycled rows skip the view lookups.
	 */
	class HoldView{
		private Button btn;
		private Drawable defaultBg;
	}
	/**
	 * Sends over the local connection when it is up, and otherwise routes the command through
	 * SocketManager using the socket's MAC and the current WLAN id.
	 */
	private void sendCmd(String cmd){
		if(socket.isLocalSuccess()){
			socket.sendMqttData(cmd);
		}else{
			SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(),cmd);
		}
	}

}
