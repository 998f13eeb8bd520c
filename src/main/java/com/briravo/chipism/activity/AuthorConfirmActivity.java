/*
 * Confirms a share authorisation. The user names the share, picks a duration for share type 3, and
 * the scenes and devices held by ShareManager are posted as JSON. initView sets a starting
 * duration in hours from the share type. The time row opens TimeSettingActivity2, whose result
 * onActivityResult turns into hours. The confirm button checks the name and duration, shows a
 * progress HUD and calls upLoadShare. On a success code the returned id goes to QrcodeActivity and
 * this screen finishes; other outcomes dismiss the HUD and show a failure toast.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ShareManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 授权确认界面 
 * */
public class AuthorConfirmActivity extends BaseActivity {

	private LinearLayout mBackL, mTimeL;
	private Button mNextBtn;
	private EditText mAuthorEd;
	private TextView mTimeTv;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Share duration in hours, sent as invalidHour. It starts at -1, which the confirm step
	 * rejects. initView sets it for share types 1 to 4, so only another type leaves it negative.
	 */
	private int timelimit = -1;
	private TextView tv_statusBar_mian;
	private TextView mTransferTv;
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.time_layout:
			// Only share type 3 allows picking a duration; for the other types the row is hidden
			// anyway.
			if (ShareManager.getInstance().getShareType() == 3){
				//进行时间设置
				BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
					@Override
					public void onBlurComplete() {
						Intent intent = new Intent(AuthorConfirmActivity.this,
								TimeSettingActivity2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivityForResult(intent, 0);
					}});

			}
			break;
		case R.id.nextstep:
			String sharename = mAuthorEd.getText().toString();
			int namelength = sharename.length();
			// A name of 2 to 8 characters passes. Any other length only shows a length toast.
			if (namelength >= 2 && namelength <= 8) {
				if (timelimit < 0) {
					ToastShow.Show(getApplicationContext(), getString(R.string.share_limit));
					return;
				}
				List<Scene> scenes = ShareManager.getInstance().getmScenes();
				List<Device> devices = ShareManager.getInstance().getmDevices();
				String sceneIds = "";
				String deviceIds = "";
				// Joins the ids with commas and no trailing comma; scene ids 3 and 7 give "3,7".
				for (int i = 0; i < scenes.size(); i++) {
					if (i != scenes.size() - 1) {
						sceneIds += scenes.get(i).getSceneId() + ",";
					} else {
						sceneIds += scenes.get(i).getSceneId() + "";
					}
				}
				if (sceneIds.equals("")) {
					// An empty list becomes "0", which upLoadShare reads as "leave out the
					// sceneIds field". The device list below is handled the same way.
					sceneIds = "0";
				}
				for (int i = 0; i < devices.size(); i++) {
					if (i != devices.size() - 1) {
						deviceIds += devices.get(i).getDeviceID() + ",";
					} else {
						deviceIds += devices.get(i).getDeviceID() + "";
					}
				}
				if (deviceIds.equals("")) {
					deviceIds = "0";
				}
				// A new HUD is created for each submit, and the network callbacks dismiss it.
				mSVProgressHUD = new SVProgressHUD(AuthorConfirmActivity.this);
				mSVProgressHUD.showWithStatus( "正在提交");
				//进行网络请求
				upLoadShare(sharename, sceneIds, deviceIds);

			} else {
				ToastShow.Show(getApplicationContext(), getString(R.string.share_name_length));
			}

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
		return R.layout.activity_authority_confirm;
	}

	@Override
	public void initView(View view) {
		//执行背景模糊
		BlurBehind.getInstance().setBackground(this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mNextBtn = $(R.id.nextstep);
		mNextBtn.setText(getString(R.string.confirm_author1));
		mNextBtn.setVisibility(View.VISIBLE);
		mAuthorEd = $(R.id.author_ed);
		mTimeL = $(R.id.time_layout);
		mTimeTv = $(R.id.time_tv);
		mTransferTv = $(R.id.transfer_tv);
		// 设置对应的监听
		mBackL.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mTimeL.setOnClickListener(this);
		// Type 2 gets a fixed 4 hours. Types 1, 3 and 4 start at 0, and type 4 also shows the
		// transfer notice.
		if (ShareManager.getInstance().getShareType() == 1) {
			mTimeL.setVisibility(View.GONE);
			timelimit = 0;
		} else if (ShareManager.getInstance().getShareType() == 2) {
			mTimeL.setVisibility(View.GONE);
			timelimit = 4;
		} else if (ShareManager.getInstance().getShareType() == 3) {
			mTimeL.setVisibility(View.VISIBLE);
			timelimit = 0;
		} else if (ShareManager.getInstance().getShareType() == 4) {
			mTimeL.setVisibility(View.GONE);
			timelimit = 0;
			mTransferTv.setVisibility(View.VISIBLE);
		}

		boolVersion();
	}
	/**
	 * On KitKat and later the status bar turns translucent and the spacer takes its height, so the
	 * content starts below the bar. Earlier versions hide the spacer. The spacer's parent must be
	 * a RelativeLayout for the cast.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			//透明状态栏
			window.setFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//收集statusBarHeight
			int statusBarHeight = BarUtils.getStatusBarHeight(AuthorConfirmActivity.this);
			RelativeLayout.LayoutParams mLayoutParams= (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			mLayoutParams.height = statusBarHeight;
			tv_statusBar_mian.setLayoutParams(mLayoutParams);

			tv_statusBar_mian.setVisibility(View.VISIBLE);

		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}
	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		switch (requestCode) {// 判断请求码
		case 0:
			// Nothing changes when the picker reports "now" or "cancel".
			boolean flag = intent.getBooleanExtra("now", false);
			boolean cancel_flag = intent.getBooleanExtra("cancel", false);
			if (!cancel_flag && !flag) {
				String year = intent.getStringExtra("year");
				String month = intent.getStringExtra("month");
				String day = intent.getStringExtra("day");
				String timeString = new String();
				// 新选择的时长替换之前的时长
				timelimit = 0;
				// Each unit is converted to hours using a 365-day year and a 30-day month. Year
				// "1", month "2", day "0" gives 8760 + 1440 = 10200 hours and the label "1年2月".
				// Zero units are left out of both the hours and the label.
				if (!year.equals("0")) {
					timeString += year + "年";
					timelimit += (Integer.parseInt(year) * 365 * 24);
				}
				if (!month.equals("0")) {
					timeString += month + "月";
					timelimit += (Integer.parseInt(month) * 30 * 24);
				}
				if (!day.equals("0")) {
					timeString += day + "日 ";
					timelimit += (Integer.parseInt(day) * 24);
				}
				mTimeTv.setText(timeString);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Builds the request body from the current duration, the share type, the hid from
	 * DeviceManager and the share name. The id lists are added only when they are not the "0"
	 * placeholder.
	 */
	private void upLoadShare(final String shareName, String sceneIds,
			String deviceIds) {
		RequestParams request = new RequestParams(
				"https://203.0.113.10:8080/user/add/shareInfo.do");
		request.setAsJsonContent(true);
		JSONObject jsonObj = new JSONObject();
		try {
			if (!deviceIds.equals("0")) {
				jsonObj.put("deviceIds", deviceIds);
			}
			jsonObj.put("hid", DeviceManager.getInstance().hid);
			jsonObj.put("invalidHour", timelimit + "");
			jsonObj.put("shareType", ShareManager.getInstance().getShareType());
			if (!sceneIds.equals("0")) {
				jsonObj.put("sceneIds", sceneIds);
			}

			jsonObj.put("shareRemarks", shareName);
			jsonObj.put("key", "10000");
			jsonObj.put("requestTime", System.currentTimeMillis() + "");
			// 记录日志时不包含token
			Log.d("Tag", " upload Share = "
					+ jsonObj.toString());
			// The token comes from SPUtils and defaults to an empty string when none is stored.
			jsonObj.put("token",
					(String) SPUtils.get(
							getApplicationContext(), "token", ""));
		} catch (JSONException e1) {
			// A JSONException is only printed, and the request is still posted with the fields
			// added before it.
			e1.printStackTrace();
		}
		request.setBodyContent(jsonObj.toString());
		// The xUtils callback runs once the post completes. Both onSuccess and onError dismiss the
		// HUD if it is still showing.
		x.http().post(request, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.i("wmy", result);
				try {
					final JSONObject jo = new JSONObject(result);
					// A resultCode of "1" means success, and "data" then holds the new share id.
					// Any other code, or a reply that fails to parse, ends in the failure toast.
					if (jo.getString("resultCode").equals("1")) {
						if (mSVProgressHUD.isShowing()) {
							mSVProgressHUD.dismiss();
						}
						final String shareInfoId = jo.getString("data");
						// MainActivity is blurred first. Only when that finishes is QrcodeActivity
						// opened, without animation, with the share id, the current user id and
						// entry 2. This screen then finishes.
						BlurBehind.getInstance().execute(MainActivity.mainActivity,
								new OnBlurCompleteListener() {

									@Override
									public void onBlurComplete() {
										Intent intent = new Intent(
												AuthorConfirmActivity.this,
												QrcodeActivity.class);
										intent.putExtra("shareInfoId",
												shareInfoId);
										intent.putExtra("shareInfoUserId",
												SocketManager.getInstance().user_id);
										intent.putExtra("entry", 2);
										intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
										startActivity(intent);
										finish();
									}
								});
						
					} else {
						if (mSVProgressHUD.isShowing()){
							mSVProgressHUD.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "申请授权失败！");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (mSVProgressHUD.isShowing()){
						mSVProgressHUD.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "申请授权失败！");
				}
			}

			@Override
			public void onError(Throwable arg0, boolean arg1) {
				if (mSVProgressHUD.isShowing()){
					mSVProgressHUD.dismiss();
				}
				ToastShow.Show(getApplicationContext(), "网络错误！");
			}

			@Override
			public void onCancelled(Callback.CancelledException arg0) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

}
