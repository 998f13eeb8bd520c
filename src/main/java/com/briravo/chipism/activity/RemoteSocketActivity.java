/*
 * Switch screen retitled as a socket: after super.initView, the title becomes "插座：" plus the name
 * of the device named by the id extra.
 */
package com.briravo.chipism.activity;

import android.view.View;
import android.widget.TextView;

import com.briravo.chipism.R;
import com.briravo.chipism.util.DeviceManager;

/**
 * 插座：与开关相同（extras address、id，开关命令、状态查询和应答都一样），只是标题不同
 */
public class RemoteSocketActivity extends RemoteSwitchActivity {

	@Override
	public void initView(View view) {
		super.initView(view);
		TextView title = $(R.id.title_tv);
		title.setText("插座：" + DeviceManager.getInstance().getDeviceById(getIntent().getStringExtra("id")).getDeviceName());
	}
}
