/*
 * Drives one RGB light device from a screen with a colour ring, a brightness slider, six scene
 * buttons and a power button. Touching the ring snaps a knob onto a fixed-radius circle. On
 * release, the colour of the ring background under the knob is sampled into a command built from
 * the data template. Releasing the slider turns a 0 to 100 level into a brightness value in the
 * data1 template. Every command goes through sendCmd, which uses the gateway socket's local path
 * when that socket reports local success and the remote path otherwise. On opening, the screen
 * asks for the device's status, and replies or a 10 s timeout reach mHandler, which updates power
 * and the power button.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.OnDeviceStatusListener;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps the light's power flag, command templates and touch geometry as fields shared by the touch
 * listeners, the click handler and mHandler; all geometry is in pixels scaled from a 320 dpi
 * design by dpi / 320.
 */
public class RemoteRGBLightActivity extends BaseActivity {
    private LinearLayout mBackL;
    private TextView mStatusBar;
    private TextView mTitleTv;
    private Button mPowerB;
    /**
     * Mirrors whether the light is on; it is set from DeviceManager, from status replies and by
     * the power button, and forced true by scene, colour and brightness sends.
     */
    private boolean power = false;
    private RelativeLayout mRingLayout;
    private RelativeLayout mSliderLayout;
    private RelativeLayout mRingKnob;
    private RelativeLayout mSliderThumb;
    /**
     * Angle of the last ring touch around (o_x, o_y), in degrees in [0, 360) as returned by
     * detaDegree.
     */
    private float current_degree;
    /**
     * Point on the knob circle for current_degree; the knob view is placed 12 px up and left of
     * it, and sendColorAtKnob samples bm at that same offset point.
     */
    private int knobX;
    private int knobY;
    /**
     * Ring centre in mRingLayout's coordinates; for example dpi 480 gives (390, 391).
     */
    private int o_x;
    private int o_y;
    /**
     * lastTime is the 150 ms throttle mark that the ring and slider move handling both read and
     * advance.
     */
    private long currentTime;
    private long lastTime;
    private long currentTime1;
    private long lastTime1;
    /**
     * Slider position as a whole percent 0..100, kept as a float so level / 100 is float division;
     * it starts at 100.
     */
    private float level = 100;
    /**
     * Ring background rendered off screen so colours can be read by pixel.
     */
    private Bitmap bm;
    private int touchDistance;
    private int pixel;
    private float brightnessFraction;
    /**
     * Four values copied into intCmd[6..9]: 128, then red, blue and green of the sampled pixel, in
     * that order.
     */
    private int[] rgb = new int[4];
    private String strCmd;
    private int red;
    private int green;
    private int blue;
    /**
     * Colour and scene template: bytes 1..5 take the device address, data[7] is set per scene, and
     * sendColorAtKnob patches positions 6..9 of the derived int array.
     */
    private byte[] data = new byte[]{0x01, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x82, 0x00, 0x00, 0x00};
    private Drawable background;
    /**
     * Int form of data from Util.byte2HexStr; it is rebuilt on each scene click and patched in
     * place by colour sends.
     */
    private int[] intCmd;
    private byte[] deviceAdd;
    private String address;
    /**
     * Brightness template: it takes the same address bytes, and sendBrightness sets intCmd1[7].
     */
    private byte[] data1 = new byte[]{0x01, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0x8B, 0x00, 0x00, 0x00};
    private int[] intCmd1;
    /**
     * Static so the static drawableToBitmap can read it; it must be set in initView before that
     * call.
     */
    private static int dpi;
    /**
     * The six scene buttons in order, so setBg can reset all of them before highlighting one.
     */
    private List<Button> buttons = new ArrayList<Button>();
    /**
     * Cleared by mHandler messages 0, 1 and 2 so that check stops re-sending status requests.
     */
    private boolean needToCheck = true;
    private Button sceneB1;
    private Button sceneB2;
    private Button sceneB3;
    private Button sceneB4;
    private Button sceneB5;
    private Button sceneB6;
    private String id;
    private Device device;
    private MySocket socket;
    private SVProgressHUD mSVProgressHUD;
    /**
     * Count of check calls; requests go out only while it stays below 3.
     */
    private int times = 0;
    /**
     * Becomes true once a status for this device is handled and is never reset; the 10 s timeout
     * reads it.
     */
    private boolean received = false;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_rgb_light;
    }

    @Override
    public void initView(View view) {
        mSVProgressHUD = new SVProgressHUD(this);
        Log.i("wmy", "DeviceManager.getInstance().getDEVICE_DENSITY_DPI() = " + DeviceManager.getInstance().getDEVICE_DENSITY_DPI());
        // Order matters here: dpi is read first because o_x, o_y and drawableToBitmap all scale by
        // it.
        dpi = DeviceManager.getInstance().getDEVICE_DENSITY_DPI();
        o_x = dpi * 260 / 320;
        o_y = dpi * 261 / 320;
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mPowerB = $(R.id.power_b);

        mRingLayout = findViewById(R.id.rl_father);
        Log.i("wmy", mRingLayout.getWidth() + " " + mRingLayout.getHeight());
        mSliderLayout = findViewById(R.id.rl_father1);
        mRingKnob = findViewById(R.id.rl_mezi);
        Log.i("wmy", mRingKnob.getWidth() + " " + mRingKnob.getHeight());
        mSliderThumb = findViewById(R.id.rl_mezi1);

        sceneB1 = findViewById(R.id.scene_btn1);
        sceneB2 = findViewById(R.id.scene_btn2);
        sceneB3 = findViewById(R.id.scene_btn3);
        sceneB4 = findViewById(R.id.scene_btn4);
        sceneB5 = findViewById(R.id.scene_btn5);
        sceneB6 = findViewById(R.id.scene_btn6);

        sceneB1.setOnClickListener(this);
        sceneB2.setOnClickListener(this);
        sceneB3.setOnClickListener(this);
        sceneB4.setOnClickListener(this);
        sceneB5.setOnClickListener(this);
        sceneB6.setOnClickListener(this);

        buttons.add(sceneB1);
        buttons.add(sceneB2);
        buttons.add(sceneB3);
        buttons.add(sceneB4);
        buttons.add(sceneB5);
        buttons.add(sceneB6);


        lastTime = System.currentTimeMillis();
        currentTime = System.currentTimeMillis();

        lastTime1 = System.currentTimeMillis();
        currentTime1 = System.currentTimeMillis();

        background = mRingLayout.getBackground();
        // sendColorAtKnob reads pixels from bm using view coordinates, so bm must be rendered at the same
        // scaled 520 size that drawableToBitmap uses.
        bm = drawableToBitmap(background);
        pixel = bm.getPixel(dpi * 248 / 320, dpi * 96 / 320);
        Log.i("wmy", "bm.getWidth() = " + bm.getWidth() + " bm.getHeight() = " + bm.getHeight());

        brightnessFraction = level / 100;
        rgb[0] = 128;
        rgb[1] = 255;
        rgb[2] = 0;
        rgb[3] = 0;

        // The address must decode to at least five bytes, or the arraycopy below throws; those
        // bytes fill positions 1..5 of both templates.
        address = getIntent().getStringExtra("address");
        Log.i("wmy", "address = " + address);
        deviceAdd = Util.hexStringToBytes(address);
        System.arraycopy(deviceAdd, 0, data, 1, 5);
        System.arraycopy(deviceAdd, 0, data1, 1, 5);
        // Both int commands are derived only after the address is copied in, so every command
        // built from them carries the device address.
        intCmd = Util.byte2HexStr(data);
        intCmd1 = Util.byte2HexStr(data1);

        id = getIntent().getStringExtra("id");
        // The stored state sets the starting power button; a status reply can correct it later.
        power = DeviceManager.getInstance().checkDeviceState(id);
        if (power) {
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
        } else {
            mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
        }
        // The id must match a known device, since getDeviceName is called on the result straight
        // away.
        device = DeviceManager.getInstance().getDeviceById(id);
        Log.i("wmy", "device = " + device.getDeviceName());
        mTitleTv.setText("彩灯：" + device.getDeviceName());
        // The socket is looked up by the current WLAN id; if none is bound, the screen closes, and
        // the return skips the status check and all listeners.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (socket == null) {
            ToastShow.Show(getApplicationContext(), "没有找到所绑定网关，无法控制该设备!");
            finish();
            return;
        }
        checkStatus();

        boolVersion();
        mBackL.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
        // Ring gestures move only the knob until release, and only release sends a colour.
        mRingLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning false on ACTION_DOWN outside the ring, between 64 and 260
                        // scaled pixels from the centre, declines the gesture, so its later
                        // events, including ACTION_UP, are not delivered here and no colour is
                        // sent.
                        if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
                            current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
                            currentTime = System.currentTimeMillis();
                            getButtonXY(current_degree);
                            mRingKnob.setX(knobX - 12);//去掉坐标点长度的一半
                            mRingKnob.setY(knobY - 12);//去掉坐标点长度的一半
                            mRingKnob.postInvalidate();
                        } else {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
                            current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
                            currentTime = System.currentTimeMillis();
                            // Advancing lastTime here only affects the slider's move throttle; the
                            // ring itself sends nothing while moving.
                            if (currentTime - lastTime > 150) {
                                lastTime = currentTime;
                            }
                            getButtonXY(current_degree);
                            mRingKnob.setX(knobX - 12);//去掉坐标点长度的一半
                            mRingKnob.setY(knobY - 12);//去掉坐标点长度的一半
                            mRingKnob.postInvalidate();
                        } else {
                            return false;
                        }
                        break;
                    // Release does no ring check: the knob snaps to the angle toward the release
                    // point even if the finger ended outside the ring.
                    case MotionEvent.ACTION_UP:
                        Log.i("wmy", "上提" + event.getX() + " " + event.getY());
                        current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
                        getButtonXY(current_degree);
                        mRingKnob.setX(knobX - 12);//去掉坐标点长度的一半
                        mRingKnob.setY(knobY - 12);//去掉坐标点长度的一半
                        mRingKnob.postInvalidate();
                        sendColorAtKnob();
                        break;
                }
                return true;
            }
        });
        // The slider track runs from 100 to 610 scaled pixels, and touches beyond either end are
        // clamped to it; the thumb sits 30 scaled pixels left of the touch, so at dpi 320 a touch
        // at x = 50 puts the thumb at 70.
        mSliderLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        if (event.getX() < 100 * dpi / 320) {
                            mSliderThumb.setX(100 * dpi / 320 - 30 * dpi / 320);
                        } else if (event.getX() > 610 * dpi / 320) {
                            mSliderThumb.setX(610 * dpi / 320 - 30 * dpi / 320);
                        } else {
                            mSliderThumb.setX(event.getX() - 30 * dpi / 320);
                        }
                        // Press only moves the thumb; the fraction is recomputed from the level
                        // left by the previous gesture.
                        brightnessFraction = level / 100;
                        currentTime = System.currentTimeMillis();
                        mSliderThumb.postInvalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Release clamps the same way as a move but always sends, so dragging past
                        // the left end sends level 0 and past the right end sends 100.
                        if (event.getX() < 100 * dpi / 320) {
                            mSliderThumb.setX(100 * dpi / 320 - 30 * dpi / 320);
                            level = 0;
                        } else if (event.getX() > 610 * dpi / 320) {
                            mSliderThumb.setX(610 * dpi / 320 - 30 * dpi / 320);
                            level = 100;
                        } else {
                            mSliderThumb.setX(event.getX() - 30 * dpi / 320);
                            level = (int) ((event.getX() - 100 * dpi / 320) * 100 / (510 * dpi / 320));
                        }
                        // brightnessFraction is refreshed from the release position before sendBrightness
                        // sends it.
                        brightnessFraction = level / 100;
                        sendBrightness();
                        mSliderThumb.postInvalidate();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getX() < 100 * dpi / 320) {
                            mSliderThumb.setX(100 * dpi / 320 - 30 * dpi / 320);
                            level = 0;
                        } else if (event.getX() > 610 * dpi / 320) {
                            mSliderThumb.setX(610 * dpi / 320 - 30 * dpi / 320);
                            level = 100;
                        } else {
                            mSliderThumb.setX(event.getX() - 30 * dpi / 320);
                            // Maps the 510-unit track to a whole percent; at dpi 320 a touch at x
                            // = 355 gives (355 - 100) * 100 / 510 = 50. level changes on
                            // ACTION_MOVE and ACTION_UP.
                            level = (int) ((event.getX() - 100 * dpi / 320) * 100 / (510 * dpi / 320));
                        }
                        currentTime = System.currentTimeMillis();
                        // During a drag the fraction is refreshed at most once per 150 ms and
                        // nothing is sent; the value sent is recomputed on release.
                        if (currentTime - lastTime > 150) {
                            lastTime = currentTime;
                            brightnessFraction = level / 100;
                        }
                        mSliderThumb.postInvalidate();
                        break;
                }
                return true;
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
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending check retries, the 10 s timeout and queued status messages so none run
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.power_b:
                // The button shows the new state at once, and setBg(7) clears any scene highlight,
                // because 7 matches no case in setBg.
                if (power) {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    sendCmd(device.getCloseCmd());
                    setBg(7);
                } else {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(device.getOpenCmd());
                    setBg(7);
                }
                power = !power;
                // The toggled state is stored for this device in DeviceManager, which initView
                // reads when the screen next opens.
                DeviceManager.getInstance().setDeviceState(device.getDeviceID(), power);
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.scene_btn1:
                // Rebuilding intCmd from data restores bytes 6..9 to the template, so any colour
                // sendColorAtKnob copied into intCmd is dropped; only data[7] differs between the six
                // scenes.
                data[7] = (byte) 0x70;
                intCmd = Util.byte2HexStr(data);
                strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
                sendCmd(strCmd);
                setBg(0);
                break;
            case R.id.scene_btn2:
                data[7] = (byte) 0x60;
                intCmd = Util.byte2HexStr(data);
                strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
                sendCmd(strCmd);
                setBg(1);
                break;
            case R.id.scene_btn3:
                data[7] = (byte) 0x41;
                intCmd = Util.byte2HexStr(data);
                strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
                sendCmd(strCmd);
                setBg(2);
                break;
            case R.id.scene_btn4:
                data[7] = (byte) 0x40;
                intCmd = Util.byte2HexStr(data);
                strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
                sendCmd(strCmd);
                setBg(3);
                break;
            case R.id.scene_btn5:
                data[7] = (byte) 0x21;
                intCmd = Util.byte2HexStr(data);
                strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
                sendCmd(strCmd);
                setBg(4);
                break;
            case R.id.scene_btn6:
                data[7] = (byte) 0x20;
                intCmd = Util.byte2HexStr(data);
                strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
                sendCmd(strCmd);
                setBg(5);
                break;
        }
    }

    private void sendCmd(String cmd) {
        // Uses the local path whenever the gateway socket reports local success; otherwise the
        // command is sent remotely, keyed by the socket's MAC and the device's main id.
        if (socket.isLocalSuccess()) {
            socket.sendMqttData(cmd);
            Log.i("wmy", "send local = " + cmd);
        } else {
            SocketManager.getInstance().sendRemoteData(socket.getMac(), device.getMainDeviceId(), cmd);
            Log.i("wmy", "send remote = " + cmd);
        }
    }

    public void boolVersion() {
        // From KitKat up, the status bar is made translucent and the placeholder view is sized to
        // its height so the content below is not covered; on older versions the placeholder is
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }


    /**
     * 获取设备状态
     */
    public void checkStatus() {
        // The progress HUD stays up until mHandler gets a status message 0, 1, 2 or 4.
        mSVProgressHUD.showWithStatus("正在获取设备状态");
        check();
        // Raw replies on the gateway socket are parsed for state reports; this listener and the
        // status listener below can both end the wait.
        socket.setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {
            @Override
            public void onReceiveData(String data) {
                parseRecData(data);
            }
        });
        SocketManager.getInstance().setOnDeviceStatusListener(new OnDeviceStatusListener() {
            @Override
            public void onStatus(String reply, int status) {
                // The reply's "b" is the device the status is for.
                try {
                    if (!(new JSONObject(reply).getInt("b") + "").equals(id)) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // Any status for this device, whatever its value, counts as received, and the
                // value is passed straight through as the message code.
                received = true;
                mHandler.sendEmptyMessage(status);
            }
        });
        // The timeout is armed after the listeners are set, so the screen waits 10 s from now for
        // either path.
        checkTimeout();
    }

    private void checkTimeout() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // received is set by the status listener or when a valid state reply is handled,
                // and never reset, so the timeout message fires only if neither happened within 10 s.
                if (!received) {
                    mHandler.sendEmptyMessage(4);
                }
            }
        }, 10000);
    }

    /**
     * 重复发送请求获取设备状态
     */
    private void check() {
        // Requests go out on the first and second calls, at 0 s and 3 s; the third call finds
        // times at 3 and stops, as does any call after needToCheck is cleared.
        times++;
        if (times < 3 && needToCheck) {
            device.checkStatus();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    check();
                }
            }, 3000);
        }
    }

    private void parseRecData(String data) {
        // Only replies of at least 10 characters are parsed; JSON errors and other failures are
        // printed and dropped.
        if (data.length() >= 10 && data != null) {
            try {
                JSONObject jo = new JSONObject(data);
                // Only messages whose "a" is "20000" are handled; "g" holds a nested JSON string
                // whose "data" array carries the device bytes.
                if (jo.getString("a").equals("20000")) {
                    int replyDeviceId = jo.getInt("b");
                    String rawData = jo.getString("g");
                    JSONObject joData = new JSONObject(rawData);
                    JSONArray jsonArray = joData.optJSONArray("data");
                    int data_i[] = new int[jsonArray.length()];
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every element must be an Integer, or the cast throws and the whole
                            // reply is dropped.
                            data_i[i] = (Integer) jsonArray.get(i);
                        }
                        // The stored state is updated for whichever device replied, but this
                        // screen is messaged only when the reply is for its own id.
                        boolean self = (replyDeviceId + "").equals(id);
                        // An 8-element reply is read by its last byte: 0x79 or 0xff means on, and
                        // 0x78 or 0x00 means off; other values change nothing.
                        if (data_i.length == 8) {
                            if (data_i[jsonArray.length() - 1] == 0x79) {
                                DeviceManager.getInstance().setDeviceState(replyDeviceId + "", true);
                                if (self) mHandler.sendEmptyMessage(0);
                            } else if (data_i[jsonArray.length() - 1] == 0x78) {
                                DeviceManager.getInstance().setDeviceState(replyDeviceId + "", false);
                                if (self) mHandler.sendEmptyMessage(1);
                            } else if (data_i[jsonArray.length() - 1] == 0xff) {
                                DeviceManager.getInstance().setDeviceState(replyDeviceId + "", true);
                                if (self) mHandler.sendEmptyMessage(0);
                            } else if (data_i[jsonArray.length() - 1] == 0x00) {
                                DeviceManager.getInstance().setDeviceState(replyDeviceId + "", false);
                                if (self) mHandler.sendEmptyMessage(1);
                            }
                        } else if (data_i.length == 11) {
                            if (data_i[7] == 0xff) {
                                DeviceManager.getInstance().setDeviceState(replyDeviceId + "", true);
                                if (self) mHandler.sendEmptyMessage(0);
                            } else if (data_i[7] == 0x00) {
                                DeviceManager.getInstance().setDeviceState(replyDeviceId + "", false);
                                if (self) mHandler.sendEmptyMessage(1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理设备状态结果及超时
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes 0 and 1 apply on and off and stop retries; code 2 stops retries without
            // changing power; code 4 reports the timeout; any other code is ignored.
            switch (msg.what) {
                case 0:
                    if (mSVProgressHUD.isShowing())
                        mSVProgressHUD.dismiss();
                    received = true;
                    needToCheck = false;
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    power = true;
                    break;
                case 1:
                    if (mSVProgressHUD.isShowing())
                        mSVProgressHUD.dismiss();
                    received = true;
                    needToCheck = false;
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    power = false;
                    break;
                // Code 2 reaches here only from the status listener; it ends retries and the HUD
                // but leaves power and the button unchanged.
                case 2:
                    needToCheck = false;
                    if (mSVProgressHUD.isShowing())
                        mSVProgressHUD.dismiss();
                    break;
                // Code 4 leaves needToCheck alone; by 10 s check has already stopped because times
                // has reached 3.
                case 4:
                    if (mSVProgressHUD.isShowing())
                        mSVProgressHUD.dismiss();
                    ToastShow.Show(getApplicationContext(), "获取状态失败：连接超时或设备未通电");
                    break;
            }
        }
    };

    /**
     * Renders the drawable into a square of 520 scaled pixels, so that bitmap coordinates match
     * mRingLayout's touch coordinates; at dpi 320 the bitmap is 520 × 520. A non-opaque drawable
     * gets ARGB_8888, and an opaque one gets ARGB_4444.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(
                dpi * 520 / 320,
                dpi * 520 / 320,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, dpi * 520 / 320, dpi * 520 / 320);
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * @param src_x    起始圆心x坐标
     * @param src_y    起始圆心y坐标
     * @param target_x 目标圆心x坐标
     * @param target_y 目标圆心y坐标
     * @return 目标点与起始点得到坐标与水平线形成的角度
     */
    float detaDegree(float src_x, float src_y, float target_x, float target_y) {
        // Screen y grows downward, so angles run clockwise from +x. For example, 10 right and 10
        // down gives 45. Results fall in [0, 360); straight up gives 270.
        float detaX = target_x - src_x;
        float detaY = target_y - src_y;
        double angle;
        // Math.atan of the absolute slope gives an angle in [0, 90°) that is then placed by
        // quadrant; for example 10 left and 10 down gives 180 − 45 = 135.
        if (detaX != 0) {
            float tan = Math.abs(detaY / detaX);
            if (detaX > 0) {//第一，四象限
                if (detaY >= 0) {
                    angle = Math.atan(tan);
                } else {
                    angle = Math.PI * 2 - Math.atan(tan);
                }
            } else {//第二，三象限
                if (detaY >= 0) {
                    angle = Math.PI - Math.atan(tan);
                } else {
                    angle = Math.PI + Math.atan(tan);
                }
            }
        } else {//detaX == 0
            // A touch exactly on the centre, where both deltas are 0, also falls through to 270.
            if (detaY > 0) {
                angle = Math.PI / 2;
            } else {
                angle = 3 * Math.PI / 2;
            }
        }
        return (float) (angle * 180 / Math.PI);
    }

    /**
     * Every accepted touch snaps to a circle of 155 scaled pixels, whatever its distance within
     * the ring; at dpi 320, 0° gives (415, 261) and 90° gives (260, 416).
     */
    private void getButtonXY(float degree) {
        knobX = (int) (o_x + 155 * dpi / 320 * (Math.cos(Math.toRadians(degree))));
        knobY = (int) (o_y + 155 * dpi / 320 * (Math.sin(Math.toRadians(degree))));

    }

    /**
     * Samples bm at the knob view's top-left point; at dpi 320 that point stays between 93 and 404
     * on both axes for any angle, inside the 520-pixel bitmap.
     */
    private void sendColorAtKnob() {
        pixel = bm.getPixel(knobX - 12, knobY - 12);
        rgb[0] = 128;
        rgb[1] = Color.red(pixel);
        rgb[2] = Color.blue(pixel);
        rgb[3] = Color.green(pixel);
        // This overwrites intCmd[6..9], replacing the template's 0x82 at position 6 with 128 and
        // the value a scene left at position 7 with blue.
        System.arraycopy(rgb, 0, intCmd, 6, 4);
        strCmd = ConvertUtil.getInstance().transLightCmd(intCmd);
        sendCmd(strCmd);
        // Sending a colour implies the light is on, so a light marked off is marked on and any
        // scene highlight is cleared.
        if (!power) {
            setBg(7);
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
            power = !power;
        }
    }

    /**
     * Maps the fraction to 0..255 with truncation, using 12 as the floor below 0.05; for example
     * level 50 gives 127, level 100 gives 255 and level 3 gives 12.
     */
    private void sendBrightness() {
        Log.i("wmy", "percent_ness = " + brightnessFraction + " (int) (percent_ness * 255) = " + (int) (brightnessFraction * 255));
        if (brightnessFraction < 0.05) {
            intCmd1[7] = 12;
        } else {
            intCmd1[7] = (int) (brightnessFraction * 255);
        }
        strCmd = ConvertUtil.getInstance().transLightCmd(intCmd1);
        // The power button shows kaiguan12x even before power is checked, so a brightness send
        // always displays the powered state.
        mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
        sendCmd(strCmd);
        if (!power) {
            setBg(7);
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
            power = !power;
        }
    }

    /**
     * Uses the truncated distance, with both bounds exclusive; at dpi 320 a touch at (260, 100) is
     * 161 from the centre and so lies inside.
     */
    private boolean isInDialRing(float src_x, float src_y, float target_x, float target_y) {
        touchDistance = (int) (Math.sqrt(Math.pow(Math.abs(target_x - src_x), 2) + Math.pow(Math.abs(target_y - src_y), 2)));
        if (touchDistance < 260 * dpi / 320 && touchDistance > 64 * dpi / 320) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Indices 0..5 highlight that scene and force power true with kaiguan12x; any other index,
     * such as the 7 used by the power, colour and brightness paths, only clears the highlights.
     */
    private void setBg(int index) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setBackgroundResource(R.drawable.selector_scene1);
        }
        switch (index) {
            case 0:
                sceneB1.setBackgroundResource(R.drawable.kbt22x);
                mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                power = true;
                break;
            case 1:
                sceneB2.setBackgroundResource(R.drawable.kbt22x);
                mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                power = true;
                break;
            case 2:
                sceneB3.setBackgroundResource(R.drawable.kbt22x);
                mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                power = true;
                break;
            case 3:
                sceneB4.setBackgroundResource(R.drawable.kbt22x);
                mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                power = true;
                break;
            case 4:
                sceneB5.setBackgroundResource(R.drawable.kbt22x);
                mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                power = true;
                break;
            case 5:
                sceneB6.setBackgroundResource(R.drawable.kbt22x);
                mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                power = true;
                break;
        }

    }
}
