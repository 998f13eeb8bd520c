/*
 * Shows the signed-in user's work orders in a list and lets the user revoke one. initView sizes
 * the status bar and calls getAllOrders. getAllOrders posts a JSON request carrying the stored
 * token; on success it refills DeviceManager's shared order list, picks a current order and sends
 * message 0, so mHandler builds the adapter from that list. The adapter is given mHandler, and
 * message 1 carries a list position; for status 2 or 8 a confirm dialog leads to cancelOrder,
 * whose success sends message 2 to reload the list. A resultCode of 10003 from either request
 * opens LoginActivity and closes this screen.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.OrderAdapter;
import com.briravo.chipism.bean.Order;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 工单列表
 *
 */
public class OrderActivity extends BaseActivity {

	private LinearLayout mBackL;
	private TextView mStatusBar;
	private ListView mOrderLv;
	/**
	 * Replaced in initData by the list that DeviceManager holds, so the position in a message 1
	 * indexes that shared list.
	 */
	private List<Order> mOrders = new ArrayList<Order>();
	private OrderAdapter mAdapter;
	private NormalDialog mNormalDialog;
	private BaseAnimatorSet bas_in;
	private BaseAnimatorSet bas_out;
	
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public int bindLayout() {
		return R.layout.activity_order1;
	}

	@Override
	public void initView(final View view) {
		mBackL = $(R.id.back_layout);
		mOrderLv = $(R.id.order_lv);
		mStatusBar=$(R.id.tv_statusBar_mian);
		// boolVersion reads mStatusBar, so it has to run after the lookup above.
		boolVersion();
		mBackL.setOnClickListener(this);
		// Orders load asynchronously, and the adapter is only set once a successful response
		// arrives as message 0; offline or logged out, the list stays empty.
		getAllOrders();
	}

	/**
	 * Runs from message 0 after getAllOrders has rebuilt DeviceManager's orders; each reload
	 * builds a new adapter over that list rather than updating the old one, and hands it mHandler.
	 */
	private void initData() {
		mOrders = DeviceManager.getInstance().getOrders();
		mAdapter = new OrderAdapter(getApplicationContext(), mOrders);
		mAdapter.setHandler(mHandler);
		mOrderLv.setAdapter(mAdapter);
	}

