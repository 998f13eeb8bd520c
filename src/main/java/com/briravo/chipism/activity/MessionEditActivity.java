/*
 * Lets the user pick a device, an on or off task and an hour, minute and second on five scroll
 * wheels, then hands these choices and a built command string back to the calling screen through
 * setResult. initView binds the views and shows a loading HUD, then calls initData. initData fills
 * five string lists, attaches a CalendarTextAdapter to each wheel and registers listeners that
 * keep the select fields current and restyle the items. It ends by posting message 0, and the
 * handler then closes the HUD and highlights the first items. On confirm, widgetClick finds the
 * chosen device by name and, by its type, either converts a stored IR key code or builds a 10-byte
 * frame holding the device address. Cancel and the back key return result code 999.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.timepicker.AbstractWheelTextAdapter;
import com.briravo.chipism.timepicker.OnWheelChangedListener;
import com.briravo.chipism.timepicker.OnWheelScrollListener;
import com.briravo.chipism.timepicker.WheelView;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The select fields hold the text each wheel currently shows; widgetClick reads these strings, not
 * the wheel positions, so they must be kept in step by the change listeners.
 */
public class MessionEditActivity extends BaseActivity {

    private Button mCancelB;
    private Button mNextB;

    //头部返回
    private LinearLayout mBackL;

    /**
     * Spacer view under the status bar; boolVersion sets its height or hides it.
     */
    private TextView tv_statusBar_mian;

    private WheelView wvDevice;

    private WheelView wvMession;

    private WheelView wvHour;

    private WheelView wvMin;

    private WheelView wvSec;

    /**
     * Stays at this default when no unlocked device exists; widgetClick then finds no device with
     * this name (unless one has exactly this name) and returns an empty deviceId.
     */
    private String selectDevice = "未知设备";

    /**
     * Must hold one of the arry_messions entries, because widgetClick compares it with the literal
     * "开" to choose the on branch.
     */
    private String selectMession = "开";

    /**
     * Time values are kept as unpadded strings such as "5", and are returned as extras in that
     * form.
     */
    private String selectHour = "0";

    private String selectMin = "0";

    private String selectSec = "0";

    /**
     * Replaced in initData by the DeviceManager list; arry_devices holds the names in the same
     * order.
     */
    private List<Device> mDevices = new ArrayList<Device>();

    private SVProgressHUD mSvprogressBar;

    /**
     * Backing lists for the wheel adapters; each adapter reads its list through the stored
     * reference.
     */
    private ArrayList<String> arry_devices = new ArrayList<String>();
    private ArrayList<String> arry_messions = new ArrayList<String>();
    private ArrayList<String> arry_hours = new ArrayList<String>();
    private ArrayList<String> arrr_mins = new ArrayList<String>();
    private ArrayList<String> arrr_secs = new ArrayList<String>();

    private CalendarTextAdapter mDeviceAdapter;
    private CalendarTextAdapter mMessionAdapter;
    private CalendarTextAdapter mHourdapter;
    private CalendarTextAdapter mMindapter;
    private CalendarTextAdapter mSecdapter;
    /**
     * Both sizes are 18, so setTextviewSize changes only the color of an item, not its size.
     */
    private int maxTextSize = 18;
    private int minTextSize = 18;

