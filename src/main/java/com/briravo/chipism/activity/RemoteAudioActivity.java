/*
 * Shows a grid of keys for one downloaded remote and sends the tapped key's infrared code through
 * the current gateway. initView checks that the gateway has a socket, loads the remote named by
 * the remoteId extra, and fills the grid from getKeys, which subclasses replace with another key
 * table. A tap maps its grid position to a Key, and send looks up the remote key of that type.
 */
package com.briravo.chipism.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.bean.Key;
import com.briravo.chipism.listener.InfraredSeneder;
import com.briravo.chipism.util.DeviceManager;
import com.briravo.chipism.util.KeyManager;
import com.briravo.chipism.util.SocketManager;
import com.briravo.chipism.util.ToastShow;
import com.briravo.chipism.view.slidingfragmenu.BarUtils;
import com.tiqiaa.remote.entity.Remote;
import com.tiqiaa.remote.impl.RemoteManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 音响遥控页面：按键表来自 KeyManager，按下的键从下载的遥控器里取红外码，经当前网关发出
 */
public class RemoteAudioActivity extends BaseActivity {

	private LinearLayout mBackL;
	private TextView mStatusBar;
	private TextView mTitleTv;
	private GridView mKeysG;

	/**
	 * Kept in the same order as the grid's names, so one grid position indexes both.
	 */
	private List<Key> mKeys;
	/**
	 * Loaded once in initView from the remoteId extra.
	 */
	private Remote remote;

	@Override
	public void widgetClick(View v) {
		switch (v.getId()) {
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
		return R.layout.activity_remote_audio;
	}

	@Override
	public void initView(View view) {
		mBackL = $(R.id.back_layout);
		mStatusBar = $(R.id.tv_statusBar_mian);
		mTitleTv = $(R.id.title_tv);
		mKeysG = $(R.id.key_gv);
		boolVersion();
		mBackL.setOnClickListener(this);
		mTitleTv.setText(getIntent().getStringExtra("appliance") + " " + getIntent().getStringExtra("brand")
				+ " " + getIntent().getStringExtra("model"));

		// Without a socket for the current gateway id nothing could be sent, so the screen closes.
		// The return is needed because finish does not stop initView, and the grid would otherwise
		// still be built.
		if (SocketManager.getInstance().sMap.get(DeviceManager.getInstance().getmWlanId()) == null) {
			ToastShow.Show(getApplicationContext(), "没有找到所绑定网关，无法控制该设备!");
			finish();
			return;
		}
		remote = new RemoteManager().getRemoteByID(getIntent().getStringExtra("remoteId"));

		// A copy, so the grid does not share KeyManager's list.
		mKeys = new ArrayList<Key>(getKeys());
		List<String> names = new ArrayList<String>();
		for (Key key : mKeys) {
			names.add(key.getName());
		}
		mKeysG.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		mKeysG.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				send(mKeys.get(position).getKeyNum());
			}
		});
	}

	/**
	 * 本页面的按键表
	 */
	protected List<Key> getKeys() {
		return KeyManager.getInstance().getAudioKey();
	}

	/**
	 * 遥控器上键类型为 keyNum 的键
	 */
	private void send(int keyNum) {
		// Linear scan: the first remote key whose type equals keyNum is sent, and a toast appears
		// when none matches. Example: tapping a Key with keyNum 1 sends the first remote key of
		// type 1.
		for (com.tiqiaa.remote.entity.Key key : remote.getKeys()) {
			if (key.getType() == keyNum) {
				new InfraredSeneder(getApplicationContext()).send(remote, key);
				return;
			}
		}
		ToastShow.Show(getApplicationContext(), "该遥控器没有这个按键");
	}

	@Override
	public void setListener() {
	}

	@Override
	public void doBusiness(Context mContext) {
	}

	public void boolVersion() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Window window = this.getWindow();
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
}
