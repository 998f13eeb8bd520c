/*
 * Lets the user record infrared codes from a physical remote through a gateway socket and assign
 * each code to a key of a device template, then hands the finished key list to DIYActivity2. A run
 * starts when the study command is sent: a worker thread posts ticks to mHandler, which animates
 * the progress text and shows the timeout dialog at tick 15. Meanwhile the socket's study callback
 * parses each reply and posts success or timeout to the same handler. On success the user tests
 * the code, picks a template key in the pairing dialog, and confirming the finish dialog stores
 * ir_data in that key and appends it to mPairedKeys. The volatile intercepting flag and
 * mTimerThread are the state the UI thread and the worker share.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.KeyPairAdapter;
import com.briravo.chipism.adapter.KeySelectAdapter;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * widgetClick switches on the clicked view's id and handles the buttons of the main screen and of
 * all eight dialogs in one place.
 */
public class DIYActivity1 extends BaseActivity {

    /**
     * Decimal string of the inner "code" field of the last parsed study reply.
     */
    private String code;
    /**
     * Learned code from the last successful study reply. The test button sends it, and confirming
     * the finish dialog stores it in the selected key.
     */
    private String ir_data;
    private String mode;//模式
    private String temp;//温度
    /**
     * Starts at 22. The plus and minus buttons change it by one, and confirming the temperature
     * dialog parses it back from the displayed text.
     */
    private int tempValue = 22;
    /**
     * Study command built for the most recent interception.
     */
    private String cmd;

    private int time;
    /**
     * Written on the UI thread and read by the timer thread, so it is volatile. Clearing it ends
     * the timer loop at its next check.
     */
    private volatile boolean intercepting;
    /**
     * Each checkTimeOut call replaces this, so an older timer thread sees it no longer matches and
     * stops posting. This keeps a retry from leaving two timers running.
     */
    private volatile Thread mTimerThread;
    /**
     * Tick modulo 3, which picks one of three progress texts.
     */
    private int num;
    /**
     * Key chosen in the pairing dialog. It is the same object as the entry in mSelectKeys, so
     * setting its code value changes that entry too.
     */
    private Key mSelectedkey;
    private LinearLayout mBackL;
    private TextView mTitleTv;
    private TextView mStatusBar;
    private ImageView mTypeImg;
    private TextView mTypeTv;
    private ListView mPairedKeyL;
    private ListView mSelectKeyL;
    private Button mFinishB;
    private Button mEnsureB;
    private Button mCancelB1, mCancelB2, mCancelB3, mCancelB4, mCancelB5;
    private Button mEnsureB1, mEnsureB2, mEnsureB4, mEnsureB5;
    private Button mJiaB, mJianB, mModeB;
    private TextView mProgressTv;
    private TextView mTempTv;
    private LinearLayout mTestL;
    private TextView mKeyCountTv;
    private int type;
    /**
     * Each dialog is created once in initView, and its content view is set again every time its
     * show method runs. dialog is the progress dialog, dialog1 the received dialog, dialog2 the
     * timeout dialog, dialog3 the pairing dialog, dialog4 the finish dialog, and dialog5 to
     * dialog7 are the temperature, mode and wind dialogs.
     */
    private Dialog dialog;
    private Dialog dialog1;
    private Dialog dialog2;
    private Dialog dialog3;
    private Dialog dialog4;
    private Dialog dialog5;
    private Dialog dialog6;
    private Dialog dialog7;
    private Button quxiao, queding;//温控
    private Button quxiao1, queding1;//模式
    private Button quxiao2, queding2;//风速
    private RadioGroup mModeGroup, mWindGroup;
    /**
     * Set to the current instance in initView.
     */
    public static DIYActivity1 diyActivity1;

