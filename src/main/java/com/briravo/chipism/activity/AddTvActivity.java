/*
 * Shows a TV remote-control screen for one infrared remote picked earlier, sends its keys through
 * a gateway, and saves the remote as a device on a server. initView reads the intent extras, looks
 * up the gateway socket for the current WLAN id and loads the Remote by remoteId. initKey turns
 * each key's infrared data into a command string in cmdMaps and a hex string in irDataMaps, both
 * keyed by key type. initLocalKeys then enables only the fixed buttons whose numeric tag has a
 * command, and gathers the remaining key types into moreKeys for the grid dialog that KeyAdapter
 * fills. widgetClick maps button ids to key types for sendCmd, and the save button posts the
 * device first and then, only on success, posts its key list under the returned device id.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.app.Service;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Screen built on BaseActivity's hooks: bindLayout supplies the layout, initView does all setup,
 * and widgetClick switches on the id of the clicked view. The buttons and dialogs share the
 * command maps and the power flag held in the fields below.
 */
public class AddTvActivity extends BaseActivity {

    /**
     * 电源
     */
    private Button mPowerB;

    /**
     * 频道
     */
    private Button mTvDownB, mTvUpB;

    /**
     * 音量
     */
    private Button mSounddownB, mSoundupB;

    /**
     * Direction pad and confirm buttons; like every button added to the buttons list, each needs a
     * tag in the layout that parses as an int key type.
     */
    private Button mDownB, mLeftB, mOkB, mRightB, mUpB;

    /**
     * 更多
     */
    private Button mMoreB;

    /**
     * 语音控制，暂未实现
     */
    private Button mVoiceBtn;

    /**
     * 收藏
     */
    private Button mCollectB;
    /**
     * 返回
     */
    private Button mReturnB;

    /**
     * 错误
     */
    private Button mErrorB;

    /**
     * 声音控制
     */
    private Button mSoundB;

    /**
     * 数字键
     */
    private Button mNumB;

    /**
     * 菜单
     */
    private Button mMenuB;

    /**
     * 退出
     */
    private Button mQuitB;

    /**
     * 电视键
     */
    private Button mTvB;

    /**
     * 多按键菜单
     */
    private GridView mKeysG;

    /**
     * 状态栏占位
     */
    private TextView mStatusBar;

    /**
     * 返回键
     */
    private LinearLayout mBackL;

    /**
     * 标题
     */
    private TextView mTitleTv;

    /**
     * 是否打开
     */
    private boolean power = true;

    /**
     * 多按键菜单dialog
     */
    private Dialog dialog;

    /**
     * 数字键0-9
     */
    private Button mBtn0, mBtn1, mBtn2, mBtn3, mBtn4, mBtn5, mBtn6, mBtn7, mBtn8, mBtn9;

    /**
     * Digit-entry button in the number dialog; it sends the command for key type 805, and because
     * it is never added to buttons, setBg never changes its state.
     */
    private Button mBtnNum;
    /**
     * 数字键dialog
     */
    private Dialog mNumDialog;

    /**
     * 网关
     */
    private MySocket socket;

    /**
     * 类型 电视 空调等
     */
    private int type;
    /**
     * Filled from intent extras in initView; the three name parts form both the title and the
     * deviceName sent by save, and remoteId selects the Remote and is sent as deviceModel.
     */
    private String brand, model, aplliance, remoteId;

    /**
     * 远程红外对象
     */
    private Remote remote;

    /**
     * 红外按键集合
     */
    private List<Key> keys = new ArrayList<>();

    /**
     * 本地按键集合
     */
    private List<com.briravo.chipism.bean.Key> localKeys = new ArrayList<>();

    /**
     * 多按键集合
     */
    private List<com.briravo.chipism.bean.Key> moreKeys = new ArrayList<>();

    /**
     * 所有按键按钮集合
     */
    private List<Button> buttons = new ArrayList<>();

    /**
     * 命令
     */
    private HashMap<Integer, String> cmdMaps = new HashMap<Integer, String>();
    /**
     * Key type to the uppercase hex form of the raw infrared code, filled in the same step as
     * cmdMaps so both maps always hold the same key types; uploadKeys sends these hex strings,
     * while sendCmd uses the converted cmdMaps strings.
     */
    private HashMap<Integer, String> irDataMaps = new HashMap<Integer, String>();

