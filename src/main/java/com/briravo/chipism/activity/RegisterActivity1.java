/*
 * Registers a new account from a phone number, an SMS verification code and a password typed
 * twice, with an optional referrer taken from a QR scan and an optional openid passed in the
 * Intent. Submitting sets off a chain of asynchronous xUtils posts: register, then login, then add
 * a default home, fetch the home list, and set the first home's status. The last step opens
 * MainActivity. Login also starts a separate shop sign-in whose result is only saved to
 * preferences. Each step starts only from the success callback of the step before it. The progress
 * HUD shown at submit is dismissed either when a step fails or when the final step succeeds. Login
 * writes the token and user id to SPUtils, and every later step reads them back from there.
 */
package com.briravo.chipism.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.CodeInfo;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.PhoneUtil;
import com.briravo.chipism.util.QRCodeContentManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.StringUtil;
import com.briravo.chipism.util.TimeUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RegisterActivity1 extends BaseActivity{

	private TextView mTitleTv;
	private EditText mTelEdit;
	private EditText mVerificationEdit;
	private EditText mPasswordEdit;
	private EditText mPasswordEdit1;
	private Button mRegisterBtn;
	private TextView mSpreadTv;
	private LinearLayout mBackL;
	/**
	 * Agreement state. It is toggled by check_img, and the register button does nothing except
	 * show a toast while it is false.
	 */
	private boolean check = false;
	private View mBlock;
	private ImageView mCheckImg;
	private TextView mCheckTv;
	/**
	 * Referrer fields copied from QRCodeContentManager in onResume; a non-null shareToken makes
	 * register add the referral fields to the request body.
	 */
	private String phone;
	private String shareToken;
	private String userType;
	private String openid;//微信openid
	private NormalDialog mNormalDialog;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private Button mScanB;
	private Button mSendTv;
	/**
	 * Created once in initView; shown by register() before the first request and dismissed by
	 * whichever later callback fails or by changeStatus on success.
	 */
	private SVProgressHUD mSVProgressHUD;

	@Override
	public void initParms(Bundle parms) {
		
	}
	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_register;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The scan screen is started by scan() and writes its result into the shared
		// QRCodeContentManager, so the referrer is read here when this activity comes back to the
		// front.
		if(QRCodeContentManager.getInstance().getPhone() != null || QRCodeContentManager.getInstance().getToken() != null){//扫码后才取推荐人；已清空时（如看完协议返回）保留原值
			userType = QRCodeContentManager.getInstance().getUserType();
			phone = QRCodeContentManager.getInstance().getPhone();
			shareToken = QRCodeContentManager.getInstance().getToken();
		}
		if(phone != null){
			mSpreadTv.setText(phone);;
		}
		
		// Clearing after every resume means a value is picked up only once, so a later resume does
		// not copy the same data again.
		QRCodeContentManager.getInstance().clear();
	}
	
	
	@Override
	public void initView(View view) {
		mBackL =$(R.id.back_layout);
		mTitleTv =$(R.id.title_tv);
		mTitleTv.setText(R.string.user_register);
		mSendTv =$(R.id.send_btn);
		mScanB =$(R.id.scan_btn);
		mTelEdit =$(R.id.tel_edit);
		mPasswordEdit =$(R.id.pwd_ed);
		mPasswordEdit1 =$(R.id.pwd_ed1);
		mVerificationEdit =$(R.id.check_edit);
		mRegisterBtn =$(R.id.register_btn);
		mSpreadTv =$(R.id.spread_tv);
		mBlock = findViewById(R.id.block);
		mCheckTv =$(R.id.check_tv);
		mCheckImg =$(R.id.check_img);
		// May be null when the caller sends no extra; register() then puts null under weixinToken,
		// and org.json drops that key from the body.
		openid = getIntent().getStringExtra("openid");
		
		mSVProgressHUD = new SVProgressHUD(this);
		
		mBackL.setOnClickListener(this);
		mSendTv.setOnClickListener(this);
		mScanB.setOnClickListener(this);
		mCheckImg.setOnClickListener(this);
		mCheckTv.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		// Same pattern for all four inputs: the hint is removed while the field has focus and
		// restored on blur only when the field is still empty, so typed text is never paired with
		// a hint.
		mTelEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					mTelEdit.setHint("");
				}else{
					if(mTelEdit.getText().toString().length() == 0 ){
						mTelEdit.setHint(getString(R.string.phone_num));
					}
				}
				
			}
		});
		
		mPasswordEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					mPasswordEdit.setHint("");
				}else{
					if(mPasswordEdit.getText().toString().length() == 0 ){
						mPasswordEdit.setHint(getString(R.string.pwd));
					}
				}
				
			}
		});
		
		mPasswordEdit1.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					mPasswordEdit1.setHint("");
				}else{
					if(mPasswordEdit1.getText().toString().length() == 0 ){
						mPasswordEdit1.setHint(getString(R.string.pwd1));
					}
				}
				
			}
		});
		
		mVerificationEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View arg0, boolean hasFocus) {
				if(hasFocus){
					mVerificationEdit.setHint("");
				}else{
					if(mVerificationEdit.getText().toString().length() == 0 ){
						mVerificationEdit.setHint(getString(R.string.check));
					}
				}
				
			}
		});
		
		// Sizes the spacer view to the system status_bar_height dimension so the content below it
		// starts under the status bar; earlier versions keep the layout's own size.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			int resourceId = getResources().getIdentifier("status_bar_height","dimen", "android");
			int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
			mBlock.setLayoutParams(params);
		}
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.register_btn://立即注册			
			// Registration needs the agreement flag first and a network check second; register()
			// repeats the network check itself.
			if(check){
				if(NetUtil.isNetworkAvailable(this)){
					register();
				}else{
					ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
				}
				
			}else{
				ToastShow.Show(getApplicationContext(), "请先同意用户注册使用协议");
			}
			break;
		case R.id.back_layout:
			// Going back opens LoginActivity explicitly and finishes, the same as exit() used by
			// the hardware back key.
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
			break;
			
		case R.id.send_btn://获取验证码
			getVerificationCode();
			break;
		case R.id.scan_btn://扫一扫
			scan();
			break;
		case R.id.check_img://选中协议
			// The image is picked from the old flag value before the flag flips, so each tap swaps
			// between the two drawables in step with check.
			if(check){
				mCheckImg.setImageResource(R.drawable.gou12x);
			}else{
				mCheckImg.setImageResource(R.drawable.gou22x);
			}
			check = !check;
			break;
			
		case R.id.check_tv://协议内容
			Intent intent1 = new Intent(getApplicationContext(),TipActivity.class);
			startActivity(intent1);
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
	 * 扫一扫
	 */
	private void scan() {
		// 申请扫一扫权限
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){//版本高于6.0
			// Request code 0 is the value onRequestPermissionsResult switches on. Both branches
			// make the same request, so checkShould only changes the log output here.
			if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
				boolean should = checkShould();//检查是否曾经已被设置为不再提示
				if(should){//曾被拒绝但未设置不再提示：再次申请权限
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
				}else{//从来没点勾不再提示
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
				}
			}else{//已经检查有权限了
				// entry 3 tells CaptureActivity which screen started it; the same extra is sent
				// from all three places that open the scanner.
				Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
				intent.putExtra("entry", 3);	
				startActivity(intent);
			}
		}else{
			Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
			intent.putExtra("entry", 3);	
			startActivity(intent);
		}
	}
	/*
	 * 监听返回键
	 * @see com.briravo.chipism.activity.BaseActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent to exit(), which opens LoginActivity and finishes this screen
		// instead of returning to whatever activity was below it.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			exit();
			return false;
	    } else {
	        return super.onKeyDown(keyCode, event);
	    }
	}
	private void exit(){
		Intent intent = new Intent(this,LoginActivity.class);
		startActivity(intent);
		finish();
	}
	/**
	 * 检查权限是否设置了不再提示
	 * @return
	 */
	@SuppressLint("NewApi")
	private boolean checkShould(){
		// shouldShowRequestPermissionRationale returns true only after an earlier denial without
		// "don't ask again"; it returns false both before any request and after that box was
		// ticked.
		boolean should = false;
		if(shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)){//曾经拒绝过，但未设置不再提示
			Log.e("wmy", "曾被拒绝，未设置永不提示");
			should = true;
		}else{//未曾拒绝或已设置不再提示
			Log.e("wmy", "未曾拒绝或已设置永不提示");
			should = false;
		}
		return should;
	}
	/**
	 * 提示打开权限
	 * @param forbiddenPermission
	 */
	private void askPermission(String forbiddenPermission){
		// Only the camera permission sets a message; any other permission name would show the
		// dialog with empty content.
		String request = "";
		if(forbiddenPermission.equals(Manifest.permission.CAMERA)){
			request = "摄像头权限被禁止，是否开启摄像头？";
		}
		mNormalDialog = new NormalDialog(this);
		mNormalDialog.content(request).
			style(1).
			titleTextSize(18).
			showAnim(bas_in).
			dismissAnim(bas_out).
			show();
		mNormalDialog.setOnBtnClickL(new OnBtnClickL(){
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
			}
		},new OnBtnClickL(){
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
				// Opens the system app-details settings page for this package, where the user can
				// turn the permission back on by hand.
				Intent localIntent = new Intent();
		        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
		        startActivity(localIntent);
			}
		});
	}
	/**
	 * 授权确认回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The arrays can come back empty when the permission request is interrupted, and the code
		// below reads index 0.
		if(permissions.length == 0 || grantResults.length == 0){
			return;
		}
		Log.i("wmy", "权限确认结果 requestCode = "+requestCode+" permissions [0] = "+permissions[0]+" grantResults[0]"+grantResults[0]);
		switch (requestCode) {
			case 0:
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)){//回调成功
					Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
					intent.putExtra("entry", 3);	
					startActivity(intent);				
				}else{//回调失败
					// Called after a denial, a false result here means the user chose "don't ask
					// again", so only the settings page can grant the camera now. A true result
					// means they can simply be asked next time.
					if(!checkShould()){//已设置不再提示：显示dialog提示用户
						askPermission(Manifest.permission.CAMERA);
					}else{
						ToastShow.Show(getApplicationContext(), "您已禁止使用相机，无法使用扫一扫功能");
					}
				}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 检查电话号码是否被注册
	 */
	protected void checkUsed() {
		// Checks whether the number is free and, if it is, goes straight on to
		// getVerificationCode, which rereads the same text field. Empty input or a number that
		// fails PhoneUtil.isMobileNO stops here with a toast.
		if (NetUtil.isNetworkAvailable(this)) {
			String telNumber = mTelEdit.getText().toString().trim();
			if(TextUtils.isEmpty(telNumber)){
				ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_null));
			} else if (!PhoneUtil.isMobileNO(telNumber)) {
				ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_right));
			} else { // success
				// This request is built by serialising a CodeInfo bean with Gson, whereas the
				// other requests build an org.json JSONObject by hand.
				CodeInfo codeInfo = new CodeInfo();
				codeInfo.setKey("10000");
				codeInfo.setMobile(telNumber);
				codeInfo.setRequestTime(String.valueOf(System.currentTimeMillis()));
				Gson gson = new Gson();
				RequestParams params = new RequestParams("https://203.0.113.10:8080/user/check/mobile.do");
				params.setBodyContent(gson.toJson(codeInfo));
				x.http().post(params, new CommonCallback<String>() {

					@Override
					public void onSuccess(String result) {
						Log.e("Tag", "senCode="+result);	
						try {
							JSONObject jsonObject = new JSONObject(result);
							int value = jsonObject.optInt("resultCode");
							// resultCode 1 still needs data to be true before a code is sent; data
							// false and resultCode 103 both end with a toast, and any other code
							// gives no feedback.
							if(value == 1){//成功
								boolean available = jsonObject.getBoolean("data");
								if(available){
									getVerificationCode();
								}else{
									ToastShow.Show(getApplicationContext(), "该号码已经注册！");
								}
								
							}else if(value == 103){//被注册过了
								ToastShow.Show(getApplicationContext(), getString(R.string.number_has_rogistered));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.e("Tag", "onError"+ex.getMessage());
					}

					@Override
					public void onCancelled(CancelledException cex) {
						Log.e("Tag", "onCancelled");
					}

					@Override
					public void onFinished() {
						Log.e("Tag", "onFinished");
					}
				});
			}
		}else{
			Toast.makeText(getApplicationContext(), R.string.nonetwork,Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 注册
	 */
	private void register() {
		// Checks run in a fixed order and the first failure shows its toast and stops: empty
		// phone, bad phone format, empty code, empty password, length, all digits, isChar,
		// isConSpeCharacters, then a mismatch with the second password field.
		if(NetUtil.isNetworkAvailable(this)){
			final String phone = mTelEdit.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(getApplicationContext(), R.string.phone_not_null,Toast.LENGTH_SHORT).show();
				
			}else if(!PhoneUtil.isMobileNO(phone)){
				Toast.makeText(getApplicationContext(), R.string.phone_not_right,Toast.LENGTH_SHORT).show();
			}else{
				final String code = mVerificationEdit.getText().toString().trim();
				if(TextUtils.isEmpty(code) ){
					Toast.makeText(getApplicationContext(), R.string.send_code_not_null,Toast.LENGTH_SHORT).show();
				}else{
					final String pwd = mPasswordEdit.getText().toString().trim();
					if(TextUtils.isEmpty(pwd)){
						Toast.makeText(getApplicationContext(), R.string.pwd_not_null,Toast.LENGTH_SHORT).show();
					}else{
						// Bounds are inclusive after trim: a 5-character password is rejected, 6
						// and 12 pass, 13 is rejected.
						if(pwd.length() < 6 || pwd.length() > 12){
							Toast.makeText(getApplicationContext(), R.string.pwd_length_not_right,Toast.LENGTH_SHORT).show();
						}else{
							if(StringUtil.isNumeric(pwd)){
								Toast.makeText(getApplicationContext(), R.string.pwd_not_all_num,Toast.LENGTH_SHORT).show();
							}else{
								if(StringUtil.isChar(pwd)){
									Toast.makeText(getApplicationContext(), R.string.pwd_not_all_letter,Toast.LENGTH_SHORT).show();
								}else{
									if(StringUtil.isConSpeCharacters(pwd)){
										Toast.makeText(getApplicationContext(), R.string.pwd_not_all_character,Toast.LENGTH_SHORT).show();
									}else if(!pwd.equals(mPasswordEdit1.getText().toString().trim())){//两次密码必须一致
										Toast.makeText(getApplicationContext(), R.string.password_no_agree,Toast.LENGTH_SHORT).show();
									}else{
										// From here on the HUD stays up through login,
										// addDefaultHouse, getHouse and changeStatus. Each of
										// those dismisses it on its own failure.
										mSVProgressHUD.showWithStatus("正在提交");
										RequestParams params = new RequestParams("https://203.0.113.10:8080/user/rgister.do");
										params.setAsJsonContent(true);
										JSONObject obj = new JSONObject();
										try {
											obj.put("checkCode", code);
											obj.put("key", "10000");
											obj.put("mobile", phone);
											obj.put("password", pwd);
											obj.put("region", "86");
											obj.put("requestTime",System.currentTimeMillis()+"");
											obj.put("userName", phone);
											// The referrer's user type is sent under the key
											// shartUserType exactly as spelled; both referral keys
											// are sent only when a QR scan has supplied a token.
											if(shareToken != null){//扫描二维码注册，需要传入token和usertype。
												obj.put("shareToken", shareToken);
												obj.put("shartUserType", userType);
											}
											obj.put("weixinToken", openid);//openid
											// the request body holds the password, so only the mobile is logged
											Log.d("test", "register mobile = "+phone);
										} catch (JSONException e) {
											e.printStackTrace();
										}
										params.setBodyContent(obj.toString());
										x.http().post(params, new CommonCallback<String>() {
											@Override
											public void onSuccess(String result) {
												Log.e("test", "register="+result);
												try {
													JSONObject jsonObject = new JSONObject(result);
													// getString turns a numeric 1 into "1", so this
													// matches whether the server sends a number or a
													// string. Success logs in with the trimmed phone and
													// password just validated.
													if(jsonObject.getString("resultCode").equals("1")){
														login(phone, pwd);
													}else{
														if(mSVProgressHUD.isShowing()){
															mSVProgressHUD.dismiss();
														}
														String errorMsg = jsonObject.getString("errorMsg");
														Toast.makeText(getApplicationContext(), errorMsg,Toast.LENGTH_SHORT).show();
													}
												} catch (JSONException e) {
													e.printStackTrace();
												}										
											}
											@Override
											public void onCancelled(CancelledException ex) {
												
											}
											@Override
											public void onError(Throwable ex, boolean isOnCallback) {
												if(mSVProgressHUD.isShowing()){
													mSVProgressHUD.dismiss();
												}
												ToastShow.Show(getApplicationContext(), getString(R.string.failed));
											}
											@Override
											public void onFinished() {
												
											}
										});
										}
								}
							}
						}
					}
				
			  }
			}
		}else{
			Toast.makeText(getApplicationContext(), R.string.nonetwork,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取验证码
	 */
	private void getVerificationCode() {
		// Only emptiness is checked here, not the number's format. The countdown on the send
		// button starts before the request, whatever the request's result turns out to be.
		if(NetUtil.isNetworkAvailable(this)){
			String phone = mTelEdit.getText().toString().trim();
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(getApplicationContext(), R.string.phone_not_null,Toast.LENGTH_SHORT).show();
			}else{
				// TimeUtils is given the button's current text.
				TimeUtils timeUtils = new TimeUtils(mSendTv,mSendTv.getText().toString());
				timeUtils.RunTimer();
				RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/checkCode.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {
					obj.put("codeType", "1");
					obj.put("key", "10000");
					obj.put("mobile", phone);
					obj.put("requestTime",""+System.currentTimeMillis());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {
					
					@Override
					public void onSuccess(String result) {
						Log.e("test", "senCode="+result);		
						try {
							JSONObject jsonObject = new JSONObject(result);
							// This response is read from a value field (100 sent, 103 already
							// registered), unlike the resultCode field used elsewhere; any other
							// value shows nothing.
							int value = jsonObject.optInt("value");
							if(value == 100){
								Toast.makeText(getApplicationContext(), R.string.send_code_success,Toast.LENGTH_SHORT).show();
							}else if(value == 103){
								Toast.makeText(getApplicationContext(), R.string.phone_has_register,Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}				
					}				
					@Override
					public void onCancelled(CancelledException arg0) {						
					}
					@Override
					public void onError(Throwable arg0, boolean arg1) {
						ToastShow.Show(getApplicationContext(), getString(R.string.failed));
					}
					@Override
					public void onFinished() {						
					}
				});
			}
		}else{
			Toast.makeText(getApplicationContext(), R.string.nonetwork,Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 注册成功之后登陆
	 * @param name
	 * @param pwd
	 */
	private void login(final String name,final String pwd) {
		// Reached only after a successful register. It saves session data for the later steps, and
		// only resultCode 1 continues the chain to addDefaultHouse.
		if(NetUtil.isNetworkAvailable(this)){
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/login.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("key", "10000");
				obj.put("mobile", name);
				obj.put("password", pwd);
				obj.put("reqAddress", "未知");
				obj.put("reqOs", "3");
				obj.put("requestTime", ""+System.currentTimeMillis());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					// the response holds the token and password, so it is not logged
					Log.e("test", "login result received");		
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resultCode = jsonObject.optInt("resultCode");
						// The analytics sign-in is recorded before the response body is checked.
						MobclickAgent.onProfileSignIn(name);
						//友盟统计
						int user_id = jsonObject.getJSONObject("data").getJSONObject("userLogin").optInt("userId");
						String token = jsonObject.getJSONObject("data").getJSONObject("userLogin").optString("token");
						String password = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("password");
						SocketManager.getInstance().user_id = user_id+"";
						SocketManager.getInstance().token = token;
						SPUtils.put(RegisterActivity1.this, "user_id", user_id+"");
						// iconUrl and userName are stored in a separate try so that a missing
						// field there does not stop the token and id from being saved.
						try {
							String iconUrl = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("iconUrl");
							String userName = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("userName");
							SPUtils.put(RegisterActivity1.this, "iconUrl", iconUrl);
							SPUtils.put(RegisterActivity1.this, "userName", userName);
						} catch (Exception e) {}
						// Two entries are written here. password holds the value returned in
						// userInfo; pwd holds Util.hashPassword of the password the user typed.
						SPUtils.put(RegisterActivity1.this, "password", password);
						SPUtils.put(RegisterActivity1.this, "pwd", Util.hashPassword(pwd));
						SPUtils.put(RegisterActivity1.this, "user_name", name);
						SPUtils.put(RegisterActivity1.this, "user_id", user_id+"");
						SPUtils.put(RegisterActivity1.this, "token", token);
						// These preference writes must happen before this call, because
						// getShopToken reads user_name and password back from SPUtils. It runs in
						// parallel and does not gate the home setup.
						getShopToken();//shopToken
						if(resultCode == 1){
							addDefaultHouse();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						if(mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), getString(R.string.failed));
					}
				}

				@Override
				public void onCancelled(CancelledException arg0) {
					
				}

				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if(mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), getString(R.string.failed));
				}

				@Override
				public void onFinished() {
					
				}
				
			});
		}else{
			Toast.makeText(getApplicationContext(), R.string.nonetwork,Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 获取购物了token
	 */
	private void getShopToken(){
		// Independent side request. On success only the shopToken preference is written, failures
		// are only logged, and the HUD and registration chain do not depend on it.
		RequestParams params = new RequestParams("https://api.shop.example/v2/xin.auth.signin");
		// user_name is the phone number saved by login, and password is the value the login
		// response returned, not the typed one.
		String user_name = (String) SPUtils.get(getApplicationContext(), "user_name", "");
		String password = (String) SPUtils.get(getApplicationContext(), "password", "");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("username",user_name);
			obj.put("password",password);
			// the request body holds the password, so only the user name is logged
			Log.e("wmy", " get ShopToken user = "+user_name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			
			@Override
			public void onCancelled(CancelledException arg0) {
				Log.e("wmy", "get all dingdan cancel");
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				Log.e("wmy", "get all dingdan error");
			}

			@Override
			public void onFinished() {
				Log.e("wmy", "get all dingdan finish");
			}

			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "get ShopToken success");
				try {
					JSONObject jsonO = new JSONObject(result);
					String shopToken = jsonO.getJSONObject("data").getJSONObject("userLogin").optString("token");
					Log.i("wmy", "shopToken received");
					SPUtils.put(getApplicationContext(), "shopToken", shopToken);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		});
	}
	
	/**
	 * 添加默认房间
	 */
	private void addDefaultHouse(){
		// Step three of the chain: handleType 1 with a fixed home name creates the default home,
		// using the token login just stored. Success moves on to getHouse.
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		String token = (String) SPUtils.get(getApplicationContext(), "token", "");
		try {
			obj.put("key", "10000");
			obj.put("homeName", "我的家");
			obj.put("handleType", "1");
			obj.put("token", token);
			obj.put("requestTime", ""+System.currentTimeMillis());
			Log.d("test", "login obj = "+ Util.logSafe(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Log.e("Tag", "添加默认房间成功="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.optInt("resultCode");

					if (resultCode == 1) {
						getHouse();
					} else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}

						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(RegisterActivity1.this, errorMsg);
						// After the error toast, the throw only jumps to the catch below, which
						// prints the stack trace; the chain stops here.
						throw new Exception();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			@Override
			public void onError(Throwable ex, boolean arg1) {	
				Log.e("Tag", "错误"+ex.getMessage());
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), getString(R.string.failed));
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			
			@Override
			public void onFinished() {		
				Log.e("Tag", "完成");
			}
		});
	}
	
	// 获取用户的房间列表
	private void getHouse() {
		// Lists the user's homes with the stored token and passes the first entry's hid and
		// homeName to changeStatus. An empty list shows a failure toast and dismisses the HUD.
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "10000");
			obj.put("token",(String)SPUtils.get(getApplicationContext(),"token", ""));
			obj.put("requestTime",""+System.currentTimeMillis());
			Log.d("test", "get house obj = "+ Util.logSafe(obj));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Log.e("Tag", "获取房间列表成功="+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.optInt("resultCode");

					if (resultCode != 1) {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}

						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), errorMsg);
						throw new Exception();
					}

					// Index 0 is taken as the home just created by addDefaultHouse.
					JSONArray ja = jsonObject.optJSONArray("data");
					if (ja.length() > 0) {
						String hid = ja.getJSONObject(0).getString("hid");
						String name = ja.getJSONObject(0).getString("homeName");
						changeStatus(hid,name,1);
					} else {
						ToastShow.Show(getApplicationContext(), "注册失败");
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}			
			@Override
			public void onError(Throwable ex, boolean arg1) {	
				Log.e("Tag", "错误"+ex.getMessage());
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), getString(R.string.failed));
			}
			
			@Override
			public void onCancelled(CancelledException cex) {
				
			}
			
			@Override
			public void onFinished() {		
				Log.e("Tag", "完成");
			}
		});
	
		
	} 
	
	/**
	 * 改变房间状态
	 */
	private void changeStatus(final String hid,final String name,int status) {
		// Final step: handleType 2 updates the home given by hid. On success it records the home
		// in DeviceManager, dismisses the HUD and replaces this screen with MainActivity.
		if(NetUtil.isNetworkAvailable(this)){
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			String token = (String) SPUtils.get(getApplicationContext(), "token", "");
			try {
				obj.put("hid", hid);
				obj.put("key", "10000");
				obj.put("homeName", name);
				obj.put("handleType", "2");
				obj.put("token", token);
				// status is the int passed in, which getHouse always sets to 1; it is sent as a
				// number while the other fields are strings.
				obj.put("status", status);
				obj.put("requestTime", ""+System.currentTimeMillis());
				Log.e("test", "更改房屋状态 = "+ Util.logSafe(obj));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			x.http().post(params, new CommonCallback<String>() {
				
				@Override
				public void onSuccess(String result) {
					Log.e("Tag", "成功="+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int resultCode = jsonObject.optInt("resultCode");

						if (resultCode != 1) {
							if (mSVProgressHUD.isShowing()) {
								mSVProgressHUD.dismiss();
							}

							String errorMsg = jsonObject.getString("errorMsg");
							ToastShow.Show(RegisterActivity1.this, errorMsg);
							throw new Exception();
						}

						// Only this path dismisses the HUD on success; every earlier step leaves
						// it showing for the next request.
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}

						// DeviceManager's hid and homeName are set before MainActivity starts.
						DeviceManager.getInstance().hid = hid;
						DeviceManager.getInstance().homeName = name;
						ToastShow.Show(getApplicationContext(), "注册成功！");

						Intent intent = new Intent(RegisterActivity1.this,
								MainActivity.class);
						startActivity(intent);
						finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onError(Throwable ex, boolean arg1) {
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "网络错误！");
					Log.e("Tag", "错误"+ex.getMessage());
				}
				@Override
				public void onCancelled(CancelledException cex) {
					
				}
				@Override
				public void onFinished() {		
					Log.e("Tag", "完成");
				}
			});
		}else{
			ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
		}
	}
}