    /**
     * The adapter receives this same list through setData, so every add or remove here must be
     * followed by notifyDataSetChanged. Row positions in it are what the delete and test listeners
     * read from view tags.
     */
    private List<Key> mPairedKeys = new ArrayList<>();
    private KeyPairAdapter mPairAdapter;
    /**
     * Replaced by the template's key list in initSelectionKey each time the pairing dialog opens.
     */
    private List<Key> mSelectKeys = new ArrayList<>();
    private KeySelectAdapter mSelectAdapter;
    /**
     * Gateway connection for the current WLAN id. It is used for sending commands and receiving
     * study replies.
     */
    private MySocket socket;
    private int count = 0;

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.finish_btn: // 完成配置
                // Finishing needs at least one paired key. Otherwise the adapter's data goes to
                // KeyManager and the next screen gets the same type.
                if (mPairedKeys.size() == 0) {
                    ToastShow.Show(getApplicationContext(), "尚未配置按键");
                } else {
                    List<Key> keys = mPairAdapter.getData();
                    KeyManager.getInstance().setDIYKeyList(keys);
                    Intent intent = new Intent(DIYActivity1.this,
                            DIYActivity2.class);
                    intent.putExtra("type", type);
                    startActivity(intent);
                }
                break;
            case R.id.ensure_btn: // 开始DIY按键
                // A dialog and timer appear only if the gateway's local connection is up.
                startInterception();
                break;
            case R.id.cancel_btn1://取消拦截
                // Clearing the flag stops the timer loop, so no later tick can pop up the timeout
                // dialog.
                intercepting = false;
                dialog.dismiss();
                break;
            case R.id.ensure_btn2://重新拦截
                // A retry runs a fresh interception with a new timer thread.
                startInterception();
                break;
            case R.id.cancel_btn3://取消重新拦截
                dialog2.dismiss();
                break;
            case R.id.test_l:
                // Replays the just-learned code through the gateway so the user can check it
                // before pairing.
                String cmd = ConvertUtil.getInstance().convertInfraredCmd(ir_data);
                socket.sendMqttData(cmd);
                break;
            case R.id.cancel_btn2: // 关闭拦截成功的弹窗
                dialog1.dismiss();
                break;
            case R.id.ensure_btn1:
                dialog1.dismiss();
                // Moves from the received dialog to the pairing dialog.
                showKeyPairDialog();
                break;
            case R.id.jia:
                // No upper or lower limit is applied here.
                tempValue++;
                mTempTv.setText(new StringBuilder(String.valueOf(tempValue)).toString());
                break;
            case R.id.jian:
                tempValue--;
                mTempTv.setText(new StringBuilder(String.valueOf(tempValue)).toString());
                break;
            case R.id.mode_btn1:
                // Toggles between the two mode labels on each click.
                if (mModeB.getText().toString().equals("制冷")) {
                    mModeB.setText("取暖");
                } else {
                    mModeB.setText("制冷");
                }
                break;
            case R.id.quxiao:
                dialog5.dismiss();
                break;
            case R.id.queding:
                // Reads the shown text back into tempValue and stores the mode label. Only the
                // temperature dialog closes, so the user still confirms the pairing with
                // ensure_btn4.
                temp = mTempTv.getText().toString();
                tempValue = Integer.parseInt(temp);
                mode = mModeB.getText().toString();
                Log.i("diylog", "tempValue = " + tempValue + " mode = " + mode);
                dialog5.dismiss();
                break;
            case R.id.quxiao1:
                dialog6.dismiss();
                break;
            case R.id.queding1:
                boolean alreadyPairedOnMode = false;

                // Duplicate check by key number, e.g. if a key numbered 832 is already paired,
                // choosing 832 again only shows the toast. The flag stays true once any entry
                // matches.
                for (int i = 0; i < mPairedKeys.size(); i++) {
                    if (mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()) {
                        alreadyPairedOnMode = true;
                    }
                }
                if (alreadyPairedOnMode) {
                    ToastShow.Show(getApplicationContext(), "该按键已配置");
                } else {
                    // The pairing dialog closes with the mode dialog before the finish dialog
                    // opens.
                    dialog3.dismiss();
                    dialog6.dismiss();
                    showPairFinish();
                }
                break;
            case R.id.quxiao2:
                dialog7.dismiss();
                break;
            case R.id.queding2:
                boolean alreadyPairedOnWind = false;

                for (int i = 0; i < mPairedKeys.size(); i++) {
                    if (mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()) {
                        alreadyPairedOnWind = true;
                    }
                }
                if (alreadyPairedOnWind) {
                    ToastShow.Show(getApplicationContext(), "该按键已配置");
                } else {
                    // Same duplicate rule as the mode dialog. On success the pairing and wind
                    // dialogs both close.
                    dialog3.dismiss();
                    dialog7.dismiss();
                    showPairFinish();
                }
                break;
            case R.id.cancel_btn4: // 取消配对
                dialog3.dismiss();
                break;
            case R.id.ensure_btn4:
                // Confirming with no key chosen does nothing and leaves the dialog open.
                if (mSelectedkey == null) {
                    break;
                }
                boolean alreadyPaired = false;

