/*
 * First pairing step: shows the SSID the phone is connected to, takes its password and starts
 * PairWlanActivity1 with ssid, password and an nopwd flag. initView registers a receiver for Wi-Fi
 * and connectivity broadcasts, then calls checkWifi, which offers to turn Wi-Fi on. checkWifi also
 * starts a thread that sends message 1 about every second so mHandler refreshes the shown SSID.
 * stop (set on pause, cleared on resume) and destroyed (set in onDestroy) gate that thread. The
 * receiver keeps wifiEnable in step with the Wi-Fi state, and wifiEnable decides whether Next
 * proceeds or asks to enable Wi-Fi. Each onResume also checks for a 5 GHz network and offers to
 * cancel or open the system Wi-Fi settings.
 */
package com.briravo.chipism.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.NetworkUtil;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.WifiAdmin;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

/**
 * 配网步骤1 选择家用2.4G的WiFi
 * 
 */
public class PairWlanActivity extends BaseActivity {

    /**
     * Static reference to the most recently created instance, assigned in initView.
     */
    public static PairWlanActivity pairWlanActivity;
    private LinearLayout mBackL;
    private TextView mTitleTv;
    private TextView mWlanTv;
    private EditText mPwdEd;
    private Button mNextB;
    private IntentFilter filter;
    private NetworkConnectChangedReceiver receiver;
    private WifiAdmin mWifiAdmin;
    /**
     * Written by checkWifi and by the receiver; read by the Next click and by handler message 1.
     */
    private boolean wifiEnable = false;
    private SVProgressHUD mSVProgressHUD;
    private NormalDialog mNormalDialog;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    /**
     * True between onPause and onResume; while set, the refresh thread keeps looping but sends no
     * messages.
     */
    private boolean stop;
    /**
     * volatile because the refresh thread reads it while the main thread writes it in onDestroy;
     * once true, the loop ends after its current sleep.
     */
    private volatile boolean destroyed;
    private TextView mStatusBar;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.nextstep1:
                // Next proceeds only when Wi-Fi is known to be on; otherwise it offers to enable
                // Wi-Fi, as checkWifi does.
                if (wifiEnable) {
                    // The SSID comes from the label text, so it is whatever the last refresh or
                    // initData wrote there.
                    String ssid = mWlanTv.getText().toString();
                    String password = mPwdEd.getText().toString();
                    // 判断密码是否为空
                    boolean nopwd;
                    // nopwd is true only for a zero-length password; a password of spaces still
                    // counts as present.
                    if (password.length() == 0)
                        nopwd = true;
                    else {
                        nopwd = false;
                    }
                    // The extras ssid, password and nopwd are what the next pairing step receives.
                    Intent intent = new Intent(this, PairWlanActivity1.class);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("password", password);
                    intent.putExtra("nopwd", nopwd);
                    startActivity(intent);
                } else {
                    // WIFI尚未打开，去打开WIFI
                    mNormalDialog = new NormalDialog(PairWlanActivity.this);
                    // The confirm button turns Wi-Fi on and shows a progress HUD; the receiver
                    // dismisses that HUD once WIFI_STATE_ENABLED arrives.
                    mNormalDialog.content("您尚未打开WIFI，是否需要打开？")//
                            .style(1)//
                            .titleTextSize(18).showAnim(bas_in)//
                            .dismissAnim(bas_out)//
                            .show();

                    mNormalDialog.setOnBtnClickL(//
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
                                    mWifiAdmin.openWifi();
                                    // Replaces the HUD held in the field, so the receiver's
                                    // isShowing check sees this shown instance.
                                    mSVProgressHUD = new SVProgressHUD(PairWlanActivity.this);
                                    mSVProgressHUD.showWithStatus("正在打开WIFI...");
                                }
                            });
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // stop is cleared before check5G, so the SSID refresh resumes as soon as the screen is
        // visible again.
        stop = false;
        // Runs on every resume, including the return from the Wi-Fi settings opened by its own
        // dialog, so the warning reappears while the phone stays on a 5 GHz network.
        check5G();
    }

    @Override
    protected void onPause() {
        super.onPause();
        stop = true;
    }

    @Override
    public void setListener() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pair_wlan;
    }

    @Override
    public void initView(final View view) {
        pairWlanActivity = this;
        mBackL = $(R.id.back_layout);
        mTitleTv = $(R.id.title_tv);
        mTitleTv.setVisibility(View.GONE);
        mWlanTv = $(R.id.wlan_tv);
        mPwdEd = $(R.id.pwd_ed);
        mNextB = $(R.id.nextstep1);
        mStatusBar=$(R.id.tv_statusBar_mian);
        boolVersion();
        mBackL.setOnClickListener(this);
        mNextB.setOnClickListener(this);
        // The dialog, WifiAdmin and HUD are created before the receiver is registered, because the
        // receiver calls mSVProgressHUD.isShowing() and a broadcast could arrive right away.
        mNormalDialog = new NormalDialog(this);
        mWifiAdmin = new WifiAdmin(this);
        mSVProgressHUD = new SVProgressHUD(this);
        // 监听WIFI状态变化
        filter = new IntentFilter();
        receiver = new NetworkConnectChangedReceiver();
        // These two strings are the values of WifiManager.NETWORK_STATE_CHANGED_ACTION and
        // WIFI_STATE_CHANGED_ACTION, which the receiver compares against.
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
        // checkWifi replaces mWifiAdmin, and initData then reads the SSID through that instance.
        checkWifi();
        initData();
    }

    /**
     * 检查当前所连WiFi是否为5G
     */
    private void check5G() {
        // Creates a WifiAdmin with the application context only when none exists yet.
        if (mWifiAdmin == null) {
            mWifiAdmin = new WifiAdmin(getApplicationContext());
        }
        // A scan is started, then the SSID returned by getWifiConnectedSsid is passed to is5G.
        mWifiAdmin.startScan();
        boolean is5G = mWifiAdmin.is5G(mWifiAdmin.getWifiConnectedSsid());
        if (is5G) {
            mNormalDialog = new NormalDialog(this);
            mNormalDialog.content("您当前所连WIFI是5G，不支持在5G的WIFI下配网，请切换至2.4G的WIFI。")//
                    .style(1)//
                    .titleTextSize(18).showAnim(bas_in)//
                    .dismissAnim(bas_out)//
                    .show();

            mNormalDialog.setOnBtnClickL(//
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            mNormalDialog.dismiss();
                            // Cancel ends the pairing screen. The other button opens the system
                            // Wi-Fi settings, and coming back triggers onResume and a new check.
                            ToastShow.Show(getApplicationContext(), "取消配置");
                            finish();
                        }
                    },
                    new OnBtnClickL() {
                        @Override
                        public void onBtnClick() {
                            mNormalDialog.dismiss();
                            // 跳转到Wifi设置页面
                            Intent wifiSettingsIntent = new
                                    Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                            startActivity(wifiSettingsIntent);
                        }
                    });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Set before unregistering, so the refresh thread stops sending within about one sleep
        // interval.
        destroyed = true;
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * 判断当前SDK版本，适配沉浸式状态栏
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // Shows the current SSID as WifiAdmin returns it; the Next click later sends this same
        // text as the ssid extra.
        String ssid = mWifiAdmin.getWifiConnectedSsid();
        mWlanTv.setText(ssid);
    }

    /**
     * 检查WIFI是否打开
     */
    private void checkWifi() {
        mWifiAdmin = new WifiAdmin(this);
        // The result of NetworkUtil.getWifiConnected alone sets wifiEnable here; later broadcasts
        // can change it.
        boolean isWifiOpen = NetworkUtil.getWifiConnected(getApplicationContext());
        if (isWifiOpen) {
            mWlanTv.setVisibility(View.VISIBLE);
            wifiEnable = true;
        } else {
            wifiEnable = false;
            mNormalDialog = new NormalDialog(PairWlanActivity.this);
            mNormalDialog.content("您尚未打开WIFI，是否需要打开？")//
                    .style(1)//
                    .titleTextSize(18).showAnim(bas_in)//
                    .dismissAnim(bas_out)//
                    .show();

            mNormalDialog.setOnBtnClickL(//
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
                            mWifiAdmin.openWifi();
                            mSVProgressHUD = new SVProgressHUD(PairWlanActivity.this);
                            mSVProgressHUD.showWithStatus("正在打开WIFI...");
                        }
                    });
        }
        // 每秒刷新一次当前连接的WIFI名称
        new Thread(new Runnable() {

            @Override
            public void run() {
                while (!destroyed) {
                    try {
                        if (!stop) {
                            Message msg = Message.obtain();
                            msg.what = 1;
                            mHandler.sendMessage(msg);
                        }
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged and the loop goes on.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Message 1 rewrites the SSID label only while wifiEnable is true; message 2 makes the label
     * visible again.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (wifiEnable) {
                        mWlanTv.setText(mWifiAdmin.getWifiConnectedSsid());
                    }
                    break;
                case 2:
                    mWlanTv.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };

    /**
     * 广播接收器
     * 
     */
    class NetworkConnectChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The default extra of 0 equals WIFI_STATE_DISABLING, which matches no case below.
            // ENABLED sets wifiEnable and closes a shown HUD, DISABLED clears wifiEnable, and
            // ENABLING only logs.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
                Log.e("Tag", "wifiState" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_ENABLED:// WIFI已经打开
                        Log.i("Tag", "wifi已经打开");
                        // The toast appears only if the HUD is showing, which happens after the
                        // user chose to turn Wi-Fi on from a dialog here.
                        if (mSVProgressHUD.isShowing()) {
                            ToastShow.Show(getApplicationContext(), getString(R.string.wifi_connected));
                            mSVProgressHUD.dismiss();
                        }
                        wifiEnable = true;
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:// WIFI已经关闭
                        Log.i("Tag", "wifi关闭");
                        wifiEnable = false;
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:// WIFI正在开启
                        Log.i("Tag", "正在打开wifi");
                        break;
                }
            }

            // A network-state broadcast whose state is not CONNECTED schedules message 2 about
            // 6000 ms later; a CONNECTED state does nothing here.
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    State networkState = networkInfo.getState();
                    boolean isConnected = networkState == State.CONNECTED;
                    Log.e("Tag", "isConnected" + isConnected);
                    if (!isConnected) {
                        // The delayed runnable runs on mHandler and then sends message 2, and each
                        // disconnected broadcast schedules its own copy.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = Message.obtain();
                                msg.what = 2;
                                mHandler.sendMessage(msg);
                            }
                        }, 6000);
                    }
                }
            }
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
    public void doBusiness(Context mContext) {
        
    }
}
