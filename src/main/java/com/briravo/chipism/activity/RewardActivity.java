/*
 * Shows the user's point balance and takes a cash-out through a chain of dialogs: a method
 * chooser, a form for account and amount, then a password prompt. When the typed password matches
 * the stored hash, the code logs in again to refresh the session values held in SPUtils. It then
 * posts a negative point change for the entered amount and, on success, reloads the balance. The
 * fields reward, account and cashAmount carry state between these steps, and the progress HUD
 * created at the password step is dismissed by whichever network callback ends the chain.
 */
package com.briravo.chipism.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RewardActivity extends BaseActivity {

    private LinearLayout    mBackL;
    private Button          mCashBtn;
    private Button          mCash1Btn;
    private TextView        mRewardTv;
    private TextView        mStatusBar;
    /**
     * Method chooser built by showPathDialog; the paypal case in widgetClick dismisses it, so that
     * case relies on the chooser having been opened first.
     */
    private Dialog          dialog;
    /**
     * dialog1 is the account-and-amount form and dialog2 the password prompt; each is rebuilt
     * every time it is shown.
     */
    private Dialog          dialog1;
    private Dialog          dialog2;
    private EditText        mAccountEdit;
    private EditText        mCashEdit;
    private Button          mOk;
    private EditText        mPwdEd;
    /**
     * Created only after the password check passes; the login and update callbacks dismiss it when
     * the chain ends.
     */
    private SVProgressHUD mSVProgressBar;
    /**
     * Payee account typed into the form; updateReward sends it as payee_account.
     */
    private String          account;
    private String          pwd;
    /**
     * Latest balance from getReward, 0 until the first successful reply; the form displays it and
     * caps the amount at it.
     */
    private int             reward;
    /**
     * Amount parsed when the form is confirmed; updateReward sends it negated.
     */
    private int             cashAmount;

    @Override
    public void widgetClick(View v) {

        // The dialog rows register this activity as their click listener, so their ids are handled
        // here along with the activity's own buttons.
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;

            case R.id.cash_btn:
                // Cash-out only starts when a non-empty shopToken is stored, because updateReward
                // sends it to the server.
                String shopToken = (String) SPUtils.get(getApplicationContext(), "shopToken", "");
                if (shopToken != null && !shopToken.equals("")) {
                    showPathDialog();
                } else {
                    ToastShow.Show(getApplicationContext(), "第三方异常");
                }

                break;

            case R.id.cash1_btn:
                ToastShow.Show(getApplicationContext(), "尚待完善");
                break;

            case R.id.wechat:
                ToastShow.Show(getApplicationContext(), "公测阶段，该功能暂未开放");
                break;

            case R.id.paypal:
                // Closes the chooser before opening the form with path 2, so only one dialog is on
                // screen at a time.
                dialog.dismiss();
                showInfoDialog(2);
                break;

            case R.id.bank:
                ToastShow.Show(getApplicationContext(), "公测阶段，该功能暂未开放");
                break;

            default:
                break;
        }
    }

    /**
     * 积分-支付路径选择
     */
    private void showPathDialog() {
        // A new Dialog is made on each tap rather than reusing the old one.
        dialog = new Dialog(this, R.style.popupDialog3);
        dialog.setContentView(R.layout.dialog_path);

        LinearLayout wechat = dialog.findViewById(R.id.wechat);
        LinearLayout paypal = dialog.findViewById(R.id.paypal);
        LinearLayout bank = dialog.findViewById(R.id.bank);
        // Taps on the three rows are routed back to widgetClick.
        wechat.setOnClickListener(this);
        paypal.setOnClickListener(this);
        bank.setOnClickListener(this);

        dialog.show();
    }

    // path : 1，微信 ;2,支付宝;3,银行卡
    private void showInfoDialog(final int path) {
        // The path argument only changes the heading text; the later requests do not send it.
        dialog1 = new Dialog(this, R.style.popupDialog3);
        dialog1.setContentView(R.layout.dialog_cash_info);
        TextView pathTv = dialog1.findViewById(R.id.path_tv);
        mAccountEdit = dialog1.findViewById(R.id.account_edit);
        mCashEdit = dialog1.findViewById(R.id.cash_edit);
        TextView mIntegrationTv = dialog1.findViewById(R.id.integration_tv);
        Button mAllBtn = dialog1.findViewById(R.id.all);
        mOk = dialog1.findViewById(R.id.confirm_btn);

        mOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                account = mAccountEdit.getText().toString();
                // The account is accepted if it passes either the email check or the mobile check.
                if (!Util.isEmail(account) && !Util.isMobile(account)) {
                    ToastShow.Show(getApplicationContext(), "帐号不符合规格");
                } else if (mCashEdit.getText().toString().isEmpty()) {
                    ToastShow.Show(getApplicationContext(), "请输入提现金额");
                } else {
                    dialog1.dismiss();
                    // The value is parsed here and kept for updateReward; the text watcher below
                    // has already clamped it to reward.
                    cashAmount = Integer.parseInt(mCashEdit.getText().toString());
                    showPwdDialog(mCashEdit.getText().toString());
                }
            }
        });
        switch (path) {
            case 1:
                pathTv.setText("提现至微信钱包");
                break;

            case 2:
                pathTv.setText("提现至支付宝钱包");
                break;

            case 3:
                pathTv.setText("提现至银行卡");
                break;

            default:
                break;
        }
        // Shows the balance as it was when the form opened.
        mIntegrationTv.setText("可用积分：" + reward);
        // 输入框监听
        mCashEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text is skipped, so clearing the field leaves the confirm button in its
                // last state.
                if (!s.toString().isEmpty()) {
                    int value = Integer.valueOf(s.toString());
                    if (value < 0) {
                        mCashEdit.setText("");
                        mOk.setClickable(false);
                        mOk.setBackgroundResource(R.drawable.bg_conner_light_gray1);
                        mOk.setTextColor(Color.parseColor("#777777"));
                    } else if (value > reward) {
                        // Clamps the input to the balance: with reward 500, typing 800 replaces
                        // the text with "500". That setText fires this watcher again with 500,
                        // which takes the else branch. The cursor is then moved to the end.
                        mCashEdit.setText(reward + "");
                        mCashEdit.setSelection(mCashEdit.getText().toString().length());
                        mOk.setClickable(true);
                        mOk.setBackgroundResource(R.drawable.selector_demo);
                        mOk.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        mOk.setClickable(true);
                        mOk.setBackgroundResource(R.drawable.selector_demo);
                        mOk.setTextColor(Color.parseColor("#ffffff"));
                    }

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 全部按钮
        mAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "all" button fills in the whole balance and enables confirm.
                mCashEdit.setText(reward + "");
                mOk.setClickable(true);
                mOk.setBackgroundResource(R.drawable.selector_demo);
                mOk.setTextColor(Color.parseColor("#ffffff"));

            }
        });
        dialog1.show();
    }

    // 密码校验
    private void showPwdDialog(String cash) {
        dialog2 = new Dialog(this, R.style.popupDialog3);
        dialog2.setContentView(R.layout.dialog_pwd);
        TextView cashTv = dialog2.findViewById(R.id.cash_tv);
        mPwdEd = dialog2.findViewById(R.id.pwd_ed);
        Button mOkBtn = dialog2.findViewById(R.id.ok);

        cashTv.setText("提现金额：" + cash);
        mOkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = (String) SPUtils.get(getApplicationContext(), "pwd", "");
                String pwd1 = mPwdEd.getText().toString();
                if (pwd1 != null && !pwd1.equals("") && Util.checkPassword(pwd1, pwd)) {
                    mSVProgressBar = new SVProgressHUD(RewardActivity.this);
                    mSVProgressBar.showWithStatus("正在提交");
                    String name = (String) SPUtils.get(getApplicationContext(), "user_name", "");
                    // Logs in with the stored user name and the typed password; the point update
                    // is started from the login success callback, not here.
                    login(name, pwd1);

                } else {
                    ToastShow.Show(getApplicationContext(), "密码不正确");
                    // On a mismatch the prompt closes, and the user has to start again from the
                    // cash button.
                    dialog2.dismiss();
                }

            }
        });
        dialog2.show();
    }

    /**
     * 登陆接口
     */
    private void login(final String name, final String pwd) {
        if (NetUtil.isNetworkAvailable(this)) {
            // The login body carries the account as mobile and the plain password, posted as JSON.
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/login.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                obj.put("mobile", name);
                obj.put("password", pwd);
                obj.put("reqAddress", "未知");
                obj.put("reqOs", "3");
                // requestTime is the current time in milliseconds, sent as a string.
                obj.put("requestTime", System.currentTimeMillis() + "");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            // The request is asynchronous, and the callback reports the result of the cash-out
            // through toasts.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onCancelled(Callback.CancelledException arg0) {

                }

                @Override
                public void onError(Throwable arg0, boolean arg1) {
                    if (mSVProgressBar != null && mSVProgressBar.isShowing()) {
                        mSVProgressBar.dismiss();
                    }
                    ToastShow.Show(getApplicationContext(), "提现失败");
                }

                @Override
                public void onFinished() {

                }

                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Any resultCode other than 1 ends the cash-out here and shows the
                        // server's errorMsg.
                        if (jsonObject.optInt("resultCode") != 1) {
                            if (mSVProgressBar != null && mSVProgressBar.isShowing()) {
                                mSVProgressBar.dismiss();
                            }
                            ToastShow.Show(getApplicationContext(), "提现失败:" + jsonObject.optString("errorMsg"));
                            return;
                        }

                        // Records the sign-in with the Umeng analytics agent under the account
                        // name.
                        MobclickAgent.onProfileSignIn(name);
                        // data.userLogin holds userId, token and shopToken; if data or userLogin
                        // is missing, getJSONObject throws and the outer catch reports failure.
                        int user_id = jsonObject.getJSONObject("data").getJSONObject("userLogin")
                                .optInt("userId");
                        String token = jsonObject.getJSONObject("data").getJSONObject("userLogin")
                                .optString("token");
                        String shopToken = jsonObject.getJSONObject("data")
                                .getJSONObject("userLogin").optString("shopToken");

                        // 赋值socketman
                        SocketManager.getInstance().user_id = user_id + "";
                        // The socket singleton gets the fresh user id, as a string, and the token.
                        SocketManager.getInstance().token = token;

                        SPUtils.put(getApplicationContext(), "user_id", user_id + "");
                        // userInfo is read in its own try, so if it is missing or malformed the
                        // profile fields are skipped and the cash-out still goes on.
                        try {
                            String iconUrl = jsonObject.getJSONObject("data")
                                    .getJSONObject("userInfo").optString("iconUrl");
                            String userName = jsonObject.getJSONObject("data")
                                    .getJSONObject("userInfo").optString("userName");
                            SPUtils.put(getApplicationContext(), "iconUrl", iconUrl);
                            SPUtils.put(getApplicationContext(), "userName", userName);
                        } catch (Exception e) {

                        }
                        // Saves the hash of the password, so the next password check compares
                        // against it.
                        SPUtils.put(getApplicationContext(), "pwd", Util.hashPassword(pwd));
                        SPUtils.put(getApplicationContext(), "user_name", name);
                        SPUtils.put(getApplicationContext(), "user_id", user_id + "");
                        SPUtils.put(getApplicationContext(), "token", token);
                        // The refreshed shopToken and token are saved before updateReward reads
                        // them back from SPUtils.
                        SPUtils.put(getApplicationContext(), "shopToken", shopToken);

                        // Runs only after a successful login, so the update request uses the new
                        // token.
                        updateReward();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mSVProgressBar != null && mSVProgressBar.isShowing()) {
                            mSVProgressBar.dismiss();
                        }
                        ToastShow.Show(getApplicationContext(), "提现失败");
                    }
                }
            });
        } else {
            // Offline branch: drops the HUD and shows the no-network message without sending
            // anything.
            if (mSVProgressBar.isShowing()) {
                mSVProgressBar.dismiss();
            }
            Toast.makeText(getApplicationContext(), R.string.nonetwork,
                    Toast.LENGTH_SHORT).show();
        }

    }

    // 更新积分
    private void updateReward() {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/uodate/integral.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {

            // Sends the change as a negative string: a cashAmount of 200 becomes "-200".
            obj.put("integral", "-" + cashAmount);
            obj.put("payee_account", account);
            // The token and shopToken are read from SPUtils, where login has just stored them.
            obj.put("shopToken", (String) SPUtils.get(getApplicationContext(), "shopToken", ""));
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(this, "token", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("wmy", "update reward result= " + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // resultCode is read as a string and compared with "1".
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equals("1")) {
                        if (mSVProgressBar.isShowing()) {
                            mSVProgressBar.dismiss();
                        }
                        ToastShow.Show(getApplicationContext(), "提现成功");
                        // On success the password prompt is closed and the balance reloaded; on a
                        // failure code the prompt stays open.
                        dialog2.dismiss();
                        getReward();
                    } else {
                        if (mSVProgressBar.isShowing()) {
                            mSVProgressBar.dismiss();
                        }
                        String errorMsg = jsonObject.optString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "提现失败:" + errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            // Network errors drop the HUD and show a generic failure toast.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (mSVProgressBar != null && mSVProgressBar.isShowing()) {
                    mSVProgressBar.dismiss();
                }
                ToastShow.Show(getApplicationContext(), "提现失败");
            }

            @Override
            public void onFinished() {
            }

        });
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
        return R.layout.activity_reward;
    }

    @Override
    public void initView(View view) {
        // The views are looked up with the base class helper $.
        mBackL = $(R.id.back_layout);
        mStatusBar =  $(R.id.tv_statusBar_mian);
        mCashBtn =  $(R.id.cash_btn);
        mCash1Btn =  $(R.id.cash1_btn);
        mRewardTv = $(R.id.code_tv);
        // Must run after mStatusBar is found, since it resizes that view.
        boolVersion();
        mBackL.setOnClickListener(this);
        mCashBtn.setOnClickListener(this);
        mCash1Btn.setOnClickListener(this);
        // Loads the balance as soon as the screen is built.
        getReward();
    }
    
    /***
     * 控制4.4以上沉浸
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void boolVersion() {
        // On KitKat and later the status bar is made translucent and the spacer view takes the
        // bar's height, so content starts below it; on older systems the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // The cast requires the spacer's parent to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    private void getReward() {
        // Returns without a request when offline or not logged in, leaving reward and the label
        // unchanged.
        if (!NetUtil.isNetworkAvailable(getApplicationContext())
                || !Util.isLogin(getApplicationContext())) {
            return;
        }

        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/integral.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {

            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            // Only the stored token identifies the user in this request.
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("wmy", "get all order =" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // resultCode is compared as a string; codes other than "1" leave the balance
                    // as it was.
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equals("1")) {
                        // data is the integer balance, shown with the integral unit string
                        // appended.
                        reward = jsonObject.getInt("data");
                        mRewardTv.setText(reward + getString(R.string.integral));
                    } else if (resultCode.equals("10003")) {

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            // Errors are ignored, so the previous balance stays on screen.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

        });
    }
}
