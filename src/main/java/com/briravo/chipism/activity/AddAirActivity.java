/*
 * Builds a trial screen for an air-conditioner infrared remote chosen from an IR code library,
 * lets the user fire its codes through a gateway socket, and then registers the remote and its
 * codes with a server. initView loads the Remote by id. initState and initKey turn each library
 * infrared into a hex string and a converted command, filling cmdMaps and irDataMaps keyed either
 * by key type or by temperature plus 10000. initLocalKeys then enables each fixed button whose
 * numeric tag has a command and gathers the remaining keys into moreKeys for the grid dialog.
 * Buttons, the dial and the grid all look up a command in cmdMaps and pass it to sendCmd. Room
 * temperature pushed by the socket reaches the views through parseData and mHandler, and saving
 * chains two posts, save then uploadKeys.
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
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.AirRemoteState;
import com.tiqiaa.remote.entity.AirTemp;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 添加空调遥控
 */

public class AddAirActivity extends BaseActivity {
    private LinearLayout mBackL;

    private TextView mStatusBar;
    private TextView mTitleTv;
    private Button mPowerB;
    private Button mVoiceB;
    private Button mModeB;
    private Button mWindB;
    private Button mDerictionB;
    private Button mDerictionB1;
    private Button mWarmB;
    private Button mColdB;
    private Button mTimeB;
    private Button mMoreB;
    private ImageView mShiImg;
    private ImageView mGeImg;
    private ImageView mModeImg;
    private TextView wendu_tv;
    private RelativeLayout mFatherLayout;
    private RelativeLayout mMiddleLayout;
    private Button mSaveB;

    private Vibrator vibrator;
    private long currentTime;
    private long lastTime;
    private int type;
    private String aplliance;
    private String brand;
    private String model;
    private String remoteId;
    private Remote remote;
    private AirRemoteState mState;
    private InfraredFetcher fetcher;

    /**
     * Flipped on every power press; true means the next press takes the off path, which sends 4000
     * or 800 and greys the buttons.
     */
    private boolean power = true;
    /**
     * Last temperature loaded or chosen on the dial; adjustTemp sends a code only when the release
     * lands in a band whose value differs from it.
     */
    private int temp;
    /**
     * Only compared with temp to pick the raise or lower log line, then set equal to it.
     */
    private int previousTemp;
    /**
     * Dial centre in mFatherLayout touch coordinates. initView replaces these defaults with a
     * density-scaled value, e.g. dpi 480 gives 480*309/320 = 463 in integer math.
     */
    private int o_x = 300;
    private int o_y = 302;
    /**
     * Knob centre from getButtonXY for the last accepted angle.
     */
    private int knobX;
    private int knobY;
    /**
     * Icon index cycled by the mode button: a press from 0 shows hot, from 1 dry, and from 2 cold
     * and returns to 0.
     */
    private int mode = 0;
    /**
     * Last angle from detaDegree, 0 to below 360 degrees, growing clockwise on screen because y
     * points down.
     */
    private float current_degree;
    private int touchDistance;
    /**
     * Screen density read once in initView. Every size here is a value at 320 dpi scaled by
     * dpi/320.
     */
    private static int dpi;

    private GridView mKeysG;
    private KeyAdapter mAdapter;
    private MySocket socket;
    /**
     * Keys of the library Remote; uploadKeys walks this list again to build the saved lists.
     */
    private List<Key> keys = new ArrayList<Key>();
    /**
     * Every decoded code as an app Key, with temperature codes first and remote keys after,
     * because initView runs initState before initKey.
     */
    private List<com.briravo.chipism.bean.Key> localKeys = new ArrayList<com.briravo.chipism.bean.Key>();
    /**
     * Keys shown in the grid dialog: localKeys minus numbers 811, 812, 800 and 4000, minus any
     * number on a main button tag, with one entry per number.
     */
    private List<com.briravo.chipism.bean.Key> moreKeys = new ArrayList<com.briravo.chipism.bean.Key>();
    /**
     * Only the temperature codes, numbered 10016 to 10032; uploadKeys appends them after the
     * remote keys.
     */
    private List<com.briravo.chipism.bean.Key> tempKeys = new ArrayList<com.briravo.chipism.bean.Key>();
    /**
     * The seven main buttons whose tags are matched against key numbers.
     */
    private List<Button> buttons = new ArrayList<Button>();
    /**
     * Maps a key number to the command string from ConvertUtil, which is what sendCmd sends. A
     * later code with the same number replaces the earlier one.
     */
    private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();
    /**
     * Same keys as cmdMaps, but holding the uppercase hex of the raw IR bytes; uploadKeys saves
     * these.
     */
    private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();

