/*
 * Lists the logged-in user's shares, fetched by a JSON POST, and lets a row be deleted after a
 * confirmation dialog. Loads start from initView and, while the screen is in front, whenever
 * SocketManager reports updated data. A successful fetch refills mShares and posts message 0 to
 * mHandler, which dismisses the progress HUD and rebuilds the adapter on that list. The adapter is
 * handed mHandler, so a CODE_REMOVE_SHARE message carrying a row index in arg1 opens the delete
 * dialog. A confirmed delete posts a second request and, on success, reloads the list through the
 * same fetch path.
 */
package com.briravo.chipism.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.ShareAdapter;
import com.briravo.chipism.bean.Share;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.UpdateDataListener;
import com.briravo.chipism.util.MsgCode;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareManagerActivity extends BaseActivity{

    private LinearLayout mBackL;
    private ListView mShareLv;
    /**
     * Filled in place by getAllShares and given by reference to each new ShareAdapter, so a row
     * position and an index into this list refer to the same share.
     */
    private List<Share> mShares=new ArrayList<>();
    private ShareAdapter mAdapter;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private SVProgressHUD mSVProgressBar;
    private NormalDialog mNormalDialog;
    /**
     * Spacer view that boolVersion sizes to the status bar height or hides.
     */
    private TextView mStatusBar;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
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
        return R.layout.activity_share_manager1;
    }

    @Override
    public void initView(View view) {
        mBackL= $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mShareLv= $(R.id.share_lv);
        // Created before the first fetch because every request callback checks isShowing on it.
        mSVProgressBar=new SVProgressHUD(this);
        //更新系统栏
        boolVersion();

        mBackL.setOnClickListener(this);
        // First load; it returns without any message when offline or not logged in, leaving the
        // list empty.
        getAllShares();

        mShareLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //显示分享名称和时间
                ToastShow.Show(getApplicationContext(),mShares.get(position).getName()+" "+mShares.get(position).getTime());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and cleared in onPause, so a socket update triggers a reload only while
        // this screen is in front.
        SocketManager.getInstance().setOnUpdateDataListener(new UpdateDataListener() {
            @Override
            public void onUpdate() {
                getAllShares();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        SocketManager.getInstance().setOnUpdateDataListener(null);
    }

    //用分享数据设置adapter
    private void initData() {
        // A fresh adapter is built on every refresh rather than notifying the old one, so each one
        // also needs the handler set again.
        mAdapter=new ShareAdapter(getApplicationContext(),mShares);
        mAdapter.setHandler(mHandler);
        mShareLv.setAdapter(mAdapter);
    }

    /**
     * Callbacks reach the list through this handler: what 0 means a fetch finished and
     * CODE_REMOVE_SHARE asks to confirm a delete.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: //刷新列表
                    if(mSVProgressBar.isShowing()){
                        mSVProgressBar.dismiss();
                    }
                    initData();
                    break;
                case MsgCode.CODE_REMOVE_SHARE://删除分享
                    // arg1 holds the row index, which is used directly as an index into mShares.
                    int position=msg.arg1;
                    removeShare(position);
                    break;
                default:
                    break;
            }
        }
    };
    //删除分享
    private void removeShare(final int position){
        // A new dialog is built on each request. The first listener only closes it; the second
        // closes it and then runs the delete.
        mNormalDialog = new NormalDialog(this);
        mNormalDialog.content("是否删除该分享？")
                .style(1)
                .titleTextSize(18)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
                // The dialog is already closed here, so going offline just ends with a toast and
                // no request.
                if(!NetUtil.isNetworkAvailable(getApplicationContext())){
                    ToastShow.Show(getApplicationContext(),"没有网络");
                    return;
                }
                mSVProgressBar.showWithStatus("正在删除");
                RequestParams params=new RequestParams("https://203.0.113.1:8080/user/handel/share.do");
                // 加入请求参数
                params.setAsJsonContent(true);
                JSONObject obj=new JSONObject();
                try {
                    obj.put("handelType",9);
                    // hid, shareInfoId and userId are read from the share at the clicked position
                    // when the confirm button is pressed.
                    obj.put("hid",mShares.get(position).getHid());
                    obj.put("shareInfoId",mShares.get(position).getShareInfoId());
                    obj.put("userId",mShares.get(position).getShareUser());
                    obj.put("key","10000");
                    obj.put("requestTime",""+System.currentTimeMillis());
                    Log.i("wmy","delete share "+obj.toString());
                    // The token is added after the log call, so the logged body never contains it.
                    obj.put("token",(String)SPUtils.get(getApplicationContext(),"token",""));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                // If a put threw, the body holds only the fields added before the failure.
                params.setBodyContent(obj.toString());

                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        Log.i("wmy","delete ="+result);
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String resultCode=jsonObject.getString("resultCode");
                            // On success the HUD is left showing; getAllShares posts message 0,
                            // whose handler dismisses it once the new list is in.
                            if(resultCode.equals("1")){
                                //获取数据
                                ToastShow.Show(getApplicationContext(),"删除成功");
                                getAllShares();
                            }else{
                                if(mSVProgressBar.isShowing()){
                                    mSVProgressBar.dismiss();
                                }
                                // optString gives an empty string when errorMsg is absent, so the
                                // toast then shows only its prefix.
                                String errorMsg=jsonObject.optString("errorMsg");
                                ToastShow.Show(getApplicationContext(),"删除失败："+errorMsg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if(mSVProgressBar.isShowing()){
                            mSVProgressBar.dismiss();
                        }
                        ToastShow.Show(getApplicationContext(),"删除失败");
                    }
                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }
                    @Override
                    public void onFinished() {

                    }
                });

            }
        });
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
    //获取所有的分享
    private void getAllShares(){
        // Both guards return silently: no toast, and the HUD is not touched.
        if(!NetUtil.isNetworkAvailable(getApplicationContext())){
            return;
        }
        if(!Util.isLogin(getApplicationContext())){
            return;
        }
        RequestParams params=new RequestParams("https://203.0.113.1:8080/user/share/list.do");
        // 加入请求参数
        params.setAsJsonContent(true);
        JSONObject obj=new JSONObject();
        try {
            obj.put("key","10000");
            obj.put("requestTime",""+System.currentTimeMillis());
            Log.d("test", " get all obj = " + obj.toString());
            // As in the delete request, the token is put after logging so it stays out of the log.
            obj.put("token",(String)SPUtils.get(getApplicationContext(),"token",""));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("wmy","get all share ="+result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    String resultCode=jsonObject.getString("resultCode");
                    // Three outcomes: "1" replaces the list, "10003" means the login timed out and
                    // sends the user to LoginActivity, and any other code shows errorMsg.
                    if(resultCode.equals("1")){
                        //获取数据
                        mShares.clear();
                        JSONArray data=jsonObject.getJSONArray("data");
                        Log.e("wmy","length "+data.length());
                        if(data.length()==0){
                        }else{
                            for(int i=0;i<data.length();i++){

                                JSONObject jo=data.getJSONObject(i);
                                String shareId=jo.getString("shareId");
                                String shareInfoId=jo.getString("shareInfoId");
                                String createUser=jo.getString("createUser");
                                String shareUser=jo.getString("shareUser");
                                String shareRemarks=jo.getString("shareRemarks");
                                // Every field here uses a get method, so a missing key throws and
                                // leaves mShares holding only the rows parsed before it, with no
                                // refresh message sent.
                                long createTime=jo.getLong("createTime");
                                String shareMobile=jo.getString("shareMobile");
                                String hid=jo.getString("hid");
                                Share s=new Share(shareId,createUser,shareInfoId,shareUser,shareRemarks,createTime,shareMobile,hid);
                                mShares.add(s);
                            }
                        }

                        // Sent even when data is empty, so an empty response still rebuilds the
                        // adapter and clears stale rows from the screen.
                        Message msg=Message.obtain();
                        msg.what=0;
                        mHandler.sendMessage(msg);
                    }else if(resultCode.equals("10003")){
                        if(mSVProgressBar.isShowing()){
                            mSVProgressBar.dismiss();
                        }
                        Toast.makeText(getApplicationContext(),"您的登陆已超时，请重新登陆",Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                        // Finishing removes this screen, so going back from the login screen does
                        // not return to a list that needs a valid token.
                        finish();
                    }else {
                        if(mSVProgressBar.isShowing()){
                            mSVProgressBar.dismiss();
                        }
                        // Unlike the delete path, getString throws when errorMsg is missing; the
                        // catch below only prints it, and the HUD has already been dismissed.
                        String errorMsg=jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(),"获取分享失败"+errorMsg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(mSVProgressBar.isShowing()){
                    mSVProgressBar.dismiss();
                }
                ToastShow.Show(getApplicationContext(),"获取分享失败");
            }
            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {

            }
        });
    }
    //用于适应版本显示
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void boolVersion(){
        // On API 19 and later the status bar is made translucent, so the window draws beneath it.
        // The spacer is then given the status bar's height to push content down. On older versions
        // the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19 对应4.4
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            //获取statusbar的layout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }
}
