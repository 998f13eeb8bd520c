/*
 * Fan remote-control screen. It finds the device by list position or by id, then loads its stored
 * status from the database and the socket of its gateway. initKey converts each learned key into a
 * command string keyed by key number, enables each of the three main buttons whose tag has a
 * command, and collects the other non-power keys for a "more" dialog grid. Button clicks go
 * through sendCmd, which picks a local MQTT send or a remote send, and then vibrate briefly. The
 * power button flips a shared flag, saves it to the database, and greys out or rebuilds the other
 * buttons. initKey must fill the button list before initStatus or resetButton walk it.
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
 * 功能: 风扇遥控界面。
 */
public class RemoteFanActivity extends BaseActivity {

    //对象
    private Device device;
    private MySocket socket;
    private MyDBHelper myDBHelper;
    /**
     * Loaded once in initView. It can be null when nothing is stored, and then the power state
     * keeps its default.
     */
    private Status status; //设备状态值
    private Vibrator vibrator; //震动
    private Dialog dialog;
    private KeyAdapter mAdapter;

    //变量
    private boolean power=true; //默认是开机状态

    //列表
    private List<Key> keys=new ArrayList<Key>();
    /**
     * Backs KeyAdapter. It holds keys that are neither on a main button nor one of the power key
     * numbers, at most one per key number.
     */
    private List<Key> moreKeys=new ArrayList<Key>();
    /**
     * Shake, wind and timer buttons. Each button's view tag must parse as an int key number,
     * because initKey reads it with Integer.parseInt.
     */
    private List<Button> buttons=new ArrayList<Button>();
    /**
     * Filled by initKey and never cleared, so a rebuild overwrites entries with the same key
     * number. When two keys share a number, the later one's command wins.
     */
    private HashMap<Integer,String> cmdMaps=new HashMap<Integer,String>();  //对应码和命令的映射

    //控件
    private LinearLayout mBackL;
    private TextView mStatusBar;
    private TextView mTitleTv;
    private Button mShakeB;
    private Button mPowerB;
    private Button mTimeB;
    private Button mWindB;
    private Button mMoreB;
    private GridView mKeysG;