    private Dialog dialog;

    private SVProgressHUD mSVProgressHUD;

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

        // dpi must be set before the centre, ring and knob sizes are computed, since all of them
        // scale from it.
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
        mWarmB = $(R.id.warn_btn);
        mColdB = $(R.id.cold_btn);
        mTimeB = $(R.id.time_btn);
        mMoreB = $(R.id.more_btn);
        mShiImg = $(R.id.shi_img);
        mGeImg = $(R.id.ge_img);
        mModeImg = $(R.id.mode_img);
        wendu_tv = $(R.id.wendu);
        mFatherLayout = findViewById(R.id.rl_father);
        mMiddleLayout = findViewById(R.id.rl_mezi);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        lastTime = System.currentTimeMillis();
        currentTime = System.currentTimeMillis();
        mSaveB = $(R.id.nextstep);
        mSaveB.setText(getString(R.string.save));

        // 999 is the fallback when the starting intent has no type; save sends this value as
        // deviceType.
        type = getIntent().getIntExtra("type", 999);
        aplliance = getIntent().getStringExtra("appliance");
        brand = getIntent().getStringExtra("brand");
        model = getIntent().getStringExtra("model");
        remoteId = getIntent().getStringExtra("remoteId");

        mTitleTv.setText(aplliance + " " + brand + " " + model);

