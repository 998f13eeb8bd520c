/*
 * Registers a door lock through the current gateway, then saves it to a server under a user-chosen
 * name. Pressing register starts a 10-second timeout thread and asks the server for a MAC string.
 * On success, that MAC is packed into a 17-value frame and sent through the gateway socket. The
 * socket listener set in initView matches the lock's reply against the sent MAC bytes and tells
 * mHandler to swap layout1 for layout2. The finish button then validates the name and uploads the
 * device record. The fields mac, macInt, lockReplied and mSVProgressHUD are shared across these
 * steps, so initView must have picked the socket and installed the listener before any
 * registration.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

// 添加门锁
public class AddLockActivity extends BaseActivity{
    private LinearLayout mBackL;
    private TextView mStatusBar;
    private String mac;
    private SVProgressHUD mSVProgressHUD;
    private LinearLayout layout1,layout2;
    private Button mRegisterB, mCancelB, mFinishB;
    private EditText mNameEd;
    private MySocket socket;// socket对象
    /**
     * Set by the socket listener and read by the timeout thread after its sleep, hence volatile;
     * true means a matching reply arrived in time.
     */
    private volatile boolean lockReplied = false;// 是否已经获取成功
    /**
     * Starts at 0x100 (256), outside the byte range 0–255, so no byte-valued reply can match until
     * getCmd fills it with the MAC bytes.
     */
    private int[] macInt = { 0x100, 0x100, 0x100, 0x100 };
    private int[] macRecInt = { 0x101, 0x101, 0x101, 0x101, 0x101 };
    private String cmd;

    /**
     * Created with no Looper, so it binds to the thread that builds the activity, the main thread;
     * background threads post here to touch the HUD and views.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent by checkTimeout when no matching reply came within 10 seconds.
                case 0:// 超时，没有获取到数据
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    ToastShow.Show(getApplicationContext(), "注册失败");
                    break;
                // Sent by the socket listener after a matching reply; the name entry layout
                // replaces the register layout.
                case 1:// 获取到数据
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    layout2.setVisibility(View.VISIBLE);
                    layout1.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.register_btn: // 添加
                registerLock();
                break;
            case R.id.cancel_btn: // 取消
                ToastShow.Show(getApplicationContext(), "取消添加门锁");
                break;
            case R.id.finish_btn: // 完成
                String lockName = mNameEd.getText().toString();
                // Accepted names are 2 to 10 characters long inclusive; an empty name gets its own
                // message before the length check.
                if (lockName.length() == 0 || lockName == null) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.namenonull));
                } else if (lockName.length() < 2 || lockName.length() > 10) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.device_name_not_vaild));
                } else {
                    // 判断名字是否已存在
                    boolean exsit = DeviceManager.getInstance().checkName(lockName);
                    // A duplicate name breaks out of the switch before upload, so nothing is sent.
                    if (exsit) {
                        ToastShow.Show(getApplicationContext(), getString(R.string.device_name_exsits));
                        break;
                    }
                    upload(lockName);
                }
                break;
            case R.id.back_layout: // 返回
                finish();
                break;
        }
    }


    /**
     * Posts the device record as JSON and closes the screen only when the server answers
     * resultCode "1"; any other code shows the server's errorMsg, and network or parse errors show
     * a generic failure.
     */
    private void upload(final String name) {
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在保存");
        final RequestParams params = new RequestParams("https://203.0.113.1:8080/user/add/device.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("classification", "5");
            obj.put("key", "10000");
            // String concatenation appends the characters "29" to the MAC from getMac, and the
            // same string fills the model and SSID fields.
            obj.put("deviceAddress", (mac + 29).toUpperCase());
            obj.put("deviceModel", mac + 29);

            obj.put("deviceName", name);
            obj.put("deviceType", 25);
            obj.put("deviceVersion", "3.1.0");
            obj.put("deviceWifiSSID", mac + 29);

            obj.put("deviceId", "0");
            obj.put("productId", "5");
            // Links the new lock to the gateway whose socket sent the registration frame.
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());

            obj.put("hid", DeviceManager.getInstance().hid);

            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", "")); // token

            Log.d("test", " upload obj = " + Util.logSafe(obj));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                if (mSVProgressHUD.isShowing()) {
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(getApplicationContext(), "保存失败");
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // 返回的数据
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equals("1")) {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }

                        ToastShow.Show(getApplicationContext(), "保存成功！");
                        finish();
                    } else {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    ToastShow.Show(getApplicationContext(), "保存失败");
                }
            }
        });
    }




    /**
     * Resets lockReplied so an earlier success cannot suppress this attempt's timeout. getMac and
     * checkTimeout both return at once, so the progress dialog stays up until either the reply
     * handler or the timeout dismisses it.
     */
    private void registerLock() {
        lockReplied = false;
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在注册");
        getMac();
        checkTimeout();
    }

    /**
     * Fetches the MAC to register from the server and, on resultCode "1", stores it in mac and
     * sends the lock frame. A server error code dismisses the dialog here.
     */
    private void getMac() {
        final RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/devicemac.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", "")); // token

            Log.d("test", " upload obj = " + Util.logSafe(obj));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onCancelled(Callback.CancelledException arg0) {
            }

            // Network errors are left to the 10-second timeout, which dismisses the dialog and
            // reports failure.
            @Override
            public void onError(Throwable arg0, boolean arg1) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // 返回的数据
                    String resultCode = jsonObject.getString("resultCode");
                    if (resultCode.equals("1")) {
                        mac = jsonObject.getString("data");
                        // 获取锁信息
                        getLock();
                    } else {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "获取失败：" + errorMsg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sleeps 10 seconds on a separate thread, then posts message 0 unless lockReplied was set
     * meanwhile; it is not cancelled, so a late success after the timeout still arrives as message
     * 1.
     */
    private void checkTimeout() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(10000);// 休眠10秒
                    if (!lockReplied) {
                        Message msg = Message.obtain();
                        msg.what = 0;
                        mHandler.sendMessage(msg);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    private void getLock() {
        cmd = getCmd(mac);
        socket.sendMqttData(cmd);
    }

    /**
     * Each socket message is decoded by parseData; only a reply whose first value is 0xb1 and
     * whose next four equal the MAC bytes sent in frame[10..13] counts as success.
     */
    private void setRecall() {
        socket.setRecDataCallBackListener_Lock(new MySocket.RecDataCallBackListener_Lock() {
            @Override
            public void onReceiveData(String data) {
                int[] macRecInt = parseData(data);
                Log.i("dev", "获取数据 " + macRecInt[0] + " " + data);
                if (macRecInt[0] == 0xb1 && macRecInt[1] == macInt[0] && macRecInt[2] == macInt[1]
                        && macRecInt[3] == macInt[2] && macRecInt[4] == macInt[3]) {
                    // Set before posting so the timeout thread, if it wakes later, sees the reply
                    // and stays silent.
                    lockReplied = true;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The payload keeps a JSON string under "g" whose "data" array holds the reply bytes, and
     * entries 9 to 13 are copied out. On a JSONException the unread slots stay 0, so the first
     * value cannot be 0xb1 and the reply is ignored.
     */
    private int[] parseData(String data) {
        int[] macRecInt = new int[5];
        JSONObject JSONObj;
        try {
            JSONObj = new JSONObject(data);
            String g = JSONObj.getString("g");
            JSONArray jsonA = new JSONObject(g).getJSONArray("data");
            int data0 = jsonA.getInt(9);
            int data1 = jsonA.getInt(10);
            int data2 = jsonA.getInt(11);
            int data3 = jsonA.getInt(12);
            int data4 = jsonA.getInt(13);
            macRecInt[0] = data0;
            macRecInt[1] = data1;
            macRecInt[2] = data2;
            macRecInt[3] = data3;
            macRecInt[4] = data4;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return macRecInt;
    }

    /**
     * Builds the registration frame and records the MAC bytes in macInt for matching the reply.
     * frame[14] is never set and stays 0 by array default.
     */
    private String getCmd(String mac) {
        byte[] macByte = Util.hexStringToBytes(mac);
        macInt = Util.byte2HexStr(macByte);
        int[] frame = new int[17];
        frame[0] = 0x01;
        frame[1] = 0x11;
        frame[2] = 0x22;
        frame[3] = 0x33;
        frame[4] = 0x44;
        frame[5] = 0x29;
        frame[6] = 0x5a;
        frame[7] = 0x7e;
        frame[8] = 0x08;
        frame[9] = 0x22;
        frame[15] = 0x01;
        frame[10] = macInt[0];
        frame[11] = macInt[1];
        frame[12] = macInt[2];
        frame[13] = macInt[3];
        // Checksum is the sum of frame[7..15] mod 256. The fixed values add to 0x7e+0x08+0x22+0x01
        // = 169; with MAC bytes 1, 2, 3, 4 the sum is 179, so frame[16] = 179 (0xb3).
        int n = 0;
        for (int i = 7; i < 16; i++) {
            n += frame[i];
        }
        frame[16] = n % 256;
        return ConvertUtil.convertGetLockCmd(frame);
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
        return R.layout.activity_add_lock;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        layout1 = $(R.id.layout1);
        layout2 = $(R.id.layout2);
        mRegisterB = $(R.id.register_btn);
        mCancelB = $(R.id.cancel_btn);
        mFinishB = $(R.id.finish_btn);
        mNameEd = $(R.id.name_ed);


        boolVersion();
        mBackL.setOnClickListener(this);
        mRegisterB.setOnClickListener(this);
        mCancelB.setOnClickListener(this);
        mFinishB.setOnClickListener(this);
        // The socket is looked up by the current gateway id in SocketManager's map and must
        // support a local connection for lock registration.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (!socket.isLocalSuccess()){
            ToastShow.Show(getApplicationContext(), "只有本地连接的网关才能添加门锁");
            // finish() only schedules closing, so setRecall and the focus listener below still run
            // on this socket.
            finish();
        }
        setRecall();
        // Clears the hint while editing and restores it only if the field is left empty.
        mNameEd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (hasFocus) {
                    mNameEd.setHint("");
                } else {
                    if (mNameEd.getText().toString().length() == 0) {
                        mNameEd.setHint(getString(R.string.name_device));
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
     * From KitKat on, the status bar is made translucent and the placeholder view is sized to the
     * status bar height so the content starts below it; older versions hide the placeholder.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusbarHeight = BarUtils.getStatusBarHeight(this);

            // The cast requires the placeholder's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams);

            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

}
