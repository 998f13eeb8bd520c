/*
 * Lists the gateways held by DeviceManager and binds a device, whose type, MAC and name arrive as
 * Intent extras, to the gateway the user taps. initView first fills the list from DeviceManager's
 * cache, then getAllDevice posts a device-list request when the network is up and the user is
 * logged in. On success the parsed devices replace DeviceManager's contents and a message with
 * what 1 goes to mHandler, which rebinds the list and starts the socket. Tapping a row with role 1
 * builds a Device from the extras and that row's IDs and posts it through upLoadDevice, which
 * closes the screen when the server answers resultCode 1.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.WlanSelectAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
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

public class WlanSelectionActivity2 extends BaseActivity{

    private LinearLayout mBackL;
    private TextView mTitleT;
    private WlanSelectAdapter mWlanAdapter;
    /**
     * Backing list for the ListView; initData replaces it with the list returned by getWlans, so
     * the click handler reads positions from whichever list was bound last.
     */
    private List<Device> mDevices = new ArrayList<>();
    private ListView mWlanLv;
    /**
     * type, mac and name are read from the Intent extras "type", "mac" and "name" in initData;
     * type falls back to 0 when the extra is absent, while the two strings stay null.
     */
    private int type;
    private String mac;
    private String name;
    private TextView tv_statusBar_mian;//增加状态栏透明度


    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_wlan_selection;
    }

    @Override
    public void initView(final View view) {
        mBackL = $(R.id.back_layout);
        mTitleT = $(R.id.title_tv);
        mTitleT.setVisibility(View.GONE);//影藏标题
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);//增加状态栏透明度
        mWlanLv = $(R.id.wlan_lv);

        // Must run after tv_statusBar_mian has been looked up, because boolVersion resizes or
        // hides that view.
        boolVersion();//增加状态栏透明度
        
        // initData runs before getAllDevice so the cached gateways are shown and the Intent extras
        // are loaded before any tap or network reply can arrive.
        initData();

        getAllDevice();
        mBackL.setOnClickListener(this);
        mWlanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only a gateway with role 1 may receive the new device; any other role only shows
                // a toast saying a shared gateway cannot search for devices, and nothing is sent.
                if (mDevices.get(position).getRole() != 1) {
                    ToastShow.Show(getApplicationContext(),"分享的网关不能搜索设备");
                } else {
                    // The tapped gateway's device ID becomes the new device's main device ID, and
                    // the gateway's address is passed on as the Wi-Fi SSID field, both in the
                    // Device and in the upload body.
                    String mid = mDevices.get(position).getDeviceID();
                    String bssid = mDevices.get(position).getDeviceAddress();
                    // The new device takes its type, name and address from the Intent extras, not
                    // from the tapped row.
                    Device device = new Device();
                    device.setDeviceType(type);
                    device.setDeviceName(name);
                    Log.i("wmy", "保存设备90 = " + name);
                    device.setDeviceAddress(mac);
                    device.setMainDeviceId(mid);
                    device.setDeviceWifiSsid(bssid);
                    upLoadDevice(device, bssid);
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

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
        }
    }
    /**
     * Built on the main thread, so this Handler uses the main Looper; the network reply hands the
     * list refresh over here as a what 1 message, and other what values are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Rebinds the list to a fresh getWlans result after the device cache was
                    // replaced, then initialises the socket through SocketManager.
                    initData();


                    SocketManager.getInstance().initSocket(WlanSelectionActivity2.this);
                
                
                    break;
            }
        }
    };


    /**
     * Creates a new adapter on each call instead of notifying the old one, and reads the Intent
     * extras again, which leaves the same values in place when it is called a second time.
     */
    private void initData() {
        mDevices = DeviceManager.getInstance().getWlans();
        mWlanAdapter = new WlanSelectAdapter(getApplicationContext(), mDevices);
        mWlanLv.setAdapter(mWlanAdapter);

        type = getIntent().getIntExtra("type",0);
        mac = getIntent().getStringExtra("mac");
        name = getIntent().getStringExtra("name");
    }

    /**
     * Returns without doing anything when there is no network or no login, so only the cached list
     * stays on screen.
     */
    private void getAllDevice() {
        if (NetUtil.isNetworkAvailable(getApplicationContext()) && Util.isLogin(getApplicationContext())) {


        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/device/list.do");
        params.setAsJsonContent(true);
        // The body holds key, the hid from DeviceManager, requestTime as a millisecond string and
        // the saved token, which is an empty string when none was stored.
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        // onError, onCancelled and onFinished do nothing, so a failed request leaves the list and
        // the cache unchanged.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    String resultCode = jsonObject.getString("resultCode");
                    // resultCode 1 means success; 10003 sends the user to LoginActivity; any other
                    // code is ignored.
                    if (resultCode.equals("1")) {
                        List<Device> parsed = new ArrayList<Device>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty data array skips the loop but still reaches replaceDevices with
                        // an empty list.
                        if(data.length()==0){}else{
                        
                        for (int i = 0; i < data.length(); i++) {
                            // Device fields sit under deviceInfo, while remarks (used as the
                            // display name) and role sit on the array element itself. A missing
                            // field read with getString or getInt throws and stops the whole
                            // parse; the opt reads fall back to an empty string or 0.
                            JSONObject deviceInfo = data.getJSONObject(i).getJSONObject("deviceInfo");
                            String deviceId = deviceInfo.getString("deviceId");
                            String deviceWifiSSID = deviceInfo.getString("deviceWifiSSID");
                            String deviceAddress = deviceInfo.optString("deviceAddress");
                            int deviceType = deviceInfo.getInt("deviceType");
                            String deviceModel = deviceInfo.getString("deviceModel");
                            String deviceName = data.getJSONObject(i).getString("remarks");
                            int status = deviceInfo.optInt("deviceStatus");
                            String mainDeviceId = deviceInfo.optString("mainDeviceId");
                            String userId = deviceInfo.getString("userId");
                            int role = data.getJSONObject(i).optInt("role");
                            Device device = new Device();
                            device.setDeviceID(deviceId);
                            device.setDeviceWifiSsid(deviceWifiSSID);
                            device.setDeviceType(deviceType);
                            device.setDeviceBrand(deviceModel);
                            device.setDeviceName(deviceName);
                            device.setStatus(status);
                            device.setRole(role);
                            device.setUserId(userId);

                            // Only these six device types carry a deviceButton array. Each entry
                            // becomes a Key, with position as the key number and buttonCmd as the
                            // code value.
                            if (deviceType == 2 || deviceType == 0x1A || deviceType == 6 || deviceType == 3||deviceType==1||deviceType==4) {
                                JSONArray ja = data.getJSONObject(i).getJSONArray("deviceButton");
                                List<Key> keys = new ArrayList<>();
                                for (int n = 0; n < ja.length(); n++) {
                                    Key key = new Key();
                                    JSONObject joKey = ja.getJSONObject(n);

                                    key.setKeyNum(joKey.getInt("position"));
                                    key.setCodeValue(joKey.getString("buttonCmd"));

                                    keys.add(key);

                                }
                                device.setKeys(keys);
                            }

                            // Devices of type 0x10 (16) are stored without a main device ID.
                            if (deviceType != 0x10) {
                                device.setMainDeviceId(mainDeviceId);
                            }

                            device.setDeviceAddress(deviceAddress);
                            parsed.add(device);
                        }
                    }
                        // The cache is replaced only after every element parsed; the list is then
                        // refreshed through mHandler.
                        DeviceManager.getInstance().replaceDevices(parsed);
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    } else if(resultCode.equals("10003")){
                        // A login timeout shows a toast, opens LoginActivity and closes this
                        // screen.
                        Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }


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

    /**
     * 把扫到的设备保存到所选网关下，成功后关闭本界面
     */
    private void upLoadDevice(final Device device, String bssid) {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            // The address must not be null, because it is upper-cased here; for example "aa:bb" is
            // sent as "AA:BB".
            obj.put("deviceAddress", device.getDeviceAddress().toUpperCase());
            obj.put("deviceModel", device.getDeviceBrand());
            obj.put("deviceName", device.getDeviceName());
            obj.put("deviceType", device.getDeviceType() + "");
            obj.put("deviceVersion", "1.0");
            obj.put("deviceWifiSSID", bssid);
            // deviceId is always sent as the string "0" and deviceType as a string, while
            // mainDeviceId carries the gateway ID taken from the tapped row.
            obj.put("deviceId", "0");
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("mainDeviceId", device.getMainDeviceId());
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Success closes the screen; any other resultCode shows a toast saying the
                    // device name is already bound, and onError shows a save-failure toast.
                    if (new JSONObject(result).getString("resultCode").equals("1")) {
                        Toast.makeText(getApplicationContext(), "设备绑定成功！", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), device.getDeviceName() + "已被绑定", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Toast.makeText(getApplicationContext(), "设备保存失败", Toast.LENGTH_SHORT).show();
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
     * On API 19 (KitKat) and above, the status bar is made translucent and the placeholder view is
     * sized to the status bar height so the content starts below it; on older versions the
     * placeholder is hidden.
     */
    public void boolVersion() {//增加状态栏透明度
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
            );
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // The cast requires tv_statusBar_mian to have a RelativeLayout parent.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);

        }
    }
}
