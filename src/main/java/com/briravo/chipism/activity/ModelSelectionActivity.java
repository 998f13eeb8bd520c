/*
 * Lets the user pick a remote-control model for the brand and appliance type passed in the intent,
 * then downloads and stores that remote. initView reads the extras and starts a paged search
 * through the remote client. It also wires the side letter bar, the filter box and list clicks.
 * Each onSearchDone callback appends one page of remotes and asks for the next. When a page comes
 * back empty or the search fails, the collected remotes become pinyin-indexed ModelSort rows,
 * sorted and shown through ModelAdapter. Tapping a row downloads that remote, adds it through
 * RemoteManager and opens the screen matching the type.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.ModelAdapter;
import com.briravo.chipism.bean.ModelSort;
import com.briravo.chipism.dialog.SVProgressHUD;
import com.briravo.chipism.util.CharacterParser;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.PinyinModelComparator;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.ClearEditText;
import com.briravo.chipism.view.SideBar;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.client.IRemoteClient;
import com.tiqiaa.client.impl.RemoteClient;
import com.tiqiaa.icontrol.util.LanguageUtils;
import com.tiqiaa.remote.IRemoteManager;
import com.tiqiaa.remote.entity.Page;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ModelSelectionActivity extends BaseActivity implements IRemoteClient.CallbackOnSearchDone{
	private LinearLayout mBackL;
	private TextView mStatusBar;
	private TextView mTitleTv;
	private ListView mModelLv;
	private SideBar sideBar;
	private ClearEditText mClearEditText;
	private ModelAdapter modelAdapter;
	/**
	 * Set to this in initView; not read anywhere else in this class.
	 */
	private ModelSelectionActivity modelSelectionActivity;
	private SVProgressHUD mSVProgressHUD;
	/**
	 * Collects remotes from every searched page; onSearchDone only appends to it, never clears it.
	 */
	private List<Remote> remotes=new ArrayList<Remote>();
	/**
	 * Rows built from remotes once paging ends; filterData always filters from this full list.
	 */
	private List<ModelSort> modelSorts=new ArrayList<ModelSort>();
	private IRemoteClient client;
	private CharacterParser characterParser;
	private PinyinModelComparator pinyinComparator;
	/**
	 * Appliance type from the intent, 999 when missing; it picks the target screen in the
	 * item-click switch.
	 */
	private int type;
	private String brand;
	private long brandId;
	/**
	 * One request object reused across pages; onSearchDone bumps its page number before each
	 * follow-up search.
	 */
	private Page page;
	private String appliance;
    @Override
    public void widgetClick(View v) {
    	// Only the back layout is handled, and it just closes this screen.
    	switch (v.getId()) {
		case R.id.back_layout:
			finish();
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
    	return R.layout.activity_model_selection;
    }
    @Override
    public void initView(View view) {
    	// Order matters here: the extras must be read before initModel, because the search page is
    	// built from type and brandId.
    	modelSelectionActivity=this;
    	mBackL=$(R.id.back_layout);
    	mStatusBar=$(R.id.tv_statusBar_mian);
    	mTitleTv=$(R.id.title_tv);
    	mModelLv=$(R.id.model_lv);
    	mTitleTv.setVisibility(View.VISIBLE);
    	characterParser=CharacterParser.getInstance();
    	pinyinComparator=new PinyinModelComparator();
    	type=getIntent().getIntExtra("type", 999);
    	brand=getIntent().getStringExtra("brand");
    	brandId=getIntent().getLongExtra("brandId", 999);
    	// Appliance name derived from type; it is used in the duplicate check and passed on to the
    	// next screen.
    	appliance=Util.getAppliance(getApplicationContext(), type);
    	mTitleTv.setText(brand+": 型号 选择");
    	// This client serves downloads only; search builds its own client on each call.
    	client=new RemoteClient(this);
    	initModel();
    	boolVersion();
    	sideBar=findViewById(R.id.sidrbar);
		mClearEditText=findViewById(R.id.filter_edit);
		mBackL.setOnClickListener(this);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// Looks up the first row whose sort letter matches the touched letter; -1 means no
				// such row, so the list is left where it is.
				int position=modelAdapter.getPositionForSection(s.charAt(0));
				if(position!=-1){
					mModelLv.setSelection(position);
				}
			}
		});
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
					// Every keystroke re-filters from the full modelSorts list.
					filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		mModelLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int p, long arg3) {
				// Reads from the adapter's current data, so the position matches the filtered list
				// rather than modelSorts.
				ModelSort m= modelAdapter.getAdapterData().get(p);
				Log.i("ModelSelection", type+"点击了 = "+m.getRemoteId());
				// The duplicate key is the appliance, brand and model joined by single spaces; a
				// match only shows a toast and downloads nothing.
				if(DeviceManager.getInstance().checkName(appliance+" "+brand+" "+m.getModel())){
					ToastShow.Show(getApplicationContext(), "已添加该型号遥控器");
				}else{
					client.download_reomte(m.getRemoteId(), new IRemoteClient.CallBackOnRemoteDownloaded() {
						@Override
						public void onRemoteDownloaded(int errcode, Remote remote) {
							// A nonzero errcode shows a toast and nothing is stored.
							if(errcode!=0){
								Toast.makeText(getApplicationContext(), "下载遥控器失败。。。", Toast.LENGTH_SHORT).show();
							}else{
								// The remote is stored before the switch, so for a type with no
								// case it is saved but no screen opens.
								IRemoteManager iRemoteManager=new RemoteManager();
								iRemoteManager.addRemote(remote);
								switch (type) {
								case 1:
									Intent intent3=new Intent(getApplicationContext(), AddTvActivity.class);
									intent3.putExtra("type", type);
									intent3.putExtra("appliance", appliance);
									intent3.putExtra("brand", brand);
									intent3.putExtra("model", remote.getModel());
									intent3.putExtra("remoteId", remote.getId());
									startActivity(intent3);
									break;
								case 2:
									Intent intent=new Intent(getApplicationContext(), AddAirActivity1.class);
									intent.putExtra("type", type);
									intent.putExtra("appliance", appliance);
									intent.putExtra("brand", brand);
									// The air-conditioner screen also gets the remote id under the
									// intent_params_remote_json key, besides remoteId.
									intent.putExtra("intent_params_remote_json", remote.getId());
									intent.putExtra("model", remote.getModel());
									intent.putExtra("remoteId", remote.getId());
									startActivity(intent);
									break;	
								case 3:
									Intent intent2=new Intent(getApplicationContext(), AddFanActivity.class);
									intent2.putExtra("type", type);
									intent2.putExtra("appliance", appliance);
									intent2.putExtra("brand", brand);
									intent2.putExtra("model", remote.getModel());
									intent2.putExtra("remoteId", remote.getId());
									startActivity(intent2);
									break;	
								case 4:
									Intent intent5=new Intent(getApplicationContext(), AddProjectorActivity.class);
									intent5.putExtra("type", type);
									intent5.putExtra("appliance", appliance);
									intent5.putExtra("brand", brand);
									intent5.putExtra("model", remote.getModel());
									intent5.putExtra("remoteId", remote.getId());
									startActivity(intent5);
									break;	
								case 5:
									Intent intent4=new Intent(getApplicationContext(), RemoteSatelliteActivity.class);
									intent4.putExtra("type", type);
									intent4.putExtra("appliance", appliance);
									intent4.putExtra("brand", brand);
									intent4.putExtra("model", remote.getModel());
									intent4.putExtra("remoteId", remote.getId());
									startActivity(intent4);
									break;
								case 6:
									Intent intent11=new Intent(getApplicationContext(), AddDvdActivity.class);
									intent11.putExtra("type", type);
									intent11.putExtra("appliance", appliance);
									intent11.putExtra("brand", brand);
									intent11.putExtra("model", remote.getModel());
									intent11.putExtra("remoteId", remote.getId());
									startActivity(intent11);
									break;
								case 7:
									Intent intent9=new Intent(getApplicationContext(), RemoteCameraActivity.class);
									intent9.putExtra("type", type);
									intent9.putExtra("appliance", appliance);
									intent9.putExtra("brand", brand);
									intent9.putExtra("model", remote.getModel());
									intent9.putExtra("remoteId", remote.getId());
									startActivity(intent9);
									break;
								case 8:
									Intent intent13=new Intent(getApplicationContext(), RemoteRGBLightActivity.class);
									intent13.putExtra("type", type);
									intent13.putExtra("appliance", appliance);
									intent13.putExtra("brand", brand);
									intent13.putExtra("model", remote.getModel());
									intent13.putExtra("remoteId", remote.getId());
									startActivity(intent13);
									break;
								case 9:
									Intent intent8=new Intent(getApplicationContext(), RemoteAudioActivity.class);
									intent8.putExtra("type", type);
									intent8.putExtra("appliance", appliance);
									intent8.putExtra("brand", brand);
									intent8.putExtra("model", remote.getModel());
									intent8.putExtra("remoteId", remote.getId());
									startActivity(intent8);
									break;
								case 11:	//机顶盒
									Intent intent12=new Intent(getApplicationContext(), AddBoxActivity.class);
									intent12.putExtra("type", type);
									intent12.putExtra("appliance", appliance);
									intent12.putExtra("brand", brand);
									intent12.putExtra("model", remote.getModel());
									intent12.putExtra("remoteId", remote.getId());
									startActivity(intent12);
									break;
								default:
									break;
								}
							}
						}
					});
				}

			}
		});
    
    }
	/**
	 * A row matches when its model contains the filter text, case-sensitively, or its pinyin
	 * starts with it. For example, "55" matches "KD-55X". An empty filter restores every row.
	 */
	private void filterData(String filterStr){
		Log.i("ModelSelection", "过滤字段 = "+filterStr);
		List<ModelSort> filterDateList=new ArrayList<ModelSort>();
		if(TextUtils.isEmpty(filterStr)){
			// This reuses modelSorts itself rather than a copy, so the sort below reorders the
			// master list in place.
			filterDateList=modelSorts;
		}else{
			filterDateList.clear();
			for(ModelSort sortModel : modelSorts){
				String name=sortModel.getModel();
				if(name!=null&&(name.indexOf(filterStr.toString())!=-1||characterParser.getSelling(name).startsWith(filterStr.toString()))){
					filterDateList.add(sortModel);
				}
			}
		}
		// The sort keeps letter groups contiguous, which getPositionForSection relies on for
		// side-bar jumps.
		Collections.sort(filterDateList, pinyinComparator);
		Log.i("ModelSelection", "filterDateList.size() = "+filterDateList.size());
		modelAdapter.updateListView(filterDateList);
	}
    /**
     * Shows the progress HUD and starts at page 0 with an empty keyword and the current language;
     * the HUD stays up until paging ends.
     */
    private void initModel(){
    	mSVProgressHUD=new SVProgressHUD(this);
		mSVProgressHUD.showWithStatus("正在加载");
    	page=new Page();
    	page.setPage(0);
		page.setAppliance_type(type);
		page.setBrand_id(brandId);
		page.setKeyword("");
		page.setLang(LanguageUtils.getLang());
		Log.i("ModelSelection", "LanguageUtils.getLang() = "+LanguageUtils.getLang());
		Log.e("ModelSelection", "Locale.getDefault().toString() = "+Locale.getDefault().toString());
		search(page);
    }
	private void search(Page page){
		// A fresh client is made on every call; the result arrives in this activity's
		// onSearchDone.
		IRemoteClient client=new RemoteClient(getApplicationContext());
		client.searchOfficial(page, this); //信息的检索
	}
	@Override
	public void setListener() {
	}
	@Override
	public void doBusiness(Context mContext) {
	}
	/**
	 * From API 19 the status bar is made translucent, and the placeholder view is sized to its
	 * height so content starts below it. Older versions hide the placeholder.
	 */
	public void boolVersion(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Android 4.4 及以上
			// 透明状态栏
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
			int BarHeight= BarUtils.getStatusBarHeight(this);
			// The cast requires mStatusBar's parent in the layout to be a RelativeLayout.
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mStatusBar.getLayoutParams();
			layoutParams.height = BarHeight;
			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);
			
		}else{
			mStatusBar.setVisibility(View.GONE);
		}
	}
	@Override
	public void onSearchDone(int errcode, List<Remote> remotes) {
		// Errcode 1 is the only code treated as failure; any other code with data continues
		// paging.
		if(errcode==1){
			showToast("搜索失败");
		}
		{
			// Paging ends at the first empty or null page, or at errcode 1. For example, pages 0
			// and 1 return 20 and 5 remotes and page 2 returns none, giving 25 rows.
			if(errcode!=1&&remotes!=null&&remotes.size()>0){
				for(Remote r : remotes){
					Log.e("ModelSelection", "搜索到型号: "+r.getModel()+" "+r.getKeys().size());
					this.remotes.add(r);
				}
				// The page is bumped before the request, so the log shows the page just requested.
				page.setPage(page.getPage()+1);
				search(page);
				Log.e("ModelSelection", "换页"+page.getPage());
			}else{
				// The HUD is dismissed only on this final branch, once all pages are in.
				if(mSVProgressHUD.isShowing()){
					mSVProgressHUD.dismiss();
				}
				for(int i=0;i<this.remotes.size();i++){
					Remote remote=this.remotes.get(i);
					ModelSort sortModel=new ModelSort();
					sortModel.setModel(remote.getModel());
					if(remote.getModel()!=null){
						String pinyin=characterParser.getSelling(remote.getModel());
						// A pinyin shorter than two characters goes under "#", so a one-character
						// model is never indexed by letter.
						if (pinyin.length() < 2) {
							sortModel.setSortLetters("#");
						} else {
							// Only the first pinyin character sets the group. For example, "ka50"
							// gives "K", while a pinyin starting with "5" fails [A-Z] and gets
							// "#".
							String sortString = pinyin.substring(0, 1).toUpperCase();
							if (sortString.matches("[A-Z]")) {
								sortModel.setSortLetters(sortString.toUpperCase());
							} else {
								sortModel.setSortLetters("#");
							}
						}
					}else{
						sortModel.setSortLetters("#");
					}
					// The remote id is kept on the row so a click can download the remote without
					// the Remote object.
					sortModel.setRemoteId(remote.getId());
					modelSorts.add(sortModel);
				}
				// Rows are sorted before the adapter is built, so letter groups are contiguous for
				// the side bar.
				Collections.sort(modelSorts, pinyinComparator);
				// modelAdapter is assigned only here, after the final empty page or a failed search,
				// so it stays null until loading completes.
				modelAdapter=new ModelAdapter(getApplicationContext(), modelSorts, brand,type);
				mModelLv.setAdapter(modelAdapter);
			}
		}
	
	}
}
