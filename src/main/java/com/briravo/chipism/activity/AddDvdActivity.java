/*
 * Builds an infrared remote screen for a DVD-style appliance, sends each key's command through a
 * gateway socket, and saves the remote to a server. initKey turns each usable infrared code of the
 * chosen remote into an uppercase hex string and a converted command, both stored by key type.
 * initLocalKeys then enables the fixed buttons whose tag matches a stored key type and collects
 * the remaining keys into the list shown in the More dialog. Clicks on fixed buttons, digit-dialog
 * buttons and More-dialog cells all end in sendCmd. Saving is a two-step chain: the device is
 * registered first, and only the id it returns lets the key list be uploaded.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen state is built once in initView. The button list, command maps and More list are then
 * reused by the power toggle, which either re-runs initLocalKeys to enable keys or greys every
 * listed button out.
 */
public class AddDvdActivity extends BaseActivity {

    /**
     * Remote looked up by the id passed in the intent; its keys drive every map and list below.
     */
    private Remote remote;

    private TextView mStatusBar;//状态栏

    private TextView mTitleTv;

    /**
     * Local power toggle, starting off. It is flipped on each power-button press and decides which
     * command is sent and whether buttons are enabled or greyed out.
     */
    private boolean power = false;
    private Vibrator vibrator;
    private Button mPowerB;
    private Button mVoiceB;
    private Button mCollectB;
    private Button mPopB;
    private Button mMenuB;
    private Button mSoundB;
    private Button mSoundDownB;
    private Button mSoundUpB;
    private Button mUpB;
    private Button mDownB;
    private Button mLeftB;
    private Button mRightB;
    private Button mOkB;
    private Button mPlayB;
    private Button mStopB;
    private Button mFastForwardB;
    private Button mFastBackwardB;
    private Button mNumB;
    private Button mPreB;
    private Button mNextB;

    private Button mBtn1;
    private Button mBtn2;
    private Button mBtn3;
    private Button mBtn4;
    private Button mBtn5;
    private Button mBtn6;
    private Button mBtn7;
    private Button mBtn8;
    private Button mBtn9;
    private Button mBtn0;

    private Button mMoreB;

