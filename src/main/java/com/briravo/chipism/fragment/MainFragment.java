/*
 * Builds the home screen of a device-control app: it fetches the signed-in home's devices, scenes
 * and rooms from an HTTP server with xUtils POST requests, stores them in the DeviceManager
 * singleton and shows them on three circular menus plus an advert carousel. Network callbacks send
 * message codes to mHandler, which refreshes the views and starts the next fetch. onResume starts
 * both chains: getAllDevice leads to GET_DEVICE_SUCCESS and then getAllRooms and getAllRoom;
 * getAllScene leads to getAllTasks and one getTaskBySceneId per scene. Tapping a scene sends its
 * stored commands through SocketManager connections, tapping a device opens a remote-control
 * activity chosen by device type, and the camera and call features ask for runtime permissions
 * first.
 */
package com.briravo.chipism.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.activity.CaptureActivity;
import com.briravo.chipism.activity.DeviceStateActivity;
import com.briravo.chipism.activity.EarnMoneyActivity;
import com.briravo.chipism.activity.FirstSetupActivity1;
import com.briravo.chipism.activity.GroupListActivity;
import com.briravo.chipism.activity.LoginActivity;
import com.briravo.chipism.activity.MainActivity;
import com.briravo.chipism.activity.PublishOrderActivity;
import com.briravo.chipism.activity.RemoteAirActivity1;
import com.briravo.chipism.activity.RemoteAirActivity2;
import com.briravo.chipism.activity.RemoteBoxActivity;
import com.briravo.chipism.activity.RemoteDVDActivity;
import com.briravo.chipism.activity.RemoteFanActivity;
import com.briravo.chipism.activity.RemoteProjectActivity;
import com.briravo.chipism.activity.RemoteRGBLightActivity;
import com.briravo.chipism.activity.RemoteSatelliteActivity;
import com.briravo.chipism.activity.RemoteSocketActivity;
import com.briravo.chipism.activity.RemoteSwitchActivity;
import com.briravo.chipism.activity.RemoteTVActivity;
import com.briravo.chipism.activity.SceneListActivity;
import com.briravo.chipism.activity.ShareTargetActivity;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.Room;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.bean.Scene_Task;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.NavigationBarChangedListener;
import com.briravo.chipism.listener.onReachTopListener;
import com.briravo.chipism.recycleview.ADInfo;
import com.briravo.chipism.recycleview.CycleViewPager;
import com.briravo.chipism.recycleview.ViewFactory;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.CicleDeviceLayout;
import com.briravo.chipism.view.CicleGroupLayout;
import com.briravo.chipism.view.CicleMenuLayoutBlue;
import com.briravo.chipism.view.MyLinearLayout;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.OnBtnClickL;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MainFragment extends Fragment implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Set to this in onCreateView, so other classes can reach the fragment that most recently
     * built its view.
     */
    public static MainFragment instance;
    /**
     * Shown until the first device result arrives; both the GET_DEVICE_SUCCESS branch and the
     * data-update listener hide it.
     */
    private TextView mLoadingTv;
    /**
     * layout1 holds the normal home content and is shown when at least one device is known;
     * layout2 is the empty-home view, shown when the device list is empty.
     */
    private LinearLayout layout1;
    private LinearLayout layout2;
    private LinearLayout mScanBtn;
    private LinearLayout mShareBtn;
    private LinearLayout mEarnBtn;
    private LinearLayout mServiceBtn;
    private Button mDeviceStatusBtn;
    private LinearLayout mTabBtn;
    private Button mGetDeviceB;
    private Button mSetupB;
    private TextView mStatusTv;
    /**
     * Looked up in initialize through the activity's framework FragmentManager, not the support
     * one, so the carousel fragment must be declared in the activity's layout.
     */
    private CycleViewPager cycleViewPager;
    /**
     * The room circle and the scene circle share one spot; the tab button shows one and hides the
     * other, and whichever is visible decides what the device circle below them lists.
     */
    private CicleGroupLayout mRoomC;
    private CicleMenuLayoutBlue mSceneC;
    /**
     * Lists the child devices of the room or scene currently at the top of the visible circle; its
     * item clicks open the remote-control screens.
     */
    private CicleDeviceLayout mDeviceCircle;
    /**
     * Reports when the system navigation bar is shown or hidden, so mBrandLayout can be resized by
     * the bar's height.
     */
    private MyLinearLayout myLinearLayout;
    private LinearLayout mBrandLayout;
    /**
     * Progress overlay shown while a scene's commands go out; openScene1 replaces it with a new
     * instance on each run, and GET_SCENE_FINISH dismisses the current one.
     */
    private SVProgressHUD mSvProgressHUD;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    /**
     * Shared by askPermission and showOpenSceneDialog; each call replaces it, and the button
     * listeners dismiss whichever dialog the field holds when they run.
     */
    private NormalDialog mNormalDialog;
    /**
     * Local store of per-device status rows; getAllDevice adds a row for each fetched device and
     * openScene1 updates the power value after each infrared command.
     */
    private MyDBHelper myDBHelper;

    /**
     * These three lists are swapped wholesale for the lists DeviceManager returns, not edited in
     * place; the circles are first given the empty initial lists in findView.
     */
    private List<Device> mDevices = new ArrayList<>();
    private List<Room> mRooms = new ArrayList<>();
    private List<Scene> mScenes = new ArrayList<>();
    /**
     * Carousel pages; initialize fills it with infos.size() + 2 image views, with a copy of the
     * last image at the front and of the first image at the end.
     */
    private List<ImageView> views = new ArrayList<>();
    private List<ADInfo> infos = new ArrayList<>();

    /**
     * Paired index by index with imageRes: initialize reads imageRes[i] for every index of this
     * array, so both arrays must keep the same length.
     */
    private String[] imageUrls = {
            "http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
            "http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
            "http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
            "http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
            "http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg"
    };

    // 本地图片
    private int[] imageRes = {
            R.drawable.guanggao1,
            R.drawable.guanggao2,
            R.drawable.guanggao3,
            R.drawable.guanggao4,
            R.drawable.guanggao5
    };

    /**
     * True while the scene circle is visible; the tab button flips it, and getAllTasks reads it to
     * decide whether the first scene or the first room fills the device circle.
     */
    private boolean isSceneShow = true;
    /**
     * Remembers that the last device result was empty, so onResume can show the empty view again
     * before fresh results arrive.
     */
    private boolean layout2Show = false;
    /**
     * Records that the navigation bar height has already been taken off mBrandLayout, so
     * checkNavigationBar and the bar listener never subtract it twice.
     */
    private boolean brandLayoutAdjusted = false;
    public boolean hasOrder = false;

    /**
     * Values for Message.what, used by the network callbacks and checkFinish to tell mHandler what
     * to refresh.
     */
    private static final int GET_DEVICE_SUCCESS = 0;//获取全部设备成功
    private static final int GET_DEVICE_FAIL = 1;
    private static final int GET_SCENE_SUCCESS = 2;//获取全部情景成功
    private static final int GET_ROOM_SUCCESS = 3;//获取全部房间成功
    private static final int GET_PERMISSION_SUCCESS = 4;//获取全部权限成功
    private static final int GET_SCENE_FINISH = 5;//情景指令发送完成

    /**
     * A Handler built without a Looper binds to the looper of the thread that creates the
     * fragment, the main thread here, so all view changes from network results go through this
     * switch.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_DEVICE_SUCCESS:
                    // GET_DEVICE_SUCCESS is sent by getAllDevice, by each getWlanInfo success and
                    // by each getTaskBySceneId success, so this branch can run several times per
                    // refresh, and every run that finds devices starts another getAllRooms
                    // request.
                    mDevices = DeviceManager.getInstance().getAllDevice();
                    if (mDevices.size() > 0) {
                        mLoadingTv.setVisibility(View.GONE);
                        layout1.setVisibility(View.VISIBLE);
                        mRooms = DeviceManager.getInstance().getRooms();
                        mScenes = DeviceManager.getInstance().getScenes();
                        layout2.setVisibility(View.GONE);
                        layout2Show = false;
                        // The status line shows the total device count in both the count and the
                        // online fields; for 3 devices both read 3.
                        mStatusTv.setText("全局状态：          数量：" + mDevices.size() + " " + "在线：" + mDevices.size());
                        // Rooms are fetched only once devices exist; the empty branch below never
                        // requests rooms.
                        getAllRooms();
                    } else {
                        mLoadingTv.setVisibility(View.GONE);
                        layout1.setVisibility(View.GONE);
                        layout2.setVisibility(View.VISIBLE);
                        layout2Show = true;
                        mStatusTv.setText("全局状态：          数量：" + mDevices.size() + " " + "在线：" + mDevices.size());
                    }
                    break;
                case GET_SCENE_SUCCESS:
                    // Scenes are stored by then, so getAllTasks can read them and request each
                    // scene's tasks.
                    getAllTasks();
                    break;
                case GET_ROOM_SUCCESS:
                    getAllRoom();
                    break;
                case GET_PERMISSION_SUCCESS:
                    // arg2 carries a scene index and must be within mScenes or get throws; the
                    // selection flag of that scene is inverted, and arg1 is switched on without
                    // any case acting on it.
                    mScenes.get(msg.arg2).setSelect(!mScenes.get(msg.arg2).isSelect());
                    switch (msg.arg1) {
                        default:
                            break;
                    }
                    break;
                case GET_SCENE_FINISH:
                    // Sent by checkFinish after the estimated sending time; the isShowing check
                    // keeps a dismiss from running on an overlay that has already closed.
                    if (mSvProgressHUD.isShowing()) {
                        mSvProgressHUD.dismiss();
                    }
                    break;

            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Set before anything else so that callers using the static field reach this instance as
        // soon as its view exists.
        instance = this;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // findView must run first, because initEvent attaches listeners to the views it looks up;
        // configImageLoader sets up the global ImageLoader before initialize builds the carousel.
        findView(view);
        initEvent();
        configImageLoader();
        initialize();
        // Created here so the field is non-null from the start; openScene1 later replaces it for
        // each scene run.
        mSvProgressHUD = new SVProgressHUD(getActivity());
        myDBHelper = new MyDBHelper(getActivity());
        // MainActivity calls this on data changes; selectedItem and count are ignored, and only
        // the device list and the layout swap are refreshed, with no room or scene request, unlike
        // the GET_DEVICE_SUCCESS branch.
        MainActivity.mainActivity.setDataUpdateLiistener(new MainActivity.OnDataUpdateListener() {
            @Override
            public void update(int selectedItem, int count) {
                mDevices = DeviceManager.getInstance().getAllDevice();
                if (DeviceManager.getInstance().getAllDevice().size() > 0) {
                    mLoadingTv.setVisibility(View.GONE);
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.GONE);
                    layout2Show = false;
                    mStatusTv.setText("全局状态：          数量：" + mDevices.size() + " " + "在线：" + mDevices.size());
                } else {
                    mLoadingTv.setVisibility(View.GONE);
                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.VISIBLE);
                    layout2Show = true;
                    mStatusTv.setText("全局状态：          数量：" + mDevices.size() + " " + "在线：" + mDevices.size());
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("nav", "onResume");
        // An empty hid means no home is selected, so no request is sent; hid must not be null
        // here, since equals is called on it.
        if (!DeviceManager.getInstance().hid.equals("")) {
            getAllDevice();
            getAllScene();
        }
        // Reapplies the last empty result at once, so the empty view shows before the new device
        // request returns.
        if (layout2Show) {
            Log.i("wmy", "设备不为空，隐藏layout1");
            layout1.setVisibility(View.GONE);
            layout2.setVisibility(View.VISIBLE);
        }

        // checkNavigationBar uses mBrandLayout.getHeight(), which only holds the real height after
        // layout has run, so the check runs half a second later instead of inside onResume.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkNavigationBar();
            }
        }, 500);

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("nav", "onPause");

    }

    /**
     * 实例化
     *
     * @param view
     */
    private void findView(View view) {
        mLoadingTv = view.findViewById(R.id.loading_tv);
        layout1 = view.findViewById(R.id.layout1);
        layout2 = view.findViewById(R.id.layout2);
        mScanBtn = view.findViewById(R.id.scan_layout);
        mShareBtn = view.findViewById(R.id.share_layout);
        mEarnBtn = view.findViewById(R.id.earn_layout);
        mServiceBtn = view.findViewById(R.id.service_layout);
        mDeviceStatusBtn = view.findViewById(R.id.setting_btn);
        mTabBtn = view.findViewById(R.id.tab_btn);
        mGetDeviceB = view.findViewById(R.id.get_free_btn);
        mSetupB = view.findViewById(R.id.first_btn);
        mStatusTv = view.findViewById(R.id.device_status_tv);
        mRoomC = view.findViewById(R.id.roomlayout);
        mSceneC = view.findViewById(R.id.scenelayout);
        mDeviceCircle = view.findViewById(R.id.id_devicelayout);
        myLinearLayout = view.findViewById(R.id.my_layout);
        mBrandLayout = view.findViewById(R.id.brand);
        // The circles build their menus first and are then handed mScenes and mRooms, which are
        // still empty here; getAllTasks and getAllRoom give them the fetched lists later.
        mSceneC.addMenus();
        mSceneC.setScenes(mScenes);
        mDeviceCircle.addMenus();
        mRoomC.addMenus();
        mRoomC.setRooms(mRooms);
    }

    private void initEvent() {
        mScanBtn.setOnClickListener(this);
        mShareBtn.setOnClickListener(this);
        mEarnBtn.setOnClickListener(this);
        mServiceBtn.setOnClickListener(this);
        mDeviceStatusBtn.setOnClickListener(this);
        mTabBtn.setOnClickListener(this);
        mGetDeviceB.setOnClickListener(this);
        mSetupB.setOnClickListener(this);

        /**
         * 房间到顶监听
         */
        mRoomC.setOnReachTopListener(new onReachTopListener() {
            @Override
            public void reach(String id) {
                Log.e("circle", "组别到顶了 = " + id);
                if (DeviceManager.getInstance().getRoomById(id) != null) {
                    List<Device> devices1 = DeviceManager.getInstance().getGroupChildDevicesById(id);
                    List<Device> devices2 = DeviceManager.getInstance().getGroupChildDevicesById1(id);
                    if (devices1 != null) {
                        Log.i("circle", "到顶的组别是 " + DeviceManager.getInstance().getRoomById(id).getRoomName() + " devices.size() = " + devices1.size() + " devices1 = " + devices2.size());
                    } else {
                        Log.i("circle", "到顶的组别是 " + DeviceManager.getInstance().getRoomById(id).getRoomName() + " devices.size() = " + "为空");
                    }
                    mDeviceCircle.setDevices(devices1);
                } else {
                    Log.i("circle", "到顶的组别为空");
                    List<Device> devices = new ArrayList<>();
                    mDeviceCircle.setDevices(devices);
                }
            }
        });

        /**
         * 情景到顶监听
         */
        mSceneC.setOnReachTopListener(new onReachTopListener() {
            @Override
            public void reach(String id) {
                Log.e("circle", "情景到顶了 = " + id);

                if (DeviceManager.getInstance().getSceneById(id) != null) {
                    List<Device> devices = DeviceManager.getInstance().getSceneChildDevicesById(id);
                    if (devices != null) {
                        Log.i("circle", "到顶的情景是 " + DeviceManager.getInstance().getSceneById(id).getSceneName() + " devices.size() = " + devices.size());
                    } else {
                        Log.i("circle", "到顶的情景是 " + DeviceManager.getInstance().getSceneById(id).getSceneName() + " devices.size() = " + "为空");
                    }
                    mDeviceCircle.setDevices(devices);
                } else {
                    List<Device> devices = new ArrayList<>();
                    mDeviceCircle.setDevices(devices);
                }
            }
        });

        // The room list opens only from inside the blur callback, after BlurBehind has finished
        // with MainActivity, and without a transition animation; position -1 goes to the activity
        // as an extra.
        mRoomC.setOnAddRoomListener(new CicleGroupLayout.OnAddRoomListener() {
            @Override
            public void addClick() {
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(getActivity(), GroupListActivity.class);
                        intent.putExtra("position", -1);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });
            }
        });

        /**
         * 添加情景
         */
        mSceneC.setmAddSceneListener(new CicleMenuLayoutBlue.OnAddSceneListener() {

            @Override
            public void addClick() {
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(getActivity(), SceneListActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                    }
                });

            }
        });

        /**
         * 情景点击监听
         */

        mSceneC.setOnMenuItemClickListener(new CicleMenuLayoutBlue.OnMenuItemClickListener1() {
            @Override
            public void itemClick(String id) {
                Scene s = DeviceManager.getInstance().getSceneById(id);
                if (s != null) {
                    Log.i("wmy", "点击了 id= " + id + " " + s.getSceneName());
                    showOpenSceneDialog(id);
                }
            }
        });

        // Picks the remote-control screen by device type (1 TV, 2 air conditioner, 3 fan, 4
        // projector, 5 satellite, 6 DVD, 26 set-top box, plus 11, 12 and 24), and before each
        // launch stores the device's main device id through setmWlanId. Types up to 26 pass
        // position -1, types 11, 12 and 24 pass the device address, all pass the id, and any other
        // type does nothing.
        mDeviceCircle.setOnDeviceItemClickListener(new CicleDeviceLayout.OnDeviceItemClickListener1() {
            @Override
            public void itemClick(String id) {
                Device d = DeviceManager.getInstance().getDeviceById(id);
                if (d != null) {
                    switch (d.getDeviceType()) {
                        case 1://电视
                            Intent intent = new Intent(getActivity(), RemoteTVActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent.putExtra("position", -1);
                            intent.putExtra("id", id);
                            startActivity(intent);
                            break;
                        case 2://空调
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            // The air-conditioner screen depends on the length of the model string
                            // kept as the brand: exactly 16 characters opens RemoteAirActivity1,
                            // any other non-empty length, such as 10, opens RemoteAirActivity2,
                            // and a null or empty brand opens nothing.
                            if (d.getDeviceBrand() != null && !d.getDeviceBrand().equals("")) {
                                if (d.getDeviceBrand().length() == 16) {
                                    Intent intent1 = new Intent(getActivity(), RemoteAirActivity1.class);
                                    intent1.putExtra("position", -1);
                                    intent1.putExtra("id", id);
                                    intent1.putExtra("deviceModel", d.getDeviceBrand());
                                    Log.i("wmy", getClass().getSimpleName() + " deviceModel = " + d.getDeviceBrand());
                                    startActivity(intent1);
                                } else {
                                    Intent intent2 = new Intent(getActivity(), RemoteAirActivity2.class);
                                    intent2.putExtra("position", -1);
                                    intent2.putExtra("id", id);
                                    intent2.putExtra("deviceModel", d.getDeviceBrand());
                                    startActivity(intent2);
                                }
                            } else {
                                String model = d.getDeviceBrand();
                                if (model != null && !model.equals("")) {
                                    if (model.length() == 16) {
                                        Intent intent3 = new Intent(getActivity(), RemoteAirActivity1.class);
                                        intent3.putExtra("position", -1);
                                        intent3.putExtra("id", id);
                                        intent3.putExtra("deviceModel", model);
                                        Log.i("wmy", getClass().getSimpleName() + " deviceModel = " + model);
                                        startActivity(intent3);
                                    } else {
                                        Intent intent4 = new Intent(getActivity(), RemoteAirActivity2.class);
                                        intent4.putExtra("position", -1);
                                        intent4.putExtra("id", id);
                                        intent4.putExtra("deviceModel", model);
                                        startActivity(intent4);
                                    }
                                }
                            }
                            break;
                        case 3://风扇
                            Intent intent3 = new Intent(getActivity(), RemoteFanActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent3.putExtra("position", -1);
                            intent3.putExtra("id", id);
                            startActivity(intent3);
                            break;
                        case 4://投影仪
                            Intent intent4 = new Intent(getActivity(), RemoteProjectActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent4.putExtra("position", -1);
                            intent4.putExtra("id", id);
                            startActivity(intent4);
                            break;
                        case 5://卫星
                            Intent intent5 = new Intent(getActivity(), RemoteSatelliteActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent5.putExtra("position", -1);
                            intent5.putExtra("id", id);
                            startActivity(intent5);
                            break;
                        case 6://DVD
                            Intent intent6 = new Intent(getActivity(), RemoteDVDActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent6.putExtra("position", -1);
                            intent6.putExtra("id", id);
                            startActivity(intent6);
                            break;
                        case 26://机顶盒
                            Intent intent7 = new Intent(getActivity(), RemoteBoxActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent7.putExtra("position", -1);
                            intent7.putExtra("id", id);
                            startActivity(intent7);
                            break;
                        case 11:
                            Intent intent8 = new Intent(getActivity(), RemoteSocketActivity.class);
                            intent8.putExtra("address", d.getDeviceAddress());
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent8.putExtra("id", id);
                            startActivity(intent8);
                            break;
                        case 12:
                            Intent intent9 = new Intent(getActivity(), RemoteRGBLightActivity.class);
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent9.putExtra("address", d.getDeviceAddress());
                            intent9.putExtra("id", id);
                            startActivity(intent9);
                            break;
                        case 24:
                            Intent intent10 = new Intent(getActivity(), RemoteSwitchActivity.class);
                            intent10.putExtra("address", d.getDeviceAddress());
                            DeviceManager.getInstance().setmWlanId(d.getMainDeviceId());
                            intent10.putExtra("id", id);
                            startActivity(intent10);
                            break;
                        default:
                            break;
                    }

                }
            }
        });
        // Shrinks the brand area by the bar height when the navigation bar appears and gives it
        // back when the bar hides; for example a 600 px area with a 120 px bar becomes 480 px,
        // then 600 px again. The flag stays in step with checkNavigationBar.
        myLinearLayout.setNavigationBarChangedListener(new NavigationBarChangedListener() {
            @Override
            public void show(boolean isShow) {
                LinearLayout.LayoutParams params = null;
                int height = Util.getNavigationBarHeight(getActivity());
                if (isShow) {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBrandLayout.getHeight() - height);
                    brandLayoutAdjusted = true;
                } else {
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBrandLayout.getHeight() + height);
                    brandLayoutAdjusted = false;
                }
                mBrandLayout.setLayoutParams(params);

            }
        });
    }

    /**
     * Runs from the delayed onResume task, when the fragment may already be detached, hence the
     * null check on getActivity(); it shrinks the area only when the bar is showing and no
     * adjustment has been made yet.
     */
    private void checkNavigationBar() {
        if (getActivity() != null) {
            int height = Util.getNavigationBarHeight(getActivity());
            if (!brandLayoutAdjusted && Util.getNavigationBarShow(getActivity())) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mBrandLayout.getHeight() - height);

                mBrandLayout.setLayoutParams(params);
                brandLayoutAdjusted = true;
            }
        }
    }

    /**
     * Fills infos from the two image arrays, then builds the padded view list the cycling pager
     * needs, so the data must be set up before setData is called.
     */
    private void initialize() {
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager()
                .findFragmentById(R.id.fragment_cycle_viewpager_content);

        for (int i = 0; i < imageUrls.length; i++) {
            ADInfo info = new ADInfo();
            info.setUrl(imageUrls[i]);
            info.setRes(imageRes[i]);
            info.setContent("图片-->" + i);
            infos.add(info);
        }

        // 将最后一个ImageView添加进来
        views.add(ViewFactory.getImageViewByResource(getActivity(), infos.get(infos.size() - 1).getRes()));
        for (int i = 0; i < infos.size(); i++) {
            views.add(ViewFactory.getImageViewByResource(getActivity(), infos.get(i).getRes()));
        }
        // 将第一个ImageView添加进来
        views.add(ViewFactory.getImageViewByResource(getActivity(), infos.get(0).getRes()));

        // 设置循环，在调用setData方法前调用
        cycleViewPager.setCycle(true);

        // 设置数据
        cycleViewPager.setData(views, infos, mAdCycleViewListener);
        //设置轮播
        cycleViewPager.setWheel(true);

        // 设置轮播时间
        cycleViewPager.setTime(2000);
        //设置圆点指示图标组居中显示
        cycleViewPager.setIndicatorCenter();
    }

    /**
     * With cycling on, the position counts the leading copy in views, so one is subtracted to get
     * an index into infos; for example page 1 becomes info 0.
     */
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                position = position - 1;
            }
        }
    };

    /**
     * Sets up the global ImageLoader singleton each time the view is created: worker threads run
     * at NORM_PRIORITY - 2 (priority 3), the newest request is served first (LIFO), disk cache
     * files are named by MD5, and only one size of each image is kept in memory.
     */
    private void configImageLoader() {
        // 初始化ImageLoader
        @SuppressWarnings("deprecation")
        DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.icon_stub) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.icon_empty) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.icon_error) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
                .build(); // 创建配置过得DisplayImageOption对象

        // 创建配置ImageLoader
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity())
                .defaultDisplayImageOptions(options).threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // 初始化ImageLoader with 配置文件
        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onClick(View v) {
        // Settings, share and earn each open their screen after BlurBehind finishes with the host
        // activity, with the open animation turned off.
        switch (v.getId()) {
            case R.id.setting_btn:
                BlurBehind.getInstance().execute(getActivity(), new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent1 = new Intent(getActivity(), DeviceStateActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent1);
                    }
                });
                break;
            case R.id.scan_layout:
                // Runtime permission checks exist only from Android 6.0 (API 23); on older
                // versions the camera permission is granted at install, so the scanner opens
                // straight away.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean cameraDenied = ContextCompat.checkSelfPermission(
                            getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
                    if (cameraDenied) {
                        boolean should = checkShould(Manifest.permission.CAMERA);
                        if (should) {
                            // Request code 0 is also used for CALL_PHONE;
                            // onRequestPermissionsResult tells the two apart by the permission
                            // name, not the code.
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
                        }

                    } else {
                        Intent intent = new Intent(getActivity(), CaptureActivity.class);
                        intent.putExtra("entry", 2);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getActivity(), CaptureActivity.class);
                    intent.putExtra("entry", 2);
                    startActivity(intent);
                }
                break;
            case R.id.share_layout:

                BlurBehind.getInstance().execute(getActivity(), new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent1 = new Intent(getActivity(), ShareTargetActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent1);
                    }
                });
                break;
            case R.id.earn_layout:
                BlurBehind.getInstance().execute(getActivity(), new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent1 = new Intent(getActivity(), EarnMoneyActivity.class);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent1);
                    }
                });
                break;
            case R.id.service_layout:
                showTelDialog();
                break;
            // isSceneShow still describes the old state here: when scenes were shown, rooms are
            // shown now and the device circle is refilled from the room at the top; a top id of
            // "-1" leaves the device circle as it was.
            case R.id.tab_btn:
                if (isSceneShow) {
                    mRoomC.setVisibility(View.VISIBLE);
                    mSceneC.setVisibility(View.GONE);
                    mTabBtn.setBackgroundResource(R.drawable.xx2x2);
                    if (!mRoomC.getTopId().equals("-1")) {
                        Log.i("wmy", "mRoomC.getTopId() = " + mRoomC.getTopId());
                        if (DeviceManager.getInstance().getRoomById(mRoomC.getTopId()) != null) {
                            List<Device> deviceses = DeviceManager.getInstance().getGroupChildDevicesById(mRoomC.getTopId());
                            Log.i("wmy", "RoomName = " + DeviceManager.getInstance().getRoomById(mRoomC.getTopId()).getRoomName() + " devices.size() = " + deviceses.size());
                            for (int j = 0; j < deviceses.size(); j++) {
                                Log.i("wmy", "devices.get(i).getDeviceName() = " + deviceses.get(j).getDeviceName());
                            }
                            mDeviceCircle.setDevices(deviceses);
                        }
                    }

                } else {
                    mSceneC.setVisibility(View.VISIBLE);
                    mRoomC.setVisibility(View.GONE);
                    mTabBtn.setBackgroundResource(R.drawable.xx2x1);
                    if (!mSceneC.getTopId().equals("-1")) {
                        Log.i("wmy", "mSceneC.getTopId() = " + mSceneC.getTopId());
                        if (DeviceManager.getInstance().getSceneById(mSceneC.getTopId()) != null) {
                            List<Device> devices = DeviceManager.getInstance().getSceneChildDevicesById(mSceneC.getTopId());
                            mDeviceCircle.setDevices(devices);
                        }

                    }
                }
                // Flipped only after the swap, so from here on it names the circle that is now
                // visible.
                isSceneShow = !isSceneShow;
                break;
            case R.id.get_free_btn:
                ToastShow.Show(getActivity(), "尚未完善");
                break;
            case R.id.first_btn:
                // getCurrentOrder() must not return null here; an order with a publisher name
                // opens the setup flow, otherwise the user is sent to publish an order first, with
                // an "explain" extra.
                if (DeviceManager.getInstance().getCurrentOrder().getPublishUserName() != null) {
                    Intent intent2 = new Intent(getActivity(), FirstSetupActivity1.class);
                    getActivity().startActivity(intent2);
                } else {
                    Intent intent2 = new Intent(getActivity(), PublishOrderActivity.class);
                    intent2.putExtra("explain", "explain");
                    startActivity(intent2);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result arrays are empty when the permission request is interrupted, so nothing is
        // read from them in that case.
        if (permissions.length == 0 || grantResults.length == 0) {
            return;
        }
        Log.i("wmy", "权限确认结果 requestCode = " + requestCode + " permissions [0] = " + permissions[0] + " grantResults[0]" + grantResults[0]);
        switch (requestCode) {
            case 0:
                if (permissions[0].equals(Manifest.permission.CAMERA)) {
                    // Granting opens the scanner. After a denial, when no rationale is due (most
                    // often because the user chose not to be asked again) the settings dialog is
                    // shown; otherwise only a toast explains that scanning cannot work.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        Intent intent2 = new Intent(getActivity(), CaptureActivity.class);
                        intent2.putExtra("entry", 2);
                        startActivity(intent2);
                    } else {
                        if (!checkShould(Manifest.permission.CAMERA)) {
                            askPermission(Manifest.permission.CAMERA);
                        } else {
                            ToastShow.Show(getActivity(), "您已禁止使用相机，无法使用扫一扫功能");
                        }
                    }
                }
                //拨打电话权限
                if (permissions[0].equals(Manifest.permission.CALL_PHONE)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        // ACTION_CALL starts the call at once without the dialer's confirmation,
                        // which is why CALL_PHONE must have been granted first.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "05550100000"));
                        startActivity(intent);
                    } else {
                        if (!checkShould(Manifest.permission.CALL_PHONE)) {
                            askPermission(Manifest.permission.CALL_PHONE);
                        } else {
                            ToastShow.Show(getActivity(), "您已禁止自动拨打客服电话，请记下该号码手动拨打");
                        }
                    }
                }
                break;
        }
    }

    /**
     * Chooses the message by permission, then shows a two-button dialog: the first button only
     * closes it, the second opens this app's details page in system settings, where the user can
     * change its permissions.
     */
    private void askPermission(String permission) {
        String request = "";
        if (permission.equals(Manifest.permission.CAMERA)) {
            request = "摄像头权限被禁止，是否开启摄像头？（点击“确定”跳转至应用信息界面，再进入“权限”选项即可进行设置）";
        } else if (permission.equals(Manifest.permission.CALL_PHONE)) {
            request = "拨打电话权限被禁止，是否开启该权限？（点击“确定”跳转至应用信息界面，再进入“权限”选项即可进行设置）";
        }

        mNormalDialog = new NormalDialog(getActivity());
        mNormalDialog.content(request)
                .style(1)
                .titleTextSize(18)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI from the app's package name, which
                // ACTION_APPLICATION_DETAILS_SETTINGS needs to open the page of this app.
                Uri uri = Uri.fromParts("package",
                        getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
            }
        });
    }

    private void showTelDialog() {
        // The dialog can be closed neither by Back nor by touching outside, so only its two
        // buttons close it.
        final Dialog dialog = new Dialog(getActivity(), R.style.DIYDialog);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_service);
        Button cancel_btn = dialog.findViewById(R.id.cancel_btn);
        Button ok_btn = dialog.findViewById(R.id.ok_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the permission check, so a permission prompt or the
                // call screen is not shown over it; the check itself follows the same steps as the
                // camera branch of onClick.
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    boolean callDenied = ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED;
                    if (callDenied) {
                        boolean should = checkShould(Manifest.permission.CALL_PHONE);
                        if (should) {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                        } else {
                            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0);
                        }
                    } else {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "05550100000"));
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "05550100000"));
                    startActivity(intent);
                }

            }
        });
        dialog.show();
    }

    /**
     * The caller has already checked that the scene exists; getSceneById is called again here and
     * must still return it. Confirming runs openScene1 and then openScene2 right away.
     */
    private void showOpenSceneDialog(final String id) {
        mNormalDialog = new NormalDialog(getActivity());
        mNormalDialog.content("是否打开该情景：" + DeviceManager.getInstance().getSceneById(id).getSceneName() + "？")
                .style(1)
                .titleTextSize(18)
                .showAnim(bas_in)
                .dismissAnim(bas_out)
                .show();
        mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
                // openScene1 sends every command once and starts the progress timer; openScene2
                // then sends the non-infrared commands a second time.
                openScene1(id);
                openScene2(id);
            }
        });
    }

    /**
     * Counts the sends first to time the progress overlay, then sends the close commands and then
     * the open commands of the scene, each through the connection in SocketManager.sMap keyed by
     * the command's main device id.
     */
    private void openScene1(String id) {
        Scene s = DeviceManager.getInstance().getSceneById(id);
        mSvProgressHUD = new SVProgressHUD(getActivity());
        mSvProgressHUD.showWithStatus("正在开启：" + s.getSceneName());
        // 统计要发送的指令数，用于估算进度框的关闭时间
        int taskNum = 0;
        for (int j = 0; j < s.getCloseCmds().size(); j++) {
            if (SocketManager.getInstance().sMap.get(s.getCloseCmds().get(j).getMainDeviceId()) != null) {
                if (s.getCloseCmds().get(j).getCloseCmdl().length() != 0) {
                    taskNum++;
                    taskNum++;
                }
                if (s.getCloseCmds().get(j).getCloseCmdss().length() != 0) {
                    taskNum++;
                    taskNum++;
                }
                if (s.getCloseCmds().get(j).getIr_cmd().length() != 0) {
                    taskNum++;

                }
            }
        }

        for (int j = 0; j < s.getOpenCmds().size(); j++) {
            if (SocketManager.getInstance().sMap.get(s.getOpenCmds().get(j).getMainDeviceId()) != null) {
                if (s.getOpenCmds().get(j).getOpenCmdl().length() != 0) {
                    taskNum++;
                    taskNum++;
                }
                if (s.getOpenCmds().get(j).getOpenCmdss().length() != 0) {
                    taskNum++;
                    taskNum++;
                }
                if (s.getOpenCmds().get(j).getIr_cmd().length() != 0) {
                    taskNum++;

                }
            }
        }

        // Started before sending, so the overlay's delay is counted from the start of the run.
        checkFinish(taskNum);

        Log.i("wmy", "点击了" + s.getScene_Tasks().size() + " " + s.getCloseCmds().size() + " " + s.getOpenCmds().size());
        // Within each entry the order is l, then ss, then infrared; entries whose main device has
        // no connection in sMap are skipped without any message.
        for (int i = 0; i < s.getCloseCmds().size(); i++) {
            Log.i("wmy", "获取关指令" + i + " " + s.getCloseCmds().get(i).getIr_cmd());
            if (SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()) != null) {
                if (s.getCloseCmds().get(i).getCloseCmdl().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getCloseCmds().get(i).getCloseCmdl());
                }
                if (s.getCloseCmds().get(i).getCloseCmdss().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getCloseCmds().get(i).getCloseCmdss());
                }
                // After an infrared close command the stored power value for the infrared device
                // is set to 1; the open loop below sets it to 0.
                if (s.getCloseCmds().get(i).getIr_cmd().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getCloseCmds().get(i).getIr_cmd());
                    if (i < s.getCloseCmds().size())
                        myDBHelper.updateStatusPower(s.getCloseCmds().get(i).getIr_deviceId(), 1);
                }

            }
        }

        for (int i = 0; i < s.getOpenCmds().size(); i++) {
            Log.i("wmy", "获取开指令" + i + " " + s.getOpenCmds().get(i).getMainDeviceId() + " " + s.getOpenCmds().get(i).getOpenCmdl() + " " + s.getOpenCmds().get(i).getOpenCmdss() + " " + s.getOpenCmds().get(i).getIr_cmd());
            if (SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()) != null) {
                if (s.getOpenCmds().get(i).getOpenCmdl().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getOpenCmds().get(i).getOpenCmdl());
                }
                if (s.getOpenCmds().get(i).getOpenCmdss().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getOpenCmds().get(i).getOpenCmdss());
                }
                if (s.getOpenCmds().get(i).getIr_cmd().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getOpenCmds().get(i).getIr_cmd());
                    Log.e("wmy", "s.getOpenCmds() = " + s.getOpenCmds().size() + " i = " + i);
                    if (i < s.getOpenCmds().size())
                        myDBHelper.updateStatusPower(s.getOpenCmds().get(i).getIr_deviceId(), 0);
                }
            }
        }


    }

    /**
     * Repeats only the l and ss commands of both lists, in the same close-then-open order;
     * infrared commands are not sent again and no status row is touched.
     */
    private void openScene2(String id) {
        Log.i("wmy", "重发");
        Scene s = DeviceManager.getInstance().getSceneById(id);
        for (int i = 0; i < s.getCloseCmds().size(); i++) {
            if (SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()) != null) {
                if (s.getCloseCmds().get(i).getCloseCmdl().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getCloseCmds().get(i).getCloseCmdl());

                }
                if (s.getCloseCmds().get(i).getCloseCmdss().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getCloseCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getCloseCmds().get(i).getCloseCmdss());
                }

            }
        }

        for (int i = 0; i < s.getOpenCmds().size(); i++) {
            if (SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()) != null) {

                if (s.getOpenCmds().get(i).getOpenCmdl().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getOpenCmds().get(i).getOpenCmdl());
                }
                if (s.getOpenCmds().get(i).getOpenCmdss().length() != 0) {
                    SocketManager.getInstance().sMap.get(s.getOpenCmds().get(i).getMainDeviceId()).sendMqttDataDelay(s.getOpenCmds().get(i).getOpenCmdss());
                }

            }
        }
    }

    /**
     * Allows one second per send, with one second as the least: 5 sends give 5000 ms, while 0 or 1
     * send give 1000 ms. The runnable then sends GET_SCENE_FINISH, so closing goes through the
     * handler's switch.
     */
    private void checkFinish(final int num) {
        int delayMs;
        // 每条指令按一秒计算，至少一秒后关闭进度框
        if (num > 1) {
            delayMs = num * 1000;
        } else {
            delayMs = 1000;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(GET_SCENE_FINISH);

            }
        }, delayMs);
    }

    /**
     * 获取全部情景
     */
    public void getAllScene() {
        // Sent only with a network connection and a logged-in user; the body carries the selected
        // hid, the current time in milliseconds as a string and the saved token, or an empty token
        // if none is saved.
        if (NetUtil.isNetworkAvailable(getActivity()) && Util.isLogin(getActivity())) {
            final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://203.0.113.10:8080/user/get/scene.do");
            params.setAsJsonContent(true);

            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                obj.put("hid", DeviceManager.getInstance().hid);
                obj.put("requestTime", "" + System.currentTimeMillis());
                obj.put("token", (String) SPUtils.get(getActivity(), "token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        // Result code "1" means success: the stored scenes are cleared and rebuilt
                        // from data.lscene. GET_SCENE_SUCCESS is sent even when no scene came
                        // back, so the scene circle is refreshed in that case too.
                        if (resultCode.equals("1")) {
                            DeviceManager.getInstance().clearScene();
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            JSONArray ja = jsonObject1.getJSONArray("lscene");
                            if (jsonObject1.length() != 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    String id = ja.getJSONObject(i).getString("sceneId");
                                    String userid = ja.getJSONObject(i).getString("userId");
                                    String name = ja.getJSONObject(i).getString("sceneName");
                                    long time = ja.getJSONObject(i).getLong("createTime");
                                    int status = ja.getJSONObject(i).getInt("status");
                                    String hid = ja.getJSONObject(i).getString("hid");
                                    Scene scene = new Scene(id, userid, name, status, hid);
                                    // If parsing fails partway, DeviceManager keeps only the
                                    // scenes added before the failure and no message is sent.
                                    DeviceManager.getInstance().addScene(scene);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = GET_SCENE_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else if (resultCode.equals("10003")) {
                            Toast.makeText(getActivity(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 获取全部设备
     */
    public void getAllDevice() {
        // Same checks and request body as getAllScene. Each entry holds a nested deviceInfo
        // object, while the display name (remarks) and the role sit on the outer entry.
        if (NetUtil.isNetworkAvailable(getActivity()) && Util.isLogin(getActivity())) {
            final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://203.0.113.10:8080/user/get/device/list.do");
            params.setAsJsonContent(true);

            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                obj.put("hid", DeviceManager.getInstance().hid);
                obj.put("requestTime", "" + System.currentTimeMillis());
                obj.put("token", (String) SPUtils.get(getActivity(), "token", ""));
                Log.e("wmy", " get all device = " + Util.logSafe(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                                    JSONObject jsonObject2 = jsonObject1.getJSONObject("deviceInfo");
                                    String deviceId = jsonObject2.getString("deviceId");
                                    String deviceWifiSSID = jsonObject2.getString("deviceWifiSSID");
                                    String deviceAddress = jsonObject2.optString("deviceAddress");
                                    int deviceType = jsonObject2.getInt("deviceType");
                                    String deviceModel = jsonObject2.getString("deviceModel");
                                    String deviceName = jsonObject1.getString("remarks");
                                    int status = jsonObject2.optInt("deviceStatus");
                                    int role = jsonObject1.optInt("role");
                                    String userId = jsonObject2.getString("userId");
                                    String mainDeviceId = jsonObject2.optString("mainDeviceId");
                                    //拿到设备列表
                                    Device device = new Device();
                                    device.setDeviceID(deviceId);
                                    device.setDeviceWifiSsid(deviceWifiSSID);
                                    device.setDeviceType(deviceType);
                                    device.setDeviceBrand(deviceModel);
                                    device.setDeviceName(deviceName);
                                    device.setStatus(status);
                                    device.setRole(role);
                                    device.setUserId(userId);
                                    // Only types 2, 26, 6, 3, 1 and 4 carry a deviceButton array,
                                    // parsed into keys of position and command; the other types
                                    // get no keys.
                                    if (deviceType == 2 || deviceType == 26 || deviceType == 6 || deviceType == 3 || deviceType == 1 || deviceType == 4) {
                                        JSONArray jsonArray1 = jsonObject1.getJSONArray("deviceButton");
                                        List<Key> keyList = new ArrayList<Key>();
                                        for (int k = 0; k < jsonArray1.length(); k++) {
                                            Key key = new Key();
                                            JSONObject keyJs = jsonArray1.getJSONObject(k);
                                            key.setKeyNum(keyJs.getInt("position"));
                                            key.setCodeValue(keyJs.getString("buttonCmd"));
                                            keyList.add(key);
                                        }
                                        device.setKeys(keyList);
                                    }
                                    // A type 16 device is its own main device; every other type
                                    // takes mainDeviceId from the server, which optString turns
                                    // into an empty string when it is missing.
                                    if (deviceType != 16) {
                                        device.setMainDeviceId(mainDeviceId);
                                    } else {
                                        device.setMainDeviceId(deviceId);
                                    }

                                    device.setDeviceAddress(deviceAddress);
                                    DeviceManager.getInstance().addDevice(device);
                                    // Adds a status row with all-default values for each fetched
                                    // device, so that openScene1's updateStatusPower calls have a
                                    // row to work on.
                                    myDBHelper.addStatus(deviceId, false, 0, 0, 0);
                                }
                            }

                            // Util.checkNull returns the ids still to be fetched; with none, the
                            // screen refreshes at once, otherwise one getWlanInfo request goes out
                            // per id and each success sends its own refresh.
                            List<String> ids = Util.checkNull();
                            if (ids.size() == 0) {
                                Log.e("wmy", "1118获取全部设备 没有需要重新获取的mid");
                                Message msg = Message.obtain();
                                msg.what = GET_DEVICE_SUCCESS;
                                mHandler.sendMessage(msg);
                            } else {
                                Log.e("wmy", "1123获取全部设备 有需要重新获取的mid");
                                getNullWlan(ids);
                            }
                        } else if (resultCode.equals("10003")) {
                            Toast.makeText(getActivity(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A parse failure still sends GET_DEVICE_SUCCESS, so the screen leaves the
                        // loading state using whatever devices were stored before the failure.
                        mHandler.sendEmptyMessage(GET_DEVICE_SUCCESS);
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Starts all requests at once without waiting for any of them, so n ids can lead to as many as
     * n GET_DEVICE_SUCCESS messages, in any order.
     */
    public void getNullWlan(List<String> ids) {
        for (int i = 0; i < ids.size(); i++) {
            getWlanInfo(ids.get(i));
        }
    }

    /**
     * Fetches a single device by id instead of by hid; unlike getAllDevice the data object is
     * flat, the name is optional, no button keys are parsed and no status row is added.
     */
    private void getWlanInfo(String wlanId) {
        if (NetUtil.isNetworkAvailable(getActivity()) && Util.isLogin(getActivity())) {
            final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://203.0.113.10:8080/user/get/device/Info.do");
            params.setAsJsonContent(true);

            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                obj.put("deviceId", wlanId);
                obj.put("requestTime", "" + System.currentTimeMillis());
                obj.put("token", (String) SPUtils.get(getActivity(), "token", ""));
                Log.e("wmy", " get single wlan = " + Util.logSafe(obj));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("1")) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");

                            String deviceId = jsonObject1.getString("deviceId");
                            String deviceWifiSSID = jsonObject1.getString("deviceWifiSSID");
                            String deviceAddress = jsonObject1.optString("deviceAddress");
                            int deviceType = jsonObject1.getInt("deviceType");
                            String deviceModel = jsonObject1.getString("deviceModel");
                            String deviceName = jsonObject1.optString("remarks");
                            int status = jsonObject1.optInt("deviceStatus");
                            int role = jsonObject1.optInt("role");
                            String userId = jsonObject1.getString("userId");
                            String mainDeviceId = jsonObject1.optString("mainDeviceId");
                            //拿到设备列表
                            Device device = new Device();
                            device.setDeviceID(deviceId);
                            device.setDeviceWifiSsid(deviceWifiSSID);
                            device.setDeviceType(deviceType);
                            device.setDeviceBrand(deviceModel);
                            device.setDeviceName(deviceName);
                            device.setStatus(status);
                            device.setRole(role);
                            device.setUserId(userId);
                            if (deviceType != 16) {
                                device.setMainDeviceId(mainDeviceId);
                            } else {
                                device.setMainDeviceId(deviceId);
                            }

                            device.setDeviceAddress(deviceAddress);
                            DeviceManager.getInstance().addDevice(device);
                            Log.e("wmy", "1118获取全部设备 没有需要重新获取的mid");
                            Message msg = Message.obtain();
                            msg.what = GET_DEVICE_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else if (resultCode.equals("10003")) {
                            Toast.makeText(getActivity(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 获取全部房间
     */
    public void getAllRooms() {
        // Checks only for a network connection, not for a login; the stored rooms are cleared as
        // soon as any response arrives, even one that is not a success.
        if (NetUtil.isNetworkAvailable(getActivity())) {
            final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://203.0.113.10:8080/user/get/room.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                obj.put("hid", DeviceManager.getInstance().hid);
                obj.put("requestTime", "" + System.currentTimeMillis());
                obj.put("token", (String) SPUtils.get(getActivity(), "token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    DeviceManager.getInstance().clearRoom();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    String roomId = jo.getString("roomId");
                                    String roomName = jo.optString("roomName");

                                    List<Device> deviceses = new ArrayList<Device>();
                                    JSONArray ja = jo.getJSONArray("deviceses");
                                    for (int j = 0; j < ja.length(); j++) {
                                        int deviceType = ja.getJSONObject(j).getInt("deviceType");
                                        String deviceId = ja.getJSONObject(j).getString("deviceId");
                                        String deviceMac = ja.getJSONObject(j).optString("deviceMac");
                                        // Room members are built from a lighter record: their
                                        // status comes from nurdStatus and the MAC address is used
                                        // as the device address.
                                        int status = ja.getJSONObject(j).getInt("nurdStatus");
                                        String deviceName = ja.getJSONObject(j).getString("remarks");
                                        Device d = new Device(deviceId, deviceMac, deviceName, deviceType, status);
                                        d.setDeviceAddress(deviceMac);
                                        deviceses.add(d);
                                    }
                                    Room room = new Room(roomId, roomName, deviceses);
                                    Log.e("room", "" + roomId + " 组别ID 添加设备 " + deviceses.size());
                                    // Each room's members go both into the group-child map that
                                    // the room listener reads and into the room list itself.
                                    DeviceManager.getInstance().setGroupChildDevices(roomId, deviceses);
                                    DeviceManager.getInstance().addRoom(room);
                                    // GET_ROOM_SUCCESS is sent after the last room and again after
                                    // the loop, so getAllRoom runs twice when rooms come back and
                                    // once when the list is empty.
                                    if (i == (jsonArray.length() - 1)) {
                                        Message msg = Message.obtain();
                                        msg.what = GET_ROOM_SUCCESS;
                                        mHandler.sendMessage(msg);
                                    }
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = GET_ROOM_SUCCESS;
                            mHandler.sendMessage(msg);
                            Log.i("wmy", "938发送 GET_ROOM_SUCCESS" + System.currentTimeMillis());
                        } else if (resultCode.equals("10003")) {
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * The room circle gets the new list at once; the list is put into DeviceManager's room map two
     * seconds later, and the runnable reads mRooms when it runs, so a newer list set in between is
     * the one stored.
     */
    private void getAllRoom() {
        mRooms = DeviceManager.getInstance().getRooms();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < mRooms.size(); i++) {
                    DeviceManager.getInstance().putRoomInMap(mRooms.get(i));
                }
            }
        }, 2000);
        mRoomC.setRooms(mRooms);
    }

    /**
     * Gives the scene circle the stored scenes, requests the tasks of each scene along with its
     * index, and one second later fills the device circle from the first scene, or from the first
     * room when rooms are shown.
     */
    private void getAllTasks() {
        mScenes = DeviceManager.getInstance().getScenes();
        mSceneC.setScenes(mScenes);
        for (int i = 0; i < mScenes.size(); i++) {
            getTaskBySceneId(i, mScenes.get(i).getSceneId());
        }
        // Task responses that arrive within this second are reflected when the device circle is
        // filled; later ones only update DeviceManager and send GET_DEVICE_SUCCESS, which does not
        // refill the circle.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isSceneShow) {
                    if (mScenes.size() > 0) {
                        String id = mScenes.get(0).getSceneId();
                        List<Device> devices1 = DeviceManager.getInstance().getSceneById(id).getDevices();
                        mDeviceCircle.setDevices(devices1);
                    } else {
                        List<Device> devices = new ArrayList<>();
                        mDeviceCircle.setDevices(devices);
                    }
                } else {
                    if (mRooms.size() > 0) {
                        String id = mRooms.get(0).getRoomId();
                        List<Device> devices1 = DeviceManager.getInstance().getRoomById(id).getDevices();
                        mDeviceCircle.setDevices(devices1);
                    } else {
                        List<Device> devices = new ArrayList<>();
                        mDeviceCircle.setDevices(devices);
                    }
                }
            }
        }, 1000);

    }


    /**
     * 根据sceneId获取子任务
     */
    private void getTaskBySceneId(final int mCurrentPosition, final String sceneId) {
        // Asks for the tasks of one scene by its id; on success the scene's old tasks are cleared
        // before the new ones are parsed, so a response with no tasks leaves the scene without
        // any.
        if (NetUtil.isNetworkAvailable(getActivity()) && Util.isLogin(getActivity())) {
            final org.xutils.http.RequestParams params = new org.xutils.http.RequestParams("https://203.0.113.10:8080/user/get/scenetask/list.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("key", "10000");
                obj.put("id", sceneId);
                obj.put("requestTime", "" + System.currentTimeMillis());
                obj.put("token", (String) SPUtils.get(getActivity(), "token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    Log.e("wmy", "get scene task =" + sceneId + " " + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("1")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            DeviceManager.getInstance().getSceneById(sceneId).clearTask();
                            if (jsonArray.length() != 0) {
                                List<Device> devices = new ArrayList<Device>();
                                List<Scene_Task> lst = new ArrayList<Scene_Task>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    String stId = jo.getString("stId");
                                    String cmd = jo.getString("cmd");
                                    String cmdName = jo.getString("cmdName");
                                    String deviceId = jo.getString("did");
                                    Device d = DeviceManager.getInstance().getDeviceById(deviceId);
                                    // Collects each task's device only once, comparing by device
                                    // id, so a scene with three tasks on two devices lists two
                                    // devices.
                                    boolean isExist = false;
                                    for (Device s : devices) {
                                        if (s.getDeviceID().equals(d.getDeviceID())) {
                                            isExist = true;
                                            break;
                                        }
                                    }
                                    if (!isExist) {
                                        devices.add(d);
                                    }
                                    String sceneId = jo.getString("sceneId");
                                    int delayed = jo.getInt("delayed");
                                    // delayed is a number of seconds split into hours, minutes and
                                    // seconds; for example 3725 gives 1 hour, 2 minutes and 5
                                    // seconds.
                                    int hour = (delayed / 3600);
                                    int minute = (delayed % 3600 / 60);
                                    int second = (delayed % 60);
                                    // Each task stores the main device id of its device, the same
                                    // key openScene1 uses to find a connection in sMap.
                                    Scene_Task scene_task = new Scene_Task(stId, delayed, deviceId, cmd, sceneId, cmdName, hour, minute, second, d.getMainDeviceId());
                                    lst.add(scene_task);
                                    DeviceManager.getInstance().addTask(scene_task);
                                    Log.e("wmy", "1317 tasks.size() = " + lst.size());
                                }
                                DeviceManager.getInstance().getSceneById(sceneId).setDevices(devices);
                                DeviceManager.getInstance().getSceneById(sceneId).setScene_Tasks(lst);
                                DeviceManager.getInstance().setSceneChildDevices(sceneId, devices);
                                // Also written through the scene list by index, which assumes the
                                // list still has the order it had when getAllTasks sent this
                                // request.
                                DeviceManager.getInstance().getScenes().get(mCurrentPosition).setDevices(devices);

                            }

                            // Sends GET_DEVICE_SUCCESS rather than a scene code, so each scene's
                            // task result also refreshes the device view and starts another room
                            // fetch.
                            Message msg = Message.obtain();
                            msg.what = GET_DEVICE_SUCCESS;
                            mHandler.sendMessage(msg);
                        } else if (resultCode.equals("10003")) {
                            Toast.makeText(getActivity(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 判断是否需要AlertDialog
     */
    private boolean checkShould(String permission) {
        boolean result = false;
        if (shouldShowRequestPermissionRationale(permission)) {
            Log.e("permission", "未被禁用");
            result = true;
        } else {
            Log.e("permission", "已被禁用");
        }

        return result;
    }
}
