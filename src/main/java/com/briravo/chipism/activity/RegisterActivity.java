/*
 * Drives new-user sign-up: it validates the phone, password and verification-code fields, then
 * chains server calls that register the account, log it in, store the session, create a default
 * home and open MainActivity. The send-code button first asks the server whether the number is
 * free, and only then requests a code. The register button needs the agreement flag and then runs
 * register(). Each step of that chain starts the next one from its success callback, and the HUD
 * shown in register() stays up until a step's failure handler or the final success closes it.
 * Later steps read the token and credentials back from SPUtils, so login() must store them before
 * those calls run.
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
import org.xutils.http.RequestParams;
import org.xutils.x;

/*
 *注册
 */
public class RegisterActivity extends BaseActivity {

    private LinearLayout mBackL;
    private TextView mTitleTv;
    /**
     * Send-code button; getVerificationCode also hands it to TimeUtils together with its current
     * label text.
     */
    private Button mSendTv;
    private EditText mTelEdit;
    private EditText mPasswordEdit;
    private EditText mPasswordEdit1;
    private EditText mVerificationEdit;
    private Button mRegisterBtn;
    private TextView mSpreadTv;
    /**
     * Referrer phone taken from scanned QR data in onResume and shown in mSpreadTv; register()
     * declares a local with the same name, so this field is never sent to the server.
     */
    private String phone;
    private View mBlock;
    private ImageView mCheckImg;
    private TextView mCheckTv;
    /**
     * Agreement flag toggled by the check image; it starts false on each new instance, and
     * register is refused while it is false.
     */
    private boolean check = false;
    /**
     * Referral token and type from the QR data; both go into the registration body only when
     * shareToken is non-null.
     */
    private String shareToken;
    private String userType;
    /**
     * Progress overlay created once in initView, shown by register() and closed by whichever step
     * of the register, login and home-setup chain ends it.
     */
    private SVProgressHUD mSVProgressHUD;
    private NormalDialog mNormalDialog;
    /**
     * Show and dismiss animations handed to the permission dialog built in askPermission.
     */
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private Button mScanB;

