/*
 * Runs an air-conditioner remote screen. It downloads a remote definition by id and mirrors its
 * power, temperature, mode and wind state on screen. Button presses and a circular temperature
 * dial become infrared codes. Dedicated buttons look up a key of a fixed type and hand it to the
 * infrared sender. The dial maps a touch angle to 16–30 degrees and sends a full air-state code
 * through the gateway socket. A two-second poll loop and a socket listener reach the views only
 * through the handler. Saving chains two HTTP posts: one creates the device record and returns its
 * id, and the second uploads the key codes plus generated temperature, mode, wind and power codes
 * under that id, with a five-second timer that can retry the second post once.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.CallbackOnInfraredSended;
import com.briravo.chipism.listener.IInfraredSeneder;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.ircode.IInfraredFetcher;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.AirMode;
import com.tiqiaa.remote.entity.AirPower;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.AirWindAmount;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements the infrared-sent callback itself, but the buttons call the separate
 * mCallbackOnInfraredSended field. Both do the same thing: refresh the displayed state from the
 * remote.
 */
public class AddAirActivity1 extends BaseActivity implements CallbackOnInfraredSended {

    private LinearLayout mBackL;
    private TextView mTitleTv, mStatusBar;
    private Button mPowerB, mVoiceB, mModeB, mWindB, mDerictionB, mDerictionB1, mColdB, mWarmB, mTimeB, mMoreB, mSaveB;
    private ImageView mShiImg, mGeImg, mModeImg;
    private TextView wendu_tv, shidu_tv;
    private MySocket socket;
    private String wendu, shidu;
    private RelativeLayout mFatherLayout, mMiddleLayout;
    /**
     * Last touch angle in degrees. 0 points right of the dial centre, and the angle grows
     * clockwise because screen y grows downward.
     */
    private float current_degree;
    /**
     * Distance of the last checked touch from the dial centre, written by isInDialRing as a side
     * effect.
     */
    private int touchDistance;
    private Vibrator vibrator;
    /**
     * Screen density from DeviceManager. All dial geometry is written for 320 dpi and scaled by
     * dpi/320 with integer division.
     */
    private static int dpi;
    /**
     * Dial centre in pixels. The initial values are overwritten in initView with 309 scaled to the
     * density, e.g. 309 at 320 dpi or 463 at 480 dpi.
     */
    private int o_x = 300, o_y = 302;
    /**
     * Knob centre that getButtonXY computes for the current angle.
     */
    private int knobX, knobY;
    private IInfraredSeneder mSeneder;
    private Remote remote;
    private List<Button> buttons = new ArrayList<>();
    /**
     * Keys of the downloaded remote that have no dedicated button. initMoreKey fills the list and
     * the grid dialog shows it.
     */
    private List<Key> moreKeys = new ArrayList<>();
    private Dialog dialog;
    private GridView mKeysG;
    private KeyAdapter mAdapter;
    /**
     * Whether the last read air state was powered on. The dial ignores touches while this is
     * false.
     */
    private boolean on;
    /**
     * temp is the value chosen on the dial, and previousTemp is the one before it, used only to
     * pick the log direction. Both start at 0, so the first dial choice always counts as a change
     * and sends.
     */
    private int temp, previousTemp;
    private String aplliance, brand, model;
    private int type;
    /**
     * remoteId comes from the intent and names the remote to download. deviceId stays null until
     * the first save request returns it, and the timeout retry checks it.
     */
    private String remoteId, deviceId;
    private CallbackOnInfraredSended mCallbackOnInfraredSended;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Written on one thread and read on another, hence volatile. done is set when the key upload
     * succeeds; it is read by the timeout thread.
     */
    private volatile boolean done = false;
    /**
     * Set in onDestroy to end the two-second poll loop after its current sleep.
     */
    private volatile boolean pollingStopped = false;

    @Override
    public void widgetClick(View v) {
        // Each dedicated button sends one fixed key type through sendCmd(int). If the remote has
        // no key of that type, nothing is sent and only the explicit vibration happens.
        switch (v.getId()) {
            case R.id.voice_btn:
                ToastShow.Show(getApplicationContext(), "尚未实现");
                break;
            case R.id.mode_btn:
                Log.i("AirRemote", "141点击了模式");
                sendCmd(832);
                vibrator.vibrate(50);
                break;
            case R.id.wind_speed_btn:
                sendCmd(833);
                vibrator.vibrate(50);
                break;
            case R.id.wind_deriction_btn:
                sendCmd(834);
                vibrator.vibrate(50);
                break;
            case R.id.wind_deriction_btn1:
                sendCmd(835);
                vibrator.vibrate(50);
                break;
            // The icon is set after sendCmd returns. The refresh inside sendCmd has already drawn
            // the remote's mode, so this icon overrides it on screen.
            case R.id.warn_btn:
                sendCmd(883);
                mModeImg.setImageResource(R.drawable.hot);
                vibrator.vibrate(50);
                break;
            case R.id.cold_btn:
                sendCmd(882);
                mModeImg.setImageResource(R.drawable.cold);
                vibrator.vibrate(50);
                break;
            case R.id.time_btn:
                sendCmd(876);
                vibrator.vibrate(50);
                break;
            case R.id.more_btn:
                initDialog();
                break;
            // The power case has no vibration of its own and relies on sendCmd(int), which
            // vibrates only when the key exists.
            case R.id.power_b:
                sendCmd(800);
                break;
            case R.id.back_layout:
                finish();
                break;
            // Saving needs the downloaded remote because uploadKeys reads its keys. The timeout
            // watch starts together with the first request.
            case R.id.nextstep:
                if (remote == null) {
                    break;
                }
                save();
                checkTimeOut();
                break;
        }
    }

