/*
 * Lets the user pick a brand for the appliance type passed in the "type" intent extra, then opens
 * the next setup screen for that type. initView reads the type, calls initBrand, and wires the
 * side letter bar, list clicks and the search box. The load callback in initBrand fills typeBrands
 * and the shared brandSorts list of BrandSort rows (name, sort letter, English name, id), sorts
 * them with PinyinComparator and creates brandAdapter1. filterData then narrows brandSorts by
 * Chinese substring or pinyin prefix and hands the result to that adapter. Item clicks map a row's
 * brand id back to a Brand in typeBrands.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.BrandAdapter1;
import com.briravo.chipism.bean.BrandSort;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.BrandManager;
import com.briravo.chipism.util.CharacterParser;
import com.briravo.chipism.util.PinyinComparator;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.ClearEditText;
import com.briravo.chipism.view.SideBar;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.remote.entity.Brand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 品牌选择页面，支持中文、拼音搜索
 *
 */
public class BrandSelectionActivity extends BaseActivity {
	/**
	 * Turns Chinese brand names into pinyin; used for the sort letters in initBrand and for
	 * pinyin-prefix matching in filterData.
	 */
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	
	private ListView mBrandLv;
	private TextView mTitleTv;
	private TextView				mStatusBar;
	private LinearLayout mBackL;
	private int type;
	/**
	 * Brands of the current type, filled in the load callback; getBrandById searches only this
	 * list.
	 */
	private List<Brand> typeBrands = new ArrayList<>();
	/**
	 * Full sorted rows; filterData always filters from this list, not from the adapter's current
	 * data, so clearing the search text brings every row back.
	 */
	private List<BrandSort> brandSorts = new ArrayList<>();
	/**
	 * Created only in the load callback, then given filtered lists by filterData; the side bar and
	 * item clicks index into its current data.
	 */
	private BrandAdapter1 brandAdapter1;
	private RemoteClient rc;
	private SVProgressHUD mSVProgressHUD;
	private SideBar sideBar;
	private ClearEditText mClearEditText;

