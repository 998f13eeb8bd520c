/*
 * Finds devices of one chosen kind through the current gateway socket and saves the ones found to
 * a server. initView reads the "type" extra, which picks a display label and a search command. It
 * then looks up the socket for the current gateway in SocketManager. If that socket is connected
 * locally, a background thread sends the command once a second while searching is true. Each reply
 * is parsed into a hex address and added to the list once. The handler refreshes the result text
 * and the list. Saving posts each device in turn, and each success triggers the next post through
 * the handler's case 1.
 */
package com.briravo.chipism.activity;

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
import com.briravo.chipism.dialog.OnDismissListener;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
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

/**
 * 搜索产品界面
 */
public class SearchDeviceActivity2 extends BaseActivity {

    private LinearLayout mBackL;
    private ListView mResultLv;
    private Button mNextstepB, mSearchB;
    private TextView mTypeTv, mResultT;
    private SVProgressHUD mSVProgressHUD, mSVProgressHUD1;
    private SearchResultAdapter mAdapter;
    /**
     * Read by the background send loop and written from the UI, dialogs and the HUD dismiss
     * listener; volatile lets the loop see a stop request on its next check.
     */
    private volatile boolean searching = true;
    private MySocket socket;

    /**
     * deviceType is the display label and searchCmd the converted command string; both stay null
     * for any type other than 11, 12, 15, 18 or 24.
     */
    private String deviceType;
    private String searchCmd;
    /**
     * The "type" extra, kept because the reply listener uses it to pick a name prefix and upload
     * uses it to pick product fields.
     */
    private int type;
    private String deviceAddress;

