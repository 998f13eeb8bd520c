/*
 * Runs a password-reset screen where the user enters a phone number, a verification code and the
 * new password twice. The send button calls checkUsed, which posts the phone number to a
 * mobile-check endpoint and, depending on the reply, calls getVerification to start a countdown on
 * the button and request a code. The confirm button calls checkPwd, which validates everything
 * locally, posts the new password and opens LoginActivity when the reply's resultCode is "1".
 * fromLogin, read from the launching intent, decides whether leaving the screen reopens
 * LoginActivity or only finishes. Every request is an xUtils POST with a JSON body holding a fixed
 * key, the mobile number and the current time in milliseconds.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.CodeInfo;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.PhoneUtil;
import com.briravo.chipism.util.StringUtil;
import com.briravo.chipism.util.TimeUtils;
import com.briravo.chipism.util.ToastShow;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 忘记密码
 *
 */
public class ForgetPwdActivity extends BaseActivity {

	private EditText mTelEd,mNewEd,mNewEd1,mCheckEd;
	private TextView mTitleTv;
	private Button mSendBtn,mConfirmBtn;
	private View mBlock;
	private LinearLayout mBackL;
	/**
	 * Set in initView from the "fromLogin" intent extra, defaulting to false when the extra is
	 * absent; read by the back button and by exit().
	 */
	private boolean fromLogin = false;
	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_forget_pwd;
	}

	@Override
	public void initView(View view) {
		// mBlock is a spacer view whose height is set below; only its layout params change.
		mBlock = findViewById(R.id.block);
		mTitleTv = findViewById(R.id.title_tv);
		mTitleTv.setText(R.string.changepassword);

		mBackL = findViewById(R.id.back_layout);
		mSendBtn = findViewById(R.id.send_btn);
		mTelEd = findViewById(R.id.tel_edit);
		mNewEd = findViewById(R.id.pwd_ed1);
		mNewEd1 = findViewById(R.id.pwd_ed2);
		mConfirmBtn= findViewById(R.id.confirm_btn);
		mCheckEd= findViewById(R.id.check_edit);
		mBackL.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mSendBtn.setOnClickListener(this);
		fromLogin = this.getIntent().getBooleanExtra("fromLogin", false);

		// On KitKat and later the spacer is sized to the platform's "status_bar_height" dimension
		// in pixels; on older versions it keeps its layout size.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			int resourceId = getResources().getIdentifier("status_bar_height",
					"dimen", "android");
			int statusbarheight = getResources().getDimensionPixelSize(resourceId);
			android.widget.LinearLayout.LayoutParams params  = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					statusbarheight);
			mBlock.setLayoutParams(params);
		}
		// Each of the four input fields clears its hint while focused and restores it on blur only
		// when the field is still empty, so a hint never reappears over typed text.
		mTelEd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mTelEd.setHint("");
				}else {
					if(mTelEd.getText().toString().length() == 0){
						mTelEd.setHint(getString(R.string.phone_num));					}
					
				}				
			}
		});
		mNewEd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mNewEd.setHint("");
				}else {
					if(mNewEd.getText().toString().length() == 0){
						mNewEd.setHint(getString(R.string.new_pwd));					}
					
				}				
			}
		});
		mNewEd1.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mNewEd1.setHint("");
				}else {
					if(mNewEd1.getText().toString().length() == 0){
						mNewEd1.setHint(getString(R.string.pwd1));					}
					
				}				
			}
		});
		mCheckEd.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					mCheckEd.setHint("");
				}else {
					if(mCheckEd.getText().toString().length() == 0){
						mCheckEd.setHint(getString(R.string.check));					}
					
				}				
			}
		});
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		// Same branching as exit(): with fromLogin true, LoginActivity is started before this
		// screen finishes.
		case R.id.back_layout:
		{
			if(fromLogin) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				finish();
			}else {
					finish();
				}
		}
			break;
			
		case R.id.send_btn:
			
			checkUsed();
			break;
		case R.id.confirm_btn:
			checkPwd();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean funtionValue = false;
		// The back key is routed to exit() instead of the default handling; every other key goes
		// to the superclass and its result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
		} else {
			funtionValue = super.onKeyDown(keyCode, event);
		}
		return funtionValue;
	}

	private void exit() {
		if(fromLogin) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
		}else {
				finish();
			}
	}
	protected void checkUsed(){

		// Network availability is checked before reading the phone field, and the trimmed number
		// must be non-empty and pass PhoneUtil.isMobileNO before any request is built.
		if (NetUtil.isNetworkAvailable(this)) { 
			String telNumber = mTelEd.getText().toString().trim();
			if (TextUtils.isEmpty(telNumber)) {
				ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_null));

			} else if (!PhoneUtil.isMobileNO(telNumber)) {
				ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_right));
				
			} else {
				// The body is CodeInfo serialized by Gson, so the JSON keys follow CodeInfo's
				// field names rather than being written out here as in the other two requests.
				CodeInfo codeInfo = new CodeInfo();
				codeInfo.setKey("10000");
				codeInfo.setMobile(telNumber);
				// Request time is epoch milliseconds as a decimal string, a 13-digit value for
				// current times.
				codeInfo.setRequestTime(String.valueOf(System.currentTimeMillis()));
				Gson gson = new Gson();
				RequestParams params = new RequestParams("https://203.0.113.1:8080/user/check/mobile.do");
				params.setBodyContent(gson.toJson(codeInfo));
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						Log.e("Tag", "senCode=" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// optInt yields 0 when resultCode is missing or not numeric, so such a
							// reply matches neither branch and shows nothing.
							int value = jsonObject.optInt("resultCode");
							if (value == 1) {
								// getBoolean throws JSONException if "data" is absent; that is
								// caught below and only printed, so the user sees no message.
								boolean resultData = jsonObject.getBoolean("data");
								// A true "data" shows a fixed message and stops; only false goes
								// on to request a verification code.
								if (resultData) {
									ToastShow.Show(getApplicationContext(), "该号码不存在或尚未注册！");
								} else {
									getVerification();
								}
							} else if (value == 103) {
								ToastShow.Show(getApplicationContext(), getString(R.string.number_has_rogistered));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						Log.e("Tag", "onError" + ex.getMessage());
						// Any request failure, whatever its cause, is reported as no network.
						ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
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
			
		}else { 
			Toast.makeText(getApplicationContext(),R.string.nonetwork,Toast.LENGTH_SHORT).show();
		} 
	}
	/**
	 * Reached only from checkUsed's success callback; it checks the network and reads the phone
	 * field again rather than taking the number as a parameter.
	 */
	private void getVerification() {

		if (NetUtil.isNetworkAvailable(this)) {
			String phone = mTelEd.getText().toString().trim();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(getApplicationContext(),R.string.phone_not_null,Toast.LENGTH_SHORT).show();
			}  else {
				// The countdown is started before the request is sent, so the button's state
				// changes even if the request later fails; TimeUtils receives the button and its
				// current label.
				TimeUtils countdown = new TimeUtils(mSendBtn, mSendBtn.getText().toString());
				countdown.RunTimer();
				RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/checkCode.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {      
					// Unlike checkUsed, this body is built field by field as a JSONObject; put
					// only throws for a null name or non-finite number, so the catch is not
					// reached with these values.
					obj.put("codeType", "2");      
					obj.put("key", "10000");  
					obj.put("mobile", phone); 
					obj.put("requestTime", ""+System.currentTimeMillis());  
				} catch (JSONException e) {   
					e.printStackTrace();  
				} 
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onSuccess(String result) {
						Log.e("test", "senCode="+ result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// This reply is read through "value", not "resultCode": 100 shows the
							// sent message, 103 a phone-registered message, and any other value,
							// including a missing one (0), shows nothing.
							int value = jsonObject.optInt("value"); 
							if (value == 100) {
								Toast.makeText(getApplicationContext(),R.string.send_code_success,Toast.LENGTH_SHORT).show();
							} else if (value == 103) {
								Toast.makeText(getApplicationContext(),R.string.phone_has_register,Toast.LENGTH_SHORT).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onError(Throwable ex, boolean isOnCallback) {
						ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
					}

					@Override
					public void onCancelled(CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
			}

		}  else { 
			Toast.makeText(getApplicationContext(),R.string.nonetwork,Toast.LENGTH_SHORT).show();
		} 

	}

	/**
	 * Checks run in a fixed order and stop at the first failure: passwords match, network, phone
	 * empty or malformed, code empty, password empty, length, all digits, all letters, then
	 * StringUtil.isConSpeCharacters. Two empty password fields count as matching, so that case is
	 * only reported after the phone and code checks pass.
	 */
	private void checkPwd(){
		String pwd = mNewEd.getText().toString().trim();
		String pwd2 = mNewEd1.getText().toString().trim();

		// Comparison uses trimmed text, so "abc123 " and "abc123" count as equal.
		if(pwd.equals(pwd2)) {
			if (NetUtil.isNetworkAvailable(this)) {

				String phone = mTelEd.getText().toString().trim();
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(getApplicationContext(), R.string.phone_not_null, Toast.LENGTH_SHORT).show();
				} else if (!PhoneUtil.isMobileNO(phone)) {
					Toast.makeText(getApplicationContext(), R.string.phone_not_right, Toast.LENGTH_SHORT).show();

				} else {
					String code = mCheckEd.getText().toString().trim();
					if (TextUtils.isEmpty(code)) {
						Toast.makeText(getApplicationContext(), R.string.send_code_not_null, Toast.LENGTH_SHORT).show();

					} else {
						if (TextUtils.isEmpty(pwd)) {
							Toast.makeText(getApplicationContext(), R.string.pwd_not_null, Toast.LENGTH_SHORT).show();

						} else if (pwd.length() < 6 || pwd.length() > 12) {
							Toast.makeText(getApplicationContext(), R.string.pwd_length_not_right, Toast.LENGTH_SHORT).show();

						} else {
							if (StringUtil.isNumeric(pwd)) {
								Toast.makeText(getApplicationContext(), R.string.pwd_not_all_num, Toast.LENGTH_SHORT).show();

							} else {
								if (StringUtil.isChar(pwd)) {
									Toast.makeText(getApplicationContext(), R.string.pwd_not_all_letter, Toast.LENGTH_SHORT).show();

								} else {
									if (StringUtil.isConSpeCharacters(pwd)) {
										Toast.makeText(getApplicationContext(), R.string.pwd_not_all_character, Toast.LENGTH_SHORT).show();
									} else {
										// The network is checked a second time just before the
										// request is built.
										if (NetUtil.isNetworkAvailable(this)) {

											RequestParams params = new RequestParams("https://203.0.113.1:8080/user/update/password.do");
											params.setAsJsonContent(true);
											JSONObject obj = new JSONObject();
											try {
												obj.put("checkCode", code);
												obj.put("key", "10000");
												obj.put("mobile", phone);
												obj.put("password", pwd);
												obj.put("requestTime", System.currentTimeMillis() + "");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											params.setBodyContent(obj.toString());
											x.http().post(params, new CommonCallback<String>() {

												@Override
												public void onSuccess(String result) {
													Log.e("test", "forget =" + result);
													JSONObject jsonObject;
													try {
														jsonObject = new JSONObject(result);
														// org.json's getString coerces non-string values, so
														// both a numeric 1 and the string "1" count as
														// success; a missing resultCode throws and is only
														// printed.
														String resultCode = jsonObject.getString("resultCode");
														if (resultCode.equals("1")) {
															ToastShow.Show(getApplicationContext(), getString(R.string.change_success));
															// On success LoginActivity is always opened,
															// whatever fromLogin holds.
															Intent intent = new Intent(ForgetPwdActivity.this, LoginActivity.class);
															startActivity(intent);
															ForgetPwdActivity.this.finish();
														} else {
															// A failure reply without "errorMsg" throws
															// JSONException, which is caught and printed, so no
															// message is shown.
															String errorMsg = jsonObject.getString("errorMsg");
															ToastShow.Show(getApplicationContext(), errorMsg);

														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onError(Throwable ex,
																	boolean isOnCallback) {
													// As in the other requests, every failure is shown
													// as the no-network message.
													ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
												}

												@Override
												public void onCancelled(CancelledException cex) {
												}

												@Override
												public void onFinished() {
												}
											});

										} else {
											Toast.makeText(getApplicationContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
										}
									}
								}
							}

						}

					}

				}
			} else {
				Toast.makeText(getApplicationContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
			}
		} else{
			ToastShow.Show(getApplicationContext(),getString(R.string.password_no_agree));
		}
	}
	

}