	/**
	 * Message 0 attaches brandAdapter1 to the list; any other code is ignored.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mBrandLv.setAdapter(brandAdapter1);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void initParms(Bundle parms) {

	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_brand_selection;
	}

	@Override
	public void initView(final View view) {
		
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();
		
		mSVProgressHUD				= new SVProgressHUD(this);
		mBackL = $(R.id.back_layout);
		mStatusBar		= $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mTitleTv.setVisibility(View.VISIBLE);
		mBrandLv = $(R.id.brand_lv);

		// 999 is the fallback when no extra is passed; it matches none of the explicit type
		// branches, so a click on a found brand goes to ModelSelectionActivity.
		type = getIntent().getIntExtra("type", 999);		
		// The list has no adapter until the load callback builds one.
		initBrand();

		String appliance = Util.getAppliance(getApplicationContext(), type);
		mTitleTv.setText(appliance + "： 品牌 选择");
		boolVersion();

		sideBar = findViewById(R.id.sidrbar);
		mClearEditText = findViewById(R.id.filter_edit);
		
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = brandAdapter1.getPositionForSection(s.charAt(0));
				// -1 is treated as no row for that letter, and the list keeps its current scroll
				// position.
				if (position != -1) {
					mBrandLv.setSelection(position);
				}

			}
		});
		mBackL.setOnClickListener(this);

		mBrandLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// A position greater than the adapter's data size shows a retry toast and opens
				// nothing.
				if (brandAdapter1.getAdapterData().size() < position) {
					ToastShow.Show(getApplicationContext(),"搜索失败，请重新搜索");
					return;
				}

				// The position indexes the adapter's current data, which may be the filtered list.
				// The full Brand is therefore looked up by id in typeBrands rather than by position.
				long brandId = brandAdapter1.getAdapterData().get(position).getBrandId();
				Brand b = getBrandById(brandId);
				if (b == null) {// 列表来自BrandManager（只有空调 type 2），bs中没有该品牌
					// Fallback rows have no Brand object, so the row's own id and name are passed
					// on directly.
					Intent intent = new Intent(BrandSelectionActivity.this, AddAirActivity3.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", brandId);
					intent.putExtra("brand", brandAdapter1.getAdapterData().get(position).getName());
					startActivity(intent);
					return;
				}
				Log.i("wmy","点击品牌 = "+b.getBrand_cn()+" "+b.getBrand_en()+" "+b.getBrand_other()+" "+
						b.getBrand_tw()+" "+b.getId()+" "+b.getPinyin()+" "+b.getPy()+" "+b.getRemarks()+" "+
				Brand.getBrandIdAll()+" "+Brand.getBrandIdOther());
				// Each known type opens its own add screen with the same three extras (type, brand
				// id, Chinese name); for example type 3 opens AddFanActivity1 and type 2 opens
				// AddAirActivity3.
				if (type==3) {
					Intent intent = new Intent(BrandSelectionActivity.this, AddFanActivity1.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}else if (type==1) {
					Intent intent = new Intent(BrandSelectionActivity.this, AddTvActivity1.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}else if (type==2) {
					Intent intent = new Intent(BrandSelectionActivity.this, AddAirActivity3.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}else if (type==11) {
					Intent intent = new Intent(BrandSelectionActivity.this, AddBoxActivity1.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}else if (type==4) {
					Intent intent = new Intent(BrandSelectionActivity.this, AddProjectorActivity1.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}else if (type==6) {
					Intent intent = new Intent(BrandSelectionActivity.this, AddDvdActivity1.class);
					intent.putExtra("type", type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}else {
					Intent intent = new Intent(BrandSelectionActivity.this, ModelSelectionActivity.class);
					intent.putExtra("type",type);
					intent.putExtra("brandId", b.getId());
					intent.putExtra("brand", b.getBrand_cn());
					startActivity(intent);
				}
			}
		});
		
		//根据输入框输入值的改变来过滤搜索
        mClearEditText.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //根据输入的值过滤数据并更新ListView
                filterData(s.toString());
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

	}

	/**
     * 根据输入框中的值来过滤数据并更新ListView
     * @param filterStr
     */
    private void filterData(String filterStr){
        Log.i("wmy","过滤字段 = "+filterStr);
        List<BrandSort> filterDateList = new ArrayList<BrandSort>();
        
        // With empty text the master list object itself is shown, not a copy.
        if(TextUtils.isEmpty(filterStr)){
            filterDateList = brandSorts;
        }else{
            filterDateList.clear();
            
            for(BrandSort sortModel : brandSorts){

                String name = sortModel.getName();
                // Rows with a null name never match. A row matches when the text appears anywhere
                // in the Chinese name or when the name's pinyin starts with it; both checks are
                // case-sensitive. For a name whose pinyin is "haier", typing "hai" matches but
                // "er" does not.
                if(name != null && (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString()))){
                    filterDateList.add(sortModel);
                }
                
            }
            
        }
        
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        Log.i("wmy","filterDateList.size() = "+filterDateList.size());
        // Replaces the adapter's data; later item clicks and side bar lookups index into this
        // filtered list.
        brandAdapter1.updateListView(filterDateList);
    }

	private void initBrand() {
		rc = new RemoteClient(getApplicationContext());
		mSVProgressHUD.showWithStatus("正在加载");
		// The callback's errcode and brands arguments are not read; the brands for this type are
		// fetched afterwards with getBrandByType.
		rc.load_brands(new IRemoteClient.CallbackOnBrandLoaded() {
			@Override
			public void onBrandLoaded(int errcode, List<Brand> brands) {
				// Dismisses the progress dialog only if it is still showing.
				if (mSVProgressHUD.isShowing()) {
					mSVProgressHUD.dismiss();
				}
				typeBrands = rc.getBrandByType(type,"");
				Log.i("wmy","270获取品牌数 = "+typeBrands.size());
				for (int i = 0; i < typeBrands.size(); i++) {
					Log.i("wmy","品牌"+typeBrands.get(i).getBrand_cn());
				}

				// Builds one BrandSort row per brand, in typeBrands order.
				for (int i=0;i<typeBrands.size();i++){
					Brand b = typeBrands.get(i);

					BrandSort bsort = new BrandSort();
					bsort.setName(b.getBrand_cn());

					String pinyin = "";

					// A null Chinese name goes under "#" and leaves pinyin empty, so the English
					// name is also empty unless brand_en is set.
					if (b.getBrand_cn()==null){
						Log.e("wmy",typeBrands.get(i).getBrand_cn()+"#");
						bsort.setSortLetters("#");
					}else {
						pinyin = characterParser.getSelling(b.getBrand_cn());

						// Pinyin shorter than two characters is put under "#" even when its first
						// character is a letter.
						if (pinyin.length()<2){
							bsort.setSortLetters("#");
						}else {
							// Example: pinyin "haier" gives "H" and is kept; a first character
							// such as a digit fails the [A-Z] test and gives "#".
							String sortString = pinyin.substring(0, 1).toUpperCase();
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								Log.i("wmy",typeBrands.get(i).getBrand_cn()+"[A-Z]");
								bsort.setSortLetters(sortString.toUpperCase());
							} else {
								Log.e("wmy",typeBrands.get(i).getBrand_cn()+"#");
								bsort.setSortLetters("#");
							}
						}
					}

					// The English name prefers brand_en and falls back to the pinyin when brand_en
					// is null or empty.
					if (b.getBrand_en()==null||b.getBrand_en().length()==0){
						bsort.setName_en(pinyin);
					}else {
						bsort.setName_en(b.getBrand_en());
					}
					// This id is what the item click uses to find the Brand again.
					bsort.setBrandId(b.getId());

					brandSorts.add(bsort);
				}

				// Sorted by PinyinComparator before the empty-list check.
				Collections.sort(brandSorts,pinyinComparator);
				// Only type 2 with no brands falls back to BrandManager's rows; their ids are not
				// in typeBrands, so clicks on them take the b == null path.
				if (brandSorts.size() == 0 && type == 2) {
					brandSorts = BrandManager.getInstance().getBrandSorts();
					brandAdapter1 = new BrandAdapter1(BrandSelectionActivity.this,brandSorts);
					mBrandLv.setAdapter(brandAdapter1);
				} else {
					brandAdapter1 = new BrandAdapter1(BrandSelectionActivity.this,brandSorts);
					mBrandLv.setAdapter(brandAdapter1);
				}

			}
		});
	}

	@Override
	public void setListener() {

	}

	@Override
	public void widgetClick(View v) {
		// Only the back area registers this activity as its listener in initView, so it is the
		// only case handled.
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
		}
	}

	@Override
	public void doBusiness(Context mContext) {

	}
	
	/**
	 * On KitKat and later the status bar is made translucent and the placeholder view is set to
	 * the status bar height so content stays below it; on older versions the placeholder is
	 * hidden.
	 */
	public void boolVersion(){
		
		//Android4.4以上
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			
			Window window = getWindow();
			
			//透明状态栏
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			
			int statusbarHeight = BarUtils.getStatusBarHeight(this);
			// The cast requires the placeholder's parent in the layout to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams1 =(RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams1.height = statusbarHeight;
			mStatusBar.setLayoutParams(layoutParams1);
			mStatusBar.setVisibility(View.VISIBLE);
		}else{
			
			mStatusBar.setVisibility(View.GONE);
		}
		
	}

	/**
	 * 跟据品牌ID查找品牌对象
	 * @param id
	 * @return 指定ID的品牌对象
	 */
	private Brand getBrandById(long id) {

		// Linear scan returning the first brand with that id, or null when none matches, including
		// when typeBrands is still empty.
		for (Brand b : typeBrands) {
			if (b.getId() == id) {
				return b;
			}
		}

		return null;
	}

}