    /**
     * Raw search frames handed to ConvertUtil.convertSearchCmd; the five arrays differ only at
     * index 5, and initView picks one by type.
     */
    private int[] rfLight = {0x01, 255, 255, 255, 255, 0x04, 0x43, 0, 0, 0};
    private int[] rfLight2 = {0x01, 255, 255, 255, 255, 0x10, 0x43, 0, 0, 0};
    private int[] cwLight = {0x01, 255, 255, 255, 255, 0x0a, 0x43, 0, 0, 0};
    private int[] rfswitch = {0x01, 255, 255, 255, 255, 0x25, 0x43, 0, 0, 0};
    private int[] cwSocket = {0x01, 255, 255, 255, 255, 0x01, 0x43, 0, 0, 0};
    /**
     * Gates reply handling in the listener; it is set true when sending starts and reset only in
     * onDestroy, so replies are still added after the send loop stops.
     */
    private boolean isSearching = false;
    /**
     * Found devices in arrival order; the adapter is built on this list, and the save step
     * replaces it with the adapter's data.
     */
    private List<Device> mDeviceList = new ArrayList<>();
    /**
     * Start index for the chained upload, always 0 when saving begins.
     */
    private int mUpLoadCounts = 0, count = 0;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    private NormalDialog mNormalDialog;
    private TextView tv_statusBar_mian;
    /**
     * UI-side dispatcher: 1 continues or ends the upload chain, 2 reports a rejected device and
     * closes, 3 retries the connection, 4 refreshes the results after a reply.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // Ends the search and shows the results; the socket is told to stop receiving and
                // both heartbeat times are reset to now.
                case 0:
                    searching = false;
                    mResultLv.setVisibility(View.VISIBLE);
                    socket.setNotReceiving(true);
                    socket.setSendHeartBeatTime(System.currentTimeMillis());
                    socket.setReceiveHeartBeatTime(System.currentTimeMillis());
                    if (mDeviceList.size() == 0) {
                        mResultT.setText("共搜索到0个" + deviceType);
                        // 显示Toast消息
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.none_device_search), Toast.LENGTH_SHORT).show();
                    } else {

                        mResultT.setText("共搜索到" + mDeviceList.size() + "个" + deviceType);
                        mNextstepB.setVisibility(View.VISIBLE);
                        mResultLv.setAdapter(mAdapter);
                    }
                    break;
                // arg1 is the index just saved. With 3 devices, arg1=0 and 1 upload indexes 1 and
                // 2; arg1=2 gives pos 3, which is not below 3, so the success branch clears the
                // list and closes this and the selection screens.
                case 1:
                    int pos = msg.arg1;
                    pos++;
                    if (pos < mDeviceList.size()) {
                        upLoadDevices(pos);
                    } else {
                        Toast.makeText(getApplicationContext(), "设备绑定成功！", Toast.LENGTH_SHORT).show();
                        mDeviceList.clear();
                        if (AddTypeSelectionActivity.addTypeSelectionActivity != null) {
                            AddTypeSelectionActivity.addTypeSelectionActivity.finish();
                        }
                        AddDeviceTypeSelectionActivity.addDeviceTypeSelectionActivity.finish();
                        socket.setNotReceiving(true);
                        finish();
                    }
                    break;
                // Sent when the server answers with a resultCode other than "1"; the chain stops
                // and the screen closes without saving the remaining devices.
                case 2:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    socket.setNotReceiving(true);
                    finish();
                    break;
                case 3:
                    adjustConnectState();
                    break;
                // Sent after each new device is added; only the count text and adapter change, so
                // the search keeps running.
                case 4:
                    if (mDeviceList.size() == 0) {
                        mResultT.setText("共搜索到0个" + deviceType);
                        // 显示Toast消息
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.none_device_search), Toast.LENGTH_SHORT).show();
                    } else {
                        mResultT.setText("共搜索到" + mDeviceList.size() + "个" + deviceType);
                        mNextstepB.setVisibility(View.VISIBLE);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    };

    @Override
    public void widgetClick(View v) {
        // The back button and the back key share the same rules: leave at once only when nothing
        // was found and no search is running, otherwise ask first.
        switch (v.getId()) {
            case R.id.back_layout:
                if (mDeviceList.size() == 0) {
                    if (!searching) {
                        socket.setNotReceiving(true);
                        finish();
                    } else {
                        confirmLeaveWhileSearching();
                    }
                } else {
                    confirmLeaveWithUnsavedDevices();
                }

                break;
            // Toggles the search; stopping clears searching so the send loop exits after its
            // current sleep, and restarting goes through initData to show the HUD and start a new
            // send thread.
            case R.id.search:
                if (searching) {
                    searching = false;
                    mSearchB.setText("重新搜索");
                } else {
                    searching = true;
                    mSearchB.setText("停止搜索");
                    initData();
                }

                break;

            // Saving first stops the send loop, then takes the adapter's data as the list to
            // upload.
            case R.id.nextstep:
                if (searching) {
                    searching = false;
                    mSearchB.setText("重新搜索");
                }
                mDeviceList = mAdapter.getData();
                uploadFoundDevices();
                break;

            default:
                break;

        }
    }

    /**
     * The back key follows the same rules as the back button; for back, super is not called, so
     * the branch here decides whether the screen closes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDeviceList.size() == 0) {
                if (!searching) {
                    socket.setNotReceiving(true);

                    finish();
                } else {
                    confirmLeaveWhileSearching();
                }
            } else {
                confirmLeaveWithUnsavedDevices();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * 搜索中返回前的确认对话框
     */
    private void confirmLeaveWhileSearching() {
        mNormalDialog = new NormalDialog(SearchDeviceActivity2.this);
        mNormalDialog.content("您正在搜索智能家电设备，是否返回？")//
                .style(1)//
                .titleTextSize(18)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();

        // The first listener only closes the dialog; the second stops the search, stops the socket
        // receiving and closes the screen.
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
                        searching = false;
                        socket.setNotReceiving(true);
                        finish();
                    }
                });
    }

    /**
     * 有未保存设备时返回前的确认对话框
     */
    private void confirmLeaveWithUnsavedDevices() {
        mNormalDialog = new NormalDialog(SearchDeviceActivity2.this);
        mNormalDialog.content("您有搜索到的智能家电设备尚未保存，是否返回？")//
                .style(1)//
                .titleTextSize(18)//
                .showAnim(bas_in)//
                .dismissAnim(bas_out)//
                .show();

        // Same button layout as the searching dialog: the first listener keeps the user here, and
        // the second discards the found devices by closing.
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
                        searching = false;
                        socket.setNotReceiving(true);
                        finish();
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
        return R.layout.activity_search_device;
    }

    /**
     * Views must be bound before boolVersion and the type switch, because both write to them; the
     * connection check runs last and may start searching at once.
     */
    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mTypeTv = $(R.id.search_type_tv);
        mNextstepB = $(R.id.nextstep);
        mNextstepB.setText(getResources().getString(R.string.save));
        mResultT = $(R.id.result_tv);
        mResultLv = $(R.id.result_lv);
        mSearchB = $(R.id.search);
        mBackL.setOnClickListener(this);
        mNextstepB.setOnClickListener(this);
        mSearchB.setOnClickListener(this);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        mSVProgressHUD = new SVProgressHUD(this);
        // This HUD is the cancellable search indicator; dismissing it by any route marks the
        // search stopped, which also ends the send loop.
        mSVProgressHUD1 = new SVProgressHUD(this);
        // 回调监听
        mSVProgressHUD1.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(SVProgressHUD hud) {
                searching = false;
                mSearchB.setText("重新搜索");
            }
        });


        // The adapter is given mDeviceList itself, so devices added by the reply listener show up
        // on the next notifyDataSetChanged.
        mAdapter = new SearchResultAdapter(getApplicationContext(), mDeviceList);
        mResultLv.setAdapter(mAdapter);

        boolVersion();

        // A missing extra gives 0, which matches no case and leaves searchCmd and deviceType null.
        type = getIntent().getIntExtra("type", 0);
        switch (type) {
            case 15:
                mTypeTv.setText("搜索智能色温灯");
                deviceType = "智能色温灯";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(cwLight);
                break;
            case 12:
                mTypeTv.setText("搜索智能彩灯");
                deviceType = "智能彩灯";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfLight);
                break;
            case 11:
                mTypeTv.setText("搜索智能插座");
                deviceType = "智能插座";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(cwSocket);
                break;
            case 18:
                mTypeTv.setText("搜索智能灯带");
                deviceType = "智能灯带";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfLight2);
                break;
            case 24:
                mTypeTv.setText("搜索智能开关");
                deviceType = "智能开关";
                searchCmd = ConvertUtil.getInstance().convertSearchCmd(rfswitch);
                break;
            default:
                break;

        }
        adjustConnectState();
    }

    /**
     * Needs the socket registered under the current gateway id. A connected socket starts the
     * search and the reply listener, an unconnected one only shows a message, and a missing one
     * sends the user to gateway selection and closes this screen.
     */
    private void adjustConnectState() {

        Log.i("wmy", "socket = " + DeviceManager.getInstance().getmWlanId());

        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (socket != null) {
            if (socket.isLocalSuccess()) {
                initData();
                setRecvListener();
            } else {
                ToastShow.Show(getApplicationContext(), "该网关暂未连接上局域网，无法搜索设备");
            }
        } else {
            ToastShow.Show(getApplicationContext(), getString(R.string.search_fail));
            Intent intent = new Intent(getApplicationContext(), WlanSelectionActivity.class);
            startActivity(intent);
            finish();
        }

    }

    /**
     * Each reply is turned into an address by parseData. An empty result from a failed parse fails
     * the length check and is dropped. A new address becomes a Device whose brand field also holds
     * the address, then case 4 is posted.
     */
    private void setRecvListener() {
        if (socket != null) {
            socket.setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {
                @Override
                public void onReceiveData(String data) {

                    //搜索设备
                    if (isSearching) {
                        deviceAddress = parseData(data);
                        Log.i("wmy", "得到设备地址" + deviceAddress);
                        String deviceName = "";
                        int deviceType = type;
                        if (deviceAddress.length() >= 2) {

                            // Name is a type prefix plus the first four hex characters, e.g. type
                            // 12 with address "1a05ff00ab" gives "彩灯1a05"; types outside the five
                            // listed leave the name empty.
                            if (type == 12) {
                                deviceName = "彩灯" + deviceAddress.substring(0, 4);
                            } else if (type == 18) {
                                deviceName = "彩条" + deviceAddress.substring(0, 4);
                            } else if (type == 15) {
                                deviceName = "色温灯" + deviceAddress.substring(0, 4);
                            } else if (type == 11) {
                                deviceName = "插座" + deviceAddress.substring(0, 4);
                            } else if (type == 24) {
                                deviceName = "开关" + deviceAddress.substring(0, 4);
                            }
                            Log.i("Tag", "搜索到设备 = " + deviceName);

                            //查询该设备是否已经搜索过，存在则退出；不存在则添加
                            boolean alreadyListed = false;
                            // Duplicate replies are common because the command is resent every
                            // second; an address already listed is ignored.
                            int isize = mDeviceList.size();
                            for (int index = 0; index < isize; index++) {
                                String address = mDeviceList.get(index).getDeviceAddress();
                                if (address.equals(deviceAddress)) {
                                    alreadyListed = true;
                                    break;
                                }
                            }
                            if (alreadyListed == false) {
                                Device device = new Device();
                                device.setDeviceAddress(deviceAddress);
                                device.setDeviceBrand(deviceAddress);
                                device.setDeviceType(deviceType);
                                device.setDeviceName(deviceName);
                                //添加到ListView
                                boolean exists = false;
                                for (int index = 0; index < mDeviceList.size(); index++) {
                                    if (mDeviceList.get(index).getDeviceAddress().equals(deviceAddress)) {
                                        exists = true;
                                    }
                                }
                                if (!exists) {
                                    mDeviceList.add(device);
                                    // The list change is followed by a handler message so the text
                                    // and adapter update on the handler's thread.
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
     * Posts device i as JSON. A "1" resultCode posts case 1 with arg1=i, which uploads i+1, so
     * devices are saved strictly one after another. Any other code posts case 2, and a network
     * error or unparsable reply stops the chain with a toast.
     */
    private void upLoadDevices(final int i) {

        final Device device = mDeviceList.get(i);
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            // The address is sent in upper case, while the list stores the lower-case hex from
            // parseData.
            obj.put("deviceAddress", device.getDeviceAddress().toUpperCase());
            // deviceModel gets the brand field, which the reply listener set to the address.
            obj.put("deviceModel", device.getDeviceBrand());
            obj.put("deviceName", device.getDeviceName());
            obj.put("deviceType", device.getDeviceType() + "");
            Log.e("test", "上传的type" + device.getDeviceType());
            Log.e("test", "上传的type" + device.getDeviceType());
            Log.e("test", "上传的type" + device.getDeviceType());

            obj.put("deviceVersion", "1.0");
            obj.put("deviceWifiSSID", DeviceManager.getInstance().getmWlanBssid());
            obj.put("deviceId", "0");
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
            // Only types 11, 12 and 24 add productId and classification; for 15 and 18 the body is
            // sent without them.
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
                default:
                    break;

            }
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            // The saved token is read from SPUtils, falling back to an empty string.
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            Log.d("Tag", " upload obj = " + Util.logSafe(obj));
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // A JSONException above is only printed, so the body is whatever fields were put before
        // it.
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(CancelledException cex) {
                mSVProgressHUD.dismiss();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                mSVProgressHUD.dismiss();
                Toast.makeText(getApplicationContext(), "设备保存失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                Log.i("Tag", result);
                try {
                    JSONObject jo = new JSONObject(result);
                    String resultCode = jo.getString("resultCode");
                    // Only the string "1" counts as success; getString throws JSONException if
                    // resultCode is absent, which lands in the catch below.
                    if (resultCode.equals("1")) {
                        jo.getString("data");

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
                    e.printStackTrace();
                    // An unreadable reply ends the chain here with the HUD closed; the remaining
                    // devices are not posted.
                    mSVProgressHUD.dismiss();
                    Toast.makeText(getApplicationContext(), "设备保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    /**
     * Entry point for every search start: marks searching, shows the cancellable HUD and starts
     * the send thread; needs socket and searchCmd set first.
     */
    private void initData() {
        searching = true;
        mSVProgressHUD1.showWithStatusAndMaskType("正在搜索", SVProgressHUD.SVProgressHUDMaskType.BlackCancel);
        serachLightDevice();
    }

    //搜索红外设备
    private void serachLightDevice() {
        // Both flags must be true for a working search: isSearching lets replies through and the
        // socket is told to start receiving.
        isSearching = true;
        socket.setNotReceiving(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the command, then sleeps 1000 ms, so a stop takes effect within about a
                // second; an interrupt is printed and the loop keeps going while searching is
                // true.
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
     * On API 19 and above the status bar is made translucent, so the placeholder view is sized to
     * the status bar height to keep content below it; older versions hide it.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Translucent status bar
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    /**
     * Stops the send loop and reply handling, then detaches the listener and drops queued handler
     * messages so no late reply or upload result reaches this destroyed screen.
     */
    @Override
    protected void onDestroy() {
        searching = false;
        isSearching = false;
        if (socket != null) {
            socket.setRecDataCallBackListener_Serach(null);
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reads field "g" as a nested JSON string, takes entries 1 to 5 of its "data" array and joins
     * them as zero-padded hex; e.g. 26, 5, 255, 0, 171 gives "1a05ff00ab". Any JSON error yields
     * the text built so far, usually "".
     */
    private String parseData(String data) {
        Log.i("wmy", "解析红外设备地址 = " + data);
        String deviceaddress = "";
        try {
            JSONObject reply = new JSONObject(data);
            String data1 = reply.getString("g");
            JSONObject payload = new JSONObject(data1);
            JSONArray ja = payload.getJSONArray("data");
            // Entry 0 of the array is skipped; only the next five make up the address.
            int[] addressBytes = new int[5];
            for (int i = 1; i < 6; i++) {
                addressBytes[i - 1] = ja.getInt(i);
            }
            for (int i = 0; i < addressBytes.length; i++) {
                // Values below 16 give one hex digit and get a leading "0", so each value adds two
                // characters for 0 to 255.
                if (Integer.toHexString(addressBytes[i]).length() == 1) {
                    deviceaddress = deviceaddress + "0" + Integer.toHexString(addressBytes[i]);
                } else {
                    deviceaddress = deviceaddress + Integer.toHexString(addressBytes[i]);
                }
            }
            return deviceaddress;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceaddress;
    }

    /**
     * Replaces the progress HUD with a fresh one, shows it, and starts the upload chain at index
     * 0; with an empty list no request is made.
     */
    private void uploadFoundDevices() {
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在提交");
        int isize = mDeviceList.size();
        if (isize > 0) {
            mUpLoadCounts = 0;
            upLoadDevices(mUpLoadCounts);
        }


    }

}