    /**
     * preloading dialog
     */
    private SVProgressHUD mSVProgressHUD;
    
    /**
     * adapter
     */
    private KeyAdapter mAdapter;

    /**
     * Shared "nextstep" button, relabelled as save in initView; a click starts save.
     */
    private Button mSaveB;

    /**
     * 震动器
     */
    private Vibrator vibrator;

    /**
     * Most cases vibrate for 50 ms and send the command stored under a fixed key type; buttons
     * whose key type has no command are made unclickable by initLocalKeys, so those cases are
     * normally not reached.
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {

            case R.id.voice_btn:
                ToastShow.Show(getApplicationContext(), "尚未实现");
                break;
            // A new dialog and adapter are built on each press, so the grid always reflects the
            // current moreKeys.
            case R.id.more_btn:
                initDialog();
                break;
            // Toggles with the power flag, which starts true. On the first press it sends the
            // command under 4000 when that entry exists and is non-empty, otherwise the one under
            // 800, then greys out the listed buttons. On the next press it sends the 800 command
            // and rebuilds button states. Example: a remote with only 800 sends 800 on both
            // presses, and power goes true, false, true.
            case R.id.power_b:
                if (power) {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
                        sendCmd(cmdMaps.get(4000));
                    } else
                        sendCmd(cmdMaps.get(800));
                    resetButton(false);
                } else {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));
                    resetButton(true);
                }
                power = !power;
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
            // Leaves the screen without vibrating or sending anything.
            case R.id.back_layout:
                finish();
                break;
            case R.id.collect_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(2001));
                break;
            case R.id.sound_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(804));
                break;

            // The number dialog is built once in initView, so this only shows the existing
            // instance.
            case R.id.num_btn:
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
            // Only shows a toast; no infrared command is sent, even though initLocalKeys enables
            // or disables this button by its tag like the others.
            case R.id.error_btn:
                ToastShow.Show(getApplicationContext(), "无按键信息");
                break;

            case R.id.quit_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(823));
                break;

            // Number-dialog buttons: digit n sends the command stored under key type n, for n from
            // 0 to 9.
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

            case R.id.digit_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(805));
                break;

            // Starts the two-step upload: device record first, key list second.
            case R.id.nextstep:
                save();
                break;
            default:
                break;
        }
    }


    /**
     * Nothing is read here; the extras are read in initView instead.
     */
    @Override
    public void initParms(Bundle parms) {

    }

