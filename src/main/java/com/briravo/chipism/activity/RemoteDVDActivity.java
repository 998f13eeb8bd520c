/*
 * Drives a DVD remote-control screen. It resolves a device from the launching intent, builds a map
 * from each of its key numbers to an infrared command, and sends that command through the device's
 * gateway socket when a panel button is pressed. initKey ties the state together: it fills
 * cmdMaps, marks each fixed panel button enabled or disabled by whether its tag has a command, and
 * gathers the remaining keys into moreKeys for the "more" grid dialog. The power button flips a
 * local flag, persists it through MyDBHelper, and calls resetButton, which dims the whole panel or
 * rebuilds it through initKey. sendCmd picks a local or a remote path for every command.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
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

/**
 * All setup runs in initView, and setListener and doBusiness are left empty. Each fixed panel
 * button and each number-dialog button registers this activity as its listener, so those presses
 * arrive in widgetClick. The grid buttons in the "more" dialog use their own listener from
 * KeyAdapter.
 */
public class RemoteDVDActivity extends BaseActivity {

    private TextView mTitleTv;
    private TextView mStatusBar;// 状态栏在4.4版本之后在标题布局上多出来一个区域。
    private LinearLayout mBackL;

    /**
     * Replaced by a fresh Dialog every time More is tapped, because initDialog constructs a new
     * one on each call.
     */
    private Dialog dialog;
    /**
     * Built once in initView and only shown afterwards from the num_btn case, so the digit buttons
     * inside it stay the same instances that initKey puts in buttons.
     */
    private Dialog mNumDialog;

    private Button mMoreB;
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
    private GridView mKeysG;
    /**
     * Like mKeysG, recreated with each new "more" dialog. It reads moreKeys directly, so it shows
     * whatever initKey last put there.
     */
    private KeyAdapter mAdapter;
    /**
     * Holds the direction pad's look. The four arrow buttons use a transparent background in both
     * states, so only this layout's background shows whether the pad is enabled or dimmed.
     */
    private RelativeLayout fangxiang_layout;

    private Vibrator vibrator; // 震动器
    /**
     * Reassigned in initKey to the device's own key list, so the empty list created here is
     * replaced on the first initKey call.
     */
    private List<Key> keys=new ArrayList<>();
    /**
     * After initKey runs, holds at most one Key per key number. It excludes numbers 800, 4000, 811
     * and 812 and any number that is the tag of a fixed panel button.
     */
    private List<Key> moreKeys=new ArrayList<>();// 更多操作对应的Key
    /**
     * Every button placed here must carry a tag whose text parses as an int. initKey and its loops
     * call Integer.parseInt on getTag().toString() and would throw otherwise.
     */
    private List<Button> buttons=new ArrayList<>();// 面板上固定的按键
    /**
     * Maps key number to converted command string. It is never cleared, so a repeated initKey
     * overwrites entries with the same number and leaves the rest; a lookup for a number the
     * device lacks returns null.
     */
    private HashMap<Integer,String> cmdMaps=new HashMap<>();

    private Device device;
    private MySocket socket;
    private MyDBHelper myDBHelper;
    /**
     * Null when the database has no stored status for this device. initView then skips initStatus
     * and the panel keeps the state initKey gave it.
     */
    private Status status;
    /**
     * Starts true, so a device without stored status is treated as on. widgetClick flips it after
     * every power press and initStatus overwrites it from the stored status.
     */
    private boolean power=true;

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
     * Builds and shows a centered, full-width dialog whose grid lists moreKeys through a new
     * KeyAdapter. Each call creates a new dialog, grid and adapter.
     */
    private void initDialog() {
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_more_key);
        Window dialogWindow = dialog.getWindow();
        mKeysG = dialog.findViewById(R.id.key_gv);
        mAdapter=new KeyAdapter();
        mKeysG.setAdapter(mAdapter);

        // Changing the attributes' width to MATCH_PARENT and writing them back with setAttributes
        // makes the dialog span the screen width instead of wrapping its content.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);


