/*
 * Holds share records in a static list and builds filtered views of them, of scenes and of
 * devices, by comparing them with the current user and with DeviceManager's data. Records enter
 * through setmShares, or through addShare, which skips ids already present. getmShares filters by
 * the shareType stored beforehand, so setShareType has to be called first. The friend helpers
 * gather the ids listed in type-2 shares and return the DeviceManager items whose ids are not
 * among them. The instance also carries scene, room and device lists that callers set, read, and
 * empty through clear.
 */
package com.briravo.chipism.util;

import android.util.Log;

import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Room;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.bean.ShareInfo;

import java.util.ArrayList;
import java.util.List;

public class ShareManager {
	public static ShareManager mShareManager = null;
	private List<Scene> mScenes = new ArrayList<Scene>();
	private List<Room> mRooms = new ArrayList<Room>();
	private List<Device> mDevices = new ArrayList<Device>();
	private List<String> mShareSceneIds = new ArrayList<String>();
	private List<String> mShareDeviceIds = new ArrayList<String>();

	/**
	 * Static, so the static getters read it without an instance. setmShares stores the caller's
	 * list itself rather than a copy.
	 */
	private static List<ShareInfo> mShares = new ArrayList<ShareInfo>();
	private int shareType;
	private boolean isExists;

	private ShareManager() {
	}

	public static ShareManager getInstance() {

		if (mShareManager == null) {
			mShareManager = new ShareManager();

		}
		return mShareManager;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int type) {

		shareType = type;
	}

	private Object readResolve() {
		return getInstance();
	}

	public List<Scene> getmScenes() {
		return mScenes;
	}

	public void setmScenes(List<Scene> mScenes) {
		this.mScenes = mScenes;
	}

	public List<Room> getmRooms() {
		return mRooms;
	}

	public void setmRooms(List<Room> mRooms) {
		this.mRooms = mRooms;
	}

	public List<Device> getmDevices() {
		return mDevices;
	}

	public void setmDevices(List<Device> mDevices) {
		this.mDevices = mDevices;
	}

	/**
	 * 获取全部分享信息
	 * 
	 * @return
	 */
	public static List<ShareInfo> getAllShares() {
		return mShares;
	}

	/**
	 * 获取家庭分享
	 * 
	 * @return
	 */
	public static List<ShareInfo> getFamillyShares() {
		// Keeps shares whose owner id equals SocketManager's current user_id.
		List<ShareInfo> familys = new ArrayList<ShareInfo>();
		for (int i = 0; i < mShares.size(); i++) {
			if (mShares.get(i).getUserId().equals(SocketManager.getInstance().user_id)) {
				familys.add(mShares.get(i));
			}
		}
		return familys;
	}

	/**
	 * 获取朋友分享
	 * 
	 * @return
	 */
	public static List<ShareInfo> getFriendShares() {
		List<ShareInfo> friends = new ArrayList<ShareInfo>();
		for (int i = 0; i < mShares.size(); i++) {
			// Selects by type 1 alone; the owner id is not checked.
			if (mShares.get(i).getType() == 1) {
				friends.add(mShares.get(i));
			}
		}
		return friends;
	}

	/**
	 * 获得家庭情景
	 * 
	 * @return
	 */
	public static List<Scene> getFamilyScenes() {
		List<Scene> scenes = new ArrayList<Scene>();
		// Re-reads DeviceManager's scene list on each pass and keeps scenes owned by the current
		// user.
		for (int i = 0; i < DeviceManager.getInstance().getScenes().size(); i++) {
			if (DeviceManager.getInstance().getScenes().get(i).getUserId()
					.equals(SocketManager.getInstance().user_id)) {
				scenes.add(DeviceManager.getInstance().getScenes().get(i));
			}
		}
		return scenes;
	}

	/**
	 * 获取家庭设备
	 * 
	 * @return
	 */
	public static List<Device> getFamillyDevices() {
		List<Device> devices = new ArrayList<Device>();
		// Starts from getNoWlansDevice, so only devices in that list can be returned.
		List<Device> mAllDevices = DeviceManager.getInstance()
				.getNoWlansDevice();
		for (int i = 0; i < mAllDevices.size(); i++) {
			Log.i("dev", "110 " + mAllDevices.get(i).getUserId() + " "
					+ SocketManager.getInstance().user_id);
			if (mAllDevices.get(i).getUserId()
					.equals(SocketManager.getInstance().user_id)) {
				devices.add(mAllDevices.get(i));
			}
		}
		return devices;
	}

