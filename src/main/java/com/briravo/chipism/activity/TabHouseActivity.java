/*
 * Shows the user's homes in a list, lets the user switch the active home, rename the active or any
 * listed home, and delete a home, while keeping the DeviceManager home cache in step with the
 * server. Every server call posts a JSON body through xUtils carrying a token read from SPUtils
 * (empty string if none is stored) and a millisecond requestTime. A successful list reload clears
 * DeviceManager's home cache, refills it from the response and posts message 1 to mHandler, which
 * rebinds the title and adapter through initData. A home switch sends two status changes whose
 * successes arrive at mHandler as message 0, and only when both have arrived does the handler
 * clear the cached devices, homes, rooms and orders, reload the homes and notify the
 * TabHouseListener. onResume first shows the cached list, then fetches a fresh one.
 */
package com.briravo.chipism.activity;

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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.HouseAdapper;
import com.briravo.chipism.bean.Home;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.OnOperItemClickL;
import com.briravo.chipism.listener.TabHouseListener;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.EditDeviceNameDialog;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.NormalListDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class TabHouseActivity extends BaseActivity {

    private LinearLayout mBackL;
    private TextView mStatusBar;
    private ListView mHouseLv;
    private Button mHouseBtn;
    /**
     * Replaced by DeviceManager's home list in initData, so a list position indexes the same
     * entries the adapter shows; the click, option, delete and edit paths all read hid and name
     * from it by position.
     */
    private List<Home> mHomes =new ArrayList<Home>();
    private HouseAdapper mAdapter;
    private NormalDialog mNormalDialog;
    private NormalListDialog mNormalListDialog;
    private String[] option;
    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy only while it
     * still points to this instance.
     */
    public static TabHouseActivity tabHouseActivity;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Optional listener told through tabFinish once both status changes of a home switch have
     * succeeded; when it is null the switch still completes and nobody is notified.
     */
    private TabHouseListener tabHouseListener;
    public void setTabHouseListener(TabHouseListener tabHouseListener) {
        this.tabHouseListener = tabHouseListener;
    }

    @Override
    public void widgetClick(View v) {
        // Back closes the screen; the add button opens AddHouseActivity, and because onResume
        // reloads the list, a home added there shows up when the user returns.
        switch (v.getId()) {
            case R.id.back_layout://返回键
                finish();
                break;
            case R.id.house_btn://新建房屋按钮
                Intent intent=new Intent(getApplicationContext(),AddHouseActivity.class);
                startActivity(intent);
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
        return R.layout.activity_tab_house;
    }

    @Override
    public void initView(View view) {
        // Set before the views are looked up, so the static reference is valid from here until
        // onDestroy.
        tabHouseActivity=this;
        mSVProgressHUD = new SVProgressHUD(this);
        mBackL=$(R.id.back_layout);
        mStatusBar=$(R.id.tv_statusBar_mian);
        mHouseTv=$(R.id.house_tv);
        mHouseLv=$(R.id.house_lv);
        mHouseBtn=$(R.id.house_btn);
        // Must run after mStatusBar is looked up, because it resizes or hides that view.
        boolVersion();
        mBackL.setOnClickListener(this);
        mHouseBtn.setOnClickListener(this);
        mHouseLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("wmy","短按");
                mSVProgressHUD.showWithStatus("正在切换");
                // The active home's hid is compared with the tapped one; tapping the home that is
                // already active only hides the HUD and sends nothing.
                hid1 = DeviceManager.hid;
                hid2 = mHomes.get(position).getHid();
                if (hid1 != null && hid1.equals(hid2)) {
                    mSVProgressHUD.dismiss();
                    return;
                }
                homename1 = DeviceManager.getInstance().getHomeName();
                homename2 = mHomes.get(position).getHomeName();
                // Both flags are reset before the two requests go out, and mHandler sets each one
                // when its success reply arrives. Example: active hid A named Home, tapped hid B
                // named Office gives changeStatus(A, Home, 9) and changeStatus(B, Office, 1), and
                // the reload starts only after replies for both Home and Office.
                changed1 = false;
                changed2 = false;
                changeStatus(hid1,homename1,9);
                changeStatus(hid2,homename2,1);
            }
        });
        mHouseLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                Log.i("wmy","长按");
                showOptionDialog(position);
                // Returning true consumes the long press, so the short-press switch listener does
                // not also fire for the same touch.
                return true;
            }
        });
        mHouseTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long-pressing the title renames the active home, with the dialog prefilled from
                // the title text.
                mEditNameDialog=new EditDeviceNameDialog(TabHouseActivity.this);
                mEditNameDialog.setDeviceName(mHouseTv.getText().toString());
                mEditNameDialog.setOnCancelOptionListener(new EditDeviceNameDialog.OnCancelOptionListener() {
                    @Override
                    public void cancel() {
                        mEditNameDialog.dismiss();
                    }
                });
                mEditNameDialog.setOnEnsureOptionListener(new EditDeviceNameDialog.OnEnsureOptionListener() {
                    @Override
                    public void ensure(String name) {
                        // A name DeviceManager already knows is rejected first; otherwise the
                        // length must be 2 to 10 characters inclusive, so "A" fails and "Kitchen"
                        // (7) passes. Only a valid name closes the dialog and sends the rename.
                        if(DeviceManager.getInstance().checkName(name)){
                            ToastShow.Show(getApplicationContext(),getString(R.string.device_exists1));
                        }else if(name.isEmpty()||name.length()<2||name.length()>10){
                            ToastShow.Show(getApplicationContext(), getString(R.string.device_name_not_vaild));
                        }else{
                            mEditNameDialog.dismiss();
                            updateName(name);
                        }
                    }
                });
                mEditNameDialog.show();
                return true;
            }
        });

    }
    /**
     * The option index maps 0 to edit, 1 to delete and 2 to just closing; position is captured as
     * final so the chosen action targets the home that was long-pressed, and the dialog is closed
     * after either action starts.
     */
    private void showOptionDialog(final int position) {
        option = new String[3];
        option[0] = "编辑该房屋";
        option[1] = "删除该房屋";
        option[2] = "取消";
        mNormalListDialog =new NormalListDialog(this, option, mHomes.get(position).getHomeName());
        mNormalListDialog.title("请选择").showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        mNormalListDialog.setOnOperItemClickL(new OnOperItemClickL() {
            @Override
            public void onOperItemClick(AdapterView<?> parent, View view, int optionIndex, long id) {
                switch (optionIndex){
                    case 0:
                        editHouse(position);
                        mNormalListDialog.dismiss();
                        break;
                    case 1:
                        deleteHouse(position);
                        mNormalListDialog.dismiss();
                        break;
                    case 2:
                        mNormalListDialog.dismiss();
                        break;
                }
            }
        });

    }
    /**
     * Shows a confirmation dialog first; the first button only closes it, and only the second
     * sends the delete request.
     */
    private void deleteHouse(final int position){
        mNormalDialog = new NormalDialog(this);
        mNormalDialog.content("是否删除该房屋："+mHomes.get(position).getHomeName()+"？")
                .style(1)
                .titleTextSize(18)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        mNormalDialog.setOnBtnClickL(
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mNormalDialog.dismiss();
                    }
                },
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        mNormalDialog.dismiss();
                        // Without a network nothing is sent and only a toast is shown.
                        if(!NetUtil.isNetworkAvailable(getApplicationContext())){
                            ToastShow.Show(getApplicationContext(),"没有网络");
                        }else {
                            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
                            params.setAsJsonContent(true);
                            JSONObject obj = new JSONObject();
                            try {
                                // Deletion sends handleType 3 and status 9, with hid and home name
                                // taken from the list entry at position.
                                obj.put("handleType", 3);
                                obj.put("hid", mHomes.get(position).getHid());
                                obj.put("homeName", mHomes.get(position).getHomeName());
                                obj.put("status", "9");
                                obj.put("key", "10000");
                                obj.put("requestTime", ""+System.currentTimeMillis());
                                obj.put("token",(String)SPUtils.get(getApplicationContext(), "token",""));
                                Log.d("Tag","delete home "+obj.optString("hid"));
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            params.setBodyContent(obj.toString());
                            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                                @Override
                                public void onSuccess(String result) {
                                    Log.e("test", "delete home=" + result);
                                    try {
                                        JSONObject jsonobject=new JSONObject(result);
                                        String resultCode = jsonobject.getString("resultCode");
                                        // A resultCode other than "1" is thrown into the same
                                        // catch as a JSON parse failure, so both show the failure
                                        // toast; only success reloads the list through getHouse.
                                        if(resultCode.equals("1")){
                                            ToastShow.Show(getApplicationContext(),"删除成功");
                                            getHouse((String) SPUtils.get(getApplicationContext(), "token", ""));
                                        }else {
                                            throw new Exception();
                                        }
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                        ToastShow.Show(getApplicationContext(),"删除失败，请稍后再试");
                                    }
                                }

                                @Override
                                public void onError(Throwable ex, boolean isOnCallback) {
                                    // Transport errors show the same failure toast as a rejected
                                    // delete.
                                    ToastShow.Show(getApplicationContext(),"删除失败，请稍后再试");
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
                });
    }
    /**
     * Same name checks as the title rename, but a valid name is sent for the home at position
     * rather than for the active home.
     */
    private void editHouse(final int position){
        mEditNameDialog=new EditDeviceNameDialog(this);
        mEditNameDialog.setDeviceName(mHomes.get(position).getHomeName());
        mEditNameDialog.setOnCancelOptionListener(new EditDeviceNameDialog.OnCancelOptionListener() {
            @Override
            public void cancel() {
                mEditNameDialog.dismiss();
            }
        });
        mEditNameDialog.setOnEnsureOptionListener(new EditDeviceNameDialog.OnEnsureOptionListener() {
            @Override
            public void ensure(String name) {
                if(DeviceManager.getInstance().checkName(name)){
                    ToastShow.Show(getApplicationContext(),getString(R.string.device_exists1));
                }else if(name.isEmpty()||name.length()<2||name.length()>10){
                    ToastShow.Show(getApplicationContext(), getString(R.string.device_name_not_vaild));
                }else{
                    mEditNameDialog.dismiss();
                    updateName(name,position);
                }
            }
        });
        mEditNameDialog.show();
    }
    private EditDeviceNameDialog mEditNameDialog;
    /**
     * Renames the active home identified by DeviceManager.hid, always sending status 1.
     */
    private void updateName(final String name){
        // The request is built on a new thread; the outcome comes back through the xUtils callback
        // below.
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
                params.setAsJsonContent(true);
                JSONObject obj =new JSONObject();
                try {
                    obj.put("handleType",2);
                    obj.put("hid",DeviceManager.hid);
                    obj.put("homeName",name);
                    obj.put("status","1");
                    obj.put("key","10000");
                    obj.put("requestTime",""+ System.currentTimeMillis());
                    obj.put("token",(String) SPUtils.get(getApplicationContext(), "token",""));
                    Log.d("Tag","delete home "+obj.optString("hid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.setBodyContent(obj.toString());
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String resultCode = jsonObject.getString("resultCode");
                            // Success reloads the home list through getHouse, whose message 1
                            // rebinds the title and adapter; a non-"1" code shows a retry toast,
                            // and a parse failure is only logged.
                            if(resultCode.equals("1")){
                                getHouse((String) SPUtils.get(getApplicationContext(), "token", ""));
                            }else {
                                ToastShow.Show(TabHouseActivity.this,"修改失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Transport errors produce no toast on this path.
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
        }).start();
    }
    /**
     * Renames any listed home, identified by its hid at position.
     */
    private void updateName(final String name, final int position){
        new Thread(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
                params.setAsJsonContent(true);
                JSONObject obj =new JSONObject();
                try {
                    obj.put("handleType",2);
                    obj.put("hid",mHomes.get(position).getHid());
                    obj.put("homeName",name);
                    // Status 1 is sent when the home at position is the active one (its hid equals
                    // DeviceManager.hid), otherwise 9, matching the values changeStatus sends for
                    // the new and the old home in a switch.
                    obj.put("status",mHomes.get(position).getHid().equals(DeviceManager.hid)?"1":"9");
                    obj.put("key","10000");
                    obj.put("requestTime",""+ System.currentTimeMillis());
                    obj.put("token",(String) SPUtils.get(getApplicationContext(), "token",""));
                    Log.d("Tag","delete home "+obj.optString("hid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.setBodyContent(obj.toString());
                x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject=new JSONObject(result);
                            String resultCode = jsonObject.getString("resultCode");
                            // Same outcome handling as the single-argument rename: reload on "1",
                            // retry toast otherwise.
                            if(resultCode.equals("1")){
                                   getHouse((String) SPUtils.get(getApplicationContext(), "token", ""));
                            }else {
                                ToastShow.Show(TabHouseActivity.this,"修改失败，请重试");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
        }).start();
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
    private TextView mHouseTv;
    @Override
    protected void onResume() {
        // initData shows the cached homes at once, then getAllHouse replaces them with the
        // server's list; this also runs after returning from AddHouseActivity.
        super.onResume();
        initData();
        getAllHouse();
    }

    @Override
    protected void onDestroy() {
        // Only clears the static reference if it still points here, so a newer instance that
        // already replaced it is left in place.
        if (tabHouseActivity == this) {
            tabHouseActivity = null;
        }
        super.onDestroy();
    }

    /**
     * Fetches the full home list with the stored token. Unlike getHouse, a non-1 result shows the
     * server's errorMsg, opens LoginActivity and finishes this screen.
     */
    private void getAllHouse() {

        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("token", SPUtils.get(getApplicationContext(),"token",""));
            obj.put("requestTime", "" + System.currentTimeMillis());
            Log.e("test", "login obj requestTime = " + obj.optString("requestTime"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "成功=" + result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");

                    if (resultCode==1){
                        // The cache is cleared before parsing; if an entry fails to parse, only
                        // the homes added before it stay cached and no refresh message is sent.
                        DeviceManager.getInstance().clearHouse();
                        JSONArray ja = jsonObject.optJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            String hid = ja.getJSONObject(i).getString("hid");
                            String userId = ja.getJSONObject(i).getString("userId");
                            String homeName = ja.getJSONObject(i).getString("homeName");
                            int status = ja.getJSONObject(i).getInt("status");
                            // An entry with status 1 becomes the active home, setting
                            // DeviceManager's homeName and hid; with several such entries the last
                            // one wins, and with none the previous values stay.
                            if(status==1){
                                DeviceManager.getInstance().homeName=homeName;
                                DeviceManager.hid=hid;
                            }
                            Home home = new Home(hid, userId, homeName, status);
                            DeviceManager.getInstance().addHome(home);
                        }
                        // Message 1 hands rebinding to mHandler, which clears sockets and calls
                        // initData.
                        Message message = Message.obtain();
                        message.what = 1;
                        mHandler.sendMessage(message);
                    }else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(),errorMsg);
                        Intent intent=new Intent(TabHouseActivity.this,LoginActivity.class);
                        startActivity(intent);
                        finish();
                        // The throw only reaches the catch below, which logs it; the redirect has
                        // already been started.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误" + ex.getMessage());
                // Every transport failure shows the no-network toast.
                ToastShow.Show(getApplicationContext(),getString(R.string.nonetwork));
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
     * Rebinds the title and list from DeviceManager's cache, creating a new adapter over
     * DeviceManager's home list each time.
     */
    private void initData() {
        String name = DeviceManager.getInstance().getHomeName();
        mHouseTv.setText(name);
        mHomes= DeviceManager.getInstance().getHome();
        mAdapter = new HouseAdapper(getApplicationContext(),mHomes);
        mHouseLv.setAdapter(mAdapter);

    }
    public void boolVersion() {
        // On KitKat and later the status bar is made translucent and the spacer view is sized to
        // the status bar height so content starts below it; earlier versions hide the spacer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // The cast requires mStatusBar's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            layoutParams.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);

        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }
    /**
     * Switch state shared between the item click and mHandler: the old and new home names and
     * hids, and whether each side's status change has succeeded.
     */
    private String homename1;
    private String homename2;
    private String hid1;
    private String hid2;
    private boolean changed1=false;
    private boolean changed2 = false;
    /**
     * Sends one status change for a home and, on resultCode 1, posts message 0 carrying that
     * home's name so mHandler can tell which half of the switch finished. A non-1 code shows
     * errorMsg, and any failure, including no network, dismisses the HUD and leaves the matching
     * flag false, so the reload never runs.
     */
    private void changeStatus(final String hid, final String name, final int status) {
        if(NetUtil.isNetworkAvailable(this)){
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/home.do");
            params.setAsJsonContent(true);
            JSONObject obj =new JSONObject();
            String token = (String)SPUtils.get(getApplicationContext(), "token", "");
            try {
                obj.put("hid",hid);
                obj.put("key", "10000");
                obj.put("homeName", name);
                obj.put("handleType", "2");
                obj.put("token", token);
                obj.put("status", status);
                obj.put("requestTime", ""+ System.currentTimeMillis());
                Log.d("test", "login obj hid = " + obj.optString("hid"));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.e("Tag", "成功=" + result);
                    try {
                        JSONObject jsonObject=new JSONObject(result);
                        int resultCode = jsonObject.optInt("resultCode");

                        if (resultCode==1){
                            Message msg=Message.obtain();
                            msg.what=0;
                            msg.obj=name;
                            mHandler.sendMessage(msg);
                        }else {
                            String errorMsg = jsonObject.getString("errorMsg");
                            ToastShow.Show(TabHouseActivity.this,errorMsg);
                            mSVProgressHUD.dismiss();
                            throw new Exception();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    Log.e("Tag", "错误" + ex.getMessage());
                    mSVProgressHUD.dismiss();
                }

                @Override
                public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    Log.e("Tag", "完成");
                }
            });
        }else {
            ToastShow.Show(getApplicationContext(),getString(R.string.nonetwork));
            mSVProgressHUD.dismiss();
        }
    }
    /**
     * Created with the looper of the thread that constructs the activity, so handleMessage runs
     * there; what 0 counts switch replies and what 1 applies a reloaded home list.
     */
    Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    String name =(String) msg.obj;
                    // Replies are matched by home name against the two names saved at click time;
                    // both checks run, so one reply sets both flags when the two names are equal.
                    if (name.equals(homename1)) changed1=true;
                    if (name.equals(homename2))changed2=true;
                    if(changed1&&changed2){
                        Log.i("wmy","请求房屋");
                        // Once both sides have succeeded, every cached device, home, room and
                        // order is dropped before the home list is reloaded and the listener is
                        // told.
                        DeviceManager.getInstance().clearDevice();
                        DeviceManager.getInstance().clearHouse();
                        DeviceManager.getInstance().clearRoom();
                        DeviceManager.getInstance().clearOrder();
                        getHouse((String)SPUtils.get(getApplicationContext(), "token", ""));
                        if(tabHouseListener!=null){
                            tabHouseListener.tabFinish();
                        }
                    }
                    break;
                case 1:
                    // The success toast appears only while the HUD is showing, which the item
                    // click starts; reloads after rename or delete do not show it and just clear
                    // sockets and rebind.
                    if(mSVProgressHUD.isShowing()){
                        ToastShow.Show(getApplicationContext(),getString(R.string.tab_success));
                        mSVProgressHUD.dismiss();
                    }
                    SocketManager.getInstance().clearSocket();
                    initData();
                    break;
            }
        }
    };
    /**
     * Sends the same list request as getAllHouse but with the token passed in; a non-1 result
     * shows the server's errorMsg and dismisses the HUD instead of redirecting to login.
     */
    private void getHouse(final String token) {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/home/list.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("token", token);
            obj.put("requestTime", "" + System.currentTimeMillis());
            Log.d("test", "login obj requestTime = " + obj.optString("requestTime"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("Tag", "成功=" + result);
                try {
                    JSONObject jsonObject=new JSONObject(result);
                    int resultCode = jsonObject.optInt("resultCode");
                    if (resultCode==1){
                        // Clearing first means the cache holds only the homes from this response,
                        // and a partial parse leaves it with just the entries read so far.
                        DeviceManager.getInstance().clearHouse();
                        //清除旧的家庭缓存，并添加新的
                        JSONArray ja = jsonObject.optJSONArray("data");
                        for (int i = 0; i < ja.length(); i++) {
                            String hid = ja.getJSONObject(i).getString("hid");
                            String userId = ja.getJSONObject(i).getString("userId");
                            String homeName = ja.getJSONObject(i).getString("homeName");
                            int status = ja.getJSONObject(i).getInt("status");
                            // Same active-home rule as getAllHouse: the last entry with status 1
                            // sets DeviceManager's name and hid.
                            if(status==1){
                                DeviceManager.getInstance().homeName=homeName;
                                DeviceManager.hid=hid;
                            }
                            Home home = new Home(hid, userId, homeName, status);
                            DeviceManager.getInstance().addHome(home);
                        }
                        Message msg=Message.obtain();
                        msg.what=1;
                        mHandler.sendMessage(msg);

                    }else {
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(TabHouseActivity.this,errorMsg);
                        mSVProgressHUD.dismiss();
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误" + ex.getMessage());
                // Dismissing the HUD here ends a pending switch indicator even when the reload
                // fails, so the screen is not left blocked.
                mSVProgressHUD.dismiss();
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

}
