/*
 * Shows the user's rooms (groups) in a list and lets the user add, edit or delete one. getAllRooms
 * runs each time the screen resumes and whenever the SocketManager update listener fires. It posts
 * a JSON request with the stored token. On a resultCode of "1" it parses the rooms and their
 * devices, replaces DeviceManager's room set, and sends message 4 to mHandler; initData then
 * rebinds the list from DeviceManager. deleteRoom posts a room id and refetches afterwards.
 * Tapping a row or the add button first blurs MainActivity's screen and then opens
 * GroupEditActivity with the row position, or -1 for a new group.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.RoomAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Room;
import com.briravo.chipism.listener.UpdateDataListener;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GroupListActivity extends BaseActivity {
    private static final int GET_ROOM_SUCCESS = 0;
    private ListView mRoomLv;
    private Button mAddgroupB;
    /**
     * The long-press handler indexes this list by ListView row position, so it is expected to hold
     * the same rooms the adapter shows.
     */
    private List<Room> mRooms = new ArrayList<>();
    private RoomAdapter mAdapter;
    private LinearLayout mBackL;
    private Button mBackB;
    private BaseAnimatorSet bas_in ;
    private BaseAnimatorSet bas_out ;
    private NormalDialog mNormalDialog;
    private TextView tv_statusBar_mian;

    /**
     * Built without an explicit Looper, so it handles messages on the thread that constructs the
     * activity. Message 4 is sent only by getAllRooms, after DeviceManager has been refilled.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4:
                    initData();
                    break;
            }
        }
    };    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_group_list;
    }

    @Override
    public void initView(View view) {
        BlurBehind.getInstance()
                .setBackground(this);

        tv_statusBar_mian = $(R.id.tv_statusBar_mian);
        // Must run after tv_statusBar_mian is looked up, because boolVersion reads and resizes
        // that view's layout params.
        boolVersion();

        mBackL = $(R.id.back_layout);
        // Only the back button is shown and given a listener; widgetClick finishes the activity on
        // back_btn.
        mBackL.setVisibility(View.GONE);
        mBackB = $(R.id.back_btn);
        mBackB.setVisibility(View.VISIBLE);
        mRoomLv = $(R.id.room_lv);
        mAddgroupB = $(R.id.add_btn);
        mBackB.setOnClickListener(this);
        mAddgroupB.setOnClickListener(this);
        mRoomLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // GroupEditActivity starts only once the blur of MainActivity completes. It opens
                // with no transition animation and gets the tapped row as its "position" extra.
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(GroupListActivity.this,GroupEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
                        intent.putExtra("position",position);
                        startActivity(intent);
                    }
                });
            }
        });
        mRoomLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, final int position, long id) {
                // A fresh dialog is built on each long press. The first button callback only
                // dismisses it; the second dismisses it and deletes the room at the pressed
                // position.
                mNormalDialog = new NormalDialog(GroupListActivity.this);
                mNormalDialog.content("是否删除该组别："+mRooms.get(position).getRoomName()+"？")
                        .style(1)
                        .titleTextSize(18)
                        .showAnim(bas_in)
                        .dismissAnim(bas_out)
                        .show();
                mNormalDialog.setOnBtnClickL(
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mNormalDialog.dismiss();
                            }
                        },
                        new OnBtnClickL() {
                            @Override
                            public void onBtnClick() {
                                mNormalDialog.dismiss();
                                deleteRoom(mRooms.get(position).getRoomId());
                            }
                        }
                );


                // Returning true consumes the long press, so the item click listener does not also
                // open the editor.
                return true;
            }
        });
    }

    /**
     * Sends roomId, key, the current time in milliseconds as a string, and the saved token, or ""
     * if none is stored. Without a network connection it only shows a toast and sends nothing.
     */
    private void deleteRoom(String id) {
            if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            ToastShow.Show(getApplicationContext(),"没有网络");
        } else {
            RequestParams params = new RequestParams("https://203.0.113.1:8080/user/delete/room.do");
            params.setAsJsonContent(true);
            JSONObject obj = new JSONObject();
            try {
                obj.put("roomId", id);
                obj.put("key", "YOUR_APP_KEY");
                obj.put("requestTime", "" + System.currentTimeMillis());
                obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            params.setBodyContent(obj.toString());
            x.http().post(params, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject ob = new JSONObject(result);
                        String resultCode = ob.getString("resultCode");
                        // Only "1" counts as success and triggers a refetch so the deleted room
                        // disappears from the list.
                        if(resultCode.equals("1")){
                            ToastShow.Show(getApplicationContext(),"删除成功");
                            getAllRooms();
                        } else {
                            // Sends any other result code into the same catch as a malformed
                            // reply, which gives one failure toast and no refetch.
                            throw new Exception();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastShow.Show(getApplicationContext(),"删除失败，请稍后再试");
                    }
                }

                @Override
                public void onError(Throwable throwable, boolean b) {
                    throwable.printStackTrace();
                    ToastShow.Show(getApplicationContext(),"删除失败，请稍后再试");
                    // Unlike a rejected reply, a transport error still refetches, so the list
                    // reflects the server's actual state.
                    getAllRooms();
                }

                @Override
                public void onCancelled(CancelledException e) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }
   /**
    * Does nothing unless the network is up and Util.isLogin holds. Errors and cancellations are
    * ignored, so the current list stays on screen.
    */
   public void getAllRooms(){
       if ( NetUtil.isNetworkAvailable(getApplicationContext()) && Util.isLogin(getApplicationContext())) {
       RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/room.do");
       params.setAsJsonContent(true);
       JSONObject obj = new JSONObject();
       try {
           obj.put("key", "YOUR_APP_KEY");
           // The request is scoped by the hid currently held in DeviceManager.
           obj.put("hid", DeviceManager.getInstance().hid);
           obj.put("requestTime",""+ System.currentTimeMillis() );
           obj.put("token", (String) SPUtils.get(getApplicationContext(),"token",""));
           Log.d("test"," get all rooms = "+obj.optString("hid"));;
       } catch (JSONException e) {
           e.printStackTrace();
       }
       params.setBodyContent(obj.toString());
       x.http().post(params, new Callback.CommonCallback<String>() {
           @Override
           public void onSuccess(String result) {
               Log.e("wmy","get all ="+result);
               try {
                   JSONObject jsonObject = new JSONObject(result);
                   String resultCode = jsonObject.getString("resultCode");
                   if(resultCode.equals("1")){
                       JSONArray data = jsonObject.getJSONArray("data");
                       Log.e("wmy","length "+data.length());
                       List<Room> rooms = new ArrayList<>();
                       // An empty array still goes on to clear DeviceManager and send message 4,
                       // so the list is shown empty.
                       if(data.length()==0){
                       }else{
                           // For example, data [{roomId:"r1", roomName:"Hall",
                           // deviceses:[{deviceType:2, deviceId:"d1", deviceMac:"aa",
                           // nurdStatus:1, remarks:"Lamp"}]}] yields
                           // Room("r1","Hall",[Device("d1","aa","Lamp",2,1)]). A missing roomName
                           // or deviceMac becomes "". Any other missing field throws
                           // JSONException, which aborts the parse before DeviceManager is
                           // changed.
                           for(int i = 0;i<data.length();i++){
                               JSONObject jo = data.getJSONObject(i);
                               String roomId = jo.getString("roomId");
                               String roomName = jo.optString("roomName");
                               List<Device> deviceses = new ArrayList<>();
                               JSONArray ja = jo.getJSONArray("deviceses");
                               for(int j = 0;j < ja.length();j++){
                                   int deviceType = ja.getJSONObject(j).getInt("deviceType");
                                   String deviceId = ja.getJSONObject(j).getString("deviceId");
                                   String deviceMac = ja.getJSONObject(j).optString("deviceMac");
                                   Log.i("wmy","group deviceMac = "+deviceMac);
                                   int status = ja.getJSONObject(j).getInt("nurdStatus");
                                   String deviceName = ja.getJSONObject(j).getString("remarks");
                                   Log.i("wmy","group device = "+deviceName);
                                   Device device = new Device(deviceId,deviceMac,deviceName,deviceType,status);
                                   Log.i("wmy","添加一个device"+deviceName);
                                   deviceses.add(device);
                               }
                               Room room = new Room(roomId,roomName,deviceses);
                               rooms.add(room);
                           }
                       }
                       // Rooms are collected into a local list first, so DeviceManager is cleared
                       // only after the whole reply parsed. Each room is then added back, and its
                       // devices are registered under its roomId.
                       DeviceManager.getInstance().clearRoom();
                       for(Room room : rooms){
                           DeviceManager.getInstance().setGroupChildDevices(room.getRoomId(),room.getDevices());
                           DeviceManager.getInstance().addRoom(room);
                       }
                       // 发送，获取房间完成
                       Log.i("wmy", "准备发送消息");
                       Message msg = Message.obtain();
                       msg.what = 4;
                       // Hands the refresh to mHandler, whose case 4 calls initData.
                       mHandler.sendMessage(msg);
                       Log.i("wmy", "已发送消息");
                   }else if(resultCode.equals("10003")){
                       DeviceManager.getInstance().clearRoom();
                   }
               } catch (JSONException e) {
                   e.printStackTrace();
               }
           }
           @Override
           public void onError(Throwable throwable, boolean b) {
           }
           @Override
           public void onCancelled(CancelledException e) {
           }
           @Override
           public void onFinished() {

           }
       });
       }
   }
    @Override
    public void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so changes made in GroupEditActivity appear on return.
        getAllRooms();
        SocketManager.getInstance().setOnUpdateDataListener(new UpdateDataListener() {
            @Override
            public void onUpdate() {
                getAllRooms();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the listener stops socket updates from calling getAllRooms while this screen is
        // paused; onResume registers it again.
        SocketManager.getInstance().setOnUpdateDataListener(null);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.add_btn:
                BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(GroupListActivity.this,GroupEditActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION );
                        // -1 tells GroupEditActivity to create a new group rather than edit row N.
                        intent.putExtra("position",-1);
                        startActivity(intent);
                    }
                });
                break;
            case R.id.back_btn:
                finish();
                break;

        }
    }
    /**
     * Reads the rooms from DeviceManager. The first call creates the adapter over that list and
     * attaches it; later calls only notify the existing adapter.
     */
    private void initData() {
        mRooms = DeviceManager.getInstance().getRooms();
        if (mAdapter == null) {
            mAdapter = new RoomAdapter(getApplicationContext(),mRooms);
            mRoomLv.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void doBusiness(Context mContext) {

    }
    /**
     * On KitKat and later the status bar is made translucent, and the placeholder view is resized
     * to the status bar height so the layout starts below it. On older versions the placeholder is
     * hidden. The placeholder's parent must be a RelativeLayout, or the cast fails.
     */
    public void boolVersion() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
            layoutParams1.height = statusbarHeight;
            tv_statusBar_mian.setLayoutParams(layoutParams1);
            tv_statusBar_mian.setVisibility(View.VISIBLE);
        } else {
            tv_statusBar_mian.setVisibility(View.GONE);
        }
    }
}
