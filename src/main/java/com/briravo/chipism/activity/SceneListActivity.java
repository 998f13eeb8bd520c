/*
 * Shows the scenes cached in DeviceManager as a list, and lets the user open one, add one or
 * delete one. On resume, initData either binds the cached scenes to the ListView or, when
 * DeviceManager asks for a refresh, runs a chain: getAllScene, then the handler's
 * GET_SCENE_SUCCESS case, then getAllTasks, which posts one task request per scene. Each task
 * reply or failure sends message 1. That message waits one second, then dismisses the progress HUD
 * and builds or refreshes the adapter. A successful delete reruns the same chain, and so does a
 * socket update, whose listener exists only between onResume and onPause.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.SceneAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.bean.Scene_Task;
import com.briravo.chipism.dialog.SVProgressHUD;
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

/**
 * 情景页面
 *
 */
public class SceneListActivity extends BaseActivity {

	private LinearLayout mBackL;
	private Button mBackB;
	private SceneAdapter mAdapter;
	/**
	 * Reassigned to whatever DeviceManager.getScenes() returns in initData, getAllTasks and the
	 * delayed refresh. The long-press handler indexes into it by list position, so it must match
	 * the adapter's order.
	 */
	private List<Scene> mScenes = new ArrayList<Scene>();
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private Button mAddSceneB;
	private ListView mSceneLv;
	/**
	 * Kept as a field so the anonymous button listeners created after it can dismiss the same
	 * dialog instance.
	 */
	private NormalDialog mNormalDialog;
	private TextView tv_statusBar_mian;

	/**
	 * Shown while loading or deleting. It is dismissed by the error paths and by the delayed
	 * refresh in mHandler, not by a successful delete.
	 */
	private SVProgressHUD mSvprogressbar;