    /**
     * The handler is created with the constructor's thread looper, so message 0, sent at the end
     * of initData, runs in a later loop pass after initView has returned.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 0:
                    if (mSvprogressBar.isShowing()) {
                        mSvprogressBar.dismiss();
                    }

                    // The device list can be empty, so it is checked; arry_messions always has two
                    // entries, so get(0) is safe there.
                    if (arry_devices.size() != 0) {
                        setTextviewSize(arry_devices.get(0), mDeviceAdapter);
                    }
                    setTextviewSize(arry_messions.get(0), mMessionAdapter);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set from the matched device in widgetClick; the switch on it runs only when a device
     * matched.
     */
    private int type;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_mession_edit;
    }

    @Override
    public void initView(final View view) {
        BlurBehind.getInstance().setBackground(this);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);

        mBackL = $(R.id.back_layout);
        // The header back control is hidden; the screen is left through cancel, confirm or the
        // back key.
        mBackL.setVisibility(View.GONE);
        mNextB = $(R.id.nextstep);
        mNextB.setText(getString(R.string.ok));
        mNextB.setVisibility(View.VISIBLE);
        mCancelB = $(R.id.cancel_btn);
        // Must run after tv_statusBar_mian is bound, since boolVersion reads and changes its
        // layout params.
        boolVersion();
        wvDevice = $(R.id.wv_device);
        wvMession = $(R.id.wv_mession);
        wvHour = $(R.id.wv_hour);
        wvMin = $(R.id.wv_minute);
        wvSec = $(R.id.wv_second);

        mNextB.setOnClickListener(this);
        mCancelB.setOnClickListener(this);

        mSvprogressBar = new SVProgressHUD(this);
        // Dismissed by the handler once initData has posted message 0.
        mSvprogressBar.showWithStatus("正在加载");

        initData();
    }


    private void initData() {

        // Only devices returned by getNoLockDevice can be chosen.
        mDevices = DeviceManager.getInstance().getNoLockDevice();

        //设备列表初始化
        for(int i = 0;i < mDevices.size(); i++ ){
            arry_devices.add(mDevices.get(i).getDeviceName());
        }

        // Sets the initial selection to the first name, which matches the wheel's starting
        // position 0, so confirming without scrolling still picks a device.
        if(arry_devices.size() != 0){
            selectDevice = arry_devices.get(0);
        }

        arry_messions.add("开");
        arry_messions.add("关");

        // Hours run 0 to 23 (24 items); minutes and seconds 0 to 59 (60 items each).
        for (int i = 0; i <= 23; i++) {
            arry_hours.add(i + "");
        }

        for (int i = 0; i < 60; i++) {
            arrr_mins.add(i + "");
        }

        for (int i = 0; i < 60; i++) {
            arrr_secs.add(i + "");
        }


        //设备列表
        mDeviceAdapter = new CalendarTextAdapter(getApplicationContext(), arry_devices, 0, maxTextSize, minTextSize);
        // Device and task adapters pass 0 as currentItem while the time adapters pass their list
        // size (24 or 60); setCurrentItem(0) still puts every wheel at its first item.
        wvDevice.setVisibleItems(4);
        wvDevice.setViewAdapter(mDeviceAdapter);
        wvDevice.setCurrentItem(0);

        //任务类型
        mMessionAdapter = new CalendarTextAdapter(getApplicationContext(), arry_messions, 0, maxTextSize, minTextSize);
        wvMession.setVisibleItems(4);
        wvMession.setViewAdapter(mMessionAdapter);
        wvMession.setCurrentItem(0);

        mHourdapter = new CalendarTextAdapter(getApplicationContext(), arry_hours, arry_hours.size(), maxTextSize, minTextSize);
        wvHour.setVisibleItems(4);
        wvHour.setViewAdapter(mHourdapter);
        wvHour.setCurrentItem(0);

        mMindapter = new CalendarTextAdapter(getApplicationContext(), arrr_mins, arrr_mins.size(), maxTextSize, minTextSize);
        wvMin.setVisibleItems(4);
        wvMin.setViewAdapter(mMindapter);
        wvMin.setCurrentItem(0);

        mSecdapter = new CalendarTextAdapter(getApplicationContext(), arrr_secs, arrr_secs.size(), maxTextSize, minTextSize);
        wvSec.setVisibleItems(4);
        wvSec.setViewAdapter(mSecdapter);
        wvSec.setCurrentItem(0);

        //滑轮事件监听
        wvDevice.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mDeviceAdapter.getItemText(wheel.getCurrentItem());
                selectDevice = currentText;
                setTextviewSize(currentText, mDeviceAdapter);
            }
        });

        // When scrolling ends the styling is applied again; the selection is not changed here.
        wvDevice.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                String currentText = (String) mDeviceAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mDeviceAdapter);
            }
        });

        // Task wheel: stores "开" or "关" in selectMession.
        wvMession.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMessionAdapter.getItemText(wheel.getCurrentItem());
                selectMession = currentText;

                setTextviewSize(currentText, mMessionAdapter);
            }
        });

        wvMession.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                String currentText = (String) mMessionAdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMessionAdapter);
            }
        });

        // Hour wheel: stores the hour text in selectHour.
        wvHour.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mHourdapter.getItemText(wheel.getCurrentItem());
                selectHour = currentText;
                setTextviewSize(currentText, mHourdapter);
            }
        });

        wvHour.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                String currentText = (String) mHourdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mHourdapter);
            }
        });

        // Minute wheel: stores the minute text in selectMin.
        wvMin.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mMindapter.getItemText(wheel.getCurrentItem());
                selectMin = currentText;
                setTextviewSize(currentText, mMindapter);
            }
        });

        wvMin.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                String currentText = (String) mMindapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mMindapter);
            }
        });

        // Second wheel: stores the second text in selectSec.
        wvSec.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                String currentText = (String) mSecdapter.getItemText(wheel.getCurrentItem());
                selectSec = currentText;
                setTextviewSize(currentText, mSecdapter);
            }
        });

        wvSec.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {

                String currentText = (String) mSecdapter.getItemText(wheel.getCurrentItem());
                setTextviewSize(currentText, mSecdapter);
            }
        });

        // Triggers the handler's case 0, which closes the HUD and highlights the first device and
        // task.
        mHandler.sendEmptyMessage(0);
    }


    @Override
    public void setListener() {

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // Code 999 marks a cancel; a confirm returns code 0 with extras.
                setResult(999);
                finish();
                break;
            case R.id.nextstep:
                Intent intent = new Intent();

                String deviceId = "";

                String cmd = "";

                String comModule = "";

                // The first device whose name equals selectDevice wins, so with duplicate names
                // the earliest in the list is used. comModule takes the device address, or the
                // brand when the address is null.
                for (int i = 0; i < mDevices.size(); i++) {
                    if (selectDevice.equals(mDevices.get(i).getDeviceName())) {
                        deviceId = mDevices.get(i).getDeviceID();
                        if (mDevices.get(i).getDeviceAddress() != null) {
                            comModule = mDevices.get(i).getDeviceAddress();
                        } else {
                            comModule = mDevices.get(i).getDeviceBrand();
                        }

                        type = mDevices.get(i).getDeviceType();
                        break;
                    }
                }
                Log.i("wmy", "type = " + type + " deviceId = " + deviceId);
                // With no match, deviceId and cmd stay empty, but the result is still sent with
                // code 0.
                if (!deviceId.equals("")) {
                    //预设cmd
                    switch (type) {
                        // Types 1, 2, 3, 4, 6 and 26 are logged as remote controls; "on" uses the
                        // code of key number 800. The loop does not break, so the last key with
                        // that number wins.
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 6:
                        case 26:
                            Log.i("wmy", "任务的设备类型是遥控器");
                            if (selectMession.equals("开")) {
                                List<Key> keys = DeviceManager.getInstance()
                                        .getDeviceById(deviceId).
                                        getKeys();
                                for (int j = 0; j < keys.size(); j++) {
                                    if (keys.get(j).getKeyNum() == 800) {

                                        cmd = ConvertUtil.getInstance().convertIrCmd(keys.get(j).getCodeValue());
                                        Log.i("wmy", "获取指令 = " + cmd);
                                    }
                                }
                            } else {
                                // "Off" prefers key 4000 and falls back to key 800. For example,
                                // keys {800, 4000} give 4000's code, while keys {800} give the
                                // same code as "on".
                                List<Key> keys = DeviceManager.getInstance()
                                        .getDeviceById(deviceId).
                                        getKeys();
                                boolean hasFoundPower = false;
                                for (int j = 0; j < keys.size(); j++) {
                                    if (keys.get(j).getKeyNum() == 4000) {
                                        hasFoundPower = true;
                                        cmd = ConvertUtil.getInstance().convertIrCmd(keys.get(j).getCodeValue());
                                        Log.i("wmy", "获取指令 = " + cmd);
                                    }
                                }

                                //没有4000键时退回使用800键
                                if (!hasFoundPower) {
                                    for (int j = 0; j < keys.size(); j++) {
                                        if (keys.get(j).getKeyNum() == 800) {

                                            cmd = ConvertUtil.getInstance().convertIrCmd(keys.get(j).getCodeValue());
                                            Log.i("wmy", "获取指令 = " + cmd);
                                        }
                                    }
                                }


                            }
                            break;
                        // Types 11 and 24 build a 10-byte frame: byte 0 is 1, bytes 1 to 5 get the
                        // address in getPowerData, byte 6 is 16, and byte 7 is -1 (0xFF) for on or
                        // stays 0 for off. Bytes 8 and 9 stay 0.
                        case 11:
                        case 24:
                            if (selectMession.equals("开")) {
                                byte[] data = new byte[10];
                                data[0] = 1;
                                data[6] = 16;
                                data[7] = -1;
                                // byte2HexStr turns the signed bytes into unsigned ints, so the -1
                                // in byte 7 reaches convertMessionCmd as 255.
                                byte[] cmdData = getPowerData(data, comModule);
                                int[] tempCmd = byte2HexStr(cmdData);
                                cmd = ConvertUtil.getInstance().convertMessionCmd(tempCmd, deviceId);
                            } else {
                                byte[] data = new byte[10];
                                data[0] = 1;
                                data[6] = 16;
                                byte[] cmdData = getPowerData(data, comModule);
                                int[] tempCmd = byte2HexStr(cmdData);
                                cmd = ConvertUtil.getInstance().convertMessionCmd(tempCmd, deviceId);
                            }
                            break;
                        // Type 12 uses the same layout with byte 6 set to 121 for on (byte 7 0xFF)
                        // and 120 for off (byte 7 0).
                        case 12:
                            if (selectMession.equals("开")) {
                                byte[] data = new byte[10];
                                data[0] = 1;
                                data[6] = 121;
                                data[7] = -1;
                                byte[] cmdData = getPowerData(data, comModule);
                                int[] tempCmd = byte2HexStr(cmdData);
                                cmd = ConvertUtil.getInstance().convertMessionCmd(tempCmd, deviceId);
                            } else {
                                byte[] data = new byte[10];
                                data[0] = 1;
                                data[6] = 120;
                                byte[] cmdData = getPowerData(data, comModule);
                                int[] tempCmd = byte2HexStr(cmdData);
                                cmd = ConvertUtil.getInstance().convertMessionCmd(tempCmd, deviceId);
                            }
                            break;
                        // Any other type leaves cmd as an empty string.
                        default:
                            break;
                    }
                }


                // All extras are strings; the caller reads the time back as unpadded text.
                intent.putExtra("device", selectDevice);
                intent.putExtra("deviceId", deviceId);
                intent.putExtra("cmd", cmd);
                intent.putExtra("mession", selectMession);
                intent.putExtra("hour", selectHour);
                intent.putExtra("minute", selectMin);
                intent.putExtra("second", selectSec);
                setResult(0, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the 999 result is set and finish is called, the event still passes to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(999);
            finish();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * From KitKat on, the status bar is made translucent and the spacer is given the status bar
     * height so content starts below it; on older versions the spacer is hidden. The cast needs
     * the spacer's parent to be a RelativeLayout.
     */
    public void boolVersion() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams1);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }

    }

    //选中项设为白色，其余项设为灰色
    public void setTextviewSize(String curriteItemText, CalendarTextAdapter adapter) {
        // Only the item views the adapter currently holds are styled, so size may be smaller than
        // the list length.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        Log.i("wmy", "548 curriteItemText = " + curriteItemText + " " + size);
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textView = (TextView) arrayList.get(i);
            currentText = textView.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textView.setTextSize(maxTextSize);
                textView.setTextColor(Color.parseColor("#ffffff"));
                Log.e("wmy", "设置为白色" + curriteItemText);

            } else {
                textView.setTextSize(minTextSize);
                textView.setTextColor(Color.parseColor("#4dffffff"));
                Log.i("wmy", "设置为灰色" + curriteItemText);
            }
        }
    }

    /**
     * 滚轮Adapter
     */
    private class CalendarTextAdapter extends AbstractWheelTextAdapter {

        ArrayList<String> list;

        protected CalendarTextAdapter(Context context, ArrayList<String> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize, 0);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Appending "" turns the element into a String for the casts in the listeners; a null
            // element would show as "null".
            return list.get(index) + "";
        }
    }

    /***
     * 设置字节，将设备地址写入第1到5字节
     *
     * @param commandData
     * @param deviceAddress
     * @return
     */

    public byte[] getPowerData(byte[] commandData, String deviceAddress) {

        final int CMDLENGTH = 10;
        byte[] deviceAdd = Util.hexStringToBytes(deviceAddress);
        byte[] cmdData = new byte[CMDLENGTH];

        System.arraycopy(commandData, 0, cmdData, 0, CMDLENGTH);
        System.arraycopy(deviceAdd, 0, cmdData, 1, 5);
        return cmdData;
    }
    /**
     * Despite the name, returns ints: each byte is masked to 0..255, written as hex and parsed
     * back, so each value equals b[n] & 0xFF. For example -1 becomes "ff" and then 255, and 16
     * becomes "10" and then 16.
     */
    public static int[] byte2HexStr(byte[] b) {
        int[] cmd = new int[b.length];
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < b.length; n++) {
            String stmp = Integer.toHexString(b[n] & 0xFF);
            if (stmp.length() == 1) {
            }
            sb.append(stmp);
            sb.append(",");
            cmd[n] = Integer.parseInt(stmp, 16);
        }
        return cmd;
    }

}
