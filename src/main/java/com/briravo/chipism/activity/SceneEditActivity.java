/*
 * Lets the user name a scene and build its list of device tasks, either a new scene or one
 * preloaded from an existing scene whose index arrives in the "position" extra. Confirming checks
 * the name and the list, then chains network calls through mHandler: the scene is posted, the
 * returned id is stamped on every task before each task is posted, an edited scene's old record is
 * deleted, and scenes and tasks are re-fetched into DeviceManager before the activity closes.
 * Tasks come back from MessionEditActivity through onActivityResult, one per device. A failed
 * scene or task post dismisses the progress HUD and shows a toast.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.TaskAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.bean.Scene_Task;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SceneEditActivity extends BaseActivity {
    /**
     * Tasks shown in the list and sent on confirm; loadSceneTasks replaces this reference with the
     * list DeviceManager returns for the edited scene, and the adapter is built from whichever
     * list this holds at that moment.
     */
    private List<Scene_Task> mScene_Tasks = new ArrayList<>();
    private EditText mNameEd;
    private SVProgressHUD mSVProgressHUD;
    private ListView mMessionLv;
    private TaskAdapter mAdapter;
    private Button mAddB,mNextB,mBackB;
    private LinearLayout mBackL;
    /**
     * Index into DeviceManager's scene list, or -1 for a new scene; 0 or more means edit mode,
     * which relaxes the duplicate-name check and makes a successful upload delete the old scene.
     */
    private int position = -1;
    /**
     * Name the scene had when editing began; the duplicate-name check lets it through unchanged.
     */
    private String lastName;
    private String newName;
    /**
     * Set only in edit mode; handler case 1 reads its id behind the same position test.
     */
    private Scene scene;
    private TextView tv_statusBar_mian;

    // 0: task removed, 1: scene uploaded, 3: task uploaded, 5: scenes reloaded, 6: tasks reloaded
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Network callbacks report results only through these messages, and each branch starts
            // the next step of the upload chain.
            switch (msg.what) {
                case 0:
                    // arg1 is the list index to drop; the adapter was built on this list, so
                    // notifying after the removal keeps its rows in step.
                    int position_delete = msg.arg1;
                    mScene_Tasks.remove(position_delete);
                    mAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // obj holds the id the server assigned to the scene just posted.
                    String sceneId = msg.obj.toString();
                    Log.i("wmy", "mScene_Tasks.size() = " + mScene_Tasks.size());
                    for (int i = 0; i < mScene_Tasks.size(); i++) {
                        Log.i("wmy", mScene_Tasks.get(i).getDeviceName() + " " +
                                mScene_Tasks.get(i).getCmdName() + " " +
                                mScene_Tasks.get(i).getDelayed() + " " +
                                mScene_Tasks.get(i).getSceneCmd());
                        // uploadTask sends getSceneId, so the id must be set first; one request
                        // goes out per task, none waiting for another.
                        mScene_Tasks.get(i).setSceneId(sceneId);
                        uploadTask(mScene_Tasks.get(i));
                    }
                    Log.i("wmy", "SceneEditActivity.this.position" + SceneEditActivity.this.position);
                    // In edit mode the edit is saved as a new scene with new tasks, and the scene
                    // it replaces is then deleted by its old id.
                    if (SceneEditActivity.this.position>=0){
                        deleteScene(scene.getSceneId());
                    }
                    break;
                case 2:
                case 4:
                    // The HUD is created only on confirm, hence the null check; a failed scene
                    // post and a failed task post both land here.
                    if (mSVProgressHUD != null && mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    ToastShow.Show(getApplicationContext(), "提交失败");
                    break;
                case 3:
                    // Each successful task post schedules its own reload one second later, so a
                    // scene with three tasks starts three reload chains.
                    SceneEditActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getAllScene();
                        }
                    }, 1000);
                    break;
                case 5:
                    // Scenes were just rebuilt in DeviceManager; tasks are fetched for each of
                    // them next.
                    getAllTasks();
                    break;
                case 6:
                    // The first reload response that arrives closes the activity.
                    if (mSVProgressHUD.isShowing()) {
                        mSVProgressHUD.dismiss();
                    }
                    ToastShow.Show(getApplicationContext(), getString(R.string.uploadsuccess));
                    SceneEditActivity.this.finish();
                    break;
            }
        }
    };

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scene_edit;
    }

    @Override
    public void initView(View view) {
        // BlurBehind applies its background to this window before any views are looked up.
        BlurBehind.getInstance().setBackground(this);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        // Must follow the lookup of tv_statusBar_mian, which boolVersion resizes.
        boolVersion();
        mBackL = $(R.id.back_layout);
        // The shared header's back layout is hidden in favour of the text button, which here
        // cancels the edit.
        mBackL.setVisibility(View.GONE);

        mBackB = $(R.id.back_btn);
        mBackB.setText("取消");
        mBackB.setVisibility(View.VISIBLE);
        mNextB = $(R.id.nextstep);
        mNextB.setText(getString(R.string.ok));
        mNextB.setVisibility(View.VISIBLE);
        mMessionLv = $(R.id.mession_lv);
        mAddB = $(R.id.add_btn);
        mNameEd = $(R.id.name_ed);

        mBackB.setOnClickListener(this);
        mNextB.setOnClickListener(this);
        mAddB.setOnClickListener(this);
        // Runs last because it fills mNameEd and binds mMessionLv, both looked up above.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        // -1 when the extra is missing, meaning a new scene with an empty task list and no adapter
        // until the first task is added.
        position = getIntent().getIntExtra("position", -1);
        if (position >= 0) {
            // Edit mode copies the current name into lastName so that saving without renaming
            // passes the uniqueness check.
            scene = DeviceManager.getInstance().getScenes().get(position);
            lastName = scene.getSceneName();
            mNameEd.setText(scene.getSceneName());
            loadSceneTasks();
        }
    }


    private void loadSceneTasks() {
        // Replaces the field's list reference; the adapter built from it is given mHandler, which
        // handles removal by index in case 0.
        mScene_Tasks = DeviceManager.getInstance().getTasksById(scene.getSceneId());
        if (mAdapter == null) {
            mAdapter = new TaskAdapter(getApplicationContext(), mScene_Tasks);
            mAdapter.setHandler(mHandler);
            mMessionLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {

    }

    public void boolVersion() {
        // The translucent status flag needs API 19; with it the layout extends under the status
        // bar, so the placeholder view takes up that space.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // size the placeholder view to the status bar height
            int statusBarHeight = BarUtils.getStatusBarHeight(this);
            // The placeholder's parent must be a RelativeLayout, or this cast throws
            // ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams.height = statusBarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams);

            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
            case R.id.nextstep:
                // Checks run in order (length, uniqueness, non-empty list); each failure shows a
                // toast and leaves the switch without sending a request.
                newName = mNameEd.getText().toString();
                // Length counts UTF-16 chars, so 2 to 6 inclusive passes; a 7-character name is
                // refused.
                if (newName.length() < 2 || newName.length() > 6) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.scene_name_length));
                    break;
                }
                boolean nameExists = DeviceManager.getInstance().checkSceneExist(newName);
                // A clash is accepted only in edit mode with the name unchanged; a new scene with
                // a taken name, or a rename to another scene's name, is refused.
                if (nameExists && (position < 0 || !newName.equals(lastName))) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.scene_name_exists));
                    break;
                }
                if (mScene_Tasks.size() == 0) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.scene_task_null));
                    break;
                }
                // A fresh HUD per confirm; the handler dismisses it on failure or when the reload
                // chain ends.
                mSVProgressHUD = new SVProgressHUD(this);

                mSVProgressHUD.showWithStatus("正在提交");
                upLoadScene(newName);

                break;
            case R.id.add_btn:
                // Tasks target devices from getNoLockDevice, so with none there is nothing to
                // pick.
                if (DeviceManager.getInstance().getNoLockDevice().size() == 0) {
                    ToastShow.Show(getApplicationContext(),"尚未添加设备，无法添加任务");
                    return;
                }
                // The task screen opens only after the blur of MainActivity's static instance
                // completes; onActivityResult reacts to any request code.
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(getApplicationContext(), MessionEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 1);
                    }
                });
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 0 with an Intent counts as a new task; the time extras are strings, and
        // parseInt throws NumberFormatException if one is absent or not numeric.
        if (resultCode == 0 && data != null) {
            String device = data.getStringExtra("device");
            String deviceId = data.getStringExtra("deviceId");
            String sceneCmd = data.getStringExtra("cmd");
            String cmdName = data.getStringExtra("mession");
            int hour = Integer.parseInt(data.getStringExtra("hour"));
            int minute = Integer.parseInt(data.getStringExtra("minute"));
            int second = Integer.parseInt(data.getStringExtra("second"));
            // Delay in seconds; hour 1, minute 2, second 3 gives 3600 + 120 + 3 = 3723.
            int delayed = minute * 60 + second + hour * 3600;

            // One task per device: a second task for the same deviceId is refused with a toast and
            // discarded.
            for (int i = 0; i < mScene_Tasks.size(); i++) {
                if ((mScene_Tasks.get(i).getDeviceId()).equals(deviceId)) {
                    ToastShow.Show(getApplicationContext(), "设备：" + device + "已设置任务，请先删除原任务再添加");
                    return;
                }
            }


            Scene_Task scene_Task = new Scene_Task(deviceId, device, cmdName, hour, minute, second, delayed, sceneCmd);
            Log.i("wmy", "添加task前" + mScene_Tasks.size() + scene_Task.getSceneCmd());
            mScene_Tasks.add(scene_Task);
            Log.i("wmy", "添加一个task" + mScene_Tasks.size() + scene_Task.getSceneCmd());

            // The first task of a new scene creates the adapter here, since initData builds one
            // only in edit mode.
            if (mAdapter == null) {
                mAdapter = new TaskAdapter(getApplicationContext(), mScene_Tasks);
                mAdapter.setHandler(mHandler);
                mMessionLv.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void upLoadScene(String newName) {
        // Each request in this class posts a JSON body through xUtils; the token is put last,
        // after the debug log, so logged bodies leave it out.
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/add/scene.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("hid", DeviceManager.getInstance().hid);
            obj.put("sceneName", newName);
            obj.put("key", "10000");
            // requestTime is the current epoch time in milliseconds, sent as a string.
            obj.put("requestTime", System.currentTimeMillis() + "");
            Log.d("Tag", " upLoadScene = " + obj.toString());
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("wmy", "上传场景" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // resultCode "1" means success, and data holds the new scene id, passed on as
                    // message 1; any other code becomes message 2, while a body that fails to
                    // parse is only printed and sends no message.
                    if (jo.getString("resultCode").equals("1")) {
                        String sceneId = jo.getString("data");
                        Message msg = Message.obtain();
                        msg.what = 1;
                        msg.obj = sceneId;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 2;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network or HTTP failure is reported as message 2, the same as a refused scene.
                mHandler.sendEmptyMessage(2);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

    }

    /**
     * Posts one task bound to its scene id; delayed is the total in seconds, and handlType 1 with
     * sceneTaskId "0" go with every task sent here.
     */
    private void uploadTask(Scene_Task scene_task) {
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/scene/task.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cmdName", scene_task.getCmdName());
            obj.put("delayed", scene_task.getDelayed());
            obj.put("handlType", 1);
            obj.put("sceneId", scene_task.getSceneId());
            obj.put("sceneTaskId", "0");
            obj.put("taksCmd", scene_task.getSceneCmd());
            obj.put("deviceId", scene_task.getDeviceId());
            obj.put("key", "10000");
            obj.put("requestTime", System.currentTimeMillis() + "");
            Log.e("wmy", " upload task = " + obj.toString());
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("wmy", "上传任务" + result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // Success sends message 3 with the task id; any other code sends 4.
                    if (jo.getString("resultCode").equals("1")) {
                        String taskId = jo.getString("data");
                        Message msg = Message.obtain();
                        msg.what = 3;
                        msg.obj = taskId;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = Message.obtain();
                        msg.what = 4;
                        mHandler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed post is reported as message 4, the same as a refused task.
                mHandler.sendEmptyMessage(4);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });

    }
    /**
     * Called only from handler case 1 in edit mode, after the task posts are sent; neither its
     * success nor its failure sends a message, so the upload chain does not wait on it.
     */
    private void deleteScene(String sceneId){
        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/delete/scene.do");
        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("sceneId", sceneId);
            obj.put("key", "10000");
            obj.put("requestTime",System.currentTimeMillis()+ "");
            Log.d("test"," deleteScene obj = "+ obj.toString());
            obj.put("token", (String) SPUtils.get(getApplicationContext(),"token",""));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        params.setBodyContent(obj.toString());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.i("wmy","删除场景"+result);
                try {
                    JSONObject jo = new JSONObject(result);
                    // The result code is read only so that a malformed body reaches the catch;
                    // nothing acts on its value.
                    jo.getString("resultCode");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Rebuilds DeviceManager's scene list from the server for this hid; when NetUtil reports no
     * network, no request is made and no message follows.
     */
    private void getAllScene() {
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/scene.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();

            try {
                obj.put("key", "10000");
                obj.put("hid", DeviceManager.getInstance().hid);
                obj.put("requestTime",System.currentTimeMillis()+ "");
                Log.d("test"," get all obj = "+ obj.toString());
                obj.put("token", (String) SPUtils.get(getApplicationContext(),"token",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("1")) {
                            // Old scenes are cleared only after a success code, so a refused
                            // reload keeps the previous list.
                            DeviceManager.getInstance().clearScene();
                            JSONObject data = jsonObject.getJSONObject("data");
                            JSONArray ja = data.getJSONArray("lscene");
                            // The loop runs over ja; the test on data skips it only when data has
                            // no keys at all.
                            if (data.length() != 0) {
                                for (int i = 0; i < ja.length(); i++) {
                                    String sceneId = ja.getJSONObject(i).getString("sceneId");
                                    String userId = ja.getJSONObject(i).getString("userId");
                                    String sceneName = ja.getJSONObject(i).getString("sceneName");
                                    ja.getJSONObject(i).getLong("createTime");
                                    int status = ja.getJSONObject(i).getInt("status");
                                    String hid = ja.getJSONObject(i).getString("hid");
                                    Scene scene = new Scene(sceneId, userId, sceneName, status, hid);
                                    // Each entry becomes a Scene added to DeviceManager's rebuilt
                                    // list.
                                    DeviceManager.getInstance().addScene(scene);
                                }
                            }
                            // Message 5 starts the task reload for the scenes just stored.
                            Message msg = Message.obtain();
                            msg.what = 5;
                            mHandler.sendMessage(msg);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed scene reload still ends in message 6, so the screen closes with the
                    // success toast.
                    mHandler.sendEmptyMessage(6);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Sends one task request per scene now in DeviceManager; the requests run independently, and
     * each success reports message 6.
     */
    private void getAllTasks() {
        List<Scene> mScenes = DeviceManager.getInstance().getScenes();
        for (int i = 0; i < mScenes.size(); i++) {
            getTaskBySceneId(mScenes.get(i).getSceneId());
        }
    }

    /**
     * Fetches one scene's tasks by id and appends them to DeviceManager; no task list is cleared
     * here.
     */
    private void getTaskBySceneId(String sceneId) {
        if (NetUtil.isNetworkAvailable(getApplicationContext())) {
            RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/scenetask/list.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();

            try {
                obj.put("key", "10000");
                obj.put("id", sceneId);
                obj.put("requestTime",System.currentTimeMillis()+ "");
                obj.put("token", (String) SPUtils.get(getApplicationContext(),"token",""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String resultCode = jsonObject.getString("resultCode");
                        if (resultCode.equals("1")) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            if (data.length() != 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject jo = data.getJSONObject(i);
                                    String stId = jo.getString("stId");
                                    String cmd = jo.getString("cmd");
                                    String cmdName = jo.getString("cmdName");
                                    String did = jo.getString("did");
                                    Device device = DeviceManager.getInstance().getDeviceById(did);
                                    String sceneId = jo.getString("sceneId");
                                    int delayed = jo.getInt("delayed");
                                    // Splits the delay back into parts, the inverse of
                                    // onActivityResult: for 3723, 3723 / 3600 = 1 hour, 123 / 60 =
                                    // 2 minutes and 3723 % 60 = 3 seconds.
                                    int hour = delayed / 3600;
                                    int minute = delayed % 3600 / 60;
                                    int second = delayed % 60;

                                    // The task also carries the main device id of the device found
                                    // by did.
                                    Scene_Task scene_task = new Scene_Task(stId, delayed, did, cmd, sceneId, cmdName, hour, minute, second,device.getMainDeviceId());
                                    DeviceManager.getInstance().addTask(scene_task);
                                }
                            }
                            Message msg = Message.obtain();
                            msg.what = 6;
                            mHandler.sendMessage(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // A failed task fetch also sends message 6.
                    mHandler.sendEmptyMessage(6);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
}
