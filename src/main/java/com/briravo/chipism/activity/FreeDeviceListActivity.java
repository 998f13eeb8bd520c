/*
 * Collects how many of each of five device types a user wants, then passes a text summary of those
 * counts to PublishOrderActivity. Each count lives in two places: an EditText and a matching int
 * field. The plus and minus buttons, the three preset buttons, the focus listeners and the text
 * watchers all update both. A preset button fills all five fields from its array and highlights
 * itself, and any later manual change to a count clears that highlight. When the screen opens, a
 * background thread sends one order-list request, and its reply is only logged.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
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
 * The counts and the preset highlight are plain instance fields that only the UI callbacks touch.
 * The one background thread runs only initData and does not change them.
 */
public class FreeDeviceListActivity extends BaseActivity {

	private Button mNextB;
	/**
	 * The five count fields, in the order used by mCountEds, the preset arrays and the summary
	 * text in widgetClick.
	 */
	private EditText mCountEd1, mCountEd2, mCountEd3, mCountEd4, mCountEd5;
	private Button mPlusB1, mPlusB2, mPlusB3, mPlusB4, mPlusB5;
	private Button mMinusB1, mMinusB2, mMinusB3, mMinusB4, mMinusB5;
	private Button mMealB1, mMealB2, mMealB3;
	private LinearLayout mBackL;
    private TextView tv_statusBar_mian;
	/**
	 * The last number known for each field. Every code path that sets a field from code updates
	 * this value before calling setText, so the text watchers can tell those changes apart from
	 * typing.
	 */
	private int count1 = 0;
	private int count2 = 0;
	private int count3 = 0;
	private int count4 = 0;
	private int count5 = 0;

	/**
	 * Holds the count fields in index order 0 to 4, so setCount can fill them in a loop. Its size
	 * of five caps how long a preset array may be.
	 */
	private List<EditText> mCountEds = new ArrayList<EditText>();

	/**
	 * Preset counts for fields 1 to 5 in order. Each array must have exactly as many entries as
	 * mCountEds, because setCount indexes the list with the array's length.
	 */
	private int[] meal1 = {1,2,3,4,5};
	private int[] meal2 = {5,1,12,4,6};
	private int[] meal3 = {2,4,5,6,8};
	
	/**
	 * True while a preset button is shown as selected. resetMealView sets it back to false.
	 */
	private boolean clickMeal = false;
    /**
     * Points at the last instance whose initView ran, so other code can reach this screen.
     */
    public static FreeDeviceListActivity freeDeviceListActivity;

