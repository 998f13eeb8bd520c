/*
 * Collects a name for a DIY-learned remote of the type passed in the intent, then registers it
 * with the server in two chained JSON POSTs sent through xUtils. The confirm button validates the
 * name, copies KeyManager's DIY key list into keys and calls save, which creates the device
 * record. Only when that reply carries resultCode "1" does uploadKeys send the device's buttons,
 * using the returned data as the device id. uploadKeys flattens plain keys plus the sub-commands
 * of the temperature, wind and mode keys into three parallel comma-separated strings. One progress
 * HUD spans both requests; on final success KeyManager is cleared and DIYAirRemoteActivity,
 * RemoteSelectionActivity, DIYActivity and this activity are finished.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.KeyCmd;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DIYAirRemoteActivity1 extends BaseActivity {
	private LinearLayout mBackL;
	private Button mEnsureB;
	private TextView mTitleTv,mUserTv, mModeTv,mTypeTv, mStatusBar;
	private EditText mNameed;
	/**
	 * Starts empty and is replaced with KeyManager's DIY key list on each confirm click;
	 * uploadKeys reads this field rather than a parameter, so it must be filled before save runs.
	 */
	private List<Key> keys = new ArrayList<Key>();
	/**
	 * Created fresh on each save and left open across both requests; every callback dismisses it
	 * only if it is still showing.
	 */
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Device type from the intent extra "type", 999 when absent; initData picks labels from it and
	 * save sends it as deviceType.
	 */
	private int type;
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.nextstep1:
			String name  = mNameed.getText().toString();
			// The duplicate check runs before the empty and length checks, so only the first
			// matching message is shown and save is never reached on any failure.
			if(DeviceManager.getInstance().checkName(name)){
				ToastShow.Show(getApplicationContext() ,"该名称已被使用，请重新命名！");
				break;
			}
			if(name.equals("")){
				ToastShow.Show(getApplicationContext() ,"设备名称不能为空，请重新命名！");
				break;
			}
			// One-character names are rejected here; the empty name is caught above with its own
			// message.
			if(name.length() < 2){
				ToastShow.Show(getApplicationContext() ,"该名称长度过短，请重新命名！");
				break;
			}
			// Reads the learned keys at confirm time so uploadKeys sends the current DIY list.
			keys = KeyManager.getInstance().getDIYKeyList();
			save(name);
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
		return R.layout.activity_diy2;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mTitleTv.setText("保存您的遥控器");
		
		mUserTv = $(R.id.name_tv);
		mModeTv = $(R.id.mode_tv);
		mTypeTv = $(R.id.type_tv);
		
		mNameed = $(R.id.name_ed);
		mEnsureB = $(R.id.nextstep1);
		
		// type must be read before initData, which switches on it.
		type = getIntent().getIntExtra("type", 999);
		// Called after mStatusBar is bound, because boolVersion resizes that view.
		boolVersion();
		mBackL.setOnClickListener(this);
		mEnsureB.setOnClickListener(this);
		initData();
	}
	
	private void initData(){
		String name = (String)SPUtils.get(getApplicationContext(), "user_name", "");
		mUserTv.setText(name);
		// Only types 1, 2, 3, 4, 6 and 11 have cases; any other value, including the default 999,
		// leaves the labels and the hint as the layout defines them. Each case sets the mode text
		// to the type label followed by remote_mode1.
		switch (type) {
		case 1:
			mTypeTv.setText(getString(R.string.yaokong_add_tv));
			mModeTv.setText(mTypeTv.getText() + getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed6));			
			break;
		case 2:
			mTypeTv.setText(getString(R.string.yaokong_add_kongtiao));
			mModeTv.setText(mTypeTv.getText() + getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed1));
			break;
		case 3:
			mTypeTv.setText(getString(R.string.yaokong_add_fenshan));
			mModeTv.setText(mTypeTv.getText() + getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed4));
			break;
		case 4:
			mTypeTv.setText(getString(R.string.yaokong_add_touyingyi));
			mModeTv.setText(mTypeTv.getText() + getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed5));
			break;
		case 6:
			mTypeTv.setText(getString(R.string.yaokong_add_dvd));
			mModeTv.setText(mTypeTv.getText() + getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed3));
			break;
		case 11:
			mTypeTv.setText(getString(R.string.yaokong_add_hezi));
			mModeTv.setText(mTypeTv.getText() + getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed2));
			break;
		}
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {

	}
	
	/**
	 * On API 19 and up the status bar is made translucent and mStatusBar becomes a spacer exactly
	 * as tall as the status bar, so content starts below it; on older versions the spacer is
	 * hidden.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
			// 设置透明状态栏
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			// The cast requires mStatusBar's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * First of the two requests: posts the device record and, on resultCode "1", passes the
	 * reply's data string to uploadKeys as the device id.
	 */
	private void save(String name) {
		mSVProgressHUD = new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在提交");
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", name);
			obj.put("deviceName", name);
			// Type 11 is sent as "26" and the field itself is overwritten, so type holds 26
			// afterwards; any other type is sent unchanged, e.g. 2 sends "2".
			if(type == 11){
				type=26;
				obj.put("deviceType",type+"");
			}
			else{
				obj.put("deviceType",type+"");
			}
			
			obj.put("deviceVersion", "3.1.0");
			obj.put("deviceWifiSSID", name);
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key", "10000");
			obj.put("requestTime", System.currentTimeMillis() + "");
			Log.d("test"," upload obj = " + obj.toString());
			// The token is added after the log line, so the logged JSON leaves it out; an empty
			// string is sent when none is stored.
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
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
					// Any other code shows the server's errorMsg; a missing resultCode, data or
					// errorMsg throws JSONException and ends in the catch with the generic failure
					// toast.
					if (resultCode.equals("1")) {// 保存成功
						String data = jsonObject.getString("data");
						// The HUD stays showing here; uploadKeys' callbacks dismiss it.
						uploadKeys(data);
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
			public void onError(Throwable ex, boolean isOnCallback) {
				if(mSVProgressHUD.isShowing()){
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
	
	/**
	 * Builds three parallel comma-separated lists of command codes, positions and names, where the
	 * nth entry of each describes one button, and posts them for deviceId.
	 */
	private void uploadKeys(String deviceId){
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";
		Key modeKey = new Key();
		Key windKey = new Key();// 风速
		Key tempKey = new Key();// 温度
		Log.e("wmy", "280 upload keys.size() = " + keys.size());
		// Keys numbered 811, 812, 832 and 833 are not sent as single buttons; their sub-commands
		// are expanded in the loops below. Every other key adds its code value, its key number and
		// KeyManager's name for that number.
		for(int i=0;i<keys.size();i++){
			if(!(keys.get(i).getKeyNum() == 811 || keys.get(i).getKeyNum() == 812
					|| keys.get(i).getKeyNum() == 832 || keys.get(i).getKeyNum() == 833)){
				buttonCmdS += keys.get(i).getCodeValue() + ",";
				positionS += keys.get(i).getKeyNum() + ",";
				nameS += KeyManager.getInstance().getKeyNameById(keys.get(i).getKeyNum()) + ",";
			}
			// Both 811 and 812 go to tempKey, so when both are in the list the later one wins; the
			// same last-wins rule holds for 832 and 833.
			if(keys.get(i).getKeyNum() == 811 || keys.get(i).getKeyNum() == 812){
				tempKey = keys.get(i);
			}
			if(keys.get(i).getKeyNum() == 832){
				modeKey = keys.get(i);
			}
			if(keys.get(i).getKeyNum() == 833){
				windKey = keys.get(i);
			}
		}
		Log.e("wmy", "init tempkey" + tempKey.getCmds().size());
		// Each sub-command's code is appended, and for nums 16 to 31 the position is 10000 plus
		// the num; e.g. num 24 gives position 10024 and name "24度".
		for(int i=0;i<tempKey.getCmds().size();i++){
			KeyCmd cmd = tempKey.getCmds().get(i);
			buttonCmdS += cmd.getCmd() + ",";
			if(cmd.getNum() == 16){
				positionS += "10016,";
				nameS += "16度,";
			} else if(cmd.getNum() == 17){
				positionS += "10017,";
				nameS += "17度,";
			} else if(cmd.getNum() == 18){
				positionS += "10018,";
				nameS += "18度,";
			} else if(cmd.getNum() == 19){
				positionS += "10019,";
				nameS += "19度,";
			} else if(cmd.getNum() == 20){
				positionS += "10020,";
				nameS += "20度,";
			} else if(cmd.getNum() == 21){
				positionS += "10021,";
				nameS += "21度,";
			} else if(cmd.getNum() == 22){
				positionS += "10022,";
				nameS += "22度,";
			} else if(cmd.getNum() == 23){
				positionS += "10023,";
				nameS += "23度,";
			} else if(cmd.getNum() == 24){
				positionS += "10024,";
				nameS += "24度,";
			} else if(cmd.getNum() == 25){
				positionS += "10025,";
				nameS += "25度,";
			} else if(cmd.getNum() == 26){
				positionS += "10026,";
				nameS += "26度,";
			} else if(cmd.getNum() == 27){
				positionS += "10027,";
				nameS += "27度,";
			} else if(cmd.getNum() == 28){
				positionS += "10028,";
				nameS += "28度,";
			} else if(cmd.getNum() == 29){
				positionS += "10029,";
				nameS += "29度,";
			} else if(cmd.getNum() == 30){
				positionS += "10030,";
				nameS += "30度,";
			} else if(cmd.getNum() == 31){
				positionS += "10031,";
				nameS += "31度,";
			}
		}
		Log.e("wmy", "init windKey = " + windKey.getCmds().size());
		// Wind sub-commands map to 10100 plus the num for nums 1 to 5; e.g. num 3 gives 10103 and
		// "三档", while 5 gives 10105 named "自动".
		for(int i=0;i<windKey.getCmds().size();i++){
			KeyCmd cmd = windKey.getCmds().get(i);
			buttonCmdS += cmd.getCmd() + ",";
			Log.i("wmy", cmd.getNum() + " " + cmd.getCmd());
			if(cmd.getNum() == 1){
				positionS += "10101,";
				nameS += "一档,";
			} else if(cmd.getNum() == 2){
				positionS += "10102,";
				nameS += "二档,";
			} else if(cmd.getNum() == 3){
				positionS += "10103,";
				nameS += "三档,";
			} else if(cmd.getNum() == 4){
				positionS += "10104,";
				nameS += "四档,";
			} else if(cmd.getNum() == 5){
				positionS += "10105,";
				nameS += "自动,";
			} 
		}
		Log.e("wmy", "init modeKey = " + modeKey.getCmds().size());
		// Mode sub-commands map to 10200 plus the num for nums 1 to 5; e.g. num 2 gives 10202 and
		// "制冷".
		for(int i=0;i<modeKey.getCmds().size();i++){
			KeyCmd cmd = modeKey.getCmds().get(i);
			buttonCmdS += cmd.getCmd()+ ",";
			Log.i("wmy", cmd.getNum() + " " + cmd.getCmd());
			if(cmd.getNum() == 1){
				positionS += "10201,";
				nameS += "送风,";
			} else if(cmd.getNum() == 2){
				positionS += "10202,";
				nameS += "制冷,";
			} else if(cmd.getNum() == 3){
				positionS += "10203,";
				nameS += "制暖,";
			} else if(cmd.getNum() == 4){
				positionS += "10204,";
				nameS += "抽湿,";
			} else if(cmd.getNum() == 5){
				positionS += "10205,";
				nameS += "自动,";
			} 
		}
		// Drops the trailing comma the loops leave; e.g. "A,B," becomes "A,B". A string of length
		// 0 or 1 is left as it is.
		if(buttonCmdS.length() > 1 ){
			buttonCmdS = buttonCmdS.substring(0,buttonCmdS.length() - 1);
		}
		if(positionS.length() > 1){
			positionS = positionS.substring(0,positionS.length() - 1);
		}
		if(nameS.length() > 1){
			nameS = nameS.substring(0,nameS.length() - 1);
		}
		Log.e("wmy","");
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key", "10000");
			obj.put("positionS", positionS);
			// deviceId is the data string returned by the save request.
			obj.put("deviceId", deviceId);
			obj.put("nameS", nameS);
			obj.put("requestTime", System.currentTimeMillis() + "");
			Log.e("wmy"," upload key = " + obj.toString());
			// As in save, the token is added after logging so the logged body leaves it out.
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "upload key result=" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					// Success ends the whole add flow: the HUD closes, the learned keys are
					// cleared from KeyManager and the flow's activities are finished along with
					// this one.
					if (resultCode.equals("1")) {// 保存成功
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "保存成功");
						KeyManager.getInstance().clear();
						// Each of these two static instances is finished only when it is set.
						if(DIYAirRemoteActivity.diyAirRemoteActivity != null){
							DIYAirRemoteActivity.diyAirRemoteActivity.finish();
						}
						if(RemoteSelectionActivity.remoteSelectionActivity != null){
							RemoteSelectionActivity.remoteSelectionActivity.finish();
						}
						DIYActivity.diyActivity.finish();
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
			public void onError(Throwable ex, boolean isOnCallback) {
				if(mSVProgressHUD.isShowing()){
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
				
			}

			@Override
			public void onFinished() {
				
			}
		});
	}
}
