/*
 * Runs the step where a user teaches an air-conditioner remote its keys through a gateway socket:
 * the ensure button sends a study command, a background thread posts one progress tick per second
 * to mHandler and a timeout after 15, and the socket's study callback parses the learned IR code
 * into ir_data and posts its own result. A chain of dialogs then lets the user test that code,
 * pick which key it belongs to and, for temperature, mode and wind keys, which setting it stands
 * for. Plain keys keep one code in codeValue, while those four keep a sorted list of KeyCmd
 * entries, and the two temperature keys share each entry. mPairedKeys is the one list that the
 * expandable adapter shows, the handler edits and the finish button hands to KeyManager. Dialog
 * buttons register this activity as their click listener and widgetClick tells them apart by view
 * id.
 */
package com.briravo.chipism.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.adapter.KeySelectAdapter;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.bean.KeyCmd;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.util.Util;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 已有空调模板后，进入自定义环节
 * */

public class DIYAirRemoteActivity extends BaseActivity {
	
    /**
     * Static handle to the live instance, set in initView and cleared in onDestroy only when it
     * still points at this instance, so an older instance being destroyed cannot wipe a newer
     * one's reference.
     */
    public static DIYAirRemoteActivity diyAirRemoteActivity;
	/**
	 * Incremented for every timeout thread started; each thread keeps its own id and stops at its
	 * next loop check once this moves on. Volatile because that thread reads it off the UI thread.
	 */
	private volatile int session;
	private TextView mStatusBar;
	private LinearLayout mBackL;
	private TextView mTitleTv;
	private ImageView mTypeImg;
	private TextView mTypeTv;
	private Button mFinishB;
	private Button mEnsureB;
	private ExpandableListView mPairedKeyL;
	private KeyPairExpandAdapter mPairAdapter;
	private Dialog dialog;
	private Dialog dialog1;
	private MySocket socket;
	/**
	 * True while waiting for a learned code; cleared by the cancel button, a dialog cancel, a
	 * timeout, a disconnect or a received code, any of which ends the timeout thread's loop.
	 * Volatile because the thread polls it.
	 */
	private volatile boolean intercepting;
	private int time;
	private Button mCancelB1;
	private Button mCancelB2;
	private Button mEnsureB1;
	private Button mCancelB3;
	private Button mEnsureB2;
	private Button mCancelB4;
	private Button mEnsureB4;
	private ListView mSelectKeyL;
	private String cmd;
	private String code;
	/**
	 * Last IR code learned from a socket reply; it becomes a plain key's codeValue or is wrapped
	 * in a KeyCmd when the user assigns it.
	 */
	private String ir_data;
	private Button mCancelB5;
	private Button mEnsureB5;
	private Button mJiaB;
	private Button mJianB;
	private TextView mTempTv;
	private Button mModeB;
	private Dialog dialog2;
	private Dialog dialog3;
	private Dialog dialog4;
	private KeySelectAdapter mSelectAdapter;
	private TextView mKeyCountTv;
	private LinearLayout mTestL;
	private TextView mProgressTv;
	/**
	 * Setting chosen in the mode or wind dialog, copied from the checked radio button's tag; only
	 * tags 1 to 5 change it, any other tag leaves the previous value.
	 */
	private int num;
	private Dialog dialog5;
	private Button quxiao;
	private Button queding;
	private String temp;
	private String mode;
	private Button quxiao1;
	private Button queding1;
	private RadioGroup mModeGroup;
	private Dialog dialog6;
	private Button queding2;
	private Button quxiao2;
	private RadioGroup mWindGroup;
	private Dialog dialog7;
	/**
	 * Category of the setting being recorded, set when a selection dialog opens: 4 for
	 * temperature, 1 for mode, 2 for wind. getChildView uses the same numbers to pick a row label.
	 */
	private int type;

	/**
	 * Temperature shown in the temperature dialog, kept between 16 and 31 by the plus and minus
	 * buttons and remembered from one dialog to the next, starting at 22.
	 */
	private int tempValue = 22;
	private Key mSelectedkey;
	
	/**
	 * Keys assigned so far. The flow keeps one entry per key number: ensure_btn4 refuses a number
	 * already present and the setting methods merge into an existing entry. The adapter's groups
	 * are this list and each group's children are its KeyCmd list.
	 */
	private List<Key> mPairedKeys = new ArrayList<Key>();

	/**
	 * Replaced by KeyManager's air-conditioner list each time the key-selection dialog opens.
	 */
	private List<Key> mSelectKeys = new ArrayList<Key>();//初始化库中所有按键

	private int count = 0;

	
	@Override
	public void initParms(Bundle parms) {
		
	}

	@Override
	public View bindView() {
		return null;
	}

	@Override
	public int bindLayout() {
		return R.layout.activity_diy_air;
	}