	/**
	 * Handles clicks for every view that initView registers with this activity as its click
	 * listener.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.meal_b1:
			setCount(1);
			break;
		case R.id.meal_b2:
			setCount(2);
			break;
		case R.id.meal_b3:
			setCount(3);
			break;
		case R.id.plus_b1:
			// A manual change to a count means the fields may no longer match the chosen preset,
			// so the preset highlight is cleared first.
			if (clickMeal) {
				resetMealView();
			}
			count1 = countIn(mCountEd1);
			count1 ++;
			mCountEd1.setText(count1 + "");
			if (mCountEd1.hasFocus()) {
				// Moves the cursor to the end of the new number, but only if the user is editing
				// this field. For example, after 9 becomes 10 the cursor goes to position 2.
				mCountEd1.setSelection((count1+"").length());
			}
			break;
		case R.id.minus_b1:
			if (clickMeal) {
				resetMealView();
			}
			count1 = countIn(mCountEd1);
			// Minus does nothing at 0, so the buttons can never make a count negative.
			if (count1 > 0) {
				count1 --;
				mCountEd1.setText(count1 + "");
				if (mCountEd1.hasFocus()) {
					mCountEd1.setSelection((count1+"").length());
				}
			}
			break;
		case R.id.plus_b2:
			if (clickMeal) {
				resetMealView();
			}
			count2 = countIn(mCountEd2);
			count2 ++;
			mCountEd2.setText(count2 + "");
			if (mCountEd2.hasFocus()) {
				mCountEd2.setSelection((count2 + "").length());
			}
			break;
		case R.id.minus_b2:
			if (clickMeal) {
				resetMealView();
			}
			count2 = countIn(mCountEd2);
			if (count2 > 0) {
				count2 --;
				mCountEd2.setText(count2 + "");
				if (mCountEd2.hasFocus()) {
					mCountEd2.setSelection((count2 + "").length());
				}
			}
			break;
		case R.id.plus_b3:
			if (clickMeal) {
				resetMealView();
			}
			count3 = countIn(mCountEd3);
			count3 ++;
			mCountEd3.setText(count3 + "");
			if (mCountEd3.hasFocus()) {
				mCountEd3.setSelection((count3 + "").length());
			}
			break;
		case R.id.minus_b3:
			if (clickMeal) {
				resetMealView();
			}
			count3 = countIn(mCountEd3);
			if (count3 > 0) {
				count3 --;
				mCountEd3.setText(count3 + "");
				if (mCountEd3.hasFocus()) {
					mCountEd3.setSelection((count3 + "").length());
				}
			}
			break;
		case R.id.plus_b4:
			if (clickMeal) {
				resetMealView();
			}
			count4 = countIn(mCountEd4);
			count4 ++;
			mCountEd4.setText(count4 + "");
			if (mCountEd4.hasFocus()) {
				mCountEd4.setSelection((count4 + "").length());
			}
			
			break;
		case R.id.minus_b4:
			if (clickMeal) {
				resetMealView();
			}
			count4 = countIn(mCountEd4);
			if (count4 > 0) {
				count4 --;
				mCountEd4.setText(count4 + "");
				if (mCountEd4.hasFocus()) {
					mCountEd4.setSelection((count4 + "").length());
				}
			}
			break;
		case R.id.plus_b5:
			if (clickMeal) {
				resetMealView();
			}
			count5 = countIn(mCountEd5);
			count5 ++;
			mCountEd5.setText(count5 + "");
			if (mCountEd5.hasFocus()) {
				mCountEd5.setSelection((count5 + "").length());
			}
			break;
		case R.id.minus_b5:
			if (clickMeal) {
				resetMealView();
			}
			count5 = countIn(mCountEd5);
			if (count5 > 0) {
				count5 --;
				mCountEd5.setText(count5 + "");
				if (mCountEd5.hasFocus()) {
					mCountEd5.setSelection((count5 + "").length());
				}
			}
			break;
		case R.id.nextstep:
			// The counts are reread from the fields, where empty counts as 0.
			count1 = countIn(mCountEd1);
			count2 = countIn(mCountEd2);
			count3 = countIn(mCountEd3);
			count4 = countIn(mCountEd4);
			count5 = countIn(mCountEd5);
			// If all five counts are zero, a message is shown and nothing else happens.
			if (count1 == 0 && count2 == 0 && count3 == 0 && count4 == 0 && count5 == 0) {
				ToastShow.Show(getApplicationContext(), getString(R.string.device_count));
			}else {
				Intent intent = new Intent(getApplicationContext(), PublishOrderActivity.class);
				// Adds one segment for each non-zero count, in field order, and skips zero counts.
				// For example, counts 2,0,1,0,0 give the first label with 2, then the third label
				// with 1.
				String explain = "";
				if (count1 != 0) {
					explain = explain + "智能网关" + count1 + "个；";
				}
				if (count2 != 0) {
					explain = explain + "智能插座" + count2 + "个；";
				}
				if (count3 != 0) {
					explain = explain + "智能开关" + count3 + "个；";
				}
				if (count4 != 0) {
					explain = explain + "智能彩灯" + count4 + "个；";
				}
				if (count5 != 0) {
					explain = explain + "智能门锁" + count5 + "个；";
				}
				Log.i(TAG, "explain"+explain);
				// PublishOrderActivity receives only this summary string under the key "explain",
				// not the separate counts.
				intent.putExtra("explain", explain);
				startActivity(intent);
			}
			break;
		case R.id.back_layout:
			finish();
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
		return R.layout.activity_free_device_list;
	}

	@Override
	public void initView(View view) {
        // Stored so other code can reach this instance.
        freeDeviceListActivity = this;
		mBackL = $(R.id.back_layout);
		mNextB = $(R.id.nextstep);
		mNextB.setVisibility(View.VISIBLE);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);

		mMealB1 = $(R.id.meal_b1);
		mMealB2 = $(R.id.meal_b2);
		mMealB3 = $(R.id.meal_b3);
		mCountEd1 = $(R.id.count_ed1);
		mCountEd2 = $(R.id.count_ed2);
		mCountEd3 = $(R.id.count_ed3);
		mCountEd4 = $(R.id.count_ed4);
		mCountEd5 = $(R.id.count_ed5);
		mPlusB1 = $(R.id.plus_b1);
		mPlusB2 = $(R.id.plus_b2);
		mPlusB3 = $(R.id.plus_b3);
		mPlusB4 = $(R.id.plus_b4);
		mPlusB5 = $(R.id.plus_b5);
		mMinusB1 = $(R.id.minus_b1);
		mMinusB2 = $(R.id.minus_b2);
		mMinusB3 = $(R.id.minus_b3);
		mMinusB4 = $(R.id.minus_b4);
		mMinusB5 = $(R.id.minus_b5);

		mCountEds.add(mCountEd1);
		mCountEds.add(mCountEd2);
		mCountEds.add(mCountEd3);
		mCountEds.add(mCountEd4);
		mCountEds.add(mCountEd5);

		// Shows the starting counts, which are all 0 unless the fields were changed before this
		// point.
		mCountEd1.setText(count1 + "");
		mCountEd2.setText(count2 + "");
		mCountEd3.setText(count3 + "");
		mCountEd4.setText(count4 + "");
		mCountEd5.setText(count5 + "");
		
		// The order-list request is started from a new thread, so building it does not run on the
		// UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initData();
			}
		}).start();

		mBackL.setOnClickListener(this);
		mNextB.setOnClickListener(this);
		mMealB1.setOnClickListener(this);
		mMealB2.setOnClickListener(this);
		mMealB3.setOnClickListener(this);
		mPlusB1.setOnClickListener(this);
		mPlusB2.setOnClickListener(this);
		mPlusB3.setOnClickListener(this);
		mPlusB4.setOnClickListener(this);
		mPlusB5.setOnClickListener(this);
		mMinusB1.setOnClickListener(this);
		mMinusB2.setOnClickListener(this);
		mMinusB3.setOnClickListener(this);
		mMinusB4.setOnClickListener(this);
		mMinusB5.setOnClickListener(this);

		// On focus, a "0" is cleared so the user can type a new number straight away. When focus
		// leaves, an empty field goes back to "0" and the count is read again.
		mCountEd1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mCountEd1.getText().toString().equals("0")) {
						mCountEd1.setText("");
					}
				}else {
					// While a field is empty its count keeps its last value. This check makes the
					// field show and hold 0 once the user leaves it.
					if (mCountEd1.getText().toString().length() == 0) {
						mCountEd1.setText("0");
					}
					count1 = Integer.parseInt(mCountEd1.getText().toString());
				}
			}
		});
		mCountEd2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mCountEd2.getText().toString().equals("0")) {
						mCountEd2.setText("");
					}
				}else {
					if (mCountEd2.getText().toString().length() == 0) {
						mCountEd2.setText("0");
					}
					count2 = Integer.parseInt(mCountEd2.getText().toString());
				}
			}
		});
		mCountEd3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mCountEd3.getText().toString().equals("0")) {
						mCountEd3.setText("");
					}
				}else {
					if (mCountEd3.getText().toString().length() == 0) {
						mCountEd3.setText("0");
					}
					count3 = Integer.parseInt(mCountEd3.getText().toString());
				}
			}
		});
		mCountEd4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mCountEd4.getText().toString().equals("0")) {
						mCountEd4.setText("");
					}
				}else {
					if (mCountEd4.getText().toString().length() == 0) {
						mCountEd4.setText("0");
					}
					count4 = Integer.parseInt(mCountEd4.getText().toString());
				}
			}
		});
		mCountEd5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					if (mCountEd5.getText().toString().equals("0")) {
						mCountEd5.setText("");
					}
				}else {
					if (mCountEd5.getText().toString().length() == 0) {
						mCountEd5.setText("0");
					}
					count5 = Integer.parseInt(mCountEd5.getText().toString());
				}
			}
		});
		
		// Each watcher records the typed number in its count. It clears the preset highlight only
		// when the new text differs from the stored count, which happens when the user types.
		// Button and preset changes set the count first, so they do not trigger the reset.
		mCountEd1.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
				Log.i("wmy", count5+" " + mCountEd5.getText().toString());
				// Empty text is skipped, so clearing the field on focus does not change the count.
				if (mCountEd1.getText().toString().length() != 0) {
					// Example: preset 2 sets count2 to 1. If the user then types so the field
					// reads "15", 15 differs from 1, so the highlight is cleared.
					if (count1 != Integer.parseInt(mCountEd1.getText().toString())) {
						if (clickMeal) {
							resetMealView();
						}
					}
					count1 = Integer.parseInt(mCountEd1.getText().toString());
				}
			}
		});
		mCountEd2.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
				Log.i("wmy", count2+" " + mCountEd2.getText().toString());
				if (mCountEd2.getText().toString().length() != 0) {
					if (count2 != Integer.parseInt(mCountEd2.getText().toString())) {
						if (clickMeal) {
							resetMealView();
						}
					}
					count2 = Integer.parseInt(mCountEd2.getText().toString());
				}
			}
		});
		mCountEd3.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
				Log.i("wmy", count3+" " + mCountEd3.getText().toString());
				if (mCountEd3.getText().toString().length() != 0) {
					if (count3 != Integer.parseInt(mCountEd3.getText().toString())) {
						if (clickMeal) {
							resetMealView();
						}
					}
					count3 = Integer.parseInt(mCountEd3.getText().toString());
				}
			}
		});
		mCountEd4.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
				Log.i("wmy", count4+" " + mCountEd4.getText().toString());
				if (mCountEd4.getText().toString().length() != 0) {
					if (count4 != Integer.parseInt(mCountEd4.getText().toString())) {
						if (clickMeal) {
							resetMealView();
						}
					}
					count4 = Integer.parseInt(mCountEd4.getText().toString());
				}
			}
		});
		mCountEd5.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
			                          int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
			                              int after) {
			}
			@Override
			public void afterTextChanged(Editable e) {
				Log.i("wmy", count5+" " + mCountEd5.getText().toString());
				if (mCountEd5.getText().toString().length() != 0) {
					if (count5 != Integer.parseInt(mCountEd5.getText().toString())) {
						if (clickMeal) {
							resetMealView();
						}
					}
					count5 = Integer.parseInt(mCountEd5.getText().toString());
				}
			}
		});
        // Runs after tv_statusBar_mian is bound, because boolVersion resizes that view.
        boolVersion();
	}
	
	/**
	 * Posts a JSON body asking for the first page of up to 10 orders with status 0. From the reply
	 * it reads data.orders and only logs whether that list has entries, and no field or view here
	 * is changed. If parsing fails, the stack trace is printed.
	 */
	private void initData(){
		RequestParams params = new RequestParams("https://api.shop.example/v2/xin.order.list");
		// The token is read from SPUtils under "shopToken", with an empty string if none is
		// stored, and sent as a request header.
		params.addHeader("X-ECAPI-Authorization", (String) SPUtils.get(getApplicationContext(), "shopToken", ""));
		params.setAsJsonContent(true);
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", 0);
			obj.put("per_page", 10);
			obj.put("page", 1);
			Log.e("wmy", " get all dingdan = " + obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.setBodyContent(obj.toString());
		// The reply arrives through this callback after the request finishes. Errors, cancellation
		// and completion are each only logged.
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				Log.e("wmy","get all dingdan=" + result);
				try {
					JSONObject response = new JSONObject(result);
					JSONObject data = response.getJSONObject("data");
					JSONArray ja = data.getJSONArray("orders");
					// An empty list, or a reply without data or orders, leads to no action. A
					// missing key throws JSONException, which is caught below.
					if (ja.length() > 0) {
						Log.i("wmy", "有订单存在，可以发布工单");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onCancelled(Callback.CancelledException cancelled) {
				Log.e("wmy","get all dingdan cancel");
			}
			@Override
			public void onError(Throwable throwable, boolean isOnCallback) {
				Log.e("wmy","get all dingdan error");
			}
			@Override
			public void onFinished() {
				Log.e("wmy","get all dingdan finish");            
			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void doBusiness(Context mContext) {
	}
	/**
	 * 判断手机版本
	 */
	public void boolVersion() {
		// 判断Android版本是否4.4及以上
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 透明状态栏
			Window window = getWindow();
			// On API 19 and above the window draws under a see-through status bar, so
			// tv_statusBar_mian is sized to the bar's height to push the content below it. On
			// older versions that view is hidden.
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			//获取状态栏高度
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			//动态设置 tv_statusBar_mian 状态栏高度
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_statusBar_mian.getLayoutParams();
			// The cast needs tv_statusBar_mian to sit inside a RelativeLayout.
			layoutParams.height = statusbarHeight;
			tv_statusBar_mian.setLayoutParams(layoutParams);
			tv_statusBar_mian.setVisibility(View.VISIBLE);
		} else {
			tv_statusBar_mian.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Selects preset 1, 2 or 3. It highlights that button with white text and the btn044
	 * background, resets the other two, and copies the preset into the counts and fields. Any
	 * other position value only sets clickMeal.
	 */
	private void setCount(int position) {
		// Set before the fields change, so the highlight is on before the watchers run.
		clickMeal = true;
		switch (position) {
		case 1:
			mMealB1.setTextColor(Color.WHITE);
			mMealB2.setTextColor(Color.parseColor("#54cbea"));
			mMealB3.setTextColor(Color.parseColor("#54cbea"));
			mMealB1.setBackgroundResource(R.drawable.btn044);
			mMealB2.setBackgroundResource(R.drawable.btn043);
			mMealB3.setBackgroundResource(R.drawable.btn043);
			// The counts are assigned before setText. Then each watcher finds its parsed text
			// equal to its count and does not clear the highlight that was just set.
			count1 = meal1[0];
			count2 = meal1[1];
			count3 = meal1[2];
			count4 = meal1[3];
			count5 = meal1[4];
			// setSelection places the cursor after each new number. For example, meal2's 12 puts
			// it at position 2.
			for (int i = 0; i < meal1.length; i++) {
				mCountEds.get(i).setText(meal1[i]+"");
				mCountEds.get(i).setSelection((meal1[i]+"").length());
			}
			break;
		case 2:
			mMealB2.setTextColor(Color.WHITE);
			mMealB1.setTextColor(Color.parseColor("#54cbea"));
			mMealB3.setTextColor(Color.parseColor("#54cbea"));
			mMealB2.setBackgroundResource(R.drawable.btn044);
			mMealB1.setBackgroundResource(R.drawable.btn043);
			mMealB3.setBackgroundResource(R.drawable.btn043);
			count1 = meal2[0];
			count2 = meal2[1];
			count3 = meal2[2];
			count4 = meal2[3];
			count5 = meal2[4];
			for (int i = 0; i < meal2.length; i++) {
				mCountEds.get(i).setText(meal2[i]+"");
				mCountEds.get(i).setSelection((meal2[i]+"").length());
			}
			
			break;
		case 3:
			mMealB3.setTextColor(Color.WHITE);
			mMealB2.setTextColor(Color.parseColor("#54cbea"));
			mMealB1.setTextColor(Color.parseColor("#54cbea"));
			mMealB3.setBackgroundResource(R.drawable.btn044);
			mMealB2.setBackgroundResource(R.drawable.btn043);
			mMealB1.setBackgroundResource(R.drawable.btn043);
			count1 = meal3[0];
			count2 = meal3[1];
			count3 = meal3[2];
			count4 = meal3[3];
			count5 = meal3[4];
			for (int i = 0; i < meal3.length; i++) {
				mCountEds.get(i).setText(meal3[i]+"");
				mCountEds.get(i).setSelection((meal3[i]+"").length());
			}
			
			break;
		}
	}
	/** The count typed in this field; an empty field counts as 0. */
	private int countIn(EditText countEd) {
		// Text that is not a whole number within int range makes parseInt throw
		// NumberFormatException.
		return countEd.getText().length() == 0 ? 0 : Integer.parseInt(countEd.getText().toString());
	}

	/**
	 * Puts all three preset buttons back in their unselected look and marks that no preset is
	 * selected. The five counts and fields are left unchanged.
	 */
	private void resetMealView() {
		clickMeal = false;
		mMealB1.setTextColor(Color.parseColor("#54cbea"));
		mMealB2.setTextColor(Color.parseColor("#54cbea"));
		mMealB3.setTextColor(Color.parseColor("#54cbea"));
		mMealB1.setBackgroundResource(R.drawable.btn043);
		mMealB2.setBackgroundResource(R.drawable.btn043);
		mMealB3.setBackgroundResource(R.drawable.btn043);
	}
}
