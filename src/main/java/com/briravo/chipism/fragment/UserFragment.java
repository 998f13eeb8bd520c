/*
 * User-center fragment that inflates its layout, fills the phone and name views from stored
 * preferences, and sends each row's click to an activity or a toast. The quit button clears
 * DeviceManager's cached data, posts a sign-out request when the network is up, stops MQTT,
 * empties the socket map and the stored preferences, then opens the login screen and finishes the
 * host activity. The public statics instance and mUserNameT let other code reach the live fragment
 * and its name view. onDestroyView clears them only if this fragment is still the registered one.
 */
package com.briravo.chipism.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.OrderActivity;
import com.briravo.chipism.activity.RewardActivity;
import com.briravo.chipism.activity.SettingActivity;
import com.briravo.chipism.activity.ShareManagerActivity;
import com.briravo.chipism.activity.TabHouseActivity;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.StatusBarHeightManager;
import com.briravo.chipism.util.ToastShow;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and cleared in onDestroyView only while it still points here, so
     * destroying an older fragment does not erase a newer one's registration.
     */
    public static UserFragment instance=null;
    private LinearLayout mAccountL, mOrderL, mHouseL, mSystemL, mProfitL,mProfitL1,mShareL;
    /**
     * Nulled together with instance, so any code outside this class that uses it must check for
     * null.
     */
    public static TextView mUserNameT;
    private TextView mTelT;
    private Button mQuitBtn;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fragment created later overwrites this reference.
        instance=this;
        View v = inflater.inflate(R.layout.fragment_usercenter, container, false);
        // findView must run before initEvent, because initEvent calls setOnClickListener on the
        // views that findView assigns; in the reverse order those fields would still be null.
        findView(v);
        initEvent();
        return v;
    }

    private void  initEvent(){
        mQuitBtn.setOnClickListener(this);
        mAccountL.setOnClickListener(this);
        mOrderL.setOnClickListener(this);
        mHouseL.setOnClickListener(this);
        mSystemL.setOnClickListener(this);
        mProfitL.setOnClickListener(this);
        mProfitL1.setOnClickListener(this);
        mShareL.setOnClickListener(this);
    }

    private void findView(View v) {
        mQuitBtn=v.findViewById(R.id.quit_btn);
        // Runs only on API 19 and above, and only if StatusBarHeightManager holds layoutParams2.
        // The rule is added to the object that manager holds, not to a copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams lp=StatusBarHeightManager.getInstance().layoutParams2;
            if (lp!=null) {
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mQuitBtn.setLayoutParams(StatusBarHeightManager.getInstance().layoutParams2);
            }
        }
        mTelT=v.findViewById(R.id.tel_tv);
        // The phone text comes from the stored "user_name" entry, while the name text below comes
        // from "nickname".
        mTelT.setText((String)SPUtils.get(getActivity(), "user_name", ""));
        mUserNameT=v.findViewById(R.id.username_tv);
        mUserNameT.setText((String)SPUtils.get(getActivity(), "nickname", ""));
        mAccountL=v.findViewById(R.id.account_safe_layout);
        mOrderL=v.findViewById(R.id.order_layout);
        mHouseL=v.findViewById(R.id.myhouse_layout);
        mSystemL=v.findViewById(R.id.system_setting_layout);
        mProfitL=v.findViewById(R.id.profit_layout);
        mProfitL1=v.findViewById(R.id.profit_layout1);
        mShareL=v.findViewById(R.id.share_layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guards against a newer fragment having replaced instance since this one was created.
        if (instance == this) {
            instance = null;
            mUserNameT = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.quit_btn:

                // Clears the cached device, house, room and order lists before the session ends.
                DeviceManager.getInstance().clearDevice();
                DeviceManager.getInstance().clearHouse();
                DeviceManager.getInstance().clearRoom();
                DeviceManager.getInstance().clearOrder();
                List<Device> mWlans = DeviceManager.getInstance().getWlans();
                for (int i = 0; i < mWlans.size(); i++) {
                    SocketManager.getInstance().sMap.get(mWlans.get(i).getDeviceID());

                }
                // signOut reads the stored token while building its request body, so it must run
                // before SPUtils.clear below. Moving the clear earlier would send the request
                // without that token.
                signOut();
                // MQTT is stopped before sMap is emptied.
                SocketManager.getInstance().stopMqtt();
                SocketManager.getInstance().sMap.clear();
                SPUtils.clear(getActivity());
                // Finishing the host activity removes it from the back stack, so Back from the
                // login screen does not return to the signed-in screens.
                Intent intent=new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
                break;

            case R.id.share_layout:

                Intent shareIntent=new Intent(getActivity(), ShareManagerActivity.class);
                startActivity(shareIntent);

                break;


            case R.id.account_safe_layout:

                // Shows only a toast; no screen opens for this row.
                ToastShow.Show(getActivity(), "尚未完善");

                break;

            case R.id.order_layout:

                Intent orderIntent=new Intent(getActivity(), OrderActivity.class);
                startActivity(orderIntent);
                break;

            case R.id.myhouse_layout:
                Intent houseIntent=new Intent(getActivity(), TabHouseActivity.class);
                startActivity(houseIntent);
                break;

            case R.id.system_setting_layout:

                Intent settingIntent=new Intent(getActivity(), SettingActivity.class);
                startActivity(settingIntent);

                break;

            case R.id.profit_layout:

                // Like the account row, this row shows only a toast, while profit_layout1 below
                // opens RewardActivity.
                ToastShow.Show(getActivity(), "公测阶段，功能暂未开放");

                break;

            case R.id.profit_layout1:

                Intent profitlIntent=new Intent(getActivity(), RewardActivity.class);
                startActivity(profitlIntent);

                break;

        }
    }

    private void signOut(){
        // When no network is available, nothing is sent and the method returns at once.
        if( NetUtil.isNetworkAvailable(getActivity())) {
            RequestParams params = new RequestParams("https://203.0.113.1:8080/user/out/login.do");
            // The request body is sent as JSON content built from obj below.
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            // Taken in epoch milliseconds and sent as a string through "" + time, so a value of
            // 1234 becomes "1234".
            long time = System.currentTimeMillis();
            try {
                obj.put("key","10000");
                obj.put("token",(String)SPUtils.get(getActivity(), "token", ""));
                obj.put("requestTime", "" + time);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            // The post is asynchronous, so the quit flow continues without waiting. onSuccess only
            // logs the reply, and errors and cancellation are ignored.
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Log.e("wmy", "signout=" + result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }

    }
}
