/*
 * Shows the current home's shares and lets the user open, delete or add one. Each onResume posts a
 * request to the share-info endpoint and rebuilds the ShareManager cache from the JSON "data"
 * array. It then sends message 0 to mHandler, and initData picks the family or friend list by
 * ShareManager's share type and binds a fresh adapter. While resumed, a SocketManager update
 * listener re-runs the same fetch, and onPause removes it. Tapping a row opens QrcodeActivity for
 * that share, a long press confirms and deletes it on the server, and the add button opens
 * ShareEditActivity.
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

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.ShareContentAdapter;
import com.briravo.chipism.bean.ShareInfo;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.listener.UpdateDataListener;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ShareManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class ShareContentActivity extends BaseActivity {

	/**
	 * Status-bar spacer view; boolVersion sizes it to the status-bar height on KitKat and later
	 * and hides it otherwise.
	 */
	private TextView tv_statusBar_mian;
	private LinearLayout mBackL;
	private ListView mShareLv;
	private Button mAddB;
	private ShareContentAdapter mAdapter;
	/**
	 * Points at a list held by ShareManager and is set only in initData; the click handlers index
	 * it by list position, so it must match what the adapter shows.
	 */
	private List<ShareInfo> shares;
	private NormalDialog mNormalDialog;
	private SVProgressHUD mSvprogressBar;
	/**
	 * Passed to each delete dialog as its show and dismiss animation.
	 */
	private BaseAnimatorSet bas_in ;
	private BaseAnimatorSet bas_out ;

	/**
	 * Lets the network callback hand the rebuilt cache to initData through a message with what ==
	 * 0; other values are ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initData();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		case R.id.add_share_btn:
			// Blurs MainActivity's screen first; only when the blur completes is the editor
			// started without animation, and this activity finishes so it is not left underneath.
			BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
				@Override
				public void onBlurComplete() {
					Intent intent = new Intent(ShareContentActivity.this, ShareEditActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivity(intent);
					ShareContentActivity.this.finish();
				}
			});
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
	protected void onResume() {
		super.onResume();
		// Refreshes on every return to the foreground, including coming back from QrcodeActivity.
		getAllShare();

		// Fills the single update-listener slot on the SocketManager singleton, so a socket push
		// triggers the same full re-fetch.
		SocketManager.getInstance().setOnUpdateDataListener(new UpdateDataListener() {
			@Override
			public void onUpdate() {
				getAllShare();
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the slot so socket updates stop reaching this activity while it is not in the
		// foreground.
		SocketManager.getInstance().setOnUpdateDataListener(null);
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_share_content;
	}

	@Override
	public void initView(View view) {
		BlurBehind.getInstance().setBackground(ShareContentActivity.this);
		tv_statusBar_mian = $(R.id.tv_statusBar_mian);
		mBackL = $(R.id.back_layout);
		mShareLv = $(R.id.share_content_lv);
		mAddB = $(R.id.add_share_btn);
		boolVersion();
		mBackL.setOnClickListener(this);
		mAddB.setOnClickListener(this);
		mShareLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Same blur-then-open sequence as the add button, but this activity stays open;
				// entry 2 plus the share id and owner id go to QrcodeActivity as extras.
				BlurBehind.getInstance().execute(MainActivity.mainActivity, new OnBlurCompleteListener() {
					@Override
					public void onBlurComplete() {
						Intent intent = new Intent(getApplicationContext(), QrcodeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						intent.putExtra("entry", 2);
						// position is final so the callback can read it; shares is indexed when
						// the blur completes, not at the moment of the click.
						intent.putExtra("shareInfoId", shares.get(position).getShareInfoId());
						intent.putExtra("shareInfoUserId", shares.get(position).getUserId());
						startActivity(intent);
					}
				});
			}
		});

		mShareLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// A new dialog on each long press, kept in a field so the button callbacks can
				// dismiss it; the first button only dismisses, the second shows a progress HUD and
				// calls deleteShare.
				mNormalDialog = new NormalDialog(ShareContentActivity.this);
				mNormalDialog.content("是否删除该分享：" + shares.get(position).getShareName() + "？").style(1)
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
								mSvprogressBar = new SVProgressHUD(ShareContentActivity.this);
								mSvprogressBar.showWithStatus("正在删除");
								deleteShare(position);
								
							}
						});
				// Returning true consumes the long press so the item click does not also fire.
				return true;
			}
		});
		
	}

	/**
	 * 删除分享
	 */
	private void deleteShare(int position) {
		// When offline, shows a toast and closes the HUD that the long-press confirm created just
		// before this call.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			ToastShow.Show(getApplicationContext(), "没有网络");
			if (mSvprogressBar.isShowing()) {
				mSvprogressBar.dismiss();
			}
		} else {
			// The body carries handelType 9, the share id, DeviceManager's hid, the user id, key,
			// the request time in milliseconds as a string, and the saved token, or an empty
			// string if none is saved.
			RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/share.do");
			params.setAsJsonContent(true);
			JSONObject obj = new JSONObject();
			try {
				obj.put("handelType", 9);
				obj.put("shareInfoId", shares.get(position).getShareInfoId());
				obj.put("hid", DeviceManager.getInstance().hid);
				obj.put("userId", SocketManager.getInstance().user_id);
				obj.put("key", "10000");
				obj.put("requestTime", System.currentTimeMillis() + "");
				obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
				Log.d("Tag", "delete share " + shares.get(position).getShareInfoId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// If a put threw, the body holds only the fields added before the JSONException.
			params.setBodyContent(obj.toString());
			x.http().post(params, new Callback.CommonCallback<String>() {
	
				@Override
				public void onCancelled(Callback.CancelledException cex) {
				}
	
				@Override
				public void onError(Throwable ex, boolean isOnCallback) {
					if (mSvprogressBar.isShowing()) {
						mSvprogressBar.dismiss();
					}
					ToastShow.Show(getApplicationContext(), "删除失败，请稍后再试");
				}
	
				@Override
				public void onFinished() {
				}
	
				@Override
				public void onSuccess(String result) {
					Log.e("test", "delete =" + result);
					try {
						JSONObject jo = new JSONObject(result);
						String resultCode = jo.getString("resultCode");
						// Only resultCode "1" counts as success; any other code is thrown into the
						// same catch as a parse error, so both paths close the HUD and show the
						// failure toast.
						if (resultCode.equals("1")) {
							if(mSvprogressBar.isShowing()){
								mSvprogressBar.dismiss();
							}
							ToastShow.Show(getApplicationContext(), "删除成功");
							
							// Re-fetches the whole list instead of removing the row locally, so
							// the view follows the server.
							getAllShare();
						} else {
							throw new Exception();
						}
	
					} catch (Exception e) {
						e.printStackTrace();
						if (mSvprogressBar.isShowing()) {
							mSvprogressBar.dismiss();
						}
						ToastShow.Show(getApplicationContext(), "删除失败，请稍后再试");
					}
				}
				
			});
		}
	}

	/**
	 * If the share type is neither 1 nor 2, shares keeps its previous value and the adapter is
	 * rebuilt over it.
	 */
	private void initData() {
		switch (ShareManager.getInstance().getShareType()) {
		case 1:
			shares = ShareManager.getInstance().getFamillyShares();
			break;
		case 2:
			shares = ShareManager.getInstance().getFriendShares();
			break;
		default:
			break;
		}
		// A new adapter on every refresh, built over the list ShareManager holds.
		mAdapter = new ShareContentAdapter(getApplicationContext(), shares);
		mShareLv.setAdapter(mAdapter);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	/**
	 * On API 19 and later, makes the status bar translucent and stretches the spacer to the
	 * status-bar height so the content starts below it; older versions hide the spacer.
	 */
	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams1);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);

		}
	}
	/**
	 * Fetches all shares for the current hid; it has no connectivity check and no HUD, and a
	 * failed request only shows a toast.
	 */
	private void getAllShare() {
		RequestParams params = new RequestParams("https://203.0.113.10:8080/user/get/shareInfo.do");
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("hid", DeviceManager.getInstance().hid);
			obj.put("key", "10000");
			obj.put("requestTime", System.currentTimeMillis() + "");
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastShow.Show(getApplicationContext(), "获取分享失败，请稍后再试");
			}

			@Override
			public void onFinished() {
			}

			@Override
			public void onSuccess(String result) {
				// 清空所有分享
				Log.i("Tag", result);
				JSONObject jo;
				try {
					jo = new JSONObject(result);
					String resultCode = jo.getString("resultCode");
					if (resultCode.equals("1")) {
						JSONArray ja = jo.getJSONArray("data");
						// The cache is cleared only after resultCode "1" and the data array have
						// been read, so a failed or malformed response leaves the previous shares
						// in place; if a later item fails to parse, the cache keeps only the items
						// before it and no message is sent.
						ShareManager.getInstance().clearShare();
						for (int i = 0; i < ja.length(); i++) {
							JSONObject shareInfo = ja.getJSONObject(i);
							// Reads the keys "shoreInfoId" and "shoreName" as the response names
							// them; sceneIds and deviceIds are optional and become "" when absent,
							// and every other field is required.
							String shareInfoId = shareInfo.getString("shoreInfoId");
							String userId = shareInfo.getString("userId");
							String shareName = shareInfo.getString("shoreName");
							String sceneIds = shareInfo.optString("sceneIds");
							String deviceIds = shareInfo.optString("deviceIds");
							int invalidHour = shareInfo.getInt("invalidHour");
							int status = shareInfo.getInt("status");
							int type = shareInfo.getInt("type");
							String hid = shareInfo.getString("hid");
							ShareInfo s = new ShareInfo(shareInfoId, userId, shareName, sceneIds, deviceIds, invalidHour, status, type,
									hid);
							ShareManager.getInstance().addShare(s);
						}

						// Binding happens through mHandler rather than directly in this callback.
						Message msg = Message.obtain();
						msg.what = 0;
						mHandler.sendMessage(msg);

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});
	}

}
