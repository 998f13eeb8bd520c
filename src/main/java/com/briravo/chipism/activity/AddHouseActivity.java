/*
 * Lets the user name a new home, creates it on the server, makes it the active home and refreshes
 * the cached home list before leaving. The confirm button runs addhome, which checks the name
 * locally and posts a create request. On success, getHouse fetches the home list and calls
 * changeStatus once if there is a single home, or twice otherwise: status 9 for the previously
 * active home and status 1 for the new one. Each confirmed change posts message 0 to mHandler;
 * once the needed changes are confirmed, reloadHomeList rebuilds DeviceManager's home cache and
 * posts message 1, which clears caches and leaves the screen. The fields homename1/2, hid1/2,
 * houseCount and the changed flags carry state between these asynchronous steps.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.briravo.chipism.bean.Home;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加房屋activity
 */

public class AddHouseActivity extends BaseActivity {
    private LinearLayout mBackL;
    private TextView mStatusBar;
    private EditText mHouseEd;
    private Button mEnsureB;
    private TextView mTitleTv;
    private SVProgressHUD mSVProgressHUD;
    /**
     * homename2 holds the trimmed name typed in addhome. homename1 and hid1 record the previously
     * active home, and hid2 the new home's id; getHouse fills them and mHandler compares confirmed
     * names against homename1 and homename2.
     */
    private String homename1,homename2,hid1,hid2;
    /**
     * Size of the list returned by getHouse. A value of 1 makes mHandler reload after a single
     * confirmation and sends the user to MainActivity.
     */
    private int houseCount;
    /**
     * mHandler sets each flag when a message 0 carries homename1 or homename2, and reloadHomeList
     * runs only once both are true. Nothing in this class resets them.
     */
    private boolean changed1 = false, changed2 = false;//两个房屋有没有改变成功，

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_add_house;
    }

    /**
     * Binds the views, shows the blue "add home" title, hides the back button and sizes the status
     * bar spacer. It registers this activity as the confirm button's click listener and creates
     * the progress HUD used by every request below.
     */
    @Override
    public void initView(final View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar =  $(R.id.tv_statusBar_mian);
        mHouseEd = $(R.id.homename_ed);
        mEnsureB = $(R.id.confirm_btn);
        mTitleTv = $(R.id.title_tv);
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setText(getString(R.string.add_home));
        mTitleTv.setTextColor(getResources().getColor(R.color.text_login_blue));
        mBackL.setVisibility(View.GONE);
        boolVersion();
        mEnsureB.setOnClickListener(this);
        // Gaining focus clears both the text and the hint, so any typed name is wiped each time
        // the field is focused again. Losing focus with empty text restores the default hint.
        mHouseEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mHouseEd.setText("");
                    mHouseEd.setHint("");
                }else {
                    String Name = mHouseEd.getText().toString();
                    if(Name.length() == 0){
                        mHouseEd.setHint(getString(R.string.house_name1));
                    }
                }

            }
        });
        // One HUD instance is shared by addhome and every later callback, so any step in the chain
        // can dismiss it.
        mSVProgressHUD = new SVProgressHUD(this);
    }

    /**
     * 机型适配
     */
    public void boolVersion() {
        // On KitKat (API 19) and newer, the status bar is made translucent so content draws
        // beneath it. The spacer view is then given the real status bar height so the title is not
        // covered. On older versions the spacer is hidden.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT){
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取状态栏的高度
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            //获取状态栏的布局参数，改变其高度
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        }else{
            mStatusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    public void widgetClick(View v) {
        // Only the confirm button is handled; clicks from any other id do nothing.
        switch (v.getId()){
            case R.id.confirm_btn://确定
                addhome();
                break;
        }
    }

    /**
     * Checks the name in a fixed order: duplicate against the cached homes, then empty, then
     * length. Only a name passing all three checks, with the network up, is posted with handleType
     * "1" (create). The HUD shown here stays up through getHouse, changeStatus and reloadHomeList.
     */
    private void addhome(){
        homename2 = mHouseEd.getText().toString().trim();
        List<String> mNames = new ArrayList<String>();
        List<Home> mHomes =  DeviceManager.getInstance().getAllHome();
        Log.i("wmy","homename2 = "+homename2+" mHomes.size()= "+mHomes.size());
        // Exact, case-sensitive comparison with each cached home name; a match shows a toast and
        // returns before any request is made.
        for (int i=0;i<mHomes.size();i++){
            if (homename2.equals(mHomes.get(i).getHomeName())){
                ToastShow.Show(getApplicationContext(),getString(R.string.home_name_same));
                return;
            }
        }
        if (TextUtils.isEmpty(homename2)){
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.home_not_null), Toast.LENGTH_SHORT).show();
        }else if (homename2.length()<2 ||homename2.length()>16){//家庭名字
            ToastShow.Show(getApplicationContext(),getString(R.string.home_name_short));
        }else{
            if (NetUtil.isNetworkAvailable(this)) {
                mSVProgressHUD.showWithStatus("正在提交");
                RequestParams params = new RequestParams("https://203.0.113.1:8080/user/handel/home.do");
                params.setAsJsonContent(true);
                JSONObject obj = new JSONObject();
                // The session token is read through SPUtils with "" as the default, so a missing
                // token is still sent as an empty string.
                String token = (String) SPUtils.get(this.getApplicationContext(), "token", "");
                try {
                    obj.put("key","10000");
                    obj.put("homeName",homename2);
                    obj.put("handleType","1");
                    obj.put("token",token);
                    // requestTime is the current epoch time in milliseconds, sent as a string.
                    obj.put("requestTime",""+System.currentTimeMillis());
                    Log.d("test","login homeName = "+homename2);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                params.setBodyContent(obj.toString());

                org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){
                    @Override
                    public void onSuccess(final String result) {
                        Log.e("Tag", "成功="+result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A resultCode of 1 means the home was created, so the chain continues
                            // with getHouse. Any other code dismisses the HUD and shows the
                            // server's errorMsg. The thrown Exception, like a JSONException from a
                            // missing errorMsg, is caught just below and only printed.
                            if (jsonObject.optInt("resultCode") == 1) {
                                getHouse();
                            }else{
                                if (mSVProgressHUD.isShowing()){
                                    mSVProgressHUD.dismiss();
                                }
                                final String errorMsg = jsonObject.getString("errorMsg");
                                ToastShow.Show(AddHouseActivity.this,errorMsg);
                                throw new Exception();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    }

                    @Override
                    //请求异常后的回调方法
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Covers transport and server failures; the HUD is dismissed here so the
                        // screen is not left blocked.
                        Log.e("Tag", "错误"+ex.getMessage());
                        if (mSVProgressHUD.isShowing()){
                            mSVProgressHUD.dismiss();
                        }
                        ToastShow.Show(AddHouseActivity.this.getApplicationContext(), getString(R.string.failed));
                    }
                    @Override
                    //主动调用取消请求的回调方法
                    public void onCancelled(CancelledException cex) {
                    }
                    @Override
                    public void onFinished() {
                        Log.e("Tag", "完成");
                    }
                });
            }else {
                ToastShow.Show(this.getApplicationContext(),getString(R.string.nonetwork));
            }
        }
    }

    /**
     * 如果列表中只有一个房屋，切换到那个房屋
     * 如果多于一个房屋，把原来开启得房屋关闭，开启新得房屋
     */
    private void getHouse() {
        RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        String token = (String) SPUtils.get(this.getApplicationContext(), "token", "");
        try {
            obj.put("key","10000");
            obj.put("token",token);
            obj.put("requestTime",""+System.currentTimeMillis());
            Log.d("test","get house request");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(final String result) {
                Log.e("Tag", "成功="+result);

                try {

                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode == 1) {
                        JSONArray ja = jsonObject.optJSONArray("data");
                        houseCount = ja.length();
                        // With one home, the new home is the only one, so it is switched on with
                        // status 1 and no other home is switched off.
                        if (ja.length()==1){//如果只有一个房屋，直接切换到这个房屋
                                final String hid =  ja.getJSONObject(0).getString("hid");
                                final String userId = ja.getJSONObject(0).getString("userId");
                                final String homeName =  ja.getJSONObject(0).getString("homeName");
                                final int status =  ja.getJSONObject(0).getInt("status");
                                changeStatus(hid,homeName,1);//开启这个房屋的权限
                        }else {
                            for (int i=0;i<ja.length();i++){
                                final String hid =  ja.getJSONObject(i).getString("hid");
                                final String userId = ja.getJSONObject(i).getString("userId");
                                final String homeName =  ja.getJSONObject(i).getString("homeName");
                                final int status =  ja.getJSONObject(i).getInt("status");
                                // The new home is found by matching homename2. The previously
                                // active home is taken from DeviceManager's current hid and
                                // homeName. Both changeStatus calls are sent back to back and run
                                // concurrently, and return stops the scan at the first match.
                                if (homeName.equals(homename2)){//如果存在这个房屋名字-开启
                                    hid1 = DeviceManager.hid;
                                    hid2=hid;
                                    homename1 = DeviceManager.getInstance().homeName;
                                    // Status 9 switches the old home off and status 1 switches the
                                    // new one on. Their confirmations may arrive in either order,
                                    // which is why mHandler tracks each one separately.
                                    changeStatus(hid1,homename1,9);//关闭上个房屋名字的权限
                                    changeStatus(hid2,homename2,1);//开启这个房屋的权限
                                    return;
                                }
                            }
                        }
                    }else{
                        // A non-1 result ends the chain here: the HUD is dismissed and the server
                        // message is shown.
                        if (mSVProgressHUD.isShowing()){
                            mSVProgressHUD.dismiss();
                        }
                        final String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(),errorMsg);
                        throw new Exception();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            //请求异常后的回调方法
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误"+ex.getMessage());
                if (mSVProgressHUD.isShowing()){
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(AddHouseActivity.this.getApplicationContext(), getString(R.string.failed));
            }
            @Override
            //主动调用取消请求的回调方法
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
                Log.e("Tag", "完成");

            }
        });
    }

    /**
     * 更改房屋权限
     * 1.关闭上个房屋，通过hid和homename
     * 2.开启当前房屋，通过hid和homename
     *
     */
    private void changeStatus(final String hid, final String name, final int status) {
        // If the network is down, only a toast is shown and no message is posted, so the chain
        // stops and the HUD stays up.
        if (NetUtil.isNetworkAvailable(this)) {
            RequestParams params = new RequestParams("https://203.0.113.1:8080/user/handel/home.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            String token = (String) SPUtils.get(this.getApplicationContext(), "token", "");
            try {
                obj.put("hid",hid);
                obj.put("key","10000");
                obj.put("homeName",name);
                obj.put("handleType","2");
                obj.put("token",token);
                obj.put("status",status);
                obj.put("requestTime",""+System.currentTimeMillis());
                Log.d("test","更改房屋状态 hid = "+hid+" status = "+status);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(final String result) {
                    Log.e("Tag", "成功=" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int resultCode = jsonObject.optInt("resultCode");
                        if (resultCode == 1) {
                            // Message.obtain reuses a pooled Message. The name is placed in obj so
                            // the handler can tell which of the two changes finished.
                            Message msg = Message.obtain();
                            msg.what = 0;
                            msg.obj = name;
                            mHandler.sendMessage(msg);
                        }else{
                            if (mSVProgressHUD.isShowing()){
                                mSVProgressHUD.dismiss();
                            }
                            final String errorMsg = jsonObject.getString("errorMsg");
                            ToastShow.Show(AddHouseActivity.this,errorMsg);
                            throw new Exception();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

                @Override
                //请求异常后的回调方法
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (mSVProgressHUD.isShowing()){
                        mSVProgressHUD.dismiss();
                    }
                    // Unlike the other error paths, this one shows a literal "network error" text
                    // instead of a string resource.
                    ToastShow.Show(getApplicationContext(), "网络错误！");
                        Log.e("Tag", "错误" + ex.getMessage());
                }

                @Override
                //主动调用取消请求的回调方法
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                    Log.e("Tag", "完成");
                }
            });
        }else {
            ToastShow.Show(this.getApplicationContext(),getString(R.string.nonetwork));
        }

    }
    /**
     * A Handler built without a Looper argument binds to the creating thread's Looper. As a field
     * initialised with the activity, that is the main thread, so UI work in handleMessage is
     * allowed. what 0 means a status change was confirmed, and what 1 means the home list was
     * reloaded.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final String s = msg.obj.toString();
                    // A single home needs only one confirmation, so the reload starts at once
                    // without checking the flags.
                    if (houseCount==1){
                        reloadHomeList();
                    }else {
                        if (s.equals(homename1)) {
                            changed1 = true;
                        }
                        if (s.equals(homename2)) {
                            changed2 = true;
                        }
                        // For example, the confirmation for the old home arrives and sets
                        // changed1, then the new home's confirmation sets changed2; only that
                        // second message triggers the reload.
                        if (changed1 && changed2) {//两个修改权限的房屋都修改成功，再请求新家的数据
                            Log.i("wmy","请求房屋");
                            reloadHomeList();
                        }
                    }
                    break;
                case 1:
                    // The success toast appears only while the HUD is still showing, and the HUD
                    // is dismissed right after it.
                    if (mSVProgressHUD.isShowing()) {
                        ToastShow.Show(getApplicationContext(), getString(R.string.success));
                        mSVProgressHUD.dismiss();
                    }
                    // Clears SocketManager's socket and DeviceManager's device, house, room and
                    // order caches before leaving this screen.
                    SocketManager.getInstance().clearSocket();
                    DeviceManager.getInstance().clearDevice();
                    DeviceManager.getInstance().clearHouse();
                    DeviceManager.getInstance().clearRoom();
                    DeviceManager.getInstance().clearOrder();

                    // getHome() is checked after the clears above. One home, or houseCount of 1,
                    // opens MainActivity and finishes; otherwise the activity just finishes back
                    // to the previous screen.
                    if (DeviceManager.getInstance().getHome().size() == 1 || houseCount==1) {//房屋个数就一个，返回主页
                        Intent intent = new Intent(AddHouseActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }else{//不止一个房屋，直接返回
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * 房屋状态改变后，请求新房屋列表
     */
    private void reloadHomeList() {
        RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        String token = (String) SPUtils.get(this.getApplicationContext(), "token", "");
        try {
            obj.put("key","10000");
            obj.put("token",token);
            obj.put("requestTime",""+System.currentTimeMillis());
            Log.d("test","login house list request");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        org.xutils.x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>(){
            @Override
            public void onSuccess(final String result) {
                Log.e("Tag", "成功="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    // This runs before the result code is checked, so a non-1 response also leaves
                    // the home cache cleared.
                    DeviceManager.getInstance().clearHouse();
                    if (resultCode == 1) {
                        JSONArray ja = jsonObject.optJSONArray("data");
                        for (int i=0;i<ja.length();i++){
                            final String hid =  ja.getJSONObject(i).getString("hid");
                            final String userId = ja.getJSONObject(i).getString("userId");
                            final String homeName =  ja.getJSONObject(i).getString("homeName");
                            final int status =  ja.getJSONObject(i).getInt("status");
                            // Status 1 marks the active home. If several entries carry status 1,
                            // the last one in the array is kept as DeviceManager's current home.
                            if(status == 1){
                                DeviceManager.getInstance().homeName = homeName;
                                DeviceManager.getInstance().hid = hid;
                            }
                            // Every entry is cached, active or not, in server order.
                            Home home = new Home(hid,userId,homeName,status);
                            DeviceManager.getInstance().addHome(home);
                        }
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }else{
                        final String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(AddHouseActivity.this,errorMsg);
                        if (mSVProgressHUD.isShowing()){
                            mSVProgressHUD.dismiss();
                        }
                        throw new Exception();
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }

            @Override
            //请求异常后的回调方法
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mSVProgressHUD.isShowing()){
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(AddHouseActivity.this.getApplicationContext(), "网络错误！");
            }
            @Override
            //主动调用取消请求的回调方法
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
                Log.e("Tag", "完成");
            }
        });
    }
}
