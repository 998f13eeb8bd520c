/*
 * A form screen that creates or edits an installation work order, prefilled from the order held by
 * DeviceManager. initView fills the fields and starts a chain of region queries: all provinces,
 * then the cities of the first province, then the districts of the first city. The address label
 * opens a three-wheel picker over those shared lists, and finishing a scroll fetches the next
 * level down. The install time comes back from TimeSettingActivity into timeStemp. Publishing
 * validates the form, then either posts a new order or cancels the existing one before posting,
 * and on success reloads the order list into DeviceManager.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Order;
import com.briravo.chipism.bean.Region;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.timepicker.AbstractWheelTextAdapter;
import com.briravo.chipism.timepicker.OnWheelChangedListener;
import com.briravo.chipism.timepicker.OnWheelScrollListener;
import com.briravo.chipism.timepicker.WheelView;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.NetUtil;
import com.briravo.chipism.util.SPUtils;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.BaseAnimatorSet;
import com.briravo.chipism.view.BlurBehind;
import com.briravo.chipism.view.NormalDialog;
import com.briravo.chipism.view.OnBlurCompleteListener;
import com.briravo.chipism.view.OnBtnClickL;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Region lists, wheel indices and the form snapshot fields are shared between the click handlers,
 * the dialog listeners and the asynchronous HTTP callbacks, all of which run on this activity.
 */
public class PublishOrderActivity extends BaseActivity {

    private LinearLayout mBackL;
    private EditText mAddressEd;
    private TextView mAddrTv;
    private EditText mContactEd;
    private EditText mContactEd1;
    private Button mPublishB;
    private TextView mTimeT;
    private LinearLayout mTimeL;
    /**
     * Install time in epoch milliseconds, truncated to the hour; 0 means "now" or not chosen.
     * publishOrder sends this value as installerTime rather than the text in mTimeT.
     */
    private long timeStemp;
    /**
     * The fields from here to explain hold a snapshot of the form taken when publish is clicked,
     * so that cancelOrder's callback can publish the same values later.
     */
    private String name;
    private String phone;
    private String address;
    private String region;
    private String date;
    private String explain;
    private String year;
    private String month;
    private String day;
    private TextView mDescriptionTv;
    private EditText dingdanhao_ed;
    private String number;
    private SVProgressHUD mSvprogressbar;
    private NormalDialog mNormalDialog;
    private BaseAnimatorSet bas_in;
    private BaseAnimatorSet bas_out;
    /**
     * Hour of the prefilled install time as text, set only when the current order has a nonzero
     * installer time.
     */
    private String hour;