    /**
     * Returns no view, so the layout comes from the resource given by bindLayout.
     */
    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_tv;
    }

    /**
     * Builds the "more keys" grid dialog, centred and as wide as the screen. It replaces the
     * earlier dialog reference on each call, and its adapter reads moreKeys live.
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
     * Builds the number-pad dialog once and assigns mBtn0 to mBtn9, which initLocalKeys later adds
     * to buttons; it must therefore run before initKey, or the list would hold null buttons.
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
        mBtnNum = mNumDialog.findViewById(R.id.digit_btn);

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
        mBtnNum.setOnClickListener(this);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Order matters here: views are bound and the number dialog is built before initKey, because
     * initKey ends in initLocalKeys, which reads every button's tag. Listeners are attached last.
     */
    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mPowerB = $(R.id.power_b);
        mVoiceBtn = $(R.id.voice_btn);
        mCollectB = $(R.id.collect_btn);
        mTvB = $(R.id.tv_btn);
        mTvDownB = $(R.id.tv_down_btn);
        mTvUpB = $(R.id.tv_up_btn);
        mOkB = $(R.id.ok_btn);
        mUpB = $(R.id.up_btn);
        mDownB = $(R.id.down_btn);
        mLeftB = $(R.id.left_btn);
        mRightB = $(R.id.right_btn);
        mSounddownB = $(R.id.sound_down_btn);
        mSoundupB = $(R.id.sound_up_btn);
        mReturnB = $(R.id.return_btn);
        mErrorB = $(R.id.error_btn);
        mSoundB = $(R.id.sound_btn);
        mNumB = $(R.id.num_btn);
        mMenuB = $(R.id.menu_btn);
        mQuitB = $(R.id.quit_btn);

        mMoreB = $(R.id.more_btn);

        // 保存按钮
        mSaveB = $(R.id.nextstep);

        mSaveB = $(R.id.nextstep);
        mSaveB.setText(getString(R.string.save));

        initNumDialog();

        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);

        // 999 is used when no type extra is given; the value is sent as deviceType by save.
        type = getIntent().getIntExtra("type", 999);
        aplliance = getIntent().getStringExtra("appliance");

        brand = getIntent().getStringExtra("brand");
        model = getIntent().getStringExtra("model");
        remoteId = getIntent().getStringExtra("remoteId");
        mTitleTv.setText(aplliance + " " + brand + " " + model);

        // The gateway socket comes from SocketManager's map under the WLAN id held by
        // DeviceManager; if none is found the user is told to choose a gateway again and the
        // screen closes.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (socket == null) {
            ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
            finish();
        }

        mSaveB.setVisibility(View.VISIBLE);

        // Loads the remote and its keys by remoteId through the infrared library's RemoteManager.
        IRemoteManager manager = new RemoteManager();
        remote = manager.getRemoteByID(remoteId);
        // 初始化按键
        initKey();

        boolVersion();

        mBackL.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
        mVoiceBtn.setOnClickListener(this);
        mCollectB.setOnClickListener(this);
        mTvB.setOnClickListener(this);
        mTvDownB.setOnClickListener(this);
        mTvUpB.setOnClickListener(this);
        mOkB.setOnClickListener(this);
        mUpB.setOnClickListener(this);
        mDownB.setOnClickListener(this);
        mLeftB.setOnClickListener(this);
        mRightB.setOnClickListener(this);
        mSounddownB.setOnClickListener(this);
        mSoundupB.setOnClickListener(this);
        mReturnB.setOnClickListener(this);
        mErrorB.setOnClickListener(this);
        mSoundB.setOnClickListener(this);
        mNumB.setOnClickListener(this);
        mMenuB.setOnClickListener(this);
        mQuitB.setOnClickListener(this);

        mMoreB.setOnClickListener(this);

        mSaveB.setOnClickListener(this);
    }

    /**
     * For each key of the remote, fetches its infrared entries, skips null entries and entries
     * without data, and turns the frequency and data into a code byte array, then an uppercase hex
     * string, then a command string. A key with several entries overwrites its map slots, so the
     * last one wins, but it adds one localKeys entry per infrared. Example: a key of type T with
     * two entries leaves cmdMaps[T] set to the second command and adds two localKeys items of type
     * T, which initLocalKeys later collapses into one.
     */
    private void initKey() {
        keys = remote.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(remote,
                    keys.get(i));
            if (infrareds == null)
                continue;
            for (Infrared ir : infrareds) {
                if (ir == null)
                    continue;
                if (ir.getData() == null)
                    continue;
                byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
                String str = Util.bytesToHexString(data).toUpperCase();
                String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
                Log.e("wmy", "电视 " + keys.get(i).getType() + " " + keys.get(i).getLocalName());
                // cmdMaps and irDataMaps are written together so that uploadKeys can filter on one
                // map and read the other.
                cmdMaps.put(keys.get(i).getType(), cmd);
                irDataMaps.put(keys.get(i).getType(), str);

                com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
                k.setKeyNum(keys.get(i).getType());
                k.setCodeValue(cmd);
                localKeys.add(k);
            }
        }
        // 初始化本地按键
        initLocalKeys();
    }

    /**
     * false disables every button in buttons and the "more" button, leaving the power and
     * number-dialog buttons usable; true recomputes all states from cmdMaps through initLocalKeys.
     */
    private void resetButton(boolean flag) {
        if (!flag) {
            for (int i = 0; i < buttons.size(); i++) {
                setBg(buttons.get(i).getId(), false);
            }
            mMoreB.setClickable(false);
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
        } else {
            initLocalKeys();
        }
    }

    /**
     * Rebuilds the list of fixed buttons, sets each one's state from cmdMaps, and collects into
     * moreKeys the key types that no fixed button covers. It can run again after power is switched
     * back on, so both lists are cleared first.
     */
    private void initLocalKeys() {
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

        // Cleared so that a repeat call does not add entries already collected.
        moreKeys.clear();
        for (int i = 0; i < buttons.size(); i++) {
            // The tag is parsed as an int key type; a button without a numeric tag would throw
            // NumberFormatException here and at the later tag check.
            String cmd = cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
            if (null == cmd)
                setBg(buttons.get(i).getId(), false);
            else
                setBg(buttons.get(i).getId(), true);
        }

        // Skips key types handled elsewhere: the numbers listed here, the power types 4000 and
        // 800, and any type equal to a fixed button's tag; each remaining type is added once.
        // Example: local key types 809, T, T and 4000, where no button carries tag T, give a
        // moreKeys that holds only the first T entry.
        for (int i = 0; i < localKeys.size(); i++) {
            if ((localKeys.get(i).getKeyNum() != 8001 && localKeys.get(i).getKeyNum() != 801
                    && localKeys.get(i).getKeyNum() != 807 && localKeys.get(i).getKeyNum() != 808
                    && localKeys.get(i).getKeyNum() != 818 && localKeys.get(i).getKeyNum() != 817
                    && localKeys.get(i).getKeyNum() != 820 && localKeys.get(i).getKeyNum() != 821
                    && localKeys.get(i).getKeyNum() != 819 && localKeys.get(i).getKeyNum() != 810
                    && localKeys.get(i).getKeyNum() != 809 && localKeys.get(i).getKeyNum() != 806
                    && localKeys.get(i).getKeyNum() != 5655
                    && localKeys.get(i).getKeyNum() != 804
                    && localKeys.get(i).getKeyNum() != 822
                    && localKeys.get(i).getKeyNum() != 823)) {
                if (localKeys.get(i).getKeyNum() == 4000
                        || localKeys.get(i).getKeyNum() == 800)
                    continue;
                // The tag scan also excludes the digit keys 0 to 9 and any other button tag that
                // is not in the list above.
                boolean isInButtons = false;
                for (Button btn : buttons) {
                    int tag = Integer.parseInt(btn.getTag().toString());
                    if (tag == localKeys.get(i).getKeyNum()) {
                        isInButtons = true;
                        break;
                    }
                }
                if (!isInButtons) {
                    // Duplicate check over key numbers, needed because initKey can add several
                    // localKeys entries for one key type.
                    boolean isMoreKeyContain = false;
                    for (int j = 0; j < moreKeys.size(); j++) {
                        if (moreKeys.get(j).getKeyNum() == localKeys.get(i).getKeyNum()) {
                            isMoreKeyContain = true;
                        }
                    }
                    if (!isMoreKeyContain) {
                        moreKeys.add(localKeys.get(i));
                    }
                }
            }
        }
        Log.i("wmy", "moreKeys.size() = " + moreKeys.size());
        // The "more" button is only usable when the grid would have at least one key.
        if (moreKeys.size() > 0) {
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
            mMoreB.setClickable(true);
        } else {
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setClickable(false);
        }
    }

    /**
     * true makes the button clickable with its pressed-state selector; false makes it unclickable
     * with a static image. Ids not listed are ignored. The direction buttons and the sound button
     * use the same drawable in both states, so only their clickability changes.
     */
    private void setBg(int id, boolean flag) {
        if (flag) {
            switch (id) {
                case R.id.menu_btn:
                    mMenuB.setClickable(true);
                    mMenuB.setBackgroundResource(R.drawable.selector_menu);
                    break;
                case R.id.up_btn:
                    mUpB.setClickable(true);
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
                    mSounddownB.setClickable(true);
                    mSounddownB.setBackgroundResource(R.drawable.selector_sound_down);
                    break;
                case R.id.sound_up_btn:
                    mSoundupB.setClickable(true);
                    mSoundupB.setBackgroundResource(R.drawable.selector_sound_up);
                    break;
                case R.id.return_btn:
                    mReturnB.setClickable(true);
                    mReturnB.setBackgroundResource(R.drawable.selector_return);
                    break;
                case R.id.collect_btn:
                    mCollectB.setClickable(true);
                    mCollectB.setBackgroundResource(R.drawable.selector_collect);
                    break;
                case R.id.sound_btn:
                    mSoundB.setClickable(true);
                    mSoundB.setBackgroundResource(R.drawable.shengyin12x);
                    break;
                case R.id.num_btn:
                    mNumB.setClickable(true);
                    mNumB.setBackgroundResource(R.drawable.selector_num);
                    break;
                case R.id.tv_btn:
                    mTvB.setClickable(true);
                    mTvB.setBackgroundResource(R.drawable.selector_tv_av);
                    break;
                case R.id.tv_up_btn:
                    mTvUpB.setClickable(true);
                    mTvUpB.setBackgroundResource(R.drawable.selector_tv_up);
                    break;
                case R.id.tv_down_btn:
                    mTvDownB.setClickable(true);
                    mTvDownB.setBackgroundResource(R.drawable.selector_tv_down);
                    break;
                case R.id.error_btn:
                    mErrorB.setClickable(true);
                    mErrorB.setBackgroundResource(R.drawable.selector_error);
                    break;
                case R.id.quit_btn:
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
            switch (id) {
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
                    mSounddownB.setClickable(false);
                    mSounddownB.setBackgroundResource(R.drawable.yinjian12x);
                    break;
                case R.id.sound_up_btn:
                    mSoundupB.setClickable(false);
                    mSoundupB.setBackgroundResource(R.drawable.yinjia12x);
                    break;
                case R.id.return_btn:
                    mReturnB.setClickable(false);
                    mReturnB.setBackgroundResource(R.drawable.fanhui12x);
                    break;
                case R.id.collect_btn:
                    mCollectB.setClickable(false);
                    mCollectB.setBackgroundResource(R.drawable.xxing12x);
                    break;
                case R.id.sound_btn:
                    mSoundB.setClickable(false);
                    mSoundB.setBackgroundResource(R.drawable.shengyin12x);
                    break;
                case R.id.num_btn:
                    mNumB.setClickable(false);
                    mNumB.setBackgroundResource(R.drawable.a1232x);
                    break;
                case R.id.tv_btn:
                    mTvB.setClickable(false);
                    mTvB.setBackgroundResource(R.drawable.tvav1x);
                    break;
                case R.id.tv_up_btn:
                    mTvUpB.setClickable(false);
                    mTvUpB.setBackgroundResource(R.drawable.tvjia2x);
                    break;
                case R.id.tv_down_btn:
                    mTvDownB.setClickable(false);
                    mTvDownB.setBackgroundResource(R.drawable.tvjian2x);
                    break;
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

    /**
     * Nothing to do here; listeners are attached in initView and initNumDialog.
     */
    @Override
    public void setListener() {

    }

    /**
     * Nothing to do here; all loading runs inside initView.
     */
    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * 透明状态栏，并用占位视图撑出状态栏高度
     */
    public void boolVersion() {
        // From KitKat on, the status bar is made translucent so content draws beneath it, and the
        // placeholder view is sized to the status bar height to push the content down; the cast
        // needs the placeholder's parent to be a RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * 保存设备
     */
    private void save() {
        // The progress HUD stays up across both requests; it is dismissed on any failure, or after
        // uploadKeys succeeds.
        mSVProgressHUD = new SVProgressHUD(this);
        mSVProgressHUD.showWithStatus("正在保存");
        // Posts the device record as a JSON body with string values, built below.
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
            obj.put("deviceWifiSSID", remoteId.equals("") ? "未知" : remoteId);
            obj.put("deviceId", "0");
            obj.put("productId", "4");
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
            DeviceManager.getInstance();
            obj.put("hid", DeviceManager.hid);
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            // 日志中不输出token
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("token");
            Log.d("test", " upload obj = " + logObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        // The first response decides the next step: resultCode "1" means "data" holds the new
        // device id and the key upload follows with the HUD still showing; any other code shows
        // the server's errorMsg. A response that is not JSON, or that lacks a needed field, lands
        // in the catch with a generic failure toast.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("resultCode").equals("1")) {
                        String deviceId = jsonObject.getString("data");
                        uploadKeys(deviceId);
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 上传按键数据
     */
    private void uploadKeys(String deviceId) {
        // Builds three comma-joined lists in the same order: hex codes, key types and key names,
        // so that position i in each list describes the same key. Only keys that have a command
        // are included, and each key appears once because the loop runs over keys, not localKeys.
        String buttonCmdS = "";
        String positionS = "";
        String nameS = "";
        for (int i = 0; i < keys.size(); i++) {
            if (cmdMaps.get(keys.get(i).getType()) != null) {
                buttonCmdS = buttonCmdS + irDataMaps.get(keys.get(i).getType()) + ",";
                positionS = positionS + keys.get(i).getType() + ",";
                nameS = nameS + keys.get(i).getLocalName() + ",";
            }
        }

        // Removes the trailing comma; an empty list stays empty. Example: two keys of types 809
        // and 810 give "809,810," and then "809,810", and a single one-character entry such as
        // "5," becomes "5".
        if (buttonCmdS.length() > 1)
            buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length() - 1);
        if (positionS.length() > 1)
            positionS = positionS.substring(0, positionS.length() - 1);
        if (nameS.length() > 1)
            nameS = nameS.substring(0, nameS.length() - 1);

        // Sends the key lists for the device id returned by the first request.
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/update/device/button.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("buttonCmdS", buttonCmdS);
            obj.put("key", "10000");
            obj.put("positionS", positionS);
            obj.put("nameS", nameS);
            obj.put("deviceId", deviceId);
            obj.put("requestTime", System.currentTimeMillis() + "");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            // 日志中不输出token
            JSONObject logObj = new JSONObject(obj.toString());
            logObj.remove("token");
            Log.d("test", " upload obj = " + logObj.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        params.setBodyContent(obj.toString());
        // Only on resultCode "1" does the save end with a success toast and close the screen;
        // every other outcome dismisses the HUD and leaves the screen open so the user can retry.
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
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
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 发送红外控制命令，本地连接成功时直连网关，否则走远程通道
     *
     * @param cmd 本地协议格式的红外命令
     */
    private void sendCmd(String cmd) {
        // socket is the one looked up once in initView, so every command goes to that gateway for
        // the life of the screen.
        if (socket.isLocalSuccess()) {
            socket.sendMqttData(cmd);
        } else {
            SocketManager.getInstance().sendRemoteData(socket.getMac(),
                    DeviceManager.getInstance().getmWlanId(), cmd);
        }
    }

    /**
     * Row holder for the grid: keeps the button and its inflated background, so a reused row that
     * switches from image to text can restore it.
     */
    class HoldView {
        private Button btn;
        private Drawable defaultBg;
    }

    /**
     * 多按键弹出框gridview adapter
     */
    class KeyAdapter extends BaseAdapter {
        /**
         * Shared scratch fields, reassigned on every getView call and read only within that call.
         */
        HoldView holdView;
        private int imageResId, stringResId;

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
            // The position doubles as the id; rows have no stable ids of their own.
            return position;
        }

        @Override
        public View getView(int position, View v, ViewGroup parent) {
            // Inflates and tags a row only when no recycled view is passed in; otherwise the
            // holder is read back from the view's tag.
            if (v == null) {
                v = LayoutInflater.from(AddTvActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = v.findViewById(R.id.key_btn);
                holdView.defaultBg = holdView.btn.getBackground();
                v.setTag(holdView);
            } else {
                holdView = (HoldView) v.getTag();
            }
            final com.briravo.chipism.bean.Key k = moreKeys.get(position);
            // The key number is stored as the button's tag so that the click handler can read back
            // the key type.
            holdView.btn.setTag(k.getKeyNum());
            // Content type 0 means an image key; anything else is a text key. Each branch resets
            // both background and text, so a recycled row never keeps the previous key's look.
            int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            if (content == 0) {
                imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setText("");
                holdView.btn.setBackgroundResource(imageResId);
            } else {
                stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
                holdView.btn.setBackgroundDrawable(holdView.defaultBg);
                holdView.btn.setText(stringResId);
            }
            // A new listener is set on every bind, so the click always uses the current row's tag;
            // it sends the command under that key type and then vibrates.
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("wmy", "点击了" + k.getKeyNum());
                    int tag = Integer.parseInt(v.getTag().toString());
                    sendCmd(cmdMaps.get(tag));
                    vibrator.vibrate(50);
                }
            });
            return v;
        }
    }
}
