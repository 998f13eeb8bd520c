/*
 * Shows the user's gateways in a list and lets the owner of one pick it before going on to choose
 * a device type to add. On start it binds the list to the gateways already cached in the
 * DeviceManager singleton, then asks the server for the user's full device list. A successful
 * reply replaces the cached devices, and a Handler message rebinds the list and starts the socket.
 * Picking a row whose role is 1 stores that gateway's address and ID in DeviceManager for the next
 * screen; any other role only shows a toast.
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

/**
 * 功能：wifi选择界面
 */
public class WlanSelectionActivity extends BaseActivity {
    //标题字
    private TextView mTitleT;
    //返回按钮
    private LinearLayout mBackL;
    //网关列表
    private ListView mWlanLv;
    /**
     * Always the same list object the current adapter was built from, because initData reassigns
     * both together; the item click handler relies on this so that a row position indexes the
     * device shown in that row.
     */
    private List<Device> mDevices = new ArrayList<Device>();
    private WlanSelectAdapter mWlanAdapter;

    /**
     * 判断怎么进入的页面
     */
    private int entry;
    /**
     * Placeholder view at the top of the layout; boolVersion either sizes it to the status bar
     * height or hides it.
     */
    private TextView tv_statusBar_mian;

    @Override
    public void widgetClick(View v) {
        // Only the back layout is handled; it is registered with this activity as its click
        // listener at the end of initView, and pressing it closes the screen without selecting a
        // gateway.
        switch (v.getId()) {
            case R.id.back_layout :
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
        return R.layout.activity_wlan_selection;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mTitleT = $(R.id.title_tv);
        mTitleT.setVisibility(View.GONE);
        tv_statusBar_mian= $(R.id.tv_statusBar_mian);
        mWlanLv = $(R.id.wlan_lv);
        // Defaults to 0 when the launching intent carries no "entry" extra.
        entry = getIntent().getIntExtra("entry", 0);
        // Must run after tv_statusBar_mian is looked up, because boolVersion changes that view's
        // layout parameters.
        boolVersion();
        // The list is shown at once from cached data, before the network request below; if that
        // request is skipped or fails, this cached list stays on screen.
        initData();
        getAllDevice();
        mBackL.setOnClickListener(this);

        mWlanLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                /**
                 * 角色为分享的网关不能进行搜索配置设备
                 */
                if (mDevices.get(position).getRole() != 1) {
                    // Role 1 is the only value that lets the user continue; a role missing from
                    // the server reply is read as 0 by optInt and so also ends up here.
                    ToastShow.Show(getApplicationContext(), "分享的网关不能搜索设备");
                } else {
                    Intent intent = new Intent(WlanSelectionActivity.this, AddDeviceTypeSelectionActivity.class);
                    Log.i("WlanSelect", "所选的网关地址为" + mDevices.get(position).getDeviceAddress());
                    Log.i("WlanSelect", "所选的网关名称为" + mDevices.get(position).getDeviceName());
                    // The gateway address is stored as the Wi-Fi BSSID, with the ID beside it, in
                    // the shared DeviceManager singleton; the intent below carries no extras, so
                    // the selection reaches the next screen only through this shared state.
                    DeviceManager.getInstance().setmWlanBssid(mDevices.get(position).getDeviceAddress());
                    Log.i("WlanSelect", "所选的网关ID为" + mDevices.get(position).getDeviceID());
                    DeviceManager.getInstance().setmWlanId(mDevices.get(position).getDeviceID());
                    startActivity(intent);
                    // Finishing takes this screen off the back stack, so going back from the next
                    // screen does not return here.
                    finish();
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
     * Fetches every device of the logged-in user and replaces the DeviceManager cache with them.
     * It returns without sending anything when the network is unavailable or the user is not
     * logged in, which leaves the cached list on screen.
     */
    private void getAllDevice() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            return;
        }
        if (!Util.isLogin(getApplicationContext())) {
            return;
        }
        //访问url
        String url = "https://203.0.113.10:8080/user/get/device/list.do";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("key", "10000");
            obj.put("hid", DeviceManager.getInstance().hid);
            // requestTime is sent as a decimal string of epoch milliseconds, and a token missing
            // from preferences is sent as an empty string.
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        // The xUtils post runs asynchronously; only onSuccess acts on the reply and the other
        // three callbacks do nothing, so a failed request leaves the list as it was.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.getString("resultCode");
                    // Only code "1" updates data and "10003" sends the user back to login; every
                    // other code is ignored.
                    if (resultCode.equals("1")) {
                        List<Device> parsed = new ArrayList<Device>();
                        JSONArray data = jsonObject.getJSONArray("data");
                        // An empty data array yields an empty parsed list, which is still passed
                        // to replaceDevices below.
                        if (data.length() != 0) {
                            for (int i = 0; i < data.length(); i++) {
                                // Each entry holds the device fields in a nested deviceInfo
                                // object, while the display name (remarks) and the role sit on the
                                // entry itself. getString, getInt and getJSONObject throw
                                // JSONException when a key is missing, which leaves the loop
                                // before replaceDevices runs, so one malformed entry discards the
                                // whole reply; the optString and optInt fields fall back to an
                                // empty string and 0 instead.
                                JSONObject deviceInfo = data.getJSONObject(i).getJSONObject("deviceInfo");
                                String deviceId = deviceInfo.getString("deviceId");
                                String deviceWifiSSID = deviceInfo.getString("deviceWifiSSID");
                                String deviceAddress = deviceInfo.optString("deviceAddress");
                                int deviceType = deviceInfo.getInt("deviceType");
                                String deviceModel = deviceInfo.getString("deviceModel");
                                String deviceName = data.getJSONObject(i).getString("remarks");
                                int status = deviceInfo.optInt("deviceStatus");
                                int role = data.getJSONObject(i).optInt("role");
                                String userId = deviceInfo.getString("userId");
                                String mainDeviceId=deviceInfo.optString("mainDeviceId");
                                Device device = new Device();
                                device.setDeviceID(deviceId);
                                device.setDeviceWifiSsid(deviceWifiSSID);
                                device.setDeviceType(deviceType);
                                device.setDeviceBrand(deviceModel);
                                device.setDeviceName(deviceName);
                                device.setStatus(status);
                                device.setRole(role);
                                device.setUserId(userId);
                                // Only types 1, 2, 3, 4, 6 and 26 read a deviceButton array, and
                                // for them it is required; each element becomes a Key numbered by
                                // its position and holding its buttonCmd string. Other types keep
                                // whatever keys a new Device starts with.
                                if (deviceType == 2 || deviceType == 26 || deviceType == 6 || deviceType == 3 || deviceType == 1 || deviceType == 4) {
                                    JSONArray ja = data.getJSONObject(i).getJSONArray("deviceButton");
                                    List<Key> keys = new ArrayList<Key>();
                                    for (int n = 0; n < ja.length(); n++) {
                                        Key key = new Key();
                                        JSONObject joKey = ja.getJSONObject(n);
                                        key.setKeyNum(joKey.getInt("position"));
                                        key.setCodeValue(joKey.getString("buttonCmd"));
                                        keys.add(key);
                                    }
                                    device.setKeys(keys);
                                }
                                // Type 16 never gets a main device ID set; every other type gets
                                // the reply's value, or an empty string when it is absent.
                                if (deviceType != 16) {
                                    device.setMainDeviceId(mainDeviceId);
                                }
                                device.setDeviceAddress(deviceAddress);
                                parsed.add(device);
                            }
                        }
                        // The cache is replaced in one call only after the whole loop succeeds, so
                        // a parse failure partway through leaves it untouched.
                        DeviceManager.getInstance().replaceDevices(parsed);
                        // what 1 is the only case mHandler handles.
                        Message msg = Message.obtain();
                        msg.what = 1;
                        mHandler.sendMessage(msg);
                    }else if (resultCode.equals("10003")){
                        // Code 10003 means the login session has expired: the user is told, sent
                        // to the login screen, and this screen closes.
                        Toast.makeText(getApplicationContext(),"您的登陆已超时，请重新登陆",Toast.LENGTH_SHORT).show();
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void initData() {
        // Points both the list field and a new adapter at DeviceManager's gateway list; it runs
        // once for the cached data and again after a successful refresh, each time giving the
        // ListView a fresh adapter.
        mDevices = DeviceManager.getInstance().getWlans();
        mWlanAdapter = new WlanSelectAdapter(getApplicationContext(),mDevices);
        mWlanLv.setAdapter(mWlanAdapter);
    }

    /**
     * Created without a Looper argument, so it is bound to the thread that constructs the
     * activity, and handleMessage runs there; the network callback posts here so the list is
     * rebuilt on that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1 :
                    initData();
                    // The socket is started only after a successful device list reply, never from
                    // cached data alone.
                    SocketManager.getInstance().initSocket(WlanSelectionActivity.this);
                    break;
            }
        }
    };
    /**
     * 沉浸式状态栏兼容
     */
    public void boolVersion(){
        // FLAG_TRANSLUCENT_STATUS exists from API 19 on; below that the placeholder is hidden and
        // the layout starts under the normal status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // With a translucent status bar the content would be drawn beneath it, so the
            // placeholder gets exactly the status bar height to push the content down. The cast
            // requires the placeholder's parent in the layout to be a RelativeLayout.
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams1);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
}