                for (int i = 0; i < mPairedKeys.size(); i++) {
                    if (mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()) {
                        alreadyPaired = true;
                    }
                }
                if (alreadyPaired) {
                    ToastShow.Show(getApplicationContext(), "该按键已配置");
                } else {
                    dialog3.dismiss();
                    showPairFinish();
                }
                break;
            case R.id.cancel_btn5:
                dialog4.dismiss();
                // Both buttons of the finish dialog commit the pairing: the key takes ir_data, it
                // is appended, and the list refreshes. Since a key was just added, the button now
                // reads DIY下一键.
                mSelectedkey.setCodeValue(ir_data);
                mPairedKeys.add(mSelectedkey);
                mPairAdapter.notifyDataSetChanged();
                if (mPairedKeys.size() > 0) {
                    mEnsureB.setText("DIY下一键");
                } else {
                    mEnsureB.setText("开始DIY");
                }
                break;
            case R.id.ensure_btn5:
                dialog4.dismiss();
                // Same commit as cancel_btn5.
                mSelectedkey.setCodeValue(ir_data);
                mPairedKeys.add(mSelectedkey);
                mPairAdapter.notifyDataSetChanged();
                if (mPairedKeys.size() > 0) {
                    mEnsureB.setText("DIY下一键");
                } else {
                    mEnsureB.setText("开始DIY");
                }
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
        return R.layout.activity_diy1;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mTitleTv.setText("DIY您的遥控器");
        mTypeImg = $(R.id.mode_icon_img);
        mTypeTv = $(R.id.mould_tv);
        mFinishB = $(R.id.finish_btn);
        mEnsureB = $(R.id.ensure_btn);
        mPairedKeyL = $(R.id.key_lv);

        // Static reference to the live instance.
        diyActivity1 = this;
        // 999 matches no case in showTemplateType or initSelectionKey, so the icon and template text
        // keep their layout defaults.
        type = getIntent().getIntExtra("type", 999);

        showTemplateType();