        // The gateway socket is looked up by the current WLAN id in the shared map. sendCmd uses
        // it for both local and remote sending.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (socket == null) {
            ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
            finish();
        }
        mSaveB.setVisibility(View.VISIBLE);

        // remote must be loaded before initState and initKey, which read its state and its keys.
        IRemoteManager manager = new RemoteManager();
        remote = manager.getRemoteByID(remoteId);
        // initState runs first so the temperature codes are already in cmdMaps and lead localKeys
        // when initKey ends by calling initLocalKeys.
        initState();
        initKey();
        boolVersion();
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
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        // The room-temperature callback is attached only when a socket exists; onDestroy removes
        // it.
        if (socket != null) {
            setRecall();
        }
        // The dial takes touches on the parent layout. A move only drags the knob, while a release
        // also picks and sends the temperature.
        mFatherLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                        // Touches outside the ring return false, so the event is not consumed.
                        // Example at 320 dpi: centre 309, and a release at (159, 309) is 150 away,
                        // inside 90..300, at angle 180, which adjustTemp maps to 18.
                        if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
                            current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
                            // Angles from 50 to 130 inclusive form the arc below the centre, since
                            // y points down. This arc is a dead zone where neither the knob nor
                            // the temperature changes.
                            if (current_degree < 50 || current_degree > 130) {
                                Log.i("wmy", "当前上提角度" + current_degree);
                                adjustTemp(current_degree);
                                getButtonXY(current_degree);
                                // The layout is placed by its corner, so its position is offset
                                // from the knob centre by 20 units at 320 dpi on release and by 24
                                // on move.
                                mMiddleLayout.setX(knobX - dpi * 20 / 320);
                                mMiddleLayout.setY(knobY - dpi * 20 / 320);
                                mMiddleLayout.postInvalidate();
                            }
                        } else {
                            return false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (isInDialRing(o_x, o_y, event.getX(), event.getY())) {
                            current_degree = detaDegree(o_x, o_y, event.getX(), event.getY());
                            if (current_degree < 50 || current_degree > 130) {
                                getButtonXY(current_degree);
                                mMiddleLayout.setX(knobX - dpi * 24 / 320);
                                mMiddleLayout.setY(knobY - dpi * 24 / 320);
                                mMiddleLayout.postInvalidate();
                            }
                        } else {
                            return false;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Reads the remote's current air state. For each temperature from 16 to 32, it fetches the
     * infrareds that state would send at that temperature with the same power, mode and wind,
     * storing each under temperature plus 10000; 25, for example, becomes 10025. It then posts
     * message 0 so the handler shows the starting temperature and mode.
     */
    private void initState() {
        fetcher = new InfraredFetcher(getApplicationContext());
        mState = fetcher.getAirRemoteStatus(remote);
        String tempStr = mState.getTemp().toString();
        String mode = mState.getMode().toString();
        for (int n = 16; n < 33; n++) {
            List<Infrared> irList = fetcher.fetchAirInfrareds(remote, mState, mState.getPower(), mState.getMode(), mState.getWind_amount(), AirTemp.getAirTemp(n));
            for (int i = 0; i < irList.size(); i++) {
                // Entries without data are skipped, so a temperature can end up with no code;
                // sendCmd then sends nothing for it.
                if (irList.get(i) == null || irList.get(i).getData() == null) {
                    continue;
                }
                // Frequency and data become IR bytes, then uppercase hex kept for saving, then the
                // converted command kept for sending.
                byte[] data = IrDnaSdkHelper.getIrCode(irList.get(i).getFreq(), irList.get(i).getData());
                String str = Util.bytesToHexString(data).toUpperCase();
                String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
                Log.e("wmy", "空调....###..解析出的红外数据..data = " + cmd);
                cmdMaps.put(n + 10000, cmd);
                irDataMaps.put(n + 10000, str);
                com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
                k.setKeyNum(n + 10000);
                k.setCodeValue(cmd);
                localKeys.add(k);
                tempKeys.add(k);
            }
        }
        // A temperature text starting with T carries its number after the letter, e.g. T24 gives
        // 24. The mode name then picks icon index 0 to 3.
        if (tempStr.startsWith("T")) {
            temp = Integer.parseInt(tempStr.substring(1, tempStr.length()));
            previousTemp = temp;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = temp;
            // Any other mode name leaves arg2 at 0 from Message.obtain, which the handler shows as
            // the auto icon.
            if (mode.equals("AUTO")) {
                msg.arg2 = 0;
            } else if (mode.equals("HOT")) {
                msg.arg2 = 1;
            } else if (mode.equals("COLD")) {
                msg.arg2 = 2;
            } else if (mode.equals("DRY")) {
                msg.arg2 = 3;
            }
            mHandler.sendMessage(msg);
        } else {
            // Without the T prefix the whole text is parsed into temp, while the display is set to
            // 26 and the mode icon to auto.
            temp = Integer.parseInt(tempStr);
            previousTemp = temp;
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 26;
            mHandler.sendMessage(msg);
        }
        Log.i("wmy", remote.getName() + " mState.getCaculate_number() = " + mState.getCaculate_number()
                + " mState.getComfort() = " + mState.getComfort() + " mState.getMode() = " + mState.getMode()
                + " mState.getTemp() = " + mState.getTemp().toString() + " mState.getTemp_display() = " + mState.getTemp_display()
                + " mState.getWind_hoz() = " + mState.getWind_hoz() + " mState.getWind_ver() = " + mState.getWind_ver()
                + " mState.getWind_direction() = " + mState.getWind_direction() + " mState.getSleep() = " + mState.getSleep()
                + " mState.getFlash_air() = " + mState.getFlash_air() + " mState.getHot() = " + mState.getHot() + " mState.getPower_saving() = " + mState.getPower_saving());
    }

    /**
     * Fetches the infrareds of each remote key and stores them under the key's type, as initState
     * does, then sorts the buttons with initLocalKeys. A key with several infrareds adds several
     * localKeys entries, but the maps keep only the last one.
     */
    private void initKey() {
        keys = remote.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            Log.i("wmy", "keys.get(i).getLocalName() = " + keys.get(i).getLocalName() + " keys.get(i).getName() = " + keys.get(i).getName());
            List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(remote, keys.get(i));
            // fetchInfrareds may return null for a key, and such a key gets no command.
            if (infrareds != null) {
                for (Infrared ir : infrareds) {
                    if (ir == null || ir.getData() == null) {
                        continue;
                    }
                    byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
                    String str = Util.bytesToHexString(data).toUpperCase();
                    String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
                    cmdMaps.put(keys.get(i).getType(), cmd);
                    irDataMaps.put(keys.get(i).getType(), str);
                    com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
                    k.setKeyNum(keys.get(i).getType());
                    k.setCodeValue(cmd);
                    localKeys.add(k);
                }
            }
        }
        initLocalKeys();
    }

    /**
     * Enables a main button only when cmdMaps has a command for the number in its tag, and
     * rebuilds moreKeys from localKeys. Each button tag must be integer text, or parseInt throws.
     */
    private void initLocalKeys() {
        buttons.clear();
        buttons.add(mModeB);
        buttons.add(mWindB);
        buttons.add(mDerictionB);
        buttons.add(mDerictionB1);
        buttons.add(mWarmB);
        buttons.add(mColdB);
        buttons.add(mTimeB);
        // Cleared first because resetButton(true) calls this method again after power-on.
        moreKeys.clear();
        for (int i = 0; i < buttons.size(); i++) {
            String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
            if (cmd == null) {
                setBg(buttons.get(i).getId(), false);
            } else {
                setBg(buttons.get(i).getId(), true);
            }
        }
        for (int i = 0; i < localKeys.size(); i++) {
            // These four numbers never reach the grid; 800 and 4000 are the ones the power button
            // sends.
            if (localKeys.get(i).getKeyNum() == 811 || localKeys.get(i).getKeyNum() == 812 || localKeys.get(i).getKeyNum() == 800 || localKeys.get(i).getKeyNum() == 4000) {
                continue;
            }
            boolean isOnMainButton = false;
            for (Button btn : buttons) {
                int tag = Integer.parseInt(btn.getTag().toString());
                if (tag == localKeys.get(i).getKeyNum()) {
                    isOnMainButton = true;
                    break;
                }
            }
            // The inner scan keeps the first key for each number, so several codes under one
            // number give one grid button. Temperature codes from initState also reach the grid
            // here, including 10031 and 10032, which the dial cannot select.
            if (!isOnMainButton) {
                boolean isAlreadyInMore = false;
                for (int n = 0; n < moreKeys.size(); n++) {
                    if (moreKeys.get(n).getKeyNum() == localKeys.get(i).getKeyNum()) {
                        isAlreadyInMore = true;
                    }
                }
                if (!isAlreadyInMore) {
                    moreKeys.add(localKeys.get(i));
                }
            }
        }
        // With an empty grid list the more button is greyed and disabled.
        if (moreKeys.size() > 0) {
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
        } else {
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setEnabled(false);
        }
    }

    /**
     * Pairs each main button id with either an enabled selector or a disabled static image; ids
     * not listed are ignored.
     */
    private void setBg(int id, boolean isOpen) {
        if (isOpen) {
            switch (id) {
                case R.id.mode_btn:
                    mModeB.setEnabled(true);
                    mModeB.setBackgroundResource(R.drawable.selector_mode);
                    break;
                case R.id.wind_speed_btn:
                    mWindB.setEnabled(true);
                    mWindB.setBackgroundResource(R.drawable.selector_wind_speed);
                    break;
                case R.id.wind_deriction_btn:
                    mDerictionB.setEnabled(true);
                    mDerictionB.setBackgroundResource(R.drawable.selector_deriction);
                    break;
                case R.id.wind_deriction_btn1:
                    mDerictionB1.setEnabled(true);
                    mDerictionB1.setBackgroundResource(R.drawable.selector_deriction1);
                    break;
                case R.id.warn_btn:
                    mWarmB.setEnabled(true);
                    mWarmB.setBackgroundResource(R.drawable.selector_warm);
                    break;
                case R.id.cold_btn:
                    mColdB.setEnabled(true);
                    mColdB.setBackgroundResource(R.drawable.selector_cold);
                    break;
                case R.id.time_btn:
                    mTimeB.setEnabled(true);
                    mTimeB.setBackgroundResource(R.drawable.selector_time);
                    break;
            }
        } else {
            switch (id) {
                case R.id.mode_btn:
                    mModeB.setBackgroundResource(R.drawable.moshi1x);
                    mModeB.setEnabled(false);
                    break;
                case R.id.wind_speed_btn:
                    mWindB.setBackgroundResource(R.drawable.fengsu1x);
                    mWindB.setEnabled(false);
                    break;
                case R.id.wind_deriction_btn:
                    mDerictionB.setBackgroundResource(R.drawable.xiabai12x);
                    mDerictionB.setEnabled(false);
                    break;
                case R.id.wind_deriction_btn1:
                    mDerictionB1.setBackgroundResource(R.drawable.shangbai12x);
                    mDerictionB1.setEnabled(false);
                    break;
                case R.id.warn_btn:
                    mWarmB.setBackgroundResource(R.drawable.zhire12x);
                    mWarmB.setEnabled(false);
                    break;
                case R.id.cold_btn:
                    mColdB.setBackgroundResource(R.drawable.zhileng12x);
                    mColdB.setEnabled(false);
                    break;
                case R.id.time_btn:
                    mTimeB.setBackgroundResource(R.drawable.naozhong12x);
                    mTimeB.setEnabled(false);
                    break;
            }
        }
    }

    /**
     * Power off greys all main buttons and the more button. Power on reruns initLocalKeys, so only
     * buttons that have a command come back.
     */
    private void resetButton(boolean isPower) {
        if (!isPower) {
            for (int i = 0; i < buttons.size(); i++) {
                setBg(buttons.get(i).getId(), false);
            }
            mMoreB.setEnabled(false);
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
        } else {
            initLocalKeys();
        }
    }

    /**
     * Routes the socket's temperature and humidity data to parseData; the single listener is
     * replaced here and cleared in onDestroy.
     */
    private void setRecall() {
        socket.setRecDataCallBackListener_TempHumity(new MySocket.RecDataCallBackListener_TempHumity() {
            @Override
            public void onReceiveData(String data) {
                parseData(data);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the listener stops the socket from calling parseData on a destroyed activity.
        if (socket != null) {
            socket.setRecDataCallBackListener_TempHumity(null);
        }
        super.onDestroy();
    }

    @Override
    public void setListener() {
    }

    /**
     * Each button sends the command stored under a fixed key number and vibrates for 50 ms. A
     * number with no command makes sendCmd do nothing, so the press only vibrates.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.voice_btn:
                ToastShow.Show(getApplicationContext(), "尚未实现");
                break;
            case R.id.mode_btn:// 循环切换模式图标：制热-》除湿-》制冷
                // The icon cycle is local: it starts from the field mode, 0, and does not read the
                // mode held in mState.
                if (mode == 0) {
                    mode = 1;
                    mModeImg.setImageResource(R.drawable.hot);
                } else if (mode == 1) {
                    mode = 2;
                    mModeImg.setImageResource(R.drawable.dry);
                } else {
                    mode = 0;
                    mModeImg.setImageResource(R.drawable.cold);
                }
                sendCmd(cmdMaps.get(832));
                vibrator.vibrate(50);
                break;
            case R.id.wind_speed_btn:
                sendCmd(cmdMaps.get(833));
                vibrator.vibrate(50);
                break;
            case R.id.wind_deriction_btn:
                sendCmd(cmdMaps.get(834));
                vibrator.vibrate(50);
                break;
            case R.id.wind_deriction_btn1:
                sendCmd(cmdMaps.get(835));
                vibrator.vibrate(50);
                break;
            // Warm and cold also set the mode icon directly, without changing the field mode.
            case R.id.warn_btn:
                sendCmd(cmdMaps.get(883));
                mModeImg.setImageResource(R.drawable.hot);
                vibrator.vibrate(50);
                break;
            case R.id.cold_btn:
                sendCmd(cmdMaps.get(882));
                mModeImg.setImageResource(R.drawable.cold);
                vibrator.vibrate(50);
                break;
            case R.id.time_btn:
                sendCmd(cmdMaps.get(876));
                vibrator.vibrate(50);
                break;
            case R.id.more_btn:
                initDialog();
                break;
            case R.id.power_b://红外发射
                // When power is true, the press sends 4000 if it holds a non-empty command,
                // otherwise 800, and then greys the buttons. The next press sends 800 and restores
                // them.
                if (power) {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
                        sendCmd(cmdMaps.get(4000));
                    } else {
                        sendCmd(cmdMaps.get(800));
                        Log.i("wmy", keys.get(0).getName() + " " + keys.get(0).getLocalName()+" "+keys.get(0).getRemarks());
                    }
                    resetButton(false);
                } else {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));
                    resetButton(true);
                }
                // Flipped after sending, so the next press takes the other branch.
                power = !power;
                vibrator.vibrate(50);
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.nextstep:
                save();
                break;
        }
    }

    /**
     * Builds a new dialog and adapter on every press of the more button. It shows moreKeys in a
     * grid, centred and at full screen width.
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
        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /**
     * Created with the activity, so it runs on that thread and lets parseData and initState hand
     * it values to draw. Message 0 sets the two digit images from Util.getTempRes and the mode
     * icon from arg2 values 0 to 3; message 2 writes the room temperature text.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    int[] temps = Util.getTempRes(msg.arg1);
                    mShiImg.setImageResource(temps[0]);
                    mGeImg.setImageResource(temps[1]);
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
                case 2:
                    wendu_tv.setText("当前温度：\n" + msg.arg1 + "℃");
                    break;
            }
        }

    };

    /**
     * On API 19 and later the status bar is made translucent, so mStatusBar is sized to its height
     * to push the content below it; earlier versions hide that view.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }

    }

    /**
     * Returns the angle from source to target in degrees, 0 to below 360, clockwise on screen.
     * atan of |dy/dx| is folded into the right quadrant: dx -100 and dy -100 give 180 + 45 = 225.
     * When dx is 0 the result is 90 if dy > 0 and 270 otherwise, including the zero vector.
     */
    float detaDegree(float src_x, float src_y, float target_x, float target_y) {
        double radian = 0;
        float deta_x = target_x - src_x;
        float deta_y = target_y - src_y;
        if (deta_x != 0) {
            float tan = Math.abs(deta_y / deta_x);
            if (deta_x > 0) {
                if (deta_y >= 0) {
                    radian = Math.atan(tan);
                } else {
                    radian = 2 * Math.PI - Math.atan(tan);
                }
            } else {
                if (deta_y >= 0) {
                    radian = Math.PI - Math.atan(tan);
                } else {
                    radian = Math.PI + Math.atan(tan);
                }
            }
        } else {
            if (deta_y > 0) {
                radian = Math.PI / 2;
            } else {
                radian = 3 * Math.PI / 2;
            }
        }
        return (float) (180 * radian / Math.PI);
    }

    /**
     * Places the knob 150 units at 320 dpi from the centre along the angle, with dpi*150/320
     * computed by integer division first. At dpi 320 and angle 270, cos is 0 and sin is -1, which
     * puts the knob at (309, 159), straight above the centre.
     */
    private void getButtonXY(float degree) {
        knobX = (int) (o_x + dpi * 150 / 320 * Math.cos(Math.toRadians(degree)));
        knobY = (int) (o_y + dpi * 150 / 320 * Math.sin(Math.toRadians(degree)));
    }

    /**
     * Maps the release angle to a temperature from 16 to 30 in 17-degree bands running clockwise
     * from 130, with wider ends: 130..160 gives 16, 347..3 across zero gives 28, and 20..50 gives
     * 30. On a change it sends the code under temperature plus 10000 and sets the digit images
     * directly; 300 degrees, for example, falls in 296..313, giving 25 and key 10025.
     */
    private void adjustTemp(float degree) {

        // Lower bounds are exclusive and upper bounds inclusive, so exactly 160 still gives 16.
        if ((130 < degree && degree <= 160)) {
            if (temp != 16) {
                temp = 16;
                // previousTemp only decides which log line is written.
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10016));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_6);
                vibrator.vibrate(50);
            }
        } else if (160 < degree && degree <= 177) {
            if (temp != 17) {
                temp = 17;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10017));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_7);
                vibrator.vibrate(50);
            }
        } else if (177 < degree && degree <= 194) {
            if (temp != 18) {
                temp = 18;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10018));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_8);
                vibrator.vibrate(50);
            }
        } else if (194 < degree && degree <= 211) {
            if (temp != 19) {
                temp = 19;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10019));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_1);
                mGeImg.setImageResource(R.drawable.ac_9);
                vibrator.vibrate(50);
            }
        } else if (211 < degree && degree <= 228) {
            if (temp != 20) {
                temp = 20;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10020));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_0);
                vibrator.vibrate(50);
            }
        } else if (228 < degree && degree <= 245) {
            if (temp != 21) {
                temp = 21;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10021));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_1);
                vibrator.vibrate(50);
            }
        } else if (245 < degree && degree <= 262) {
            if (temp != 22) {
                temp = 22;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10022));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_2);
                vibrator.vibrate(50);
            }
        } else if (262 < degree && degree <= 279) {
            if (temp != 23) {
                temp = 23;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10023));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_3);
                vibrator.vibrate(50);
            }
        } else if (279 < degree && degree <= 296) {
            if (temp != 24) {
                temp = 24;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10024));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_4);
                vibrator.vibrate(50);
            }
        } else if (296 < degree && degree <= 313) {
            if (temp != 25) {
                temp = 25;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10025));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_5);
                vibrator.vibrate(50);
            }
        } else if (313 < degree && degree <= 330) {
            if (temp != 26) {
                temp = 26;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10026));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_6);
                vibrator.vibrate(50);
            }
        } else if (330 < degree && degree <= 347) {
            if (temp != 27) {
                temp = 27;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10027));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_7);
                vibrator.vibrate(50);
            }
        } else if (347 < degree || degree <= 3) {
            if (temp != 28) {
                temp = 28;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10028));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_8);
                vibrator.vibrate(50);
            }
        } else if (3 < degree && degree <= 20) {
            if (temp != 29) {
                temp = 29;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10029));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_2);
                mGeImg.setImageResource(R.drawable.ac_9);
                vibrator.vibrate(50);
            }
        } else if (20 < degree && degree <= 50) {
            if (temp != 30) {
                temp = 30;
                if (previousTemp > temp) {
                    Log.i("wmy", "调低温度");
                } else {
                    Log.i("wmy", "调高温度");
                }
                sendCmd(cmdMaps.get(10030));
                previousTemp = temp;
                mShiImg.setImageResource(R.drawable.ac_3);
                mGeImg.setImageResource(R.drawable.ac_0);
                vibrator.vibrate(50);
            }
        }
    }

    /**
     * Expects JSON with a field g whose text is itself JSON holding a numeric temperature. The
     * value is cut to an int, so 25.7 shows as 25, and passed to the handler as message 2;
     * malformed data is only logged.
     */
    private void parseData(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String g = jsonObject.getString("g");
            JSONObject jsonObject1 = new JSONObject(g);
            int temperature = (int) jsonObject1.getDouble("temperature");
            Message msg = Message.obtain();
            msg.what = 2;
            msg.arg1 = temperature;
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the touch is strictly between 90 and 300 units at 320 dpi from the centre; at dpi
     * 480 those limits become 135 and 450. The distance is also stored in touchDistance.
     */
    private boolean isInDialRing(float src_x, float src_y, float target_x, float target_y) {
        touchDistance = (int) (Math.sqrt(Math.pow(Math.abs(target_x - src_x), 2) + Math.pow(Math.abs(target_y - src_y), 2)));
        return (touchDistance < dpi * 300 / 320 && touchDistance > dpi * 90 / 320);
    }

    @Override
    public void doBusiness(Context mContext) {
    }

    /**
     * Holds the grid button and its background from inflation, so a recycled cell that was given
     * an image can get its original background back.
     */
    class HoldView {
        private Button btn;
        private Drawable bg;
    }

    /**
     * Feeds moreKeys to the dialog grid, reading the list live so the grid reflects the latest
     * initLocalKeys.
     */
    class KeyAdapter extends BaseAdapter {
        HoldView holdView;
        private int imageResId;
        private int stringResId;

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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are inflated once and reused through the view tag; holdView is a field that is
            // reassigned on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(AddAirActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = convertView.findViewById(R.id.key_btn);
                holdView.bg = holdView.btn.getBackground();
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            final com.briravo.chipism.bean.Key k = moreKeys.get(position);
            // The key number is kept in the button tag and read back on click.
            holdView.btn.setTag(k.getKeyNum());
            int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            // KeyManager decides per key number: content 0 draws an image with no text, and any
            // other value shows a text label on the saved background.
            if (content == 0) {
                imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setBackgroundResource(imageResId);
                holdView.btn.setText("");
            } else {
                stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
                holdView.btn.setBackgroundDrawable(holdView.bg);
                holdView.btn.setText(stringResId);
            }
            // A new listener is set on each bind, and it reads the tag, so a reused button sends
            // the key it currently shows.
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("wmy", "点击了" + k.getKeyNum());
                    int tag = Integer.parseInt(v.getTag().toString());
                    sendCmd(cmdMaps.get(tag));
                    vibrator.vibrate(50);
                }
            });
            return convertView;
        }
    }

    /**
     * Shows progress and posts the device description as JSON. On resultCode "1" the returned data
     * is the device id, and uploadKeys continues while progress stays visible. Any other code, a
     * parse failure or a network error dismisses progress and shows a failure toast.
     */
    private void save(){
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在保存");
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("classification", "4");
            obj.put("key","YOUR_API_KEY");
            obj.put("deviceModel",remoteId);
            obj.put("deviceName", aplliance+" "+brand+" "+model);
            obj.put("deviceType",""+type);
            obj.put("deviceVersion","3.1.0");
            // An empty remoteId is sent as the text 未知 (unknown).
            obj.put("deviceWifiSSID",remoteId.equals("")?"未知":remoteId);
            obj.put("deviceId","0");
            obj.put("productId","4");
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
            obj.put("hid", DeviceManager.hid);
            obj.put("key", "YOUR_API_KEY");
            obj.put("requestTime",System.currentTimeMillis()+"");
            Log.d("test"," upload obj = "+obj.toString());
            // The token is added after the log line, so the logged body does not contain it; an
            // empty string is the default passed to SPUtils.
            obj.put("token",(String)SPUtils.get(getApplicationContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("test","upload="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if(jsonObject.getString("resultCode").equals("1")){
                        String deviceId = jsonObject.getString("data");
                        uploadKeys(deviceId);
                    }else{
                        if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                    ToastShow.Show(getApplicationContext(),"保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                ToastShow.Show(getApplicationContext(),"保存失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Builds three comma-joined lists in step, raw hex codes, key numbers and names, so item i of
     * each describes one button. Remote keys with a command come first, then the temperature
     * codes. For example, keys 800 (hex A) and 833 (hex B) plus temperature code 10016 (hex C)
     * give codes "A,B,A,C" and positions "800,833,4000,10016".
     */
    private void uploadKeys(String deviceId) {
        String buttonCmdS = "";
        String positionS = "";
        String nameS = "";
        boolean hasOff = false;
        String cmd = "";
        for (int i=0;i<keys.size();i++){
            // Keys are filtered by cmdMaps but their code is read from irDataMaps; both maps are
            // filled together.
            if(cmdMaps.get(keys.get(i).getType()) !=null){
                buttonCmdS += irDataMaps.get(keys.get(i).getType())+",";
                positionS += keys.get(i).getType() + ",";
                // Key 800 is named 打开 (open), and its hex is kept in cmd in case 4000 is missing.
                if(keys.get(i).getType() == 800) {
                    nameS += "打开,";
                    cmd = irDataMaps.get(keys.get(i).getType());
                }else if(keys.get(i).getType() == 4000){
                    hasOff = true;
                    nameS += "关闭,";
                }else{
                    nameS += keys.get(i).getLocalName() + ",";
                }
            }
        }
        // With no 4000 key, the 800 code is saved a second time under 4000 with the name 关闭
        // (close). If 800 is also absent, cmd stays empty and that code item is empty.
        if(!hasOff){
            buttonCmdS+=cmd+",";
            nameS+="关闭,";
            positionS+="4000,";
        }
        // Each tempKeys entry reads its map value, so two entries with one number repeat the same
        // hex.
        for(int i=0;i<tempKeys.size();i++){
            buttonCmdS+=irDataMaps.get(tempKeys.get(i).getKeyNum())+",";
            positionS+=tempKeys.get(i).getKeyNum()+",";
            nameS+=KeyManager.getInstance().getKeyNameById(tempKeys.get(i).getKeyNum())+",";
        }

        // Drops the single trailing comma; a list of length 0 or 1 is left unchanged.
        if(buttonCmdS.length()>1)buttonCmdS = buttonCmdS.substring(0,buttonCmdS.length()-1);
        if(positionS.length()>1)positionS = positionS.substring(0,positionS.length()-1);
        if(nameS.length()>1)nameS = nameS.substring(0,nameS.length()-1);
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("buttonCmdS", buttonCmdS);
            obj.put("key","YOUR_API_KEY");
            obj.put("positionS",positionS);
            obj.put("nameS",nameS);
            obj.put("deviceId",deviceId);
            obj.put("requestTime",System.currentTimeMillis()+"");
            Log.d("test"," upload obj = "+obj.toString());
            obj.put("token",(String)SPUtils.get(getApplicationContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("test","upload="+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only resultCode 1 closes the screen; on failure it stays open so the user
                    // can save again.
                    if(jsonObject.getString("resultCode").equals("1")){
                        if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                        ToastShow.Show(getApplicationContext(),"保存成功");
                        finish();
                    }else{
                        if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(),"保存失败："+errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                    ToastShow.Show(getApplicationContext(),"保存失败");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if(mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                ToastShow.Show(getApplicationContext(),"保存失败");
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Ignores null, so keys with no code do nothing. When the socket reports a local link the
     * command goes through it; otherwise it goes through SocketManager with the socket's MAC and
     * the current WLAN id. socket must be non-null here.
     */
    private void sendCmd(String cmd){
        if(cmd != null){
            if(socket.isLocalSuccess()){
                socket.sendMqttData(cmd);
            }else{
                SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
            }
        }
    }
}
