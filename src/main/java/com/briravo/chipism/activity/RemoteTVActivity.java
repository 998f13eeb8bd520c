/*
 * Shows an infrared TV remote for one device and sends its key codes through that device's gateway
 * connection. initView looks up the views, builds the number-pad dialog and picks the device from
 * the intent extras. It then loads the saved power status, finds the gateway socket and calls
 * initKey, which maps key numbers to converted commands and enables only the buttons that have a
 * code. Clicks are dispatched by view id in widgetClick to sendCmd, which sends locally or
 * remotely depending on the socket. Toggling power persists the new state and enables or disables
 * the keypad, and device keys with no fixed button are listed in a grid dialog through KeyAdapter.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.Status;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RemoteTVActivity extends BaseActivity {
    //顶部返回按钮
    private LinearLayout mBackL;
    //状态栏
    private TextView mStatusBar;
    //keys gridview
    private GridView mKeysG;
    //more keys
    private Button mMoreB;
    //顶部标题
    private TextView mTitleTv;
    //开关键
    private Button mPowerB;
    //语音
    private Button mVoiceBtn;
    //收藏键
    private Button mCollectB;
    //TV
    private Button mTvB;
    //方向中键
    private Button mOkB;
    //方向上键
    private Button mUpB;
    //方向下键
    private Button mDownB;
    //tv下
    private Button mTvDownB;
    //tv上
    private Button mTvUpB;
    //方向左键
    private Button mLeftB;
    //方向右键
    private Button mRightB;
    //音量下键
    private Button mSounddownB;
    //音量上键
    private Button mSoundupB;
    //返回键
    private Button mReturnB;
    //错误信息
    private Button mErrorB;
    //声音音效
    private Button mSoundB;
    //123 数字键

    private Button mNumB;
    //菜单键
    private Button mMenuB;
    //退出键
    private Button mQuitB;

    /**
     * Dialog for the extra keys; a new one replaces it each time the more button is clicked.
     */
    private Dialog dialog;
    //所有的键值
    private List<Key> keys = new ArrayList<Key>();
    //除了标准键值外的其他更多的键列表
    private List<Key> moreKeys = new ArrayList<Key>();
    /**
     * Adapter for the extra-keys grid; it reads moreKeys directly, so it shows whatever initKey
     * last left there.
     */
    private KeyAdapter mAdapter;
    /**
     * Number-pad dialog, built once by initNumDialog during initView and reused on every num_btn
     * click.
     */
    private Dialog mNumDialog;
    //标准界面的所有的按钮列表
    private List<Button> buttons = new ArrayList<Button>();
    //当前设备
    private Device device;
    //当前状态
    private Status status;
    /**
     * Database helper used to read the saved status on start and to write it back on each power
     * toggle.
     */
    private MyDBHelper myDBHelper;
    //当前开关状态
    private boolean power = true;
    //当前连接socket
    private MySocket socket;
    /**
     * Maps a key number to its converted command string; initKey fills it, and every click handler
     * and the grid reads from it. A key number with no code gives null.
     */
    private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();
    //电子数字键盘
    private Button mBtnNum;
    /**
     * The digit buttons live in the number-pad dialog, not in the activity layout, so they exist
     * only after initNumDialog has run.
     */
    private Button mBtn0;
    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;
    private Button mBtn4;
    private Button mBtn5;
    private Button mBtn6;
    private Button mBtn7;
    private Button mBtn8;
    private Button mBtn9;
    /**
     * System vibrator; each key press calls vibrate(50), a 50 millisecond buzz.
     */
    private Vibrator vibrator;
    /**
     * Container behind the direction keys; resetButton swaps its background to show the pad as on
     * or off, because the arrow buttons keep the same drawable in both states.
     */
    private RelativeLayout fangxiang_layout;

    @Override
    public void widgetClick(View v) {
        // Each key case sends the command stored under a fixed key number, for example up_btn
        // sends cmdMaps.get(818) and num5_btn sends cmdMaps.get(5). Most key cases buzz before
        // sending.
        switch (v.getId()) {
            case R.id.voice_btn:
                ToastShow.Show(getApplicationContext(), "尚未实现");
                break;
            case R.id.more_btn: {
                Log.i("RemoteTV", "更多 响应点击");
                initDialog();
                break;
            }
            case R.id.power_b:
                if (power) {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    // Turning off prefers the code under key number 4000 when it exists and is
                    // non-empty, and otherwise falls back to 800. Turning on always sends 800.
                    if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty())
                        sendCmd(cmdMaps.get(4000));   //if the key map has keyNum 4000, send 4000
                    else
                        sendCmd(cmdMaps.get(800));
                    // Buttons are disabled here, before power is flipped, so the keypad is off by
                    // the time the new state is stored.
                    resetButton(false);

                } else {
                    //开关被打开
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));
                    resetButton(true);
                }
                // The flip comes after sending, so the status written below is the new state.
                // Going from on to off writes 1, and going from off to on writes 0.
                power = !power;
                if (power) {
                    myDBHelper.updateStatus(device.getDeviceID(), 0, 0, 0, 0);
                } else {
                    myDBHelper.updateStatus(device.getDeviceID(), 1, 0, 0, 0);
                }
                // The power key buzzes after the command and the status write, unlike the other
                // keys, which buzz first.
                vibrator.vibrate(50);
                break;
            case R.id.menu_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(822));
                break;
            case R.id.up_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(818));
                break;
            case R.id.down_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(819));
                break;
            case R.id.left_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(820));
                break;
            case R.id.right_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(821));
                break;
            case R.id.ok_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(817));
                break;
            case R.id.sound_down_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(810));
                break;
            case R.id.sound_up_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(809));
                break;
            case R.id.return_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(806));
                break;
            case R.id.back_layout:
                // Closes the screen without sending anything to the device.
                finish();
                break;
            case R.id.collect_btn:
                vibrator.vibrate(50);
                // Sends the code stored under key number 2001.
                sendCmd(cmdMaps.get(2001));  //当前收藏
                break;
            case R.id.sound_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(804));
                break;
            case R.id.num_btn:
                // Shows the dialog built once in initView; its digit buttons call back into this
                // same handler through the num0_btn to num9_btn cases.
                mNumDialog.show();
                break;
            case R.id.tv_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(801));
                break;
            case R.id.tv_up_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(807));
                break;
            case R.id.tv_down_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(808));
                break;
            case R.id.error_btn:
                // Only shows a toast and sends nothing, even though initKey may style this button
                // as enabled.
                ToastShow.Show(getApplicationContext(), "无按键信息");
                break;
            case R.id.quit_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(823));
                break;
            case R.id.num1_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(1));
                break;
            case R.id.num2_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(2));
                break;
            case R.id.num3_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(3));
                break;
            case R.id.num4_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(4));
                break;
            case R.id.num5_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(5));
                break;
            case R.id.num6_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(6));
                break;
            case R.id.num7_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(7));
                break;
            case R.id.num8_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(8));
                break;
            case R.id.num9_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(9));
                break;
            case R.id.num0_btn:
                vibrator.vibrate(50);
                // The zero button sends key number 0, and num1_btn to num9_btn send 1 to 9, so
                // digit key numbers equal the digit itself.
                sendCmd(cmdMaps.get(0));
                break;
            case R.id.digit_btn:
                vibrator.vibrate(50);
                // digit_btn sits in the number-pad dialog and sends key number 805.
                sendCmd(cmdMaps.get(805));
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
        // Layout resource holding every fixed button that initView looks up.
        return R.layout.activity_tv;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }
    /*
     *设置更多布局中 按键显示以及监听
     */

    private void initDialog() {
        //设置Dialog的style
        dialog = new Dialog(this, R.style.MyDialogStyle);
        // Each click builds a new dialog and a new KeyAdapter, so the grid always reflects the
        // current moreKeys list.
        dialog.setContentView(R.layout.dialog_more_key);
        Window dialogWindow = dialog.getWindow();
        mKeysG = dialog.findViewById(R.id.key_gv);
        mAdapter = new KeyAdapter();
        mKeysG.setAdapter(mAdapter);
        // The dialog window is centered and stretched to full screen width. The attributes are
        // written back with setAttributes, because changing lp alone has no effect on the window.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    /*
     *设置数字键盘布局中 按键显示以及监听
     */
    private void initNumDialog() {
        // Built once, early in initView, because initKey puts mBtn0 to mBtn9 into the buttons list
        // and setBg calls methods on them.
        mNumDialog = new Dialog(this, R.style.MyDialogStyle);
        mNumDialog.setContentView(R.layout.dialog_num);
        Window dialogWindow = mNumDialog.getWindow();
        mBtn0 = mNumDialog.findViewById(R.id.num0_btn);
        mBtn1 = mNumDialog.findViewById(R.id.num1_btn);
        mBtn2 = mNumDialog.findViewById(R.id.num2_btn);
        mBtn3 = mNumDialog.findViewById(R.id.num3_btn);
        mBtn4 = mNumDialog.findViewById(R.id.num4_btn);
        mBtn5 = mNumDialog.findViewById(R.id.num5_btn);
        mBtn6 = mNumDialog.findViewById(R.id.num6_btn);
        mBtn7 = mNumDialog.findViewById(R.id.num7_btn);
        mBtn8 = mNumDialog.findViewById(R.id.num8_btn);
        mBtn9 = mNumDialog.findViewById(R.id.num9_btn);
        mBtnNum = mNumDialog.findViewById(R.id.digit_btn);
        //统一设置点击事件
        mBtn0.setOnClickListener(this);
        // Every digit button uses the activity as its listener, so their clicks arrive in
        // widgetClick keyed by their ids.
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mBtn7.setOnClickListener(this);
        mBtn8.setOnClickListener(this);
        mBtn9.setOnClickListener(this);
        mBtnNum.setOnClickListener(this);
        // Same centered, full-width window setup as the extra-keys dialog. The dialog is not shown
        // here, only when num_btn is clicked.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);


    }

    /**
     * The order matters: views first, then the number pad (needed by initKey), then boolVersion
     * (needs mStatusBar), then device, status and socket lookup, and finally the key setup and
     * listeners.
     */
    @Override
    public void initView(View view) {
        //顶部返回按钮
        mBackL = $(R.id.back_layout);
        //状态栏
        mStatusBar = $(R.id.tv_statusBar_mian);
        //顶部标题
        mTitleTv = $(R.id.title_tv);
        //开关键
        mPowerB = $(R.id.power_b);
        //语音
        mVoiceBtn = $(R.id.voice_btn);

        //收藏键
        mCollectB = $(R.id.collect_btn);
        //TV
        mTvB = $(R.id.tv_btn);
        //TV UP
        mTvUpB = $(R.id.tv_up_btn);
        //tv DOWN
        mTvDownB = $(R.id.tv_down_btn);
        //方向中键
        mOkB = $(R.id.ok_btn);
        //方向上键
        mUpB = $(R.id.up_btn);
        //方向下键
        mDownB = $(R.id.down_btn);
        //方向左键
        mLeftB = $(R.id.left_btn);
        //方向右键
        mRightB = $(R.id.right_btn);
        //音量下键
        mSounddownB = $(R.id.sound_down_btn);
        //音量上键
        mSoundupB = $(R.id.sound_up_btn);
        //返回键
        mReturnB = $(R.id.return_btn);
        //错误信息
        mErrorB = $(R.id.error_btn);
        //声音音效
        mSoundB = $(R.id.sound_btn);
        //123 数字键
        mNumB = $(R.id.num_btn);
        //菜单键
        mMenuB = $(R.id.menu_btn);
        //退出键
        mQuitB = $(R.id.quit_btn);
        //更多键
        mMoreB = $(R.id.more_btn);
        // Its background is switched by resetButton to reflect power state.
        fangxiang_layout = $(R.id.fangxiang_layout);

        initNumDialog();
        boolVersion();
        // Must be set before any click, because nearly every key handler calls vibrator.vibrate.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        //此设备在列表中的位置
        int position = getIntent().getIntExtra("position", -1);
        // A position extra of -1 is the default and means none was passed. In that case the device
        // is found by the string extra "id" instead of by index into the remote list.
        if(position != -1)
         {
             device = DeviceManager.getInstance().getRemotes().get(position);
         }
        else
         {
             //从intent中获取设备ID
             String id = getIntent().getStringExtra("id");
             device = DeviceManager.getInstance().getDeviceById(id);
         }

        myDBHelper = new MyDBHelper(getApplicationContext());
        // Status can be null for a device with no saved row, and then initStatus is skipped,
        // leaving power at its default true.
        status = myDBHelper.getStatusById(device.getDeviceID());
        mTitleTv.setText(device.getDeviceName());
        // The gateway socket is looked up by the device's main device id. sendCmd later uses it
        // for every command.
        socket = SocketManager.getInstance().sMap.get(device.getMainDeviceId());
        // With no gateway socket the user is told the device cannot be controlled, and finish is
        // requested.
        if (socket == null) {
            ToastShow.Show(getApplicationContext(), "该设备无绑定网关，无法被控制！");
            finish();
        }
        // initKey runs before initStatus so that the command map is filled. initStatus may then
        // call resetButton, which either rebuilds the map again or disables everything.
        initKey();
        if (status != null) {
            initStatus();
        }


        /*-------设置监听--------*/
        mBackL.setOnClickListener(this);
        // The activity is the listener for every fixed button; mPowerB and mVoiceBtn are wired
        // here but are never added to the buttons list, so power changes never restyle them.
        mPowerB.setOnClickListener(this);
        //语音
        mVoiceBtn.setOnClickListener(this);
        //收藏键
        mCollectB.setOnClickListener(this);
        //TV
        mTvB.setOnClickListener(this);
        //TV down
        mTvDownB.setOnClickListener(this);
        //TV up
        mTvUpB.setOnClickListener(this);
        //方向中键
        mOkB.setOnClickListener(this);
        //方向上键
        mUpB.setOnClickListener(this);
        //方向下键
        mDownB.setOnClickListener(this);
        //方向左键
        mLeftB.setOnClickListener(this);
        //方向右键
        mRightB.setOnClickListener(this);
        //音量下键
        mSounddownB.setOnClickListener(this);
        //音量上键
        mSoundupB.setOnClickListener(this);
        //返回键
        mReturnB.setOnClickListener(this);
        //错误信息
        mErrorB.setOnClickListener(this);
        //声音音效
        mSoundB.setOnClickListener(this);
        //123 数字键
        mNumB.setOnClickListener(this);
        //菜单键
        mMenuB.setOnClickListener(this);
        //退出键
        mQuitB.setOnClickListener(this);
        //更多键
        mMoreB.setOnClickListener(this);

    }

    /*
     * 设置开关的的状态 初始化
     */
    private void initStatus() {
        //开关位置初始化

        if (status.isPower()) {
            // Restores the switch image and the power flag from the saved status. resetButton
            // below then enables or disables the keypad to match.
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
            power = true;
        } else {
            mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
            power = false;
        }
        //状态初始化
        resetButton(power);
    }


    /*
     *按键可用和禁用时 改变此控件背景 和是否可点击
     *param id 按键id
     *enabled 是否可用
     */
    private void setBg(int id, boolean enabled) {
        // Sets clickability and the matching drawable for one button id. Enabled uses
        // pressed-state selectors, disabled uses static images, and an id with no case leaves the
        // button unchanged.
        if (enabled) {
            //使能
            switch (id) {

                case R.id.menu_btn:
                    mMenuB.setClickable(true);
                    mMenuB.setBackgroundResource(R.drawable.selector_menu);
                    break;
                //方向上键
                case R.id.up_btn:
                    mUpB.setClickable(true);
                    // The arrow keys use the same transparent selector whether enabled or
                    // disabled, so only clickability changes for them.
                    mUpB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                //方向下键
                case R.id.down_btn:
                    mDownB.setClickable(true);
                    mDownB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                //方向左键
                case R.id.left_btn:
                    mLeftB.setClickable(true);
                    mLeftB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                //方向右键
                case R.id.right_btn:
                    mRightB.setClickable(true);
                    mRightB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.ok_btn:
                    mOkB.setClickable(true);
                    mOkB.setBackgroundResource(R.drawable.selector_ok);
                    break;
                //音量下键
                case R.id.sound_down_btn:
                    mSounddownB.setClickable(true);
                    mSounddownB.setBackgroundResource(R.drawable.selector_sound_down);
                    break;
                //音量上键
                case R.id.sound_up_btn:
                    mSoundupB.setClickable(true);
                    mSoundupB.setBackgroundResource(R.drawable.selector_sound_up);
                    break;
                //返回键
                case R.id.return_btn:
                    mReturnB.setClickable(true);
                    mReturnB.setBackgroundResource(R.drawable.selector_return);
                    break;
                //收藏键
                case R.id.collect_btn:
                    mCollectB.setClickable(true);
                    mCollectB.setBackgroundResource(R.drawable.selector_collect);
                    break;
                //声音音效
                case R.id.sound_btn:
                    mSoundB.setClickable(true);
                    // The sound button keeps the same image in both states, so for it only
                    // clickability changes.
                    mSoundB.setBackgroundResource(R.drawable.shengyin12x);
                    break;
                //123 数字键
                case R.id.num_btn:
                    mNumB.setClickable(true);
                    mNumB.setBackgroundResource(R.drawable.selector_num);
                    break;
                //TV
                case R.id.tv_btn:
                    mTvB.setClickable(true);
                    mTvB.setBackgroundResource(R.drawable.selector_tv_av);
                    break;
                //TV UP
                case R.id.tv_up_btn:
                    mTvUpB.setClickable(true);
                    mTvUpB.setBackgroundResource(R.drawable.selector_tv_up);
                    break;
                //TV down
                case R.id.tv_down_btn:
                    mTvDownB.setClickable(true);
                    mTvDownB.setBackgroundResource(R.drawable.selector_tv_down);
                    break;
                //错误信息
                case R.id.error_btn:
                    mErrorB.setClickable(true);
                    mErrorB.setBackgroundResource(R.drawable.selector_error);
                    break;
                case R.id.quit_btn:
                    //退出键
                    mQuitB.setClickable(true);
                    mQuitB.setBackgroundResource(R.drawable.selector_quit);
                    break;
                case R.id.num1_btn:
                    mBtn1.setClickable(true);
                    mBtn1.setBackgroundResource(R.drawable.selector_num1);
                    break;
                case R.id.num2_btn:
                    mBtn2.setClickable(true);
                    mBtn2.setBackgroundResource(R.drawable.selector_num2);
                    break;
                case R.id.num3_btn:
                    mBtn3.setClickable(true);
                    mBtn3.setBackgroundResource(R.drawable.selector_num3);
                    break;
                case R.id.num4_btn:
                    mBtn4.setClickable(true);
                    mBtn4.setBackgroundResource(R.drawable.selector_num4);
                    break;
                case R.id.num5_btn:
                    mBtn5.setClickable(true);
                    mBtn5.setBackgroundResource(R.drawable.selector_num5);
                    break;
                case R.id.num6_btn:
                    mBtn6.setClickable(true);
                    mBtn6.setBackgroundResource(R.drawable.selector_num6);
                    break;
                case R.id.num7_btn:
                    mBtn7.setClickable(true);
                    mBtn7.setBackgroundResource(R.drawable.selector_num7);
                    break;
                case R.id.num8_btn:
                    mBtn8.setClickable(true);
                    mBtn8.setBackgroundResource(R.drawable.selector_num8);
                    break;
                case R.id.num9_btn:
                    mBtn9.setClickable(true);
                    mBtn9.setBackgroundResource(R.drawable.selector_num9);
                    break;
                case R.id.num0_btn:
                    mBtn0.setClickable(true);
                    mBtn0.setBackgroundResource(R.drawable.selector_num0);
                    break;

            }

        } else {
            //禁用
            switch (id) {

                case R.id.menu_btn:
                    mMenuB.setClickable(false);
                    mMenuB.setBackgroundResource(R.drawable.caidan1x);
                    break;

                case R.id.up_btn:
                    // Arrow keys become unclickable here. Their greyed look comes from
                    // fangxiang_layout's background in resetButton, not from this drawable.
                    mUpB.setClickable(false);
                    mUpB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                //方向下键
                case R.id.down_btn:
                    mDownB.setClickable(false);
                    mDownB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                //方向左键
                case R.id.left_btn:
                    mLeftB.setClickable(false);
                    mLeftB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                //方向右键
                case R.id.right_btn:
                    mRightB.setClickable(false);
                    mRightB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.ok_btn:
                    mOkB.setClickable(false);
                    mOkB.setBackgroundResource(R.drawable.okoo12x);
                    break;
                //音量下键
                case R.id.sound_down_btn:
                    mSounddownB.setClickable(false);
                    mSounddownB.setBackgroundResource(R.drawable.yinjian12x);
                    break;
                //音量上键
                case R.id.sound_up_btn:
                    mSoundupB.setClickable(false);
                    mSoundupB.setBackgroundResource(R.drawable.yinjia12x);
                    break;
                //返回键
                case R.id.return_btn:
                    mReturnB.setClickable(false);
                    mReturnB.setBackgroundResource(R.drawable.fanhui12x);
                    break;
                //收藏键
                case R.id.collect_btn:
                    mCollectB.setClickable(false);
                    mCollectB.setBackgroundResource(R.drawable.xxing12x);
                    break;
                //声音音效
                case R.id.sound_btn:
                    mSoundB.setClickable(false);
                    mSoundB.setBackgroundResource(R.drawable.shengyin12x);
                    break;
                //123 数字键
                case R.id.num_btn:
                    mNumB.setClickable(false);
                    mNumB.setBackgroundResource(R.drawable.a1232x);
                    break;
                //TV
                case R.id.tv_btn:
                    mTvB.setClickable(false);
                    mTvB.setBackgroundResource(R.drawable.tvav1x);
                    break;
                //TV UP
                case R.id.tv_up_btn:
                    mTvUpB.setClickable(false);
                    mTvUpB.setBackgroundResource(R.drawable.tvjia2x);
                    break;
                //TV down
                case R.id.tv_down_btn:
                    mTvDownB.setClickable(false);
                    mTvDownB.setBackgroundResource(R.drawable.tvjian2x);
                    break;
                //错误信息
                case R.id.error_btn:
                    mErrorB.setClickable(false);
                    mErrorB.setBackgroundResource(R.drawable.gantan12x);
                    break;
                case R.id.quit_btn:
                    mQuitB.setClickable(false);
                    mQuitB.setBackgroundResource(R.drawable.tuichu1x);
                    break;
                case R.id.num1_btn:
                    mBtn1.setClickable(false);
                    mBtn1.setBackgroundResource(R.drawable.a12x);
                    break;
                case R.id.num2_btn:
                    mBtn2.setClickable(false);
                    mBtn2.setBackgroundResource(R.drawable.a22x);
                    break;
                case R.id.num3_btn:
                    mBtn3.setClickable(false);
                    mBtn3.setBackgroundResource(R.drawable.a32x);
                    break;
                case R.id.num4_btn:
                    mBtn4.setClickable(false);
                    mBtn4.setBackgroundResource(R.drawable.a42x);
                    break;
                case R.id.num5_btn:
                    mBtn5.setClickable(false);
                    mBtn5.setBackgroundResource(R.drawable.a52x);
                    break;
                case R.id.num6_btn:
                    mBtn6.setClickable(false);
                    mBtn6.setBackgroundResource(R.drawable.a62x);
                    break;
                case R.id.num7_btn:
                    mBtn7.setClickable(false);
                    mBtn7.setBackgroundResource(R.drawable.a72x);
                    break;
                case R.id.num8_btn:
                    mBtn8.setClickable(false);
                    mBtn8.setBackgroundResource(R.drawable.a82x);
                    break;
                case R.id.num9_btn:
                    mBtn9.setClickable(false);
                    mBtn9.setBackgroundResource(R.drawable.a92x);
                    break;
                case R.id.num0_btn:
                    mBtn0.setClickable(false);
                    mBtn0.setBackgroundResource(R.drawable.a02x);
                    break;
            }
        }
    }

    /*
     * 版本适配
     */
    public void boolVersion() {
        //如果版本为4.4及以上,则让状态栏 高度适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 (KitKat) and above, the status bar is made translucent and the mStatusBar
            // view is sized to its height as a spacer, so content does not slide under it.
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // The cast needs mStatusBar's parent to be a RelativeLayout; otherwise it throws
            // ClassCastException.
            android.widget.RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            // On older versions the spacer is hidden, since the status bar does not overlap the
            // content there.
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /*
     * 初始化按键
     */
    private void initKey() {
        // The list is rebuilt on every call, because resetButton(true) runs this again after power
        // is turned on.
        buttons.clear();
        buttons.add(mCollectB);
        buttons.add(mTvB);
        buttons.add(mTvUpB);
        buttons.add(mTvDownB);

        buttons.add(mMenuB);
        buttons.add(mUpB);
        buttons.add(mDownB);
        buttons.add(mLeftB);
        buttons.add(mRightB);
        buttons.add(mOkB);
        buttons.add(mSoundupB);
        buttons.add(mSounddownB);
        buttons.add(mReturnB);
        buttons.add(mSoundB);
        buttons.add(mErrorB);
        buttons.add(mQuitB);
        // The digit buttons come from the number-pad dialog, so initNumDialog must have run first
        // or these entries would be null.
        buttons.add(mBtn0);
        buttons.add(mBtn1);
        buttons.add(mBtn2);
        buttons.add(mBtn3);
        buttons.add(mBtn4);
        buttons.add(mBtn5);
        buttons.add(mBtn6);
        buttons.add(mBtn7);
        buttons.add(mBtn8);
        buttons.add(mBtn9);
        // moreKeys is cleared and refilled from the device keys, but cmdMaps is not cleared, so
        // entries from earlier calls stay and are overwritten by matching key numbers.
        moreKeys.clear();
        keys = device.getKeys();
        int i;
        for (i = 0; i < keys.size(); i++) {
            // Each key's stored code value is converted to a command string. When two keys share a
            // key number, the later one's command wins in cmdMaps.
            String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
            int keyNum = keys.get(i).getKeyNum();
            cmdMaps.put(keyNum, cmd);

        }

        //初始化按钮样式
        for (i = 0; i < buttons.size(); i++) {
            // Each listed button must carry a tag that parses as an integer key number, or
            // parseInt throws. A button whose number has no command is disabled, and one with a
            // command is enabled.
            String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
            if (cmd == null) {
                //不可用
                setBg(buttons.get(i).getId(), false);
            } else {
                //可用
                setBg(buttons.get(i).getId(), true);
            }
        }

        //初始化更多键 并设置是否可用
        //将通道键 和电源键排除
        for (i = 0; i < keys.size(); i++) {
            // Key numbers 811, 812, 800 and 4000 never appear in the extra-keys grid. 800 and 4000
            // are the codes the power button sends.
            if (keys.get(i).getKeyNum() == 811 || keys.get(i).getKeyNum() == 812 || keys.get(i).getKeyNum() == 800 || keys.get(i).getKeyNum() == 4000)
                continue;
            else {
                boolean isOnMainButton = false;
                // A key whose number matches any fixed button's tag already has a button on the
                // main screen, so it is left out of the grid.
                for (Button btn : buttons) {
                    int tag = Integer.parseInt(btn.getTag().toString());
                    if (tag == (keys.get(i).getKeyNum())) {
                        isOnMainButton = true;
                        break;
                    }
                }
                if (!isOnMainButton) {
                    boolean isAlreadyInMore = false;
                    // Removes duplicates by key number, keeping the first. For example, device
                    // keys numbered 800, 830 and 830, where no button is tagged 830, leave
                    // moreKeys holding one key 830.
                    for (int n = 0; n < moreKeys.size(); n++) {
                        if (moreKeys.get(n).getKeyNum() == keys.get(i).getKeyNum()) {
                            isAlreadyInMore = true;
                        }
                    }
                    if (!isAlreadyInMore) {
                        moreKeys.add(keys.get(i));
                    }
                }
            }
        }
        // The more button is usable only when at least one extra key remains. This also re-enables
        // it after resetButton(false) disabled it.
        if (moreKeys.size() > 0) {
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
            mMoreB.setClickable(true);

        } else {
            //将more键设为不可点击
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setClickable(false);
        }
    }

    /*
     * 发送命令到网关上
     */
    private void sendCmd(String cmd) {

        // When the socket reports local success, the command goes over it with sendMqttData.
        // Otherwise it is relayed through SocketManager using the socket's MAC and the current
        // WLAN id.
        if (socket.isLocalSuccess()) {
            socket.sendMqttData(cmd);
        } else {
            SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
        }

    }


    /*
     * 当开关状态改变后 设置按键是否可用
     */
    private void resetButton(boolean enabled) {
        // Enabling reruns initKey, so each button's state again depends on whether its key number
        // has a command, rather than turning every button on.
        if (enabled) {
            //重置按键可用
            initKey();
            fangxiang_layout.setBackgroundResource(R.drawable.daanniu1x);
        } else {
            //设置所有按键不可用
            for (int i = 0; i < buttons.size(); i++) {
                // Disabling touches only the buttons list, so the power, voice, number-pad and
                // digit_btn buttons stay as they were.
                setBg(buttons.get(i).getId(), false);
            }
            //设置more键不可用
            mMoreB.setClickable(false);
            // The more button is handled separately because it is not in the buttons list.
            Log.i("RemoteTV", "设置为不可点击");
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            // This background shows the direction pad as off, and daanniu1x is set back when power
            // returns.
            fangxiang_layout.setBackgroundResource(R.drawable.daanniu2x);
        }
    }

    /*
     *自定义BaseAdapter
     */

    class KeyAdapter extends BaseAdapter {
        /**
         * Scratch values used only inside getView for the current row.
         */
        private int imageResId;
        private int stringResId;
        /**
         * One shared holder field that is reassigned on every getView call, not a holder per row.
         */
        HoldView holdView;

        @Override
        public int getCount() {
            // The grid shows exactly the keys initKey placed in moreKeys, in the same order.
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
        public View getView(int position, View v, ViewGroup parent) {
            if (v == null) {
                // A fresh row's holder captures the button's original background before anything
                // changes it.
                v = LayoutInflater.from(RemoteTVActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = v.findViewById(R.id.key_btn);
                // This lets a recycled row that last showed an image key get its default
                // background back when reused for a text key.
                holdView.defaultBg = holdView.btn.getBackground();
                v.setTag(holdView);
            } else {
                holdView = (HoldView) v.getTag();
            }
            Key k = moreKeys.get(position);
            // The key number is stored as the button's tag, so the shared click handler knows
            // which command to send.
            holdView.btn.setTag(k.getKeyNum());
            // Content type 0 means the key is drawn as an image with no text. Any other value
            // shows a string resource over the default background.
            int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            if (content == 0) {
                //该位置上的值是图片
                imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setBackgroundResource(imageResId);
                holdView.btn.setText("");
            } else {
                //该位置上是 字符串文字
                stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
                holdView.btn.setBackgroundDrawable(holdView.defaultBg);
                holdView.btn.setText(stringResId);
            }
            // A new listener is set on every bind, replacing the one from the row's previous key.
            holdView.btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tag is an Integer set above, read back through toString and parseInt to
                    // look up the command for that key number.
                    int tag = Integer.parseInt(v.getTag().toString());
                    sendCmd(cmdMaps.get(tag));
                    vibrator.vibrate(50);
                }
            });

            return v;
        }
    }

    /**
     * Per-row holder kept as the row view's tag: the key button plus its background from
     * inflation.
     */
    class HoldView {
        private Button btn;
        private android.graphics.drawable.Drawable defaultBg;
    }
}
