/*
 * Runs the app's home screen: a ViewPager of four tab pages picked by radio buttons, plus a
 * sliding side menu whose expandable list groups the user's devices by kind and lets each be
 * opened, toggled, renamed, deleted or upgraded. Device data flows from server requests
 * (getAllDevice, getWlanInfo) into the DeviceManager singleton, and from there into the seven
 * fixed groups of mLayouts whenever mHandler receives message 0 or 1. Background threads, HTTP
 * callbacks and SocketManager listeners never touch views directly; they post numbered messages to
 * mHandler, which does all UI work on the main thread. onCreate must find the views before the
 * status-bar, menu and listener setup that use them, and the polling thread only posts refreshes
 * while running1 is true between onResume and onPause.
 */
package com.briravo.chipism.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.FragmentAdapter;
import com.briravo.chipism.adapter.WlanHorizonAdapter;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.DeviceVersion;
import com.briravo.chipism.bean.ExpandableLayout;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.Order;
import com.briravo.chipism.bean.Version;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.fragment.MainFragment;
import com.briravo.chipism.listener.AppVersionListener;
import com.briravo.chipism.listener.DeviceVersionListener;
import com.briravo.chipism.listener.OnExtrusionListener;
import com.briravo.chipism.listener.OnOperItemClickL;
import com.briravo.chipism.listener.UpdateDataListener;
import com.briravo.chipism.util.CancelException;
import com.briravo.chipism.util.CheckStatusUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.MyDBHelper;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.StatusBarHeightManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.CustomViewPager;
import com.briravo.chipism.view.EditDeviceNameDialog;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.NormalListDialog;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.briravo.chipism.view.slidingfragmenu.SlidingFragmentActivity;
import com.briravo.chipism.view.slidingfragmenu.SlidingMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Besides the click handler for the tab buttons and menu bar, it receives storage permission
 * results for the app-update download started from message 8.
 */