	/**
	 * Routes work by msg.what: 0 binds the freshly loaded list, 1 handles the order at position
	 * arg1, and 2 reports a successful revoke and reloads.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				initData();
				break;
			case 1:
				int position = msg.arg1;
				// arg1 is used directly as an index into mOrders, so it must be below
				// mOrders.size().
				int status = mOrders.get(position).getStatus();
				// Status 2 and 8 both open the revoke dialog, status 1 only toasts that the
				// after-sales interface is not open yet, and any other status does nothing.
				switch (status) {
				case 2:
					confirm(position);
					break;
				case 8:
					confirm(position);
					break;
				case 1:
					ToastShow.Show(getApplicationContext(), "申请售后接口尚未开通");
					break;
				}
				break;

			case 2:
				// 重新加载工单
				ToastShow.Show(getApplicationContext(), "撤销成功！");
				// Reloads from the server so the list no longer shows the order as it was before
				// the revoke.
				getAllOrders();
				break;
			}
		}
	};

	/**
	 * The first button only dismisses. The second dismisses and calls cancelOrder with the
	 * captured position, which is read against mOrders when the request is built.
	 */
	private void confirm(final int position) {
		mNormalDialog = new NormalDialog(OrderActivity.this);
		mNormalDialog.content("是否撤销该工单：工单" + mOrders.get(position).getId() + "？")//
				.style(1)//
				.titleTextSize(18).showAnim(bas_in)//
				.dismissAnim(bas_out)//
				.show();

		mNormalDialog.setOnBtnClickL(//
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
						 cancelOrder(position);
					}
				});
	}

	public void getAllOrders() {
		// Returns without feedback when there is no network or no login; an empty or failed
		// response (onError) also leaves the current list as it is.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			return;
		}
		if (!Util.isLogin(getApplicationContext())) {
			return;
		}
		String url = "https://203.0.113.10:8080/user/query/order/list.do";
		RequestParams params = new RequestParams(url);
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("key", "10000");
			// requestTime is the current epoch time in milliseconds as a decimal string; token
			// falls back to an empty string when none is stored.
			obj.put("requestTime", System.currentTimeMillis() + "");
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token",
					""));
			Log.d("test", " get all orders");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "get all order =" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					// Only resultCode "1" changes the list; codes other than "1" and "10003" are
					// ignored.
					if (resultCode.equals("1")) {
						// Clearing first keeps a reload from duplicating orders. The previous
						// current order is set to status 0, so it stays current only as a status-0
						// object unless the loop below selects a new one.
						DeviceManager.getInstance().clearOrder();
						DeviceManager.getInstance().getCurrentOrder().setStatus(0);
						JSONArray ja = jsonObject.getJSONArray("data");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo = ja.getJSONObject(i);
							String id = jo.getString("id");
							String publishUserId = jo.getString("publishUserId");
							String publishUserName = jo.getString("publishUserName");
							String publishUserPhone = jo.getString("publishUserPhone");
							// getString, getInt, getLong and getDouble throw JSONException when a
							// field is missing, which ends the loop with only earlier orders added
							// and skips message 0. explain and shopOrderNumber use optString and
							// may be absent.
							int createTime = jo.getInt("createTime");
							long installerTime = jo.getLong("installerTime");
							String explain = jo.optString("explain");
							int status = jo.getInt("status");
							double score = jo.getDouble("score");
							String shopOrderNumber = jo.optString("shopOrderNumber");
							String region = jo.getString("region");
							String address = jo.getString("address");
							Order order = new Order(id, publishUserId, publishUserName,
									publishUserPhone, createTime, installerTime, explain,
									status, score, region, address, shopOrderNumber);
							DeviceManager.getInstance().addOrder(order);
							// An order with status 2 or 8 and score 0 becomes current; if several
							// match, the last one in the array wins.
							if ((status == 8 || status == 2) && score == 0) {
								// 是当前工单
								DeviceManager.getInstance().setCurrentOrder(order);
							}
						}
						Message msg = Message.obtain();
						msg.what = 0;
						mHandler.sendMessage(msg);
					} else if (resultCode.equals("10003")) {
						// 登陆超时
						Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆",
								Toast.LENGTH_SHORT).show();
						// On 10003 the toast, the LoginActivity start and finish() all run in
						// order, so this screen is gone when login opens.
						startActivity(
								new Intent(getApplicationContext(), LoginActivity.class));
						finish();
					}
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
	 * 取消工单
	 */
	private void cancelOrder(int position) {
		// Sends handlType "2" with the order id and score "0". Without network it returns
		// silently; when not logged in it shows a toast and returns.
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			return;
		}
		if (!Util.isLogin(getApplicationContext())) {
			ToastShow.Show(getApplicationContext(), "没有网络");
			return;
		}
		String url = "https://203.0.113.10:8080/user/handel/acceptance/workorder.do";
		RequestParams params = new RequestParams(url);
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("handlType", "2");
			// The id is read from mOrders when the request is built, so the list must still hold
			// the same order at this position.
			obj.put("id", mOrders.get(position).getId());
			obj.put("key", "10000");
			obj.put("requestTime", System.currentTimeMillis() + "");
			obj.put("token", (String) SPUtils.get(getApplicationContext(), "token",
					""));
			obj.put("score", 0 + "");
			Log.d("test", " cancel order id = " + mOrders.get(position).getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		x.http().post(params, new org.xutils.common.Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				Log.e("wmy", "cancel order =" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String resultCode = jsonObject.getString("resultCode");
					// Success only posts message 2; the toast and list reload happen in mHandler.
					if (resultCode.equals("1")) {
						Message msg = Message.obtain();
						msg.what = 2;
						mHandler.sendMessage(msg);
					} else if (resultCode.equals("10003")) {
						// 登陆超时
						Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆",
								Toast.LENGTH_SHORT).show();
						startActivity(
								new Intent(getApplicationContext(), LoginActivity.class));
						finish();
					}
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
	 * 沉浸式状态栏适配
	 * 
	 */
	public void boolVersion() {
		// On KitKat and later the status bar is made translucent so content draws under it. The
		// tv_statusBar_mian view is then sized to the status bar height to push content below it;
		// on older versions that view is removed with GONE.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);
		} else {
			mStatusBar.setVisibility(View.GONE);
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
	public void doBusiness(Context mContext) {
		
	}
}
