/*
 * Shows a grid of remote-control device tiles and, whenever the screen resumes, loads brand data
 * once into the shared BrandManager. initView finds the views, registers the static instance,
 * sizes the status-bar spacer and attaches this activity as the click listener for every tile.
 * onResume calls initData, which asks RemoteClient for brands, turns the type-2 brands into
 * BrandSort entries with a first-letter index, sorts them and stores them. widgetClick opens
 * BrandSelectionActivity with a numeric "type" extra per tile, opens DIYActivity for the DIY tile,
 * or finishes on back.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.BrandSort;
import com.briravo.chipism.util.BrandManager;
import com.briravo.chipism.util.CharacterParser;
import com.briravo.chipism.util.PinyinComparator;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.remote.entity.Brand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoteSelectionActivity extends BaseActivity {

    /**
     * Static handle to the live instance; it is set in initView and cleared in onDestroy only if
     * it still points to this object.
     */
    public static RemoteSelectionActivity remoteSelectionActivity;

    private LinearLayout mBackL;
    private TextView mStatusBar;
    private TextView mTitleTv;
    private LinearLayout mTvL;
    private LinearLayout mAirL;
    private LinearLayout mSetL;
    private LinearLayout mBoxL;
    private LinearLayout mDvdL;
    private LinearLayout mAudioL;
    private LinearLayout mFanL;
    private LinearLayout mProL;
    private LinearLayout mDiyL;
    private LinearLayout mLightL;
    private LinearLayout mCameraL;

    /**
     * Replaced by the result of getBrandByType(2, "") once brands have loaded; it is the only list
     * converted into BrandSort entries.
     */
    private List<Brand> airBrands = new ArrayList<Brand>();
    private RemoteClient rc;

    /**
     * Accumulates across the loop and is never cleared here; the BrandManager isSave flag keeps
     * initData from filling it a second time.
     */
    private List<BrandSort> brandSorts = new ArrayList<BrandSort>();

    private CharacterParser characterParser;

    private PinyinComparator pinyinComparator;

    /**
     * Volatile flag that stops onResume from starting a second load while one is in flight; it is
     * reset on failure and after a successful store.
     */
    private volatile boolean mLoading;

    @Override
    public void initParms(Bundle parms) {

    }

    @Override
    public View bindView() {
        return null;
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_remote_selection;
    }

    @Override
    public void initView(View view) {

        characterParser = CharacterParser.getInstance();
        pinyinComparator = new PinyinComparator();

        mBackL = $(R.id.back_layout);
        mStatusBar = $(R.id.tv_statusBar_mian);
        mTitleTv = $(R.id.title_tv);
        mDiyL = $(R.id.click_device_diy);
        mAirL = $(R.id.click_device_kongtiao);
        mFanL = $(R.id.click_device_fengshang);
        mTvL = $(R.id.click_device_tv);
        mSetL = $(R.id.click_device_jidianhe);
        mProL = $(R.id.click_device_touying);
        mAudioL = $(R.id.click_device_yinxiang);
        mBoxL = $(R.id.click_device_box);
        mCameraL = $(R.id.click_device_cammare);
        mDvdL = $(R.id.click_device_dvd);
        mLightL = $(R.id.click_device_deng);

        // Published before any clicks are wired, so other code reading the static field sees this
        // instance once the view is set up.
        remoteSelectionActivity = this;

        // Must run after mStatusBar is looked up above, because boolVersion reads its layout
        // params.
        boolVersion();

        mBackL.setOnClickListener(this);
        mDiyL.setOnClickListener(this);
        mAirL.setOnClickListener(this);
        mFanL.setOnClickListener(this);
        mTvL.setOnClickListener(this);
        mSetL.setOnClickListener(this);
        mProL.setOnClickListener(this);
        mAudioL.setOnClickListener(this);
        mBoxL.setOnClickListener(this);
        mCameraL.setOnClickListener(this);
        mDvdL.setOnClickListener(this);
        mLightL.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        initData();

    }

    @Override
    protected void onDestroy() {
        // Compares identity so that destroying an older instance does not clear the field after a
        // newer one has replaced it.
        if (remoteSelectionActivity == this) {
            remoteSelectionActivity = null;
        }
        super.onDestroy();
    }

    private void initData() {

        // Loads only when BrandManager has no saved list and no load is pending; otherwise each
        // resume is a no-op.
        if (!BrandManager.getInstance().isSave() && !mLoading) {
            mLoading = true;
            // A new client is created per load and kept in rc because the callback calls
            // rc.getBrandByType.
            rc = new RemoteClient(getApplicationContext());
            rc.load_brands(new IRemoteClient.CallbackOnBrandLoaded() {
                @Override
                public void onBrandLoaded(int errcode, List<Brand> brands) {
                    // On an error code or null list the flag is dropped so the next onResume
                    // retries; nothing is stored.
                    if (errcode != 0 || brands == null) {
                        mLoading = false;
                        return;
                    }
                    // The callback's brands list is only checked and logged; the entries sorted
                    // below come from this type-2 query, the same type value the mAirL tile
                    // passes.
                    airBrands = rc.getBrandByType(2, "");
                    Log.i("wmy", "获取品牌数 = " + brands.size());

                    for (int i = 0; i < airBrands.size(); i++) {
                        Brand b = airBrands.get(i);
                        BrandSort bsort = new BrandSort();
                        bsort.setName(b.getBrand_cn());
                        // Brands without a Chinese name get "#" as their index letter.
                        if(null != b.getBrand_cn()) {
                            String pinyin = characterParser.getSelling(b.getBrand_cn());
                            // A pinyin string of one character or less also falls to "#"; for
                            // longer strings only the first character, uppercased, is tested.
                            if (pinyin.length() > 1) {
                                String sortString = pinyin.substring(0, 1).toUpperCase();
                                // Example: pinyin "geli" gives "G" and is kept; a first character
                                // such as a digit fails the A-Z test and becomes "#".
                                if (sortString.matches("[A-Z]")) {
                                    bsort.setSortLetters(sortString.toUpperCase());
                                } else {
                                    bsort.setSortLetters("#");
                                }
                            } else {
                                bsort.setSortLetters("#");
                            }
                        }else {
                            bsort.setSortLetters("#");
                        }
                        bsort.setName_en(b.getBrand_en());
                        bsort.setBrandId(b.getId());
                        brandSorts.add(bsort);
                    }

                    // Sorted with PinyinComparator before storing, so BrandManager receives the
                    // list already ordered.
                    Collections.sort(brandSorts, pinyinComparator);

                    // Clears any earlier brands, stores the sorted list, then marks it saved; the
                    // saved flag is what blocks later loads in initData.
                    BrandManager.getInstance().clearBrand();
                    BrandManager.getInstance().setBrandSorts(brandSorts);
                    BrandManager.getInstance().setSave(true);
                    mLoading = false;

                }
            });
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

        // Each brand tile passes an int "type" to BrandSelectionActivity: tv 1, kongtiao 2,
        // fengshang 3, touying 4, jidianhe 5, dvd 6, cammare 7, deng 8, yinxiang 9, box 11.
        switch (v.getId()) {
            case R.id.click_device_tv:
                Intent intent0 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent0.putExtra("type", 1);
                startActivity(intent0);
                break;

            case R.id.click_device_kongtiao:
                Intent intent = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent.putExtra("type", 2);
                startActivity(intent);
                break;

            case R.id.click_device_fengshang:
                Intent intent1 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent1.putExtra("type", 3);
                startActivity(intent1);
                break;

            case R.id.click_device_box:

                Intent intent11 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent11.putExtra("type", 11);
                startActivity(intent11);
                break;

            case R.id.click_device_jidianhe:
                Intent intent2 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent2.putExtra("type", 5);
                startActivity(intent2);
                break;

            case R.id.click_device_touying:
                Intent intent3 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent3.putExtra("type", 4);
                startActivity(intent3);
                break;

            case R.id.click_device_dvd:
                Intent intent4 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent4.putExtra("type", 6);
                startActivity(intent4);
                break;

            case R.id.click_device_deng:
                Intent intent5 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent5.putExtra("type", 8);
                startActivity(intent5);
                break;

            case R.id.click_device_yinxiang:
                Intent intent6 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent6.putExtra("type", 9);
                startActivity(intent6);
                break;

            // The DIY tile opens a different activity and passes no type extra.
            case R.id.click_device_diy:
                Intent intent7 = new Intent(getApplicationContext(), DIYActivity.class);
                startActivity(intent7);
                break;

            case R.id.click_device_cammare:
                Intent intent8 = new Intent(getApplicationContext(), BrandSelectionActivity.class);
                intent8.putExtra("type", 7);
                startActivity(intent8);
                break;

            // Back simply finishes this screen; ids not listed fall to default and are ignored.
            case R.id.back_layout:
                finish();
                break;

            default:
                break;
        }
    }

    public void boolVersion() {
        // 判断版本，版本>=4.4的则执行以下操作
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and above the status bar is made translucent so content draws beneath it,
            // and the spacer TextView takes its place.
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The spacer height is set to the measured status-bar height so the title below starts
            // just under the system bar.
            int statusbarHeight = BarUtils.getStatusBarHeight(this);
            // The cast requires mStatusBar's parent in the layout to be a RelativeLayout; another
            // parent type would throw ClassCastException here.
            final RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) mStatusBar
                    .getLayoutParams();
            layoutParams1.height = statusbarHeight;
            mStatusBar.setLayoutParams(layoutParams1);
            mStatusBar.setVisibility(View.VISIBLE);

        } else {
            // Below KitKat the status bar is opaque, so the spacer is hidden and takes no space.
            mStatusBar.setVisibility(View.GONE);
        }
    }
}