        dialog.show();

    }

    /**
     * Prepares the number-pad dialog without showing it. It must run before initKey, which adds
     * mBtn0 to mBtn9 to buttons; those fields are null until this method assigns them.
     */
    private void initNumDialog(){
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

        // Registering this activity routes digit presses into widgetClick, where cases num0_btn to
        // num9_btn send the commands for key numbers 0 to 9.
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

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void initView(View view) {
        mBackL=$(R.id.back_layout);
        mStatusBar= $(R.id.tv_statusBar_mian);
        mTitleTv=$(R.id.title_tv);
        mPowerB=$(R.id.power_b);
        mVoiceB=$(R.id.voice_btn);
        mCollectB=$(R.id.collect_btn);
        mPopB=$(R.id.pop_btn);
        mMenuB=$(R.id.menu_btn);
        mSoundB=$(R.id.sound_btn);
        mSoundDownB=$(R.id.sound_down_btn);
        mSoundUpB=$(R.id.sound_up_btn);
        mUpB=$(R.id.up_btn);
        mDownB=$(R.id.down_btn);
        mLeftB=$(R.id.left_btn);
        mRightB=$(R.id.right_btn);
        mOkB=$(R.id.ok_btn);
        mPlayB=$(R.id.play_btn);
        mStopB=$(R.id.stop_btn);
        mFastForwardB=$(R.id.fast_forward_btn);
        mFastBackwardB=$(R.id.fast_backward_btn);
        mNumB=$(R.id.num_btn);
        mPreB=$(R.id.pre_btn);
        mNextB=$(R.id.next_btn);
        mMoreB=$(R.id.more_btn);
        fangxiang_layout= $(R.id.fangxiang_layout);
        // Called here, before initKey, because initKey reads the digit buttons this method
        // creates.
        initNumDialog();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        // -1 is the default when the extra is absent. The device is then looked up by its "id"
        // string extra instead of by list position.
        int position = getIntent().getIntExtra("position",-1);
        if(position!=-1){
            // Treats position as an index into DeviceManager's remotes list, so it must be within
            // that list's bounds.
            this.device = DeviceManager.getInstance().getRemotes().get(position);
        }else{
            String id=getIntent().getStringExtra("id");
            device=DeviceManager.getInstance().getDeviceById(id);
        }
        myDBHelper =new MyDBHelper(getApplicationContext());
        // Uses device, so both lookup paths above must have produced a non-null device or these
        // calls throw.
        status= myDBHelper.getStatusById(device.getDeviceID());
        mTitleTv.setText(device.getDeviceName());
        // The socket comes from SocketManager's map keyed by the device's main device id, the
        // gateway that relays commands. A device with no entry gets null here.
        socket = SocketManager.getInstance().sMap.get(device.getMainDeviceId());
        if(socket==null){
            ToastShow.Show(getApplicationContext(),"该设备无绑定网关，无法被控制！");
            finish();
        }
        // Runs before initStatus so the panel first shows which keys have codes. A stored
        // power-off state can then dim it afterwards.
        initKey();
        if(status!=null){
            initStatus();
        }

        // Sizes the status-bar spacer only after mStatusBar has been bound above.
        boolVersion();

        //----------------click-------------------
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
    }

    /**
     * Mirrors the stored power state onto the power button image and the power flag. It then
     * re-enables the panel through initKey when on, or dims it when off.
     */
    private void initStatus() {
        if(status.isPower()){
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
            power=true;
        }else{
            mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
            power=false;
        }
        resetButton(power);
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
            case R.id.voice_btn:
                ToastShow.Show(getApplicationContext(),"尚未实现");
                break;
            case R.id.more_btn:
                // Builds and shows a new "more" dialog on every press rather than reusing the
                // previous one.
                initDialog();
                break;
            case R.id.power_b:
                // The device was on and is being switched off.
                if(power){// 原来是开，现在关
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    // Key 4000 is used only when its command exists and is non-empty. Otherwise
                    // the off press falls back to key 800, the same command used for switching on.
                    if(cmdMaps.get(4000)!=null && !cmdMaps.get(4000).isEmpty())// 存在关机键，用关机键
                        sendCmd(cmdMaps.get(4000));
                    else{
                        sendCmd(cmdMaps.get(800));
                    }
                    resetButton(false);
                }else{
                    // Switching on always sends key 800, whether or not the device has a 4000 key.
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));
                    resetButton(true);
                }
                // The flag flips after the command is sent and the panel is reset. From here on
                // power holds the new state.
                power=!power;
                if(power){
                    // The second argument written is 0 when the device ends up on and 1 when it
                    // ends up off. The three trailing zeros are written in both cases.
                    myDBHelper.updateStatus(device.getDeviceID(),0,0,0,0);
                }else{
                    myDBHelper.updateStatus(device.getDeviceID(),1,0,0,0);
                }
                // Unlike the other keys, the power press vibrates after the work is done rather
                // than before sending.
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
            case R.id.back_layout:// 返回
                this.finish();
                break;
            case R.id.collect_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(2001));
                break;
            case R.id.pop_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(839));
                break;
            case R.id.sound_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(804));
                break;
            case R.id.play_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(826));
                break;
            case R.id.stop_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(827));
                break;
            case R.id.fast_forward_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(824));
                break;
            case R.id.fast_backward_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(825));
                break;
            case R.id.num_btn:
                // Only opens the prebuilt number dialog. No command is sent and no vibration is
                // triggered.
                mNumDialog.show();
                break;
            // Digit buttons map straight to key numbers 1 to 9 and 0 in cmdMaps, one case per
            // digit.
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
        }
    }


    /**
     * Cached per grid cell. It keeps the button and the background the button had when first
     * inflated, so a recycled cell can return to that background.
     */
    class HoldView{
        private Button btn;
        private android.graphics.drawable.Drawable defaultBg;
    }

    /**
     * Feeds moreKeys to the "more" grid. Each cell's button shows either an image or a text label
     * for its key, and sends that key's command when tapped.
     */
    class KeyAdapter extends BaseAdapter{
        /**
         * Shared across getView calls and overwritten on each one. It only holds the holder of the
         * cell currently being bound.
         */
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
        public View getView(int position, View v, ViewGroup parent) {
            // A null convert view means a new cell is inflated and its holder is attached as a
            // tag. Otherwise the recycled cell's holder is read back from that tag.
            if (v == null){
                v = LayoutInflater.from(RemoteDVDActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = v.findViewById(R.id.key_btn);
                // Captured before any key background is applied. Cells later rebound to text keys
                // can then restore the original look instead of keeping a previous key's image.
                holdView.defaultBg = holdView.btn.getBackground();
                v.setTag(holdView);
            }else {
                holdView = (HoldView) v.getTag();
            }

            Key k =moreKeys.get(position);
            // The key number is stored as the button's tag so the click listener can recover which
            // command to send.
            holdView.btn.setTag(k.getKeyNum());
            // A content type of 0 means the key is drawn as an image with no text. Any other value
            // means it is drawn as a string label on the default background.
            int content=KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            if(content==0){
                imageResId= KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setBackgroundResource(imageResId);
                holdView.btn.setText("");
            }else{
                stringResId=KeyManager.getInstance().getStringResId(k.getKeyNum());
                // Needed because a recycled cell may still carry an image background from a key it
                // showed earlier.
                holdView.btn.setBackgroundDrawable(holdView.defaultBg);
                holdView.btn.setText(stringResId);
            }

            // A new listener is attached on every bind so it always reflects the key currently in
            // this cell.
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Round-trips the int tag through its string form back to the key number. For
                    // example, a tag of 900 looks up cmdMaps.get(900).
                    int tag = Integer.parseInt(v.getTag().toString());
                    sendCmd(cmdMaps.get(tag));
                    vibrator.vibrate(50);// 震动50毫秒
                }
            });

            return v;
        }
    }

    /**
     * Makes the status bar translucent on KitKat and later and sizes the mStatusBar spacer so the
     * title layout starts below the system bar. On older versions it hides the spacer.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4版本之后
            Window window = getWindow();
            // With this flag the window content is drawn underneath the status bar, which is why
            // the spacer below has to take up its height.
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 状态栏高度
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // 动态 设置状态栏的高度 自定义view由于是和状态栏同级的，所以直接设置就行
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            // The cast requires mStatusBar's parent to be a RelativeLayout. The spacer takes
            // exactly the height reported by BarUtils.
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else{// <4.4版本
            // On earlier versions the status bar is not drawn over content, so the spacer is
            // removed from layout entirely.
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the panel from the device's keys. It fills cmdMaps with converted commands, enables
     * each fixed button whose tag has a command and disables the rest, and collects leftover keys
     * into moreKeys.
     */
    private void initKey(){
        // Clearing first stops repeated calls, from resetButton(true) and initStatus, from adding
        // each button again.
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

        // These are the number-dialog buttons, so they are null unless initNumDialog has already
        // run.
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

        moreKeys.clear();
        // The device's key list replaces the field, so later reads of keys see the device's
        // current keys.
        keys=device.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            // Each key's stored code value is converted by ConvertUtil into the command string
            // that sendCmd transmits.
            String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
            int keyNum=keys.get(i).getKeyNum();
            // If two keys share a number, the later one in the list wins. For keys [828 code A,
            // 828 code B], cmdMaps ends with 828 mapped to B's command.
            cmdMaps.put(keyNum, cmd);
        }

        // A button is enabled only when its tag's key number has an entry in cmdMaps. An entry
        // holding an empty string still counts as present.
        for (int i = 0; i < buttons.size(); i++) {
            String cmd=cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
            if(cmd==null){
                setBg(buttons.get(i).getId(),false);
            }else{
                setBg(buttons.get(i).getId(),true);
            }
        }

        // Keys 800 and 4000 drive the power button, and these four numbers are always kept out of
        // the "more" list.
        for (int i = 0; i < keys.size(); i++) {
            // 这几个键不放进更多
            if(keys.get(i).getKeyNum()!=811
                    && keys.get(i).getKeyNum()!=812
                    && keys.get(i).getKeyNum()!=800
                    && keys.get(i).getKeyNum()!=4000){
                // Scans every panel button's tag. A key already reachable from the fixed panel is
                // not repeated in the "more" grid.
                boolean isOnMainButton=false;
                for (Button btn : buttons) {
                    int tag=Integer.parseInt(btn.getTag().toString());
                    if(tag==keys.get(i).getKeyNum()){
                        isOnMainButton=true;
                        break;
                    }
                }
                if(!isOnMainButton){
                    // 判断是否之前已经添加进去了
                    boolean isAlreadyInMore=false;
                    // The scan has no break and always walks the whole list, but it only needs to
                    // find one match to skip the key.
                    for (int n = 0; n < moreKeys.size(); n++) {
                        if(moreKeys.get(n).getKeyNum()==keys.get(i).getKeyNum()){
                            isAlreadyInMore=true;
                        }
                    }
                    // The first key with a given number is kept. For example, keys 800, 900, 900
                    // and 905, with 900 and 905 on no panel tag, give moreKeys [900, 905].
                    if(!isAlreadyInMore){
                        moreKeys.add(keys.get(i));
                    }
                }
            }
        }

        // The More button is made clickable with its active background only when at least one
        // leftover key exists.
        if(moreKeys.size()>0){
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
            mMoreB.setClickable(true);
        }else{
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setClickable(false);
        }

    }

    /**
     * Routes a command over the local connection when the socket reports local success. Otherwise
     * the gateway's MAC, the current WLAN id and the command go to SocketManager for remote
     * delivery.
     */
    private void sendCmd(String cmd){
        // The choice is made per command, so a change in local connectivity takes effect on the
        // next press.
        if(socket.isLocalSuccess()){
            socket.sendMqttData(cmd);
        }else{
            SocketManager.getInstance().sendRemoteData(socket.getMac(),DeviceManager.getInstance().getmWlanId(),cmd);
        }
    }

    /**
     * When enabled is false, every panel button and More become unclickable and the direction pad
     * background is dimmed. The power button is not touched, so the device can still be switched
     * back on. When enabled is true, the panel is rebuilt through initKey, so only keys that have a code
     * are re-enabled.
     */
    private void resetButton(boolean enabled){
        if(!enabled){
            for (int i = 0; i < buttons.size(); i++) {
                setBg(buttons.get(i).getId(),false);
            }
            mMoreB.setClickable(false);
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            // Dims the direction pad by swapping its container background, since the arrow buttons
            // themselves look the same in both states.
            fangxiang_layout.setBackgroundResource(R.drawable.daanniu2x);
        }else{
            // Enabling calls initKey again, rather than enabling every button, so buttons without
            // a command stay disabled.
            initKey();
            fangxiang_layout.setBackgroundResource(R.drawable.daanniu1x);
        }
    }

    /**
     * Sets one panel button's clickability and picks its enabled or disabled background by view
     * id. An id not listed in the matching switch is ignored.
     */
    private void setBg(int id,boolean enabled){
        if(enabled){
            switch (id){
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
                // The four arrow buttons get a transparent background in both branches. Their
                // visible state comes from fangxiang_layout instead.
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
                // The sound and play buttons use the same drawable whether enabled or disabled.
                // For these two only clickability changes.
                case R.id.sound_btn:
                    mSoundB.setClickable(true);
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
        }else{
            // The disabled branch mirrors the enabled one case by case, swapping each selector for
            // a static image and setting clickable to false.
            switch (id){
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
}
