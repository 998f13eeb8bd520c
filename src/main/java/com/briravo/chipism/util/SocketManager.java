/*
 * Keeps one shared connection to an MQTT broker and a set of per-device local socket objects, and
 * turns the JSON commands that arrive on either path into device state, listener calls and update
 * checks. startMQTTClient connects, installs MqttCallBack and subscribes through subScribe;
 * MqttCallBack.messageArrived passes each payload to parseRecData on a fresh thread, and the
 * sockets that initSocket registers feed the same parser while needToCheck is set. State is shared
 * through sMap (device ID to MySocket), mStatusMap (device ID to status code) and stopByUser,
 * which decides whether a dropped or failed connection is retried. mContext must be set by
 * initRemoteConnect or initSocket before an app-update message arrives or subScribe has to load
 * the token. Outgoing commands are published from background threads to "d/<deviceId>" or
 * "d/service".
 */
package com.briravo.chipism.util;

import android.content.Context;
import android.util.Log;

import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.DeviceVersion;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.WlanInfo;
import com.briravo.chipism.listener.AppVersionListener;
import com.briravo.chipism.listener.DeviceVersionListener;
import com.briravo.chipism.listener.OnDeviceStatusListener;
import com.briravo.chipism.listener.OnExtrusionListener;
import com.briravo.chipism.listener.UpdateDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONArray;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Gates the local path: socket callbacks are parsed only while this is true, and 11-value
     * socket frames change device state only while it is true.
     */
    private boolean needToCheck = false;

    public boolean isNeedToCheck() {
        return needToCheck;
    }

    public void setNeedToCheck(boolean needToCheck) {
        this.needToCheck = needToCheck;
    }

    private boolean stop = false;
    public static boolean recreateSucccess = false;
    private LinkedList<String> queue_local = new LinkedList<>();
    private boolean localSuccess = false;


    /**
     * Set true once connect and subScribe have returned in startMQTTClient, and cleared by
     * connectionLost; subScribe catches its own errors, so a successful connect is enough to set
     * it.
     */
    private boolean remoteSuccess = false;
    /**
     * Filled by initSocket for devices of type 16 and read by both parsers to store temperature
     * and humidity, and by the firmware check to read each socket's version and product ID;
     * clearSocket empties it.
     */
    public HashMap<String, MySocket> sMap = new HashMap<>();
    public List<WlanInfo> mWifiList = new ArrayList<WlanInfo>(); // 扫描的wifi列表
    public boolean pairing = false;//是否正在配对
    public boolean needShow = true;
    public static int mPairType;

    private OrderListener orderListener;

    public OrderListener getOrderListener() {
        return orderListener;
    }

    public void setOrderListener(OrderListener orderListener) {
        this.orderListener = orderListener;
    }

    /**
     * Receives the raw "g" text of a 30501 command from parseRecData.
     */
    public interface OrderListener {
        void onShow(String msg);
    }

    private SendDataSuccessListener sendDataSuccessListener;
    private UpdateProgressListener updateProgressListener;

    private AppVersionListener appVersionListener;
    private DeviceVersionListener deviceVersionListener;
    private OnExtrusionListener onExtrusionListener;

    private OnDeviceStatusListener onDeviceStatusListener;
    private UpdateDataListener onUpdateDataListener;



    public void setOnUpdateDataListener(UpdateDataListener onUpdateDataListener) {
        this.onUpdateDataListener = onUpdateDataListener;
    }

    public void setOnDeviceStatusListener(OnDeviceStatusListener onDeviceStatusListener) {
        this.onDeviceStatusListener = onDeviceStatusListener;
    }

    public void setOnExtrusionListener(OnExtrusionListener onExtrusionListener) {
        this.onExtrusionListener = onExtrusionListener;
    }

    public void setDeviceVersionListener(DeviceVersionListener deviceVersionListener) {
        this.deviceVersionListener = deviceVersionListener;
    }

    public void setAppVersionListener(AppVersionListener appVersionListener) {
        this.appVersionListener = appVersionListener;
    }

    public void setOnSendDataSuccessListener(SendDataSuccessListener listener) {
        this.sendDataSuccessListener = listener;
    }

    public void setOnUpdateProgressListener(UpdateProgressListener listener) {
        this.updateProgressListener = listener;
    }

    /**
     * Compared with remoteAppVersion five seconds after a 20012 message; appVersionListener is
     * called only when the remote number is strictly greater.
     */
    public int appVersion;//当前app版本

    public int getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(int appVersion) {
        this.appVersion = appVersion;
    }

    public int getRemoteAppVersion() {
        return remoteAppVersion;
    }

    public void setRemoteAppVersion(int remoteAppVersion) {
        this.remoteAppVersion = remoteAppVersion;
    }

    public boolean isRemoteSuccess() {
        return remoteSuccess;
    }

    public void setRemoteSuccess(boolean remoteSuccess) {
        this.remoteSuccess = remoteSuccess;
    }

    /**
     * Creates the shared instance lazily on first call and returns the same object afterwards, so
     * sMap, mStatusMap and the listeners are shared by every caller.
     */
    public static SocketManager getInstance() {
        if (socketManager == null) {
            socketManager = new SocketManager();
        }
        return socketManager;
    }

    private static SocketManager socketManager;
    private Context mContext;
    public static int index = 0;
    /**
     * True while the initSocket polling loop is live; it is cleared by the loop itself after ten
     * passes, which lets initSocket start a new loop.
     */
    private boolean running = false;
    /**
     * Number of polling passes done by the current initSocket loop; reset to 0 each time a loop
     * starts.
     */
    private int count;

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }


    /**
     * Last device list read by initSocket from DeviceManager.getAllDevice; setListener walks this
     * list, so it only reaches devices loaded by an earlier initSocket pass.
     */
    private List<Device> devices = new ArrayList<>();

    private MqttClient mqttClient;
    /**
     * Prefix of the per-device publish topic; sendRemoteData sends to "d/" followed by the device
     * ID, for example "d/abc".
     */
    private String publishTopic = "d";
    /**
     * Must be non-null before startMQTTClient runs, because it forms the client ID, the will
     * payload and the "a/<user_id>" subscription.
     */
    public static String user_id;
    /**
     * Fixed topic used only by uploadLockRecord.
     */
    private String LOCK_TOPIC = "d/service";
    /**
     * Device ID to status code: 1 after a 20001 command, 9 after a 20009 command, otherwise the
     * stored status copied by initSocket; writes lock on the map itself because the MQTT parser
     * and the initSocket thread both write it.
     */
    public HashMap<String, Integer> mStatusMap = new HashMap<>();
    /**
     * Records the target of the latest sendRemoteData call; the publish itself uses the method
     * argument.
     */
    private String deviceId;


    /**
     * Parsed from the "version" field of a 20012 message for this app's package; stays 0 until
     * such a message carries a version.
     */
    private int remoteAppVersion = 0;//远程app版本
    public String downloadUrl;
    /**
     * Session token; subScribe listens on "a/<token>", and a message on that topic means the
     * account was signed in elsewhere, which makes messageArrived disconnect.
     */
    public static String token;
    private String packageName;
    private String remarks;
    private String version;
    private String size;
    /**
     * Set by stopMqtt and by the signed-in-elsewhere path, checked before every reconnect attempt,
     * and cleared only by initRemoteConnect, so a stop holds until the connection is set up again.
     */
    private boolean stopByUser = false;


    /**
     * Builds a new client with in-memory persistence on every call, replacing mqttClient, then
     * connects, installs the callback and subscribes; on MqttException it starts a thread that
     * waits one second and calls itself again, so attempts repeat about once a second until one
     * succeeds or stopByUser is set.
     */
    public void startMQTTClient() {
        try {
            Log.e("mqtt", "启动MQTT连接");
            getInstance();
            // Client ID is "a/" plus the user ID, for example user_id "42" gives "a/42".
            String client_id = "a/" + user_id;
            MemoryPersistence persistence = new MemoryPersistence();
            mqttClient = new MqttClient("tcp://mqtt-broker.example:1883", client_id, persistence);

            MqttConnectOptions conOptions = new MqttConnectOptions();
            // The broker drops the session after about one and a half keep-alive periods of
            // silence (10 seconds each), and a connect attempt that takes more than 2 seconds
            // fails into the retry path below.
            conOptions.setKeepAliveInterval(10);
            //意外断开后发给别人的信息
            conOptions.setWill("ERR/Disconnect", user_id.getBytes(), 1, false);
            //设置连接超时时间
            conOptions.setConnectionTimeout(2);
            conOptions.setUserName("YOUR_MQTT_USERNAME");
            conOptions.setPassword("YOUR_MQTT_PASSWORD".toCharArray());
            // Blocks the calling thread until the broker accepts or the attempt fails; any failure
            // jumps to the catch and its retry.
            mqttClient.connect(conOptions);
            // The callback is installed before subScribe, so messages on the new subscriptions
            // already have a handler when they arrive.
            MqttCallBack mqttCallBack = new MqttCallBack();
            mqttClient.setCallback(mqttCallBack);

            Log.i("mqtt", "MQTT连接成功");
            subScribe();

            remoteSuccess = true;
        } catch (MqttException e) {
            e.printStackTrace();

            Log.i("mqtt", "98mqtt连接失败");

            // The flag is checked twice, before starting the retry thread and again after the
            // one-second wait, so a stopMqtt call made during the wait cancels the retry; an
            // interrupt during the wait also cancels it.
            if (!stopByUser) {
                /**
                 * 重连
                 */
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException ie) {
                            return;
                        }
                        if (!stopByUser) {
                            startMQTTClient();
                        }
                    }
                }).start();
            }
        }
    }

    //解析本地接收的数据
    public void parseRecDataFromLocal(String data) {
        // Payloads shorter than 10 characters are dropped without parsing.
        if (data.length() >= 10 && data != null) {
            try {
                JSONObject jo = new JSONObject(data);
                String a = jo.getString("a"); //指令

                // Only 20000 status reports are handled on the local path; every other command is
                // ignored here.
                if (a.equals("20000")) {
                    Log.i("mqtt", "a = " + a);
                    // Field "b" is used as the device ID for DeviceManager and CheckStatusUtil.
                    int msgId = jo.getInt("b");

                    //获取状态
                    String g = jo.getString("g");
                    JSONObject jo1 = new JSONObject(g);
                    // cmd 110 is a temperature and humidity report; other cmd values are read
                    // through the "data" array below.
                    int cmd = jo1.getInt("cmd");
                    if (cmd == 110) {
                        //获取温湿度模块上报的温度
                        double temp = jo1.getDouble("temperature");
                        double humi = jo1.getDouble("humidity");
                        // Field "c" carries a "10," prefix before the sMap key, for example
                        // "10,abc" becomes "abc"; when no socket is registered under the key the
                        // reading is dropped.
                        String c = jo.getString("c").replace("10,", "");
                        if (sMap.get(c) != null) {
                            sMap.get(c).setHumity(humi);
                            sMap.get(c).setTemp(temp);
                        }
                    }
                    JSONArray jsonArray = jo1.optJSONArray("data");
                    int[] dataValues = new int[jsonArray.length()];
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element must be an integer; anything else throws
                            // ClassCastException, which the catch below swallows, dropping the
                            // whole report.
                            dataValues[i] = (Integer) jsonArray.get(i);
                        }

                        // For 8-value frames the last value decides the state: 0x79 or 0xFF mean
                        // on, 0x78 or 0x00 mean off, and any other value changes nothing; every
                        // change also tells CheckStatusUtil that a reply arrived for this ID.
                        if (dataValues.length == 8) {
                            if (dataValues[jsonArray.length() - 1] == 0x79) {
                                DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), true);
                                CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                            } else if (dataValues[jsonArray.length() - 1] == 0x78) {
                                DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), false);
                                CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                            } else if (dataValues[jsonArray.length() - 1] == 0xFF) {
                                DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), true);
                                CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                            } else if (dataValues[jsonArray.length() - 1] == 0x00) {
                                DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), false);
                                CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                            }

                        } else if (dataValues.length == 11) {

                            if (dataValues[7] == 0xFF) {
                                if (needToCheck) {
                                    DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), true);
                                    CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                }
                            } else if (dataValues[7] == 0x00 && needToCheck) {
                                DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), false);
                                CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // 无法解析的数据直接忽略
            }
        }
    }

    /**
     * 停止MQTT连接
     */
    public void stopMqtt() {
        // The disconnect runs on its own thread so the caller is not blocked; stopByUser is set
        // before it so the reconnect paths do not bring the connection back.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    stopByUser = true;
                    mqttClient.disconnect();
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Inner class so its handlers can read and change the manager's fields directly.
     */
    public class MqttCallBack implements MqttCallback {

        @Override
        public void connectionLost(Throwable cause) {

            // Reconnects straight from the callback thread; if that attempt fails,
            // startMQTTClient's own one-second retry takes over.
            remoteSuccess = false;
            if (!stopByUser) {
                /**
                 * 重连
                 */
                startMQTTClient();
            }
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
            // Only logs the message ID of a finished publish; no listener is told.
            Log.d("mqtt", "发送  = " + token.getMessageId() + "完成");

        }

        @Override
        public void messageArrived(String topic, final MqttMessage msg) throws Exception {
            Log.e("mqtt", "接收 = " + topic + ":" + msg);


            // A message on "a/<token>" means the session was taken over: the listener is told,
            // stopByUser blocks any reconnection, and the client disconnects.
            if (topic.equals("a/" + SocketManager.token)) {
                Log.e("mqtt", String.valueOf(topic) + " 被挤下线");

                if (onExtrusionListener != null) {
                    Log.i("app", "调用被挤下线的接口");
                    onExtrusionListener.OnExtrusion();
                }
                stopByUser = true;
                mqttClient.disconnect();
            } else if (!msg.toString().equals("10007")) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        parseRecData(msg.toString());
                    }
                }).start();

            }
        }


    }

    private String command;

    /**
     * cmd from the latest send-result reply, set only in the final branch of parseRecData.
     */
    private int cmd;

    /**
     * code from the latest send-result reply; 0 is logged as success.
     */
    private int code;


    /**
     * Version code of the newest firmware announced by a 20004 message, derived with
     * Util.getVersionCode and compared against each socket's reported version.
     */
    public int hardDeviceversionCode;


    //服务器传回来的数据格式化
    private void parseRecData(String data) {
        // Dispatches on field "a"; it is called both for MQTT payloads and for data from local
        // sockets, and any parse or lookup error is caught and only printed.
        if (data.length() >= 10 && data != null) {
            try {

                JSONObject jo = new JSONObject(data);
                String a = jo.getString("a"); //指令

                if (a.equals("30501")) {
                    //显示

                    String msg = jo.getString("g");

                    orderListener.onShow(msg);

                } else if (a.equals("20001")) {
                    // The device ID is the text after the first comma in "c", for example "10,abc"
                    // gives "abc"; a value with no comma throws and is caught.
                    String c = jo.getString("c");
                    String deviceId = c.split(",")[1];
                    Log.i("mqtt", "将状态改为1");

                    // Locks on the map because the initSocket thread writes it as well.
                    synchronized (mStatusMap) {
                        mStatusMap.put(deviceId, 1);
                    }
                } else if (a.equals("20009")) {
                    String c = jo.getString("c");
                    String deviceId = c.split(",")[1];
                    Log.i("mqtt", "将状态改为9");

                    synchronized (mStatusMap) {
                        mStatusMap.put(deviceId, 9);
                    }
                } else if (a.equals("20012")) {
                    //app版本升级app返回

                    String g = jo.getString("g");
                    // Field "g" holds a nested JSON object in string form, so it is parsed a
                    // second time.
                    JSONObject jo1 = new JSONObject(g);
                    packageName = jo1.getString("packageName");
                    // Update data is kept only when the message names this app's package; mContext
                    // must already be set for this call.
                    if (packageName.equals(mContext.getPackageName())) {
                        downloadUrl = jo1.getString("downloadUrl");
                        remarks = jo1.getString("remarks");
                        version = jo1.optString("version");
                        size = jo1.optString("packageSize");

                        // optString gives "" for a missing version, which leaves remoteAppVersion
                        // as it was; a non-numeric version throws NumberFormatException and the
                        // rest of the branch is skipped.
                        if (version != null && !version.equals("")) {
                            remoteAppVersion = Integer.parseInt(version);
                        }
                        // Line breaks and tabs are removed from the release notes before they
                        // reach the listener.
                        remarks = remarks.replace("\n", "");
                        remarks = remarks.replace("\t", "");

                        // Waits five seconds, then compares versions and reads the shared fields,
                        // so a newer 20012 message arriving during the wait decides what is
                        // reported; the listener is called on this background thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(5 * 1000);

                                    if (remoteAppVersion > appVersion) {
                                        Log.i("app", "(appVersionListener==null) = " + (appVersionListener == null));
                                        if (appVersionListener != null) {
                                            Log.i("app", "调用接口");
                                            appVersionListener.newVersion(remarks, remoteAppVersion, downloadUrl, size);
                                        }
                                    }

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();


                    }

                } else if (a.equals("20004")) {

                    // A 20004 message announces device firmware: "pid" is the product it applies
                    // to, with its version and download link.
                    final String g = jo.getString("g");
                    JSONObject jo1 = new JSONObject(g);
                    final String pid = jo1.optString("pid");
                    final String version = jo1.optString("version");
                    final String downloadUrl = jo1.optString("downloadUrl");
                    // Stored right away, while the device scan below starts only after a
                    // ten-second wait.
                    hardDeviceversionCode = Util.getVersionCode(version);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(10 * 1000);

                                // Checks each device whose socket is registered and connected
                                // locally, has a lower version code than the announced one and the
                                // same product ID; only the first such device is reported, then
                                // the loop stops.
                                List<Device> devices = DeviceManager.getInstance().getWlans();
                                for (int i = 0; i < devices.size(); i++) {
                                    if (sMap.get(devices.get(i).getDeviceID()) != null) {
                                        if (sMap.get(devices.get(i).getDeviceID()).isLocalSuccess()) {
                                            String socketVersion = sMap.get(devices.get(i).getDeviceID()).getVersion();
                                            int vcode = Util.getVersionCode(socketVersion);
                                            if (vcode < hardDeviceversionCode) {
                                                if (deviceVersionListener != null) {
                                                    if (sMap.get(devices.get(i).getDeviceID()).getProductId().equals(pid)) {
                                                        Log.e("app", "有需要升级的硬件，调用接口");
                                                        // Carries the socket's current version text and code
                                                        // together with the target code, version text and
                                                        // download link.
                                                        DeviceVersion dv = new DeviceVersion(socketVersion, vcode, hardDeviceversionCode, version, downloadUrl);
                                                        deviceVersionListener.newVersion(dv);
                                                        break;
                                                    }

                                                }
                                            }
                                        }
                                    }
                                }


                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();


                } else if (a.equals("20002")) {
                    // 20002 不做处理

                } else if (a.equals("10003")) {
                    //通知更新数据
                    if (onUpdateDataListener != null) {
                        onUpdateDataListener.onUpdate();
                    }
                } else if (a.equals("20000")) {
                    int msgId = jo.getInt("b");
                    String c = jo.getString("c");

                    //获取状态
                    String g = jo.getString("g");
                    JSONObject jo1 = new JSONObject(g);
                    final int cmd = jo1.getInt("cmd");
                    // cmd 100 carries a raw device frame in "data" that is checked against the
                    // stored address before any state changes.
                    if (cmd == 100) {
                        JSONArray jsonArray = jo1.optJSONArray("data");
                        int[] dataValues = new int[jsonArray.length()];
                        if (jsonArray != null) {
                            for (int index = 0; index < jsonArray.length(); index++) {
                                dataValues[index] = (Integer) jsonArray.get(index);
                            }
                            // Frames are copied into an 11-byte buffer; a shorter frame leaves
                            // zeros at the end, and a longer one throws and is caught.
                            byte[] buffer = new byte[11];
                            for (int i = 0; i < dataValues.length; i++) {
                                buffer[i] = (byte) dataValues[i];
                            }
                            // Bytes 1 to 5 of the frame hold the device address, which is turned
                            // into upper-case hex and must equal the address stored for device
                            // "b", otherwise the report is dropped.
                            final byte[] addressBytes = new byte[5];
                            System.arraycopy(buffer, 1, addressBytes, 0, 5);
                            String address = Util.bytesToHexString(addressBytes).toUpperCase();
                            if (DeviceManager.getInstance().getDeviceById(String.valueOf(msgId)).getDeviceAddress().equals(address)) {

                                // Same value rules as the local parser; in addition
                                // onDeviceStatusListener gets the raw message with 0 for on and 1
                                // for off.
                                if (dataValues.length == 8) {
                                    if (dataValues[jsonArray.length() - 1] == 0x79) {
                                        Log.i("mqtt", "获取ID为" + msgId + "的灯泡的状态为开");
                                        DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), true);
                                        CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                        if (onDeviceStatusListener != null) {
                                            onDeviceStatusListener.onStatus(data, 0);
                                        }

                                    } else if (dataValues[jsonArray.length() - 1] == 0x78) {
                                        Log.i("mqtt", "获取ID为" + msgId + "的灯泡的状态为关");
                                        DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), false);
                                        CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                        if (onDeviceStatusListener != null) {
                                            onDeviceStatusListener.onStatus(data, 1);
                                        }
                                    } else if (dataValues[jsonArray.length() - 1] == 0xFF) {
                                        Log.i("mqtt", "获取ID为" + msgId + "的设备的状态为开");
                                        DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), true);
                                        CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                        if (onDeviceStatusListener != null) {
                                            onDeviceStatusListener.onStatus(data, 0);
                                        }

                                    } else if (dataValues[jsonArray.length() - 1] == 0x00) {
                                        Log.i("mqtt", "获取ID为" + msgId + "的设备的状态为关");
                                        DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), false);
                                        CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                        if (onDeviceStatusListener != null) {
                                            onDeviceStatusListener.onStatus(data, 1);
                                        }
                                    }

                                } else if (dataValues.length == 11) {

                                    if (dataValues[7] == 0xFF) {
                                        Log.i("mqtt", "获取ID为" + msgId + "的插座的状态为开");
                                        if (needToCheck) {
                                            DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), true);
                                            CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                        }
                                        if (onDeviceStatusListener != null) {
                                            onDeviceStatusListener.onStatus(data, 0);
                                        }
                                    } else if (dataValues[7] == 0x00) {
                                        Log.i("mqtt", "获取ID为" + msgId + "的插座的状态为关");
                                        if (needToCheck) {
                                            DeviceManager.getInstance().setDeviceState(String.valueOf(msgId), false);
                                            CheckStatusUtil.getInstance().changeRec(String.valueOf(msgId));
                                        }
                                        if (onDeviceStatusListener != null) {
                                            onDeviceStatusListener.onStatus(data, 1);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (cmd == 110) {
                        //获取温湿度模块上报的温度
                        double temp = jo1.getDouble("temperature");
                        double humi = jo1.getDouble("humidity");
                        // Removes the "10," prefix from "c" to get the sMap key, as the local
                        // parser does.
                        String deviceId = c.replace("10,", "");
                        if (getInstance().sMap.get(String.valueOf(deviceId)) != null) {
                            getInstance().sMap.get(String.valueOf(deviceId)).setTemp(temp);
                            getInstance().sMap.get(String.valueOf(deviceId)).setHumity(humi);
                        }
                    }

                } else {
                    //发送结果
                    String g = jo.getString("g");
                    // Any unlisted command is treated as the reply to a send, with "code" and
                    // "cmd" inside "g"; a missing field throws and is caught.
                    JSONObject jo1 = new JSONObject(g);
                    code = jo1.getInt("code");
                    cmd = jo1.getInt("cmd");

                    if (code == 0) {

                        Log.i("mqtt", "发送成功");
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //远程发送数据
    public void sendRemoteData(final String deviceAdress, String deviceId, final String content) {
        // Publishes on a new thread to "d/<deviceId>"; the address is used only in the log.
        this.deviceId = deviceId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the client is missing or disconnected the content is dropped: there is no
                // queue, retry or callback.
                if (mqttClient != null && mqttClient.isConnected()) {
                    MqttMessage msg = new MqttMessage();
                    if (msg != null && content != null) {
                        // Text is encoded with the platform default charset, which is UTF-8 on
                        // Android.
                        msg.setPayload(content.getBytes());
                        try {
                            Log.i("mqtt", deviceAdress + " 发送数据" + publishTopic + "/" + deviceId + " " + content);
                            // Uses the default MqttMessage delivery settings; a failure is only
                            // printed.
                            mqttClient.publish(publishTopic + "/" + deviceId, msg);
                        } catch (MqttPersistenceException e) {
                            e.printStackTrace();
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("mqtt", msg + " 1 " + content);
                    }
                }
            }
        }).start();
    }

    //远程发送数据
    public void sendRemoteData(String deviceId, final String content) {
        // Same as the overload above, without the address in the log.
        this.deviceId = deviceId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mqttClient != null && mqttClient.isConnected()) {
                    MqttMessage msg = new MqttMessage();
                    if (msg != null && content != null) {
                        msg.setPayload(content.getBytes());
                        try {
                            Log.i("mqtt", " 发送数据" + publishTopic + "/" + deviceId + " " + content);
                            mqttClient.publish(publishTopic + "/" + deviceId, msg);
                        } catch (MqttPersistenceException e) {
                            e.printStackTrace();
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("mqtt", msg + " 1 " + content);
                    }
                }
            }
        }).start();
    }

    /**
     * Publishes the given text to the fixed "d/service" topic on a new thread, dropping it when
     * the client is not connected.
     */
    public void uploadLockRecord(final String cmd) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (mqttClient != null && mqttClient.isConnected()) {
                    MqttMessage msg = new MqttMessage();
                    if (msg != null && cmd != null) {
                        msg.setPayload(cmd.getBytes());
                        try {
                            Log.i("mqtt", " 发送数据" + LOCK_TOPIC + " " + cmd);
                            mqttClient.publish(LOCK_TOPIC, msg);
                        } catch (MqttPersistenceException e) {
                            e.printStackTrace();
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.i("mqtt", msg + " 1 " + cmd);
                    }
                }
            }
        }).start();
    }


    /**
     * Subscribes to the user's own topic, the token topic used to detect a sign-in elsewhere, and
     * the shared "a/android", "a/version/a" and "a/all" topics; when the token is still null it is
     * loaded from the stored "token" preference first, and a failing subscribe skips all those
     * after it.
     */
    public void subScribe() {
        try {
            if (mqttClient != null) {

                mqttClient.subscribe("a/" + user_id);
                if (token != null) {
                    if (!token.equals("")) {
                        mqttClient.subscribe("a/" + token);
                    }
                } else {
                    token = (String) SPUtils.get(mContext, "token", "");
                    mqttClient.subscribe("a/" + token);
                }

                Log.i("app", "user_id = " + user_id);

                mqttClient.subscribe("a/android");

                mqttClient.subscribe("a/version/a");

                mqttClient.subscribe("a/all");
            }


        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化服务器连接
     */
    public void initRemoteConnect(Context c) {
        // Clears stopByUser so reconnecting works again after stopMqtt, then connects on the
        // caller's thread, which blocks until the first attempt ends.
        mContext = c;

        stopByUser = false;
        startMQTTClient();
    }

    //初始化socket
    public void initSocket(final Context context) {
        // Starts at most one polling loop: ten passes one second apart, each reloading all
        // devices, so devices added within about ten seconds still get a socket.
        mContext = context;
        if (!running) {
            running = true;
            count = 0;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (running) {
                        try {
                            if (count < 10) {
                                count++;
                                devices = DeviceManager.getInstance().getAllDevice();
                                //初始化本地连接
                                for (int i = 0; i < devices.size(); i++) {
                                    // Only devices of type 16 get a local socket, and only when
                                    // none is registered yet for their ID.
                                    if (sMap.get(devices.get(i).getDeviceID()) == null && devices.get(i).getDeviceType() == 16) {

                                        WlanInfo wlanInfo = new WlanInfo("HomeLink", "10000000", devices.get(i).getDeviceAddress(), devices.get(i).getDeviceID(), devices.get(i).getStatus());
                                        final MySocket mySocket = new MySocket(wlanInfo, context);

                                        if (sMap.get(devices.get(i).getDeviceID()) == null) {
                                            // The receive callback is attached right after the
                                            // socket is put into sMap, so data from it goes to
                                            // parseRecData only while needToCheck is true.
                                            sMap.put(devices.get(i).getDeviceID(), mySocket);
                                            Log.i("app", "将socket放入smap" + devices.get(i).getDeviceID() + " " + mySocket.getId() + " " + mySocket.getMac());

                                            //放入映射表后 设置接收监听
                                            sMap.get(devices.get(i).getDeviceID()).setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {
                                                @Override
                                                public void onReceiveData(String content) {
                                                    if (needToCheck) {
                                                        SocketManager.this.parseRecData(content);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                    // The stored status is copied only when the map has no entry,
                                    // so a 1 or 9 already set from the server is kept.
                                    if (mStatusMap.get(devices.get(i).getDeviceID()) == null && devices.get(i).getDeviceType() == 16) {

                                        Log.i("app", "传入" + devices.get(i).getDeviceID() + devices.get(i).getStatus());
                                        synchronized (mStatusMap) {
                                            mStatusMap.put(devices.get(i).getDeviceID(), devices.get(i).getStatus());
                                        }
                                    }

                                }
                            } else {
                                // Ends the loop after ten passes; running becomes false, so a
                                // later initSocket call starts a fresh loop.
                                running = false;
                            }


                            // An interrupt during the pause is only printed, and the loop goes on.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }


    /**
     * 给本地socket客户端设置监听器
     */

    public void setListener() {


        // Reattaches the receive callback to each registered socket of the devices from the last
        // initSocket pass.
        for (int i = 0; i < devices.size(); i++) {
            if (sMap.get(devices.get(i).getDeviceID()) != null) {
                sMap.get(devices.get(i).getDeviceID()).setRecDataCallBackListener_Serach(new MySocket.RecDataCallBackListener_Serach() {
                    @Override
                    public void onReceiveData(String content) {
                        if (needToCheck) {
                            SocketManager.this.parseRecData(content);
                        }

                    }
                });
            }
        }
    }


    /**
     * Once emptied, the next initSocket loop creates and registers new sockets for the devices.
     */
    public void clearSocket() {
        sMap.clear();
    }


    /**
     * 提交接口
     */
    public interface SendDataSuccessListener {
        void onSendDataSuccess(String content);
    }

    public interface UpdateProgressListener {
        void onUpdateProgress(int totalProgress, int maxProgress);
    }


}