    /**
     * One click handler for the six views given this listener in initView, dispatched on view id.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn: //注册
                // Agreement is checked before connectivity, so without agreement the user sees
                // only the agreement toast even when offline; register() checks the network again
                // itself.
                if(check){
                    if (NetUtil.isNetworkAvailable(this)) {//网络有效性
                        register();
                    }else{
                        ToastShow.Show(getApplicationContext(),getString(R.string.nonetwork));
                    }
                }else{
                    ToastShow.Show(getApplicationContext(),"请先同意用户注册使用协议");
                }

                break;
            // Same navigation as exit(): open the login screen and finish this one.
            case R.id.back_layout:  //退出
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.send_btn: //获取验证码
                checkUsed();
                break;
            case R.id.scan_btn: //扫一扫
                scan();
                break;
            case R.id.check_img: //是否同意协议
                // The image is set before the flag flips, so it shows the new state: from true,
                // gou12x is shown and check becomes false; from false, gou22x is shown and check
                // becomes true.
                if(check ){
                    mCheckImg.setImageResource(R.drawable.gou12x);
                }else{
                    mCheckImg.setImageResource(R.drawable.gou22x);
                }
                check = !check;
                break;
            case R.id.check_tv: //协议说明
                // On return from the agreement text onResume runs again, and its guard keeps any
                // referral values already read.
                Intent intent1 = new Intent(getApplicationContext(), TipActivity.class);
                startActivity(intent1);
                break;
        }
    }

    /**
     * 监听系统返回键
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass is skipped for the back key, so leaving this screen goes through exit()
        // to the login screen rather than a plain finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    // 返回登录页面
    private void exit() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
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
        // Layout whose views initView looks up by id.
        return R.layout.activity_register;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // userType, phone and shareToken are overwritten together, even when only one of phone or
        // token is set.
        if (QRCodeContentManager.getInstance().getPhone() != null || QRCodeContentManager.getInstance().getToken() != null) {//扫码后才取推荐人；已清空时（如看完协议返回）保留原值
            userType = QRCodeContentManager.getInstance().getUserType();
            phone = QRCodeContentManager.getInstance().getPhone();
            shareToken = QRCodeContentManager.getInstance().getToken();
        }
        // The field keeps any earlier value, so the referrer text stays in place on resumes with
        // no new scan.
        if(phone != null){
            mSpreadTv.setText(phone);
        }
        // Clearing after reading means each scan result is applied here once and cannot be picked
        // up again by a later resume.
        QRCodeContentManager.getInstance().clear();
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mTitleTv = $(R.id.title_tv);
        mTitleTv.setText(R.string.user_register);
        mSendTv = $(R.id.send_btn);
        mScanB = $(R.id.scan_btn);
        mTelEdit = $(R.id.tel_edit);
        mPasswordEdit = $(R.id.pwd_ed);
        mPasswordEdit1 = $(R.id.pwd_ed1);
        mVerificationEdit = $(R.id.check_edit);
        mRegisterBtn = $(R.id.register_btn);
        mSpreadTv = $(R.id.spread_tv);
        mBlock = findViewById(R.id.block);
        mCheckTv = $(R.id.check_tv);
        mCheckImg = $(R.id.check_img);
        // The same HUD instance is reused by every request in the register chain.
        mSVProgressHUD = new SVProgressHUD(this);
        mBackL.setOnClickListener(this);
        mSendTv.setOnClickListener(this);
        mScanB.setOnClickListener(this);
        mCheckImg.setOnClickListener(this);
        mRegisterBtn.setOnClickListener(this);
        mCheckTv.setOnClickListener(this);

        // Each of the four inputs clears its hint while focused and restores it on blur only when
        // the field is still empty, so typed text is never covered by a hint.
        mTelEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    mTelEdit.setHint("");
                } else //失去焦点
                if (mTelEdit.getText().toString().length() == 0) {
                    mTelEdit.setHint(getString(R.string.phone_num));
                }
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    mPasswordEdit.setHint("");
                } else //失去焦点
                if (mPasswordEdit.getText().toString().length() == 0) {
                    mPasswordEdit.setHint(getString(R.string.pwd));
                }
            }
        });
        mPasswordEdit1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    mPasswordEdit1.setHint("");
                } else //失去焦点
                if (mPasswordEdit1.getText().toString().length() == 0) {
                    mPasswordEdit1.setHint(getString(R.string.pwd1));
                }
            }
        });
        mVerificationEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    mVerificationEdit.setHint("");
                } else //失去焦点
                if (mVerificationEdit.getText().toString().length() == 0) {
                    mVerificationEdit.setHint(getString(R.string.check));
                }
            }
        });
        // On KitKat and later the spacer mBlock gets the system status bar height as its height,
        // read from the platform dimension resource status_bar_height; below KitKat it keeps its
        // layout height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //获取status_bar_height资源的ID
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            //根据资源ID获取响应的尺寸值
            int statusBarHeight = getResources().getDimensionPixelSize(resourceId);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    statusBarHeight);
            mBlock.setLayoutParams(params);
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
        // Below Android 6.0 camera access is granted at install time, so the scanner opens
        // directly; from 6.0 the runtime grant is checked first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 6.0以上进行权限判断
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {//未获得权限
                // Both branches request CAMERA with request code 0; the answer arrives in
                // onRequestPermissionsResult, which opens the scanner when granted.
                if (checkShould()) {//曾被拒绝但未设置不再提示：再次申请权限
                    ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                } else {//进行默认的权限申请
                    ActivityCompat.requestPermissions(RegisterActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                }
            } else {//已经得到权限
                Intent intent = new Intent(getApplicationContext(),
                        CaptureActivity.class);
                // Every path in this screen that opens CaptureActivity passes entry 3.
                intent.putExtra("entry", 3);
                startActivity(intent);
            }
        } else {//6.0以下不用判断权限
            Intent intent = new Intent(getApplicationContext(),
                    CaptureActivity.class);
            intent.putExtra("entry", 3);
            startActivity(intent);
        }
    }

    /**
     * Wraps shouldShowRequestPermissionRationale, an API 23 call; it is reached only after a
     * runtime request, so only on 6.0 and later. It is true after an earlier denial without
     * never-ask-again, and false both before any denial and once never-ask-again is set.
     */
    @SuppressLint("NewApi")
    private boolean checkShould() {
        boolean should = false;
        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {//曾经拒绝过，但未设置不再提示
            should = true;
            Log.e("Register", "曾被拒绝，未设置永不提示");
        } else {
            Log.e("Register", "未曾拒绝或已设置永不提示");
        }
        return should;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android can deliver empty arrays when a permission request is interrupted; returning
        // here avoids indexing element 0 of an empty array.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        Log.i("Register", "权限确认结果 requestCode = " + requestCode + " permissions [0] = " + permissions[0] + " grantResults[0]" + grantResults[0]);
        switch (requestCode) {
            case 0: //相机权限
                // The grant counts only when the first entry is CAMERA; any other result under
                // code 0 falls into the denial branch.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && permissions[0].equals(Manifest.permission.CAMERA)) {//允许权限
                    Intent intent = new Intent(getApplicationContext(),
                            CaptureActivity.class);
                    intent.putExtra("entry", 3);
                    startActivity(intent);
                }else{ //拒绝权限
                    // Right after a denial, a false rationale means never-ask-again was chosen and
                    // the system will not prompt again, so the dialog offers the settings page;
                    // true means a plain denial, which only gets a toast.
                    if (!checkShould()) {//已设置不再提示：显示dialog提示用户
                        askPermission(Manifest.permission.CAMERA);
                    } else {
                        ToastShow.Show(getApplicationContext(),"您已禁止使用相机，无法使用扫一扫功能");
                    }
                }
                break;
        }
    }

    /**
     * 获取权限
     *
     * @param permission
     */
    private void askPermission(String permission) {
        // The message stays empty for any permission other than CAMERA; the only caller passes
        // CAMERA.
        String request = "";
        if (permission.equals(Manifest.permission.CAMERA)) {
            request = "摄像头权限被禁止，是否开启摄像头？";
        }

        // A new dialog replaces mNormalDialog on each call, and both listeners dismiss that same
        // field.
        mNormalDialog = new NormalDialog(RegisterActivity.this);
        mNormalDialog.content(request)//
                .style(1)//
                .titleTextSize(18)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();
        // The first listener only closes the dialog; the second also opens this app's system
        // details page, selected by the package URI, where the permission can be turned on.
        mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(localIntent);
            }
        });
    }

    /**
     * 查询电话号码是否被使用
     */
    protected void checkUsed() {
        // The phone is trimmed and checked for emptiness and format before any request, so the
        // send-code flow never calls the server with a blank or malformed number.
        if (NetUtil.isNetworkAvailable(this)) {//网络有效性
            String telNumber = mTelEdit.getText().toString().trim();
            if (TextUtils.isEmpty(telNumber)) {
                ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_null));
            } else if (!PhoneUtil.isMobileNO(telNumber)) {
                ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_right));
            } else {
                // The body is the CodeInfo bean serialized by Gson, with requestTime as the
                // current epoch milliseconds in string form.
                CodeInfo codeInfo = new CodeInfo();
                codeInfo.setKey("10000");
                codeInfo.setMobile(telNumber);
                codeInfo.setRequestTime(String.valueOf(System.currentTimeMillis()));

                Gson gson = new Gson();
                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/check/mobile.do");
                params.setBodyContent(gson.toJson(codeInfo));
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Log.e("Tag", "senCode=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int value = jsonObject.optInt("resultCode");
                            // resultCode 1 with data true means the number is free, and only then
                            // is a code requested; data false or resultCode 103 both end in an
                            // already-registered toast, and any other code shows nothing. A
                            // missing data field throws into the catch and is only logged.
                            if (value == 1) {
                                boolean available = jsonObject.getBoolean("data");
                                if (available) {
                                    getVerificationCode();
                                } else {//注册
                                    ToastShow.Show(getApplicationContext(), "该号码已经注册！");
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
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                        Log.e("Tag", "onCancelled");
                    }

                    @Override
                    public void onFinished() {
                        Log.e("Tag", "onFinished");
                    }
                });

            }
        } else {
            // Offline case: nothing is sent and the send button is left as it was.
            Toast.makeText(getApplicationContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
        }
    }

    //注册
    private void register() {
        // Inputs are validated in a fixed order and only the message for the first failure is
        // shown; after that the registration is posted, and a success hands over to login().
        if (NetUtil.isNetworkAvailable(this)) {//网络有效性
            // This local shadows the referrer field of the same name; the typed number is sent
            // both as mobile and as userName.
            final String phone = mTelEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {//手机号不能为空值
                Toast.makeText(getApplicationContext(), R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            } else if (!PhoneUtil.isMobileNO(phone)) {//手机格式不对
                Toast.makeText(getApplicationContext(), R.string.phone_not_right, Toast.LENGTH_SHORT).show();
            } else {
                String code = mVerificationEdit.getText().toString().trim();
                // The code is checked only for emptiness here; whether it matches is decided by
                // the server.
                if (TextUtils.isEmpty(code)) {// 验证码

                    Toast.makeText(getApplicationContext(), R.string.send_code_not_null, Toast.LENGTH_SHORT).show();
                } else {
                    String pwd = mPasswordEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(pwd)) {// 密码不能为空
                        Toast.makeText(getApplicationContext(), R.string.pwd_not_null, Toast.LENGTH_SHORT).show();
                    } else if (pwd.length() < 6 || pwd.length() > 12) {//密码长度是6-12
                        Toast.makeText(getApplicationContext(), R.string.pwd_length_not_right, Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isNumeric(pwd)) { //密码不能全是数字
                        Toast.makeText(getApplicationContext(), R.string.pwd_not_all_num, Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isChar(pwd)) { //密码不能全是字母
                        Toast.makeText(getApplicationContext(), R.string.pwd_not_all_letter, Toast.LENGTH_SHORT).show();
                    } else if (StringUtil.isConSpeCharacters(pwd)) { //密码不能有特殊符号
                        Toast.makeText(getApplicationContext(), R.string.pwd_not_all_character, Toast.LENGTH_SHORT).show();
                    } else if (!pwd.equals(mPasswordEdit1.getText().toString().trim())) { //两次密码必须一致
                        Toast.makeText(getApplicationContext(), R.string.password_no_agree, Toast.LENGTH_SHORT).show();
                    } else {
                        // From here the HUD stays up across register, login, addDefaultHouse,
                        // getHouse and changeStatus until one of them closes it.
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
                            obj.put("requestTime", System.currentTimeMillis() + "");
                            obj.put("userName", phone);
                            // Referral fields are added only when a scan supplied a token;
                            // userType goes in under the key shartUserType.
                            if (shareToken != null) {
                                obj.put("shareToken", shareToken);
                                obj.put("shartUserType", userType);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        params.setBodyContent(obj.toString());
                        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                            @Override
                            public void onSuccess(String result) {
                                Log.e("test", "register=" + result);
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    // Only resultCode "1" goes on to login with the phone and
                                    // password just registered; any other code closes the HUD and
                                    // shows the server's errorMsg.
                                    if(jsonObject.getString("resultCode").equals("1")){
                                        login(phone,pwd);
                                    }else {
                                        if (mSVProgressHUD.isShowing()) {
                                            mSVProgressHUD.dismiss();
                                        }
                                        String errorMsg = jsonObject.getString("errorMsg");
                                        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable ex, boolean isOnCallback) {
                                // Transport failures close the HUD so the form can be submitted
                                // again.
                                if (mSVProgressHUD.isShowing()) {
                                    mSVProgressHUD.dismiss();
                                }
                                ToastShow.Show(getApplicationContext(), getString(R.string.failed));
                            }

                            @Override
                            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                            }
                            @Override
                            public void onFinished() {
                            }
                        });
                    }
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
        }
    }

    //获取验证码
    private void getVerificationCode() {
        // Called from checkUsed only after the server reports the number free; it rereads the
        // field, so an edit made while that check was in flight is what gets sent.
        if (NetUtil.isNetworkAvailable(this)) {//网络有效性

            final String phone = mTelEdit.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                Toast.makeText(getApplicationContext(), R.string.phone_not_null, Toast.LENGTH_SHORT).show();
            } else {
                // The timer on the send button starts before the request goes out, so it runs even
                // if the code request later fails.
                TimeUtils timeUtils = new TimeUtils(mSendTv, mSendTv.getText().toString());
                timeUtils.RunTimer();

                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/checkCode.do");
                params.setAsJsonContent(true);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("codeType", "1");
                    obj.put("key", "10000");
                    obj.put("mobile", phone);
                    obj.put("requestTime", System.currentTimeMillis() + "");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.setBodyContent(obj.toString());
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                    @Override
                    public void onSuccess(String result) {
                        Log.e("test", "senCode=" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // This response is read by its value field, not resultCode: 100 shows
                            // the sent toast, 103 the already-registered toast, and other values
                            // show nothing.
                            int value = jsonObject.optInt("value");
                            if (value == 100) {
                                Toast.makeText(getApplicationContext(), R.string.send_code_success, Toast.LENGTH_SHORT).show();
                            } else if (value == 103) {
                                Toast.makeText(getApplicationContext(), R.string.phone_has_register, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures show the shared failed string; the timer started above keeps
                        // running.
                        ToastShow.Show(getApplicationContext(), getString(R.string.failed));
                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }
                });
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Logs in with the just-registered credentials and stores the session, then starts two
     * independent follow-ups: the shop token request and, when resultCode is 1, the default-home
     * setup.
     */
    private void login(final String name , final String pwd) {
        if (NetUtil.isNetworkAvailable(this)) {//网络是否可用
            //存储登录的用户名密码
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/login.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                // mobile is the number typed at registration; reqAddress and reqOs are constant
                // values sent on each login.
                obj.put("mobile", name);
                obj.put("password", pwd);
                obj.put("reqAddress", "未知");
                obj.put("reqOs", "3");
                obj.put("requestTime", System.currentTimeMillis() + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // resultCode is read, but the data fields below are parsed regardless of
                        // it; if data, userLogin or userInfo is missing, getJSONObject throws and
                        // the catch closes the HUD with a failure toast.
                        int resultCode = jsonObject.optInt("resultCode");
                        // The analytics sign-in is recorded with the phone before the response
                        // body is parsed.
                        MobclickAgent.onProfileSignIn(name);
                        int user_id = jsonObject.getJSONObject("data").getJSONObject("userLogin").optInt("userId");
                        String token = jsonObject.getJSONObject("data").getJSONObject("userLogin").optString("token");
                        String password = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("password");
                        // The user id and token go both into the SocketManager singleton and into
                        // SPUtils; later calls in this screen read the token back from SPUtils.
                        SocketManager.getInstance().user_id = user_id + "";
                        SocketManager.getInstance().token = token;
                        SPUtils.put(RegisterActivity.this, "user_id", user_id + "");
                        // Icon and user name are stored in their own try, and any exception there
                        // is swallowed, so they cannot stop the login step.
                        try{
                            String iconUrl = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("iconUrl");
                            String userName = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("userName");
                            SPUtils.put(RegisterActivity.this, "iconUrl", iconUrl);
                            SPUtils.put(RegisterActivity.this,"userName",userName);
                        }catch (Exception e){

                        }
                        // "password" holds the value from the server's userInfo, while "pwd" holds
                        // the result of Util.hashPassword on the typed password.
                        SPUtils.put(RegisterActivity.this, "password", password);
                        SPUtils.put(RegisterActivity.this, "pwd", Util.hashPassword(pwd));
                        SPUtils.put(RegisterActivity.this, "user_name", name);
                        SPUtils.put(RegisterActivity.this, "user_id", user_id + "");
                        SPUtils.put(RegisterActivity.this, "token", token);
                        // getShopToken reads user_name and password back from SPUtils, so the puts
                        // above must run before this call.
                        getShopToken();
                        // Only resultCode 1 continues to the home setup; the shop token request
                        // has already been started either way.
                        if(resultCode == 1){
                            addDefaultHouse();//添加默认房间 ，获取房间列表
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        ToastShow.Show(getApplicationContext(), getString(R.string.failed));
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    ToastShow.Show(getApplicationContext(), getString(R.string.failed));
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }else{
            // Offline case: no login request is made.
            Toast.makeText(getApplicationContext(), R.string.nonetwork, Toast.LENGTH_SHORT).show();
        }
    }

    //获取商城token
    private void getShopToken() {

        RequestParams params = new RequestParams("https://api.shop.example/v2/xin.auth.signin");
        // Defaults are empty strings, so a missing entry is sent as an empty field.
        final String user_name = (String) SPUtils.get(getApplicationContext(), "user_name", "");
        final String password = (String) SPUtils.get(getApplicationContext(), "password", "");

        params.setAsJsonContent(true);

        JSONObject obj = new JSONObject();
        try {
            obj.put("username", user_name);
            obj.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The response must carry data.userLogin; otherwise getJSONObject throws and
                    // no shopToken is stored.
                    String shopToken = jsonObject.getJSONObject("data").getJSONObject("userLogin").optString("token");
                    SPUtils.put(getApplicationContext(), "shopToken", shopToken);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Register", "get all dingdan error");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                Log.e("Register", "get all dingdan cancel");
            }

            @Override
            public void onFinished() {
                Log.e("Register", "get all dingdan finish");
            }
        });
    }

    //添加默认房间
    private void addDefaultHouse() {
        // Creates the default home named 我的家 with the token saved by login(), then calls getHouse
        // on success.
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        // Empty string when no token was saved.
        String token = (String) SPUtils.get(getApplicationContext(), "token", "");
        try {
            obj.put("key", "10000");
            obj.put("homeName", "我的家");
            obj.put("handleType", "1");//处理类型：1添加
            obj.put("token", token);
            obj.put("requestTime", System.currentTimeMillis() + "");
            Log.d("test", "login obj = " + Util.logSafe(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "添加默认房间成功=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    // On a non-1 result the HUD is closed, errorMsg is toasted, and the throw
                    // jumps to the catch so nothing further runs; a missing errorMsg also lands in
                    // that catch.
                    if(resultCode != 1){
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(RegisterActivity.this, errorMsg);
                        throw (new Exception());
                    }else{
                        getHouse();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failure ends the chain here, with the HUD closed and the shared failed
                // toast.
                Log.e("Tag", "错误" + ex.getMessage());
                if (mSVProgressHUD.isShowing()) {
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(getApplicationContext(), getString(R.string.failed));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }

    /**
     * 获取房间列表
     */
    private void getHouse() {

        // Fetches the home list with the stored token and passes the first entry to changeStatus
        // with status 1.
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            obj.put("requestTime", System.currentTimeMillis() + "");
            Log.d("test", "get house obj = " + Util.logSafe(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "获取房间列表成功=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    // The throw skips reading data after a server error; the HUD and the toast are
                    // handled just before it.
                    if( resultCode != 1){
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), errorMsg);
                        throw (new Exception());
                    }
                    JSONArray ja = jsonObject.optJSONArray("data");
                    // Only element 0 is used: for a list like [{hid:"h1",homeName:"我的家"}, ...],
                    // changeStatus receives "h1", "我的家", 1. An empty list ends registration with a
                    // failure toast and a closed HUD.
                    if (ja.length() > 0) {
                        String hid = ja.getJSONObject(0).getString("hid");
                        String homeName = ja.getJSONObject(0).getString("homeName");
                        changeStatus(hid, homeName,1);//修改房间状态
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
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误" + ex.getMessage());
                if (mSVProgressHUD.isShowing()) {
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(getApplicationContext(),
                        getString(R.string.failed));
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }
    /**
     * 修改房间
     */
    private void changeStatus(final String hid, final String name , final int status){
        // Sends handleType 2 for the given home, with the status value, to the same endpoint
        // addDefaultHouse uses; its success is the last step of the register chain.
        if (NetUtil.isNetworkAvailable(this)) {//网络是否可用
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
                obj.put("status", status);
                obj.put("requestTime", System.currentTimeMillis() + "");
                Log.e("test","更改房屋状态 = " + Util.logSafe(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "成功=" + result);

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("resultCode");
                        // Same non-1 handling as the earlier steps: close the HUD, toast errorMsg,
                        // and leave through the catch.
                        if( resultCode != 1){
                            if (mSVProgressHUD.isShowing()) {
                                mSVProgressHUD.dismiss();
                            }
                            String errorMsg = jsonObject.getString("errorMsg");
                            ToastShow.Show(RegisterActivity.this, errorMsg);
                            throw (new Exception());
                        }
                        // Success closes the HUD, records the home in the DeviceManager singleton
                        // and replaces this screen with MainActivity; finish() removes this screen
                        // from the back stack.
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        DeviceManager.getInstance().hid = hid;
                        DeviceManager.getInstance().homeName = name;
                        ToastShow.Show(getApplicationContext(), "注册成功！");
                        Intent intent = new Intent(RegisterActivity.this,MainActivity.class);
                        startActivity(intent);
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    // Transport failures here get their own network-error message rather than the
                    // shared failed string.
                    ToastShow.Show(getApplicationContext(), "网络错误！");
                    Log.e("Tag", "错误" + ex.getMessage());
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    Log.e("Tag", "完成");
                }
            });

        }else{
            ToastShow.Show(getApplicationContext(),getString(R.string.nonetwork));
        }
    }
}
