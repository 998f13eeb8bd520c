/*
 * Runs a timed LAN search for one kind of sub-device through the gateway socket, lists each
 * distinct address that answers, and then registers the listed devices with a server one at a
 * time. The launching intent's type picks a search command. One background thread resends that
 * command every second, and a second thread ends the search after 20 seconds. Replies arrive on
 * the socket's search callback, are parsed into 10-character hex addresses, deduplicated and
 * posted to mHandler. mHandler runs on the main thread and does the list and view updates, the
 * end-of-search heartbeat reset and the upload chain, where each successful response starts the
 * next device's request. The flags searching and isSearching and the counter searchGeneration are
 * shared between those threads and the UI so a search can be stopped or replaced.
 */
package com.briravo.chipism.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.SearchResultAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Setup happens in initView; clicks on the back, search and save views arrive in widgetClick
 * because initView registers this activity as their listener.
 */
public class SearchDeviceActivity extends BaseActivity{


    private LinearLayout mBackL;


    private TextView tv_statusBar_mian;
    private TextView mTypeTv;


    private TextView mResultT;
    private ListView mResultLv;

    private Button mNextstepB;
    private Button mSearchB;

    private List<Device> mDeviceList;
    private SearchResultAdapter mAdapter;
    /**
     * The five search templates differ only at index 5; initView passes exactly one of them,
     * chosen by type, to ConvertUtil.convertSearchCmd to build searchCmd.
     */
    private int[] rfLight = {0x01,0xff,0xff,0xff,0xff,0x04,0x43,0,0,0};//彩灯: 04
    private int[] rfLight2 = {0x01,0xff,0xff,0xff,0xff,0x10,0x43,0,0,0};// 灯带：10
    private int[] cwLight = {0x01,0xff,0xff,0xff,0xff,0x0a,0x43,0,0,0};//色温灯：0a
    private int[] rfswitch = {0x01,0xff,0xff,0xff,0xff,0x25,0x43,0,0,0};//开关：25
    private int[] cwSocket = {0x01,0xff,0xff,0xff,0xff,0x01,0x43,0,0,0};//插座：01
    /**
     * Stays null when type matches none of the five cases in initView.
     */
    private String searchCmd;
    private int type;
    private String deviceAddress;
    private MySocket socket;
    /**
     * Written by the UI thread and read by the sender thread's loop, hence volatile; clearing it
     * stops the resend loop within about a second.
     */
    private volatile boolean searching = true;
    /**
     * Gates the receive callback: set when sending starts and cleared by the 20-second timer, so
     * replies that arrive after the window are ignored.
     */
    private boolean isSearching = false;
    private String deviceType;

    private NormalDialog mNormalDialog;//返回的Dialog
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;

    /**
     * Only seeds the first upload index; after that the position in the chain travels in msg.arg1
     * of message 1.
     */
    private int mUpLoadCounts = 0;
    /**
     * Incremented by every initData call so that a timer thread from an earlier search can tell it
     * has been replaced and then does nothing.
     */
    private volatile int searchGeneration = 0;

    private SVProgressHUD mSVProgressHUD;
    private int count = 0;

    public SearchDeviceActivity() {
        mDeviceList = new ArrayList<>() ;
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
        return R.layout.activity_search_device;
    }

    @Override
    public void initView(View view) {

        mBackL = $(R.id.back_layout);//返回
        mTypeTv = $(R.id.search_type_tv);//标题
        mNextstepB = $(R.id.nextstep);//下一步
        mNextstepB.setText(getResources().getString(R.string.save));

        mResultT = $(R.id.result_tv);//搜索到的设备
        mResultLv = $(R.id.result_lv);
        mSearchB = $(R.id.search);//搜索按钮
        mBackL.setOnClickListener(this);
        mNextstepB.setOnClickListener(this);
        mSearchB.setOnClickListener(this);
        // 获取手机状态栏高度

        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        mSVProgressHUD = new SVProgressHUD(this);
        // The adapter is built over the same mDeviceList instance that the receive callback
        // appends to.
        mAdapter = new SearchResultAdapter(getApplicationContext(),mDeviceList);

        // Must run after tv_statusBar_mian is bound above, because it resizes that view.
        boolVersion();

        // A missing extra gives 0, which matches no case and leaves searchCmd and deviceType null.
        type = getIntent().getIntExtra("type",0);
        switch (type){
            case 11:
                mTypeTv.setText("搜索智能插座");
                deviceType = "智能插座";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(cwSocket);
                break;

            case 12:
                mTypeTv.setText("搜索智能彩灯");
                deviceType = "智能彩灯";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfLight);
                break;

            case 15:
                mTypeTv.setText("搜索智能色温灯");
                deviceType = "智能色温灯";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(cwLight);
                break;

            case 24:
                mTypeTv.setText("搜索智能开关");
                deviceType = "智能开关";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfswitch);
                break;

