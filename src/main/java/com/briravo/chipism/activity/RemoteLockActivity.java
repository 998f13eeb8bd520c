/*
 * Lets the user control one door lock through its gateway socket and lists the lock's history
 * records. initView picks the Device by the intent's position, finds its gateway socket, registers
 * a reply listener, builds three fixed-format command frames from the device address and loads the
 * records from an HTTP endpoint page by page. Clicks send the prebuilt commands over the socket. A
 * reply carrying the lock's address is forwarded for upload and posted to mHandler, which reports
 * success, swaps the lock image for a moment and reloads the records. An 8-second timeout reports
 * failure if no matching reply arrives.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.LockRecordAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.LockRecord;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RemoteLockActivity extends BaseActivity {
    private LinearLayout mBackL;
    private TextView mStatusBar;
    private ListView mRecordL;
    private ImageView mLockb;
    private Button mRegisterB, mCancelB;

    private String mac;
    /**
     * Four address bytes filled by initCmd. The listener in setRecall compares reply slots 1 to 4
     * against them, so a reply can only match once initCmd has run.
     */
    private int[] macInt = {256,256,256,256};
    private int[] macRecInt = {257,257,257,257,257};
    /**
     * Built once in initCmd and sent unchanged on every click.
     */
    private String registerCmd, cancelCmd, openCmd;
    private LockRecordAdapter mAdapter;
    /**
     * Same list instance the adapter displays. getRecord appends to it and sendOpenStatus clears
     * it before reloading.
     */
    private List<LockRecord> records = new ArrayList<>();
    /**
     * Page last requested by getRecord; it advances while replies report hasNextPage.
     */
    private int page = 1;
    private int devicePosition;
    private Device device;
    private MySocket socket;

    private SVProgressHUD mSvProgressBar;

    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * 绑定布局文件
     */
    @Override
    public int bindLayout() {
        return R.layout.activity_lock;
    }

    /**
     * 绑定带参view
     */
    @Override
    public View bindView() {
        return null;
    }

    /**
     * 初始化控件
     */
    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mRecordL = $(R.id.record_lv);
        mLockb = $(R.id.lock_img);
        mRegisterB = $(R.id.register_btn);
        mCancelB = $(R.id.cancel_btn);
        mRecordL = $(R.id.record_lv);

        // Needs mStatusBar bound above, since it resizes or hides that view.
        boolVersion();

        mBackL.setOnClickListener(this);
        mLockb.setOnClickListener(this);
        mRegisterB.setOnClickListener(this);
        mCancelB.setOnClickListener(this);

        // Index into DeviceManager's lock list; falls back to 9999 when the intent carries no
        // position.
        devicePosition = getIntent().getIntExtra("position",9999);
        device = DeviceManager.getInstance().getLocks().get(devicePosition);

        // Lock commands go through the gateway socket registered under the device's main device
        // id.
        socket = SocketManager.getInstance().sMap.get(device.getMainDeviceId());
        // Without a socket, or with one not connected locally, the screen closes before the
        // listener, commands, adapter and progress HUD are created.
        if(socket == null){
            ToastShow.Show(getApplicationContext(), "该门锁无绑定网关！无法被控制");
            finish();
            return;
        }else if(!socket.isLocalSuccess()){
            ToastShow.Show(getApplicationContext(), "远程连接的网关无法控制门锁");
            finish();
            return;
        }

        // The listener is set before the commands exist, but it only compares against macInt,
        // which initCmd fills right after.
        setRecall();

        initCmd();

        mAdapter = new LockRecordAdapter(getApplicationContext(), records);
        mRecordL.setAdapter(mAdapter);
        // Loads page 1; getRecord then follows hasNextPage on its own.
        getRecord(1);

        mSvProgressBar = new SVProgressHUD(this);
    }



    private void setRecall(){
        socket.setRecDataCallBackListener_Lock(new MySocket.RecDataCallBackListener_Lock(){
            @Override
            public void onReceiveData(String data) {
                Log.i("lockdev", "控制门锁返回" + data);
                int[] macRecInt = parseData(data);

                Log.i("lockdev", "获取数据 " + macRecInt[0] + " " + macRecInt[1] + " " + macRecInt[2] + " " + macRecInt[3]);
                // Accept only replies whose slot 0 is 0x10 and whose slots 1 to 4 equal this
                // lock's four address bytes; replies with any other address are ignored.
                if(macRecInt[0] == 0x10 && macRecInt[1] == macInt[0] && macRecInt[2] == macInt[1] && macRecInt[3] == macInt[2] && macRecInt[4] == macInt[3] ){
                    String upload = getUploadCmd(data);
                    SocketManager.getInstance().uploadLockRecord(upload);

                    // UI work is handed to mHandler rather than done in the listener, so the toast
                    // and image changes run on the handler's looper thread.
                    Message msg = Message.obtain();
                    msg.what = 0;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Reads entries 9 to 13 of the data array nested in the JSON string held by field g. If a
     * JSONException stops the reads early, the remaining slots stay 0, and a 0 in slot 0 fails the
     * 0x10 check in the listener.
     */
    private int[] parseData(String data) {
        int[] macRecInt = new int[5];
        try {
            JSONObject callback = new JSONObject(data);
            String g = callback.getString("g");
            JSONObject gdata = new JSONObject(g);
            JSONArray ja = gdata.getJSONArray("data");

            macRecInt[0] = ja.getInt(9);
            macRecInt[1] = ja.getInt(10);
            macRecInt[2] = ja.getInt(11);
            macRecInt[3] = ja.getInt(12);
            macRecInt[4] = ja.getInt(13);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return macRecInt;
    }

    /**
     * Passes the device id and the raw g string to ConvertUtil. Returns an empty string if data
     * cannot be parsed or lacks g.
     */
    private String getUploadCmd(String data) {
        String cmd = "";
        try {
            JSONObject callback = new JSONObject(data);
            String g = callback.getString("g");
            cmd = ConvertUtil.getInstance().convertUploadCmd(device.getDeviceID(), g);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cmd;
    }

    /**
     * 初始化控制指令
     */
    private void initCmd(){
        // The first eight characters of the device address are turned into macInt by the Util
        // helpers; each frame reads its first four entries.
        String mac = device.getDeviceAddress().substring(0,8);
        Log.i("lockdev","mac = "+mac);
        byte[] macByte = Util.hexStringToBytes(mac);
        macInt = Util.byte2HexStr(macByte);

        // Each frame holds 17 ints. Bytes 0 to 8 and byte 15 are the same in all three frames,
        // byte 9 differs per command, bytes 10 to 13 take the address, byte 14 stays 0 and byte 16
        // is the checksum.
        int[] registerFrame = new int[17];
        registerFrame[0] = 0x01;
        registerFrame[1] = 0x11;
        registerFrame[2] = 0x22;
        registerFrame[3] = 0x33;
        registerFrame[4] = 0x44;
        registerFrame[5] = 0x29;
        registerFrame[6] = 0x5a;
        registerFrame[7] = 0x7e;
        registerFrame[8] = 0x08;
        registerFrame[9] = 0x22;
        registerFrame[15] = 0x01;

        int[] cancelFrame = new int[17];
        cancelFrame[0] = 0x01;
        cancelFrame[1] = 0x11;
        cancelFrame[2] = 0x22;
        cancelFrame[3] = 0x33;
        cancelFrame[4] = 0x44;
        cancelFrame[5] = 0x29;
        cancelFrame[6] = 0x5a;
        cancelFrame[7] = 0x7e;
        cancelFrame[8] = 0x08;
        cancelFrame[9] = 0x23;
        cancelFrame[15] = 0x01;

        int[] openFrame = new int[17];
        openFrame[0] = 0x01;
        openFrame[1] = 0x11;
        openFrame[2] = 0x22;
        openFrame[3] = 0x33;
        openFrame[4] = 0x44;
        openFrame[5] = 0x29;
        openFrame[6] = 0x5a;
        openFrame[7] = 0x7e;
        openFrame[8] = 0x08;
        openFrame[9] = 0x24;
        openFrame[15] = 0x01;

        registerFrame[10] = macInt[0];
        registerFrame[11] = macInt[1];
        registerFrame[12] = macInt[2];
        registerFrame[13] = macInt[3];

        // 校验和：第7到15字节之和取低8位
        int sum = 0;
        for(int i = 7; i < 16; i++){
            sum += registerFrame[i];
        }

        // Example: bytes 7, 8, 9 and 15 give 0x7e + 0x08 + 0x22 + 0x01 = 169. Address bytes 0x10,
        // 0x20, 0x30 and 0x40 add 160, so the sum is 329, and 329 % 256 = 73 (0x49).
        registerFrame[16] = sum % 256;

        cancelFrame[10] = macInt[0];
        cancelFrame[11] = macInt[1];
        cancelFrame[12] = macInt[2];
        cancelFrame[13] = macInt[3];

        // Reset so the cancel checksum does not include the register frame's sum.
        sum = 0;
        for(int i = 7; i < 16; i++){
            sum += cancelFrame[i];
        }
        cancelFrame[16] = sum % 256;

        openFrame[10] = macInt[0];
        openFrame[11] = macInt[1];
        openFrame[12] = macInt[2];
        openFrame[13] = macInt[3];

        sum = 0;
        for(int i = 7; i < 16; i++){
            sum += openFrame[i];
        }
        openFrame[16] = sum % 256;

        // These three converted strings are what widgetClick sends.
        registerCmd = ConvertUtil.convertGetLockCmd(registerFrame);
        cancelCmd  = ConvertUtil.convertGetLockCmd(cancelFrame);
        openCmd  = ConvertUtil.convertGetLockCmd(openFrame);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // Only refreshes the list view from the shared records list.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设置监听器
     */
    @Override
    public void setListener() {

    }

    /**
     * 业务操作
     *
     * @param mContext 上下文
     */
    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * widget click
     *
     * @param v 控件
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            // Register and cancel are sent with no progress HUD or timeout; only the open command
            // waits for a reply.
            case R.id.register_btn:
                socket.sendMqttData(registerCmd);
                break;
            case R.id.cancel_btn:
                socket.sendMqttData(cancelCmd);
                break;

            case R.id.back_layout:
                finish();
                break;

            case R.id.lock_img:
                // The HUD doubles as the pending flag. The success case in mHandler and the
                // timeout in checkTimeout each act only while it is showing.
                mSvProgressBar.showWithStatus("正在开锁");
                checkTimeout();
                socket.sendMqttData(openCmd);
                break;


        }
    }

    /**
     * Runs 8000 ms later. If the success case has already dismissed the HUD, it does nothing;
     * otherwise it dismisses the HUD and reports failure. The runnable is not cancelled on
     * success, so the isShowing check alone decides.
     */
    private void checkTimeout(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mSvProgressBar.isShowing()){
                    mSvProgressBar.dismiss();
                    ToastShow.Show(getApplicationContext(),"开锁失败");
                }
            }
        }, 8000);
    }

    /**
     * Created with no looper argument, so it uses the looper of the thread that constructs the
     * activity. Messages posted by the socket listener are handled there.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// 由锁返回
                    if(mSvProgressBar.isShowing())
                        mSvProgressBar.dismiss();
                    ToastShow.Show(getApplicationContext(),"开锁成功");
                    sendOpenStatus();
                    uploadRecord();
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Shows the alternate lock image and blocks taps for 2000 ms, then restores the image and
     * reloads the records from page 1.
     */
    private void sendOpenStatus(){
        Log.i("lockdev","改变状态");
        mLockb.setImageResource(R.drawable.suo12x);
        mLockb.setClickable(false);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLockb.setImageResource(R.drawable.suo22x);
                mLockb.setClickable(true);
                // Clearing first matters because getRecord appends; without it the reload would
                // repeat every record already shown.
                records.clear();
                initData();
                getRecord(1);
            }
        }, 2000);
    }

    private void uploadRecord(){
    }

    @Override
    protected void onDestroy() {
        // Drops the pending timeout and image-restore runnables and any queued messages, so none
        // run after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        if(socket != null){
            // Detaches the listener so later replies on the gateway socket no longer reach this
            // activity.
            socket.setRecDataCallBackListener_Lock(null);
        }
        super.onDestroy();
    }




    /**
     * On KitKat and later it makes the status bar translucent and sizes the mStatusBar view to the
     * status bar height so the layout leaves room for it. On older versions it hides that view.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // The cast requires the parent of mStatusBar to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a JSON body with the device id, key, current time and page number, then appends the
     * returned records on success. Each call handles one page and starts the next request itself.
     */
    private void getRecord(int pageNumber){
        this.page = pageNumber;
        RequestParams params = new RequestParams("http://records.example:6060/ser/device/get/log.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("deviceId", device.getDeviceID());
            obj.put("key", "10000");
            obj.put("requestTime", "" + System.currentTimeMillis());
            obj.put("page", page);
            Log.d("test", " upload obj = " + obj.toString());


        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // resultCode must be the string "1"; any other value shows errorMsg in a
                    // toast. A missing data object leaves records unchanged.
                    if(jsonObject.getString("resultCode").equals("1")){
                        JSONObject jo = jsonObject.optJSONObject("data");
                        if(jo != null){
                            JSONArray ja = jo.getJSONArray("list");
                            // Each entry becomes a LockRecord appended to records, so pages
                            // accumulate rather than replace each other.
                            for(int i=0;i<ja.length();i++){
                                JSONObject recordJo = ja.getJSONObject(i);
                                int logId = recordJo.getInt("logId");
                                String deviceId = recordJo.getString("deviceId");
                                String statusPackage = recordJo.getString("statusPackage");
                                long createTime = recordJo.getLong("createTime");
                                int status = recordJo.getInt("status");

                                LockRecord lr = new LockRecord(logId, deviceId, statusPackage, status, createTime);
                                records.add(lr);
                            }
                            initData();
                            // Example: with hasNextPage true on pages 1 and 2 and false on page 3,
                            // three requests run in sequence and records ends up holding all three
                            // pages.
                            boolean hasNextPage = jo.getBoolean("hasNextPage");
                            if (hasNextPage) {
                                page++;
                                getRecord(page);
                            }else{
                                initData();
                            }
                        }
                    }else{
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(),"获取开锁记录失败："+errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
}