    /**
     * Waits five seconds on a separate thread, then posts message 9 if the key upload has not yet
     * succeeded. The handler retries only while the progress dialog is still up and deviceId has
     * arrived. So a failed first request, which dismisses the dialog, leads to no retry. One watch
     * starts per save click, so each click can retry at most once.
     */
    private void checkTimeOut() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    if (!done) {
                        //5秒后仍未保存成功，则重新上传按键
                        mHandler.sendEmptyMessage(9);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Scans every key and keeps the last one whose type equals id, so with duplicate types the
     * later key wins. After sending, it calls the refresh callback to redraw the state from the
     * remote and then vibrates.
     */
    private void sendCmd(int id) {
        if (remote == null) {
            return;
        }
        Key key = null;
        for (int i = 0; i < remote.getKeys().size(); i++) {
            Log.e("AirRemote", remote.getKeys().get(i).getType() + " 获取了 " + remote.getKeys().get(i).getLocalName() + "按键");
            if (remote.getKeys().get(i).getType() == id) {
                key = remote.getKeys().get(i);
                Log.e("AirRemote", "获取了" + key.getLocalName() + "按键");
            }
        }

        if (key != null) {
            mSeneder.send(remote, key);
            mCallbackOnInfraredSended.onInfrardSended();
            vibrator.vibrate(50);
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
        return R.layout.activity_air;
    }

    @Override
    public void initView(View view) {
        // The dial centre sits at 309 px on a 320 dpi screen and scales linearly. For example, dpi
        // 240 gives 240*309/320 = 231 after integer division.
        dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
        o_x = dpi * 309 / 320;
        o_y = dpi * 309 / 320;

        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mPowerB = $(R.id.power_b);
        mVoiceB = $(R.id.voice_btn);
        mModeB = $(R.id.mode_btn);
        mWindB = $(R.id.wind_speed_btn);
        mDerictionB = $(R.id.wind_deriction_btn);
        mDerictionB1 = $(R.id.wind_deriction_btn1);
        wendu_tv = $(R.id.wendu);
        shidu_tv = $(R.id.shidu);
        mWarmB = $(R.id.warn_btn);
        mColdB = $(R.id.cold_btn);
        mTimeB = $(R.id.time_btn);
        mMoreB = $(R.id.more_btn);
        mShiImg = $(R.id.shi_img);
        mGeImg = $(R.id.ge_img);
        mModeImg = $(R.id.mode_img);
        mFatherLayout = findViewById(R.id.rl_father);
        mMiddleLayout = findViewById(R.id.rl_mezi);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mSaveB = $(R.id.nextstep);
        mSaveB.setText(getString(R.string.save));
        // type defaults to 999 when the intent lacks the extra. It is sent as deviceType when
        // saving.
        type = getIntent().getIntExtra("type", 999);
        aplliance = getIntent().getStringExtra("appliance");
        brand = getIntent().getStringExtra("brand");
        model = getIntent().getStringExtra("model");
        remoteId = getIntent().getStringExtra("remoteId");
        mTitleTv.setText(aplliance + " " + brand + " " + model);
        // The gateway socket is looked up by the current WLAN id. Dial codes and the temperature
        // listener go through it, so without it the screen closes with a prompt.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());

        mSeneder = new InfraredSeneder(getApplicationContext());
        initButtons();
        if (null == socket) {
            ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
            finish();
        }
        mSaveB.setVisibility(View.VISIBLE);

        // The remote arrives asynchronously. Until the callback sets remote, sendCmd(int) returns
        // at once and the save button does nothing. The callback then draws the state and builds
        // moreKeys, which the more_btn dialog reads.
        RemoteClient rc = new RemoteClient(getApplicationContext());
        rc.download_reomte(remoteId, new IRemoteClient.CallBackOnRemoteDownloaded() {


            @Override
            public void onRemoteDownloaded(int resultCode, Remote remote1) {
                if (remote1 == null) {
                    Log.i("AirRemote", "errorCode = " + resultCode + " remote1 = null");
                    ToastShow.Show(getApplicationContext(), "无法获取该遥控器信息");
                    finish();
                    return;
                }
                Log.i("AirRemote", "errorCode = " + resultCode + " remote1" + remote1.getKeys().size());
                remote = remote1;
                showAirState();
                initMoreKey();
            }

        });

        // Sets up the translucent status bar before the listeners are attached.
        boolVersion();

        // Starts the poll loop that posts message 1 every two seconds until onDestroy sets
        // pollingStopped.
        checkCurrentState();

        mBackL.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
        mVoiceB.setOnClickListener(this);
        mModeB.setOnClickListener(this);
        mWindB.setOnClickListener(this);
        mDerictionB.setOnClickListener(this);
        mDerictionB1.setOnClickListener(this);
        mWarmB.setOnClickListener(this);
        mColdB.setOnClickListener(this);
        mTimeB.setOnClickListener(this);
        mMoreB.setOnClickListener(this);
        mSaveB.setOnClickListener(this);

        // Refresh callback that sendCmd(int) calls after each send, so the screen follows the
        // remote state the SDK holds.
        mCallbackOnInfraredSended = new CallbackOnInfraredSended() {
            @Override
            public void onInfrardSended() {
                showAirState();
            }
        };

        // 监听网关上报的温湿度
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        // Registers the gateway temperature listener, which feeds parseData. onDestroy removes it
        // again.
        if (socket != null) {
            setRecall();
        }

        // Dial gesture handler. It moves the knob while dragging and changes the temperature only
        // when the finger lifts. The default branch returns true, so ACTION_DOWN is consumed.
        // Without that, Android would not deliver the later MOVE and UP events to this listener.
        mFatherLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                boolean flag = false;
                int action = e.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP://当手指抬起的时候
                        if (on) {
                            // On lift, touches outside the ring between the inner and outer radius
                            // are not consumed, and nothing changes.
                            if (isInDialRing(o_x, o_y, e.getX(), e.getY())) {
                                current_degree = detaDegree(o_x, o_y, e.getX(), e.getY());
                                // Angles 50 to 130 form the gap at the bottom of the dial; 90 is
                                // straight down because y grows downward. Lifting there keeps the
                                // current temperature and knob.
                                if (current_degree >= 50 && current_degree <= 130) {
                                    break;
                                }
                                Log.i("AirRemote", "当前上提角度" + current_degree);
                                // Example at 320 dpi: lifting at (159, 309) is 150 px left of the
                                // centre. That gives angle 180, which adjustTemp maps to 18
                                // degrees, and the knob moves to the left side of its circle.
                                adjustTemp(current_degree);
                                getButtonXY(current_degree);
                                // The knob layout's top-left is placed dpi*20/320 pixels up and
                                // left of the knob point on lift, and dpi*24/320 while dragging.
                                mMiddleLayout.setX(knobX - dpi * 20 / 320);
                                mMiddleLayout.setY(knobY - dpi * 20 / 320);
                                mMiddleLayout.postInvalidate();
                                break;
                            }
                            return flag;
                        }
                        break;
                    // A move only repositions the knob. No code is sent until the finger lifts.
                    case MotionEvent.ACTION_MOVE://当手指移动的时候
                        if (on) {
                            if (isInDialRing(o_x, o_y, e.getX(), e.getY())) {
                                current_degree = detaDegree(o_x, o_y, e.getX(), e.getY());
                                if (current_degree >= 50 && current_degree <= 130) {
                                    break;
                                }
                                getButtonXY(current_degree);
                                mMiddleLayout.setX(knobX - dpi * 24 / 320);
                                mMiddleLayout.setY(knobY - dpi * 24 / 320);
                                mMiddleLayout.postInvalidate();
                                break;
                            }
                            return flag;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets a DeviceManager flag each time this screen comes to the front.
        DeviceManager.getInstance().setNeedToCheckTemp(true);
    }

    @Override
    protected void onDestroy() {
        // Stops the poll loop first, then drops queued messages 1, 2 and 9 so none touch the views
        // after destruction. Finally it unregisters the socket listener so the gateway stops
        // calling into this activity.
        pollingStopped = true;
        mHandler.removeCallbacksAndMessages(null);
        if (socket != null) {
            socket.setRecDataCallBackListener_TempHumity(null);
        }
        super.onDestroy();
    }

    /**
     * Sleeps two seconds per round and posts message 1. The flag is checked only between rounds,
     * so the loop can post once more after onDestroy. That message is then dropped only if it
     * arrives before removeCallbacksAndMessages runs.
     */
    private void checkCurrentState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!pollingStopped) {
                    try {
                        Thread.sleep(2000);
                        mHandler.sendEmptyMessage(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Returns true when the touch lies strictly between radius dpi*90/320 and dpi*300/320 from the
     * centre. At 320 dpi a touch 95 px away passes and one 80 px away fails.
     */
    private boolean isInDialRing(float x, float y, float x1, float y1) {
        touchDistance = (int) Math.sqrt(Math.pow(Math.abs(x1 - x), 2) + Math.pow(Math.abs(y1 - y), 2));
        return touchDistance < dpi * 300 / 320 && touchDistance > dpi * 90 / 320;
    }

    /**
     * Returns the angle of (x1, y1) seen from (x, y) in degrees, in [0, 360), measured clockwise
     * from the rightward axis. atan of the absolute slope gives the angle inside a quadrant, and
     * each branch places it. For example, a point straight above the centre gives 270, and a point
     * 10 px right and 10 px down gives 45.
     */
    float detaDegree(float x, float y, float x1, float y1) {
        float detax = x1 - x;
        float detay = y1 - y;
        double result;
        // A zero horizontal offset is handled apart because the slope would divide by zero. A
        // touch exactly on the centre falls into that branch and yields 270.
        if (detax != 0) {
            float k = Math.abs(detay / detax);
            if (detax > 0) { //一三
                if (detay >= 0) { //一
                    result = Math.atan(k);
                } else {           //三
                    result = Math.PI * 2 - Math.atan(k);
                }
            } else {             //二四
                if (detay >= 0) {  //二
                    result = Math.PI - Math.atan(k);
                } else {          //四
                    result = Math.PI + Math.atan(k);
                }
            }
        } else {
            if (detay > 0) {
                result = Math.PI / 2;
            } else {
                result = Math.PI * 3 / 2;
            }
        }
        return (float) (result * 180 / Math.PI);
    }

    /**
     * Places the knob on a circle around the dial centre. The radius dpi*150/320 is truncated
     * before the trig, e.g. 112 at 240 dpi. At 320 dpi and angle 0 the knob lands at (459, 309).
     */
    private void getButtonXY(float degree) {
        knobX = (int) (o_x + dpi * 150 / 320 * Math.cos(Math.toRadians(degree)));
        knobY = (int) (o_y + dpi * 150 / 320 * Math.sin(Math.toRadians(degree)));
    }

    /**
     * Maps the dial angle to a whole temperature. 130–160 gives 16. From 160 to 347 each 17-degree
     * band adds one, reaching 27. The wrap from 347 to 3 gives 28, 3–20 gives 29, and 20–50 gives
     * 30. For example, 200 lies in 194–211 and gives 19, while 350 and 2 both give 28. Angles
     * 50–130 match no band.
     */
    private void adjustTemp(float degree) {
        // A band acts only when it yields a value different from temp. Lifting twice inside the
        // same band therefore sends nothing the second time.
        if (130 < degree && degree <= 160) {
            if (temp != 16) {
                temp = 16;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                // Each branch sends the code, redraws from the remote's state, and only then sets
                // the digit images. The digits thus end up showing the dial's value even if the
                // redraw drew another temperature.
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_6);
                vibrator.vibrate(50);
            }
        } else if (160 < degree && degree <= 177) {
            if (temp != 17) {
                temp = 17;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_7);
                vibrator.vibrate(50);
            }
        } else if (177 < degree && degree <= 194) {
            if (temp != 18) {
                temp = 18;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_8);
                vibrator.vibrate(50);
            }
        } else if (194 < degree && degree <= 211) {
            if (temp != 19) {
                temp = 19;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_9);
                vibrator.vibrate(50);
            }
        } else if (211 < degree && degree <= 228) {
            if (temp != 20) {
                temp = 20;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_0);
                vibrator.vibrate(50);
            }
        } else if (228 < degree && degree <= 245) {
            if (temp != 21) {
                temp = 21;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_1);
                vibrator.vibrate(50);
            }
        } else if (245 < degree && degree <= 262) {
            if (temp != 22) {
                temp = 22;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_2);
                vibrator.vibrate(50);
            }
        } else if (262 < degree && degree <= 279) {
            if (temp != 23) {
                temp = 23;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_3);
                vibrator.vibrate(50);
            }
        } else if (279 < degree && degree <= 296) {
            if (temp != 24) {
                temp = 24;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_4);
                vibrator.vibrate(50);
            }
        } else if (296 < degree && degree <= 313) {
            if (temp != 25) {
                temp = 25;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_5);
                vibrator.vibrate(50);
            }
        } else if (313 < degree && degree <= 330) {
            if (temp != 26) {
                temp = 26;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_6);
                vibrator.vibrate(50);
            }
        } else if (330 < degree && degree <= 347) {
            if (temp != 27) {
                temp = 27;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_7);
                vibrator.vibrate(50);
            }
        } else if (347 < degree || degree <= 3) {
            if (temp != 28) {
                temp = 28;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_8);
                vibrator.vibrate(50);
            }
        } else if (3 < degree && degree <= 20) {
            if (temp != 29) {
                temp = 29;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_9);
                vibrator.vibrate(50);
            }
        } else if (20 < degree && degree <= 50) {
            if (temp != 30) {
                temp = 30;
                if (previousTemp > temp) {
                    Log.i("AirRemote", "调低温度");
                } else {
                    Log.i("AirRemote", "调高温度");
                }
                sendCmd();
                showAirState();
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_3);
                mGeImg.setImageResource(R.drawable.ac_0);
                vibrator.vibrate(50);
            }
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    private void initButtons() {
        // Collects the function buttons, apart from power, voice and save, into the buttons list.
        buttons.add(mModeB);
        buttons.add(mWindB);
        buttons.add(mDerictionB);
        buttons.add(mDerictionB1);
        buttons.add(mWarmB);
        buttons.add(mColdB);
        buttons.add(mTimeB);
        buttons.add(mMoreB);
    }

    /**
     * Every key whose type is not one of the eight numbers widgetClick sends goes into moreKeys,
     * so the grid shows only keys without a dedicated button. It runs once, from the download
     * callback.
     */
    private void initMoreKey() {
        for (int i = 0; i < remote.getKeys().size(); i++) {
            if (remote.getKeys().get(i).getType() == 800 || remote.getKeys().get(i).getType() == 834 || remote.getKeys().get(i).getType() == 832
                    || remote.getKeys().get(i).getType() == 833 || remote.getKeys().get(i).getType() == 835 || remote.getKeys().get(i).getType() == 883
                    || remote.getKeys().get(i).getType() == 882 || remote.getKeys().get(i).getType() == 876) {
            } else {
                moreKeys.add(remote.getKeys().get(i));
            }
        }
    }

    /**
     * Builds codes for the remote's current power, mode and wind, with the dial temperature
     * swapped in. It sends every non-null code in the list, not just the first. Each code goes
     * from frequency and pattern, to bytes via IrDnaSdkHelper, to uppercase hex, to ConvertUtil's
     * command string, and out as MQTT over the gateway socket. Precondition: remote is loaded. It
     * is reached only from adjustTemp, which runs only while on is true, and only showAirState
     * sets on from the downloaded remote's state.
     */
    private void sendCmd() {
        InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
        AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
        List<Infrared> irList = mFetcher.fetchAirInfrareds(remote, mState, mState.getPower(), mState.getMode(), mState.getWind_amount(), AirTemp.getAirTemp(temp));
        Log.i("AirRemote", "根据度数 " + temp + " 获取指令 = " + irList.size());

        for (int i1 = 0; i1 < irList.size(); i1++) {
            if (irList.get(i1) != null && irList.get(i1).getData() != null) {
                byte[] data = IrDnaSdkHelper.getIrCode(irList.get(i1).getFreq(), irList.get(i1).getData());

                String str = Util.bytesToHexString(data).toUpperCase();

                String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
                socket.sendMqttData(cmd);

            }
        }
    }

    /**
     * The listener forwards raw report text to parseData.
     */
    private void setRecall() {
        socket.setRecDataCallBackListener_TempHumity(new MySocket.RecDataCallBackListener_TempHumity() {
            @Override
            public void onReceiveData(String jsonStr) {
                parseData(jsonStr);
            }
        });
    }

    /**
     * Expects a JSON object whose "g" member, read as text, parses again as JSON with a numeric
     * temperature. The value is truncated toward zero (26.7 becomes 26) and posted as message 2
     * with the temperature in arg1. Malformed input is logged and dropped without touching the
     * screen.
     */
    private void parseData(String jsonStr) {
        String gJson;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            gJson = jsonObject.getString("g");
            JSONObject g = new JSONObject(gJson);
            int temperature = (int) g.getDouble("temperature");
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = temperature;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Created in a field initializer with no looper given, so it binds to the thread that builds
     * the activity, the main thread. The poll thread, the timeout thread and the socket listener
     * post here so view updates run on that thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 0: arg1 is a temperature that Util.getTempRes turns into two digit
                // drawables, and arg2 picks the mode icon from 0 to 3. Any other arg2 keeps the
                // current icon.
                case 0:
                    int[] values = Util.getTempRes(msg.arg1);
                    mShiImg.setImageResource(values[0]);
                    mGeImg.setImageResource(values[1]);
                    if (msg.arg2 == 0) {
                        mModeImg.setImageResource(R.drawable.auto);
                    } else if (msg.arg2 == 1) {
                        mModeImg.setImageResource(R.drawable.hot);
                    } else if (msg.arg2 == 2) {
                        mModeImg.setImageResource(R.drawable.cold);
                    } else if (msg.arg2 == 3) {
                        mModeImg.setImageResource(R.drawable.dry);
                    }

                    break;
                // Message 1 is the two-second poll tick. It shows whatever temperature and
                // humidity the socket last cached, and is skipped while there is no socket.
                case 1:
                    if (socket == null) {
                        break;
                    }
                    wendu = socket.getTemp() + "";
                    shidu = socket.getHumity() + "";
                    wendu_tv.setText("当前温度：\n" + wendu + "℃");
                    shidu_tv.setText("当前湿度：\n" + shidu);
                    break;
                // Message 2 carries a gateway-pushed temperature in arg1. It overwrites the polled
                // text until the next tick rewrites it.
                case 2:
                    wendu_tv.setText("当前温度：\n" + msg.arg1 + "℃");
                    break;
                // Message 9 is the save timeout. A non-null deviceId means the device record
                // already exists, so only the key upload is repeated.
                case 9:
                    // 保存超时仍在等待时，重新上传按键
                    if (mSVProgressHUD.isShowing() && deviceId != null) {
                        uploadKeys();
                    }
                    break;
            }
        }
    };

    /**
     * Builds a new full-width, centred dialog on every click, with a grid of the extra keys. The
     * adapter reads moreKeys at display time, so an empty list shows an empty grid.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_more_key);
        Window dialogWindow = dialog.getWindow();
        mKeysG = dialog.findViewById(R.id.key_gv);
        mAdapter = new KeyAdapter();
        mKeysG.setAdapter(mAdapter);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Adapter over moreKeys. holdView is a field, but each row's own holder is kept in its view's
     * tag, so recycled rows find theirs there.
     */
    class KeyAdapter extends BaseAdapter {
        private int imageResId;
        private int stringResId;
        HoldView holdView;

        @Override
        public int getCount() {
            return moreKeys.size();
        }

        @Override
        public Object getItem(int position) {
            return moreKeys.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A new row captures the button's original background once, at inflation. A recycled row
         * that last showed an image key can then get that background back when it shows a text
         * key.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                v = LayoutInflater.from(AddAirActivity1.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = v.findViewById(R.id.key_btn);
                holdView.bg = holdView.btn.getBackground();
                v.setTag(holdView);
            } else {
                holdView = (HoldView) v.getTag();
            }
            final Key k = moreKeys.get(position);
            // The key type travels in the button tag and is parsed back on click. Each click
            // therefore sends whichever key the row currently shows, and sendCmd(int) looks it up
            // in the remote again.
            holdView.btn.setTag(k.getType());
            // KeyManager's content type decides the look. 0 means an image background with no
            // text; any other value means text on the original background.
            int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getType());
            if (content == 0) {
                imageResId = KeyManager.getInstance().getDrawableResId(k.getType());
                holdView.btn.setBackgroundResource(imageResId);
                holdView.btn.setText("");
            } else {
                stringResId = KeyManager.getInstance().getStringResId(k.getType());
                holdView.btn.setBackgroundDrawable(holdView.bg);
                holdView.btn.setText(stringResId);
            }
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("AirRemote", "点击了" + k.getType() + " " + k.getLocalName());
                    int type = Integer.parseInt(v.getTag().toString());
                    sendCmd(type);
                    vibrator.vibrate(50);
                }
            });
            return v;
        }
    }

    class HoldView {
        private Button btn;
        private Drawable bg;
    }

    /**
     * On API 19 and later the status bar is made translucent, and a placeholder view is sized to
     * the status bar height so the layout below is not covered. Older versions hide the
     * placeholder.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusHeight = BarUtils.getStatusBarHeight(AddAirActivity1.this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                    mStatusBar.getLayoutParams();
            layoutParams.height = statusHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the remote's air state from the SDK fetcher and mirrors it. Power sets on and the
     * button look, temperatures 16–32 pick digit images, and the mode icon and wind label follow.
     * Any power value other than POWER_ON counts as off. A null state shows a prompt and closes
     * the screen.
     */
    private void showAirState() {
        IInfraredFetcher mFetcher = new InfraredFetcher(this);
        AirRemoteState state = mFetcher.getAirRemoteStatus(remote);

        if (state == null) {
            Log.i("AirRemote", "state = null " + (state == null));
            ToastShow.Show(getApplicationContext(), "无法获取该遥控器信息");
            finish();
        } else {
            Log.i("AirRemote", "state = null " + (state == null));
            Log.i("AirRemote", "showAirState......##......" + "state.power = " + state.getPower() + " , state.mode = " + state.getMode() + " , state.temp=" + state.getTemp() + " , state.wind_amount = " + state.getWind_amount());

            switch (state.getPower()) {
                case POWER_ON:
                    on = true;
                    resetButtons(true);
                    break;
                default:
                    on = false;
                    resetButtons(false);
                    break;
            }

            // The first image follows the tens digit and the second the units digit, e.g. 25 gives
            // ac_2 and ac_5. A temperature outside 16–32 leaves the digits as they were.
            switch (state.getTemp().value()) {
                case 16:
                    mShiImg.setImageResource(R.drawable.ac_1);
                    mGeImg.setImageResource(R.drawable.ac_6);
                    break;
                case 17:
                    mShiImg.setImageResource(R.drawable.ac_1);
                    mGeImg.setImageResource(R.drawable.ac_7);
                    break;
                case 18:
                    mShiImg.setImageResource(R.drawable.ac_1);
                    mGeImg.setImageResource(R.drawable.ac_8);
                    break;
                case 19:
                    mShiImg.setImageResource(R.drawable.ac_1);
                    mGeImg.setImageResource(R.drawable.ac_9);
                    break;
                case 20:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_0);
                    break;
                case 21:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_1);
                    break;
                case 22:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_2);
                    break;
                case 23:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_3);
                    break;
                case 24:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_4);
                    break;
                case 25:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_5);
                    break;
                case 26:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_6);
                    break;
                case 27:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_7);
                    break;
                case 28:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_8);
                    break;
                case 29:
                    mShiImg.setImageResource(R.drawable.ac_2);
                    mGeImg.setImageResource(R.drawable.ac_9);
                    break;
                case 30:
                    mShiImg.setImageResource(R.drawable.ac_3);
                    mGeImg.setImageResource(R.drawable.ac_0);
                    break;
                case 31:
                    mShiImg.setImageResource(R.drawable.ac_3);
                    mGeImg.setImageResource(R.drawable.ac_1);
                    break;
                case 32:
                    mShiImg.setImageResource(R.drawable.ac_3);
                    mGeImg.setImageResource(R.drawable.ac_2);
                    break;
                default:
                    break;
            }

            // Modes other than the four listed show the auto icon. Wind amounts other than the
            // four levels show the automatic label.
            switch (state.getMode()) {
                case WIND:
                    mModeImg.setImageResource(R.drawable.quick_songfeng);
                    break;
                case DRY:
                    mModeImg.setImageResource(R.drawable.dry);
                    break;
                case HOT:
                    mModeImg.setImageResource(R.drawable.hot);
                    break;
                case COOL:
                    mModeImg.setImageResource(R.drawable.cold);
                    break;
                default:
                    mModeImg.setImageResource(R.drawable.auto);
                    break;
            }

            switch (state.getWind_amount()) {
                case LEVEL_1:
                    mWindB.setText("一档");
                    break;
                case LEVEL_2:
                    mWindB.setText("二档");
                    break;
                case LEVEL_3:
                    mWindB.setText("三档");
                    break;
                case LEVEL_4:
                    mWindB.setText("四档");
                    break;
                default:
                    mWindB.setText("自动");
                    break;
            }
        }
    }

    /**
     * When on, this enables the mode, direction, warm, cold and timer buttons and gives them their
     * selector backgrounds. When off, it swaps in static backgrounds and disables the same
     * buttons. The power, wind and more buttons are enabled in both cases, so power stays usable
     * to turn the unit back on.
     */
    private void resetButtons(boolean on) {
        if (on) {
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
            mModeB.setEnabled(true);
            mModeB.setBackgroundResource(R.drawable.selector_mode);
            mWindB.setEnabled(true);
            mWindB.setBackgroundResource(R.drawable.kuang2x);
            mDerictionB.setEnabled(true);
            mDerictionB.setBackgroundResource(R.drawable.selector_deriction);
            mDerictionB1.setEnabled(true);
            mDerictionB1.setBackgroundResource(R.drawable.selector_deriction1);
            mWarmB.setEnabled(true);
            mWarmB.setBackgroundResource(R.drawable.selector_warm);
            mColdB.setEnabled(true);
            mColdB.setBackgroundResource(R.drawable.selector_cold);
            mTimeB.setEnabled(true);
            mTimeB.setBackgroundResource(R.drawable.selector_time);
        } else {
            mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
            mModeB.setBackgroundResource(R.drawable.moshi1x);
            mModeB.setEnabled(false);
            mDerictionB.setBackgroundResource(R.drawable.xiabai12x);
            mDerictionB.setEnabled(false);
            mDerictionB1.setBackgroundResource(R.drawable.shangbai12x);
            mDerictionB1.setEnabled(false);
            mWarmB.setBackgroundResource(R.drawable.zhire12x);
            mWarmB.setEnabled(false);
            mColdB.setBackgroundResource(R.drawable.zhileng12x);
            mColdB.setEnabled(false);
            mTimeB.setBackgroundResource(R.drawable.naozhong12x);
            mTimeB.setEnabled(false);
        }
    }

    /**
     * 保存
     */
    private void save() {
        // First step of saving. It shows a progress dialog and posts the device record as JSON. On
        // resultCode "1" it stores the returned data as deviceId and starts uploadKeys. Any other
        // result, an unparsable body or a network error dismisses the dialog and shows a failure
        // toast. With the dialog gone, the timeout retry will not fire.
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在保存");
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
        params.setAsJsonContent(true);

        JSONObject obj = new JSONObject();

        try {
            obj.put("classification", "4");
            obj.put("key", "10000");
            obj.put("deviceModel", remoteId);
            obj.put("deviceName", aplliance + " " + brand + " " + model);
            obj.put("deviceType", type + "");
            obj.put("deviceVersion", "3.1.0");
            // remoteId fills the SSID field as well. An empty one is replaced by a fixed label.
            obj.put("deviceWifiSSID", (remoteId.equals("") ? "未知" : remoteId));
            obj.put("deviceId", "0");
            obj.put("productId", "4");
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());

            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");

            // The body is logged before the token is added, so the logged text never contains the
            // token.
            Log.d("test", " upload obj = " + obj.toString());
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(obj.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The server signals success with resultCode "1" and returns the new device id
                    // in data. That id is needed before any key can be attached.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        deviceId = jsonObject.getString("data");
                        uploadKeys();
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

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mSVProgressHUD.isShowing()) {
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(getApplicationContext(), "保存失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds three comma-separated lists: codes, position numbers and names. They must stay
     * aligned, so that the nth entry of each describes the same button, and every append below
     * adds to all three together. The order is the remote's own keys, then 16 temperature codes, 5
     * mode codes, 5 wind codes and one power code.
     */
    private void uploadKeys() {
        String buttonCmdS = "";
        String positionS = "";
        String nameS = "";
        List<com.briravo.chipism.bean.Key> keys = new ArrayList<com.briravo.chipism.bean.Key>();
        List<com.tiqiaa.remote.entity.Key> remoteKeys = remote.getKeys();
        // For each remote key, the first code in its infrared list becomes the stored value. Keys
        // with no infrared are dropped before they reach the lists.
        for (int i = 0; i < remoteKeys.size(); i++) {
            com.briravo.chipism.bean.Key key = new com.briravo.chipism.bean.Key();
            key.setKeyNum(remoteKeys.get(i).getType());
            InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
            List<Infrared> infrareds = mFetcher.fetchInfrareds(remote, remoteKeys.get(i));
            if (infrareds == null || infrareds.isEmpty()) {
                continue;
            }
            byte[] data = IrDnaSdkHelper.getIrCode(infrareds.get(0).getFreq(), infrareds.get(0).getData());
            String str = Util.bytesToHexString(data);
            str = str.toUpperCase();
            key.setCodeValue(str);
            keys.add(key);
        }
        Log.e("AirRemote", "280 upload keys.size() = " + keys.size());

        // Keys 811, 812, 832 and 833 are left out of the lists. Every other key uses its own type
        // as its position.
        for (int i = 0; i < keys.size(); i++) {
            if (keys.get(i).getKeyNum() == 811 || keys.get(i).getKeyNum() == 812 || keys.get(i).getKeyNum() == 832 || keys.get(i).getKeyNum() == 833) {
            } else {
                buttonCmdS += keys.get(i).getCodeValue() + ",";
                positionS += keys.get(i).getKeyNum() + ",";
                nameS += KeyManager.getInstance().getKeyNameById(keys.get(i).getKeyNum()) + ",";
            }
        }

        Log.e("AirRemote", "init tempkey");
        // Temperatures 16 to 31 (the loop stops before 32) are generated with power state 1 and
        // mode 4 at the current wind. The position is 10000 plus the temperature, e.g. 24 gives
        // 10024. A temperature without a usable first code is skipped in all three lists.
        for (int i = 16; i < 32; i++) {
            InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
            AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
            List<Infrared> irList = mFetcher.fetchAirInfrareds(remote, mState, AirPower.getPowerState(1), AirMode.getMode(4), mState.getWind_amount(), AirTemp.getAirTemp(i));
            Log.i("AirRemote", "根据度数 " + i + " 获取指令 = " + irList.size());
            if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
                byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(), irList.get(0).getData());
                buttonCmdS += Util.bytesToHexString(data).toUpperCase() + ",";
                positionS += (i + 10000) + ",";
                nameS += KeyManager.getInstance().getKeyNameById(i + 10000) + "度,";
            }
        }

        Log.e("AirRemote", "init modeKey");
        // Five modes at 26 degrees. The positions do not follow i: 0 gives 10205, 1 gives 10201, 2
        // gives 10204, 3 gives 10203 and 4 gives 10202.
        for (int i = 0; i < 5; i++) {
            InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
            AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
            List<Infrared> irList = mFetcher.fetchAirInfrareds(remote, mState, AirPower.getPowerState(1), AirMode.getMode(i), mState.getWind_amount(), AirTemp.getAirTemp(26));
            Log.i("AirRemote", "根据模式 " + i + " 获取指令 = " + irList.size());
            if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
                byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(), irList.get(0).getData());
                buttonCmdS += Util.bytesToHexString(data).toUpperCase() + ",";
                if (i == 0) {
                    positionS += 10205 + ",";
                    nameS += "自动,";
                } else if (i == 1) {
                    positionS += 10201 + ",";
                    nameS += "送风,";
                } else if (i == 2) {
                    positionS += 10204 + ",";
                    nameS += "抽湿,";
                } else if (i == 3) {
                    positionS += 10203 + ",";
                    nameS += "取暖,";
                } else if (i == 4) {
                    positionS += 10202 + ",";
                    nameS += "制冷,";
                }
            }
        }

        Log.e("AirRemote", "init windKey");
        // Five wind amounts at mode 4 and 26 degrees, with positions 10101 to 10105 in the order
        // of i.
        for (int i = 0; i < 5; i++) {
            InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
            AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
            List<Infrared> irList = mFetcher.fetchAirInfrareds(remote, mState, AirPower.getPowerState(1), AirMode.getMode(4), AirWindAmount.getWindAmount(i), AirTemp.getAirTemp(26));
            Log.i("AirRemote", "根据风量 " + i + " 获取指令 = " + irList.size());
            if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
                byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(), irList.get(0).getData());
                buttonCmdS += Util.bytesToHexString(data).toUpperCase() + ",";
                if (i == 0) {
                    positionS += 10101 + ",";
                    nameS += "一档,";
                } else if (i == 1) {
                    positionS += 10102 + ",";
                    nameS += "二档,";
                } else if (i == 2) {
                    positionS += 10103 + ",";
                    nameS += "三档,";
                } else if (i == 3) {
                    positionS += 10104 + ",";
                    nameS += "四档,";
                } else if (i == 4) {
                    positionS += 10105 + ",";
                    nameS += "自动,";
                }
            }
        }

        // One code with power state 0 and the current mode, wind and temperature, stored at
        // position 4000.
        InfraredFetcher mFetcher = new InfraredFetcher(getApplicationContext());
        AirRemoteState mState = mFetcher.getAirRemoteStatus(remote);
        List<Infrared> irList = mFetcher.fetchAirInfrareds(remote, mState, AirPower.getPowerState(0), mState.getMode(), mState.getWind_amount(), mState.getTemp());
        Log.i("AirRemote", "根据电源 ");
        if (!irList.isEmpty() && irList.get(0) != null && irList.get(0).getData() != null) {
            byte[] data = IrDnaSdkHelper.getIrCode(irList.get(0).getFreq(), irList.get(0).getData());
            buttonCmdS += Util.bytesToHexString(data).toUpperCase() + ",";
            positionS += 4000 + ",";
            nameS += "关闭,";
        }

        // Removes the trailing comma from each list, so "800,10016," becomes "800,10016". An empty
        // list stays empty.
        if (buttonCmdS.length() > 1) {
            buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length() - 1);
        }

        if (positionS.length() > 1) {
            positionS = positionS.substring(0, positionS.length() - 1);
        }

        if (nameS.length() > 1) {
            nameS = nameS.substring(0, nameS.length() - 1);
        }

        // Second step of saving: posts the three lists under deviceId.
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
        params.setAsJsonContent(true);

        JSONObject obj = new JSONObject();

        try {
            obj.put("buttonCmdS", buttonCmdS);
            obj.put("key", "10000");
            obj.put("positionS", positionS);
            obj.put("deviceId", deviceId);
            obj.put("nameS", nameS);
            obj.put("requestTime", System.currentTimeMillis() + "");

            // Logged before the token is added, as in save.
            Log.e("AirRemote", " upload key = " + obj.toString());
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));

        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(obj.toString());


        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("AirRemote", "upload key result=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success sets done, which makes the pending timeout do nothing, then closes
                    // the screen. Any other outcome dismisses the dialog, which also keeps the
                    // timeout from retrying.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        done = true;
                        ToastShow.Show(getApplicationContext(), "保存成功");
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

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mSVProgressHUD.isShowing()) {
                    mSVProgressHUD.dismiss();
                }
                ToastShow.Show(getApplicationContext(), "保存失败");
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Same refresh as mCallbackOnInfraredSended, for when this activity itself is passed as the
     * callback.
     */
    @Override
    public void onInfrardSended() {
        showAirState();
    }
}