            case 18:
                mTypeTv.setText("搜索智能灯带");
                deviceType = "智能灯带";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfLight2);
                break;

        }

        // The search starts as soon as the view is set up, with no button press.
        adjustConnectState();
    }

    private void adjustConnectState(){

        Log.i("devsearch","socket = " + DeviceManager.getInstance().getmWlanId());
        // The gateway socket is looked up by the current WLAN id, so a search needs a gateway
        // connection already registered in SocketManager.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if(socket!=null){
            // Connected but not on the local network: only a toast, and the activity stays open
            // with no search running.
            if (socket.isLocalSuccess()){
                initData();
                setRecvListener();
            }else{
                ToastShow.Show(getApplicationContext(),"该网关暂未连接上局域网，无法搜索设备");
            }
        }else{
            ToastShow.Show(getApplicationContext(),getString(R.string.search_fail));
            Intent intent = new Intent(getApplicationContext(),  WlanSelectionActivity.class);
            startActivity(intent);
            finish();
        }

    }


    /**
     * 监听搜索返回的数据，把设备地址解析出来
     */
    private void setRecvListener() {

        if (socket != null) {
            socket.setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {

                @Override
                public void onReceiveData(String data) {

                    // Replies received after the 20-second window or before a search starts are
                    // dropped here.
                    if (isSearching) {
                        // 将接收到的数据保存在集合中

                        deviceAddress = parseData(data);
                        Log.i("devsearch", "得到设备地址" + deviceAddress);

                        String deviceName = "";
                        int deviceType = type;
                        if (deviceAddress.length() >= 2) {

                            // The name is a type prefix plus the first two hex characters of the
                            // address, e.g. type 12 with address "01ab00ff25" gives "彩灯01".
                            if(type == 12){
                                deviceName = "彩灯" + deviceAddress.substring(0, 2);
                            }else if(type == 18){
                                deviceName = "彩条" + deviceAddress.substring(0, 2);
                            }else if(type == 15){
                                deviceName = "色温灯" + deviceAddress.substring(0, 2);
                            }else if(type == 11){
                                deviceName = "插座" + deviceAddress.substring(0, 2);
                            }else if(type == 24){
                                deviceName = "开关" + deviceAddress.substring(0, 2);
                            }
                            Log.i("Tag","搜索到设备 = " + deviceName);
                            // 如果设备列表 设备重复的话，则需要去重，标志操作
                            boolean alreadyListed = false;
                            int isize = mDeviceList.size();
                            for(int i=0; i<isize; i++)
                            {
                                String address = mDeviceList.get(i).getDeviceAddress();
                                if( address.equals(deviceAddress) )
                                {// 需要进行去掉，不做处理
                                    alreadyListed = true;
                                    break;
                                }
                            }

                            if(!alreadyListed)
                            {
                                // 得到返回的一条设备信息

                                Device device = new Device();
                                device.setDeviceAddress(deviceAddress);
                                device.setDeviceBrand(deviceAddress);
                                device.setDeviceType(deviceType);
                                device.setDeviceName(deviceName);

                                boolean isExisting = false;
                                for (int i = 0; i < mDeviceList.size(); i++) {
                                    if (mDeviceList.get(i).getDeviceAddress().equals(deviceAddress)) {
                                        isExisting = true;
                                    }
                                }

                                // 开关只收地址末尾为25的设备
                                if (!isExisting && (type != 24 || deviceAddress.substring(8).equals("25"))) {
                                    mDeviceList.add(device);
                                    // The list view itself is refreshed in mHandler on the main
                                    // thread (case 4), not here.
                                    Message message = Message.obtain();
                                    message.what = 4;
                                    mHandler.sendMessage(message);
                                }

                            }
                        }
                    }

                }
            });
        }
    }
    /**
     * The reply is JSON whose "g" field is itself a JSON string holding a "data" array; elements 1
     * to 5 become the address, each as two lowercase hex digits, e.g. 1, 171, 0, 255, 37 give
     * "01ab00ff25". The string is built only after all five reads succeed, so any JSONException
     * returns "".
     */
    private String parseData(String data) {
        Log.i("devsearch","解析红外设备地址 = " + data);
        String address = "";

        try {
            JSONObject jObject = new JSONObject(data);
            String pay_laod = jObject.getString("g");
            JSONObject jo = new JSONObject(pay_laod);
            JSONArray ja = jo.getJSONArray("data");

            int[] addressBytes = new int[5];
            for (int i = 1; i < 6; i++) {
                addressBytes[i - 1] = ja.getInt(i);
            }
            for (int i = 0; i < addressBytes.length; i++) {
                // Single-digit hex values get a leading zero so that each element always takes two
                // characters.
                if (Integer.toHexString(addressBytes[i]).length() == 1) {
                    address += "0" + Integer.toHexString(addressBytes[i]);
                } else {
                    address += Integer.toHexString(addressBytes[i]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return address;
    }
    /**
     * 上传该设备到服务器
     * @param i 设备在列表中的位置
     */
    private void upLoadDevices(int i){
        // Sends one POST for the device at index i. The response callback continues the chain, so
        // calling this with 0 registers the whole list in order.
        final Device device = mDeviceList.get(i);
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            // The address is uppercased only in the request; the list and the deviceModel field
            // keep the lowercase form.
            obj.put("deviceAddress", device.getDeviceAddress().toUpperCase());
            obj.put("deviceModel", device.getDeviceBrand());
            obj.put("deviceName", device.getDeviceName());
            obj.put("deviceType", device.getDeviceType()+"");
            Log.e("test", "上传的type" + device.getDeviceType());
            Log.e("test", "上传的type" + device.getDeviceType());
            Log.e("test", "上传的type" + device.getDeviceType());

            obj.put("deviceVersion", "1.0");
            obj.put("deviceWifiSSID", DeviceManager.getInstance().getmWlanBssid());
            obj.put("deviceId", "0");
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());

            // productId and classification are set only for types 11, 12 and 24; for 15 and 18 the
            // request goes out without them.
            switch (type) {
                case 11:
                    obj.put("productId", "3");
                    obj.put("classification", "2");
                    break;

                case 12:
                    obj.put("productId", "2");
                    obj.put("classification", "2");
                    break;

                case 24:
                    obj.put("productId", "6");
                    obj.put("classification", "2");
                    break;
            }

            obj.put("key", "10000");
            obj.put("requestTime", "" + System.currentTimeMillis());
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            // 日志中不输出token
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("token");
            Log.d("Tag", " upload obj = " + logObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("Tag",result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // A resultCode of "1" counts as success and passes i to mHandler, which
                    // uploads index i + 1 or finishes.
                    if (jo.getString("resultCode").equals("1")) {

                        String data = jo.getString("data");

                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.arg1 = i;
                        mHandler.sendMessage(msg);

                    } else {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        msg.obj = device.getDeviceName() + "已被绑定";
                        mHandler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // An unparseable response ends the chain with a toast; the list is kept so the
                    // user can press save again.
                    e.printStackTrace();
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), device.getDeviceName() + "上传失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network error likewise dismisses the progress HUD and ends the chain without
                // sending later devices.
                if (mSVProgressHUD.isShowing()) {
                    mSVProgressHUD.dismiss();
                }
                Toast.makeText(getApplicationContext(), device.getDeviceName() + "上传失败，请重试", Toast.LENGTH_SHORT).show();
            }
            @Override
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 开始循环发送搜索码，20秒后通知handler搜索结束
     */

    private void initData(){

        // Re-arms the resend loop's flag for searches started again from the search button.
        searching = true;
        if (!mSVProgressHUD.isShowing()) {
            mSVProgressHUD.showWithStatus("正在搜索");
        }
        serachLightDevice();
        // Taken after sending starts; if another initData runs within 20 seconds, searchGeneration
        // moves past this value and this timer does nothing.
        final int generation = ++searchGeneration;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(20000);
                    // For example, a search started at 0 s with generation 1 and restarted at 10 s
                    // (generation 2): at 20 s the first timer sees 1 != 2 and leaves isSearching
                    // and the HUD alone.
                    if (generation == searchGeneration) {
                        isSearching = false;
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Re-read after the sleep so that a superseded timer posts no end-of-search
                // message.
                boolean isDone = generation != searchGeneration;
                if (!isDone) {
                    Message msg = Message.obtain();
                    msg.what = 0;
                    msg.arg1 = 0;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();

    }

    /**
     * 通过socket循环发送搜索码
     */
    private void serachLightDevice() {
        // Set before the sender thread starts so that the first replies already pass the gate in
        // the receive callback.
        isSearching = true;
        // Set to false for the duration of the search; message 0 sets it back to true when the
        // search ends.
        socket.setNotReceiving(false);//心跳控制
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Sends searchCmd about once a second until searching is cleared by the button, by
                // message 0 or by onDestroy.
                while (searching) {
                    try {
                        socket.sendMqttData(searchCmd);
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

    }


    /**
     * Created during construction on the main thread, so every message posted from the socket,
     * timer and HTTP callbacks is handled there.
     */
    Handler mHandler = new Handler(){

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                case 0://搜索结束

                    // Stops the resend loop, then turns the socket's receiving flag back on and
                    // resets both heartbeat timestamps to now, so the time spent searching is not
                    // counted against the heartbeat.
                    searching = false;
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    mResultLv.setVisibility(View.VISIBLE);
                    socket.setNotReceiving(true);
                    socket.setSendHeartBeatTime(System.currentTimeMillis());
                    socket.setReceiveHeartBeatTime(System.currentTimeMillis());

                    // With no devices only the zero count and a toast are shown; the save button
                    // stays hidden.
                    if (mDeviceList.size() == 0) {
                        mResultT.setText("共搜索到" + 0 + "个"+deviceType);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.none_device_search), Toast.LENGTH_SHORT).show();



                    }else{
                        mResultT.setText("共搜索到" + mDeviceList.size()+ "个"+deviceType);
                        mNextstepB.setVisibility(View.VISIBLE);
                        mResultLv.setAdapter(mAdapter);
                    }
                    break;
                case 1://上传到服务端的响应

                    int i = msg.arg1;
                    // arg1 is the index that just succeeded; with 3 devices, arg1 = 2 gives i = 3,
                    // which is not < 3, so the chain ends here.
                    i++;
                    if(i<mDeviceList.size()){
                        upLoadDevices(i);
                    }else if(i>=mDeviceList.size()){
                        Toast.makeText(getApplicationContext(),"设备绑定成功！",Toast.LENGTH_SHORT).show();
                        // Clearing the list makes back and the back key finish directly instead of
                        // asking about unsaved devices.
                        mDeviceList.clear();//成功保存后清除
                        if (AddTypeSelectionActivity.addTypeSelectionActivity != null) {
                            AddTypeSelectionActivity.addTypeSelectionActivity.finish();
                        }
                        // Closes the device-type selection screens along with this one, so the
                        // user returns past the whole add-device flow.
                        AddDeviceTypeSelectionActivity.addDeviceTypeSelectionActivity.finish();

                        finish();
                    }

                    break;
                case 2:
                    // Shows the "already bound" text from upLoadDevices and closes the screen.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    finish();
                    break;
                case 3:
                    // Repeats the connection check, which starts a new search if the gateway is
                    // connected locally.
                    adjustConnectState();
                    break;

                case 4:

                    if (mDeviceList.size() == 0) {
                        mResultT.setText("共搜索到" + 0 + "个"+deviceType);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.none_device_search), Toast.LENGTH_SHORT).show();
                    }else{
                        mResultT.setText("共搜索到" + mDeviceList.size()+ "个"+deviceType);
                        mNextstepB.setVisibility(View.VISIBLE);
                        // A new adapter is set over the same list for each device found, so the
                        // list shows results while the search is still running.
                        mAdapter = new SearchResultAdapter(getApplicationContext(),mDeviceList);
                        mResultLv.setAdapter(mAdapter);
                    }
                    break;
            }

        };
    };




    @SuppressLint("NewApi")
    public void boolVersion() {
        // On KitKat and later the status bar is made translucent and the placeholder view is sized
        // to the status bar's height so that the layout starts below it; on older versions the
        // placeholder is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        }else{
            tv_statusBar_mian.setVisibility(View.GONE);
        }

    }
    @Override
    public void widgetClick(View v) {

        switch (v.getId()){
            case R.id.back_layout:
                // Closes at once only when nothing was found and no search is running; otherwise
                // one of two confirmation dialogs asks first.
                if (mDeviceList.size() == 0) {
                    if (!searching) {
                        finish();
                    }
                    else{
                        confirmLeaveWhileSearching();
                    }
                }else{
                    confirmLeaveWithUnsavedDevices();
                }
                break;
            case R.id.search:
                // Stopping only clears searching, so sending ends but the current 20-second timer
                // still posts message 0 and shows the results. Restarting goes through
                // adjustConnectState, which starts a new generation.
                if(searching){
                    searching = false;
                    mSearchB.setText("重新搜索");
                }
                else{
                    searching = true;
                    mSearchB.setText("停止搜索");
                    adjustConnectState();
                }
                break;
            case R.id.nextstep:


                // Takes the adapter's list so that names edited in the list are the ones checked
                // and uploaded.
                mDeviceList = mAdapter.getData();
                for (int i = 0; i < mDeviceList.size(); i++) {
                    mDeviceList.get(i).existed = false;
                }

                boolean repeat = false;
                for (int i = 0; i < mDeviceList.size(); i++) {
                    String name = mDeviceList.get(i).getDeviceName();
                    // Any name shorter than two characters stops the save before any other check.
                    if (name.length() < 2) {
                        ToastShow.Show(getApplicationContext(), getString(R.string.device_name_not_vaild));
                        return;
                    }
                    // Each pair is compared once, and both entries are flagged: for names "彩灯01",
                    // "彩灯01", "彩灯02", i = 0 and j = 1 match, so both get existed = true and repeat
                    // is set.
                    for (int j = i + 1; j < mDeviceList.size(); j++) {
                        if (name.equals(mDeviceList.get(j).getDeviceName())) {
                            Log.i("devsearch", "第" + (i + 1) + "个跟第" + (j + 1) + "个重复，值是：" + name);
                            mDeviceList.get(i).existed = true;
                            mDeviceList.get(j).existed = true;
                            repeat = true;
                        }
                    }
                }

                boolean rename = false;
                for (int i = 0; i < mDeviceList.size(); i++) {
                    Log.i("devsearch", "保存设备" + mDeviceList.get(i).getDeviceName());
                    // Names that DeviceManager.checkName reports are also flagged, so a save is
                    // refused if it would reuse a name it already knows.
                    if (DeviceManager.getInstance().checkName(mDeviceList.get(i).getDeviceName())) {
                        rename = true;
                        mDeviceList.get(i).existed = true;
                    }
                }

                // When any entry is flagged, the list is redrawn with its existed flags and
                // nothing is uploaded until the user renames those entries.
                if (rename || repeat) {
                    mAdapter.notifyDataSetChanged();
                    ToastShow.Show(getApplicationContext(), getString(R.string.device_exists2));
                    return;
                } else {
                    for (int i = 0; i < mDeviceList.size(); i++) {
                        mDeviceList.get(i).existed = false;
                    }
                    mAdapter.notifyDataSetChanged();
                    uploadFoundDevices();
                }
                break;
        }

    }
    /**
     * 上传到服务器
     */
    private void uploadFoundDevices(){
        // A new progress HUD replaces the search one; it is dismissed only on an upload failure or
        // by closing the screen.
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在提交");
        int isize = mDeviceList.size();
        // With an empty list the HUD is shown and no request is made.
        if( isize > 0 )
        {
            mUpLoadCounts = 0;

            upLoadDevices(mUpLoadCounts);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same rules as the on-screen back button, and super.onKeyDown is not
        // called for it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDeviceList.size() == 0) {
                if (!searching) {
                    finish();
                }
                else{
                    confirmLeaveWhileSearching();
                }
            }else{
                confirmLeaveWithUnsavedDevices();
            }
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    @Override
    protected void onDestroy() {
        // Ends the resend loop and detaches the search callback so the socket stops calling into
        // this closed activity.
        searching = false;
        if (socket != null) {
            socket.setRecDataCallBackListener_Serach(null);
        }
        super.onDestroy();
    }
    private void confirmLeaveWhileSearching(){

        // The first button only closes the dialog and the search keeps running; the second also
        // closes the screen.
        mNormalDialog = new NormalDialog(this);

        mNormalDialog.content("您正在搜索智能家电设备，是否返回？")//
                .style(1)//
                .titleTextSize(18)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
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
                        finish();
                    }
                });
    }
    private void confirmLeaveWithUnsavedDevices(){

        // Same two-button dialog as during a search; leaving through it discards the found devices
        // that were not saved.
        mNormalDialog = new NormalDialog(this);

        mNormalDialog.content("您有搜索到的智能家电设备尚未保存，是否返回？")//
                .style(1)//
                .titleTextSize(18)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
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
                        finish();
                    }
                });
    }


}