        // All eight dialogs share MyDialogStyle. Their layouts are attached only when each one is
        // shown.
        dialog = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog1 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog2 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog3 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog4 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog5 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog6 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);
        dialog7 = new Dialog(DIYActivity1.this, R.style.MyDialogStyle);

        // The delete and test listeners read the row position from the clicked view's tag, so the
        // adapter must tag those views with their position.
        mPairAdapter = new KeyPairAdapter(getApplicationContext(), deletel,
                testl);
        mPairAdapter.setData(mPairedKeys);
        mPairedKeyL.setAdapter(mPairAdapter);

        // Needs mStatusBar, so it must run after the views are looked up.
        boolVersion();
        mBackL.setOnClickListener(this);
        mFinishB.setOnClickListener(this);
        mEnsureB.setOnClickListener(this);


        mPairedKeyL.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {


                Log.i("diylog", "mPairedKeys.get(position).getIsSignLayoutShowm() = " + mPairedKeys.get(position).getIsSignLayoutShowm());
                // A row click flips the key's flag between 0 and 1, and the refreshed adapter
                // shows or hides that row's extra layout.
                if (mPairedKeys.get(position).getIsSignLayoutShowm() == 0) {
                    mPairedKeys.get(position).setIsSignLayoutShowm(1);
                } else {
                    mPairedKeys.get(position).setIsSignLayoutShowm(0);
                }
                mPairAdapter.notifyDataSetChanged();

                if (mPairedKeys.size() > 0) {
                    mEnsureB.setText("DIY下一键");
                } else {
                    mEnsureB.setText("开始DIY");
                }
            }
        });

        // Cancelling the progress dialog, e.g. with back, stops the timer exactly as cancel_btn1
        // does.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.i("diylog", "取消dialog");
                intercepting = false;

            }
        });
        dialog1.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.i("diylog", "取消dialog1");

            }
        });
        dialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialogInterface) {
                Log.i("diylog", "取消dialog2");

            }
        });
        // setRecall registers listeners on this socket, so it must come after this assignment.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        setRecall();
    }

    private void showTemplateType() {
        // Each known type gets its icon and its template label with the suffix 模版. Type 26 is
        // handled alongside 1 to 9.
        switch (type) {
            case 1:
                mTypeImg.setImageResource(R.drawable.machine_tv_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_tv) + "模版");
                break;
            case 2:
                mTypeImg.setImageResource(R.drawable.machine_air_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_kongtiao) + "模版");
                break;
            case 3:
                mTypeImg.setImageResource(R.drawable.machine_fan_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_fenshan) + "模版");
                break;
            case 4:
                mTypeImg.setImageResource(R.drawable.machine_projector_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_touyingyi) + "模版");
                break;
            case 5:
                mTypeImg.setImageResource(R.drawable.machine_stb_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_jidinghe) + "模版");
                break;
            case 6:
                mTypeImg.setImageResource(R.drawable.machine_dvd_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_dvd) + "模版");
                break;
            case 7:
                mTypeImg.setImageResource(R.drawable.machine_camera_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_xaingji) + "模版");
                break;
            case 8:
                mTypeImg.setImageResource(R.drawable.machine_ir_switch);
                mTypeTv.setText(getString(R.string.yaokong_add_deng) + "模版");
                break;
            case 9:
                mTypeImg.setImageResource(R.drawable.machine_amplifier_tag);
                mTypeTv.setText(getString(R.string.yaokong_add_gongfang) + "模版");
                break;
            case 26:
                mTypeImg.setImageResource(R.drawable.machine_wifibox);
                mTypeTv.setText(getString(R.string.yaokong_add_hezi) + "模版");
                break;

            default:
                break;
        }

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {
    }

    @Override
    protected void onDestroy() {
        // Ends the timer loop and drops queued messages, so no dialog is shown on a destroyed
        // activity.
        intercepting = false;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public void boolVersion() {
        // 透明状态栏,显示状态栏文字
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // From API 19 on, content is drawn under a translucent status bar. The placeholder
            // view is then sized to the bar's height so the title sits below it.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            int statusbarHeight = BarUtils.getStatusBarHeight(this);

            // The cast requires that mStatusBar's parent is a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (android.widget.RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();

            layoutParams.height = statusbarHeight;

            mStatusBar.setLayoutParams(layoutParams);

            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            // On older versions the bar is not translucent, so the placeholder is hidden.
            mStatusBar.setVisibility(View.GONE);

        }
    }

    /**
     * 开始拦截（包含弹出弹窗）
     */
    private void startInterception() {
        // The timer starts only when the study command is sent.
        dialog.setContentView(R.layout.dialog_interception);

        // Centred, full-width window. The other dialogs repeat this same setup.
        Window dialogWindow = dialog.getWindow();

        // Rebound on every call because the handler's tick messages write to this view.
        mProgressTv = dialog.findViewById(R.id.interception_tv);
        mCancelB1 = dialog.findViewById(R.id.cancel_btn1);
        mCancelB1.setOnClickListener(this);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        Log.e("diylog", "发送学习命令 ");

        // The timer starts before the command is sent and the dialog is shown. If the connection
        // is down, none of the three happens.
        cmd = ConvertUtil.getInstance().convertStudyCmd();
        if (socket.isLocalSuccess()) {
            checkTimeOut();
            socket.sendMqttData(cmd);
            dialog.show();
        } else {
            ToastShow.Show(getApplicationContext(), "网关连接已断开，请稍后重试");
        }
    }

    /**
     * 拦截超时弹窗
     */
    private void showTimeout() {
        // Shown from handler case 1, which is reached by the tick-15 timeout, a code 2 reply or a
        // socket disconnect.
        dialog2.setContentView(R.layout.dialog_interception_timeout);

        Window dialogWindow = dialog2.getWindow();
        mCancelB3 = dialog2.findViewById(R.id.cancel_btn3);
        mCancelB3.setOnClickListener(this);
        mEnsureB2 = dialog2.findViewById(R.id.ensure_btn2);
        mEnsureB2.setOnClickListener(this);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog2.show();
    }

    /**
     * 信号拦截接收成功界面
     */
    private void showReceived() {
        // Shown from handler case 2 once a reply carries a learned code.
        dialog1.setContentView(R.layout.dialog_received);

        Window dialogWindow = dialog1.getWindow();
        mCancelB2 = dialog1.findViewById(R.id.cancel_btn2);
        mCancelB2.setOnClickListener(this);
        mEnsureB1 = dialog1.findViewById(R.id.ensure_btn1);
        mEnsureB1.setOnClickListener(this);

        // The test row sends ir_data again through widgetClick.
        mTestL = dialog1.findViewById(R.id.test_l);
        mTestL.setOnClickListener(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog1.show();
    }

    /**
     * 开始配对dialog
     */
    private void showKeyPairDialog() {
        dialog3.setContentView(R.layout.dialog_pair_key);

        Window dialogWindow = dialog3.getWindow();
        mCancelB4 = dialog3.findViewById(R.id.cancel_btn4);
        mCancelB4.setOnClickListener(this);
        mEnsureB4 = dialog3.findViewById(R.id.ensure_btn4);
        mEnsureB4.setOnClickListener(this);
        mSelectKeyL = dialog3.findViewById(R.id.key_lv1);
        // Must run before the adapter is built so the adapter gets the template's list.
        initSelectionKey();
        mSelectAdapter = new KeySelectAdapter(getApplicationContext(),
                mSelectKeys);
        mSelectKeyL.setAdapter(mSelectAdapter);
        mSelectKeyL.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                // Single selection: every flag is cleared before the chosen key's flag is set.
                for (int i = 0; i < mSelectKeys.size(); i++) {
                    mSelectKeys.get(i).setIsSelected(false);
                }
                mSelectKeys.get(position).setIsSelected(true);

                mSelectedkey = mSelectKeys.get(position);
                mSelectAdapter.notifyDataSetChanged();

                // Key numbers 811 and 812 open the temperature dialog, 832 the mode dialog and 833
                // the wind dialog. Those dialogs' confirm buttons do the duplicate check
                // themselves.
                if (mSelectKeys.get(position).getKeyNum() == 811
                        || mSelectKeys.get(position).getKeyNum() == 812) {
                    tempSelectionDialog();
                }
                if (mSelectKeys.get(position).getKeyNum() == 832) {
                    modeSelectionDialog();
                }
                if (mSelectKeys.get(position).getKeyNum() == 833) {
                    windSelectionDialog();
                }
            }

        });


        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        dialog3.show();
    }

    /**
     * 配对完成
     */
    private void showPairFinish() {
        // Reached from ensure_btn4, queding1 or queding2 once the chosen key is not yet paired.
        dialog4.setContentView(R.layout.dialog_finish_paired);

        Window dialogWindow = dialog4.getWindow();
        mCancelB5 = dialog4.findViewById(R.id.cancel_btn5);
        mCancelB5.setOnClickListener(this);
        mEnsureB5 = dialog4.findViewById(R.id.ensure_btn5);
        mEnsureB5.setOnClickListener(this);
        mKeyCountTv = dialog4.findViewById(R.id.finish_tv);
        // The key is appended only when this dialog is confirmed, so the count adds one. For
        // example, with two keys paired the text reads 完成3组按键信号的接收.
        mKeyCountTv.setText("完成" + (mPairedKeys.size() + 1) + "组按键信号的接收");
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog4.show();
    }

    /**
     * 温度选择
     */
    private void tempSelectionDialog() {
        // Views are looked up again on each show because setContentView builds a new view tree.
        dialog5.setContentView(R.layout.dialog_temp_selection);
        Window dialogWindow = dialog5.getWindow();
        mJiaB = dialog5.findViewById(R.id.jia);
        mJianB = dialog5.findViewById(R.id.jian);
        mTempTv = dialog5.findViewById(R.id.temp);
        mModeB = dialog5.findViewById(R.id.mode_btn1);
        quxiao = dialog5.findViewById(R.id.quxiao);
        queding = dialog5.findViewById(R.id.queding);
        mJiaB.setOnClickListener(this);
        mJianB.setOnClickListener(this);
        mModeB.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        queding.setOnClickListener(this);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog5.show();
    }

    private void modeSelectionDialog() {
        // Confirmed by queding1 and closed by quxiao1 in widgetClick.
        dialog6.setContentView(R.layout.dialog_mode_selection);
        Window dialogWindow = dialog6.getWindow();

        mModeGroup = dialog6.findViewById(R.id.mode_group);
        quxiao1 = dialog6.findViewById(R.id.quxiao1);
        queding1 = dialog6.findViewById(R.id.queding1);
        quxiao1.setOnClickListener(this);
        queding1.setOnClickListener(this);

        mModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("diylog", "所选的Button变了" + group.getCheckedRadioButtonId() + " " + checkedId);
                // The checked button's text is only written to the log.
                Button mode = dialog6.findViewById(checkedId);

                Log.i("diylog", "选择了" + mode.getText().toString());
            }

        });
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog6.show();
    }

    private void windSelectionDialog() {
        // Confirmed by queding2 and closed by quxiao2 in widgetClick.
        dialog7.setContentView(R.layout.dialog_wind_selection);
        Window dialogWindow = dialog7.getWindow();

        mWindGroup = dialog7.findViewById(R.id.wind_group);
        quxiao2 = dialog7.findViewById(R.id.quxiao2);
        queding2 = dialog7.findViewById(R.id.queding2);
        quxiao2.setOnClickListener(this);
        queding2.setOnClickListener(this);

        mWindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                Log.i("diylog", "所选的Button变了" + group.getCheckedRadioButtonId() + " " + checkedId);
                Button wind = dialog7.findViewById(checkedId);

                Log.i("diylog", "选择了" + wind.getText().toString());
            }

        });
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialog7.show();
    }

    /**
     * 设置对应类型的按键
     */
    private void initSelectionKey() {
        // Types with no case here (such as the default 999) leave mSelectKeys as it already was,
        // initially an empty list.
        switch (type) {
            // Each case takes KeyManager's key list for that template type.
            case 1:
                mSelectKeys = KeyManager.getInstance().getTVKey();
                Log.i("diylog", "1 mSelectKeys = " + mSelectKeys.size());
                break;
            case 2:
                mSelectKeys = KeyManager.getInstance().getAirCondKey();
                Log.i("diylog", "2 mSelectKeys = " + mSelectKeys.size());
                break;
            case 3:
                mSelectKeys = KeyManager.getInstance().getFanKey();
                Log.i("diylog", "3 mSelectKeys = " + mSelectKeys.size());
                break;
            case 4:
                mSelectKeys = KeyManager.getInstance().getProjectorKey();
                Log.i("diylog", "4 mSelectKeys = " + mSelectKeys.size());
                break;
            case 5:
                mSelectKeys = KeyManager.getInstance().getSeteliteKey();
                Log.i("diylog", "5 mSelectKeys = " + mSelectKeys.size());
                break;
            case 6:
                mSelectKeys = KeyManager.getInstance().getDVDKey();
                Log.i("diylog", "6 mSelectKeys = " + mSelectKeys.size());
                break;
            case 7:
                mSelectKeys = KeyManager.getInstance().getCameraKey();
                Log.i("diylog", "7 mSelectKeys = " + mSelectKeys.size());
                break;
            case 8:
                mSelectKeys = KeyManager.getInstance().getLightKey();
                Log.i("diylog", "8 mSelectKeys = " + mSelectKeys.size());
                break;
            case 9:
                mSelectKeys = KeyManager.getInstance().getAudioKey();
                Log.i("diylog", "9 mSelectKeys = " + mSelectKeys.size());
                break;
            case 26:
                mSelectKeys = KeyManager.getInstance().getBoxKey();
                Log.i("diylog", "11 mSelectKeys = " + mSelectKeys.size());
                break;

            default:
                break;
        }
    }

    /**
     * 检测拦截是否超时
     */
    private void checkTimeOut() {
        // Starts a worker thread with its own tick counter that posts one message about every
        // second while intercepting is true and it is still the current timer thread. Ticks 0 to
        // 14 post what=0 with the tick in arg1, and
        // from tick 15 on it posts what=1. Only the handler's cases 1 and 2 clear intercepting, so
        // the loop ends on its next check after one of them runs.
        time = 0;
        // Set before the thread starts so its first loop check passes.
        intercepting = true;
        mTimerThread = new Thread(new Runnable() {

            @Override
            public void run() {
                int tick = 0;
                // Both conditions are checked on each pass: a cleared flag or a newer timer thread
                // ends this loop.
                while (intercepting && Thread.currentThread() == mTimerThread) {
                    try {
                        Message msg = Message.obtain();
                        if (tick < 15) {
                            msg.what = 0;
                            msg.arg1 = tick;
                        } else {
                            msg.what = 1;
                        }
                        mHandler.sendMessage(msg);
                        // About one message per second, so the timeout message first goes out
                        // roughly 15 seconds after the start. If the sleep is interrupted, tick is
                        // not advanced and the same tick is sent again.
                        Thread.sleep(1000);
                        tick++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        mTimerThread.start();
    }

    /**
     * Created on the thread that builds the activity, the main thread, so worker and socket
     * callbacks reach the UI only through these messages.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Ticks 0, 1, 2, 3 give 0, 1, 2, 0, cycling the three progress texts.
                    num = msg.arg1 % 3;
                    switch (num) {
                        case 0:
                            mProgressTv.setText(getString(R.string.interception1));
                            break;
                        case 1:
                            mProgressTv.setText(getString(R.string.interception2));
                            break;
                        case 2:
                            mProgressTv.setText(getString(R.string.interception3));
                            break;
                        default:
                            break;
                    }
                    break;
                case 1:
                    // Clearing the flag before the dialog changes ends the timer loop so the
                    // dialog is not shown again.
                    intercepting = false;
                    dialog.dismiss();
                    showTimeout();
                    break;
                case 2:
                    intercepting = false;
                    dialog.dismiss();
                    showReceived();
                    break;
            }
        }
    };


    private void setRecall() {
        // Study replies may arrive on the socket's own thread, so the callback only parses and
        // posts to the handler.
        socket.setRecDataCallBackListener_Study(new MySocket.RecDataCallBackListener_Study() {

            @Override
            public void onReceiveData(String recData) {
                parseRecData(recData);
            }

        });
        socket.setOnDisconnectListener(new MySocket.DisconnectListener() {

            @Override
            public void onDisconnect() {
                Log.i("diylog", "在DIY的时候断开0.0");
                Message message = Message.obtain();
                // A disconnect is treated like a timeout and shows the retry dialog.
                message.what = 1;

                mHandler.sendMessage(message);

            }



        });

    }

    private void parseRecData(String recData) {
        try {
            Log.i("diylog", "解析数据 = " + recData);
            JSONObject jo = new JSONObject(recData);
            // The "g" field holds a second JSON document as a string, so it is parsed a second
            // time.
            String g = jo.getString("g");
            JSONObject jo1 = new JSONObject(g);
            // optInt gives 0 when "code" is missing, so such a reply counts as success. If it then
            // lacks ir_data, getString throws, the exception is caught and nothing is posted.
            code = new StringBuilder(String.valueOf(jo1.optInt("code"))).toString();
            Message msg = Message.obtain();
            if (code.equals("0")) { // 学习成功
                ir_data = jo1.getString("ir_data");

                Log.i("diylog", "解析得到 ir_data = " + ir_data);
                msg.what = 2;

            } else if (code.equals("2")) { // 操作超时
                msg.what = 1;
                Log.i("diylog", "操作超时");
            }

            // For any code other than 0 or 2, the message keeps what=0 and arg1=0, so the handler
            // only sets the first progress text.
            mHandler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除
     */
    private View.OnClickListener deletel = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.delete_img:
                    // The tag carries the row position. Removing by int index drops that row.
                    int position = (Integer) v.getTag();
                    mPairedKeys.remove(position);
                    updateDIYKeyListView();
                    break;
            }
        }
    };
    /**
     * 测试按钮
     */
    private View.OnClickListener testl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.test_btn:
                    int position = (Integer) v.getTag();
                    // Sends the stored code of the tapped row, so each paired key can be checked
                    // again at any time.
                    String codeValue = mPairedKeys.get(position).getCodeValue();
                    Log.i("diylog", "测试的码" + mPairedKeys.get(position).getName() + " " + mPairedKeys.size());
                    String cmd = ConvertUtil.getInstance().convertInfraredCmd(codeValue);
                    socket.sendMqttData(cmd);
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * 刷新适配器和DIY按键
     */
    private void updateDIYKeyListView() {
        // The button text follows the list size, e.g. deleting the last key turns it back to
        // 开始DIY.
        mPairAdapter.notifyDataSetChanged();
        if (mPairedKeys.size() > 0) {
            mEnsureB.setText("DIY下一键");
        } else {
            mEnsureB.setText("开始DIY");
        }
    }
}