    /**
     * Dispatches clicks from the buttons registered in initView. Each command button sends the
     * command mapped to a fixed key number and vibrates for 50 ms.
     */
    @Override
    public void widgetClick(View v) {
        switch(v.getId()){
            case R.id.time_btn: //定时
                sendCmd(cmdMaps.get(876));
                //震动
                vibrator.vibrate(50);
                break;
            case R.id.more_btn:
                initDialog();
                break;
            case R.id.power_b: //电源
                // power true means the fan is on, so this branch switches it off. It prefers the
                // non-empty 4000 command and falls back to 800. Switching on always sends 800.
                if(power){
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);

                    if(cmdMaps.get(4000) != null
                            && !cmdMaps.get(4000).isEmpty()){
                        sendCmd(cmdMaps.get(4000));
                    }else{
                        sendCmd(cmdMaps.get(800));
                    }
                    resetButton(false);
                }else{
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));
                    resetButton(true);
                }
                // The flag is flipped before saving, so the database gets 0 after switching on and
                // 1 after switching off.
                power=!power;
                if(power){
                    myDBHelper.updateStatus(device.getDeviceID(), 0, 0, 0,0);
                }else{
                    myDBHelper.updateStatus(device.getDeviceID(), 1, 0, 0,0);
                }
                //震动
                vibrator.vibrate(50);
                break;
            case R.id.back_layout:
                finish();
                break;
            case R.id.shake_btn:
                sendCmd(cmdMaps.get(836));
                //震动
                vibrator.vibrate(50);
                break;
            case R.id.wind_btn:
                sendCmd(cmdMaps.get(837));
                //震动
                vibrator.vibrate(50);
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
        return R.layout.activity_fan;
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mPowerB = $(R.id.power_b);
        mTimeB = $(R.id.time_btn);
        mWindB = $(R.id.wind_btn);
        mShakeB = $(R.id.shake_btn);
        mMoreB = $(R.id.more_btn);
        vibrator =(Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // -1 is the default when no "position" extra was passed, and then the "id" extra is used
        // instead.
        int position = getIntent().getIntExtra("position", -1);
        if(position != -1){
            device = DeviceManager.getInstance().getRemotes().get(position);
        }else{
            String id= getIntent().getStringExtra("id");
            device = DeviceManager.getInstance().getDeviceById(id);
        }

        myDBHelper=new MyDBHelper(getApplicationContext());
        status = myDBHelper.getStatusById(device.getDeviceID());

        mTitleTv.setText(device.getDeviceName());

        // Commands go through the gateway socket, looked up by the device's main device id.
        socket=SocketManager.getInstance().sMap.get(device.getMainDeviceId());
        if(socket == null){
            ToastShow.Show(getApplicationContext(), "该设备无绑定网关，无法被控制！");
            finish();
        }

        //初始化按键
        initKey();

        // initStatus can call resetButton(false), which walks the buttons list, so it has to run
        // after initKey.
        if(status != null){
            initStatus();
        }
        // Needs mStatusBar, which is found above.
        boolVersion();

        //监听
        mBackL.setOnClickListener(this);
        mTimeB.setOnClickListener(this);
        mWindB.setOnClickListener(this);
        mShakeB.setOnClickListener(this);
        mMoreB.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }


    /**
     * 初始化电源按钮状态
     */
    private void initStatus() {
        // Switching off at start greys out the main and more buttons. Switching on keeps whatever
        // availability initKey set.
        if(status.isPower()){
            mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
            power=true;
        }else{
            mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
            power=false;
            resetButton(false);
        }
    }

    /**
     * 初始化弹出框
     */
    private void initDialog() {
        // A fresh dialog and adapter are built on each click, so the grid shows moreKeys as it
        // stands when opened.
        dialog = new Dialog(this, R.style.MyDialogStyle);
        dialog.setContentView(R.layout.dialog_more_key);
        Window dialogWindow = dialog.getWindow();
        mKeysG = dialog.findViewById(R.id.key_gv);
        mAdapter=new KeyAdapter();
        mKeysG.setAdapter(mAdapter);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // Full width, centered vertically by the gravity set above.
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        dialogWindow.setAttributes(lp);

        dialog.show();
    }

    /**
     * 初始化按键
     */
    private void initKey() {
        // Both lists are cleared because resetButton(true) calls this again, and appending again
        // would duplicate entries.
        buttons.clear();
        buttons.add(mShakeB);
        buttons.add(mWindB);
        buttons.add(mTimeB);
        moreKeys.clear();
        //初始化设备按钮状态
        keys=device.getKeys();
        for(int i=0;i<keys.size();i++){
            // The stored code value is converted before mapping.
            String cmd = ConvertUtil.getInstance().convertInfraredCmd(keys.get(i).getCodeValue());
            int keyNum=keys.get(i).getKeyNum();
            cmdMaps.put(keyNum,cmd);
        }
        for(int i=0;i<buttons.size();i++){
            // A main button is enabled only if a command was mapped to the key number in its tag.
            String cmd= cmdMaps.get(Integer.parseInt(buttons.get(i).getTag().toString()));
            if(cmd == null){
                setBg(buttons.get(i).getId(),false);
            }else{
                setBg(buttons.get(i).getId(),true);
            }
        }
        for(int i=0;i<keys.size();i++){
            // These key numbers are never listed in the more dialog.
            if(keys.get(i).getKeyNum() != 811
                    && keys.get(i).getKeyNum() != 812
                    && keys.get(i).getKeyNum() != 800
                    && keys.get(i).getKeyNum() != 4000){
                boolean isOnMainButton=false;
                for(Button btn : buttons){
                    int tag=Integer.parseInt(btn.getTag().toString());
                    if(tag == keys.get(i).getKeyNum()){
                        isOnMainButton=true;
                        break;
                    }
                }
                if(!isOnMainButton){

                    // Only the first key with a given number is kept. For example, if one button
                    // tag were 836, keys numbered 836, 900, 900 and 800 would leave moreKeys
                    // holding just the first 900.
                    boolean isAlreadyInMore = false;
                    for (int n=0;n<moreKeys.size();n++){
                        if (moreKeys.get(n).getKeyNum() == keys.get(i).getKeyNum()){
                            isAlreadyInMore = true;
                        }
                    }
                    if (!isAlreadyInMore){
                        Log.i("wmy", "moreKeys添加 = " + keys.get(i).getKeyNum() + " " + i);
                        moreKeys.add(keys.get(i));
                    }
                }
            }
        }
        Log.i("wmy", "moreKeys.size() = " + moreKeys.size());
        // The more button is clickable only when at least one extra key exists.
        if(moreKeys.size()>0){
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
            mMoreB.setClickable(true);
        }else{
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setClickable(false);
        }
    }

    /**
     * @param isAvailable 是否可用
     */
    private void setBg(int id, boolean isAvailable) {
        // Only the three main button ids are handled; any other id changes nothing.
        if(isAvailable){
            switch(id) {
                case R.id.time_btn:
                    mTimeB.setClickable(true);
                    mTimeB.setBackgroundResource(R.drawable.selector_time);
                    break;
                case R.id.shake_btn:
                    mShakeB.setClickable(true);
                    mShakeB.setBackgroundResource(R.drawable.selector_shake);
                    break;
                case R.id.wind_btn:
                    mWindB.setClickable(true);
                    mWindB.setBackgroundResource(R.drawable.selector_wind_class);
                    break;
            }
        }else{
            switch(id){
                case R.id.time_btn:
                    mTimeB.setBackgroundResource(R.drawable.naozhong12x);
                    mTimeB.setClickable(false);
                    break;
                case R.id.shake_btn:
                    mShakeB.setBackgroundResource(R.drawable.moshi1x);
                    mShakeB.setClickable(false);
                    break;
                case R.id.wind_btn:
                    mWindB.setBackgroundResource(R.drawable.fenglei1x);
                    mWindB.setClickable(false);
                    break;
            }
        }
    }

    /**
     * 电源控制
     */
    private void resetButton(boolean enabled) {
        // Disabling greys every main button and the more button. Enabling does not simply turn
        // them all on; it reruns initKey so availability again follows the mapped commands.
        if(enabled == false){
            //不可用
            for(int i=0;i<buttons.size();i++){
                setBg(buttons.get(i).getId(),false);
            }
            mMoreB.setClickable(false);
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
        }else{
            initKey();
        }
    }

    /**
     * Keeps the grid button and its original background, so a recycled view that showed an image
     * can get its plain background back for a text key.
     */
    class HoldView{
        private Button btn;
        private Drawable defaultBg;
    }

    /**
     * The holdView and resource id fields are reassigned on every getView call and act only as
     * temporaries.
     */
    class KeyAdapter extends BaseAdapter{
        HoldView holdView;
        private int  imageResId;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(RemoteFanActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = convertView.findViewById(R.id.key_btn);
                holdView.defaultBg = holdView.btn.getBackground();
                convertView.setTag(holdView);
            } else {
                holdView = (HoldView) convertView.getTag();
            }
            final Key k = moreKeys.get(position);
            // The tag is reset on each bind, so after recycling the click listener reads the key
            // number of the item shown now.
            holdView.btn.setTag(k.getKeyNum());
            int typeCode=KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            // Type 0 shows the key's drawable with no text. Any other type shows its string over
            // the original background.
            if(typeCode == 0){ //图片类型
                imageResId=KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setBackgroundResource(imageResId);
                holdView.btn.setText("");
            }else{ //字符串类型
                stringResId=KeyManager.getInstance().getStringResId(k.getKeyNum());
                holdView.btn.setBackgroundDrawable(holdView.defaultBg);
                holdView.btn.setText(stringResId);
            }
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clickedView) {
                    Log.i("wmy", "点击了" + k.getKeyNum());
                    // The key number comes from the view tag, then cmdMaps gives the command to
                    // send.
                    int keyId = Integer.parseInt(clickedView.getTag().toString());
                    sendCmd(cmdMaps.get(keyId));    //发送命令
                    vibrator.vibrate(50);
                }
            });
            return convertView;
        }
    }

    /**
     * 将byte数组转为十六进制字符串
     *
     * @param src 字节数组
     * @return 十六进制字符串，数组为空时返回null
     */
    public static String bytesToHexString(byte[] src) {
        // A null or empty array returns null rather than an empty string.
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking makes the byte unsigned. For example, byte -1 becomes 255, which is "ff".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Single-digit values are zero-padded. For example, 10 gives "a", which becomes "0a",
            // so each byte always takes two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 决定是否显示透明通知栏
     */
    public void boolVersion() {
        // From KitKat on, the status bar is made translucent and the placeholder view is sized to
        // its height so the content starts below it. This cast assumes mStatusBar sits in a
        // RelativeLayout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = this.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {
            mStatusBar.setVisibility(View.GONE);
        }
    }

    private void sendCmd(String cmd) {
        // When the socket reports a local success, the command goes over MQTT. Otherwise it is
        // sent remotely, addressed by the socket's MAC and the current WLAN id.
        if(socket.isLocalSuccess()){
            socket.sendMqttData(cmd);
        }else{
            SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmd);
        }
    }
}