    private TextView tv_statusBar_mian;
    /**
     * 地址选择
     */
    private TextView provinceTv, cityTv, districtTv;// 省，市，县
    /**
     * Adapters for the three wheels. They are rebuilt each time the dialog opens and whenever a
     * city or district response arrives while it is showing.
     */
    private AddressTextAdapter mProvinceAdapter, mCityAdapter, mDistrictAdapter;// 存放显示的数据
    /**
     * Filled by the region callbacks, which clear and refill them in place. Each adapter keeps a
     * reference to the same list, so a refill changes what it reports.
     */
    private ArrayList<Region> provinces = new ArrayList<>();
    private ArrayList<Region> cities = new ArrayList<>();
    private ArrayList<Region> districts = new ArrayList<>();
    /**
     * Selected and unselected item text sizes, passed to each adapter and applied by
     * setTextviewSize.
     */
    private int maxTextSize = 18;// 选中项字体大小
    private int minTextSize = 16;// 未被选中字体大小
    /**
     * Wheel positions remembered between dialog openings. They are updated only by the wheels'
     * changing listeners.
     */
    private int currentProvinceIndex = 0;
    private int currentCityIndex = 0;
    private int currentDistrictIndex = 0;
    private WheelView mProLv;
    private WheelView mCityLv;
    private String province;
    private WheelView mDistLv;
    /**
     * Null until the address picker is first opened. The city and district callbacks update the
     * wheels only while it is showing.
     */
    private Dialog dialog;
    private String city;
    private String district;
    private Button mOkB;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        // The screen's content comes from this layout resource. The $() lookups in initView depend
        // on its ids.
        return R.layout.activity_publish_order;
    }

    @Override
    public void initView(final View view) {
        // DeviceManager must already hold a current order before this screen opens, because
        // initView dereferences it repeatedly without a null check.
        mSvprogressbar = new SVProgressHUD(this);
        mBackL = $(R.id.back_layout);
        tv_statusBar_mian = $(R.id.tv_statusBar_mian);

        mPublishB = $(R.id.public_b);
        mAddressEd = $(R.id.address_ed);
        mContactEd = $(R.id.contact_ed);
        mContactEd1 = $(R.id.contact_ed1);
        mAddrTv = $(R.id.address_tv);
        mDescriptionTv = $(R.id.description_tv);
        dingdanhao_ed = $(R.id.dingdanhao_ed);
        // The description text comes from the intent extra "explain". It is read back from
        // mDescriptionTv into the explain field when publishing.
        String explain = getIntent().getStringExtra("explain");
        mDescriptionTv.setText(explain);

        mTimeT = $(R.id.time_tv);
        mTimeL = $(R.id.time_l);


        // Must run after tv_statusBar_mian is looked up, since it resizes that view.
        boolVersion();

        mBackL.setOnClickListener(this);
        mTimeL.setOnClickListener(this);
        mPublishB.setOnClickListener(this);
        mAddrTv.setOnClickListener(this);

        //contact cellphone
        String tel = (String) SPUtils.get(getApplicationContext(), "user_name", "");
        // The saved login name is shown first. The current order's phone, set below, then
        // overwrites it.
        mContactEd1.setText(tel);


        dingdanhao_ed.setText(DeviceManager.getInstance().getCurrentOrder().getShopOrderNumber());
        mAddrTv.setText(DeviceManager.getInstance().getCurrentOrder().getRegion());
        mContactEd.setText(DeviceManager.getInstance().getCurrentOrder().getPublishUserName());
        mContactEd1.setText(DeviceManager.getInstance().getCurrentOrder().getPublishUserPhone());
        mAddressEd.setText(DeviceManager.getInstance().getCurrentOrder().getAddress());

        // Only the hour survives. The stored time is formatted to "yyyy-MM-dd HH" and parsed back,
        // so a time of 14:37 becomes 14:00 and shows as "14时". The month is taken from
        // Calendar.MONTH plus one because that field counts from zero.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
        timeStemp = DeviceManager.getInstance().getCurrentOrder().getInstallerTime();
        // A zero installer time leaves the time label with its layout text, so the "now" case has
        // no prefill.
        if (timeStemp != 0L) {
            String d = simpleDateFormat.format(timeStemp);
            Log.i("wmy", "timeStemp = " + timeStemp + " d = " + d);
            Calendar cal = Calendar.getInstance();
            try {
                Date date = simpleDateFormat.parse(d);
                cal.setTime(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            year = cal.get(Calendar.YEAR) + "";
            month = (cal.get(Calendar.MONTH) + 1) + "";
            day = cal.get(Calendar.DAY_OF_MONTH) + "";
            hour = cal.get(Calendar.HOUR_OF_DAY) + "";
            mTimeT.setText(year + "年" + month + "月" + day + "日 " + hour + "时");
        }

        String description = getIntent().getStringExtra("explain");
        Log.i(TAG, "description = " + description);
        mDescriptionTv.setText(description);

        // A non-null publisher name marks an order being edited. The button then reads "确认修改", and
        // publish goes through cancelOrder instead of a direct post.
        if (DeviceManager.getInstance().getCurrentOrder().getPublishUserName() != null) mPublishB.setText("确认修改");

        //拦截软键盘回车键
        mAddressEd.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Consumes a hardware Enter key event so the address field does nothing on Enter.
                // Actions that arrive with a null event return false and keep default handling.
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;

            }
        });

        /*
         * 地址选择
         */

        initRegion();


    }

    /**
     * 初始化地址选择
     */
    private void initRegion() {
        // Starts the province, city and district request chain. The picker cannot open until at
        // least the province and city lists are non-empty.
        getProvince();
    }

    /**
     * Loads top-level regions with parentCode 100000 and type 1. With no network this method does
     * nothing. When the user is not logged in, it only shows a toast.
     */
    private void getProvince() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {

        } else {
            if (!Util.isLogin(getApplicationContext())) {
                ToastShow.Show(getApplicationContext(), "没有网络");

            } else {
                RequestParams params = new RequestParams("http://region-service.example:4040/oauth/address/query/region.do");

                params.setAsJsonContent(true);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("parentCode", 100000);
                    obj.put("mid", 1);
                    obj.put("key", "10000");
                    obj.put("requestTime", "" + System.currentTimeMillis());
                    obj.put("type", 1);
                    Log.e("wmy", " provinces = " + obj.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                params.setBodyContent(obj.toString());

                // The callback parses each entry into a Region(name, fullName, code, parentCode,
                // type). A missing key throws JSONException, which aborts the loop and leaves
                // provinces only partly refilled.
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Log.e("wmy", "provinces =" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.getString("resultCode");

                            if (resultCode.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                provinces.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    int code = jo.getInt("code");
                                    int parentCode = jo.getInt("parentCode");
                                    String name = jo.getString("name");
                                    String fullName = jo.getString("fullName");
                                    int type = jo.getInt("type");

                                    Region province = new Region(name, fullName, code, parentCode, type);
                                    provinces.add(province);

                                }

                                // Chains to the first province's cities. The picker's default
                                // selection is therefore index 0 at every level until the user
                                // scrolls.
                                if (provinces.size() != 0) {
                                    getCity(provinces.get(0).getCode());
                                }
                            } else {
                                ToastShow.Show(getApplicationContext(), "暂无地址数据");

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
    }

    /**
     * Same request shape as getProvince, but with type 2 and the given parentCode. It replaces
     * cities with the children of one province.
     */
    private void getCity(int parentCode) {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {

        } else {
            if (!Util.isLogin(getApplicationContext())) {
                ToastShow.Show(getApplicationContext(), "没有网络");

            } else {
                RequestParams params = new RequestParams("http://region-service.example:4040/oauth/address/query/region.do");

                params.setAsJsonContent(true);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("parentCode", parentCode);
                    obj.put("mid", 1);
                    obj.put("key", "10000");
                    obj.put("requestTime", "" + System.currentTimeMillis());
                    obj.put("type", 2);
                    Log.e("wmy", " citys = " + obj.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                params.setBodyContent(obj.toString());

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Log.e("wmy", "citys =" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.getString("resultCode");

                            if (resultCode.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                cities.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    int code = jo.getInt("code");
                                    int parentCode = jo.getInt("parentCode");
                                    String name = jo.getString("name");
                                    String fullName = jo.getString("fullName");
                                    int type = jo.getInt("type");

                                    Region city = new Region(name, fullName, code, parentCode, type);
                                    cities.add(city);


                                }

                                // The district request is sent before the city wheel is rebound.
                                // Its response arrives later and then rebinds the district wheel
                                // by itself.
                                if (cities.size() != 0) {
                                    getDistricts(cities.get(0).getCode());

                                }

                                // Rebinds the city wheel only if the picker is open. The wheel is
                                // reset to item 0 and the label shows the first city, or "" when
                                // the list came back empty.
                                if (dialog != null && dialog.isShowing()) {
                                    mCityAdapter = new AddressTextAdapter(getApplicationContext(), cities, 0, maxTextSize, minTextSize);
                                    mCityLv.setVisibleItems(4);
                                    mCityLv.setViewAdapter(mCityAdapter);
                                    mCityLv.setCurrentItem(0);
                                    city = cities.isEmpty() ? "" : cities.get(0).getName();
                                    setTextviewSize(city, mCityAdapter);
                                    cityTv.setText(city);
                                }

                            } else {
                                ToastShow.Show(getApplicationContext(), "暂无地址数据");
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
    }

    /**
     * Type 3 request for the districts under the given city code. It rebuilds districts and, while
     * the picker shows, resets the district wheel to its first entry.
     */
    private void getDistricts(int parentCode) {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {

        } else {
            if (!Util.isLogin(getApplicationContext())) {
                ToastShow.Show(getApplicationContext(), "没有网络");

            } else {
                RequestParams params = new RequestParams("http://region-service.example:4040/oauth/address/query/region.do");

                params.setAsJsonContent(true);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("parentCode", parentCode);
                    obj.put("mid", 1);
                    obj.put("key", "10000");
                    obj.put("requestTime", "" + System.currentTimeMillis());
                    obj.put("type", 3);
                    Log.e("wmy", " districts = " + obj.toString());
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                params.setBodyContent(obj.toString());

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Log.e("wmy", "districts =" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            String resultCode = jsonObject.getString("resultCode");

                            if (resultCode.equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("data");
                                districts.clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jo = jsonArray.getJSONObject(i);
                                    int code = jo.getInt("code");
                                    int parentCode = jo.getInt("parentCode");
                                    String name = jo.getString("name");
                                    String fullName = jo.getString("fullName");
                                    int type = jo.getInt("type");

                                    Region district = new Region(name, fullName, code, parentCode, type);
                                    districts.add(district);
                                }
                                if (dialog != null && dialog.isShowing()) {
                                    mDistrictAdapter = new AddressTextAdapter(getApplicationContext(), districts, 0, maxTextSize, minTextSize);
                                    mDistLv.setVisibleItems(4);
                                    mDistLv.setViewAdapter(mDistrictAdapter);
                                    mDistLv.setCurrentItem(0);
                                    // An empty district list gives an empty district name, so the
                                    // confirmed region becomes province plus city only.
                                    district = districts.isEmpty() ? "" : districts.get(0).getName();
                                    setTextviewSize(district, mDistrictAdapter);
                                    districtTv.setText(district);

                                }

                            } else {
                                ToastShow.Show(getApplicationContext(), "暂无地址数据");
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

    }

    @Override
    public void setListener() {

    }

    @Override
    public void doBusiness(Context mContext) {


    }

    @Override
    public void widgetClick(View v) {
        // Dispatches on the clicked view's id. Back asks for confirmation, the address label opens
        // the picker, the time row opens the time screen, and the publish button submits.
        switch (v.getId()) {
            case R.id.back_layout:
                confirm();
                break;
            case R.id.address_tv:
                initDialog2();
                break;
            case R.id.time_l:
                // The screen behind is blurred first. TimeSettingActivity starts only once the
                // blur completes, with request code 0, which onActivityResult handles.
                BlurBehind.getInstance().execute(PublishOrderActivity.this, new OnBlurCompleteListener() {
                    @Override
                    public void onBlurComplete() {
                        Intent intent = new Intent(PublishOrderActivity.this, TimeSettingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(intent, 0);
                    }
                });
                break;

            case R.id.public_b:
                // Snapshots every field before validation. cancelOrder's callback later reads
                // these same fields, not the views.
                number = dingdanhao_ed.getText().toString();
                region = mAddrTv.getText().toString();
                address = mAddressEd.getText().toString();
                name = mContactEd.getText().toString();
                phone = mContactEd1.getText().toString();
                date = mTimeT.getText().toString();
                explain = mDescriptionTv.getText().toString();

                // Checks run in order and stop at the first failure with one toast. The phone must
                // be exactly 11 characters, so "1380000000" with 10 characters is rejected. The
                // date check only tests that the time label is non-empty.
                if (number.isEmpty()) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.dingdan_not_null));
                    break;
                }
                if (region.isEmpty()) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.area_not_null));
                    break;
                }
                if (address.isEmpty()) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.address_not_null));
                    break;
                }
                if (name.isEmpty()) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.nameconnotnull));
                    break;
                }


                if (phone.isEmpty()) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.phoneconnotnull));
                    break;
                }

                if (phone.length() != 11) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.phone_not_right));
                    break;
                }

                if (date.isEmpty()) {
                    ToastShow.Show(getApplicationContext(), getString(R.string.dateconnotnull));
                    break;
                }


                // The progress HUD stays up across the whole chain. Only the failure branches or
                // getOrder's final branches dismiss it.
                mSvprogressbar.showWithStatus("正在提交");
                // A null publisher name means a new order, which is posted directly. Otherwise the
                // current order is cancelled on the server first, and publishOrder runs only from
                // that callback.
                if (DeviceManager.getInstance().getCurrentOrder().getPublishUserName() == null) {
                    publishOrder(number, region, address, date, name, phone, explain);
                } else {
                    cancelOrder();  // cancels the existing order on the server, then publishes again on success.
                }

                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh picker dialog on each call over the shared region lists. The wheels start at
     * the remembered indices, and the scroll listeners refetch lower levels as the user moves.
     */
    private void initDialog2() {
        // 地址数据尚未加载时不弹出选择框
        if (provinces.isEmpty() || cities.isEmpty()) {
            // Districts may still be empty here. They are handled below by falling back to an
            // empty name.
            return;
        }
        dialog = new Dialog(PublishOrderActivity.this, R.style.MyDialogStyle);

        dialog.setContentView(R.layout.dialog_address_selection1);
        // 获得dialog的window窗口
        Window dialogWindow = dialog.getWindow();

        mProvinceAdapter = new AddressTextAdapter(this, provinces, 0, maxTextSize, minTextSize);
        mCityAdapter = new AddressTextAdapter(this, cities, 0, maxTextSize, minTextSize);
        mDistrictAdapter = new AddressTextAdapter(this, districts, 0, maxTextSize, minTextSize);
        mProLv = dialog.findViewById(R.id.province_listview);
        mCityLv = dialog.findViewById(R.id.city_listview);
        mDistLv = dialog.findViewById(R.id.district_listview);
        provinceTv = dialog.findViewById(R.id.province);
        cityTv = dialog.findViewById(R.id.city);
        districtTv = dialog.findViewById(R.id.district);
        mOkB = dialog.findViewById(R.id.ok);

        mOkB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Concatenates the three names with no separator. The result becomes the region
                // text that is validated and sent on publish.
                mAddrTv.setText(province + city + district);
                dialog.dismiss();
            }
        });

        mProLv.setViewAdapter(mProvinceAdapter);
        mProLv.setVisibleItems(4);
        mProLv.setCurrentItem(currentProvinceIndex);

        mCityLv.setVisibleItems(4);
        mCityLv.setViewAdapter(mCityAdapter);
        mCityLv.setCurrentItem(currentCityIndex);

        mDistLv.setVisibleItems(4);
        mDistLv.setViewAdapter(mDistrictAdapter);
        mDistLv.setCurrentItem(currentDistrictIndex);

        // The remembered indices are used directly as list positions. This depends on the lists
        // still holding at least that many entries since the wheels were last moved.
        province = provinces.get(mProLv.getCurrentItem()).getName();
        city = cities.get(mCityLv.getCurrentItem()).getName();
        district = districts.isEmpty() ? "" : districts.get(mDistLv.getCurrentItem()).getName();
        setTextviewSize(province, mProvinceAdapter);
        setTextviewSize(city, mCityAdapter);
        setTextviewSize(district, mDistrictAdapter);

        provinceTv.setText(province);
        cityTv.setText(city);
        districtTv.setText(district);

        // Fires on every step of a scroll, so it only tracks the index and the highlight. The
        // network fetch waits for the scroll to finish.
        mProLv.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                setTextviewSize(provinces.get(newValue).getName(), mProvinceAdapter);
                currentProvinceIndex = newValue;

            }
        });

        mProLv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mProvinceAdapter.getItemText(wheel.getCurrentItem());
                province = currentText;
                provinceTv.setText(province);
                Log.i("wmy", "滚动停止" + currentProvinceIndex);
                // Fetches the cities of the province at rest. getCity then chains to that
                // province's first city's districts, so both lower wheels reset to item 0.
                getCity(provinces.get(currentProvinceIndex).getCode());
            }
        });

        mCityLv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentCityIndex = newValue;
                setTextviewSize(cities.get(newValue).getName(), mCityAdapter);
            }
        });

        mCityLv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mCityAdapter.getItemText(wheel.getCurrentItem());
                city = currentText;
                cityTv.setText(city);
                Log.i("wmy", "滚动停止" + currentCityIndex);
                // Reloads only the district wheel for the chosen city. The province and city
                // selections stay as they are.
                getDistricts(cities.get(currentCityIndex).getCode());

            }
        });

        mDistLv.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                currentDistrictIndex = newValue;
                setTextviewSize(districts.get(newValue).getName(), mDistrictAdapter);
            }
        });

        mDistLv.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            // The district is the last level, so finishing a scroll here only records the name and
            // updates its label.
            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) mDistrictAdapter.getItemText(wheel.getCurrentItem());
                district = currentText;
                districtTv.setText(district);
                Log.i("wmy", "滚动停止" + currentDistrictIndex);
            }
        });

        // 获得window窗口的属性
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Centers the dialog and stretches it to the screen width. The attributes are written back
        // before show() so they take effect on display.
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度

        dialogWindow.setAttributes(lp);
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key always goes through the confirmation dialog. Returning false without
        // calling super keeps the activity's default back handling from running here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirm();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds a two-button NormalDialog. The first button only dismisses it. The second dismisses
     * it and finishes the activity, discarding the form.
     */
    private void confirm() {
        mNormalDialog = new NormalDialog(this);
        mNormalDialog.content("是否取消安装工单的发布？")
                .style(1).titleTextSize(18.0F).showAnim(bas_in).dismissAnim(bas_out).show();
        mNormalDialog.setOnBtnClickL(new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
            }
        }, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                mNormalDialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 0 is the time screen. A "cancel" extra leaves the current time untouched,
        // and "now" clears timeStemp to 0 and shows the order_now text.
        switch (requestCode) {
            case 0:
                boolean now = intent.getBooleanExtra("now", false);
                Log.i("wmy", "now = " + now);
                boolean cancel = intent.getBooleanExtra("cancel", false);
                if (cancel) {
                    break;
                }
                if (!now) {
                    String time = "";
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH");
                    String year = intent.getStringExtra("year");
                    String month = intent.getStringExtra("month");
                    String day = intent.getStringExtra("day");
                    String hour = intent.getStringExtra("hour");
                    // Joins the returned parts as "year-month-day hour". SimpleDateFormat accepts
                    // single-digit numeric fields when parsing, so an hour of "9" still parses.
                    time += year + "-" + month + "-" + day + " " + hour;
                    try {
                        Date date = simpleDateFormat.parse(time);
                        // On a parse failure timeStemp keeps its previous value, but the label
                        // below is still updated to the returned parts.
                        timeStemp = date.getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    mTimeT.setText(year + "年" + month + "月" + day + "日 " + hour + "时");
                } else {
                    mTimeT.setText(getString(R.string.order_now));
                    timeStemp = 0L;
                }
                break;
            default:
                break;
        }
    }

    /**
     * From KitKat on, the status bar is made translucent and a placeholder view is sized to the
     * bar's height so the content starts below it. On older versions the placeholder is hidden.
     * The cast requires its parent to be a RelativeLayout.
     */
    public void boolVersion() {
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

    /**
     * Posts the work order using the token saved under "token". On success it does not finish the
     * screen itself; it hands off to getOrder, which refreshes DeviceManager and moves on.
     */
    private void publishOrder(String shopOrderNumber, String region, String address, String installerTime, String publishUserName, String publishUserPhone, String explain) {

        RequestParams params = new RequestParams("https://203.0.113.10:8080/user/push/workorder.do");

        params.setAsJsonContent(true);
        JSONObject obj = new JSONObject();
        try {
            obj.put("address", address);
            obj.put("shopOrderNumber", shopOrderNumber);
            // The installerTime field comes from timeStemp, so a "now" choice sends 0 whatever
            // text the label shows.
            obj.put("installerTime", timeStemp);
            obj.put("publishUserName", publishUserName);
            obj.put("publishUserPhone", publishUserPhone);
            obj.put("region", region);
            obj.put("explain", explain);

            obj.put("key", "10000");
            obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
            obj.put("requestTime", "" + System.currentTimeMillis());
            Log.i("wmy", "publish Order");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        params.setBodyContent(obj.toString());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                Log.e("wmy", "publish Order 成功=" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    int code = 0;

                    // optInt yields 0 when resultCode is missing, which falls into the failure
                    // branch.
                    code = jsonObject.optInt("resultCode");

                    if (code == 1) {
                        getOrder();
                    } else {
                        if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
                        String msg = jsonObject.getString("errorMsg");
                        ToastShow.Show(getApplicationContext(), msg);

                        // The thrown exception is caught by the surrounding catch, so after the
                        // toast it only ends up printed.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("Tag", "错误" + ex.getMessage());
                if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
                ToastShow.Show(getApplicationContext(), getString(R.string.failed));
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Log.e("Tag", "完成");

            }
        });

    }

    /**
     * Asks the server to handle the current order with handlType "2" and score "0", identified by
     * its id. Only on result "1" does it continue into publishOrder.
     */
    private void cancelOrder() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
            ToastShow.Show(getApplicationContext(), "没有网络");
            if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
        } else {
            if (!Util.isLogin(getApplicationContext())) {
                ToastShow.Show(getApplicationContext(), "没有网络");
                if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
            } else {
                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/handel/acceptance/workorder.do");

                params.setAsJsonContent(true);
                JSONObject obj = new JSONObject();
                try {
                    obj.put("handlType", "2");
                    obj.put("id", DeviceManager.getInstance().getCurrentOrder().getId());
                    obj.put("key", "10000");
                    obj.put("requestTime", "" + System.currentTimeMillis());
                    obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
                    obj.put("score", "0");

                    Log.d("test", " cancel order = " + Util.logSafe(obj));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                params.setBodyContent(obj.toString());

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {

                        Log.e("wmy", "cancel order =" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            String resultCode = jsonObject.getString("resultCode");

                            if (resultCode.equals("1")) {

                                // create a new order.
                                Order order = new Order();
                                // The current order is replaced by a blank Order before reposting,
                                // so the form's snapshot fields carry the data rather than the old
                                // order.
                                DeviceManager.getInstance().setCurrentOrder(order);
                                publishOrder(number, region, address, date, name, phone, explain);

                            } else if (resultCode.equals("10003")) {
                                Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();
                            } else {
                                if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();

                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
                        ToastShow.Show(getApplicationContext(), getString(R.string.failed));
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

    }

    /**
     * Reloads the full order list into DeviceManager after a successful publish, then opens
     * FirstSetupActivity1. When the user is not logged in, nothing is requested.
     */
    private void getOrder() {
        if (!NetUtil.isNetworkAvailable(getApplicationContext())) {

        } else {
            if (Util.isLogin(getApplicationContext())) {
                RequestParams params = new RequestParams("https://203.0.113.10:8080/user/query/order/list.do");

                params.setAsJsonContent(true);

                JSONObject obj = new JSONObject();
                try {
                    obj.put("key", "10000");
                    obj.put("requestTime", "" + System.currentTimeMillis());
                    obj.put("token", (String) SPUtils.get(getApplicationContext(), "token", ""));
                    Log.d("test", " get all order = " + Util.logSafe(obj));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                params.setBodyContent(obj.toString());

                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);

                            String resultCode = jsonObject.getString("resultCode");

                            if (resultCode.equals("1")) {
                                // store orders in the device manager

                                DeviceManager.getInstance().clearOrder();
                                // After clearOrder, the status of whatever the current order is
                                // becomes 0. The loop below can then replace the current order
                                // with a matching one.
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

                                    Order order = new Order(id, publishUserId, publishUserName, publishUserPhone, createTime, installerTime, explain, status, score, region, address, shopOrderNumber);
                                    // An order with status 8 or 2 and score 0 becomes the current
                                    // order. If several match, the last one in the response wins.
                                    // Every order is added to the list regardless.
                                    if ((status == 8 || status == 2) && score == 0) {
                                        DeviceManager.getInstance().setCurrentOrder(order);
                                    }
                                    DeviceManager.getInstance().addOrder(order);


                                }

                                // This success branch is the only one that toasts success and
                                // leaves for FirstSetupActivity1.
                                if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
                                ToastShow.Show(getApplicationContext(), "预约成功！");
                                Intent intent = new Intent(PublishOrderActivity.this, FirstSetupActivity1.class);
                                startActivity(intent);
                                finish();

                            } else if (resultCode.equals("10003")) {
                                if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
                                Toast.makeText(getApplicationContext(), "您的登陆已超时，请重新登陆", Toast.LENGTH_SHORT).show();
                                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                finish();
                            } else {
                                if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();

                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (mSvprogressbar.isShowing()) mSvprogressbar.dismiss();
                        ToastShow.Show(getApplicationContext(), getString(R.string.failed));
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

    }

    /*
* 根据当前的item的TextView的内容来和字体大小
* currentItemText :当前的item的内容
* */
    public void setTextviewSize(String curriteItemText, AddressTextAdapter adapter) {
        // Highlights the item whose text equals the given name, at 18 and black, and resets every
        // other view to 16 and gray. Only the views listed by the adapter's getTestViews are
        // touched, and if several items share the name all of them are highlighted.
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            // Calling equals on the argument means a null name would throw. The callers pass ""
            // rather than null for an empty district.
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
                textvew.setTextColor(Color.parseColor("#000000"));
            } else {
                textvew.setTextSize(minTextSize);
                textvew.setTextColor(Color.parseColor("#777777"));
            }
        }
    }


    /**
     * 地址适配器
     *
     */
    private class AddressTextAdapter extends AbstractWheelTextAdapter {
        /**
         * The same list object the activity refills, so the count and texts follow later
         * responses.
         */
        ArrayList<Region> list;

        protected AddressTextAdapter(Context context, ArrayList<Region> list, int currentItem, int maxsize, int minsize) {
            super(context, R.layout.item_region, 0, currentItem, maxsize, minsize, 1);
            this.list = list;
            // Item text is written into the tempValue view inside the item_region layout.
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Appending "" turns a null name into the text "null" rather than a null CharSequence.
            return list.get(index).getName() + "";
        }

    }
}