    private Dialog dialog;
    private Dialog mNumDialog;
    private Button mSaveB;
    private LinearLayout mBackL;
    /**
     * Appliance type from the intent, 999 when the extra is absent; it is sent as a string in the
     * save request.
     */
    private int type;
    private String aplliance;
    private String brand;
    private String model;
    /**
     * Id of the chosen remote. It is used for the lookup, as the device model on save, and as the
     * Wi-Fi SSID field unless it is empty.
     */
    private String remoteId;
    /**
     * Gateway connection for the currently selected WLAN id; every command goes through it in
     * sendCmd.
     */
    private MySocket socket;
    /**
     * Keys of the remote in its own order; uploadKeys walks this list, so the uploaded fields
     * follow this order.
     */
    private List<Key> keys = new ArrayList<>();
    /**
     * One entry per usable infrared code, so a key type with several codes appears more than once
     * here; initLocalKeys filters these duplicates when filling the More list.
     */
    private List<com.briravo.chipism.bean.Key> localKeys = new ArrayList<>();
    /**
     * Keys that have a command but no fixed button, shown in the More dialog through KeyAdapter;
     * rebuilt on each initLocalKeys call.
     */
    private List<com.briravo.chipism.bean.Key> moreKeys = new ArrayList<>();
    /**
     * Fixed buttons whose tag holds the key type they send. Each must carry a tag whose text
     * parses as an int, because initLocalKeys reads it with Integer.parseInt.
     */
    private List<Button> buttons = new ArrayList<>();
    /**
     * Maps a key type to its converted command string. When a key has several infrared codes, the
     * last one processed wins, and a missing entry means the key has no command.
     */
    private HashMap<Integer, String> cmdMaps = new HashMap<>();
    private KeyAdapter mAdapter;
    /**
     * Maps a key type to the uppercase hex of the raw infrared code, before conversion; uploadKeys
     * sends this value, not the converted command.
     */
    private HashMap<Integer, String> irDataMaps = new HashMap<>();
    private GridView mKeysG;
    /**
     * Progress indicator created in save and kept up across both requests; each callback dismisses
     * it only if it is still showing.
     */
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
        return R.layout.activity_dvd;
    }

    /**
     * Binds views, reads the intent extras, resolves the gateway and remote, builds the key maps
     * and wires every fixed button to widgetClick.
     */
    @Override
    public void initView(final View view) {

        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mPowerB = $(R.id.power_b);
        mVoiceB = $(R.id.voice_btn);
        mCollectB = $(R.id.collect_btn);
        mPopB = $(R.id.pop_btn);
        mMenuB = $(R.id.menu_btn);
        mSoundB = $(R.id.sound_btn);
        mSoundDownB = $(R.id.sound_down_btn);
        mSoundUpB = $(R.id.sound_up_btn);
        mUpB = $(R.id.up_btn);
        mDownB = $(R.id.down_btn);
        mLeftB = $(R.id.left_btn);
        mRightB = $(R.id.right_btn);
        mOkB = $(R.id.ok_btn);

        mPlayB = $(R.id.play_btn);
        mStopB = $(R.id.stop_btn);
        mFastForwardB = $(R.id.fast_forward_btn);
        mFastBackwardB = $(R.id.fast_backward_btn);
        mNumB = $(R.id.num_btn);
        mPreB = $(R.id.pre_btn);
        mNextB = $(R.id.next_btn);
        mMoreB = $(R.id.more_btn);
        mSaveB = $(R.id.nextstep);

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);


        mSaveB = $(R.id.nextstep);
        mSaveB.setText(getString(R.string.save));

        // Must run before initKey. The digit buttons live in the number dialog, and initLocalKeys
        // adds them to the button list and reads their tags, which needs the references found
        // here.
        initNumDialog();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);//手机震动
        type = getIntent().getIntExtra("type", 999);
        aplliance = getIntent().getStringExtra("appliance");
        brand = getIntent().getStringExtra("brand");
        model = getIntent().getStringExtra("model");
        remoteId = getIntent().getStringExtra("remoteId");

        // Gateway socket is looked up by the WLAN id currently held in DeviceManager. When none is
        // registered, a toast asks the user to choose a gateway again and the screen is finished.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (socket == null) {
            ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
            finish();
        }

        mSaveB.setVisibility(View.VISIBLE);
        // Remote is fetched by id, and initKey then derives every command from it, so the key maps
        // are filled before any listener is attached below.
        IRemoteManager manager = new RemoteManager();
        remote = manager.getRemoteByID(remoteId);
        initKey();

        // Called after the views are bound because it resizes the status-bar spacer found above.
        boolVersion();
        // Title joins appliance, brand and model with spaces; the same text becomes the device
        // name on save.
        mTitleTv.setText(aplliance + " " + brand + " " + model);

        mBackL.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
        mVoiceB.setOnClickListener(this);
        mCollectB.setOnClickListener(this);
        mPopB.setOnClickListener(this);
        mMenuB.setOnClickListener(this);
        mSoundB.setOnClickListener(this);
        mSoundDownB.setOnClickListener(this);
        mSoundUpB.setOnClickListener(this);
        mUpB.setOnClickListener(this);
        mDownB.setOnClickListener(this);
        mLeftB.setOnClickListener(this);
        mRightB.setOnClickListener(this);
        mOkB.setOnClickListener(this);
        mPlayB.setOnClickListener(this);
        mStopB.setOnClickListener(this);
        mFastForwardB.setOnClickListener(this);
        mFastBackwardB.setOnClickListener(this);
        mNumB.setOnClickListener(this);
        mPreB.setOnClickListener(this);
        mNextB.setOnClickListener(this);
        mMoreB.setOnClickListener(this);
        mSaveB.setOnClickListener(this);
    }

    /**
     * Routes all clicks by view id, including the digit buttons in the number dialog, which also
     * use this activity as their listener. Each key press vibrates for 50 ms and sends the command
     * stored under that button's key type; a key type without a stored entry hands null to
     * sendCmd.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.voice_btn:
                ToastShow.Show(getApplicationContext(), "尚未实现");
                break;
            case R.id.more_btn:
                initDialog();
                break;
            case R.id.power_b:

                // When power is on, this press prefers the command under key type 4000 if it is
                // present and non-empty, and otherwise falls back to the one under 800. Turning
                // power on always sends the 800 command.
                if (power == true) {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);

                    if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
                        sendCmd(cmdMaps.get(4000));//发关机
                    } else {
                        sendCmd(cmdMaps.get(800));//发关机
                    }
                    // Greys out every listed button and the More button; the power-on path
                    // rebuilds them through initLocalKeys.
                    resetButton(false);
                } else {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));//发开机
                    resetButton(true);
                }
                // The flip happens after the branch, so the branch above tests the state from
                // before this press.
                power = !power;
                vibrator.vibrate(50);
                break;
            case R.id.pre_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(828));
                break;
            case R.id.next_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(829));
                break;
            case R.id.menu_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(822));
                break;
            case R.id.up_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(818));
                break;
            case R.id.down_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(819));
                break;
            case R.id.left_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(820));
                break;
            case R.id.right_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(821));
                break;
            case R.id.ok_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(817));
                break;
            case R.id.sound_down_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(810));
                break;
            case R.id.sound_up_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(809));
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.collect_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(2001));
                break;
            case R.id.pop_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(839));

                break;
            case R.id.sound_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(804));
                break;
            case R.id.play_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(826));
                break;
            case R.id.stop_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(827));
                break;
            case R.id.fast_forward_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(824));
                break;

            case R.id.fast_backward_btn:
                vibrator.vibrate(50);//震动
                sendCmd(cmdMaps.get(825));
                break;
            // Only shows the digit dialog built once in initNumDialog; its digit buttons do the
            // sending.
            case R.id.num_btn:
                mNumDialog.show();
                break;
            // Digit cases look up key types 0 to 9, matching the digit on the button.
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
                sendCmd(cmdMaps.get(0));
                break;
            // Save button starts the register-then-upload chain.
            case R.id.nextstep:
                save();
                break;

        }
    }

    /**
     * Builds a fresh dialog and adapter on every More press, so the grid always reflects the
     * current moreKeys list.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_more_key);
        Window dialogWindow = dialog.getWindow();

        mKeysG = dialog.findViewById(R.id.key_gv);
        mAdapter = new KeyAdapter();
        mKeysG.setAdapter(mAdapter);

        // Window attributes are changed after the content is set so the dialog spans the screen
        // width and stays centred.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog.show();

    }

    /**
     * Builds the digit dialog once, keeps references to its ten buttons and routes their clicks to
     * widgetClick; the number button shows it later.
     */
    private void initNumDialog() {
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


        mBtn0.setOnClickListener(this);
        mBtn1.setOnClickListener(this);
        mBtn2.setOnClickListener(this);
        mBtn3.setOnClickListener(this);
        mBtn4.setOnClickListener(this);
        mBtn5.setOnClickListener(this);
        mBtn6.setOnClickListener(this);
        mBtn7.setOnClickListener(this);
        mBtn8.setOnClickListener(this);
        mBtn9.setOnClickListener(this);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

    }

    /**
     * Fills cmdMaps, irDataMaps and localKeys from the remote's keys, then refreshes the buttons.
     * For each key, every infrared with data is encoded from its frequency and data, turned into
     * uppercase hex, and converted into a command string.
     */
    private void initKey() {
        keys = remote.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            // A null list simply skips the key, leaving it without a command.
            List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(remote, keys.get(i));

            if (infrareds != null) {

                for (Infrared ir : infrareds) {

                    if (ir != null && ir.getData() != null) {
                        // The SDK combines frequency and raw data into the byte code that the
                        // following lines encode.
                        byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
                        String str = Util.bytesToHexString(data).toUpperCase();
                        String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
                        // Both maps are keyed by the key's type, so a later infrared of the same
                        // key overwrites the earlier values.
                        cmdMaps.put(keys.get(i).getType(), cmd);
                        irDataMaps.put(keys.get(i).getType(), str);

                        // Unlike the maps, this list keeps every code, one entry each.
                        com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
                        k.setKeyNum(keys.get(i).getType());
                        k.setCodeValue(cmd);
                        localKeys.add(k);
                    }
                }
            }
        }


        // Runs only after all keys are processed, so button states reflect the complete maps.
        initLocalKeys();

    }


    /**
     * Enables each fixed button that has a command and disables the others, then builds the More
     * list from commands that have no fixed button. It is also called when power is switched on,
     * to restore button states.
     */
    private void initLocalKeys() {
        buttons.clear();
        buttons.add(mCollectB);
        buttons.add(mPopB);
        buttons.add(mMenuB);
        buttons.add(mSoundB);
        buttons.add(mSoundUpB);
        buttons.add(mSoundDownB);
        buttons.add(mUpB);
        buttons.add(mDownB);
        buttons.add(mLeftB);
        buttons.add(mRightB);
        buttons.add(mOkB);
        buttons.add(mPlayB);
        buttons.add(mStopB);
        buttons.add(mFastForwardB);
        buttons.add(mFastBackwardB);
        buttons.add(mPreB);
        buttons.add(mNextB);
        // Digit buttons are part of the list, so they are enabled and disabled together with the
        // main buttons.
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
        // Cleared before refilling, so repeated calls such as each power-on do not add duplicates.
        moreKeys.clear();
        for (int i = 0; i < buttons.size(); i++) {
            // The tag text is parsed as the key type; a button whose type has no command is
            // disabled.
            String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));

            if (cmd == null) {
                setBg(buttons.get(i).getId(), false);
            } else {
                setBg(buttons.get(i).getId(), true);

            }
        }
        /**
         * 以下for循环作用：找出更多的按键
         */
        for (int i = 0; i < localKeys.size(); i++) {
            // Key types 811, 812, 800 and 4000 never go into the More list; 800 and 4000 are the
            // types the power button sends.
            if (localKeys.get(i).getKeyNum() != 811 &&// 去除不支持的按键
                    localKeys.get(i).getKeyNum() != 812 &&
                    localKeys.get(i).getKeyNum() != 800 &&
                    localKeys.get(i).getKeyNum() != 4000) {
                // Linear search over the fixed buttons; a key whose type matches any button tag
                // already has a place on screen.
                boolean isOnMainButton = false;
                for (Button btn : buttons) {
                    int tag = Integer.parseInt(btn.getTag().toString());
                    if (tag == localKeys.get(i).getKeyNum()) {
                        isOnMainButton = true;
                        break;
                    }

                }

                if (isOnMainButton == false) {//不包含

                    // localKeys can hold the same key type several times, so this check keeps one
                    // More entry per type, the first one met.
                    boolean isAlreadyInMore = false;

                    for (int n = 0; n < moreKeys.size(); n++) {
                        if (moreKeys.get(n).getKeyNum() == localKeys.get(i).getKeyNum()) {
                            isAlreadyInMore = true;
                        }
                    }
                    if (isAlreadyInMore == false) {
                        moreKeys.add(localKeys.get(i));
                    }
                }
            }
        }

        // More is active only when at least one extra key was found; otherwise it shows the
        // inactive drawable.
        if (moreKeys.size() > 0) {
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
            mMoreB.setClickable(true);
        } else {
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setClickable(false);
        }

    }

    /**
     * Sets clickability and the drawable for the button with the given id; ids that neither switch
     * lists are left unchanged.
     */
    private void setBg(int id, boolean enabled) {

        if (enabled == true) {
            switch (id) {
                case R.id.pre_btn:
                    mPreB.setClickable(true);
                    mPreB.setBackgroundResource(R.drawable.selector_pre);
                    break;
                case R.id.next_btn:
                    mNextB.setClickable(true);
                    mNextB.setBackgroundResource(R.drawable.selector_next);
                    break;
                case R.id.menu_btn:
                    mMenuB.setClickable(true);
                    mMenuB.setBackgroundResource(R.drawable.selector_menu);
                    break;
                case R.id.up_btn:
                    mUpB.setClickable(true);
                    // Direction buttons keep a transparent background in both states; only their
                    // clickability changes.
                    mUpB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.down_btn:
                    mDownB.setClickable(true);
                    mDownB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.left_btn:
                    mLeftB.setClickable(true);
                    mLeftB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.right_btn:
                    mRightB.setClickable(true);
                    mRightB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.ok_btn:
                    mOkB.setClickable(true);
                    mOkB.setBackgroundResource(R.drawable.selector_ok);
                    break;
                case R.id.sound_down_btn:
                    mSoundDownB.setClickable(true);
                    mSoundDownB.setBackgroundResource(R.drawable.selector_sound_down);
                    break;
                case R.id.sound_up_btn:
                    mSoundUpB.setClickable(true);
                    mSoundUpB.setBackgroundResource(R.drawable.selector_sound_up);
                    break;
                case R.id.collect_btn:
                    mCollectB.setClickable(true);
                    mCollectB.setBackgroundResource(R.drawable.selector_collect);
                    break;
                case R.id.pop_btn:
                    mPopB.setClickable(true);
                    mPopB.setBackgroundResource(R.drawable.selector_pop);
                    break;
                case R.id.sound_btn:
                    mSoundB.setClickable(true);
                    // Sound and play use the same drawable whether enabled or not, so only
                    // clickability tells the two states apart.
                    mSoundB.setBackgroundResource(R.drawable.shengyin12x);
                    break;
                case R.id.play_btn:
                    mPlayB.setClickable(true);
                    mPlayB.setBackgroundResource(R.drawable.bofang2x);
                    break;
                case R.id.stop_btn:
                    mStopB.setClickable(true);
                    mStopB.setBackgroundResource(R.drawable.selector_stop);
                    break;
                case R.id.fast_forward_btn:
                    mFastForwardB.setClickable(true);
                    mFastForwardB.setBackgroundResource(R.drawable.selector_fast_forward);
                    break;

                case R.id.fast_backward_btn:
                    mFastBackwardB.setClickable(true);
                    mFastBackwardB.setBackgroundResource(R.drawable.selector_fast_backward);
                    break;
                case R.id.num_btn:
                    mNumB.setClickable(true);
                    mNumB.setBackgroundResource(R.drawable.selector_num);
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
            // The disabled state uses the static drawables instead of the selectors.
            switch (id) {
                case R.id.pre_btn:
                    mPreB.setClickable(false);
                    mPreB.setBackgroundResource(R.drawable.shangyi12x);
                    break;
                case R.id.next_btn:
                    mNextB.setClickable(false);
                    mNextB.setBackgroundResource(R.drawable.xiayi12x);
                    break;
                case R.id.menu_btn:
                    mMenuB.setClickable(false);
                    mMenuB.setBackgroundResource(R.drawable.caidan1x);
                    break;
                case R.id.up_btn:
                    mUpB.setClickable(false);
                    mUpB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.down_btn:
                    mDownB.setClickable(false);
                    mDownB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.left_btn:
                    mLeftB.setClickable(false);
                    mLeftB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.right_btn:
                    mRightB.setClickable(false);
                    mRightB.setBackgroundResource(R.drawable.selector_transparent);
                    break;
                case R.id.ok_btn:
                    mOkB.setClickable(false);
                    mOkB.setBackgroundResource(R.drawable.okoo12x);
                    break;
                case R.id.sound_down_btn:
                    mSoundDownB.setClickable(false);
                    mSoundDownB.setBackgroundResource(R.drawable.yinjian12x);
                    break;
                case R.id.sound_up_btn:
                    mSoundUpB.setClickable(false);
                    mSoundUpB.setBackgroundResource(R.drawable.yinjia12x);
                    break;
                case R.id.collect_btn:
                    mCollectB.setClickable(false);
                    mCollectB.setBackgroundResource(R.drawable.xxing12x);
                    break;
                case R.id.pop_btn:
                    mPopB.setClickable(false);
                    mPopB.setBackgroundResource(R.drawable.tanchu12x);
                    break;
                case R.id.sound_btn:
                    mSoundB.setClickable(false);
                    mSoundB.setBackgroundResource(R.drawable.shengyin12x);
                    break;
                case R.id.play_btn:
                    mPlayB.setClickable(false);
                    mPlayB.setBackgroundResource(R.drawable.bofang2x);
                    break;
                case R.id.stop_btn:
                    mStopB.setClickable(false);
                    mStopB.setBackgroundResource(R.drawable.ting12x);
                    break;
                case R.id.fast_forward_btn:
                    mFastForwardB.setClickable(false);
                    mFastForwardB.setBackgroundResource(R.drawable.kuaijin12x);
                    break;

                case R.id.fast_backward_btn:
                    mFastBackwardB.setClickable(false);
                    mFastBackwardB.setBackgroundResource(R.drawable.kuaitui12x);
                    break;
                case R.id.num_btn:
                    mNumB.setClickable(false);
                    mNumB.setBackgroundResource(R.drawable.a1232x);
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

    /**
     * Holds the button of a recycled More grid cell and the background it had when the cell was
     * inflated.
     */
    class HoldView {
        private Button btn;
        private Drawable defaultBg;
    }

    /**
     * Feeds the More dialog grid from moreKeys; each cell sends the command of its key type when
     * clicked.
     */
    class KeyAdapter extends BaseAdapter {
        /**
         * Working values reused across getView calls; they only hold the last resource looked up.
         */
        private int imageResId, stringResId;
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

        @Override
        public View getView(int position, View v, ViewGroup parent) {

            // Inflates a cell only when no view is recycled; a recycled view brings its holder
            // back from its tag.
            if (v == null) {
                v = LayoutInflater.from(AddDvdActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = v.findViewById(R.id.key_btn);
                // Captured once per inflated cell, so a text cell gets the layout background back
                // after the cell was earlier used for an icon.
                holdView.defaultBg = holdView.btn.getBackground();
                v.setTag(holdView);
            } else {
                holdView = (HoldView) v.getTag();
            }

            final com.briravo.chipism.bean.Key k = moreKeys.get(position);

            // Key type stored as the button tag; the click handler reads it back from the clicked
            // view.
            holdView.btn.setTag(k.getKeyNum());

            // Content type 0 means the key is drawn as an icon with empty text; any other value
            // shows a string resource on the default background.
            int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            if (content == 0) {//为0是图标
                imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setText("");
                holdView.btn.setBackgroundResource(imageResId);
            } else {//文字
                stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
                holdView.btn.setBackgroundDrawable(holdView.defaultBg);
                holdView.btn.setText(stringResId);
            }

            // A new listener is set each time the cell is bound, so a recycled cell sends the key
            // it currently shows.
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("wmy", "点击了" + k.getKeyNum());
                    // Example: a cell bound to key type 830 has tag 830, so a click sends
                    // cmdMaps.get(830).
                    int tag = Integer.parseInt(v.getTag().toString());
                    sendCmd(cmdMaps.get(tag));
                    vibrator.vibrate(50);//震动
                }
            });

            return v;
        }
    }


    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 沉浸式状态栏
     */
    public void boolVersion() {

        // On KitKat and later the status bar is made translucent and the spacer view at the top is
        // sized to the status-bar height, so content is not drawn under the bar. On older versions
        // the spacer is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();

            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //获取到状态栏的高度
            int statusHeight = BarUtils.getStatusBarHeight(this);
            //动态的设置隐藏布局的高度
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            // The spacer's parent must be a RelativeLayout, since its layout params are cast to
            // that type.
            layoutParams1.height = statusHeight;

            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);

        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener() {

    }

    //保存
    private void save() {
        // Registers the device with the server and, on success, hands the returned device id to
        // uploadKeys. The progress indicator stays up until the chain ends in success or failure.
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在保存");

        // The request body is sent as JSON text.
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/device.do");
        params.setAsJsonContent(true);//使用json格式发送数据。
        final JSONObject obj = new JSONObject();

        try {
            // classification, productId, deviceId and deviceVersion are fixed strings; only model,
            // name, type, gateway id, hid, time and token vary.
            obj.put("classification", "4");
            obj.put("key", "10000");
            obj.put("deviceModel", remoteId);
            obj.put("deviceName", aplliance + " " + brand + " " + model);
            obj.put("deviceType", type + "");
            obj.put("deviceVersion", "3.1.0");
            // The SSID field carries the remote id, or 未知 when the id is empty.
            obj.put("deviceWifiSSID", remoteId.equals("")?"未知":remoteId);
            obj.put("deviceId", "0");
            obj.put("productId", "4");
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("key", "10000");
            // Request time is the current epoch time in milliseconds, sent as a string.
            obj.put("requestTime", "" + System.currentTimeMillis());
            // Token is read from shared preferences, with an empty string when none is stored.
            obj.put("token", SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e1) {
            // A JSON error here is only printed, and the request is still sent with whatever
            // fields were added.
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        // Result arrives through the xUtils callback; only onSuccess and onError act.
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Result code "1" means success, and data then holds the new device id; any
                    // other code shows the server's errorMsg.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        String deviceId = jsonObject.getString("data");
                        // The indicator is left showing because the second request continues the
                        // save.
                        uploadKeys(deviceId);
                    } else {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
                    }
                } catch (JSONException e1) {
                    // An unparsable reply or a missing field ends the chain with a generic failure
                    // toast.
                    e1.printStackTrace();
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
     * Uploads the keys of the saved device as three comma-joined strings that line up by position.
     * Only keys with a converted command are included, in the remote's key order, and the raw hex
     * code is sent for each.
     */
    private void uploadKeys(String deviceId) {
        String buttonCmdS = "";
        String positionS = "";
        String nameS = "";
        for (int i = 0; i < keys.size(); i++) {
            if (cmdMaps.get(keys.get(i).getType()) != null) {

                // Example: keys of types 800 and 809 with hex codes h1 and h2 give buttonCmdS
                // "h1,h2,", positionS "800,809," and nameS with their local names, before the
                // trailing commas are cut.
                buttonCmdS += irDataMaps.get((keys.get(i).getType())) + ",";
                positionS += keys.get(i).getType() + ",";
                nameS += keys.get(i).getLocalName() + ",";

            }
        }


        // Drops the trailing comma; an empty string stays empty.
        if (buttonCmdS.length() > 1) {
            buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length() - 1);
        }
        if (positionS.length() > 1) {
            positionS = positionS.substring(0, positionS.length() - 1);
        }
        if (nameS.length() > 1) {
            nameS = nameS.substring(0, nameS.length() - 1);
        }

        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
        params.setAsJsonContent(true);//使用json格式发送数据。
        JSONObject obj = new JSONObject();

        try {
            // Same JSON request shape as in save, now tied to the device id returned by the first
            // request.
            obj.put("buttonCmdS", buttonCmdS);
            obj.put("key", "10000");
            obj.put("positionS", positionS);
            obj.put("deviceId", deviceId);
            obj.put("nameS", nameS);
            obj.put("requestTime", "" + System.currentTimeMillis());
            obj.put("token", SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());

        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Success here ends the whole save: the indicator is dismissed, a toast is
                    // shown and the screen closes.
                    if (jsonObject.getString("resultCode").equals("1")) {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        ToastShow.Show(getApplicationContext(), "保存成功");
                        finish();
                    } else {
                        if (mSVProgressHUD.isShowing()) {
                            mSVProgressHUD.dismiss();
                        }
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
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


    //发送控制指令
    private void sendCmd(String cmd) {
        // Uses the socket's local MQTT channel when its local connection succeeded. Otherwise the
        // command goes through SocketManager's remote path with the socket's MAC and the current
        // WLAN id.
        if (socket.isLocalSuccess()) {
            socket.sendMqttData(cmd);
        } else {
            SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
        }
    }

    /**
     * Off greys out every listed button and locks More; on rebuilds the button states from the
     * maps through initLocalKeys.
     */
    private void resetButton(boolean on) {
        if (on==false) {
            for (int i = 0; i < buttons.size(); i++) {
                setBg(buttons.get(i).getId(), false);
            }
            mMoreB.setClickable(false);
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
        }else{
            initLocalKeys();
        }
    }
}