	/**
	 * 获取朋友设备设备
	 * 
	 * @return
	 */
	public static List<Device> getFriendDevices() {
		List<Device> devices = new ArrayList<Device>();
		List<Device> mAllDevices = DeviceManager.getInstance()
				.getNoLockDevice();
		boolean shared;
		List<ShareInfo> shares = new ArrayList<ShareInfo>();
		String deviceIdStrs = "";
		// Collects type-2 shares, joins their non-empty device-id strings with commas, and keeps
		// each getNoLockDevice entry whose id is in none of them. For example, shares listing
		// "a,b" and "c" build "a,b,c,", which is trimmed to "a,b,c". Devices a, b and c are then
		// left out.
		for (int i = 0; i < mShares.size(); i++) {
			if (mShares.get(i).getType() == 2) {
				shares.add(mShares.get(i));
			}
		}
		Log.i("dev", "朋友分享shares.size() = " + shares.size());
		for (int i = 0; i < shares.size(); i++) {
			if (shares.get(i).getDeviceIds() == null
					|| shares.get(i).getDeviceIds().equals("")) {

			} else {
				deviceIdStrs = deviceIdStrs + shares.get(i).getDeviceIds()
						+ ",";
			}
		}
		if (deviceIdStrs.endsWith(",")) {
			deviceIdStrs = deviceIdStrs.substring(0, deviceIdStrs.length() - 1);
		}
		Log.i("dev", "朋友分享deviceIdStrs = " + deviceIdStrs);
		String[] deviceIds = deviceIdStrs.split(",");
		for (int i = 0; i < mAllDevices.size(); i++) {
			shared = false;
			Log.i("dev",
					"mAllDevices.get(i).getDeviceName() = "
							+ mAllDevices.get(i).getDeviceName());
			for (String deviceId : deviceIds) {
				if (deviceId.equals(mAllDevices.get(i).getDeviceID())) {
					Log.i("dev",
							deviceId + " = "
									+ mAllDevices.get(i).getDeviceID());
					shared = true;
				}
			}
			if (!shared) {
				devices.add(mAllDevices.get(i));
			}
		}
		return devices;
	}

	/**
	 * 获取朋友分享情景
	 * 
	 * @return
	 */
	public static List<Scene> getFriendScenes() {
		// Follows the same steps as getFriendDevices, applied to DeviceManager's scenes and to the
		// scene ids of type-2 shares. Scenes named in any such share are left out.
		List<Scene> scenes = new ArrayList<Scene>();
		List<Scene> mAllScene = DeviceManager.getInstance().getScenes();
		boolean shared;
		List<ShareInfo> shares = new ArrayList<ShareInfo>();
		String sceneIdStrs = "";
		for (int i = 0; i < mShares.size(); i++) {
			if (mShares.get(i).getType() == 2) {
				shares.add(mShares.get(i));
			}
		}
		for (int i = 0; i < shares.size(); i++) {
			if (shares.get(i).getSceneIds() == null
					|| shares.get(i).getSceneIds().equals("")) {

			} else {
				sceneIdStrs = sceneIdStrs + shares.get(i).getSceneIds() + ",";
			}
		}
		Log.i("dev", "获取情景ids" + sceneIdStrs);
		if (sceneIdStrs.endsWith(",")) {
			sceneIdStrs = sceneIdStrs.substring(0, sceneIdStrs.length() - 1);
		}
		String[] sceneIds = sceneIdStrs.split(",");
		for (int i = 0; i < mAllScene.size(); i++) {
			shared = false;
			for (String sceneId : sceneIds) {
				if (sceneId.equals(mAllScene.get(i).getSceneId())) {
					shared = true;
				}
			}
			if (!shared) {
				scenes.add(mAllScene.get(i));
			}
		}
		return scenes;
	}

	public List<ShareInfo> getmShares() {
		List<ShareInfo> sharesOfType = new ArrayList<ShareInfo>();
		Log.i("dev", "shareType = " + shareType);
		// Cases 1 to 4 each keep the shares whose type equals shareType. Any other value,
		// including the unset default 0, yields an empty list.
		switch (shareType) {
		case 1:
			for (int i = 0; i < mShares.size(); i++) {
				if (mShares.get(i).getType() == shareType) {
					sharesOfType.add(mShares.get(i));
					Log.i("dev",
							"添加分享" + mShares.get(i).getShareName() + " "
									+ mShares.get(i).getType());
				}
			}
			break;
		case 2:
			for (int i = 0; i < mShares.size(); i++) {
				if (mShares.get(i).getType() == shareType) {
					sharesOfType.add(mShares.get(i));
					Log.i("dev",
							"添加分享" + mShares.get(i).getShareName() + " "
									+ mShares.get(i).getType());
				}
			}
			break;
		case 3:
			for (int i = 0; i < mShares.size(); i++) {
				if (mShares.get(i).getType() == shareType) {
					sharesOfType.add(mShares.get(i));
					Log.i("dev",
							"添加分享" + mShares.get(i).getShareName() + " "
									+ mShares.get(i).getType());
				}
			}
			break;
		case 4:
			for (int i = 0; i < mShares.size(); i++) {
				if (mShares.get(i).getType() == shareType) {
					sharesOfType.add(mShares.get(i));
					Log.i("dev",
							"添加分享" + mShares.get(i).getShareName() + " "
									+ mShares.get(i).getType());
				}
			}
			break;
		default:
			break;
		}
		return sharesOfType;
	}

	public void setmShares(List<ShareInfo> mShares) {
		ShareManager.mShares = mShares;
	}

	public void addShare(ShareInfo share) {
		// Reset on each call. A share counts as present if any stored record has an equal
		// share-info id, and then it is not added.
		isExists = false;
		for (int i = 0; i < mShares.size(); i++) {
			if (mShares.get(i).getShareInfoId().equals(share.getShareInfoId())) {
				isExists = true;
			}
		}
		if (!isExists) {
			mShares.add(share);

		}
	}

	/**
	 * Empties the static list in place, so a list earlier passed to setmShares is emptied too.
	 */
	public void clearShare() {
		mShares.clear();
	}

	/**
	 * Empties the scene, room and device lists in place but leaves the share list untouched.
	 */
	public void clear() {
		mDevices.clear();
		mRooms.clear();
		mScenes.clear();
	}
}
