/*
 * Signs a user in with a phone number and password, or through WeChat authorization, then loads
 * the user's homes and opens the main screen, the add-house screen or registration. A phone login
 * posts the credentials and stores the returned user id, token and profile fields in SPUtils and
 * in the SocketManager singleton. It then fires a separate shop sign-in and calls getHouse with
 * the token. The WeChat path runs from authListener to checkopenId, which either follows the same
 * storage and getHouse steps or opens registration with the openid. getHouse fills DeviceManager
 * with homes, and when none is current, changeStatus makes the first one current before the main
 * screen opens.
 */
package com.briravo.chipism.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Home;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.PhoneUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity {

    private EditText mAccountEdit;  //登录账号编辑框
    private EditText mPasswordEdit;  //登录密码编辑框
    private TextView mRegisterTv; //注册
    private TextView mForgetPwdTv; //忘记密码
    private Button mLoginBtn;         //登录
    private Button mWechatBtn;        //微信登录
    private Button mDemoBtn;         //demo演示
    /**
     * Progress dialog that authListener shows and closes; loginWithWechat creates a new one on
     * each WeChat tap, so it is null until the first tap.
     */
    private ProgressDialog dialog;
    /**
     * Filled from the authorization result map in authListener.onComplete; stays null when the map
     * lacks the key.
     */
    private String access_token;
    /**
     * Read later by checkopenId as the request body's weixinToken and as the extra passed to
     * registration, so it must be set before that method runs; onComplete calls it only after a
     * non-null openid is stored here.
     */
    private String openid;

    /**
     * Shown by login while the request is pending; each failure path dismisses it so the user can
     * retry.
     */
    private SVProgressHUD mSVProgressHUD;


    /**
     * One click dispatcher for the five controls wired in initView; login runs only when NetUtil
     * reports a network, otherwise a no-network toast is all that happens.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn: //登录
                if (NetUtil.isNetworkAvailable(this)) {
                    login();
                } else {
                    ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
                }
                break;
            case R.id.register_tv://注册
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(registerIntent);
                // Finishing here and on the forgot-password branch removes this screen from the
                // back stack, so Back from those screens does not return to it.
                finish();
                break;
            case R.id.forget_password_tv:
                Intent forgetPwdIntent = new Intent(LoginActivity.this, ForgetPwdActivity.class);
                // The fromLogin flag tells the forgot-password screen that it was opened from
                // here.
                forgetPwdIntent.putExtra("fromLogin", true);
                startActivity(forgetPwdIntent);
                finish();
                break;
            case R.id.wechat_btn://微信
                loginWithWechat();
                break;
            case R.id.demo_btn:
                Intent demoIntent = new Intent(LoginActivity.this, DemoActivity.class);
                showToast("暂未实现");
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
        return R.layout.activity_login;
    }

    /**
     * Binds the views from activity_login and routes their clicks to widgetClick, with this
     * activity as the listener. Each edit box hides its hint while focused and restores it on blur
     * only if the box is still empty.
     */
    @Override
    public void initView(final View view) {
        // The HUD is created here, and login uses it, so login must not run before initView.
        mSVProgressHUD = new SVProgressHUD(this);
        mAccountEdit = $(R.id.username_ed);
        mPasswordEdit = $(R.id.pwd_ed);
        mLoginBtn = $(R.id.login_btn);
        mRegisterTv = $(R.id.register_tv);
        mForgetPwdTv = $(R.id.forget_password_tv);
        mWechatBtn = $(R.id.wechat_btn);
        mDemoBtn = $(R.id.demo_btn);

        mLoginBtn.setOnClickListener(LoginActivity.this);
        mRegisterTv.setOnClickListener(LoginActivity.this);
        mForgetPwdTv.setOnClickListener(LoginActivity.this);
        mWechatBtn.setOnClickListener(LoginActivity.this);
        mDemoBtn.setOnClickListener(LoginActivity.this);
        mAccountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    mAccountEdit.setHint("");
                } else {
                    // Empty means zero characters; a box holding only spaces gets no hint back,
                    // although login trims such input to empty.
                    if (mAccountEdit.getText().toString().length() == 0) {
                        mAccountEdit.setHint(getString(R.string.phone_num));
                    }
                }
            }
        });
        mPasswordEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    mPasswordEdit.setHint("");
                } else {
                    if (mPasswordEdit.getText().toString().length() == 0) {
                        mPasswordEdit.setHint(getString(R.string.login_pwd_hint));
                    }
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

    /**
     * Validates in a fixed order and stops at the first failure with a single toast. For example,
     * an empty phone and an empty password show only phone_not_null. Only input that passes all
     * three checks is sent.
     */
    private void login() {
        final String phone = mAccountEdit.getText().toString().trim();
        final String pwd = mPasswordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
        } else if (!PhoneUtil.isMobileNO(phone)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.phone_not_right), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.pwd_not_null), Toast.LENGTH_SHORT).show();
        } else {
            mSVProgressHUD.showWithStatus("正在提交");
            Log.i("Tag", "打包登录数据" + phone);

            // The body is a JSON object with fixed key, reqOs and reqAddress values, sent as JSON
            // content rather than form fields.
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/login.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                //打包登录数据
                obj.put("key", "10000");
                obj.put("mobile", phone);
                obj.put("password", pwd);
                obj.put("reqAddress", "未知");
                obj.put("reqOs", "3");
                // Concatenating the epoch milliseconds with an empty string makes requestTime
                // travel as a JSON string, not a number.
                obj.put("requestTime", "" + System.currentTimeMillis());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If a put had thrown, the body would still be sent with whatever fields were added
            // before the failure.
            params.setBodyContent(obj.toString());

            //开始访问网络.post表示以post的方式进行访问
            x.http().post(params, new Callback.CommonCallback<String>() {

                //请求成功
                public void onSuccess(String result) {
                    Log.e("wmy", "成功");
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // optInt yields 0 when resultCode is missing or not numeric, which falls
                        // into the default branch.
                        int resultCode = jsonObject.optInt("resultCode");
                        switch (resultCode) {//状态码为1表示成功
                            case 1:
                                // getJSONObject throws when data, userLogin or userInfo is
                                // missing; the outer catch then shows the login button and
                                // dismisses the HUD, and nothing is stored.
                                int user_id = jsonObject.getJSONObject("data").getJSONObject("userLogin").optInt("userId");
                                String nickname = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("name");
                                String password = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("password");
                                String token = jsonObject.getJSONObject("data").getJSONObject("userLogin").optString("token");
                                String shopToken = jsonObject.getJSONObject("data").getJSONObject("userLogin").optString("shopToken");
                                // The StringBuilder only turns the int into its decimal text, for
                                // example 42 becomes "42"; the SocketManager singleton keeps the
                                // id and token for other code.
                                SocketManager.getInstance().user_id = new StringBuilder(String.valueOf(user_id)).toString();
                                SocketManager.getInstance().token = token;
                                // Only whether each token is empty is logged; the token value is
                                // masked.
                                Log.e("wmy", "token = " + (token.isEmpty() ? "" : "***"));
                                Log.e("wmy", "shopToken = " + (shopToken.isEmpty() ? "" : "***"));
                                Log.e("wmy", "nickname = " + nickname);
                                // Any exception while saving these profile fields is swallowed, so
                                // the shop sign-in and the main storage below still run.
                                try {
                                    String iconUrl = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("iconUrl");
                                    String userName = jsonObject.getJSONObject("data").getJSONObject("userInfo").optString("userName");
                                    SPUtils.put(LoginActivity.this, "nickname", nickname);
                                    SPUtils.put(LoginActivity.this, "user_id", new StringBuilder(String.valueOf(user_id)).toString());
                                    // optString gives "" when shopToken is absent, so an empty
                                    // value never replaces a stored shopToken here, although
                                    // getShopToken may overwrite it later.
                                    if (!shopToken.equals("") && shopToken != null) {
                                        SPUtils.put(LoginActivity.this, "shopToken", shopToken);
                                    }
                                    SPUtils.put(LoginActivity.this, "iconUrl", iconUrl);
                                    SPUtils.put(LoginActivity.this, "userName", userName);
                                } catch (Exception e) {
                                }
                                // Uses the password returned in userInfo, not the typed one. This
                                // request runs alongside getHouse, with no order between their
                                // callbacks.
                                getShopToken(phone, password);

                                // Under "pwd" it keeps the value Util.hashPassword returns for the
                                // typed password, while "password" keeps the server's userInfo
                                // value.
                                SPUtils.put(LoginActivity.this, "pwd", Util.hashPassword(pwd));
                                SPUtils.put(LoginActivity.this, "password", password);
                                //登录成功，保存用户名、密码散列、userId、token
                                SPUtils.put(LoginActivity.this, "user_name", phone);
                                SPUtils.put(LoginActivity.this, "user_id", new StringBuilder(String.valueOf(user_id)).toString());
                                SPUtils.put(LoginActivity.this, "token", token);
                                // getHouse now decides where to navigate; this activity stays open
                                // until its callbacks finish it.
                                getHouse(token);

                                // Registers the phone number as the signed-in profile with the
                                // analytics library.
                                MobclickAgent.onProfileSignIn(phone);


                                break;
                            default://当不为1的时候，弹出服务器的提示文字
                                String msg = jsonObject.getString("errorMsg");
                                ToastShow.Show(
                                        LoginActivity.this,
                                        msg);
                                // Throwing sends control to the catch below, which shows the login
                                // button and dismisses the HUD after the server message. If
                                // errorMsg is missing, getString throws first and the same catch
                                // runs without a toast.
                                throw new Exception();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoginBtn.setVisibility(View.VISIBLE);
                        mSVProgressHUD.dismiss();
                    }
                }

                //请求错误
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A transport or HTTP failure gets a generic retry toast, and the UI is reset
                    // the same way as for a bad response.
                    Log.e("wmy", "错误" + ex.getMessage());
                    mLoginBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                    mSVProgressHUD.dismiss();
                }

                //请求取消
                public void onCancelled(Callback.CancelledException cex) {
                    Log.e("wmy", "取消");
                    mLoginBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                    mSVProgressHUD.dismiss();
                }

                //请求完成
                public void onFinished() {
                    // Runs after any of the other callbacks and only logs.
                    Log.e("Tag", "完成");
                }
            });


        }

    }

    /**
     * Signs in to the shop service with the given username and password and stores
     * data.userLogin.token as shopToken. Failures are only logged, and the login flow never waits
     * for this request.
     */
    private void getShopToken(final String phone, final String pwd) {
        RequestParams params = new RequestParams("https://api.shop.example/v2/xin.auth.signin");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            //打包登录数据
            obj.put("username", phone);
            obj.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {

            public void onCancelled(CancelledException arg0) {
                Log.e("wmy", "get all dingdan cancel");
            }

            public void onError(Throwable arg0, boolean arg1) {
                Log.e("wmy", "get all dingdan error");
            }

            public void onFinished() {
                Log.e("wmy", "get all dingdan finish");
            }

            public void onSuccess(String result) {
                Log.e("wmy", "get ShopToken success");
                try {
                    JSONObject jsonobj = new JSONObject(result);
                    String shopToken = jsonobj.getJSONObject("data").getJSONObject("userLogin").optString("token");
                    Log.i("wmy", "shopToken = " + (shopToken.isEmpty() ? "" : "***"));
                    // Unlike the check in login, this writes the token even when it is empty,
                    // replacing any earlier value.
                    SPUtils.put(getApplicationContext(), "shopToken", shopToken);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the home list for the token, records each home in DeviceManager, and routes on the
     * result: no homes opens AddHouseActivity, a current home opens MainActivity, and otherwise
     * changeStatus runs first.
     */
    private void getHouse(String token) {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("token", token);
            obj.put("deviceId", "10000");
            obj.put("requestTime", "" + System.currentTimeMillis());
            // The body is logged through Util.logSafe instead of its raw string.
            Log.d("test", "login obj = " + Util.logSafe(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        //开始访问网络.post表示以post的方式进行访问
        x.http().post(params, new Callback.CommonCallback<String>() {

            //请求成功
            public void onSuccess(String result) {
                Log.e("Tag", "成功=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    switch (resultCode) {//状态码为1表示成功
                        case 1:
                            // optJSONArray returns null when data is missing or not an array; the
                            // length call then throws, and the catch treats it like any failed
                            // response.
                            JSONArray ja = jsonObject.optJSONArray("data");
                            if (ja.length() >= 1) {
                                for (int i = 0; i < ja.length(); i++) {
                                    String hid = ja.getJSONObject(i).getString("hid");
                                    String userId = ja.getJSONObject(i).getString("userId");
                                    String homeName = ja.getJSONObject(i).getString("homeName");
                                    int homeStatus = ja.getJSONObject(i).getInt("status");
                                    // A status of 1 marks the current home; if several homes have
                                    // it, the last one in the array wins. For statuses [0, 1, 1],
                                    // the third home becomes current.
                                    if (homeStatus == 1) {
                                        DeviceManager.getInstance().homeName = homeName;
                                        DeviceManager.getInstance().hid = hid;
                                    }
                                    Home home = new Home(hid, userId, homeName, homeStatus);
                                    DeviceManager.getInstance().addHome(home);
                                }
                                // An empty hid after the loop means no home had status 1. With
                                // statuses [0, 0], changeStatus gets the first stored home's hid
                                // and name with status 1, and MainActivity opens only after the
                                // server confirms.
                                if (DeviceManager.getInstance().hid.length() == 0) {//没有当前房屋时，切换到第一个房屋
                                    changeStatus(DeviceManager.getInstance().getAllHome().get(0).getHid(), DeviceManager.getInstance().getAllHome().get(0).getHomeName(), 1);
                                } else {
                                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                // An empty array means the user has no home yet, so the add-house
                                // screen replaces this one.
                                Intent intent = new Intent(LoginActivity.this, AddHouseActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            break;
                        default://当不为1的时候，弹出服务器的提示文字
                            String msg = jsonObject.getString("errorMsg");
                            ToastShow.Show(
                                    LoginActivity.this,
                                    msg);
                            // Shares the login method's pattern: the server message is shown, then
                            // the throw reaches the catch that restores the button and HUD.
                            throw new Exception();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mLoginBtn.setVisibility(View.VISIBLE);
                    mSVProgressHUD.dismiss();
                }
            }

            //请求错误
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误" + ex.getMessage());
                mLoginBtn.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                mSVProgressHUD.dismiss();
            }

            //请求取消
            public void onCancelled(Callback.CancelledException cex) {
                Log.e("Tag", "取消");
                mLoginBtn.setVisibility(View.VISIBLE);
                Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                mSVProgressHUD.dismiss();
            }

            //请求完成
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }

    /**
     * Asks the server to set the home's status; DeviceManager is updated and MainActivity opened
     * only when resultCode is 1. Offline, the UI is reset at once and no request is sent.
     */
    private void changeStatus(final String hid, final String name, int status) {
        if (NetUtil.isNetworkAvailable(LoginActivity.this)) {
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            // The token is read back from SPUtils, which works because getHouse is only reached
            // after login or checkopenId has stored it.
            String token = (String) SPUtils.get(getApplicationContext(), "token", "");
            try {
                obj.put("hid", hid);
                obj.put("key", "10000");
                obj.put("homeName", name);
                obj.put("handleType", "2");
                obj.put("token", token);
                // status goes out as a JSON number, while requestTime goes as a string.
                obj.put("status", status);
                obj.put("requestTime", "" + System.currentTimeMillis());
                Log.e("test", "更改房屋状态 = " + Util.logSafe(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());

            x.http().post(params, new Callback.CommonCallback<String>() {

                public void onSuccess(String result) {
                    Log.e("Tag", "成功=" + result);
                    try {
                        int status;
                        JSONObject jsonObject = new JSONObject(result);
                        status = jsonObject.optInt("resultCode");
                        switch (status) {//状态码为1表示成功
                            case 1:
                                DeviceManager.getInstance().hid = hid;
                                DeviceManager.getInstance().homeName = name;
                                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                                startActivity(intent);
                                finish();
                                break;
                            default:
                                // Any code other than 1 reaches the catch, which shows the button
                                // and dismisses the HUD, with no toast.
                                throw new Exception();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        mLoginBtn.setVisibility(View.VISIBLE);
                        mSVProgressHUD.dismiss();
                    }
                }

                //请求错误
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("Tag", "错误" + ex.getMessage());
                    mLoginBtn.setVisibility(View.VISIBLE);
                    Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                    mSVProgressHUD.dismiss();
                }

                //请求取消
                public void onCancelled(Callback.CancelledException cex) {

                }

                //请求完成
                public void onFinished() {
                    Log.e("Tag", "完成");
                }
            });
        } else {
            mLoginBtn.setVisibility(View.VISIBLE);
            ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
            mSVProgressHUD.dismiss();
        }
    }

    /**
     * Receives the outcome of the WeChat authorization started in loginWithWechat; each terminal
     * callback closes the progress dialog that onStart showed.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            //授权开始的回调
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            SocializeUtils.safeCloseDialog(dialog);
            Log.i("wmy", "data = " + data + " action = " + action);
            Toast.makeText(LoginActivity.this, "授权成功", Toast.LENGTH_LONG).show();
            // Either key may be missing from the map, giving null. access_token is saved only when
            // present, and without an openid the flow stops after the success toast.
            access_token = data.get("access_token");
            openid = data.get("openid");

            if (access_token != null) {
                SPUtils.put(getApplicationContext(), "access_token", access_token);
            }
            if (openid != null) {
                SPUtils.put(getApplicationContext(), "openid", openid);
                checkopenId();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            SocializeUtils.safeCloseDialog(dialog);
            // The toast carries the throwable's message after an "onError" prefix.
            Toast.makeText(LoginActivity.this, "onError" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            SocializeUtils.safeCloseDialog(dialog);
            Toast.makeText(LoginActivity.this, "onCancel", Toast.LENGTH_LONG).show();
        }
    };

    //点击微信登录
    private void loginWithWechat() {
        // The dialog must exist before doOauthVerify, because onStart shows it.
        dialog = new ProgressDialog(this);
        UMShareAPI.get(getApplicationContext()).doOauthVerify(LoginActivity.this, SHARE_MEDIA.WEIXIN, authListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarding the result lets UMShareAPI finish the authorization and invoke authListener.
        super.onActivityResult(requestCode, resultCode, data);
        /**将授权结果交给友盟处理 */
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 查询服务器openid是否存在
     **/
    private void checkopenId() {

        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/weixin/login.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("weixinToken", openid);
                obj.put("reqAddress", "深圳");
                obj.put("key", "10000");
                obj.put("requestTime", "" + System.currentTimeMillis());
                // Unlike the phone login, reqOs is put here as a number.
                obj.put("reqOs", 3);
                Log.e("test", " score order = " + obj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {

                public void onSuccess(String result) {
                    Log.e("wmy", "score order received");
                    try {
                        JSONObject jsonobj = new JSONObject(result);
                        // getString returns the text form of a numeric resultCode, so 1 compares
                        // equal to "1"; a missing resultCode throws, is only printed, and leaves
                        // the user on this screen.
                        String code = jsonobj.getString("resultCode");
                        if (code.equals("1")) { //如果返回resultCode不等于1，跳去注册页面
                            // userName starts empty, so if the profile lookup fails, "" is stored
                            // as user_name and passed to the analytics sign-in.
                            String userName = "";
                            int user_id = jsonobj.getJSONObject("data").getJSONObject("userLogin").optInt("userId");
                            String token = jsonobj.getJSONObject("data").getJSONObject("userLogin").optString("token");
                            String shopToken = jsonobj.getJSONObject("data").getJSONObject("userLogin").optString("shopToken");
                            SocketManager.getInstance().user_id = new StringBuilder(String.valueOf(user_id)).toString();
                            SocketManager.getInstance().token = token;
                            Log.e("wmy", "token = " + (token.isEmpty() ? "" : "***"));
                            Log.e("wmy", "shopToken = " + (shopToken.isEmpty() ? "" : "***"));
                            try {
                                //用户名从userInfo中获取
                                String iconUrl = jsonobj.getJSONObject("data").getJSONObject("userInfo").optString("iconUrl");
                                userName = jsonobj.getJSONObject("data").getJSONObject("userInfo").optString("userName");
                                SPUtils.put(LoginActivity.this, "user_id", new StringBuilder(String.valueOf(user_id)).toString());
                                // Here shopToken is stored even when empty, unlike the phone
                                // login, and no separate shop sign-in follows.
                                SPUtils.put(LoginActivity.this, "shopToken", shopToken);
                                SPUtils.put(LoginActivity.this, "iconUrl", iconUrl);
                                SPUtils.put(LoginActivity.this, "userName", userName);
                            } catch (Exception e) {
                            }

                            // On this path user_name holds the profile userName, while the phone
                            // login stores the phone number under the same key.
                            SPUtils.put(LoginActivity.this, "user_name", userName);
                            SPUtils.put(LoginActivity.this, "user_id", new StringBuilder(String.valueOf(user_id)).toString());
                            SPUtils.put(LoginActivity.this, "token", token);
                            getHouse(token);

                            MobclickAgent.onProfileSignIn(userName);
                        } else {
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity1.class);
                            // Registration receives the openid so the new account can be tied to
                            // this authorization.
                            intent.putExtra("openid", openid);
                            startActivity(intent);
                            finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                public void onCancelled(CancelledException arg0) {

                }

                public void onError(Throwable arg0, boolean arg1) {
                    // Only a toast; this path never shows the HUD, so there is nothing to dismiss.
                    Toast.makeText(getApplicationContext(), "网络错误，请重试！", Toast.LENGTH_SHORT).show();
                }

                public void onFinished() {

                }

            });
        } else {
            // Offline, nothing is sent; the stored access_token and openid remain from onComplete.
            ToastShow.Show(getApplicationContext(), getString(R.string.nonetwork));
        }
    }

}
