/*
 * The final step of a DIY remote setup: the user names the remote, the name is checked, and saving
 * runs two chained HTTP posts. initView reads the "type" extra, sizes a status-bar spacer, and
 * fills the labels and the name hint by type. Pressing confirm validates the name, copies the DIY
 * key list from KeyManager into keys, then save posts the device record. When the server answers
 * with resultCode "1", its data field is the new device id, which uploadKeys uses to post the key
 * codes, positions and names. The progress dialog created in save is shared by both requests and
 * is dismissed on any failure or on final success.
 */
package com.briravo.chipism.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DIYActivity2 extends BaseActivity {

	private LinearLayout mBackL;
	private TextView mStatusBar;
	private TextView mTitleTv;
	private TextView mUserTv;
	private TextView mModeTv;
	private TextView mTypeTv;
	private EditText mNameed;
	private Button mEnsureB;

	/**
	 * Device type code from the "type" extra, or 999 when the extra is absent; save may rewrite it
	 * before sending.
	 */
	private int type;

	private SVProgressHUD mSVProgressHUD;

	/**
	 * Filled from KeyManager just before save; uploadKeys reads it later, so it must still hold
	 * the keys when the second request is built.
	 */
	private List<Key> keys=new ArrayList<>();

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
			case R.id.back_layout:
				finish();
				break;

			case R.id.nextstep1:
				// The checks run in order (name already used, empty, shorter than two characters);
				// the first that fails shows a toast and returns, so nothing is sent.
				String name = mNameed.getText().toString();
				
				if (DeviceManager.getInstance().checkName(name)) {
					ToastShow.Show(getApplicationContext(), "该名称已被使用，请重新命名！");
					return;
				}

				if (name.equals("")) {
					ToastShow.Show(getApplicationContext(), "设备名称不能为空，请重新命名！");
					return;
				}

				if (name.length() < 2) {
					ToastShow.Show(getApplicationContext(), "该名称长度过短，请重新命名！");
					return;
				}

				// The key list is captured before any network call, so uploadKeys sends the keys
				// as they stood when the user confirmed.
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
	public void initView(final View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mTitleTv.setText("保存您的遥控器");
		
		mUserTv = $(R.id.name_tv);
		mModeTv = $(R.id.mode_tv);
		mTypeTv = $(R.id.type_tv);
		mNameed = $(R.id.name_ed);
		mEnsureB = $(R.id.nextstep1);

		// 999 matches no case in initData, so the labels and hint keep their layout defaults.
		type = getIntent().getIntExtra("type", 999);

		boolVersion();

		mBackL.setOnClickListener(this);
		mEnsureB.setOnClickListener(this);

		initData();
	}

	private void initData() {
		
		String name = (String) SPUtils.get(getApplicationContext(), "user_name",
				"");
		mUserTv.setText(name);
		
		// Each known type sets the type label, a mode label made of that label's text plus the
		// shared mode suffix, and a type-specific hint; any other value leaves these views
		// unchanged.
		switch (type) {
		case 2:
			mTypeTv.setText(getString(R.string.yaokong_add_kongtiao));
			mModeTv.setText(mTypeTv.getText()
							+ getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed1));
			break;
			
		case 11:
			mTypeTv.setText(getString(R.string.yaokong_add_hezi));
			mModeTv.setText(mTypeTv.getText()
							+ getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed2));
			break;
			
		case 6:
			mTypeTv.setText(getString(R.string.yaokong_add_dvd));
			mModeTv.setText(mTypeTv.getText()
							+ getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed3));
			break;
			
		case 3:
			mTypeTv.setText(getString(R.string.yaokong_add_fenshan));
			mModeTv.setText(mTypeTv.getText()
							+ getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed4));
			break;
			
		case 4:
			mTypeTv.setText(getString(R.string.yaokong_add_touyingyi));
			mModeTv.setText(mTypeTv.getText()
							+ getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed5));
			break;
			
		case 1:
			mTypeTv.setText(getString(R.string.yaokong_add_tv));
			mModeTv.setText(mTypeTv.getText()
							+ getString(R.string.remote_mode1));
			mNameed.setHint(getString(R.string.nameed6));
			break;
			
		}
			

	}
	
	
	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@SuppressLint("NewApi")
	public void boolVersion() {
		// On KitKat and later the status bar is made translucent, so the spacer view is given the
		// status bar's height to keep content below it; older versions hide the spacer. The cast
		// requires mStatusBar's parent to be a RelativeLayout.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			// 设置透明状态栏
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 获取状态栏高度
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
					.getLayoutParams();
			// 重新设置高度
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
		}
	}
	

	
	private void save(final String name) {
		// A new dialog is made on each save; the callbacks in uploadKeys use this field, so save
		// must run first.
		mSVProgressHUD=new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在提交");
		RequestParams params=new RequestParams("https://203.0.113.10:8080/user/add/device.do");
		params.setAsJsonContent(true);
		JSONObject obj=new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "APP_KEY_PLACEHOLDER");
			obj.put("deviceModel", name);
			obj.put("deviceName", name);
			// Type 11 is sent as 26; the field itself is changed, so a repeated save from this
			// screen also sends 26.
			if (type == 11) {
				type = 26;
			}
			obj.put("deviceType", type+"");
			obj.put("deviceVersion", "3.1.0");
			obj.put("deviceWifiSSID", name);
			obj.put("deviceId", "0");
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key", "APP_KEY_PLACEHOLDER");
			obj.put("requestTime", System.currentTimeMillis()+"");
			obj.put("token", (String) SPUtils.get(getApplicationContext(),
					"token", ""));
			// 日志中不输出 token
			JSONObject logObj=new JSONObject(obj.toString());
			logObj.remove("token");
			Log.d("test", " upload obj = "+logObj.toString());
		} 
		catch (JSONException e1) {e1.printStackTrace();}
		// If a put throws, the body holds only the fields added before the exception.
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(
					org.xutils.common.Callback.CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				// A transport failure ends the flow here: the dialog closes and a generic failure
				// toast is shown.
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
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// A resultCode of "1" counts as success: data is taken as the new device id,
					// and the dialog stays open for the key upload. Any other code shows the
					// server's errorMsg. A reply that is not JSON, or that lacks these fields,
					// falls into the catch.
					if(jsonObject.getString("resultCode").equals("1")){
						String deviceId=jsonObject.getString("data");
						uploadKeys(deviceId);

					}
					else{
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						String errorMsg=jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败："+errorMsg);
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}
		});
	}

	
	
	private void uploadKeys(String deviceId){
		String buttonCmdS="";
		String positionS="";
		String nameS="";
		
		// Each key adds its code value, key number and name to three parallel strings, so entries
		// line up by position; for example, codes A,B with numbers 3,5 give "A,B" and "3,5".
		for(int i=0;i<keys.size();i++){
			buttonCmdS=buttonCmdS+keys.get(i).getCodeValue()+",";
			positionS=positionS+keys.get(i).getKeyNum()+",";
			nameS=nameS+KeyManager.getInstance().getKeyNameById(keys.get(i).getKeyId())+",";
		}

		// Drops the trailing comma; with an empty key list the strings stay empty.
		if(buttonCmdS.length()>1)
			buttonCmdS=buttonCmdS.substring(0, buttonCmdS.length()-1);

		if(positionS.length()>1)
			positionS=positionS.substring(0, positionS.length()-1);

		if(nameS.length()>1)
			nameS=nameS.substring(0, nameS.length()-1);
		
		RequestParams params=new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
		params.setAsJsonContent(true);
		JSONObject obj=new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key", "APP_KEY_PLACEHOLDER");
			obj.put("positionS", positionS);
			obj.put("deviceId", deviceId);
			obj.put("nameS", nameS);
			obj.put("requestTime", System.currentTimeMillis()+"");
			obj.put("token", (String) SPUtils.get(getApplicationContext(),
					"token", ""));
			// 日志中不输出 token
			JSONObject logObj=new JSONObject(obj.toString());
			logObj.remove("token");
			Log.d("test", " upload obj = "+logObj.toString());
		} 
		catch (JSONException e1) {e1.printStackTrace();}
		params.setBodyContent(obj.toString());
		// The callbacks mirror those in save; only this request's success finishes the whole flow.
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(
					org.xutils.common.Callback.CancelledException cancelledException) {
			}

			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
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
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					// On success the dialog closes, KeyManager is cleared so the next DIY session
					// starts empty, and the earlier DIY screens, plus the remote selection screen
					// when it is open, are finished through their static references before this
					// screen closes.
					if(jsonObject.getString("resultCode").equals("1")){
						
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "保存成功");
						KeyManager.getInstance().clear();
						if(RemoteSelectionActivity.remoteSelectionActivity != null){
							RemoteSelectionActivity.remoteSelectionActivity.finish();
						}
						DIYActivity.diyActivity.finish();
						DIYActivity1.diyActivity1.finish();
						DIYActivity2.this.finish();
						
					}
					else{
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						// A non-success code leaves the device record created by save in place;
						// only the key upload is reported as failed.
						String errorMsg=jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败："+errorMsg);
					}
				} 
				catch (JSONException e) {
					e.printStackTrace();
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}
		});
	}
	

}
