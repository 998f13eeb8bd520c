/*
 * Audio remote screen that fills its grid with KeyManager's camera key table instead.
 */
package com.briravo.chipism.activity;

import com.briravo.chipism.bean.Key;
import com.briravo.chipism.util.KeyManager;

import java.util.List;

/**
 * 相机遥控页面：与音响遥控相同，只是按键表不同
 */
public class RemoteCameraActivity extends RemoteAudioActivity {

	@Override
	protected List<Key> getKeys() {
		return KeyManager.getInstance().getCameraKey();
	}
}
