/*
 * Shows an infrared remote for a chosen remote id so the user can try its keys through a gateway
 * socket, and then saves it as a device on a server. initView reads the appliance, brand, model
 * and remote id from the intent, finds the gateway socket for the current WLAN id, loads the
 * remote and calls initKey. initKey turns each key's infrared data into a hex string and a
 * converted command, both kept per key type, and initLocalKeys then enables the main buttons that
 * have a command and gathers the remaining keys for the "more" dialog. Button taps look up a
 * command by key type and hand it to sendCmd. Saving posts the device first and posts the key list
 * only after the server returns a device id.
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

public class AddBoxActivity extends BaseActivity {
    private LinearLayout mBackL;
    private TextView mStatusBar, mTitleTv;
    private Button mPowerB, mVoiceB, mSettingB, mHomeB, mMenuB, mUpB, mDownB, mLeftB, mRightB, mSounddownB, mSoundupB,
            mOkB, mReturnB, mMoreB,mSaveB;
    private Vibrator vibrator;
    private Dialog dialog;
    /**
     * True means the next power tap takes the first branch in widgetClick, which shows the off
     * image and disables the other buttons.
     */
    private boolean power = true;
    private GridView mKeysG;
    private KeyAdapter mAdapter;
    private int type;
    /**
     * Keys of the loaded remote, replaced in initKey; uploadKeys walks this list to build the key
     * upload in the remote's key order.
     */
    private List<Key> keys = new ArrayList<>();
    /**
     * One entry per infrared record that has data, so a key type can appear more than once here
     * when the fetcher returns several records for it.
     */
    private List<com.briravo.chipism.bean.Key> localKeys = new ArrayList<>();
    /**
     * Keys shown in the "more" dialog: types that are not on any main button, minus the four
     * excluded types, with no duplicates; rebuilt by initLocalKeys.
     */
    private List<com.briravo.chipism.bean.Key> moreKeys = new ArrayList<>();
    /**
     * Main buttons whose layout tag holds a key type as text; cleared and refilled by
     * initLocalKeys.
     */
    private List<Button> buttons = new ArrayList<>();
    private String aplliance;
    private String brand;
    private String model;
    private String remoteId;
    private Remote remote;
    /**
     * Key type to converted command as sent by sendCmd; when one key yields several records, the
     * last one overwrites the earlier ones.
     */
    private HashMap<Integer, String> cmdMaps = new HashMap<>();
    /**
     * Key type to the uppercase hex infrared code; this, not the converted command, is what
     * uploadKeys sends to the server.
     */
    private HashMap<Integer, String> irDataMaps = new HashMap<>();
    /**
     * Gateway connection for the current WLAN id; every command goes through it in sendCmd.
     */
    private MySocket socket;
    private SVProgressHUD mSVProgressHUD;

    /**
     * Each remote key case vibrates for 50 ms and sends the command stored under the key type in
     * that case; the more, back and save cases open the dialog, close the screen or start saving.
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
                if (power == true) {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan22x);
                    // Prefers the command stored under 4000 when present and non-empty and falls
                    // back to 800; the other branch sends the 800 command.
                    if (cmdMaps.get(4000) != null && !cmdMaps.get(4000).isEmpty()) {
                        sendCmd(cmdMaps.get(4000));
                    } else {
                        sendCmd(cmdMaps.get(800));
                    }
                    // resetButton(false) greys out and disables every main button and the more
                    // button, while resetButton(true) rebuilds their state from cmdMaps.
                    resetButton(false);
                } else {
                    mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
                    sendCmd(cmdMaps.get(800));
                    resetButton(true);
                }
                // Toggled after the command is sent, so the flag always names the branch the next
                // tap will take.
                power = !power;
                vibrator.vibrate(50);
                break;
            case R.id.setting_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(1011));
                break;
            case R.id.home_btn:
                vibrator.vibrate(50);
                sendCmd(cmdMaps.get(1010));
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
                finish();
                break;
            // This is the shared next-step button, relabelled as save in initView.
            case R.id.nextstep:
                save();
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
        return R.layout.activity_box;
    }

    /**
     * Builds a new dialog on every tap, with a grid backed by a new KeyAdapter over moreKeys. The
     * more button is clickable only while moreKeys is non-empty, so the grid is not opened empty
     * through the button.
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
        // Width is stretched to the screen while the height stays as the layout gives it.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;//宽高可设置具体大小
        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public void initView(View view) {
        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv= $(R.id.title_tv);
        // Must run after mStatusBar is found, since it resizes that view.
        boolVersion();
        mPowerB = $(R.id.power_b);
        mVoiceB = $(R.id.voice_btn);
        mSettingB = $(R.id.setting_btn);
        mHomeB = $(R.id.home_btn);
        mMenuB = $(R.id.menu_btn);
        mUpB = $(R.id.up_btn);
        mDownB = $(R.id.down_btn);
        mLeftB = $(R.id.left_btn);
        mRightB = $(R.id.right_btn);
        mSounddownB = $(R.id.sound_down_btn);
        mSoundupB = $(R.id.sound_up_btn);
        mOkB = $(R.id.ok_btn);
        mReturnB = $(R.id.return_btn);
        mMoreB = $(R.id.more_btn);
        mSaveB = $(R.id.nextstep);
        mSaveB.setText(getString(R.string.save));
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        // 999 is the value used when the intent carries no type.
        type = getIntent().getIntExtra("type", 999);
        aplliance = getIntent().getStringExtra("appliance");
        brand = getIntent().getStringExtra("brand");
        model = getIntent().getStringExtra("model");
        remoteId = getIntent().getStringExtra("remoteId");
        mTitleTv.setText(aplliance + " " + brand + " " + model);
        // The socket is found in SocketManager's map by the current WLAN id; when none is found
        // the user is told to pick the gateway again and the activity is finished.
        socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
        if (socket == null) {
            ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
            finish();
        }
        mSaveB.setVisibility(View.VISIBLE);
        IRemoteManager manager = new RemoteManager();
        // The remote must be loaded before initKey, which reads its keys.
        remote = manager.getRemoteByID(remoteId);
        initKey();
        // Each id registered below has its own case in widgetClick.
        mBackL.setOnClickListener(this);
        mPowerB.setOnClickListener(this);
        mVoiceB.setOnClickListener(this);
        mSettingB.setOnClickListener(this);
        mHomeB.setOnClickListener(this);
        mMenuB.setOnClickListener(this);
        mUpB.setOnClickListener(this);
        mDownB.setOnClickListener(this);
        mLeftB.setOnClickListener(this);
        mRightB.setOnClickListener(this);
        mSounddownB.setOnClickListener(this);
        mSoundupB.setOnClickListener(this);
        mOkB.setOnClickListener(this);
        mReturnB.setOnClickListener(this);
        mMoreB.setOnClickListener(this);
        mSaveB.setOnClickListener(this);
    }

    /**
     * For every key it fetches the infrared records and, for each non-null record with data,
     * builds the code from frequency and data, turns it into uppercase hex and converts that into
     * a command. Example: a key with two such records leaves the second record's values in both
     * maps but adds two entries to localKeys, and initLocalKeys later drops the second entry from
     * moreKeys.
     */
    private void initKey() {
        keys = remote.getKeys();
        for (int i = 0; i < keys.size(); i++) {
            // A fetcher is created for each key.
            InfraredFetcher fetcher = new InfraredFetcher(this);
            List<Infrared> infrareds = fetcher.fetchInfrareds(remote, keys.get(i));
            if (infrareds != null) {
                for (Infrared ir : infrareds) {
                    if (ir == null) {
                        continue;
                    }
                    if (ir.getData() != null) {
                        byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData());
                        String s = Util.bytesToHexString(data).toUpperCase();
                        String cmd = ConvertUtil.getInstance().convertInfraredCmd(s);
                        cmdMaps.put(keys.get(i).getType(), cmd);
                        irDataMaps.put(keys.get(i).getType(), s);
                        com.briravo.chipism.bean.Key k = new com.briravo.chipism.bean.Key();
                        k.setKeyNum(keys.get(i).getType());
                        k.setCodeValue(cmd);
                        localKeys.add(k);
                    }
                }
            }
        }
        // Runs only after both maps are filled, because button state is decided by whether cmdMaps
        // holds the button's key type.
        initLocalKeys();
    }

    /**
     * Turning off disables the main buttons and the more button without touching the maps, so
     * turning on can rebuild everything from cmdMaps through initLocalKeys.
     */
    private void resetButton(boolean on) {
        if (!on) {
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
     * Each main button's tag must be text that parses as an int, or Integer.parseInt throws; a
     * button is enabled only when cmdMaps has an entry for that key type.
     */
    private void initLocalKeys() {
        buttons.clear();
        buttons.add(mSettingB);
        buttons.add(mHomeB);
        buttons.add(mMenuB);
        buttons.add(mUpB);
        buttons.add(mDownB);
        buttons.add(mLeftB);
        buttons.add(mRightB);
        buttons.add(mOkB);
        buttons.add(mSoundupB);
        buttons.add(mSounddownB);
        buttons.add(mReturnB);
        // moreKeys is cleared first so that calls from resetButton(true) rebuild the list and do
        // not append to it.
        moreKeys.clear();
        for (int i = 0; i < buttons.size(); i++) {
            int value = Integer.parseInt(buttons.get(i).getTag().toString());
            String cmd = cmdMaps.get(value);
            if (cmd == null) {
                setBg(buttons.get(i).getId(), false);
            } else {
                setBg(buttons.get(i).getId(), true);
            }
        }
        for (int i = 0; i < localKeys.size(); i++) {
            // These four key types never go into the more list; 800 and 4000 are the ones the
            // power button sends.
            if (localKeys.get(i).getKeyNum() == 811 || localKeys.get(i).getKeyNum() == 812 || localKeys.get(i).getKeyNum() == 800 || localKeys.get(i).getKeyNum() == 4000) {
                continue;
            }
            boolean isOnMainButton = false;
            for (Button btn : buttons) {
                int value = Integer.parseInt(btn.getTag().toString());
                if (value == localKeys.get(i).getKeyNum()) {
                    isOnMainButton = true;
                    break;
                }
            }
            // Example: if localKeys holds the same non-main key type twice, the first pass adds it
            // to moreKeys and the second finds it already there and skips it.
            if (!isOnMainButton) {
                boolean isAlreadyInMore = false;
                for (int j = 0; j < moreKeys.size(); j++) {
                    if (moreKeys.get(j).getKeyNum() == localKeys.get(i).getKeyNum()) {
                        isAlreadyInMore = true;
                    }
                }
                if (!isAlreadyInMore) {
                    moreKeys.add(localKeys.get(i));
                }
            }
        }
        // The more button takes the active selector and becomes clickable only when at least one
        // extra key was collected.
        if (moreKeys.size() > 0) {
            mMoreB.setBackgroundResource(R.drawable.selector_more1);
            mMoreB.setClickable(true);
        } else {
            mMoreB.setBackgroundResource(R.drawable.ddd12x);
            mMoreB.setClickable(false);
        }
    }

    /**
     * On sets the button clickable with its pressed-state selector, and off sets it unclickable
     * with a static image. The four arrow buttons keep the same transparent selector in both
     * states, so for them only clickability changes; ids not listed here are ignored.
     */
    private void setBg(int id, boolean on) {
        if (on) {
            switch (id) {
                case R.id.setting_btn:
                    mSettingB.setClickable(true);
                    mSettingB.setBackgroundResource(R.drawable.selector_setting);
                    break;
                case R.id.home_btn:
                    mHomeB.setClickable(true);
                    mHomeB.setBackgroundResource(R.drawable.selector_home_page);
                    break;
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
            }
        } else {
            switch (id) {
                case R.id.setting_btn:
                    mSettingB.setClickable(false);
                    mSettingB.setBackgroundResource(R.drawable.shezhi12x);
                    break;
                case R.id.home_btn:
                    mHomeB.setClickable(false);
                    mHomeB.setBackgroundResource(R.drawable.fangzi12x);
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
            }
        }
    }


    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    /**
     * On API 19 and above it makes the status bar translucent and sizes the placeholder view to
     * the status bar height so the content starts below the bar; the placeholder's layout params
     * must be RelativeLayout params or the cast fails.
     */
    public void boolVersion() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//判断是否是4.4以上systembar才透明
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);
        } else {//版本号小于4.4，就隐藏状态栏占位
            mStatusBar.setVisibility(View.GONE);
        }
    }

    /**
     * Grid adapter that reads moreKeys directly, so it shows the list as it is when each cell is
     * drawn; each key cell sends its own command when tapped.
     */
    class KeyAdapter extends BaseAdapter {
        private int imageResId;
        private int stringResId;
        /**
         * A single holder field is reused; getView sets it anew on every call before using it.
         */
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
            // A holder is made once for each inflated view, and the button's background from the
            // layout is saved so that text keys can restore it after a recycled view has shown an
            // image.
            if (v == null) {
                v = LayoutInflater.from(AddBoxActivity.this).inflate(R.layout.item_more_key, null);
                holdView = new HoldView();
                holdView.btn = v.findViewById(R.id.key_btn);
                holdView.bg = holdView.btn.getBackground();
                v.setTag(holdView);
            } else {
                holdView = (HoldView) v.getTag();
            }
            final com.briravo.chipism.bean.Key k = moreKeys.get(position);
            // The key number is stored as an Integer tag, and the click handler reads it back
            // through toString and parseInt.
            holdView.btn.setTag(k.getKeyNum());
            int content = KeyManager.getInstance().getContentTypeByKeyNum(k.getKeyNum());
            // Content type 0 means an image key with no text; any other value gives a text label
            // on the default background.
            if (content == 0) {
                imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
                holdView.btn.setBackgroundResource(imageResId);
                holdView.btn.setText("");
            } else {
                stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
                holdView.btn.setBackgroundDrawable(holdView.bg);
                holdView.btn.setText(stringResId);
            }
            holdView.btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("keytap", "点击了" + k.getKeyNum());
                    int value = Integer.parseInt(v.getTag().toString());
                    // The command is looked up by the tag when the cell is tapped, so it follows
                    // whatever key the recycled button last showed.
                    sendCmd(cmdMaps.get(value));
                    vibrator.vibrate(50);
                }
            });
            return v;
        }
    }

    /**
     * Holds the button of one grid cell and the background it had when inflated.
     */
    class HoldView {
        private Button btn;
        private Drawable bg;
    }

    /**
     * Shows a progress view and posts the device details as JSON. When resultCode is "1", the
     * "data" field is taken as the new device id and passed to uploadKeys with the progress view
     * still showing; any other code, a reply that is not valid JSON or a network error dismisses
     * it and shows a failure toast.
     */
    private void save() {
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
            obj.put("deviceType", "26");
            obj.put("deviceVersion", "3.1.0");
            // An empty remote id is sent as a placeholder text.
            obj.put("deviceWifiSSID", remoteId.equals("") ? "未知" : remoteId);
            obj.put("deviceId", "0");
            obj.put("productId", "4");
            obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("key", "10000");
            obj.put("requestTime", "" + System.currentTimeMillis());
            // The token comes from shared preferences, with an empty string when none is stored.
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            // log a copy without the session token
            JSONObject logged = new JSONObject(obj.toString());
            logged.remove("token");
            Log.d("test", " upload obj = " + logged.toString());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // If building the JSON failed, the body holds only the fields put before the exception.
        params.setBodyContent(obj.toString());
        x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("test", "upload=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resultCode = jsonObject.getString("resultCode");
                    // The result code is compared as a string, so a missing field throws
                    // JSONException and goes to the failure path.
                    if (resultCode.equals("1")) {
                        String deviceId = jsonObject.getString("data");
                        uploadKeys(deviceId);
                    } else {
                        if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                    ToastShow.Show(getApplicationContext(), "保存失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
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
     * Builds three comma-joined lists in the same order, one item for each key in keys that has a
     * command. Example: keys of type 800 and 809 both with commands give positionS "800,809",
     * nameS with their two local names, and buttonCmdS with their two hex codes from irDataMaps.
     */
    private void uploadKeys(String deviceId) {
        String buttonCmdS = "";
        String positionS = "";
        String nameS = "";
        for (int i = 0; i < keys.size(); i++) {
            if (cmdMaps.get(keys.get(i).getType()) != null) {
                buttonCmdS += irDataMaps.get(keys.get(i).getType()) + ",";
                positionS += keys.get(i).getType() + ",";
                nameS += keys.get(i).getLocalName() + ",";
            }
        }
        // Drops the trailing comma the loop leaves after the last item; an empty list stays empty.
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
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("buttonCmdS", buttonCmdS);
            obj.put("key", "10000");
            obj.put("positionS", positionS);
            obj.put("nameS", nameS);
            obj.put("deviceId", deviceId);
            obj.put("requestTime", "" + System.currentTimeMillis());
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            // log a copy without the session token
            JSONObject logged = new JSONObject(obj.toString());
            logged.remove("token");
            Log.d("test", " upload obj = " + logged.toString());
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
                    String resultCode = jsonObject.getString("resultCode");
                    // Only this path reports success, dismisses the progress view and closes the
                    // screen.
                    if (resultCode.equals("1")) {
                        if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                        ToastShow.Show(getApplicationContext(), "保存成功");
                        finish();
                    } else {
                        if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                        String errorMsg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                    if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
                    ToastShow.Show(getApplicationContext(), "保存失败");
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (mSVProgressHUD.isShowing())mSVProgressHUD.dismiss();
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
     * Sends through the socket over MQTT when its local connection succeeded; otherwise the
     * command goes through SocketManager's remote path using the socket's MAC address and the
     * current WLAN id.
     */
    private void sendCmd(String cmdString) {
        if (socket.isLocalSuccess()) {
            socket.sendMqttData(cmdString);
        } else {
            SocketManager.getInstance().sendRemoteData(socket.getMac(), DeviceManager.getInstance().getmWlanId(), cmdString);
        }
    }
}
