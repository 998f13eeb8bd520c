/*
 * Guides the user through matching an infrared remote for a projector of one brand, then registers
 * the chosen remote and its key codes with a server. initView reads type, brand and brandId from
 * the intent, requires a socket for the current gateway id, and starts exactMatch, whose result
 * arrives in onMatchDone. Each candidate remote enables one test button through refreshKey.
 * Pressing that button sends the key and opens a confirm dialog, and the answer adds the key's IR
 * mark to the ok or wrong list that the next match request carries. When onMatchDone gets code
 * 6001 after a confirmation, the remote is downloaded and checked against existing device names.
 * It is then saved in two posts: save creates the device and uploadKeys attaches its button codes.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.IInfraredSeneder;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.ircode.impl.InfraredFetcher;
import com.tiqiaa.irdnasdk.IrDnaSdkHelper;
import com.tiqiaa.remote.entity.Infrared;
import com.tiqiaa.remote.entity.Key;
import com.tiqiaa.remote.entity.MatchPage;
import com.tiqiaa.remote.entity.MatchPage.IRMark;
import com.tiqiaa.remote.entity.Remote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class AddProjectorActivity1 extends BaseActivity implements IRemoteClient.CallbackOnMatchDone{
	private Button mMenuB, mPowerB, mBigB, mSmallB;
	private LinearLayout mBackL;
	private TextView mStatusBar;
	private TextView mTitleTv;
	
	private SVProgressHUD mSVProgressHUD;
	
	/**
	 * Candidates from the latest match round. currentMatchIndex points into this list and
	 * currentRemote is the element shown, so the index is reset to 0 whenever the list is cleared.
	 */
	private List<Remote> matchRemotes = new ArrayList<Remote>();
	private Remote currentRemote;
	/**
	 * Marks the user rejected in the current round. They are sent as wrong marks and cleared after
	 * a confirmation or when a round returns no remotes.
	 */
	private List<IRMark> failedmarks = new ArrayList<MatchPage.IRMark>();;
	/**
	 * Key types from matchPage.getNext_key() for rounds that returned nothing. This list is never
	 * cleared, so it accumulates across every round in this activity.
	 */
	private List<Integer> failedKeys = new ArrayList<Integer>();;
	/**
	 * Marks the user confirmed. They are kept across rounds, so each exactMatch narrows on all
	 * keys confirmed so far.
	 */
	private List<IRMark> marks = new ArrayList<MatchPage.IRMark>();;	
	private MatchPage matchPage ;
	private int currentMatchIndex = 0;

	private IRemoteClient client;
	private IInfraredSeneder mSeneder;
	
	private List<Button> buttons = new ArrayList<Button>();
	private List<Key> keys = new ArrayList<Key>();
	/**
	 * Both maps are keyed by key type and filled by initKey. cmdMaps holds the converted command,
	 * and irDataMaps holds the upper-case hex string that uploadKeys actually sends.
	 */
	private HashMap<Integer, String> cmdMaps = new HashMap<Integer,String>();
	private HashMap<Integer, String> irDataMaps = new HashMap<Integer,String>();//没有转换的 ir的data
	private int type;
	private String brand;
	private long brandId;
	private MySocket socket;
	
	/**
	 * Set only when the user confirms a key. onMatchDone needs it to be non-null before it treats
	 * code 6001 as a finished match.
	 */
	protected String selected_remote_id;
	
	private Dialog dialog;
	/** 对话框布局 */
	private Button cancel_btn, ensure_btn;
	private Vibrator vibrator;
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		// Confirm: records the shown remote's mark as correct, drops earlier rejections and
		// candidates, and requests a narrower match.
		case R.id.ensure_btn:
			dialog.dismiss();
			Log.i("AddProjector", "matchRemotes.size() = " + matchRemotes.size() + " currentMatchIndex = " + currentMatchIndex);
			selected_remote_id = currentRemote.getId();
			IRMark okMarked = new IRMark();
			// Key 0 and infrared 0 are the same key that refreshKey chose to highlight for this
			// candidate.
			okMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			okMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			marks.add(okMarked);
			failedmarks.clear();
			matchRemotes.clear();
			currentMatchIndex = 0;
			mSVProgressHUD.showWithStatus("正在加载");
			exactMatch();
			break;
		// Reject: the mark goes to failedmarks. If a candidate is left, the next one is shown; for
		// example, index 0 of 3 becomes 1 and the title reads (2/3). Otherwise a new round is
		// requested with the rejections.
		case R.id.cancel_btn:
			dialog.dismiss();
			IRMark failedMarked = new IRMark();
			failedMarked.setIr_mark(currentRemote.getKeys().get(0).getInfrareds().get(0).getIr_mark());
			failedMarked.setKey_type(currentRemote.getKeys().get(0).getInfrareds().get(0).getKey_type());
			failedmarks.add(failedMarked);
			if (currentMatchIndex < matchRemotes.size() -1) {//如果点了不确定还有剩余的 则就显示下一个匹配到的遥控器的按键
	            currentMatchIndex++;
	            currentRemote = matchRemotes.get(currentMatchIndex);
	    		mTitleTv.setText("匹配"+brand+" 投影仪(" + (currentMatchIndex+1) + "/" + matchRemotes.size() + ")");
	    		refreshKey();
			}else {//否则重新匹配
				matchRemotes.clear();
				currentMatchIndex = 0;
				exactMatch();
			}
			break;
		// Each test button sends the key type it stands for. sendCmd ignores clicks made before
		// any remote has been matched.
		case R.id.power_b:
			sendCmd(800);
			vibrator.vibrate(50);
			break;
		case R.id.big_btn:
			vibrator.vibrate(50);
			sendCmd(813);
			break;
		case R.id.small_btn:
			vibrator.vibrate(50);
			sendCmd(814);
			break;
		case R.id.menu_btn:
			vibrator.vibrate(50);
			sendCmd(822);
			break;
		default:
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
		return R.layout.activity_projector1;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		boolVersion();
		mPowerB = $(R.id.power_b);
		mBigB = $(R.id.big_btn);
		mSmallB = $(R.id.small_btn);
		mMenuB = $(R.id.menu_btn);
		
		vibrator =  (Vibrator) getSystemService(VIBRATOR_SERVICE);
		
		// Missing extras fall back to 999 for both type and brandId.
		type = getIntent().getIntExtra("type", 999);
		brand = getIntent().getStringExtra("brand");
		brandId = getIntent().getLongExtra("brandId", 999);
		
		// The gateway socket is looked up by the current WLAN id. Without it nothing can be added,
		// so the activity closes before any listeners or clients are created.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		if (socket==null) {
			ToastShow.Show(getApplicationContext(), "请重新选择网关再添加！");
			finish();
			return;
		}
		
		// This list lets resetBg disable all four test buttons in one loop.
		buttons.add(mPowerB);
		buttons.add(mBigB);
		buttons.add(mSmallB);
		buttons.add(mMenuB);
		
		mBackL.setOnClickListener(this);
		mPowerB.setOnClickListener(this);
		mBigB.setOnClickListener(this);
		mSmallB.setOnClickListener(this);
		mMenuB.setOnClickListener(this);
		
		client = new RemoteClient(getApplicationContext());
		mSeneder = new InfraredSeneder(getApplicationContext());
		matchPage = new MatchPage();
		mSVProgressHUD = new SVProgressHUD(this);
		
		startMatching();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	/**
	 * Starts the first round with an empty candidate list, index 0 and the loading HUD shown,
	 * which onMatchDone dismisses.
	 */
	private void startMatching() {
		matchRemotes.clear();
		currentMatchIndex = 0;
		mSVProgressHUD.showWithStatus("正在加载");
		exactMatch();
	}

	/**
	 * 执行精确匹配 对界面按键进行红外研究，
	 */
	private void exactMatch() {
		matchPage.setAppliance_type(type);//普通投影仪的type =4 为了区分查询专用遥控器还是查询普通遥控器
		matchPage.setBrand_id(brandId);
		// The same list objects are passed on every call, so each request carries the current ok,
		// wrong and failed-key history.
		matchPage.setOkMarks(marks);
		matchPage.setWrongMarks(failedmarks);
		matchPage.setFailedKeys(failedKeys);
		// The result is delivered to onMatchDone, because this activity is passed as the callback.
		client.exactMatchReomtes(matchPage, true, this);
	}
	
	/**
	 * 发送命令，type 为按键的类型
	 * @param id
	 */
	private void sendCmd(int id) {
		// Scans every key of currentRemote, and if several keys share the id, the last one wins. A
		// found key is sent, the device vibrates and the confirm dialog opens. Otherwise a toast
		// reports that the key is missing.
		Key key = null;
		if (currentRemote == null) {
			return;
		}
		for (int i = 0; i < currentRemote.getKeys().size(); i++) {
			Log.e("AddProjector", currentRemote.getKeys().get(i).getType() + " 获取了 "+ currentRemote.getKeys().get(i).getLocalName() + "按键");
			if (currentRemote.getKeys().get(i).getType() == id ) {
				key = currentRemote.getKeys().get(i);
				Log.e("AddProjector", "获取了"+ key.getLocalName() + "按键");
			}
		}
		
		if (key!= null) {
			mSeneder.send(currentRemote, key);
			vibrator.vibrate(50);  
			showConfirmDialog();
		}else {
			ToastShow.Show(getApplicationContext(), "没有该按键，无法测试");
		}
	}

	/**
	 * Creates the device record by posting JSON that describes the matched remote, its display
	 * name, the gateway id and hid.
	 */
	private void save() {
		String URL = "https://203.0.113.10:8080/user/add/device.do";
		RequestParams params = new RequestParams(URL);
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("classification", "4");
			obj.put("key", "10000");
			obj.put("deviceModel", currentRemote.getId());//遥控器的ID也即型号
			obj.put("deviceName", "投影仪 "+ brand + " " + currentRemote.getModel());
			obj.put("deviceType", type + "");
			obj.put("deviceVersion", "3.1.0");//当前版本号
			// An empty remote id is replaced by a fallback text.
			obj.put("deviceWifiSSID", currentRemote.getId().equals("")?"未知":currentRemote.getId());
			obj.put("deviceId", "0");//该次操作才有的ID，由服务器分配
			obj.put("productId", "4");
			obj.put("mainDeviceId", DeviceManager.getInstance().getmWlanId());
			obj.put("hid", DeviceManager.hid);
			obj.put("key", "10000");
			obj.put("requestTime",System.currentTimeMillis()+ "");
			Log.e("AddProjector", " upload remote obj = " + obj.toString());
			// The token is added after the log line, so it does not appear in the logged body.
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		params.setBodyContent(obj.toString());
		
		// On resultCode "1", the returned data is the new device id, and the progress HUD stays up
		// while uploadKeys runs. Any other code, an unparseable body or a network error dismisses
		// the HUD and shows a failure toast.
		x.http().post(params, new CommonCallback<String>() {
				@Override
				public void onSuccess(String result) {
					Log.e("AddProjector", "upload result =" + result);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result);
						if (jsonObject.getString("resultCode").equals("1")) {
							String deviceId = jsonObject.getString("data");
							uploadKeys(deviceId);
						}else {
							if (mSVProgressHUD.isShowing()) {
								mSVProgressHUD.dismiss();
							}
							String errorMsg = jsonObject.getString("errorMsg");
							ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
						}
					} catch (JSONException e) {
							e.printStackTrace();
							if (mSVProgressHUD.isShowing()) {
								mSVProgressHUD.dismiss();
							}
							ToastShow.Show(getApplicationContext(), "保存失败");
					}
				}
				
				@Override
				public void onFinished() {
				}
				
				@Override
				public void onError(Throwable arg0, boolean arg1) {
					if (mSVProgressHUD.isShowing()) {
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "保存失败");
				}
				
				@Override
				public void onCancelled(CancelledException arg0) {
				}
				});
	}

	/**
	 * Builds three parallel comma-separated lists in key order: raw hex data, key type and local
	 * name. For example, types 800 and 813 give positionS "800,813".
	 */
	private void uploadKeys(String deviceId) {
		initKey();
		String buttonCmdS = "";
		String positionS = "";
		String nameS = "";
		for (int i = 0; i < keys.size(); i++) {
			// Keys without infrared data never enter cmdMaps, so they are left out of all three
			// lists.
			if (cmdMaps.get(keys.get(i).getType())!= null) {
				buttonCmdS += irDataMaps.get(keys.get(i).getType())+ ",";//data 不转换 看服务器效果
				positionS += keys.get(i).getType() + ",";
				nameS += keys.get(i).getLocalName() + ",";
			}
		}
		
		//去掉末尾的逗号
		if (buttonCmdS.length()>1) {
			buttonCmdS = buttonCmdS.substring(0, buttonCmdS.length()-1);
		}
		if (positionS.length()>1) {
			positionS = positionS.substring(0, positionS.length()-1);
		}
		if (nameS.length()>1) {
			nameS = nameS.substring(0, nameS.length()-1);
		}

		String URL = "https://203.0.113.10:8080/user/update/device/button.do";
		RequestParams params = new RequestParams(URL);
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("buttonCmdS", buttonCmdS);
			obj.put("key", "10000");
			obj.put("positionS", positionS);
			obj.put("nameS", nameS);
			obj.put("deviceId", deviceId);
			obj.put("requestTime",System.currentTimeMillis()+ "");
			Log.e("AddProjector", " upload remote keys obj = " + obj.toString());
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		params.setBodyContent(obj.toString());
		
		// Only a resultCode of "1" closes the activity. Failures dismiss the HUD and leave the
		// user on this screen.
		x.http().post(params, new CommonCallback<String>() {
			
			@Override
			public void onSuccess(String result) {
				Log.e("AddProjector", "upload remote keys result = " + result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if (jsonObject.getString("resultCode").equals("1")) {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "保存成功");
						finish();
					}else {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						String errorMsg = jsonObject.getString("errorMsg");
						ToastShow.Show(getApplicationContext(), "保存失败：" + errorMsg);
					}
				} catch (JSONException e) {
						e.printStackTrace();
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "保存失败");
				}
			}
			
			@Override
			public void onFinished() {
			}
			
			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "保存失败");
			}
			
			@Override
			public void onCancelled(CancelledException arg0) {
			}
			});
	}

	/**
	 * 从红外库获取按键红外编码
	 */
	private void initKey() {
		// Replaces keys with the downloaded remote's keys, then fetches each key's infrared codes
		// and converts them to a hex string and a command. If a key has several infrareds, the
		// last non-null one with data overwrites the earlier ones in both maps.
		keys = currentRemote.getKeys();
		for (int i = 0; i < keys.size(); i++) {
			List<Infrared> infrareds = new InfraredFetcher(this).fetchInfrareds(currentRemote, keys.get(i));
			if (infrareds!= null) {
				for (Infrared ir:infrareds) {
					if (ir!= null && ir.getData() != null) {
						byte[] data = IrDnaSdkHelper.getIrCode(ir.getFreq(), ir.getData()); 
						String str = Util.bytesToHexString(data).toUpperCase();
						String cmd = ConvertUtil.getInstance().convertInfraredCmd(str);
						Log.e("AddProjector", "投影仪 " + keys.get(i).getType() + " " +keys.get(i).getLocalName());
						
						cmdMaps.put(keys.get(i).getType(), cmd);
						irDataMaps.put(keys.get(i).getType(), str);
					}
				}
			}
		}
	}
	
	/**
	 * 显示正确响应确认框
	 */
	private void showConfirmDialog() {
		// A new dialog is built on every send. Its buttons route back to widgetClick, and back
		// presses cannot dismiss it, so the user must answer.
		dialog = new Dialog(this);//创建Dialog并设置样式主题
		dialog.setContentView(R.layout.dialog_confirm_respond);
		TextView remind_tv = dialog.findViewById(R.id.remind_tv);
		remind_tv.setText("请观察投影仪是否有正确响应");
		cancel_btn = dialog.findViewById(R.id.cancel_btn);
		ensure_btn = dialog.findViewById(R.id.ensure_btn);
		
		cancel_btn.setOnClickListener(this);
		ensure_btn.setOnClickListener(this);
		dialog.setCancelable(false);//点击屏幕Dialog不消失
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();// 显示对话框
	}

	/**
	 * 刷新View
	 */
	private void refreshMatchView() {
		// The title shows the position as index+1 over the count; for example, the first of 5
		// candidates shows (1/5).
		mTitleTv.setText("匹配"+brand+" 投影仪(" + (currentMatchIndex+1) + "/" + matchRemotes.size() + ")");
		if (currentMatchIndex == 0) {//只在显示第一个匹配结果时刷新按键背景
			refreshKey();
		}
	}

	/**
	 * 匹配成功后才刷新View 
	 */
	private void refreshKey() {
		// Enables and highlights only the button whose type matches the current candidate's first
		// key. An unlisted type skips resetBg and leaves the previous button state unchanged.
		Log.i("AddProjector", "refreshKey 当前按键的type = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getType());
		Log.i("AddProjector", "refreshKey 当前按键的IR特征 = " + matchRemotes.get(currentMatchIndex).getKeys().get(0).getInfrareds().get(0).getIr_mark());
		switch (matchRemotes.get(currentMatchIndex).getKeys().get(0).getType()) {
			case 800:
				resetBg();
				mPowerB.setClickable(true);
				mPowerB.setBackgroundResource(R.drawable.kaiguan12x);
				break;
			case 813:
				resetBg();
				mBigB.setClickable(true);
				mBigB.setBackgroundResource(R.drawable.selector_big);
				break;
			case 814:
				resetBg();
				mSmallB.setClickable(true);
				mSmallB.setBackgroundResource(R.drawable.selector_small);
				break;
			case 822:
				resetBg();
				mMenuB.setClickable(true);
				mMenuB.setBackgroundResource(R.drawable.selector_menu);
				break;
			default:
				break;
			}
	}
	
	/**
	 * 重制所有按键的背景
	 */
	private void resetBg() {
		// Disables every test button and restores the idle backgrounds, so that exactly one button
		// can then be re-enabled.
		for (int i = 0; i < buttons.size(); i++) {
			buttons.get(i).setClickable(false);
		}
		mPowerB.setBackgroundResource(R.drawable.kaiguan32x);
		mBigB.setBackgroundResource(R.drawable.kuang2x);
		mSmallB.setBackgroundResource(R.drawable.kuang2x);
		mMenuB.setBackgroundResource(R.drawable.kuang2x);
	}
	
	public void boolVersion() {
		// From KitKat on, the status bar is made translucent and the placeholder view takes the
		// status bar height, so content starts below the bar. Older versions hide the placeholder.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams);
            mStatusBar.setVisibility(View.VISIBLE);
		} else {
            mStatusBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMatchDone(int errcode, List<Remote> remotes) {
		// Outcomes: code 0 with remotes loads the new candidates. Code 0 with none records the
		// next key as failed and retries. Code 6001 after a confirmation finishes the flow. Any
		// other result sends the user to manual model selection.
		if (mSVProgressHUD.isShowing()) {
			mSVProgressHUD.dismiss();
		}
		if (errcode==0) {
			if (remotes!= null && remotes.size()>0) {
				// Appends to matchRemotes, which every caller clears before a request, so the list
				// holds this round's remotes only.
				matchRemotes.addAll(remotes);
	            currentRemote = matchRemotes.get(0);
	            refreshMatchView();
			}else {
	        	failedKeys.add(matchPage.getNext_key());
	        	failedmarks.clear();
	        	matchRemotes.clear();
	    		currentMatchIndex = 0;
	        	exactMatch();
	        }
		}else if (errcode == 6001 && selected_remote_id != null) {
			mSVProgressHUD.showWithStatus("正在保存");
			// The download uses the id of currentRemote, which is the candidate the user last
			// confirmed.
			client.download_reomte(currentRemote.getId(), new IRemoteClient.CallBackOnRemoteDownloaded() {
				@Override
				public void onRemoteDownloaded(int errcode, Remote remote) {
					if (errcode!= 0) {
						showToast("下载遥控器失败,请重试");
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						finish();
					}else {
						currentRemote = remote;
						// A device that already has this built name ends the flow without saving.
						// The name format matches the deviceName that save sends.
						boolean exists = DeviceManager.getInstance().checkName("投影仪 " + brand + " " +remote.getModel()); 
						if (exists) {
							ToastShow.Show(getApplicationContext(), "匹配成功，遥控器：" + "投影仪 " + brand + " " +remote.getModel()+"已存在，无需添加");
							finish();
						}else {
							save();
						}
					}
				}
			});
		}else {
			showToast("匹配失败");
			// Passes the fixed type 4 rather than the incoming type, together with the same brand
			// and brandId.
			Intent intent = new Intent(this,ModelSelectionActivity1.class);
			intent.putExtra("type", 4);
			intent.putExtra("brand", brand);
			intent.putExtra("brandId", brandId);
			startActivity(intent);
			finish();
		}
	}
}
