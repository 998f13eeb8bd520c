/*
 * Shows four share-target buttons over a blurred backdrop and hands the chosen share type to the
 * next screen through the ShareManager singleton rather than through intent extras. Each button
 * first blurs MainActivity.mainActivity and acts only in the blur-complete callback. Family and
 * friend set types 1 and 2 and open ShareContentActivity. Tanant and transfer set types 3 and 4,
 * copy the current scenes and devices from DeviceManager into ShareManager, and open
 * AuthorConfirmActivity. On every resume the screen also reloads the share-info list for
 * DeviceManager.hid into ShareManager.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.ShareInfo;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ShareManager;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

//分享窗口
public class ShareTargetActivity extends BaseActivity{

    private LinearLayout mBackL;
    private TextView mTitleTv;
    private Button mFriendBtn;
    private Button mFamilyBtn;
    private Button mTanantBtn;
    private Button mTransferBtn;
    private View block;
    /**
     * Spacer that boolVersion sizes to the status bar height or hides.
     */
    private TextView tv_statusBar_mian;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.family_btn:
                // The blur is taken from the static MainActivity instance, not from this screen,
                // and the next screen starts only inside the completion callback.
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent=new Intent(ShareTargetActivity.this, ShareContentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // The type is stored before startActivity so it is already in ShareManager
                        // when the next screen opens.
                        ShareManager.getInstance().setShareType(1);
                        startActivity(intent);
                        // Finishing drops this menu, so going back from the next screen skips it.
                        finish();
                    }
                });
                break;
            case R.id.friend_btn:
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent=new Intent(ShareTargetActivity.this, ShareContentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ShareManager.getInstance().setShareType(2);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case R.id.tanant_btn:
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent=new Intent(ShareTargetActivity.this, AuthorConfirmActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        ShareManager.getInstance().setShareType(3);
                        // Scenes and devices are copied from DeviceManager at click time. This
                        // branch does not call finish, so this menu stays beneath
                        // AuthorConfirmActivity.
                        ShareManager.getInstance().setmScenes(DeviceManager.getInstance().getScenes());
                        ShareManager.getInstance().setmDevices(DeviceManager.getInstance().getAllDevice());
                        startActivity(intent);
                    }

                });
                break;
            case R.id.transfer_btn:
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent=new Intent(ShareTargetActivity.this, AuthorConfirmActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        // Same as the tanant branch but with type 4, and this menu is finished
                        // after the launch.
                        ShareManager.getInstance().setShareType(4);
                        ShareManager.getInstance().setmScenes(DeviceManager.getInstance().getScenes());
                        ShareManager.getInstance().setmDevices(DeviceManager.getInstance().getAllDevice());
                        startActivity(intent);
                        finish();
                    }
                });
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
        return R.layout.activity_share_target;
    }

    @Override
    public void initView(View view) {
        mBackL= $(R.id.back_layout);
        mTitleTv= $(R.id.title_tv);
        // The shared header's title is hidden on this screen.
        mTitleTv.setVisibility(View.GONE);
        mFamilyBtn= $(R.id.family_btn);
        mFriendBtn= $(R.id.friend_btn);
        mTanantBtn= $(R.id.tanant_btn);
        mTransferBtn= $(R.id.transfer_btn);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        block = $(R.id.block);
        mBackL.setOnClickListener(this);
        mFamilyBtn.setOnClickListener(this);
        mFriendBtn.setOnClickListener(this);
        mTanantBtn.setOnClickListener(this);
        mTransferBtn.setOnClickListener(this);

        // Runs after tv_statusBar_mian is looked up, since it resizes that view.
        boolVersion();
        // Applies the BlurBehind backdrop, with alpha 100, to this activity.
        BlurBehind.getInstance().withAlpha(100).setBackground(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume, so coming back to this screen replaces ShareManager's share
        // list again.
        getAllShare();
    }

    @Override
    public void setListener() {

    }

    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    break;
            }
        }
    };
    @Override
    public void doBusiness(Context mContext) {
    }
    //用于适应版本显示
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void boolVersion(){
        // From API 19 the status bar is translucent and the spacer takes its height so content
        // starts below it; before that the spacer is hidden. The cast needs the spacer's parent to
        // be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //19 对应4.4
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            //获取statusbar的layout
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
    //获取所有的分享信息
    private void getAllShare(){
        RequestParams params=new RequestParams("https://203.0.113.1:8080/user/get/shareInfo.do");
        // 加入请求参数
        params.setAsJsonContent(true);
        JSONObject obj=new JSONObject();
        try {
            // The returned instance is discarded; hid is read as a static field of DeviceManager.
            DeviceManager.getInstance();
            obj.put("hid",DeviceManager.hid);
            obj.put("key","10000");
            obj.put("requestTime",""+System.currentTimeMillis());
            obj.put("token",(String) SPUtils.get(getApplicationContext(),"token",""));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        // Unlike the list screen, this request runs without a network or login check, and failures
        // are silent because onError is empty.
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("wmy",result);
                try {
                    JSONObject jo=new JSONObject(result);
                    String resultCode=jo.getString("resultCode");
                    // Only code "1" changes state; any other code leaves ShareManager's previous
                    // contents in place.
                    if(resultCode.equals("1")){
                        JSONArray ja=jo.getJSONArray("data");
                        // Cleared only after the data array parsed, so a response without data
                        // keeps the old list, while a good one replaces rather than appends.
                        ShareManager.getInstance().clearShare();
                        for(int i=0;i<ja.length();i++){
                            JSONObject shareInfo=ja.getJSONObject(i);
                            String shareInfoId=shareInfo.getString("shoreInfoId");
                            String userId=shareInfo.getString("userId");
                            String shareName=shareInfo.getString("shoreName");
                            // sceneIds and deviceIds are optional and become empty strings when
                            // absent; any other missing field throws and stops the loop, keeping
                            // only the entries added before it.
                            String sceneIds=shareInfo.optString("sceneIds");
                            String deviceIds=shareInfo.optString("deviceIds");
                            int invalidHour=shareInfo.getInt("invalidHour");
                            int status=shareInfo.getInt("status");
                            int type=shareInfo.getInt("type");
                            String hid=shareInfo.getString("hid");
                            ShareInfo s=new ShareInfo(shareInfoId,userId,shareName,invalidHour,status,type,hid);
                            // The id lists are attached through setters because the constructor
                            // takes only the scalar fields.
                            s.setDeviceIds(deviceIds);
                            s.setSceneIds(sceneIds);
                            ShareManager.getInstance().addShare(s);
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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