	@Override
	public void initView(View view) {
		Log.i("diy", getClass().getSimpleName());
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mTitleTv.setText("DIY您的遥控器");
		mTypeImg = $(R.id.mode_icon_img);
		mTypeTv = $(R.id.mould_tv);
		mFinishB = $(R.id.finish_btn);
		mEnsureB = $(R.id.ensure_btn);
		mPairedKeyL = $(R.id.key_lv);
		mPairedKeyL.setGroupIndicator(null);
		diyAirRemoteActivity = DIYAirRemoteActivity.this;
		showTemplateType();
		// One Dialog per step, created once and given new content each time it is shown: dialog
		// waits for the code, dialog1 offers test or assign, dialog2 reports a timeout, dialog3
		// lists keys, dialog4 confirms, dialog5 to dialog7 pick temperature, mode and wind.
		dialog = new Dialog(this,R.style.MyDialogStyle);
		dialog1 = new Dialog(this, R.style.MyDialogStyle);
		dialog2 = new Dialog(this, R.style.MyDialogStyle);
		dialog3 = new Dialog(this, R.style.MyDialogStyle);
		dialog4 = new Dialog(this, R.style.MyDialogStyle);
		dialog5 = new Dialog(this, R.style.MyDialogStyle);
		dialog6 = new Dialog(this, R.style.MyDialogStyle);
		dialog7 = new Dialog(this, R.style.MyDialogStyle);
		mPairAdapter = new KeyPairExpandAdapter();
		mPairedKeyL.setAdapter(mPairAdapter);
		boolVersion();
		mBackL.setOnClickListener(this);
		mFinishB.setOnClickListener(this);
		mEnsureB.setOnClickListener(this);
		// Cancelling the waiting dialog by back or an outside touch must also clear intercepting;
		// otherwise the timeout thread keeps running and after 15 ticks dismisses it and pops the
		// timeout dialog.
		OnCancelListener listener = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.i("diy", "取消dialog");
				intercepting = false;
			}
		};
		dialog.setOnCancelListener(listener );
		
		OnCancelListener listener1 = new OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.i("diy", "取消dialog1");
			}
		};
		dialog1.setOnCancelListener(listener1 );
		
		OnCancelListener listener2 = new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {
				Log.i("diy", "取消dialog2");
			}
		};
		dialog2.setOnCancelListener(listener2 );
		// Looks up the gateway socket by the current WLAN id; setRecall registers this screen's
		// callbacks on it, so a socket must be present here before any study command is sent.
		socket = SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId());
		setRecall();
		
		mPairedKeyL.setOnScrollListener(new OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// On every scroll-state change the list makes itself focusable and asks for focus.
				mPairedKeyL.requestFocus();
				mPairedKeyL.setFocusable(true);
				mPairedKeyL.setFocusableInTouchMode(true);
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
			}
		});
		
		mPairedKeyL.setOnGroupClickListener(new OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
					long id) {
				// Returning true consumes group clicks, so the list never expands a group by
				// itself; expansion is driven by the key_info_layout click listener in
				// getGroupView.
				Log.i("diy", "点击了"+mPairedKeys.get(groupPosition).getKeyNum());
				return true;
			}
		});
		
		//group展开时，自动收起其他group,只保持显示一个
		mPairedKeyL.setOnGroupExpandListener(new OnGroupExpandListener() {         
		        @Override  
		        public void onGroupExpand(int groupPosition) {  
		            // Collapses every group except the one just expanded, so at most one key's
		            // recorded settings are open at a time.
		            for (int i = 0; i < mPairedKeyL.getExpandableListAdapter().getGroupCount(); i++) {  
		                if (groupPosition != i) {  
		                    mPairedKeyL.collapseGroup(i);  
		                }  
		            }  
		        }  
		}); 
		
	
	}

	/**
	 * Always shows the air-conditioner template icon and label.
	 */
	private void showTemplateType() {
		
	
			mTypeImg.setImageResource(R.drawable.machine_air_tag);
			mTypeTv.setText(getString(R.string.yaokong_add_kongtiao) + "模版");
			
	
	}
	private void initSelectionKey() {
		mSelectKeys = KeyManager.getInstance().getAirCondKey();
		Log.i("diy",  "2 mSelectKeys = " + mSelectKeys.size());
		
	}

	@Override
	public void setListener() {
		
	}
	
	/**
	 * 涉及到context的操作
	 * */
	@Override
	public void doBusiness(Context mContext) {
		
	}

	/**
	 * Normal path through the cases: ensure_btn starts waiting, ensure_btn1 on the received dialog
	 * opens the key list, then either ensure_btn4 on a plain key or a setting dialog's confirm,
	 * and for plain keys cancel_btn5 or ensure_btn5 stores the code.
	 */
	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
		case R.id.back_layout:
			finish();
			break;
			
		case R.id.finish_btn:
			// Finishing with nothing assigned only shows a toast.
			if(mPairedKeys.size() == 0){
				ToastShow.Show(getApplicationContext(), "尚未配置按键");
			}else {
				// getData returns mPairedKeys itself, the list this screen keeps editing; the next
				// screen is started with type 2.
				List<Key> keys = mPairAdapter.getData();
				KeyManager.getInstance().setDIYKeyList(keys);
				Intent intent = new Intent(this,DIYAirRemoteActivity1.class);
				intent.putExtra("type", 2);
				startActivity(intent);
			}
			break;
			
		case R.id.ensure_btn: 
			startInterception();
			break;
			
		case R.id.cancel_btn1:
			// Clearing intercepting before closing ends the timeout thread, so no timeout dialog
			// follows a manual cancel.
			intercepting = false;
			dialog.dismiss();
			break;
			
		case R.id.cancel_btn2:
			dialog1.dismiss();
			break;
			
		// Assigning the learned code: the received dialog closes and the key list opens.
		case R.id.ensure_btn1: 
			dialog1.dismiss();
			showKeyPairDialog();
			break;
			
		case R.id.cancel_btn3:
			dialog2.dismiss();
			break;
			
		case R.id.ensure_btn2: 
			//再次获取退附指令
			startInterception();
			break;
			
		case R.id.cancel_btn4:
			dialog3.dismiss();
			break;
			
		case R.id.ensure_btn4: 
			// A key must be picked in the list first; otherwise the tap is ignored.
			if(mSelectedkey == null){
				break;
			}
			boolean alreadyPaired = false;
			// Compares key numbers, so picking a key whose number is already in mPairedKeys shows
			// a toast instead of the confirm dialog.
			for(int i = 0;i < mPairedKeys.size();i++){
				if(mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()){
					alreadyPaired = true;
				}
			}
			if(alreadyPaired == true){
				ToastShow.Show(getApplicationContext(), "该按键已配置");
			}else{
				dialog3.dismiss();
				showPairFinish();
			}
			
			break;
			
		case R.id.cancel_btn5:
			dialog4.dismiss();
			// Both confirm-dialog buttons store the code. Key numbers 811, 812, 832 and 833 are
			// skipped because those keys get their codes as KeyCmd entries through the
			// temperature, mode and wind dialogs; any other key takes ir_data as codeValue and is
			// appended. mSelectedkey is non-null here because ensure_btn4 checked it.
			if(mSelectedkey.getKeyNum() == 811 ||(mSelectedkey.getKeyNum() == 812 || mSelectedkey.getKeyNum() == 832 || mSelectedkey.getKeyNum() == 833)){
				
			}else{
				mSelectedkey.setCodeValue(ir_data);
				mPairedKeys.add(mSelectedkey);
				mPairAdapter.notifyDataSetChanged();
				if(mPairedKeys.size() > 0){
					mEnsureB.setText("DIY下一键");
				}else{
					mEnsureB.setText("开始DIY");
				}
			}	
			break;
			
		// Same handling as cancel_btn5, so either button keeps the learned code.
		case R.id.ensure_btn5:
			dialog4.dismiss();
			if(mSelectedkey.getKeyNum() == 811 || mSelectedkey.getKeyNum() == 812 || mSelectedkey.getKeyNum() == 832 || mSelectedkey.getKeyNum() == 833 ){
				
			}else{
				mSelectedkey.setCodeValue(ir_data);
				mPairedKeys.add(mSelectedkey);
				mPairAdapter.notifyDataSetChanged();
				if(mPairedKeys.size() > 0){
					mEnsureB.setText("DIY下一键");
				}else{
					mEnsureB.setText("开始DIY");
				}	
			}
			break;
			
		case R.id.test_l:
			// Replays the just-learned ir_data through the socket, converted by ConvertUtil into
			// an infrared send command.
			String cmd = ConvertUtil.getInstance().convertInfraredCmd(ir_data);
			socket.sendMqttData(cmd);
			break;
			
		case R.id.jia:
			// Plus stops at 31 and minus at 16; e.g. at 31 a further tap leaves 31 and just
			// redraws it.
			if(tempValue < 31){
				tempValue =tempValue + 1;
			}
			mTempTv.setText(tempValue + "");
			break;
			
		case R.id.jian:
			if(tempValue > 16){
				tempValue = tempValue - 1;
			}
			mTempTv.setText(tempValue + "");
			break;
			
		case R.id.queding:
			// Reads the temperature back from the text view, which jia and jian keep equal to
			// tempValue. tempPointer starts the temperature test walk at this value, getTempKeyCmd
			// records the code for it, and both the setting dialog and the key list close.
			temp = mTempTv.getText().toString();
			tempValue = Integer.parseInt(temp);	
			tempPointer = tempValue;
			mode = mModeB.getText().toString();
			Log.i("diy", "tempValue = "+tempValue  +" mode = " + mode);
			getTempKeyCmd(tempValue);
			
			dialog3.dismiss();
			dialog5.dismiss();
			break;
			
		case R.id.quxiao:
			dialog5.dismiss();
			break;
			
		case R.id.queding1:
			// Confirm is ignored until a radio button is checked, since num would otherwise carry
			// whatever it held before.
			if(mModeGroup.getCheckedRadioButtonId() == View.NO_ID){
				break;
			}
			getModelKeyCmd(num);
			dialog3.dismiss();
			dialog6.dismiss();
			break;
			
		case R.id.quxiao1:
			dialog6.dismiss();
			break;
			
		case R.id.queding2:
			// Same guard as the mode confirm.
			if(mWindGroup.getCheckedRadioButtonId() == View.NO_ID){
				break;
			}
			getWindKeyCmd(num);
			dialog3.dismiss();
			dialog7.dismiss();
			break;
			
		case R.id.quxiao2:
			dialog7.dismiss();
			break;
			
		default:
			break;
		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (diyAirRemoteActivity == this) {
			diyAirRemoteActivity = null;
		}
	}
	
	/**
	 * Records ir_data as wind setting num, with type still 2 from windSelectionDialog. If a paired
	 * entry has the selected key's number the KeyCmd joins its list, which is re-sorted by num;
	 * otherwise the selected key gets it and is appended. windPointer is set so the first test tap
	 * on the row moves on from num. Recording wind 3 twice keeps two entries with num 3 side by
	 * side.
	 */
	private void getWindKeyCmd(int num) {
		windPointer = num;
		KeyCmd keyCmd = new KeyCmd(type,num,ir_data);
		boolean keyPaired = false;
		new Key("风量",1,833,false);
		for(int i = 0;i < mPairedKeys.size();i++){
			if(mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()){
				List<KeyCmd> cmds = mPairedKeys.get(i).getCmds();
				cmds.add(keyCmd);
				Collections.sort(cmds, numComparator);
				mPairedKeys.get(i).setCmds(cmds);
				
				keyPaired = true;
			}			
		}
		if(keyPaired == false){
			mSelectedkey.getCmds().add(keyCmd);
			mPairedKeys.add(mSelectedkey);
		}	
		mPairAdapter.notifyDataSetChanged();
		
		if(mPairedKeys.size() > 0){
			mEnsureB.setText("DIY下一键");
		}else{
			mEnsureB.setText("开始DIY");
		}
	}

	/**
	 * Same as getWindKeyCmd for the mode key with type 1; e.g. recording modes 4 then 2 leaves the
	 * list ordered 2, 4 and modelPointer at 2.
	 */
	private void getModelKeyCmd(int num) {
		modelPointer = num;
		KeyCmd keyCmd = new KeyCmd(type,num,ir_data);
		boolean keyPaired = false;
		new Key("模式",1,832,false);
		for(int i = 0;i < mPairedKeys.size();i++){
			if(mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()){
				List<KeyCmd> cmds = mPairedKeys.get(i).getCmds();
				cmds.add(keyCmd);
				Collections.sort(cmds, numComparator);
				mPairedKeys.get(i).setCmds(cmds);
				
				keyPaired = true;
			}			
		}
		if(keyPaired == false){
			mSelectedkey.getCmds().add(keyCmd);
			mPairedKeys.add(mSelectedkey);
		}	
		mPairAdapter.notifyDataSetChanged();
		
		if(mPairedKeys.size() > 0){
			mEnsureB.setText("DIY下一键");
		}else{
			mEnsureB.setText("开始DIY");
		}
	}

	/**
	 * Records ir_data for temperature num on both temperature keys at once: key2 is the partner,
	 * 812 for 811 and 811 for 812. The same KeyCmd object goes into both lists and both are sorted
	 * by num, so the lists stay index-aligned, which the handler's delete relies on. Example:
	 * first recording 811 at 24 appends 811 with [24] and a fresh 812 with [24]; recording 26
	 * later adds it to both.
	 */
	private void getTempKeyCmd(int num) {
		KeyCmd keyCmd = new KeyCmd(type,num,ir_data);
		boolean keyPaired = false;
		Key key2 = new Key();
		if(mSelectedkey.getKeyNum() == 811){
			key2 = new Key("温度-",1,812,false);
		}else if(mSelectedkey.getKeyNum() == 812){
			key2 = new Key("温度+",1,811,false);
		}	
		
		for(int i = 0;i < mPairedKeys.size();i++){
			// An existing entry with either number receives the KeyCmd, so an existing pair is
			// updated in place and nothing new is appended.
			if(mPairedKeys.get(i).getKeyNum() == mSelectedkey.getKeyNum()){
				List<KeyCmd> cmds = mPairedKeys.get(i).getCmds();
				cmds.add(keyCmd);
				Collections.sort(cmds, numComparator);
				mPairedKeys.get(i).setCmds(cmds);
				keyPaired = true;
			}
			
			if(mPairedKeys.get(i).getKeyNum() == key2.getKeyNum() ){
				List<KeyCmd> cmds = mPairedKeys.get(i).getCmds();
				cmds.add(keyCmd);
				Collections.sort(cmds, numComparator);
				mPairedKeys.get(i).setCmds(cmds);
				keyPaired = true;
			}
		}
		// Neither temperature key paired yet: both are appended, the selected one first.
		if(keyPaired == false){
			mSelectedkey.getCmds().add(keyCmd);
			mPairedKeys.add(mSelectedkey);
			key2.getCmds().add(keyCmd);
			mPairedKeys.add(key2);
			Log.i("diy", "添加一个新按键 mPairedKeys.size() = " + mPairedKeys.size());
		}
		
		mPairAdapter.notifyDataSetChanged();
		
		if(mPairedKeys.size() > 0){
			mEnsureB.setText("DIY下一键");
		}else{
			mEnsureB.setText("开始DIY");
		}
	}

	/**
	 * The study command is sent, and the timeout thread started, only over a local connection
	 * that succeeded, and the dialog is shown only while this activity is in the foreground.
	 */
	private void startInterception() {
		// Content is set again on each call, so the button and progress view are looked up afresh;
		// mProgressTv must be bound here before the first progress tick reaches the handler.
		dialog.setContentView(R.layout.dialog_interception);
		Window dialogWindow = dialog.getWindow();
		mProgressTv = dialog.findViewById(R.id.interception_tv);
		mCancelB1 = dialog.findViewById(R.id.cancel_btn1);
		mCancelB1.setOnClickListener(this);
		// Centres the dialog and stretches it to full width; each dialog below repeats this setup.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
	 	dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		
		//发送学习命令
		Log.e("diy", "发送学习命令 ");
		cmd =ConvertUtil.getInstance().convertStudyCmd();
		if (socket.isLocalSuccess()) {
			socket.sendMqttData(cmd);
			checkTimeOut();
			if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
				dialog.show();
				}
		}else{
			ToastShow.Show(getApplicationContext(), "网关连接已断开，请稍后重试");
		}
	}

	
	/**
	 * Offers a retry: ensure_btn2 calls startInterception again, which starts a new session so any
	 * older timeout thread stops.
	 */
	private void showTimeout() {
		dialog2.setContentView(R.layout.dialog_interception_timeout);
		Window dialogWindow = dialog2.getWindow();
		mCancelB3 = dialog2.findViewById(R.id.cancel_btn3);
		mCancelB3.setOnClickListener(this);
		mEnsureB2 = dialog2.findViewById(R.id.ensure_btn2);
		mEnsureB2.setOnClickListener(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog2.show();
		}
	}

	/**
	 * Shown once a code is learned; test_l replays ir_data and ensure_btn1 moves on to picking the
	 * key.
	 */
	private void showReceived() {
		dialog1.setContentView(R.layout.dialog_received);
		Window dialogWindow = dialog1.getWindow();
		mCancelB2 = dialog1.findViewById(R.id.cancel_btn2);
		mCancelB2.setOnClickListener(this);
		mEnsureB1 = dialog1.findViewById(R.id.ensure_btn1);
		mEnsureB1.setOnClickListener(this);
		mTestL = dialog1.findViewById(R.id.test_l);
		mTestL.setOnClickListener(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog1.show();
		}
	}
	
	/**
	 * Reloads mSelectKeys from KeyManager and binds a new adapter each time it opens.
	 */
	private void showKeyPairDialog() {
		dialog3.setContentView(R.layout.dialog_pair_key);
		Window dialogWindow = dialog3.getWindow();
		mCancelB4 = dialog3.findViewById(R.id.cancel_btn4);
		mCancelB4.setOnClickListener(this);
		mEnsureB4 = dialog3.findViewById(R.id.ensure_btn4);
		mEnsureB4.setOnClickListener(this);
		mSelectKeyL = dialog3.findViewById(R.id.key_lv1);
		initSelectionKey();
		mSelectAdapter = new KeySelectAdapter(getApplicationContext(), mSelectKeys);
		mSelectKeyL.setAdapter(mSelectAdapter);
		mSelectKeyL.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				
				// Clears every selection flag before marking the tapped row, keeping a single
				// selected key for ensure_btn4 and the setting dialogs.
				for(int i = 0;i < mSelectKeys.size();i++){
					mSelectKeys.get(i).setIsSelected(false);
				}
				mSelectKeys.get(position).setIsSelected(true);
				mSelectedkey = mSelectKeys.get(position);
				mSelectAdapter.notifyDataSetChanged();
				//如果点击了温度+，或者温度-,弹出温度选择框
				if(mSelectKeys.get(position).getKeyNum() == 811 || mSelectKeys.get(position).getKeyNum() == 812){
					tempSelectionDialog();
				}
				//如果点击模式键,弹出模式选择框
				if(mSelectKeys.get(position).getKeyNum() == 832){
					modeSelectionDialog();
				}
				//如果点击风量键，弹出风量选择框
				if(mSelectKeys.get(position).getKeyNum() == 833){
					windSelectionDialog();
				}
			}
		});
	
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog3.show();
		}
	}
	
	private void showPairFinish() {
		dialog4.setContentView(R.layout.dialog_finish_paired);
		Window dialogWindow = dialog4.getWindow();
		mCancelB5 = dialog4.findViewById(R.id.cancel_btn5);
		mCancelB5.setOnClickListener(this);
		mEnsureB5 = dialog4.findViewById(R.id.ensure_btn5);
		mEnsureB5.setOnClickListener(this);
		mKeyCountTv = dialog4.findViewById(R.id.finish_tv);
		// The count adds one because the selected key is appended only after this dialog's button;
		// e.g. with 2 keys paired it shows 3.
		mKeyCountTv.setText("完成"+(mPairedKeys.size() + 1)+"组按键信号的接收");
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog4.show();
		}
	}
	
	private void tempSelectionDialog() {
		// Type 4 is set before showing so the KeyCmd built on confirm is labelled as a
		// temperature; the display starts from the last chosen tempValue.
		type = 4;
		dialog5.setContentView(R.layout.dialog_temp_selection);
		Window dialogWindow = dialog5.getWindow();
		mJiaB = dialog5.findViewById(R.id.jia);
		mJianB = dialog5.findViewById(R.id.jian);
		mTempTv = dialog5.findViewById(R.id.temp);
		mTempTv.setText(tempValue +"");
		mModeB = dialog5.findViewById(R.id.mode_btn1);
		quxiao = dialog5.findViewById(R.id.quxiao);
		queding = dialog5.findViewById(R.id.queding);
		mJiaB.setOnClickListener(this);
		mJianB.setOnClickListener(this);
		quxiao.setOnClickListener(this);
		queding.setOnClickListener(this);
	
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog5.show();
		}
		
	}
	private void modeSelectionDialog() {
		// Mode picker with type 1. The radio listener copies the checked button's tag into num, so
		// each tag must parse as an integer.
		type = 1;
		dialog6.setContentView(R.layout.dialog_mode_selection);
		Window dialogWindow = dialog6.getWindow();
		mModeGroup = dialog6.findViewById(R.id.mode_group);
		quxiao1 = dialog6.findViewById(R.id.quxiao1);
		queding1 = dialog6.findViewById(R.id.queding1);
		quxiao1.setOnClickListener(this);
		queding1.setOnClickListener(this);
		mModeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i("diy", "所选的Button变了" + group.getCheckedRadioButtonId() +" "+checkedId);
				
				// Text and tag both come from the button with checkedId inside dialog6; the text
				// is only logged.
				String mode  = ((Button)dialog6.findViewById(checkedId)).getText().toString();
				int tag = Integer.parseInt(((Button)dialog6.findViewById(checkedId)).getTag().toString());
				Log.i("diy", "选择了"+mode);
				switch (tag) {
				case 1:
					num = 1;
					break;
					
				case 2:
					num = 2;
					break;
					
				case 3:
					num = 3;
					break;
				case 4:
					num = 4;
					break;
					
				case 5:
					num = 5;
					break;

				default:
					break;
				}
				 
			}
		});
	
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog6.show();
		}
	}
	
	private void windSelectionDialog() {
		// Wind picker with type 2, built the same way as the mode picker, with tags 1 to 5 going
		// into num.
		type = 2;
		dialog7.setContentView(R.layout.dialog_wind_selection);
		Window dialogWindow = dialog7.getWindow();
		mWindGroup = dialog7.findViewById(R.id.wind_group);
		quxiao2 = dialog7.findViewById(R.id.quxiao2);
		queding2 = dialog7.findViewById(R.id.queding2);
		quxiao2.setOnClickListener(this);
		queding2.setOnClickListener(this);
		mWindGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i("diy", "所选的Button变了" + group.getCheckedRadioButtonId() +" "+checkedId);
				String wind = ((Button)dialog7.findViewById(checkedId)).getText().toString();
				Log.i("diy", "选择了"+wind);
				int tag = Integer.parseInt(((Button)dialog7.findViewById(checkedId)).getTag().toString());
				switch (tag) {
				case 1:
					num = 1;
					break;
					
				case 2:
					num = 2;
					break;
					
				case 3:
					num = 3;
					break;
				case 4:
					num = 4;
					break;
					
				case 5:
					num = 5;
					break;

				default:
					break;
					}	
			}
		});
		
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp); 
		if(Util.isRunningForeground(DIYAirRemoteActivity.this)){
		dialog7.show();
		}
	}

	
	
    /**
     * 是否是4.4以上的手机
     * */
    public void boolVersion() {
		// From API 19 the status bar is made translucent and the placeholder mStatusBar is sized
		// to the bar's height; older versions hide the placeholder. The cast needs mStatusBar's
		// parent to be a RelativeLayout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
           
			window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			int statusbarHeight = BarUtils.getStatusBarHeight(this);
          
			LayoutParams layoutParams = (LayoutParams) mStatusBar.getLayoutParams();

			layoutParams.height = statusbarHeight;

			mStatusBar.setLayoutParams(layoutParams);
			mStatusBar.setVisibility(View.VISIBLE);

		} else {
			mStatusBar.setVisibility(View.GONE);

		}
    }
    /**
     * 15秒检查学习是否超时
     * 只有正在学习的时候才会进入这步
     */
	private void checkTimeOut() {
		// State and a new session id are set before the thread starts, so the thread sees
		// intercepting true on its first check.
		time = 0 ;
		intercepting = true;
		final int id = ++session;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				int tick = 0;
				// Runs while waiting and while no newer session began. Ticks 0 to 14 post what 0
				// with the tick for the progress text; from tick 15, about 15 seconds in, it posts
				// what 1 each second until the handler's timeout branch clears intercepting.
				while (intercepting && id == session) {
					try {
						Message msg = Message.obtain();
					    if(tick < 15){
					    	msg.what = 0;
					    	msg.arg1 = tick;
					    }else{
					    	msg.what = 1;
					    }
						mHandler.sendMessage(msg);
						Thread.sleep(1000);
						tick++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
			}
		}).start();
	}

    //遥控器为进入学习模式后，设置回调
    private void setRecall() {
		// Both callbacks only post to mHandler, so any UI change happens on the handler's thread.
		socket.setRecDataCallBackListener_Study(new MySocket.RecDataCallBackListener_Study() {
			
			@Override
			public void onReceiveData(String recData) {
				parseRecData(recData);
			}
		});
		
		
		socket.setOnDisconnectListener(new MySocket.DisconnectListener() {
			
			@Override
			public void onDisconnect() {
				Log.i("diy", "在DIY的时候断开0.0");
				// A disconnect posts the same what 1 as a timeout, closing the wait dialog and
				// offering a retry.
				Message message = Message.obtain();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		});
	}
    
    /**
     * 解析接收数据
     * @param recData 接收数据字符串
     */
	private void parseRecData(String recData) {
		try {
			Log.i("diy", "解析数据 = " + recData);
			// The reply's g field is itself a JSON string and is parsed a second time.
			JSONObject jo = new JSONObject(recData);
			String g = jo.getString("g");
			JSONObject jo1 = new JSONObject(g);
			// optInt gives 0 when code is absent, so such a reply is read as success and then
			// fails on the ir_data lookup.
			code = jo1.optInt("code")+ "";
			Message msg = Message.obtain();
		    // Code 0 stores ir_data and posts what 2; code 2 posts what 1. Any other code leaves
		    // what and arg1 at 0, which the handler shows as the first progress text.
		    if(code.equals("0")){
		    	ir_data = jo1.getString("ir_data");
		    	Log.i("diy", "解析得到 ir_data = "+ ir_data);
		    	msg.what = 2;
		    	
		    //状态为2表示学习超时
		    } else if(code.equals("2")){
		    	msg.what = 1;
		    	Log.i("diy","操作超时");
		    }
		    mHandler.sendMessage(msg);
		    
		} catch (JSONException e) {
			// A malformed reply or a missing field is only logged, and no message is posted.
			e.printStackTrace();
		}
		
	}
	/**
	 * 处理学习进度、超时、接收结果以及删除按键信号
	 * */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// what 0 is progress, 1 is timeout or disconnect, 2 is a received code, 3 deletes a
			// recorded setting with arg1 as group and arg2 as child index. The handler is built
			// while the activity is constructed on the main thread, so these cases run there.
			switch (msg.what) {
			
			case 0:
				// Cycles the three progress texts by tick, e.g. tick 4 gives 4 % 3 = 1 and shows
				// interception2. It uses a local step, so the num field that the mode and wind
				// dialogs use for their choice stays untouched.
				int step = (msg.arg1)%3;
				switch (step) {
				case 0:
					mProgressTv.setText(getString(R.string.interception1));
					break;
					
				case 1:
					mProgressTv.setText(getString(R.string.interception2));
					break;
					
				case 2:
					mProgressTv.setText(getString(R.string.interception3));
					break;
				}
				break;

			case 1:
				// Stops the thread and swaps the wait dialog for the retry dialog.
				intercepting = false;
				dialog.dismiss();
				showTimeout();
				break;
				
			case 2:
				// ir_data was stored before this message was posted, so the received dialog can
				// test it at once.
				intercepting = false;
				dialog.dismiss();
				showReceived();
				break;
			
			case 3:
				int groupPosition = msg.arg1;
				int childPosition = msg.arg2;
				// Mode and wind entries just lose the child; a group left with no children is
				// removed.
				if(mPairedKeys.get(groupPosition).getKeyNum() == 832){
					mPairedKeys.get(groupPosition).getCmds().remove(childPosition);
					if(mPairedKeys.get(groupPosition).getCmds().size() == 0){
						mPairedKeys.remove(groupPosition);
					}	
				}else if(mPairedKeys.get(groupPosition).getKeyNum() ==833){
					mPairedKeys.get(groupPosition).getCmds().remove(childPosition);
					if(mPairedKeys.get(groupPosition).getCmds().size() == 0){
						mPairedKeys.remove(groupPosition);
					}
				}else if(mPairedKeys.get(groupPosition).getKeyNum() == 812){
					mPairedKeys.get(groupPosition).getCmds().remove(childPosition);
					for(int i = 0;i < mPairedKeys.size();i++){
						if(mPairedKeys.get(i).getKeyNum() == 811){
							mPairedKeys.get(i).getCmds().remove(childPosition);
						}
					}
					if(mPairedKeys.get(groupPosition).getCmds().size() == 0){
						mPairedKeys.remove(groupPosition);
						for(int i = 0;i < mPairedKeys.size();i++){
							if(mPairedKeys.get(i).getKeyNum() == 811){
								mPairedKeys.remove(i);
							}
						}
					}
				
				}else if(mPairedKeys.get(groupPosition).getKeyNum() == 811){
					mPairedKeys.get(groupPosition).getCmds().remove(childPosition);
					for(int i = 0;i < mPairedKeys.size();i++){
						if(mPairedKeys.get(i).getKeyNum() == 812){
							mPairedKeys.get(i).getCmds().remove(childPosition);
						}
					}
					if(mPairedKeys.get(groupPosition).getCmds().size() == 0){
						mPairedKeys.remove(groupPosition);
						for(int i = 0;i < mPairedKeys.size();i++){
							if(mPairedKeys.get(i).getKeyNum() == 812){
								mPairedKeys.remove(i);
							}
						}
					}
				}
				// The label returns to the start wording once every key is removed.
				if(mPairedKeys.size() > 0){
					mEnsureB.setText("DIY下一键");
				}else{
					mEnsureB.setText("开始DIY");
				}
				mPairAdapter.notifyDataSetChanged();
				break;
			}
		}
    	
    };

    /**
     * DIY按键配对 
     * */
	KeyPairExpandAdapter.HoldView holdView;
	KeyPairExpandAdapter.ChildHoldView childHoldView;
	/**
	 * Test-walk positions for the temperature, mode and wind rows; each test tap steps one and
	 * sends the matching recorded code. tempPointer is shared by the 811 and 812 rows.
	 */
	private int tempPointer = 0;
	private int modelPointer = 0;
	private int windPointer = 0;
	/**
	 * Shows mPairedKeys as groups and each key's KeyCmd list as children; it reads the activity's
	 * fields directly and keeps no list of its own.
	 */
	class KeyPairExpandAdapter extends BaseExpandableListAdapter{

		private LayoutInflater inflater;
		private int imageResId;
		private int stringResId;
		private int bgDrawableResId;

		public KeyPairExpandAdapter() {
		
		}

		/**
		 * Returns the activity's own list, not a copy, so callers share every later edit.
		 */
		public List<Key> getData() {
			return mPairedKeys;
		}

		@Override
		public int getGroupCount() {
			return mPairedKeys.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mPairedKeys.get(groupPosition).getCmds().size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mPairedKeys.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are positions and hasStableIds is false, since removing a group shifts every
			// later position.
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
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View view, ViewGroup parent) {

			// A new row is inflated on every call instead of reusing the passed view, so each
			// listener added below lands on a fresh EditText and watchers never pile up on a
			// recycled row.
			view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pair_air_key, null);

			// Tags keyed by layout ids record the group position and -1 as child index for group
			// rows; child rows store their real child index under the same key.
			view.setTag(R.layout.item_layout, groupPosition);
			view.setTag(R.layout.item_main_device, -1);
			view.setTag(holdView);

			final Key k = mPairedKeys.get(groupPosition);

			final EditText nameEd = view.findViewById(R.id.key_name_ed);
			final ImageView keyImg = view.findViewById(R.id.key_img);
			final TextView keyTv = view.findViewById(R.id.key_tv);
			TextView test_tv = view.findViewById(R.id.test_tv);
			ImageView deleteImg = view.findViewById(R.id.delete_img);
			TextView sign_size_tv1 = view.findViewById(R.id.sign_size_tv1);
			TextView sign_size_tv = view.findViewById(R.id.sign_size_tv);
			FrameLayout keyIconLayout = view.findViewById(R.id.key_icon_layout);
			LinearLayout key_info_layout = view.findViewById(R.id.key_info_layout);
			
			test_tv.setVisibility(View.VISIBLE);
			// Keys 800 and 4000 get a transparent icon background.
			if(k.getKeyNum() == 800 || k.getKeyNum() == 4000){
				keyIconLayout.setBackgroundResource(R.color.transparent);
			}
			nameEd.setText(k.getName());
			
			// A key with no KeyCmd entries, a plain key, shows its delete icon; a key with entries
			// hides it and shows the entry count, so such rows go away only by deleting their
			// children.
			if(k.getCmds().size() == 0 || k.getCmds() == null){
				sign_size_tv.setText("1");
				sign_size_tv.setVisibility(View.GONE);
				sign_size_tv1.setVisibility(View.GONE);
				deleteImg.setVisibility(View.VISIBLE);
			}else{
				deleteImg.setVisibility(View.GONE);
				sign_size_tv.setVisibility(View.VISIBLE);
				sign_size_tv1.setVisibility(View.VISIBLE);
				sign_size_tv.setText(k.getCmds().size() + "");
			}

			// contentType 0 shows a drawable icon looked up by key number; any other value shows a
			// text label instead.
			if (k.getContentType()== 0) {
				imageResId = KeyManager.getInstance().getDrawableResId(k.getKeyNum());
				keyTv.setVisibility(View.GONE);
				keyImg.setImageResource(imageResId);
			} else {
				stringResId = KeyManager.getInstance().getStringResId(k.getKeyNum());
				keyImg.setVisibility(View.GONE);
				keyTv.setText(stringResId);
			}
			
			key_info_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.i("diy", "响应点击"+groupPosition);
					// isExpanded is the state when this row was bound; the tap toggles from that.
					if(isExpanded ){
						mPairedKeyL.collapseGroup(groupPosition);
					}else{
						mPairedKeyL.expandGroup(groupPosition);
					}
				}
			});
			
			deleteImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Removes by the position captured at bind time; notifying rebuilds every row
					// so later positions are rebound.
					mPairedKeys.remove(groupPosition);
					notifyDataSetChanged();
				}
			});
			
			test_tv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String testCmd = "";
					if(k.getKeyNum() == 811 || k.getKeyNum() == 812){
						// 812 steps tempPointer down by one unless already at 16 and sends the
						// entry whose num equals it. With no match, the lowest entry is sent only
						// if the pointer is at or below its num. Example: entries 20 and 24,
						// pointer 22 becomes 21, no match and 21 > 20, so nothing is sent; pointer
						// 20 becomes 19 and the 20 entry is sent.
						if(k.getKeyNum() == 812){
							if(tempPointer != 16){
								tempPointer = tempPointer - 1;
								List<KeyCmd> cmds  = mPairedKeys.get(groupPosition).getCmds();
								boolean found = false;
								for(int i = 0;i < cmds.size();i++){
									if(tempPointer ==  cmds.get(i).getNum()){
										testCmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(i).getCmd());
										found = true;
										break;
									}
								}
								if(found == true){
									socket.sendMqttData(testCmd);
								}else {
									if( tempPointer <= cmds.get(0).getNum()){
										testCmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(0).getCmd());
										socket.sendMqttData(testCmd);
									}
								}
								
							}else{
								// At 16 the pointer stays and the lowest entry, first after
								// sorting, is sent.
								String ir_data = mPairedKeys.get(groupPosition).getCmds().get(0).getCmd();
								testCmd = ConvertUtil.getInstance().convertInfraredCmd(ir_data);
								socket.sendMqttData(testCmd);
							}
						}else if(k.getKeyNum() == 811){
							// 811 mirrors this upward: the pointer stops at 31, and a missing
							// value at or above the highest recorded num sends the last entry.
							// Example: entries 20 and 24, pointer 24 becomes 25 and the 24 entry
							// is sent.
							if(tempPointer != 31){
								tempPointer = tempPointer + 1;
								List<KeyCmd> cmds = mPairedKeys.get(groupPosition).getCmds();
								boolean found = false;
								for(int i = 0;i < cmds.size();i++){
									if(tempPointer == cmds.get(i).getNum()){
										testCmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(i).getCmd());
										found = true;
										break;
									}
								}
								if(found == true){
									socket.sendMqttData(testCmd);
								}else {
									if( tempPointer >=  cmds.get(cmds.size()-1).getNum()){
										testCmd = ConvertUtil.getInstance().convertInfraredCmd(cmds.get(cmds.size()-1).getCmd());
										socket.sendMqttData(testCmd);
									}
								}
								
							}else{
								// At 31 the highest entry, last after sorting, is sent.
								String ir_data = mPairedKeys.get(groupPosition).getCmds().get(mPairedKeys.get(groupPosition).getCmds().size()-1).getCmd();
								testCmd = ConvertUtil.getInstance().convertInfraredCmd(ir_data);
								socket.sendMqttData(testCmd);
							}
						}
						
					}else if( k.getKeyNum() == 832){
						int size = k.getCmds().size();
						// The mode pointer cycles 1 to 5, wrapping from 5 to 1, and sends the
						// first entry with that num; a value with nothing recorded sends nothing.
						// Example: modes 2 and 4 recorded, pointer 4 becomes 5 and nothing is
						// sent, then 1 with nothing, then 2, which is sent.
						if(modelPointer == 5){
							modelPointer = 1;
						}else{
							modelPointer = modelPointer + 1;
						}
						for(int i = 0;i < size;i++){
							if(modelPointer == k.getCmds().get(i).getNum()){
								String testModelCmd = ConvertUtil.getInstance().convertInfraredCmd(k.getCmds().get(i).getCmd());
								socket.sendMqttData(testModelCmd);
								break;
							}
						}	
					}else if( k.getKeyNum() == 833){
						int size = k.getCmds().size();
						// The wind pointer follows the same 1 to 5 cycle.
						if(windPointer == 5){
							windPointer = 1;
						}else{
							windPointer = windPointer + 1;
						}
						for(int i = 0;i < size;i++){
							if(windPointer == k.getCmds().get(i).getNum()){
								String testModelCmd = ConvertUtil.getInstance().convertInfraredCmd(k.getCmds().get(i).getCmd());
								socket.sendMqttData(testModelCmd);
								break;
							}
						}	
					}else{
						// Plain keys replay their single stored codeValue.
						testCmd = ConvertUtil.getInstance().convertInfraredCmd(mPairedKeys.get(groupPosition).getCodeValue());
						socket.sendMqttData(testCmd);
					}
					
				}
			});
			
			nameEd.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					nameEd.requestFocus();
				}
			});

			nameEd.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {

				}

				@Override
				public void afterTextChanged(Editable arg0) {
					nameEd.setTextColor(getResources().getColor(R.color.gray_introdution));
					// Each edit writes the typed name straight into the paired Key, so finishing
					// passes the renamed keys on.
					mPairedKeys.get(groupPosition).setName(arg0.toString());
				}
			});

			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				boolean isLastChild, View view, ViewGroup parent) {
			// Like group rows, child rows are inflated fresh and given a new holder each time.
			view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_pair_air_key_cmd, null);
			childHoldView = new ChildHoldView();
			childHoldView.testBtn = view.findViewById(R.id.test_btn);
			childHoldView.deleteImg = view.findViewById(R.id.delete_img);
			childHoldView.sign_length = view.findViewById(R.id.sign_lengh_tv);
			childHoldView.sign_name = view.findViewById(R.id.sign_tv);
			
			view.setTag(R.layout.item_layout, groupPosition);
			view.setTag(R.layout.item_main_device, childPosition);
			view.setTag(childHoldView);
		
			KeyCmd kc = mPairedKeys.get(groupPosition).getCmds().get(childPosition);
			// Labels come from type and num: type 1 maps 1 to 5 to mode names, type 2 maps 1 to 5
			// to wind levels, type 4 prints 16 to 31 as degrees; other combinations keep the
			// layout's text.
			if(kc.getType() == 1){
				switch (kc.getNum()) {
				case 1:
					childHoldView.sign_name.setText("送风");
					break;
					
				case 2:
					childHoldView.sign_name.setText("制冷");
					break;
					
				case 3:
					childHoldView.sign_name.setText("取暖");
					break;
				case 4:
					childHoldView.sign_name.setText("抽湿");
					break;
					
				case 5:
					childHoldView.sign_name.setText("自动");
					break;
					
				default:
					break;
				}	
			}else if (kc.getType()  == 2){
				switch (kc.getNum()) {
				case 1:
					childHoldView.sign_name.setText("一档");
					break;
					
				case 2:
					childHoldView.sign_name.setText("二档");
					break;
					
				case 3:
					childHoldView.sign_name.setText("三档");
					break;
				case 4:
					childHoldView.sign_name.setText("四档");
					break;
					
				case 5:
					childHoldView.sign_name.setText("自动");
					break;
					
				default:
					break;
				}
			}else if(kc.getType() == 4){
				switch (kc.getNum()) {
				case 16:
					childHoldView.sign_name.setText("16度");
					break;
					
				case 17:
					childHoldView.sign_name.setText("17度");
					break;
					
				case 18:
					childHoldView.sign_name.setText("18度");
					break;
				case 19:
					childHoldView.sign_name.setText("19度");
					break;
					
				case 20:
					childHoldView.sign_name.setText("20度");
					break;
					
				case 21:
					childHoldView.sign_name.setText("21度");
					break;
				case 22:
					childHoldView.sign_name.setText("22度");
					break;
				case 23:
					childHoldView.sign_name.setText("23度");
					break;
					
				case 24:
					childHoldView.sign_name.setText("24度");
					break;
				case 25:
					childHoldView.sign_name.setText("25度");
					break;
					
				case 26:
					childHoldView.sign_name.setText("26度");
					break;
					
				case 27:
					childHoldView.sign_name.setText("27度");
					break;
				
				case 28:
					childHoldView.sign_name.setText("28度");
					break;
				case 29:
					childHoldView.sign_name.setText("29度");
					break;
					
				case 30:
					childHoldView.sign_name.setText("30度");
					break;
					
				case 31:
					childHoldView.sign_name.setText("31度");
					break;
				default:
					break;
				}
			}
		

			childHoldView.testBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends exactly this child's code, leaving the test-walk pointers untouched.
					String testCmd = ConvertUtil.getInstance().convertInfraredCmd(mPairedKeys.get(groupPosition).getCmds().get(childPosition).getCmd());
					socket.sendMqttData(testCmd);
				}
			});
			
			childHoldView.deleteImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Deletion goes through mHandler case 3, which also trims the partner
					// temperature list.
					Message msg = Message.obtain();
					msg.what = 3;
					msg.arg1 = groupPosition;
					msg.arg2 = childPosition;
					mHandler.sendMessage(msg);
				}
			});
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		class HoldView {
			private TextView typeName;
			private ImageView typeImg;
			private ImageView biao;
		}
		
		class ChildHoldView {
			private TextView sign_name;
			private TextView sign_length;
			private TextView testBtn;
			private ImageView deleteImg;
		}
		
	}
    
	/**
	 * Orders KeyCmd entries by num, lowest first, with equal nums comparing as 0; Collections.sort
	 * is stable, so equal nums keep their insertion order. Items are cast to KeyCmd, so a list
	 * sorted with it must hold only KeyCmd.
	 */
	public static Comparator<Object> numComparator = new Comparator<Object>() {

        public int compare(Object o1, Object o2) {
        	return ((KeyCmd) o1).getNum() < ((KeyCmd) o2).getNum() ?  -1 : ((KeyCmd) o1).getNum() == ((KeyCmd) o2).getNum() ? 0 : 1;
        }
    };


	/**
	 * Refreshes the list and picks the button label: the next-key wording once anything is paired,
	 * the start wording when empty.
	 */
	private void updateDIYKeyListView() {
		mPairAdapter.notifyDataSetChanged();
		if(mPairedKeys.size() > 0){
			mEnsureB.setText("DIY下一键");
		}else{
			mEnsureB.setText("开始DIY");
		}
	}
	
	private OnClickListener deletel = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delete_img:
				// Expects the clicked view's tag to be an Integer group position; removes that key
				// and refreshes.
				int position = (Integer)v.getTag();
				mPairedKeys.remove(position);
				updateDIYKeyListView();
				break;
				
				default:
					break;
			}
			
		}
		
	};
	private OnClickListener testl = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.test_btn:
				// Reads an Integer group position from the tag and replays that key's codeValue.
				int position = (Integer)v.getTag();
				String codeValue = mPairedKeys.get(position).getCodeValue();
				Log.i("diy", "测试的码" +mPairedKeys.get(position).getName() +" "+ mPairedKeys.size());
				String cmd = ConvertUtil.getInstance().convertInfraredCmd(codeValue);
				socket.sendMqttData(cmd);
				break;
				
			default:
				break;
			}
			
		}		
	};
}