	@Override
	public void widgetClick(View view) {
		switch (view.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.add_btn:
				// The editor is started only inside the blur callback, after MainActivity's
				// content has been blurred. Position -1 stands apart from item clicks, which pass
				// an index of 0 or more. Unlike an item click, this path also finishes the list
				// screen.
				BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
					@Override
					public void onBlurComplete() {
						Intent intent = new Intent(getApplicationContext(),SceneEditActivity.class);
						intent.putExtra("position", -1);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
						finish();
					}
				});
				break;
			default:
				break;
		}
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_scene_list;
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public void initView(View view) {
		// The background is set before any view is looked up, so the screen shows the blurred
		// image from the start.
		BlurBehind.getInstance().setBackground(this);

		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		// Must run after tv_statusBar_mian is found, because boolVersion resizes or hides that
		// view.
		boolVersion();

		mBackL = $(R.id.back_layout);
		mBackL.setVisibility(View.GONE);
		mBackB = $(R.id.back_btn);
		mBackB.setVisibility(View.VISIBLE);
		mSceneLv = $(R.id.scene_lv);
		mAddSceneB = $(R.id.add_btn);

		mSvprogressbar = new SVProgressHUD(this);

		mBackB.setOnClickListener(this);
		mAddSceneB.setOnClickListener(this);
		mSceneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// position is final so the blur callback can still read it after onItemClick has
				// returned.
				BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
					@Override
					public void onBlurComplete() {
						Intent intent = new Intent(SceneListActivity.this,SceneEditActivity.class);
						intent.putExtra("position", position);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intent);
					}
				});
			}
		});

		mSceneLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A new dialog is built on each long press, and its text names the scene at the
				// pressed position.
				mNormalDialog = new NormalDialog(SceneListActivity.this);
				mNormalDialog.content("是否删除该情景：" + mScenes.get(position).getSceneName() + "？")//
						.style(1)
						.titleTextSize(18)//
						.showAnim(bas_in)//
						.dismissAnim(bas_out)//
						.show();

				// The first button only closes the dialog. The second closes it and deletes the
				// scene whose id is read from mScenes when the button is tapped.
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
								deleteScene(mScenes.get(position).getSceneId());
							}
						});
				// Returning true consumes the long press, so the ordinary item click does not also
				// open the editor.
				return true;
			}
		});

	}//end of initview

	private void deleteScene(String id) {
		// With no network, only a toast is shown and no request is sent.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			ToastShow.Show(getApplicationContext(), "没有网络");
		} else {
			mSvprogressbar.showWithStatus("正在删除");
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/delete/scene.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("sceneId", id);
				obj.put("key", "10000");
				obj.put("requestTime", "" + System.currentTimeMillis());
				// The token comes from SPUtils and defaults to an empty string when none is
				// stored.
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.setBodyContent(obj.toString());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("test", "delete scene=" + result);
					try {
						JSONObject object = new JSONObject(result);
						String str_code = object.getString("resultCode");
						// Only resultCode "1" counts as success. Any other code is turned into an
						// exception, so it shares the catch block's HUD dismissal and failure
						// toast with a malformed reply. On success the HUD stays up until the
						// reload chain dismisses it.
						if (str_code.equals("1")) {
							ToastShow.Show(getApplicationContext(), "删除成功");
							getAllScene();
						} else
							throw new Exception();
					} catch (Exception e) {
						e.printStackTrace();
						if (mSvprogressbar.isShowing()) {
							mSvprogressbar.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "删除失败，请稍后再试");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mSvprogressbar.isShowing()) {
						mSvprogressbar.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "删除失败，请稍后再试");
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

	//获取所有情景
	private void getAllScene() {

		// Nothing is sent, and no callback runs, unless the device is both online and logged in.
		if (NetUtil.isNetworkAvailable(getApplicationContext()) && Util.isLogin(getApplicationContext())) {
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/scene.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {

				obj.put("key", "10000");
				DeviceManager.getInstance();
				obj.put("hid", DeviceManager.hid);
				obj.put("requestTime", "" + System.currentTimeMillis());
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));

				Log.d("test"," get all scene = "+ Util.logSafe(obj));

			} catch (JSONException e) {
				e.printStackTrace();
			}

			params.setBodyContent(obj.toString());
			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("wmy", "get all scene=" + result);
					try {
						JSONObject object = new JSONObject(result);
						String str_code = object.getString("resultCode");
						// On "1", the cached scenes are cleared and rebuilt from data.lscene, so
						// the cache holds only the server's list. Each entry needs sceneId,
						// userId, sceneName, createTime, status and hid. A missing field throws
						// JSONException, which lands in the failure branch.
						if (str_code.equals("1")) {
							DeviceManager.getInstance().clearScene();
							JSONObject data = object.getJSONObject("data");
							JSONArray ja = data.getJSONArray("lscene");
							Log.e("wmy", "length " + ja.length());
							if (data.length() != 0) {
								for (int i = 0; i < ja.length(); i++) {
									String sceneId = ja.getJSONObject(i).getString("sceneId");
									String userId = ja.getJSONObject(i).getString("userId");
									String sceneName = ja.getJSONObject(i).getString("sceneName");
									// createTime is not stored, but it must still be present and
									// readable as a long, or parsing fails.
									ja.getJSONObject(i).getLong("createTime");
									int status = ja.getJSONObject(i).getInt("status");
									String hid = ja.getJSONObject(i).getString("hid");

									Scene scene = new Scene(sceneId, userId, sceneName, status, hid);
									DeviceManager.getInstance().addScene(scene);
								}
							}

							// Hands control to mHandler, whose GET_SCENE_SUCCESS case goes on to
							// fetch each scene's tasks.
							Message msg = Message.obtain();
							msg.what = GET_SCENE_SUCCESS;
							mHandler.sendMessage(msg);
						} else if (str_code.equals("10003")) {
							ToastShow.Show(getApplicationContext(), "您的登陆已超时，请重新登陆");
							startActivity(new Intent(getApplicationContext(), LoginActivity.class));
							finish();
						} else {
							if (mSvprogressbar.isShowing()) {
								mSvprogressbar.dismiss();
							}
							String errorMsg = object.optString("errorMsg");
							ToastShow.Show(getApplicationContext(), "获取情景失败：" + errorMsg);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						if (mSvprogressbar.isShowing()) {
							mSvprogressbar.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "获取情景失败");
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mSvprogressbar.isShowing()) {
						mSvprogressbar.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "获取情景失败");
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

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the editor shows either the cache or a fresh
		// load.
		initData();
		// Server pushes reload the scenes only while this screen is in the foreground; onPause
		// clears the listener.
		SocketManager.getInstance().setOnUpdateDataListener(new UpdateDataListener() {
			@Override
			public void onUpdate() {
				getAllScene();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		SocketManager.getInstance().setOnUpdateDataListener(null);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	private void initData() {
		// The HUD is shown only on the network path. The cached path binds the list at once.
		if (DeviceManager.getInstance().isNeedToRefreshScenes()) {//需要刷新时重新获取情景
			mSvprogressbar.showWithStatus("正在获取场景");
			getAllScene();
		} else {
			mScenes = DeviceManager.getInstance().getScenes();
			Log.i("wmy", getLocalClassName() + "mScenes.size = " + mScenes.size());
			mAdapter = new SceneAdapter(getApplicationContext(), mScenes);
			mSceneLv.setAdapter(mAdapter);
		}

	}

	/**
	 * Created without an explicit Looper, so it handles messages on the thread that built the
	 * activity. It handles two codes: GET_SCENE_SUCCESS (0) starts the task fetch, and 1 refreshes
	 * the list.
	 */
	Handler mHandler = new Handler() {

		@Override

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GET_SCENE_SUCCESS:
					getAllTasks();
					break;
				case 1:
					//延时一秒后刷新列表
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (mSvprogressbar.isShowing()) {
								mSvprogressbar.dismiss();
							}
							mScenes = DeviceManager.getInstance().getScenes();
							Log.i("wmy", getLocalClassName() + "mScenes.size = " + mScenes.size());
							if (mAdapter == null) {
								mAdapter = new SceneAdapter(getApplicationContext(), mScenes);
								mSceneLv.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
						}
					}, 1000);
					break;

				default:
					break;
			}
		}
	};

	private static final int GET_SCENE_SUCCESS = 0;

	/**
	 * The number of scene task requests still awaiting a successful reply. getAllTasks sets it to
	 * the scene count, and each "1" reply lowers it. For example, with 3 scenes it goes 3, 2, 1,
	 * 0, and reaching 0 clears the refresh flag so the next resume uses the cache.
	 */
	private int mPendingTasks;

	private void getAllTasks() {//获取任务列表
		mScenes = DeviceManager.getInstance().getScenes();
		if (mScenes.size() > 0) {//获取每个情景下面的任务
			mPendingTasks = mScenes.size();
			for (int i = 0; i < mScenes.size(); i++) {
				getTaskBySceneId(i, mScenes.get(i).getSceneId());
			}
		} else {
			ToastShow.Show(getApplicationContext(), "没有场景");

			Message msg = Message.obtain();
			msg.what = 1;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * pos is the scene's index in getScenes() when the request was made. It is used to update that
	 * list entry as well as the scene looked up by id.
	 */
	private void getTaskBySceneId(final int pos, final String sceneId) {
		if (NetUtil.isNetworkAvailable(getApplicationContext()) && Util.isLogin(getApplicationContext())) {
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/scenetask/list.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("key", "10000");
				obj.put("id", sceneId);
				obj.put("requestTime", "" + System.currentTimeMillis());
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			params.setBodyContent(obj.toString());

			x.http().post(params, new Callback.CommonCallback<String>() {

				@Override
				public void onSuccess(String result) {
					Log.e("wmy", "get scene task =" + sceneId + " " + result);
					try {
						JSONObject object = new JSONObject(result);
						String str_code = object.getString("resultCode");
						if (str_code.equals("1")) {
							JSONArray data = object.getJSONArray("data");
							// Existing tasks are cleared before refilling. The scene must still
							// exist in DeviceManager under this id.
							DeviceManager.getInstance().getSceneById(sceneId).clearTask();
							if (data.length() != 0) {
								List<Device> childDevices = new ArrayList<>();
								List<Scene_Task> tasks = new ArrayList<>();
								for (int i = 0; i < data.length(); i++) {

									JSONObject jo = data.getJSONObject(i);
									String stId = jo.getString("stId");
									String cmd = jo.getString("cmd");//目标态指令
									String cmdName = jo.getString("cmdName");
									String did = jo.getString("did");//设备id
									Device device = DeviceManager.getInstance().getDeviceById(did);//根据设备id，查找设备的信息称（分类、区域等）
									boolean hasDevice = false;
									// Duplicates are removed by device ID, so a device that
									// appears in several tasks is listed once. For example, tasks
									// on devices A, B, A give childDevices [A, B].
									for (Device childDevice : childDevices) {
										if (childDevice.getDeviceID().equals(device.getDeviceID())) {
											hasDevice = true;
										}
									}
									if (!hasDevice) {
										childDevices.add(device);
									}
									String sId = jo.getString("sceneId");//情景id
									int delayed = jo.getInt("delayed");
									// The delay in seconds is split into parts. For example, 3725
									// gives hour 3725/3600 = 1, min (3725 % 3600)/60 = 125/60 = 2,
									// and sec 3725 % 60 = 5.
									int hour = delayed / 3600;
									int min = (delayed % 3600) / 60;
									int sec = delayed % 60;
									Scene_Task task = new Scene_Task(stId, delayed, did, cmd, sId, cmdName, hour, min, sec, device.getMainDeviceId());
									tasks.add(task);
									DeviceManager.getInstance().addTask(task);
									Log.e("wmy", "1317 tasks.size() = " + tasks.size());
								}

								// The same device list is written to three places: the scene found
								// by id, DeviceManager's per-scene map, and the list entry at pos.
								// Tasks go only onto the scene found by id.
								DeviceManager.getInstance().getSceneById(sceneId).setDevices(childDevices);
								DeviceManager.getInstance().getSceneById(sceneId).setScene_Tasks(tasks);
								DeviceManager.getInstance().setSceneChildDevices(sceneId, childDevices);
								DeviceManager.getInstance().getScenes().get(pos).setDevices(childDevices);

							}

							Message msg = Message.obtain();
							msg.what = 1;
							mHandler.sendMessage(msg);

							if (--mPendingTasks == 0) {
								DeviceManager.getInstance().setNeedToRefreshScenes(false);
							}
						} else if (str_code.equals("10003")) {
							Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
							startActivity(new Intent(getApplicationContext(), LoginActivity.class));
							finish();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						// Parse failures and network errors also send code 1, so the HUD is still
						// dismissed and the list still shows.
						mHandler.sendEmptyMessage(1);
					}
				}

				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					mHandler.sendEmptyMessage(1);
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

	public void boolVersion() {
		// From KitKat on, the status bar is made translucent and the spacer view is sized to the
		// status bar's height, so the content starts below it. The cast assumes the spacer's
		// parent is a RelativeLayout. On older versions the spacer is hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			layoutParams.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}

}