public class MainActivity extends SlidingFragmentActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

	private ExpandableListView mLayoutLv;
	private LayoutAdapter mLayoutAdapter;
	private TextView mHome;
	/**
	 * Seven groups in a fixed order, indexed by number throughout: 0 gateways, 1
	 * temperature/humidity (also gateways), 2 switches, 3 sockets, 4 remotes, 5 lights, 6 locks.
	 * Adding or reordering groups must be mirrored in mHandler, onOrOff, the click listeners and
	 * the adapter.
	 */
	private List<ExpandableLayout> mLayouts = new ArrayList<>();
	private GridView mDeviceGridView;
	private List<Device> spaces = new ArrayList<>();
	private List<Device> mWlans = new ArrayList<>();
	private List<Device> mSwitchs = new ArrayList<>();
	private List<Device> mSockets = new ArrayList<>();
	private List<Device> mRemotes = new ArrayList<>();
	private List<Device> mLights = new ArrayList<>();
	private List<Device> mLocks = new ArrayList<>();
	private LinearLayout mMoreLayout, mAddLayout;
	private SlidingMenu slidingMenu;
	private TextView tv_statusBar_mian, tv_statusBar_slide;
	/**
	 * Keeps the 2-second polling loop in initData alive; cleared in onDestroy so the thread ends
	 * on its next pass.
	 */
	private boolean running = true;
	/**
	 * Time of the last back press that showed the exit hint, used by exit() to detect a second
	 * press within 2000 ms.
	 */
	private long exitTime = 0;
	/**
	 * Set to false once the user dismisses the rate-your-order prompt, so later order refreshes
	 * stop showing it for the life of this activity.
	 */
	private boolean needToShow = true;
	private int size;
	private float density;
	private WlanHorizonAdapter wlanAdapter;
	private int gridviewWidth;
	public LinearLayout topBar;
	public RadioButton mMyDeviceRBT, mDiscoveryRBT;
	private RadioButton mBbsRBT, mUserCenterRBT;
	private int DEVICE_DENSITY_DPI;
	private NormalDialog mNormalDialog1, mNormalDialog, mNormalDialog2, mNormalDialog3;
	private AlertDialog dialog_download;
	/**
	 * downloading blocks the gateway-firmware prompt while the app APK downloads; needUpdateApp,
	 * needUpdateDevice and needNoticeSetup each turn false once their prompt is declined or shown,
	 * so each appears at most once per activity instance after that.
	 */
	private boolean downloading = false, needUpdateApp = true, needUpdateDevice = true, needNoticeSetup = true;
	private Device d;
	private String appDownloadUrl;
	/**
	 * Cleared at the start of every status check in checkDeviceState.
	 */
	private List<String> mids = new ArrayList<String>();
	/**
	 * Last whole percent sent to the progress dialog; the download loop posts a message only when
	 * the percent changes.
	 */
	protected int lastProgress;
	/**
	 * Set by the progress dialog's dismiss listener and polled by the download thread after each
	 * read; reset to false at the start of each download.
	 */
	protected boolean cancelDownload;
	public ViewPager viewPager;
	public int currentPage;

	/**
	 * Request codes for onActivityResult; each of the first three starts the next screen of the
	 * sharing flow after blurring this one.
	 */
	public static final int STARTACTIVITY_SHARE_TARGET_ACTIVITY = 0,
			STARTACTIVITY_SHARE_CONTENT_ACTIVITY = 1,
			STARTACTIVITY_ENV_AUTHOR_ACTIVITY = 2,
			STARTACTIVITY_DEVICE_AUTHOR_ACTIVITY = 3;

	/**
	 * Message codes handled by mHandler: order list parsed, and firmware-upgrade progress from a
	 * gateway socket.
	 */
	public static final int GET_ORDER_SUCCESS = 5;
	public static final int GET_UPDATE_PROGRESS = 6;

	/**
	 * Message code for a row's on/off toggle; arg1 is the child position, arg2 the device type and
	 * obj the new Boolean state.
	 */
	public static final int SINGLE_DEVICE_CTRL = 4;
	private NormalListDialog mNormalListDialog;
	private String[] option;
	private ImageView mPerventImg;
	private TextView mDeviceNameT, mPercentT;
	private Dialog dialog;
	private ProgressDialog pd;
	private MyDBHelper myDBHelper;
	private int position;
	private int num;
	private String checkCmd = "";
	private boolean power;
	public View mBlock;
	private EditDeviceNameDialog mEditNameDialog;
	private String harddeviceversion = "";
	private SVProgressHUD mSVProgressBar;
	private boolean slidingMenuShowing = false;
	/**
	 * Message codes for the outcome of the rename request made in updateName.
	 */
	public static final int EDIT_DEVICE_NAME_SUCCESS = 15,
			EDIT_DEVICE_NAME_FAIL = 16;

	/**
	 * ViewPager page indexes matching the four bottom radio buttons.
	 */
	public static final int MY_DEVICE = 0, BBS = 1, SHOP = 2, USERCENTER = 3;
	/**
	 * Set in onCreate so other code and the foreground checks can reach the live instance; holds
	 * the last created activity.
	 */
	public static MainActivity mainActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before super.onCreate and any content is set, or
		// the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main1);
		setBehindContentView(R.layout.activity_main_behind);
		mainActivity = this;
		// Created before any refresh can run, because initGridView1 fills it with display metrics
		// on every poll.
		dm = new DisplayMetrics();
		// initView must run first: boolVersion, initEvent and setSlidiingMenu dereference the
		// views and the adapter it creates.
		initView();
		initEvent();
		boolVersion();
		setSlidiingMenu();
		initMqtt();
		initData();
		initListener();
		myDBHelper = new MyDBHelper(getApplicationContext());
		KeyManager.getInstance().initKeyName();
	}

	private void initSocket() {
		SocketManager.getInstance().initSocket(this);
	}

	private void initMqtt() {
		// The MQTT connection and its listeners are only set up when a user id was saved at login;
		// with an empty id none of the update or kicked-out prompts can arrive.
		SocketManager.getInstance().user_id = (String) SPUtils.get(getApplicationContext(), "user_id", "");
		if (SocketManager.getInstance().user_id != null && !SocketManager.getInstance().user_id.equals("")) {
			SocketManager.getInstance().initRemoteConnect(MainActivity.this);
			// Socket callbacks arrive off the main thread, so each one only wraps its data in a
			// Message and lets mHandler show dialogs.
			SocketManager.getInstance().setAppVersionListener(new AppVersionListener() {
				@Override
				public void newVersion(String versionName, int versionCode, String downloadUrl, String size) {
					// Checked here and again in mHandler, since the user may decline while a
					// message is already queued.
					if (needUpdateApp) {
						Log.i("wmy", 155 + getPackageName() + "升级");
						Message m = Message.obtain();
						m.what = 8;
						Version v = new Version(versionName, versionCode, downloadUrl, size);
						m.obj = v;
						mHandler.sendMessage(m);
					}
				}
			});

			SocketManager.getInstance().setDeviceVersionListener(new DeviceVersionListener() {
				@Override
				public void newVersion(DeviceVersion dv) {
					if (needUpdateDevice) {
						Log.i("wmy", "212" + getPackageName() + "固件升级");
						Message msg = Message.obtain();
						msg.what = 11;
						msg.obj = dv;
						mHandler.sendMessage(msg);
					}
				}
			});

			// Fired when the account signs in elsewhere; message 12 shows the forced-logout
			// dialog.
			SocketManager.getInstance().setOnExtrusionListener(new OnExtrusionListener() {
				@Override
				public void OnExtrusion() {
					mHandler.sendEmptyMessage(12);
				}
			});
		}
	}

	/**
	 * Runs on the main thread and serializes every UI update: polling, server callbacks, socket
	 * events, download progress and dialog results all arrive as message codes handled here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Posted every 2 seconds by the initData thread: rebuilds the horizontal gateway
			// strip, then copies the current DeviceManager lists into the seven groups.
			case 0:
				initGridView1();
				if (mLayouts.size() > 0) {
					// Groups 0 and 1 both show gateways; group 1 renders them as
					// temperature/humidity rows in getChildView.
					mLayouts.get(0).setDevices(DeviceManager.getInstance().getWlans());
					mLayouts.get(1).setDevices(DeviceManager.getInstance().getWlans());
					mLayouts.get(2).setDevices(DeviceManager.getInstance().getSwitchs());
					mLayouts.get(3).setDevices(DeviceManager.getInstance().getSockets());
					mLayouts.get(4).setDevices(DeviceManager.getInstance().getRemotes());
					// mLights is also refreshed because checkDeviceState reads it directly instead
					// of asking DeviceManager again.
					mLights = DeviceManager.getInstance().getLights();
					mLayouts.get(5).setDevices(DeviceManager.getInstance().getLights());
					mLayouts.get(6).setDevices(DeviceManager.getInstance().getLocks());
					if (mLayoutAdapter == null) {
						mLayoutAdapter = new LayoutAdapter();
						mLayoutLv.setAdapter(mLayoutAdapter);
					} else {
						mLayoutAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Posted after a device list or single gateway is parsed; same group refresh as
			// message 0 but without rebuilding the gateway grid.
			case 1:
				Log.e("wmy", "刷新lv mLayouts.size() = " + mLayouts.size());
				if (mLayouts.size() > 0) {
					mLayouts.get(0).setDevices(DeviceManager.getInstance().getWlans());
					mLayouts.get(1).setDevices(DeviceManager.getInstance().getWlans());
					mLayouts.get(2).setDevices(DeviceManager.getInstance().getSwitchs());
					mLayouts.get(3).setDevices(DeviceManager.getInstance().getSockets());
					mLayouts.get(4).setDevices(DeviceManager.getInstance().getRemotes());
					mLights = DeviceManager.getInstance().getLights();
					mLayouts.get(5).setDevices(DeviceManager.getInstance().getLights());
					mLayouts.get(6).setDevices(DeviceManager.getInstance().getLocks());
					if (mLayoutAdapter == null) {
						mLayoutAdapter = new LayoutAdapter();
						mLayoutLv.setAdapter(mLayoutAdapter);
					} else {
						mLayoutAdapter.notifyDataSetChanged();
					}
				}
				break;
			case SINGLE_DEVICE_CTRL:
				power = (boolean) msg.obj;
				position = msg.arg1;
				onOrOff(position, power, msg.arg2);
				break;

			// Walks the parsed orders in order: the first status-2 order becomes the current order
			// if none is set yet, and the first order that needs a score opens a prompt and stops
			// the loop, so at most one prompt appears per message.
			case GET_ORDER_SUCCESS:
				List<Order> orders = DeviceManager.getInstance().getOrders();

				if (needToShow) {
					for (int i = 0; i < orders.size(); i++) {
						if (orders.get(i).getStatus() == 2
								&& DeviceManager.getInstance().getCurrentOrder() == null) {
							DeviceManager.getInstance().setCurrentOrder(orders.get(i));
						}
						if (orders.get(i).isNeedToScore()) {
							// Copied into a final local so the button callback can pass this
							// order's list index to ScoreActivity as "position".
							final int orderIndex = i;
							mNormalDialog = new NormalDialog(MainActivity.this);
							mNormalDialog
									.content("您有已完成的订单:订单"+orders.get(i).getId()+" 尚未评分，是否立即为安装工程师打分？")
									.style(1).titleTextSize(18).showAnim(bas_in)
									.dismissAnim(bas_out).show();

							mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
								@Override
								public void onBtnClick() {
									mNormalDialog.dismiss();
									needToShow = false;
								}
							}, new OnBtnClickL() {
								@Override
								public void onBtnClick() {
									mNormalDialog.dismiss();
									Intent intent = new Intent(MainActivity.this, ScoreActivity.class);
									intent.putExtra("position", orderIndex);
									startActivity(intent);
								}
							});
							break;
						}
					}
				}
				break;
			// The payload is JSON whose "g" field holds another JSON document as a string, so it
			// is parsed twice. Status 0 carries progress; statuses 1 to 7 each map to a failure
			// toast.
			case GET_UPDATE_PROGRESS:
				try {
					JSONObject jo = new JSONObject(msg.obj.toString());
					String g = jo.getString("g");
					jo = new JSONObject(g);
					int status = jo.getInt("status");
					switch (status) {
					case 0:
						int progress = jo.getInt("progress");
						// Only exact steps of 20 change the picture and text; other values are
						// ignored. At 100 the upgrade dialog opened by updateDevice is closed.
						if (progress == 20) {
							mPerventImg.setImageResource(R.drawable.p20);
							mPercentT.setText("升级进度：" + progress + "%");
						} else if (progress == 40) {
							mPerventImg.setImageResource(R.drawable.p40);
							mPercentT.setText("升级进度：" + progress + "%");
						} else if (progress == 60) {
							mPerventImg.setImageResource(R.drawable.p60);
							mPercentT.setText("升级进度：" + progress + "%");
						} else if (progress == 80) {
							mPerventImg.setImageResource(R.drawable.p80);
							mPercentT.setText("升级进度：" + progress + "%");
						} else if (progress == 100) {
							mPerventImg.setImageResource(R.drawable.p100);
							mPercentT.setText("升级完成");
							dialog.dismiss();
							ToastShow.Show(getApplicationContext(), "升级完成！");
						}
						break;
					case 1:
						ToastShow.Show(getApplicationContext(), "域名解析失败");
						break;
					case 2:
						ToastShow.Show(getApplicationContext(), "服务器连接失败");
						break;
					case 3:
						ToastShow.Show(getApplicationContext(), "文件请求失败");
						break;
					case 4:
						ToastShow.Show(getApplicationContext(), "文件请求响应失败");
						break;
					case 5:
						ToastShow.Show(getApplicationContext(), "服务器无响应");
						break;
					case 6:
						ToastShow.Show(getApplicationContext(), "文件升级中断了");
						break;
					case 7:
						ToastShow.Show(getApplicationContext(), "内存升级失败");
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// Order notice from SocketManager: a toast when the app is in the background,
			// otherwise a dialog whose right button opens OrderActivity.
			case 7:
				if (!Util.isRunningForeground(MainActivity.this)) {
					ToastShow.Show(MainActivity.this, msg.obj.toString());
				} else {
					mNormalDialog = new NormalDialog(MainActivity.this);
					mNormalDialog.content(msg.obj.toString()).style(1).titleTextSize(18)
							.showAnim(bas_in).dismissAnim(bas_out).show();
					mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							Intent i = new Intent(MainActivity.this, OrderActivity.class);
							mNormalDialog.dismiss();
						}
					}, new OnBtnClickL() {
						@Override
						public void onBtnClick() {
							mNormalDialog.dismiss();
							Intent i = new Intent(MainActivity.this, OrderActivity.class);
							startActivity(i);
						}
					});
				}
				break;
			// New app version: in the background only a toast of the message object is shown; in
			// the foreground a dialog offers the update and keeps the URL in appDownloadUrl for
			// the permission callback.
			case 8:
				if (needUpdateApp) {
					if (!Util.isRunningForeground(MainActivity.this)) {
						ToastShow.Show(MainActivity.this, msg.obj.toString());
					} else {
						Version v = (Version) msg.obj;
						final String downloadUrl = v.getDownloadUrl();
						appDownloadUrl = downloadUrl;
						String version = v.getVersion();
						int versionCode = v.getVersionCode();
						String size = v.getSize();
						mNormalDialog = new NormalDialog(MainActivity.this);
						mNormalDialog.content(version + "\n最新版本大小：" + size + "M\n是否立即更新？").style(1)
								.titleTextSize(18).showAnim(bas_in).dismissAnim(bas_out).show();
						mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								mNormalDialog.dismiss();
								needUpdateApp = false;
							}
						}, new OnBtnClickL() {
							@Override
							public void onBtnClick() {
								mNormalDialog.dismiss();
								// From Android 6 storage access is a runtime permission; without
								// it the download is deferred to onRequestPermissionsResult.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
									int permissionCheck = ContextCompat.checkSelfPermission(
											getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
									if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
										// checkShould returns false on both branches, so this path
										// always requests both storage permissions directly.
										if (checkShould()) {
											askPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
										} else {
											ActivityCompat.requestPermissions(MainActivity.this,
													new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
															Manifest.permission.WRITE_EXTERNAL_STORAGE },
													0);
										}
									} else {
										downloadNewVersion(downloadUrl);
									}
								} else {
									downloadNewVersion(downloadUrl);
								}

							}
						});
					}
				}
				break;
			// Download finished: the saved APK is only offered for install if its package name and
			// signing certificates match this app; otherwise the file is deleted and a failure
			// toast shown.
			case 9:
				downloading = false;
				pd.dismiss();
				String savedFilePath = (String) msg.obj;
				if (!hasSameSignature(savedFilePath)) {
					new File(savedFilePath).delete();
					ToastShow.Show(MainActivity.this, "下载失败");
					break;
				}
				ToastShow.Show(MainActivity.this, "下载完成");
				Log.i("wmy", "下载完毕" + savedFilePath);
				Intent intent = new Intent();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(Intent.ACTION_VIEW);
					Uri contentUri = FileProvider.getUriForFile(getApplicationContext(),
							"com.briravo.chipism.fileprovider", new File(savedFilePath));
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setAction(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(savedFilePath)),
							"application/vnd.android.package-archive");
				}
				startActivity(intent);
				break;
			// Download progress; arg1 is a whole percent from 0 to 100.
			case 10:
				int progress_int = msg.arg1;
				pd.setProgress(progress_int);
				break;
			case 11:
				// 提示网关固件升级
				decideUpdate(msg);
				break;
			// Forced logout: cancelling the dialog and the left button both clear device, house
			// and room data, stop MQTT, drop all gateway sockets, wipe saved preferences and end
			// the process; the right button does the same clearing but opens LoginActivity instead
			// of exiting.
			case 12:
				mNormalDialog3 = new NormalDialog(MainActivity.this);
				mNormalDialog3.setLeftBtnContent("退出");
				mNormalDialog3.content("您的帐号在另一台设备登录。如非本人操作，则密码可能已泄露，建议修改密码。").style(1)
						.titleTextSize(18).showAnim(bas_in).dismissAnim(bas_out).show();
				mNormalDialog3.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface arg0) {
						DeviceManager.getInstance().clearDevice();
						DeviceManager.getInstance().clearHouse();
						DeviceManager.getInstance().clearRoom();
						SocketManager.getInstance().stopMqtt();
						SocketManager.getInstance().sMap.clear();
						SPUtils.clear(MainActivity.this.getApplicationContext());
						finish();
						System.exit(0);
					}
				});
				mNormalDialog3.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						mNormalDialog3.dismiss();
						DeviceManager.getInstance().clearDevice();
						DeviceManager.getInstance().clearHouse();
						DeviceManager.getInstance().clearRoom();
						SocketManager.getInstance().stopMqtt();
						SocketManager.getInstance().sMap.clear();
						SPUtils.clear(MainActivity.this.getApplicationContext());
						finish();
						System.exit(0);
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						mNormalDialog3.dismiss();
						Intent i = new Intent(MainActivity.this, LoginActivity.class);
						DeviceManager.getInstance().clearDevice();
						DeviceManager.getInstance().clearHouse();
						DeviceManager.getInstance().clearRoom();
						SocketManager.getInstance().stopMqtt();
						SocketManager.getInstance().sMap.clear();
						SPUtils.clear(getApplicationContext());
						startActivity(i);
						finish();
					}
				});

				break;
			// Ends a status check started by checkDeviceState: hides the progress overlay if still
			// shown, redraws the list and clears the socket manager's check flag.
			case 13:
				Log.i("wmy", "全部获取完毕");
				if (mSVProgressBar.isShowing()) {
					mSVProgressBar.dismiss();
					ToastShow.Show(getApplicationContext(), "状态更新成功");
				}
				mLayoutAdapter.notifyDataSetChanged();
				SocketManager.getInstance().setNeedToCheck(false);
				break;
			// Refetches the device list so the new name appears in every group.
			case EDIT_DEVICE_NAME_SUCCESS:
				getAllDevice();
				mEditNameDialog.dismiss();
				Toast.makeText(getApplicationContext(), "编辑成功！", Toast.LENGTH_SHORT).show();
				break;
			case EDIT_DEVICE_NAME_FAIL:
				mEditNameDialog.dismiss();
				Toast.makeText(getApplicationContext(), "编辑失败！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Compares the downloaded archive with the installed app: both must have the same package name
	 * and equal signature arrays in the same order. A file that cannot be parsed, or carries no
	 * signatures, counts as a mismatch.
	 */
	private boolean hasSameSignature(String apkPath) {
		PackageManager pm = getPackageManager();
		try {
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0
					|| installed.signatures == null) {
				return false;
			}
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Sizes the horizontal gateway GridView so every gateway fits in one row. With 3 gateways at
	 * density 2.0 the grid is 3 * 104 * 2 = 624 px wide and each column (int)(100 * 2.0 * 0.8) =
	 * 160 px. Skipped while the app is not in the foreground.
	 */
	private void initGridView1() {
		if (Util.isRunningForeground(mainActivity)) {
			mWlans = DeviceManager.getInstance().getWlans();
			size = mWlans.size();
			// The listener receives the gateway count for both arguments.
			if (onDataUpdateListener != null)
				onDataUpdateListener.update(mWlans.size(), mWlans.size());
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			density = dm.density;
			gridviewWidth = (int) (size * (100 + 4) * density);
			int itemWidth = (int) (100 * density * 0.8);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			mDeviceGridView.setLayoutParams(params);
			mDeviceGridView.setNumColumns(size);
			mDeviceGridView.setColumnWidth(itemWidth);
			mDeviceGridView.setHorizontalSpacing(0);
			mDeviceGridView.setStretchMode(GridView.NO_STRETCH);
			wlanAdapter = new WlanHorizonAdapter(mainActivity, mWlans);
			mDeviceGridView.setAdapter(wlanAdapter);
		}
	}

	/**
	 * Fetches the user's orders when the network is up and a login exists; failures, cancellation
	 * and parse errors are dropped silently.
	 */
	private void getOrder() {
		if (NetUtil.isNetworkAvailable(getApplicationContext())) {
			if (Util.isLogin(getApplicationContext())) {
				RequestParams params = new RequestParams("https://203.0.113.1:8080/user/query/order/list.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {
					obj.put("key", "YOUR_APP_KEY");
					obj.put("requestTime", System.currentTimeMillis() + "");
					obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
					Log.d("test", " get all order");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
					}

					@Override
					public void onFinished() {

					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultCode = jsonObject.getString("resultCode");
							if (resultCode.equals("1")) {
								// The old list is cleared before the new entries are added, so the
								// manager holds exactly the server's latest list.
								DeviceManager.getInstance().clearOrder();
								DeviceManager.getInstance().getCurrentOrder().setStatus(0);
								JSONArray ja = jsonObject.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jo = ja.getJSONObject(i);
									String id = jo.getString("id");
									String publishUserId = jo.getString("publishUserId");
									String publishUserName = jo.getString("publishUserName");
									String publishUserPhone = jo.getString("publishUserPhone");
									int createTime = jo.getInt("createTime");
									long installerTime = jo.getLong("installerTime");
									String explain = jo.optString("explain");
									int status = jo.getInt("status");
									String shopOrderNumber = jo.optString("shopOrderNumber");
									double score = jo.getDouble("score");
									String region = jo.getString("region");
									String address = jo.getString("address");

									Order order = new Order(id, publishUserId, publishUserName, publishUserPhone,
											createTime, installerTime, explain, status, score, region, address, shopOrderNumber);
									// An order with status 8 or 2 and score 0 replaces the current
									// order; with several such orders the last one in the array
									// wins.
									if ((status == 8 || status == 2) && score == 0) {
										DeviceManager.getInstance().setCurrentOrder(order);
									}
									
									DeviceManager.getInstance().addOrder(order);
								}
								Message msg = Message.obtain();
								msg.what = GET_ORDER_SUCCESS;
								mHandler.sendMessage(msg);
							} else if (resultCode.equals("10003")) {
								Toast.makeText(MainActivity.this.getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
								startActivity(new Intent(getApplicationContext(), LoginActivity.class));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

			}
		}
	}

	/**
	 * Offers a gateway firmware upgrade unless an app download is running or the user already
	 * declined it; declining sets needUpdateDevice to false so later notices are ignored.
	 */
	private void decideUpdate(Message msg) {
		if (!downloading && needUpdateDevice) {
			if (!Util.isRunningForeground(MainActivity.this)) {
				ToastShow.Show(MainActivity.this, msg.obj.toString());
			} else {
				final DeviceVersion dv = (DeviceVersion) msg.obj;
				mNormalDialog1 = new NormalDialog(MainActivity.this);
				mNormalDialog1
						.content("您的网关设备有新的固件版本：" + dv.getNewVersion() + "可供升级\n是否立即更新？点击取消后您也可通过长按网关设备查看并升级固件版本。")
						.style(1).titleTextSize(18).showAnim(bas_in).dismissAnim(bas_out).show();
				mNormalDialog1.setOnBtnClickL(new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						mNormalDialog1.dismiss();
						needUpdateDevice = false;
					}
				}, new OnBtnClickL() {
					@Override
					public void onBtnClick() {
						mNormalDialog1.dismiss();

						// Starts the upgrade on every connected gateway whose version is older,
						// via updateWlan on a background thread.
						updateWlan(dv.getNewVersion(), dv.getNewVersionCode(), dv.getSocketVersionCode(),
								dv.getDownloadUrl());
						ToastShow.Show(getApplicationContext(), "正在进行固件升级，升级大概需要30-60秒。");

					}
				});
			}
		}
	}

	/**
	 * On KitKat and later the status bar is made translucent and the spacer views are stretched to
	 * its height so content starts below it. The casts must match each spacer's parent layout
	 * type, or a ClassCastException is thrown.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置View的高度等于状态栏的高度
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tv_statusBar_slide
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			tv_statusBar_slide.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian
					.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);

			LinearLayout.LayoutParams layoutParams2 = (android.widget.LinearLayout.LayoutParams) tv_statusBar_shop
					.getLayoutParams();
			layoutParams2.height = statusbarHeight;
			tv_statusBar_shop.setLayoutParams(layoutParams2);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
			// The shop spacer stays hidden until the SHOP tab is chosen in onClick.
			tv_statusBar_shop.setVisibility(View.GONE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
			tv_statusBar_slide.setVisibility(View.GONE);
			tv_statusBar_shop.setVisibility(View.GONE);
		}
	}

	/**
	 * Same spacer sizing as boolVersion but leaves the shop spacer untouched.
	 */
	public void boolVersion1() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 设置View的高度等于状态栏的高度
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			LinearLayout.LayoutParams layoutParams = (android.widget.LinearLayout.LayoutParams) tv_statusBar_slide
					.getLayoutParams();
			layoutParams.height = statusbarHeight;
			tv_statusBar_slide.setLayoutParams(layoutParams);

			RelativeLayout.LayoutParams layoutParams1 = (android.widget.RelativeLayout.LayoutParams) tv_statusBar_mian
					.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
			tv_statusBar_slide.setVisibility(View.GONE);
		}
	}

	@SuppressLint("NewApi")
	private boolean checkShould() {
		if (shouldShowRequestPermissionRationale(
				Manifest.permission.READ_EXTERNAL_STORAGE)) {
			Log.e("wmy", "未曾设置永不提示");
			return false;
		} else {
			Log.e("wmy", "未曾设置永不提示");
			return false;
		}
	}

	/**
	 * Shows a dialog whose right button opens this app's system settings page, where a permanently
	 * denied permission can be turned back on.
	 */
	private void askPermission(String permission) {
		String request = "储存权限被禁止，是否前往设置界面开启？";
		mNormalDialog = new NormalDialog(MainActivity.this);
		mNormalDialog.content(request).style(1).titleTextSize(18).showAnim(bas_in)
				.dismissAnim(bas_out).show();
		mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
				Intent localIntent = new Intent();
				localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(localIntent);
				return;
			}
		});
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
			if (appDownloadUrl != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				downloadNewVersion(appDownloadUrl);
			} else if (grantResults[0] != PackageManager.PERMISSION_GRANTED
					&& !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
				askPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			} else {
				ToastShow.Show(getApplicationContext(), "权限已被禁止");
			}
		}
	}

	private void askPermission(String[] permission) {
		String request = "";
		if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			request = "使用储存权限被禁止，是否取消禁用？";
		}
		mNormalDialog2 = new NormalDialog(MainActivity.this);
		mNormalDialog2.content(request).style(1).titleTextSize(18).showAnim(bas_in)
				.dismissAnim(bas_out).show();
		mNormalDialog2.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog2.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog2.dismiss();
				Intent localIntent = new Intent();
				localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
				localIntent.setData(Uri.fromParts("package", getPackageName(), null));
				startActivity(localIntent);
				return;
			}
		});
	}

	/**
	 * Runs off the main thread and sends an update request to each gateway that has a socket entry
	 * and an older version. For example, if the socket's version parses to 105 and newcode is 106,
	 * normalUpdate is called with the new version name and URL; gateways with no socket entry are
	 * skipped.
	 */
	private void updateWlan(final String version, final int newcode, final int oldcode, final String downloadUrl) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Device> wlans = DeviceManager.getInstance().getWlans();
				for (int i = 0; i < wlans.size(); i++) {
					if (SocketManager.getInstance().sMap.get(wlans.get(i).getDeviceID()) != null) {
						String socketVersion = SocketManager.getInstance().sMap.get(wlans.get(i).getDeviceID())
								.getVersion();
						int vcode = Util.getVersionCode(socketVersion);
						Log.e("wmy", "wlans.get(i).getDeviceID() = " + wlans.get(i).getDeviceID() + " vcode = " + vcode
								+ " newcode = " + newcode);
						if (vcode < newcode) {
							Log.e("wmy", "有需要升级的网关" + wlans.get(i).getDeviceID());
							SocketManager.getInstance().sMap.get(wlans.get(i).getDeviceID()).normalUpdate(version,
									downloadUrl);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Downloads the APK on a new thread while a non-cancellable progress dialog shows the percent.
	 * The dialog's dismiss listener doubles as the cancel signal, so any dismissal sets
	 * cancelDownload, and the next call resets it.
	 */
	protected void downloadNewVersion(final String urlString) {
		downloading = true;
		cancelDownload = false;
		pd = new ProgressDialog(this, AlertDialog.THEME_HOLO_LIGHT);
		pd.setMessage(getString(R.string.downloading));
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setCancelable(false);
		pd.show();
		pd.setProgress(0);
		pd.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				cancelDownload = true;

			}
		});
		new Thread() {

			public void run() {
				HttpURLConnection urlConn = null;
				InputStream input = null;
				OutputStream output = null;
				try {
					URL url = new URL(urlString);
					urlConn = (HttpURLConnection) url.openConnection();
					// Asks for an uncompressed body so the content length matches the bytes
					// actually read and the percent is correct.
					urlConn.setRequestProperty("Accept-Encoding", "identity");
					urlConn.setReadTimeout(10000);
					urlConn.setConnectTimeout(10000);
					input = urlConn.getInputStream();
					int total = urlConn.getContentLength();

					// The file always goes to a fixed name under the external storage's cache
					// folder, so each download overwrites the previous one.
					if (!new File(Environment.getExternalStorageDirectory().getPath() + "/cache").exists()) {
						new File(Environment.getExternalStorageDirectory().getPath() + "/cache").mkdirs();
					}
					String savedFilePath = Environment.getExternalStorageDirectory().getPath() + "/cache/app_update.apk";
					File file = new File(savedFilePath);
					output = new FileOutputStream(file);
					byte buffer[] = new byte[1024];
					int read = 0;
					while (true) {
						int temp = input.read(buffer);
						if (temp == -1)
							break;
						// Checked after each read, so a dismissal stops the download within one 1
						// KB chunk; the partly written file is left on disk.
						if (cancelDownload) {
							throw new CancelException();
						}
						output.write(buffer, 0, temp);
						read += temp;
						// With total = 2,000,000 and read = 500,000 the ratio is 0.25 and
						// progress_int is 25; a message is posted only when that integer changes,
						// so at most about 101 updates are sent.
						float progress = (float) read / total;
						int progress_int = (int) (progress * 100);
						if (lastProgress != progress_int) {
							lastProgress = progress_int;
							Message msg = new Message();
							msg.what = 10;
							msg.arg1 = progress_int;
							mHandler.sendMessage(msg);
						}

					}
					output.flush();
					output.close();
					input.close();
					// The path goes to message 9, which checks the signature before offering the
					// install.
					Message msg = new Message();
					msg.what = 9;
					msg.obj = savedFilePath;
					mHandler.sendMessage(msg);
				} catch (CancelException c) {
					Log.e("wmy", "取消下载啦");
					cancelDownload = false;
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							downloading = false;
							pd.dismiss();
							ToastShow.Show(MainActivity.this, "下载失败");
						}
					});
				} finally {
					// Runs on every outcome, including cancel, so the stream handles and
					// connection are released.
					Util.closeQuietly(output);
					Util.closeQuietly(input);
					if (urlConn != null)
						urlConn.disconnect();
				}
			}
		}.start();
	}

	/**
	 * Loads the device list for the current house (DeviceManager.hid) and replaces DeviceManager's
	 * devices with it. Returns without doing anything when offline or not logged in; network
	 * errors are ignored.
	 */
	public void getAllDevice() {
		if (!NetUtil.isNetworkAvailable(getApplicationContext()))
			return;
		if (!Util.isLogin(getApplicationContext()))
			return;
		RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/device/list.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "YOUR_APP_KEY");
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("requestTime", System.currentTimeMillis() + "");
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// Any overlay left by a rename, delete or status check is closed once a list
				// response arrives.
				if (mSVProgressBar.isShowing()) {
					mSVProgressBar.dismiss();
				}
				Log.e("wmy", "get all device =" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("1")) {
						// Devices are collected in a separate list and only swapped in after every
						// entry parsed, so a missing required field throws JSONException and
						// leaves the previous devices in place.
						List<Device> parsed = new ArrayList<Device>();
						JSONArray data = jsonObject.getJSONArray("data");
						if (data.length() != 0) {
							for (int i = 0; i < data.length(); i++) {
								// Each entry keeps most fields under "deviceInfo", while the
								// display name ("remarks") and the user's role sit on the entry
								// itself.
								JSONObject deviceInfo = data.getJSONObject(i).getJSONObject("deviceInfo");
								String deviceId = deviceInfo.getString("deviceId");
								String deviceWifiSSID = deviceInfo.getString("deviceWifiSSID");
								String deviceAddress = deviceInfo.optString("deviceAddress");
								int deviceType = deviceInfo.getInt("deviceType");
								String deviceModel = deviceInfo.getString("deviceModel");
								String deviceName = data.getJSONObject(i).getString("remarks");
								int status = deviceInfo.optInt("deviceStatus");
								int role = data.getJSONObject(i).optInt("role");
								String userId = deviceInfo.getString("userId");
								String mainDeviceId = deviceInfo.optString("mainDeviceId");
								Device device = new Device();
								device.setDeviceID(deviceId);
								device.setDeviceWifiSsid(deviceWifiSSID);
								device.setDeviceType(deviceType);
								device.setDeviceBrand(deviceModel);
								device.setDeviceName(deviceName);
								device.setStatus(status);
								device.setRole(role);
								Log.i("wmy", getClass().getSimpleName() + "589 device.setUserId(userId) = " + userId);
								device.setUserId(userId);

								// Only these device types carry a "deviceButton" array; each
								// button becomes a Key with its position and command string.
								if (deviceType == 2 || deviceType == 26 || deviceType == 6 || deviceType == 3
										|| deviceType == 1 || deviceType == 4) {
									JSONArray ja = data.getJSONObject(i).getJSONArray("deviceButton");
									List<Key> keys = new ArrayList<Key>();
									for (int n = 0; n < ja.length(); n++) {
										Key key = new Key();
										JSONObject joKey = ja.getJSONObject(n);
										key.setKeyNum(joKey.getInt("position"));
										key.setCodeValue(joKey.getString("buttonCmd"));
										keys.add(key);
									}
									device.setKeys(keys);

								}
								// Type 16 devices (the gateways shown in group 0) act as their own
								// main device, so their id doubles as mainDeviceId; every other
								// device points at the gateway it hangs off.
								if (deviceType != 16) {

									Log.i("wmy", deviceName + "设置主ID ");
									device.setMainDeviceId(mainDeviceId);

								} else {
									device.setMainDeviceId(deviceId);
								}
								Log.i("wmy", "1088 " + deviceName + " 获取设备状态 " + status);
								device.setDeviceAddress(deviceAddress);
								Log.i("wmy", "1090 " + deviceName + " 获取设备状态 " + status);
								parsed.add(device);
								// Records a default status row for each device in the local
								// database.
								myDBHelper.addStatus(deviceId, false, 0, 0, 0);
							}
						}
						DeviceManager.getInstance().replaceDevices(parsed);

						// Util.checkNull returns the main ids that need their own fetch; if there
						// are none the list is refreshed at once, otherwise each one is fetched
						// and refreshed as it arrives.
						List<String> nullMids = Util.checkNull();
						if (nullMids.size() == 0) {
							Log.e("wmy", "1101获取全部设备 没有需要重新获取的mid");

							Message msg = Message.obtain();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							Log.e("wmy", "1105获取全部设备 有需要重新获取的mid");
							getNullWlan(nullMids);
						}
					} else if (resultCode.equals("10003")) {
						Toast.makeText(MainActivity.this.getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT)
								.show();
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Issues one getWlanInfo request per id; each successful reply refreshes the list on its own.
	 */
	public void getNullWlan(List<String> mids) {
		for (int i = 0; i < mids.size(); i++) {
			getWlanInfo(mids.get(i));
		}
	}

	/**
	 * Fetches a single device by id and adds it to DeviceManager, then posts message 1. Unlike
	 * getAllDevice, the name comes from "deviceName", no button keys are read, and the device is
	 * added rather than replacing the list.
	 */
	private void getWlanInfo(String mid) {
		if (!NetUtil.isNetworkAvailable(getApplicationContext()))
			return;
		if (!Util.isLogin(getApplicationContext()))
			return;
		RequestParams params = new RequestParams("https://203.0.113.1:8080/user/get/device/Info.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "YOUR_APP_KEY");
			obj.put("deviceId", mid);
			obj.put("requestTime", System.currentTimeMillis() + "");
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
			Log.e("wmy", " get single wlan = " + mid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new CommonCallback<String>() {
			@Override
			public void onCancelled(CancelledException arg0) {

			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "get single wlan =" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					if (resultCode.equals("1")) {
						JSONObject deviceInfo = jsonObject.getJSONObject("data");
						Log.e("wmy", "deviceInfo = " + deviceInfo.toString());
						String deviceId = deviceInfo.getString("deviceId");
						String deviceWifiSSID = deviceInfo.getString("deviceWifiSSID");
						String deviceAddress = deviceInfo.optString("deviceAddress");
						int deviceType = deviceInfo.getInt("deviceType");
						String deviceModel = deviceInfo.getString("deviceModel");
						String deviceName = deviceInfo.getString("deviceName");
						int status = deviceInfo.optInt("deviceStatus");
						int role = deviceInfo.optInt("role");
						String userId = deviceInfo.getString("userId");
						String mainDeviceId = deviceInfo.optString("mainDeviceId");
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
						msg.what = 1;
						mHandler.sendMessage(msg);
					} else if (resultCode.equals("10003")) {
						Toast.makeText(MainActivity.this.getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT)
								.show();
						startActivity(new Intent(getApplicationContext(), LoginActivity.class));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Configures the side menu from the base class. Closing it hides any progress overlay and
	 * collapses every group, which through the collapse listener also switches off temperature
	 * polling for group 1.
	 */
	public void setSlidiingMenu() {
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(0);
		// 设置触摸屏幕的模式
		slidingMenu.setTouchModeAbove(0);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setOnCloseListener(new SlidingMenu.OnCloseListener() {
			@Override
			public void onClose() {
				Log.i("wmy", "关闭侧滑菜单");
				if (mSVProgressBar.isShowing()) {
					mSVProgressBar.dismiss();
				}
				slidingMenuShowing = false;
				for (int i = 0; i < mLayoutAdapter.getGroupCount(); i++) {
					mLayoutLv.collapseGroup(i);
				}
			}
		});
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				slidingMenuShowing = true;
				Log.i("wmy", "打开侧滑菜单");
			}
		});
	}

	/**
	 * Wires the tab buttons and top-bar actions to onClick and attaches the list listeners that
	 * open device screens, show long-press menus and start status checks on expand.
	 */
	private void initEvent() {
		mMyDeviceRBT.setOnClickListener(this);
		mBbsRBT.setOnClickListener(this);
		mDiscoveryRBT.setOnClickListener(this);
		mUserCenterRBT.setOnClickListener(this);

		mMoreLayout.setOnClickListener(this);
		mAddLayout.setOnClickListener(this);
		mLayoutLv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
										long id) {
				// Opens the control screen for the tapped device by group; groups 0 and 1 have no
				// screen. Before each, the device's gateway id is stored with setmWlanId.
				switch (groupPosition) {
				case 2:
					DeviceManager.getInstance().setmWlanId(
							mLayouts.get(groupPosition).getDevices().get(childPosition).getMainDeviceId());
					Intent intent10 = new Intent(MainActivity.this, RemoteSwitchActivity.class);
					intent10.putExtra("address",mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceAddress());
					intent10.putExtra("id", mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceID());
					startActivity(intent10);
					break;
				case 3:
					DeviceManager.getInstance().setmWlanId(
							mLayouts.get(groupPosition).getDevices().get(childPosition).getMainDeviceId());
					Intent intent = new Intent(MainActivity.this, RemoteSocketActivity.class);
					intent.putExtra("address",mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceAddress());
					intent.putExtra("id", mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceID());
					startActivity(intent);
					break;
				case 4:
					DeviceManager.getInstance().setmWlanId(
							mLayouts.get(groupPosition).getDevices().get(childPosition).getMainDeviceId());
					Intent intent1;
					// Remotes are further routed by device type; types 1, 3, 4, 6 and 26 open
					// fixed screens and receive only the child position within the remotes group.
					int type = mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceType();
					String deviceModel = mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceBrand();
					switch (type) {
					case 1:
						intent1 = new Intent(getApplicationContext(), RemoteTVActivity.class);
						intent1.putExtra("position", childPosition);
						startActivity(intent1);
						break;
					case 2:
						Log.i("wmy", "deviceModel = " + deviceModel);
						// Type 2 chooses a screen by the model string: exactly 16 characters opens
						// RemoteAirActivity1, any other non-empty model opens RemoteAirActivity2,
						// and a null or empty model opens nothing.
						if (deviceModel == null || deviceModel.equals("")) {
							deviceModel = mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceBrand();
							if (deviceModel == null || deviceModel.equals("")) {

							} else {
								if (deviceModel.length() == 16) {
									intent1 = new Intent(getApplicationContext(), RemoteAirActivity1.class);
									intent1.putExtra("position", childPosition);
									intent1.putExtra("deviceModel", deviceModel);
									Log.i("wmy", 1364 + getClass().getSimpleName() + " deviceModel = " + deviceModel);
									startActivity(intent1);
								} else {
									intent1 = new Intent(getApplicationContext(), RemoteAirActivity2.class);
									intent1.putExtra("position", childPosition);
									intent1.putExtra("deviceModel", deviceModel);
									Log.i("wmy", 1370 + getClass().getSimpleName() + " deviceModel = " + deviceModel);
									startActivity(intent1);
								}
							}
						} else {
							if (deviceModel.length() == 16) {
								intent1 = new Intent(getApplicationContext(), RemoteAirActivity1.class);
								intent1.putExtra("position", childPosition);
								intent1.putExtra("deviceModel", deviceModel);
								Log.i("wmy", 1349 + getClass().getSimpleName() + " deviceModel = " + deviceModel);
								startActivity(intent1);
							} else {
								intent1 = new Intent(getApplicationContext(), RemoteAirActivity2.class);
								intent1.putExtra("position", childPosition);
								intent1.putExtra("deviceModel", deviceModel);
								Log.i("wmy", 1355 + getClass().getSimpleName() + " deviceModel = " + deviceModel);
								startActivity(intent1);
							}
						}
						break;
					case 3:
						intent1 = new Intent(getApplicationContext(), RemoteFanActivity.class);
						intent1.putExtra("position", childPosition);
						startActivity(intent1);
						break;
					case 4:
						intent1 = new Intent(getApplicationContext(), RemoteProjectActivity.class);
						intent1.putExtra("position", childPosition);
						startActivity(intent1);
						break;
					case 6:
						intent1 = new Intent(getApplicationContext(), RemoteDVDActivity.class);
						intent1.putExtra("position", childPosition);
						startActivity(intent1);
						break;
					case 26:
						intent1 = new Intent(getApplicationContext(), RemoteBoxActivity.class);
						intent1.putExtra("position", childPosition);
						startActivity(intent1);
						break;
					}
					break;
				case 5:
					DeviceManager.getInstance().setmWlanId(
							mLayouts.get(groupPosition).getDevices().get(childPosition).getMainDeviceId());
					Intent intent2 = new Intent(MainActivity.this, RemoteRGBLightActivity.class);
					intent2.putExtra("address",
							mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceAddress());
					intent2.putExtra("id", mLayouts.get(groupPosition).getDevices().get(childPosition).getDeviceID());

					startActivity(intent2);
					break;
				case 6:
					DeviceManager.getInstance().setmWlanId(
							mLayouts.get(groupPosition).getDevices().get(childPosition).getMainDeviceId());
					Intent intent3 = new Intent(MainActivity.this, RemoteLockActivity.class);
					intent3.putExtra("position", childPosition);
					startActivity(intent3);
					break;
				}
				// Returning false leaves the list's default click handling in place.
				return false;
			}
		});
		mLayoutLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 组和子项的位置保存在视图的标签中，子项位置为 -1 表示长按的是组
				int groupPos = (int) view.getTag(R.layout.item_layout);
				int childPos = (int) view.getTag(R.layout.item_main_device);
				if (childPos != -1) {
					// Gateways in group 0 get the menu with the firmware option; the temperature
					// rows in group 1 get no menu.
					if (groupPos == 0 || groupPos == 1) {
						if (groupPos == 0) {
							showOptionDialog1(mLayouts.get(groupPos).getDevices().get(childPos),
									mLayouts.get(groupPos).getDevices().get(childPos).getDeviceType());
						}
					} else {
						showOptionDialog(mLayouts.get(groupPos).getDevices().get(childPos),
								mLayouts.get(groupPos).getDevices().get(childPos).getDeviceType());
					}
				}
				// Always consumed, so a long press never also fires the child click.
				return true;
			}
		});

		mLayoutLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mLayoutLv.requestFocus();
				mLayoutLv.setFocusable(true);
				mLayoutLv.setFocusableInTouchMode(true);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

		mLayoutLv.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int groupPosition) {
				// Only while group 1 is expanded does DeviceManager keep temperature checks
				// active.
				if (groupPosition == 1) {
					DeviceManager.getInstance().setNeedToCheckTemp(false);
				}
			}
		});

		mLayoutLv.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				Log.i("wmy", "展开 groupPosition = " + groupPosition);
				if (groupPosition == 1) {
					DeviceManager.getInstance().setNeedToCheckTemp(true);
				}
				// Expanding switches, sockets or lights triggers a live status check; other groups
				// just show their cached state.
				if (groupPosition == 2 || groupPosition == 3 || groupPosition == 5) {
					checkDeviceState(groupPosition);
				}
			}
		});
		mDeviceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			}
		});
	}

	/**
	 * Runs on every return to the screen: restarts list polling, refetches orders and devices,
	 * sets up the local sockets and shows the current home name.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		running1 = true;

		getOrder();
		initSocket();
		mHome.setText(DeviceManager.getInstance().homeName);
		getAllDevice();
		// When SocketManager reports changed data, devices, scenes and rooms are all refetched;
		// MainFragment.instance must already exist by then.
		SocketManager.getInstance().setOnUpdateDataListener(new UpdateDataListener() {
			@Override
			public void onUpdate() {
				getAllDevice();
				MainFragment.instance.getAllScene();
				MainFragment.instance.getAllRooms();
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		running1 = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		running = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
	}

	/**
	 * Starts a thread that posts message 0 every 2 seconds while running is true, skipping the
	 * post while the activity is paused. Each call starts a new thread alongside any already
	 * running.
	 */
	private void initData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (running) {
					if (running1) {
						Message msg = Message.obtain();
						msg.what = 0;
						mHandler.sendMessage(msg);
					}
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	public void initView() {
		mBlock = findViewById(R.id.block);
		tv_statusBar_mian = findViewById(R.id.tv_statusBar_mian);
		tv_statusBar_shop = findViewById(R.id.tv_statusBar_shop);
		mHome = findViewById(R.id.home);
		tv_statusBar_slide = findViewById(R.id.tv_statusBar_slide);
		mMoreLayout = findViewById(R.id.more_layout);
		mAddLayout = findViewById(R.id.add_layout);
		mDeviceGridView = findViewById(R.id.device_h_grid);
		mLayoutLv = findViewById(R.id.layout_lv);
		mLayoutLv.setGroupIndicator(null);
		mSVProgressBar = new SVProgressHUD(this);
		initLayoutListView();
		// Sizes the top spacer to the system status bar height and stores a matching top-margin
		// layout in StatusBarHeightManager for use elsewhere.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 获取status_bar_height资源的ID
			int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
			// 根据资源ID获取状态栏高度
			int statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					statusBarHeight);
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(0, statusBarHeight, 0, 0);
			StatusBarHeightManager.getInstance().layoutParams1 = params1;
			mBlock.setLayoutParams(params);
		}
		topBar = findViewById(R.id.top_bar);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		DEVICE_DENSITY_DPI = metrics.densityDpi;
		DeviceManager.getInstance().setDEVICE_DENSITY_DPI(DEVICE_DENSITY_DPI);
		mMyDeviceRBT = findViewById(R.id.device_rbtn);
		mBbsRBT = findViewById(R.id.bbs_rbtn);
		mDiscoveryRBT = findViewById(R.id.discovery_rbtn);
		mUserCenterRBT = findViewById(R.id.usercenter_rbtn);
		Log.i("qjx", "DEVICE_DENSITY_DPI = " + DEVICE_DENSITY_DPI);
		// Tab icons scale with screen density: 72 px at 480 dpi, so 48 px at 320 dpi and 36 px at
		// 240 dpi.
		Rect bound = new Rect(0, 0, DEVICE_DENSITY_DPI * 72 / 480, DEVICE_DENSITY_DPI * 72 / 480);
		final Drawable drawable = getResources().getDrawable(R.drawable.selector_home);
		final Drawable drawable1 = getResources().getDrawable(R.drawable.selector_bbs);
		final Drawable drawable2 = getResources().getDrawable(R.drawable.selector_shop);
		final Drawable drawable3 = getResources().getDrawable(R.drawable.selector_user);
		drawable.setBounds(bound);
		drawable1.setBounds(bound);
		drawable2.setBounds(bound);
		drawable3.setBounds(bound);
		mMyDeviceRBT.setCompoundDrawables(null, drawable, null, null);
		mBbsRBT.setCompoundDrawables(null, drawable1, null, null);
		mDiscoveryRBT.setCompoundDrawables(null, drawable2, null, null);
		mUserCenterRBT.setCompoundDrawables(null, drawable3, null, null);
		FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
		// Keeps all four pages alive so switching tabs does not recreate their fragments.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(MY_DEVICE);
	}

	/**
	 * Builds the seven groups once, in the order mLayouts relies on. The first number is the type
	 * that getGroupView uses to pick an icon; groups 0 and 1 start with the same gateway list.
	 */
	private void initLayoutListView() {
		ExpandableLayout wlanLayout = new ExpandableLayout(16, false, "智能网关设置", mWlans);
		ExpandableLayout spaceLayout = new ExpandableLayout(16, false, "温湿度", mWlans);
		ExpandableLayout switchLayout = new ExpandableLayout(24, false, "智能开关设置", mSwitchs);
		ExpandableLayout socketLayout = new ExpandableLayout(11, false, "智能插座设置", mSockets);
		ExpandableLayout remoteLayout = new ExpandableLayout(13, false, "遥控器设置", mRemotes);
		ExpandableLayout lightLayout = new ExpandableLayout(12, false, "智能灯光设置", mLights);
		ExpandableLayout lockLayout = new ExpandableLayout(25, false, "智能门锁设置", mLocks);
		mLayouts.add(wlanLayout);
		mLayouts.add(spaceLayout);
		mLayouts.add(switchLayout);
		mLayouts.add(socketLayout);
		mLayouts.add(remoteLayout);
		mLayouts.add(lightLayout);
		mLayouts.add(lockLayout);
		mLayoutAdapter = new LayoutAdapter();
		mLayoutLv.setAdapter(mLayoutAdapter);
	}

	@Override
	public void onClick(View v) {
		// Tab buttons switch pages and show the top bar only on the device page; the shop page
		// alone shows its own status-bar spacer, and only from KitKat.
		switch (v.getId()) {
		case R.id.more_layout:
			toggle();
			break;
		case R.id.add_layout:
			Intent intent = new Intent(this, AddTypeSelectionActivity.class);
			startActivity(intent);
			break;
		case R.id.device_rbtn:
			currentPage = MY_DEVICE;
			viewPager.setCurrentItem(MY_DEVICE);
			topBar.setVisibility(View.VISIBLE);
			mBlock.setVisibility(View.VISIBLE);
			tv_statusBar_shop.setVisibility(View.GONE);
			break;
		case R.id.bbs_rbtn:
			currentPage = BBS;
			viewPager.setCurrentItem(BBS);
			topBar.setVisibility(View.GONE);
			mBlock.setVisibility(View.GONE);
			tv_statusBar_shop.setVisibility(View.GONE);
			break;
		case R.id.discovery_rbtn:
			currentPage = SHOP;
			viewPager.setCurrentItem(SHOP);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				tv_statusBar_shop.setVisibility(View.VISIBLE);
			}
			topBar.setVisibility(View.GONE);
			mBlock.setVisibility(View.GONE);
			break;
		case R.id.usercenter_rbtn:
			currentPage = USERCENTER;
			viewPager.setCurrentItem(USERCENTER);
			tv_statusBar_shop.setVisibility(View.GONE);
			topBar.setVisibility(View.GONE);
			mBlock.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each sharing step blurs the current screen, then starts the next activity without
		// animation and closes this one; the device-author result ends the chain.
		switch (requestCode) {
		case STARTACTIVITY_SHARE_TARGET_ACTIVITY:
			BlurBehind.getInstance().execute(mainActivity, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent i = new Intent(MainActivity.this, ShareContentActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					MainActivity.this.startActivity(i);
					MainActivity.this.finish();
				}
			});
			break;
		case STARTACTIVITY_SHARE_CONTENT_ACTIVITY:
			BlurBehind.getInstance().execute(mainActivity, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent i = new Intent(MainActivity.this, EnvAuthorActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					MainActivity.this.startActivity(i);
					MainActivity.this.finish();
				}
			});
			break;
		case STARTACTIVITY_ENV_AUTHOR_ACTIVITY:
			BlurBehind.getInstance().execute(mainActivity, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent i = new Intent(MainActivity.this, DeviceAuthorActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					MainActivity.this.startActivity(i);
					MainActivity.this.finish();
				}
			});
			break;
		case STARTACTIVITY_DEVICE_AUTHOR_ACTIVITY:
			break;
		default:
			break;
		}
	}

	   @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back is intercepted so the app exits only on a double press; other keys go to the
	        // default handling.
	        boolean flag = true;
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            exit();
	            flag = false;
	        } else {
	            flag = super.onKeyDown(keyCode, event);
	        }
	        return flag;
	    }

	    /**
	     * First press shows a hint and records the time; a second press within 2000 ms clears
	     * device, house and room data and ends the process. For example, presses at 10,000 and
	     * 11,500 ms are 1500 ms apart and exit; presses 2500 ms apart only show the hint again.
	     */
	    public void exit() {
	        if ((System.currentTimeMillis() - exitTime) > 2000) {
	            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
	            exitTime = System.currentTimeMillis();
	        } else {
	            DeviceManager.getInstance().clearDevice();
	            DeviceManager.getInstance().clearHouse();
	            DeviceManager.getInstance().clearRoom();
	            finish();
	            System.exit(0);
	        }
	    }

	/**
	 * Forwards the first order notice from SocketManager to message 7; later notices are dropped
	 * for this activity instance.
	 */
	public void initListener() {
		SocketManager.getInstance().setOrderListener(new SocketManager.OrderListener() {
			@Override
			public void onShow(String msg) {
				if (needNoticeSetup) {
					needNoticeSetup = false;
					Message m = Message.obtain();
					m.what = 7;
					m.obj = msg;
					mHandler.sendMessage(m);
				}
			}
		});
	}

	/**
	 * Starts a live status query for group 2, 3 or 5, doing nothing when that group has no
	 * devices. Switches and sockets are re-read from DeviceManager here, while lights use the list
	 * stored by the last refresh.
	 */
	private void checkDeviceState(int groupPosition) {
		if (groupPosition == 2) {
			mSwitchs = DeviceManager.getInstance().getSwitchs();
			Log.i("wmy", "1611 mSwitchs.size() = " + mSwitchs.size());
			if (mSwitchs.size() == 0) {
				return;
			}
		} else if (groupPosition == 3) {
			mSockets = DeviceManager.getInstance().getSockets();
			Log.i("wmy", "1611 mSockets.size() = " + mSockets.size());
			if (mSockets.size() == 0) {
				return;
			}
		} else if (groupPosition == 5) {
			Log.i("wmy", "1617 mLights.size() = " + mLights.size());
			if (mLights.size() == 0) {
				return;
			}
		}
		mids.clear();
		// The overlay stays up until message 13 arrives or the menu closes; CheckStatusUtil gets
		// this activity's handler so it can post back.
		mSVProgressBar.showWithStatus("正在获取设备状态");
		SocketManager.getInstance().setListener();
		SocketManager.getInstance().setNeedToCheck(true);
		CheckStatusUtil.getInstance();
		CheckStatusUtil.mHandler = mHandler;
		CheckStatusUtil.getInstance().check(groupPosition);
		switch (groupPosition) {
		case 2:
			for (int i = 0; i < mSwitchs.size(); i++) {
				mSwitchs.get(i).checkStatus();
			}
			break;
		case 3:
			for (int i = 0; i < mSockets.size(); i++) {
				mSockets.get(i).checkStatus();
			}
			break;
		case 5:
			for (int i = 0; i < mLights.size(); i++) {
				mLights.get(i).checkStatus();
			}
			break;
		}
	}

	/**
	 * Menu for non-gateway devices with edit, delete and cancel; the chosen index picks the
	 * action.
	 */
	private void showOptionDialog(final Device device, final int type) {
		option = new String[3];
		option[0] = "编辑该设备";
		option[1] = "删除该设备";
		option[2] = "取消";
		mNormalListDialog = new NormalListDialog(MainActivity.this, option, device.getDeviceName());
		mNormalListDialog.title("请选择").showAnim(bas_in).dismissAnim(bas_out).show();
		mNormalListDialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					editDevice(device, type);
					mNormalListDialog.dismiss();
					break;
				case 1:
					deleteDevice(device, type);
					mNormalListDialog.dismiss();
					break;
				case 2:
					mNormalListDialog.dismiss();
					break;
				case 3:
					mNormalListDialog.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * Gateway menu with an extra upgrade entry. The shown version comes from the gateway's socket,
	 * or a fixed text when no socket exists; an upgrade runs only if the parsed version is below
	 * SocketManager.hardDeviceversionCode.
	 */
	private void showOptionDialog1(final Device device, final int type) {
		option = new String[4];
		option[0] = "编辑该设备";
		option[1] = "删除该设备";
		option[2] = "设备升级";
		option[3] = "取消";
		if (SocketManager.getInstance().sMap.get(device.getDeviceID()) != null) {
			harddeviceversion = SocketManager.getInstance().sMap.get(device.getDeviceID()).getVersion();
		} else {
			harddeviceversion = getString(R.string.can_not_get_version);
		}
		mNormalListDialog = new NormalListDialog(MainActivity.this, option, device.getDeviceName(), harddeviceversion);
		mNormalListDialog.title("请选择").showAnim(bas_in).dismissAnim(bas_out).show();
		mNormalListDialog.setOnOperItemClickL(new OnOperItemClickL() {
			@Override
			public void onOperItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					editDevice(device, type);
					mNormalListDialog.dismiss();
					break;
				case 1:
					deleteDevice(device, type);
					mNormalListDialog.dismiss();
					break;
				case 2:
					int vcode = Util.getVersionCode(harddeviceversion);
					if (vcode < SocketManager.getInstance().hardDeviceversionCode) {
						updateDevice(device);
						mNormalListDialog.dismiss();
					} else {
						ToastShow.Show(getApplicationContext(), "当前硬件已是最新版，无需升级");
					}
					break;
				case 3:
					mNormalListDialog.dismiss();
					break;
				}
			}
		});
	}

	/**
	 * A firmware upgrade needs the gateway's socket and a working local connection. On success it
	 * forces the update, shows the progress dialog and routes every progress reply to
	 * GET_UPDATE_PROGRESS.
	 */
	private void updateDevice(Device device) {
		MySocket socket = SocketManager.getInstance().sMap.get(device.getDeviceID());
		if (socket == null) {
			ToastShow.Show(getApplicationContext(), "无法升级,该网关不存在");
		} else if (!socket.isLocalSuccess()) {
			ToastShow.Show(getApplicationContext(), "无法连接该网关");
		} else {
			socket.forceUpdate();
			dialog = new Dialog(MainActivity.this, R.style.MyDialogStyle);
			dialog.setContentView(R.layout.dialog_device_update);
			mDeviceNameT = dialog.findViewById(R.id.name_tv1);
			mDeviceNameT.setText(device.getDeviceName());
			mPercentT = dialog.findViewById(R.id.percent_tv);
			mPerventImg = dialog.findViewById(R.id.percent_img);
			dialog.show();
			socket.setRecDataCallBackListener_Update(new MySocket.RecDataCallBackListener_Update() {
				@Override
				public void onReceiveData(String data) {
					Message msg = Message.obtain();
					msg.what = GET_UPDATE_PROGRESS;
					msg.obj = data;
					mHandler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * Opens the rename dialog. A name already used by another device is rejected first, then the
	 * length must be 2 to 10 characters: "A" is refused, "Kitchen" passes and goes to updateName.
	 */
	private void editDevice(final Device device, final int type) {
		mEditNameDialog = new EditDeviceNameDialog(MainActivity.this);
		mEditNameDialog.setDeviceName(device.getDeviceName());
		mEditNameDialog.setOnCancelOptionListener(new EditDeviceNameDialog.OnCancelOptionListener() {
			@Override
			public void cancel() {
				mEditNameDialog.dismiss();
			}
		});
		mEditNameDialog.setOnEnsureOptionListener(new EditDeviceNameDialog.OnEnsureOptionListener() {
			@Override
			public void ensure(String name) {
				boolean exists = DeviceManager.getInstance().checkName(name);
				if (exists) {
					ToastShow.Show(getApplicationContext(), getString(R.string.device_exists1));
				} else if (name.isEmpty() || name.length() < 2 || name.length() > 10) {
					ToastShow.Show(getApplicationContext(), getString(R.string.device_name_not_vaild));
				} else {
					mEditNameDialog.dismiss();
					updateName(name, device, type);
				}
			}
		});
		mEditNameDialog.show();
	}

	/**
	 * Sends the new name to the server; the result, or a network error, comes back as
	 * EDIT_DEVICE_NAME_SUCCESS or EDIT_DEVICE_NAME_FAIL.
	 */
	private void updateName(final String name, final Device device, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams("https://203.0.113.1:8080/user/update/device/info.do");
				params.setAsJsonContent(true);
				JSONObject obj = new JSONObject();
				try {
					obj.put("deviceName", name);
					obj.put("deviceId", device.getDeviceID());
					obj.put("key", "YOUR_APP_KEY");
					obj.put("requestTime", System.currentTimeMillis() + "");
					obj.put("token", (String) SPUtils.get(MainActivity.this, "token", ""));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				params.setBodyContent(obj.toString());
				x.http().post(params, new CommonCallback<String>() {
					@Override
					public void onCancelled(CancelledException arg0) {
					}

					@Override
					public void onError(Throwable arg0, boolean arg1) {
						mHandler.sendEmptyMessage(EDIT_DEVICE_NAME_FAIL);
					}

					@Override
					public void onFinished() {
					}

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject jsonObject = new JSONObject(result);
							String resultCode = jsonObject.getString("resultCode");
							if (resultCode.equals("1")) {
								Message msg = Message.obtain();
								msg.what = EDIT_DEVICE_NAME_SUCCESS;
								msg.arg1 = type;
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = EDIT_DEVICE_NAME_FAIL;
								mHandler.sendMessage(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	/**
	 * Asks for confirmation before deleting. A device with an empty id is removed only locally;
	 * otherwise the server delete must succeed before the local copy and its socket are dropped.
	 */
	private void deleteDevice(final Device device, final int type) {
		final String deviceId = device.getDeviceID();
		mNormalDialog = new NormalDialog(MainActivity.this);
		mNormalDialog.content("是否删除该设备：" + device.getDeviceName() + "？").style(1).titleTextSize(18)
				.showAnim(bas_in).dismissAnim(bas_out).show();
		mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
			}
		}, new OnBtnClickL() {
			@Override
			public void onBtnClick() {
				mNormalDialog.dismiss();
				if (device.getDeviceID().equals("")) {
					deleteLocal();
					SocketManager.getInstance().sMap.remove(device.getDeviceID());
				} else {
					if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
						ToastShow.Show(getApplicationContext(), "没有网络");
						return;
					}
					mSVProgressBar.showWithStatus("正在删除");
					RequestParams params = new RequestParams("https://203.0.113.1:8080/user/delete/device.do");
					params.setAsJsonContent(true);
					JSONObject obj = new JSONObject();
					try {
						obj.put("deviceId", device.getDeviceID());
						obj.put("key", "YOUR_APP_KEY");
						obj.put("requestTime", System.currentTimeMillis() + "");
						obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
						Log.d("Tag", "delete device " + device.getDeviceID());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					params.setBodyContent(obj.toString());
					x.http().post(params, new CommonCallback<String>() {
						@Override
						public void onCancelled(CancelledException arg0) {
						}

						@Override
						public void onError(Throwable arg0, boolean arg1) {
							if (mSVProgressBar.isShowing()) {
								mSVProgressBar.dismiss();
							}
							ToastShow.Show(getApplicationContext(), "删除失败");
							}
						@Override
						public void onFinished() {
						}

						@Override
						public void onSuccess(String result) {
							Log.e("test", "delete =" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								String resultCode = jsonObject.getString("resultCode");
								// Any other result code, and any parse error, still ends in
								// getAllDevice so the list matches the server.
								if (resultCode.equals("1")) {
									deleteLocal();
									ToastShow.Show(getApplicationContext(), "删除成功");
									getAllDevice();
								} else {
									getAllDevice();
									throw new Exception();
								}
							} catch (Exception e) {
								e.printStackTrace();
								getAllDevice();
							}
						}
					});
				}
			}

			// Removes the device from DeviceManager, stops its local TCP client and drops its
			// socket entry, then starts a new polling thread through initData.
			private void deleteLocal() {
				DeviceManager.getInstance().deleteDevice(device);
				if (SocketManager.getInstance().sMap.get(deviceId) != null) {
					SocketManager.getInstance().sMap.get(deviceId).stopLocalTcpClient();
					SocketManager.getInstance().sMap.remove(deviceId);
				}
				initData();
			}
		});
	}

	/**
	 * Turns a toggle into a command. The device type picks the group (24 switches, 11 sockets, 25
	 * locks, 12 lights) and the position picks the device. The desired state is stored in
	 * DeviceManager first so redrawn rows show it.
	 */
	private void onOrOff(int devicePosition, boolean power, int type) {
		if (power) {
			switch (type) {
			case 24:
				if (mLayouts.get(2).getDevices().size() > devicePosition)
					d = mLayouts.get(2).getDevices().get(devicePosition);
				break;
			case 11:
				d = mLayouts.get(3).getDevices().get(devicePosition);
				break;
			case 25:
				d = mLayouts.get(6).getDevices().get(devicePosition);
				break;
			case 12:
				d = mLayouts.get(5).getDevices().get(devicePosition);
				break;
			}
			DeviceManager.getInstance().setDeviceState(d.getDeviceID(), true);
			// Commands go through the gateway socket named by mainDeviceId: directly when its
			// local connection works, otherwise through the remote channel using the gateway's
			// MAC. Nothing is sent if the gateway has no socket entry.
			if (SocketManager.getInstance().sMap.get(d.getMainDeviceId()) != null) {
				if (SocketManager.getInstance().sMap.get(d.getMainDeviceId()).isLocalSuccess()) {
					SocketManager.getInstance().sMap.get(d.getMainDeviceId()).sendMqttData(d.getOpenCmd());
				} else {
					SocketManager.getInstance().sendRemoteData(
							SocketManager.getInstance().sMap.get(d.getMainDeviceId()).getMac(), d.getMainDeviceId(),
							d.getOpenCmd());
				}
			}
		} else {
			switch (type) {
			case 24:
				d = mLayouts.get(2).getDevices().get(devicePosition);
				break;
			case 11:
				d = mLayouts.get(3).getDevices().get(devicePosition);
				break;
			case 25:
				d = mLayouts.get(6).getDevices().get(devicePosition);
				break;
			case 12:
				d = mLayouts.get(5).getDevices().get(devicePosition);
				break;
			}
			DeviceManager.getInstance().setDeviceState(d.getDeviceID(), false);
			if (SocketManager.getInstance().sMap.get(d.getMainDeviceId()) != null) {
				if (SocketManager.getInstance().sMap.get(d.getMainDeviceId()).isLocalSuccess()) {
					SocketManager.getInstance().sMap.get(d.getMainDeviceId()).sendMqttData(d.getCloseCmd());
				} else {
					SocketManager.getInstance().sendRemoteData(
							SocketManager.getInstance().sMap.get(d.getMainDeviceId()).getMac(), d.getMainDeviceId(),
							d.getCloseCmd());
				}
			}
		}
	}

	/**
	 * Adapter for the side-menu list. It inflates a fresh view on every call and tags it with its
	 * group and child positions (child -1 for headers), which the long-press listener reads back.
	 */
	class LayoutAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mLayouts.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mLayouts.get(groupPosition).getDevices().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mLayouts.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
			view = ((LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.item_layout, null);
			holdView = new HoldView();
			holdView.typeImg = view.findViewById(R.id.layout_type);
			holdView.typeName = view.findViewById(R.id.name_tv);
			holdView.biao = view.findViewById(R.id.biao);
			view.setTag(R.layout.item_layout, groupPosition);
			view.setTag(R.layout.item_main_device, -1);
			view.setTag(holdView);
			ExpandableLayout el = mLayouts.get(groupPosition);
			// Icons follow the group's type; group 1 shares type 16 with the gateways, so it is
			// given its own icon afterwards.
			switch (el.getType()) {
			case 16:
				holdView.typeImg.setImageResource(R.drawable.btn_100);
				break;
			case 24:
				holdView.typeImg.setImageResource(R.drawable.btn106);
				break;
			case 11:
				holdView.typeImg.setImageResource(R.drawable.btn107);
				break;
			case 13:
				holdView.typeImg.setImageResource(R.drawable.btn101);
				break;
			case 12:
				holdView.typeImg.setImageResource(R.drawable.btn105);
				break;
			case 25:
				holdView.typeImg.setImageResource(R.drawable.btn103);
				break;
			}
			if (groupPosition == 1) {
				holdView.typeImg.setImageResource(R.drawable.wenshidu);
			}
			holdView.typeName.setText(el.getName());
			if (isExpanded)
				holdView.biao.setImageResource(R.drawable.biao2);
			else
				holdView.biao.setImageResource(R.drawable.biao1);
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view,
				ViewGroup parent) {
			view = ((LayoutInflater) MainActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.item_main_device, null);
			childHoldView = new ChildHoldView();
			childHoldView.deviceTv = view.findViewById(R.id.name_tv);
			childHoldView.mToggleButton = view.findViewById(R.id.onoff_tgl);
			childHoldView.mToggleL = view.findViewById(R.id.toggle_l);
			childHoldView.state = view.findViewById(R.id.state_tv);
			childHoldView.wenshidu_layout = view.findViewById(R.id.wenshidu_layout);
			childHoldView.shidu_tv = view.findViewById(R.id.shidu);
			view.setTag(R.layout.item_layout, groupPosition);
			view.setTag(R.layout.item_main_device, childPosition);
			view.setTag(childHoldView);
			if (childPosition < mLayouts.get(groupPosition).getDevices().size()) {
				final Device d = mLayouts.get(groupPosition).getDevices().get(childPosition);
				// Group 1 rows show temperature and humidity read from each gateway's socket; a
				// gateway without a socket keeps the default row text.
				if (groupPosition == 1) {
					childHoldView.mToggleL.setVisibility(View.GONE);
					childHoldView.wenshidu_layout.setVisibility(View.VISIBLE);
					if (d != null) {
						MySocket socket = SocketManager.getInstance().sMap.get(d.getDeviceID());
						if (socket != null) {
							childHoldView.shidu_tv.setText("温/湿度：" + socket.getTemp() + "℃" + "/" + socket.getHumity());
							childHoldView.deviceTv.setText(d.getDeviceName());
							childHoldView.state.setVisibility(View.GONE);
						}
					}
				} else {
					if (mLayouts.size() > groupPosition && mLayouts.get(groupPosition).getDevices().size() > childPosition) {
						childHoldView.deviceTv.setText(d.getDeviceName());
						// Only these device types show an on/off toggle; the toggle area is hidden
						// for the rest.
						if (d.getDeviceType() == 12 || d.getDeviceType() == 18
								|| d.getDeviceType() == 11 || d.getDeviceType() == 15
								|| d.getDeviceType() == 24) {
							childHoldView.mToggleButton.setVisibility(View.VISIBLE);
							childHoldView.mToggleL.setClickable(true);
						} else {
							childHoldView.mToggleL.setVisibility(View.GONE);
						}
						// Gateway rows show "local" when the local socket connects, "remote" when
						// the remote session is up and mStatusMap holds 1 for the device, and "not
						// connected" otherwise.
						if (d.getDeviceType() == 16) {
							MySocket socket = SocketManager.getInstance().sMap.get(d.getDeviceID());
							if (socket != null) {
								if (socket.isLocalSuccess()) {
									childHoldView.state.setText("本地");
								} else if (!socket.isLocalSuccess() && SocketManager.getInstance().isRemoteSuccess()) {
									if (SocketManager.getInstance().mStatusMap.get(d.getDeviceID()) != null) {
										if (SocketManager.getInstance().mStatusMap.get(d.getDeviceID()) == 1) {
											childHoldView.state.setText("远程");
										} else {
											childHoldView.state.setText("未连接");
										}
									} else {
										childHoldView.state.setText("未连接");
									}
								} else {
									childHoldView.state.setText("未连接");
								}
							}
						}

						// Swallows taps on the toggle area so they do not also open the device
						// screen.
						childHoldView.mToggleL.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								Log.i("wmy", "消费点击");
							}
						});

						// The checked state is set before the change listener is attached, so
						// restoring it on redraw sends no command.
						if (DeviceManager.getInstance().checkDeviceState(d.getDeviceID())) {
							childHoldView.mToggleButton.setChecked(true);
						} else {
							childHoldView.mToggleButton.setChecked(false);
						}
						childHoldView.mToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0, boolean power) {
								Message msg = Message.obtain();
								msg.what = SINGLE_DEVICE_CTRL;
								msg.arg1 = childPosition;
								msg.arg2 = d.getDeviceType();
								msg.obj = power;
								mHandler.sendMessage(msg);
							}
						});
						// Returns false for every action, so touches keep reaching the list's
						// click and long-press handling.
						view.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent e) {
								switch (e.getAction()) {
								case MotionEvent.ACTION_DOWN:
									break;
								case MotionEvent.ACTION_UP:
									break;
								case MotionEvent.ACTION_MOVE:
									break;
								case MotionEvent.ACTION_CANCEL:
									break;
								case MotionEvent.ACTION_OUTSIDE:
									break;
								}
								return false;
							}
						});
					}
				}
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Holders of the most recently inflated header and row.
		 */
		HoldView holdView;
		ChildHoldView childHoldView;

		class HoldView {
			ImageView typeImg;
			TextView typeName;
			ImageView biao;
		}

		class ChildHoldView {
			TextView deviceTv;
			ToggleButton mToggleButton;
			LinearLayout mToggleL;
			TextView state;
			LinearLayout wenshidu_layout;
			TextView shidu_tv;
		}
	}

	/**
	 * Called from initGridView1 with the gateway count as both arguments.
	 */
	public interface OnDataUpdateListener {
		void update(int selectedItem, int count);
	}

	public void setDataUpdateLiistener(OnDataUpdateListener onDataUpdateListener) {
		this.onDataUpdateListener = onDataUpdateListener;
	}

	private OnDataUpdateListener onDataUpdateListener;
	public TextView tv_statusBar_shop;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	private DisplayMetrics dm;

	private boolean running1;
}
