/*
 * Holds the app's in-memory model of devices, rooms, homes, scenes and scene tasks in one lazily
 * created shared instance, and runs scenes by sending each task's command after its delay. Devices
 * enter through addDevice, which keys them by device ID into the master list, an ID map and a
 * power map, and sorts type 16 devices apart from the rest; the type getters then rebuild their
 * filtered lists from the master list on each call. Rooms and scenes are likewise kept unique by
 * ID in lists plus lookup and status maps. Scene runs read the task list and pass each command to
 * SocketManager through the device's main device.
 */
package com.briravo.chipism.util;

import android.content.Context;
import android.util.Log;

import com.briravo.chipism.bean.Device;
import com.briravo.chipism.bean.Home;
import com.briravo.chipism.bean.MySocket;
import com.briravo.chipism.bean.Order;
import com.briravo.chipism.bean.Room;
import com.briravo.chipism.bean.Scene;
import com.briravo.chipism.bean.Scene_Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DeviceManager {

	/**
	 * Master list; the type getters rebuild their lists from it and addDevice keeps device IDs
	 * unique in it.
	 */
	private List<Device> mAllDeviceList = new ArrayList<>();// 所有设备列表

	/**
	 * Shared buffer refilled by getMessionDevice, getRFDevice and getNoLockDevice, so each of
	 * those calls overwrites the list the others returned.
	 */
	private List<Device> mRFDevices = new ArrayList<>();// rf设备
	/**
	 * Filled by addDevice with non-type-16 devices and rebuilt by getNoWlansDevice; deleteDevice
	 * does not remove from it.
	 */
	private List<Device> mNoWlanDevices = new ArrayList<>();// 除了网关之外的设备
	/**
	 * Gets type 16 devices only from addDevice and is emptied only by clearDevice.
	 */
	private List<Device> mWlans = new ArrayList<>();// 网关列表
	private List<Device> mSwitchs = new ArrayList<>();// 开关列表
	private List<Device> mSockets = new ArrayList<>();
	private List<Device> mRemotes = new ArrayList<>();
	private List<Device> mAudios = new ArrayList<>();
	private List<Device> mLights = new ArrayList<>();
	private List<Device> mLocks = new ArrayList<>();

	private List<Home> mHomes = new ArrayList<>();// 家庭列表
	private List<Scene> mScenes = new ArrayList<>();// 场景列表
	private List<Scene_Task> mTasks = new ArrayList<>();// 场景任务

	private List<Order> orders = new ArrayList<>();
	private List<Device> mSaveDevice = new ArrayList<>();// 将要保存的设备

	/**
	 * One Timer per scene ID, stored by startScene so stopScene can cancel sends still pending.
	 */
	private HashMap<String, Timer> mTimes = new HashMap<>();

	public List<Room> mRooms = new ArrayList<>();// 房间列表

	private String mDeviceAddress;// 要绑定的设备的mac地址
	private String mDeviceName;// 绑定设备的名字
	public String homeName;
	private String mJsonStr;// json字符串
	private String mWlanName;

	private Order currentOrder = new Order();
	private Context mContext;

	private String mWlanBssid;

	private String mDeviceId;
	/**
	 * Per-device on/off flags; a device added through addDevice starts false.
	 */
	private HashMap<String, Boolean> powerMap = new HashMap<>();
	private HashMap<String, Boolean> roomStatusMap = new HashMap<>();// 房间下设备的状态分布
	private HashMap<String, Boolean> sceneStatusMap = new HashMap<>();// 场景下设备的状态分布

	/**
	 * Lookup maps filled by addScene, addRoom and addDevice; setScenesMap and setGroupsMap swap in
	 * whole maps.
	 */
	private HashMap<String, Scene> scenesMap = new HashMap<>();
	private HashMap<String, Room> roomsMap = new HashMap<>();
	private HashMap<String, Device> devicesMap = new HashMap<>();

	/**
	 * Lists stored by setSceneChildDevices; getSceneChildDevicesById hands out copies.
	 */
	private HashMap<String, List<Device>> sceneChildDevicesMap = new HashMap<>();// 场景子设备容器
	private HashMap<String, List<Device>> groupChildDevicesMap = new HashMap<>();// 分组子设备容器

	private int type;// 正在绑定的设备类型

	private String mWlanId;

	private Device mSaveWlan = new Device();

	private boolean needToCheckTemp = false;

	private boolean needToRefreshScenes = true;

	private int mSDKVersion;
	private int DEVICE_DENSITY_DPI;

	public boolean isNeedToCheckTemp() {
		return needToCheckTemp;
	}

	public void setNeedToCheckTemp(boolean needToCheckTemp) {
		this.needToCheckTemp = needToCheckTemp;
	}

	/**
	 * Scratch flag shared by addDevice and addSaveDevice, reset at the start of each.
	 */
	private boolean isExists = false;
	public static String hid = "";

	public int getmSDKVersion(){
		return mSDKVersion;
	}

	public String getmWlanId() {
		return mWlanId;
	}

	public int getDEVICE_DENSITY_DPI() {
		return DEVICE_DENSITY_DPI;
	}

	public void setDEVICE_DENSITY_DPI(int dEVICE_DENSITY_DPI) {
		DEVICE_DENSITY_DPI = dEVICE_DENSITY_DPI;
	}

	public void setmWlanId(String mWlanId) {
		this.mWlanId = mWlanId;
	}
	
	public void setmSDKVersion(int mSDKVersion){
		this.mSDKVersion = mSDKVersion;
	}

	/**
	 * Public and non-final, so code elsewhere can read or replace the instance directly.
	 */
	public static DeviceManager mDeviceManager = null;

	private DeviceManager() {

	}

	public static int mDeviceCounts = 0;

	/**
	 * Creates the instance on first call and returns that same one afterward; the private
	 * constructor keeps other code from making more.
	 */
	public static DeviceManager getInstance() {
		if (mDeviceManager == null) {
			mDeviceManager = new DeviceManager();
		}
		return mDeviceManager;
	}

	private Object readResolve() {
		return getInstance();
	}

	public List<Device> getmSaveDevice() {
		return mSaveDevice;
	}

	public void setmSaveDeviceList(List<Device> mSaveDeviceList) {
		this.mSaveDevice = mSaveDeviceList;
	}

	public boolean isNeedToRefreshScenes() {
		return needToRefreshScenes;
	}

	public void setNeedToRefreshScenes(boolean needToRefreshScenes) {
		this.needToRefreshScenes = needToRefreshScenes;
	}

	/**
	 * Empties every device list but not devicesMap, powerMap or the save list.
	 */
	public void clearDevice() {
		mRemotes.clear();
		mAudios.clear();
		mSockets.clear();
		mWlans.clear();
		mSwitchs.clear();
		mLights.clear();
		mLocks.clear();
		mAllDeviceList.clear();
		mNoWlanDevices.clear();
		mRFDevices.clear();
	}

	/**
	 * Clears the device store and fills it with these devices, once a whole list reply is parsed.
	 */
	public void replaceDevices(List<Device> devices) {
		// Because devicesMap and powerMap survive clearDevice and addDevice only fills absent
		// keys, a re-added device keeps its earlier map entry and power flag.
		clearDevice();
		for (Device device : devices) {
			addDevice(device);
		}
	}

	public void clearScene() {
		mScenes.clear();
		mTasks.clear();
	}

	public String getDeviceAddress() {
		return mDeviceAddress;
	}

	public void setDeviceAddress(String deviceAddress) {
		mDeviceAddress = deviceAddress;
	}

	public int getDeviceType() {
		return type;
	}

	public void setDeviceType(int type) {
		this.type = type;
	}

	public String getDeviceNmae() {
		return mDeviceName;
	}

	public void setDeviceNmae(String deviceName) {
		mDeviceName = deviceName;
	}

	public Context getContext() {
		return mContext;
	}

	public void clearRoom() {
		mRooms.clear();
	}

	public List<Room> getRooms() {
		return mRooms;
	}

	/**
	 * Rooms are unique by room ID: a room whose ID is already listed is ignored entirely, and a
	 * new one is marked status 1 before being stored.
	 */
	public void addRoom(Room room) {
		boolean exists = false;
		for (int i = 0; i < mRooms.size(); i++) {
			if (mRooms.get(i).getRoomId().equals(room.getRoomId())) {
				exists = true;
			}
		}
		if (!exists) {
			room.setStatus(1);
			mRooms.add(room);
			// Existing map entries win, so a room re-added after clearRoom keeps the earlier
			// roomsMap object and status flag.
			if (roomsMap.get(room.getRoomId()) == null) {
				roomsMap.put(room.getRoomId(), room);
			}
			if (roomStatusMap.get(room.getRoomId()) == null) {
				roomStatusMap.put(room.getRoomId(), false);
			}
		}

	}

	/**
	 * Unlike addRoom, this always overwrites the map entry and leaves mRooms alone.
	 */
	public void putRoomInMap(Room room) {
		roomsMap.put(room.getRoomId(), room);
	}

	/**
	 * Homes are unique by hid; a duplicate is dropped without replacing the stored home.
	 */
	public void addHome(Home home) {
		boolean exists = false;
		for (int i = 0; i < mHomes.size(); i++) {
			if (mHomes.get(i).getHid().equals(home.getHid())) {
				exists = true;
			}
		}
		if (!exists) {
			mHomes.add(home);
		}
	}

	public void clearHouse() {
		mHomes.clear();
	}

	/**
	 * Same scheme as addRoom, keyed by scene ID, but without setting a status.
	 */
	public void addScene(Scene scene) {
		boolean exists = false;
		for (int i = 0; i < mScenes.size(); i++) {
			if (mScenes.get(i).getSceneId().equals(scene.getSceneId())) {
				exists = true;
			}
		}
		if (!exists) {
			mScenes.add(scene);
			if (scenesMap.get(scene.getSceneId()) == null) {
				scenesMap.put(scene.getSceneId(), scene);
			}
			if (sceneStatusMap.get(scene.getSceneId()) == null) {
				sceneStatusMap.put(scene.getSceneId(), false);
			}
		}

	}

	/**
	 * 检查场景内所有设备的主网关是否都在线
	 */
	public boolean checkSceneable(Scene scene) {
		// No devices gives false; otherwise true only if every device's main device ID has status
		// 1 in SocketManager.mStatusMap, so gateways at 1 and 0 give false.
		boolean jugde = false;
		List<Device> devices = scene.getDevices();
		List<String> mainDevices = new ArrayList<>();
		if (devices.size() == 0) {
			jugde = false;
			return jugde;

		} else {
			jugde = true;

			for (int i = 0; i < devices.size(); i++) {
				String deviceId = devices.get(i).getMainDeviceId();
				mainDevices.add(deviceId);
			}

			for (int j = 0; j < mainDevices.size(); j++) {
				int status = SocketManager.getInstance().mStatusMap
						.get(mainDevices.get(j));
				if (status != 1) {// 1在线，0是不在线
					jugde = false;
				}
			}

		}
		return jugde;

	}

	/**
	 * Only homes with status 9 are returned, in a new list; getAllHome returns the stored list
	 * itself.
	 */
	public List<Home> getHome() {
		List<Home> mHomes2 = new ArrayList<Home>();
		for (int i = 0; i < mHomes.size(); i++) {
			if (mHomes.get(i).getStatus() == 9) {
				mHomes2.add(mHomes.get(i));
			}
		}
		return mHomes2;
	}

	public List<Home> getAllHome() {
		return mHomes;
	}

	/**
	 * Tasks are unique by stId; an accepted task gets the name of its device copied onto it before
	 * it is stored.
	 */
	public void addTask(Scene_Task task) {
		boolean exists = false;
		for (int i = 0; i < mTasks.size(); i++) {
			if (mTasks.get(i).getStId().equals(task.getStId())) {
				exists = true;
				break;
			}
		}
		if (!exists) {
			if (getDeviceById(task.getDeviceId()) != null) {
				task.setDeviceName(getDeviceById(task.getDeviceId())
						.getDeviceName());
				mTasks.add(task);
			}
		}
	}

	public void clearTask() {
		mTasks.clear();
	}

	public List<Scene> getScenes() {
		return mScenes;
	}

	/**
	 * position indexes mRooms; roomsMap and roomStatusMap keep the room's entries.
	 */
	public void deleteRoom(int position) {
		mRooms.remove(position);
	}

	/**
	 * 获取所有设备列表
	 */
	public List<Device> getAllDevice() {

		return mAllDeviceList;
	}

	/**
	 * Rebuilds the shared mNoWlanDevices from the master list on each call, which also drops
	 * devices removed by deleteDevice.
	 */
	public List<Device> getNoWlansDevice() {
		mNoWlanDevices.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() != 16) {
				mNoWlanDevices.add(mAllDeviceList.get(i));
			}
		}
		return mNoWlanDevices;
	}

	/**
	 * Picks types 12, 11 and 24 into the shared mRFDevices; getRFDevice adds type 25 to the same
	 * set.
	 */
	public List<Device> getMessionDevice() {
		mRFDevices.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 12
					|| mAllDeviceList.get(i).getDeviceType() == 11
					|| mAllDeviceList.get(i).getDeviceType() == 24) {
				mRFDevices.add(mAllDeviceList.get(i));
			}
		}
		return mRFDevices;
	}

	public List<Device> getRFDevice() {
		mRFDevices.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 12
					|| mAllDeviceList.get(i).getDeviceType() == 11
					|| mAllDeviceList.get(i).getDeviceType() == 24
					|| mAllDeviceList.get(i).getDeviceType() == 25) {
				mRFDevices.add(mAllDeviceList.get(i));
			}
		}
		return mRFDevices;
	}

	/**
	 * Everything except types 25 and 16, written into the same mRFDevices buffer.
	 */
	public List<Device> getNoLockDevice() {
		mRFDevices.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() != 25
					&& mAllDeviceList.get(i).getDeviceType() != 16) {
				mRFDevices.add(mAllDeviceList.get(i));
			}
		}
		return mRFDevices;
	}

	/**
	 * 获取网关列表
	 */
	public List<Device> getWlans() {
		return mWlans;
	}

	/**
	 * 获取开关列表
	 */
	public List<Device> getSwitchs() {
		// Each type getter clears and refills its own list from mAllDeviceList, so a returned list
		// changes on the next call to the same getter.
		mSwitchs.clear();

		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 24) {
				mSwitchs.add(mAllDeviceList.get(i));
			}
		}
		return mSwitchs;
	}

	/**
	 * 获取插座列表
	 */
	public List<Device> getSockets() {
		mSockets.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 11) {
				mSockets.add(mAllDeviceList.get(i));
			}
		}
		return mSockets;
	}

	/**
	 * 获取遥控器列表
	 */
	public List<Device> getRemotes() {
		// Six device types count here: 1, 2, 3, 4, 6 and 26.
		mRemotes.clear();

		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 2
					|| mAllDeviceList.get(i).getDeviceType() == 26
					|| mAllDeviceList.get(i).getDeviceType() == 6
					|| mAllDeviceList.get(i).getDeviceType() == 3
					|| mAllDeviceList.get(i).getDeviceType() == 1
					|| mAllDeviceList.get(i).getDeviceType() == 4) {
				mRemotes.add(mAllDeviceList.get(i));
			}

		}
		return mRemotes;
	}

	/**
	 * 获取灯列表
	 */

	public List<Device> getLights() {
		mLights.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 12) {
				mLights.add(mAllDeviceList.get(i));

			}

		}
		return mLights;
	}

	/**
	 * 获取音响列表
	 */
	public List<Device> getAudios() {
		mAudios.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 9) {
				mAudios.add(mAllDeviceList.get(i));
			}
		}
		return mAudios;
	}

	/**
	 * 获取门锁列表
	 */

	public List<Device> getLocks() {
		mLocks.clear();
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceType() == 25) {
				mLocks.add(mAllDeviceList.get(i));
			}
		}
		return mLocks;
	}

	public List<Scene_Task> getTasks() {
		return mTasks;
	}

	/**
	 * Returns a new list of the tasks whose scene ID equals sceneId, in stored order.
	 */
	public List<Scene_Task> getTasksById(String sceneId) {
		List<Scene_Task> tasks = new ArrayList<>();
		for (int i = 0; i < mTasks.size(); i++) {
			if (mTasks.get(i).getSceneId().equals(sceneId)) {
				tasks.add(mTasks.get(i));
			}
		}
		return tasks;
	}

	public String getHomeName() {
		return homeName;
	}

	/**
	 * Removes only from mAllDeviceList; devicesMap, powerMap, mWlans and mNoWlanDevices keep the
	 * device.
	 */
	public void deleteDevice(int position) {
		mAllDeviceList.remove(position);
	}

	/**
	 * Removes only the first entry with the same device ID.
	 */
	public void deleteDevice(Device device) {
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceID().equals(device.getDeviceID())) {
				mAllDeviceList.remove(i);
				break;
			}
		}
	}

	/**
	 * Replaces only the devicesMap entry; the Device in mAllDeviceList is left as is.
	 */
	public void upDateDeviceName(Device device) {
		devicesMap.put(device.getDeviceID(), device);
	}

	public void addOrder(Order order) {
		orders.add(order);
	}

	public void clearOrder() {
		orders.clear();
	}

	/**
	 * 添加设备方法
	 */
	public void addDevice(Device device) {
		Log.i("wmy", "添加设备" + device.getDeviceName() + " " + device.getDeviceID());
		// Devices are unique by device ID; a repeat ID is ignored and the stored object kept.
		isExists = false;
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (mAllDeviceList.get(i).getDeviceID().equals(device.getDeviceID())) {
				isExists = true;
			}
		}
		if (!isExists) {
			mAllDeviceList.add(device);
			if (devicesMap.get(device.getDeviceID()) == null) {
				devicesMap.put(device.getDeviceID(), device);
			}
			if (powerMap.get(device.getDeviceID()) == null) {
				powerMap.put(device.getDeviceID(), false);
			}
			// Type 16 devices go to mWlans and all others to mNoWlanDevices, which setChildDevice
			// later groups under their gateways.
			if (device.getDeviceType() == 16) {
				mWlans.add(device);

			} else {
				mNoWlanDevices.add(device);
			}
		}

	}

	/**
	 * 重命名设备
	 */
	public void resetDeviceName(int position, String name) {
		// position indexes mAllDeviceList; devicesMap is not updated.
		mAllDeviceList.get(position).setDeviceName(name);
	}

	/**
	 * 检查名字是否已经存在
	 */

	public boolean checkName(String deviceName) {
		// Exact, case-sensitive match against each device name; deviceName is the receiver of
		// equals, so it must not be null.
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (deviceName.equals(mAllDeviceList.get(i).getDeviceName())) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 检查房间是否已经存在
	 */
	public boolean checkRoomExist(String roomName) {
		List<Room> mRooms = getRooms();
		for (int i = 0; i < mRooms.size(); i++) {

			if (roomName.equals(mRooms.get(i).getRoomName())) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 检查场景是否已经存在
	 */
	public boolean checkSceneExist(String sceneName) {

		for (int i = 0; i < mScenes.size(); i++) {

			if (sceneName.equals(mScenes.get(i).getSceneName())) {
				return true;
			}

		}
		return false;
	}

	/**
	 * 检查进来的设备是否已经存在
	 */
	public Device checkExisted(String deviceAddress) {
		// Returns the first device of the master list whose address equals deviceAddress, or null.
		Device de = null;
		List<Device> boundDevices = getAllDevice();
		for (Device device : boundDevices) {
			if (deviceAddress.equals(device.getDeviceAddress())) {
				de = device;
				return de;
			}
		}
		return de;

	}

	/**
	 * 检查进来的设备是否已经存在
	 */
	public boolean checkExist(String deviceAddress) {
		// True only when a non-gateway device with this address already sits under the gateway in
		// mWlanId; devices with no main device ID are skipped, and the call refreshes
		// mNoWlanDevices.
		boolean result = false;
		List<Device> boundDevices = getNoWlansDevice();
		for (Device device : boundDevices) {

			if (device.getMainDeviceId() == null) {
				continue;
			}
			if (device.getMainDeviceId().equals(mWlanId)) {
				if (deviceAddress.equals(device.getDeviceAddress())) {
					result = true;
					return result;
				}
			}

		}
		return result;

	}

	public String getmJsonStr() {
		return mJsonStr;
	}

	public void setmJsonStr(String mJsonStr) {
		this.mJsonStr = mJsonStr;
	}

	public String getmWlanName() {
		return mWlanName;
	}

	public void setmWlanName(String mWlanName) {
		this.mWlanName = mWlanName;
	}

	public List<Order> getOrders() {
		return orders;
	}

	public void setOrders(List<Order> orders) {
		this.orders = orders;
	}

	public String getmWlanBssid() {
		return mWlanBssid;
	}

	public void setmWlanBssid(String mWlanBssid) {
		this.mWlanBssid = mWlanBssid;
	}

	public String getmDeviceId() {
		return mDeviceId;
	}

	public void setmDeviceId(String mDeviceId) {
		this.mDeviceId = mDeviceId;
	}

	public void startScene(String sceneId) {
		List<Scene_Task> tasks = new ArrayList<>();

		// A fresh Timer per run replaces any earlier one stored for the scene, and stopScene
		// cancels whichever is stored.
		Timer timer = new Timer();
		mTimes.put(sceneId, timer);

		for (int i = 0; i < mTasks.size(); i++) {
			if (mTasks.get(i).getSceneId().equals(sceneId)) {
				tasks.add(mTasks.get(i));
			}
		}
		// One-element array so the anonymous tasks can count down a shared value; java.util.Timer
		// runs its tasks on one thread, so the decrements do not overlap.
		final int[] remaining = {tasks.size()};
		// With no tasks nothing is scheduled, so the timer is cancelled at once to end its thread.
		if (tasks.isEmpty()) {
			timer.cancel();
		}
		for (int i = 0; i < tasks.size(); i++) {
			final int position = i;


			TimerTask task = new TimerTask() {
				@Override
				public void run() {

					String mainId = "";

					// The device is looked up when the task fires, not when it is scheduled, to
					// find the main device whose socket carries the command.
					for (Device device : mAllDeviceList) {
						if (device.getDeviceID().equals(tasks.get(position).getDeviceId())) {
							mainId = device.getMainDeviceId();
							break;
						}
					}


					MySocket socket = SocketManager.getInstance().sMap.get(mainId);

					// A locally connected socket sends directly; otherwise
					// SocketManager.sendRemoteData sends for the same main ID. With no socket
					// registered, nothing is sent.
					if (socket != null) {
						if (socket.isLocalSuccess()) {
							socket.sendMqttDataDelay(tasks.get(position).getSceneCmd());
						} else {
							SocketManager.getInstance().sendRemoteData(mainId, tasks.get(position).getSceneCmd());
						}
					}
					// Runs for every task even when nothing was sent, so the last task to fire
					// cancels the timer.
					if (--remaining[0] == 0) {
						timer.cancel();
					}
				}
			};

			// Delay is in seconds: tasks with delays 0, 2 and 5 fire 0, 2000 and 5000 ms after the
			// call.
			timer.schedule(task, tasks.get(position).getDelayed() * 1000L);


		}

	}

	/**
	 * Save-list entries are unique by device address.
	 */
	public void addSaveDevice(Device device) {
		isExists = false;
		for (int i = 0; i < mSaveDevice.size(); i++) {
			if (mSaveDevice.get(i).getDeviceAddress().equals(device.getDeviceAddress())) {
				isExists = true;
			}
		}
		if (!isExists) {
			mSaveDevice.add(device);
		}
	}

	public void clearSaveDevice() {
		mSaveDevice.clear();
	}

	public Device getmSaveWlan() {
		return mSaveWlan;
	}

	public void setmSaveWlan(Device mSaveWlan) {
		this.mSaveWlan = mSaveWlan;
	}

	/**
	 * Cancelling drops the scene's tasks not yet run; the Timer stays in mTimes.
	 */
	public void stopScene(String sceneId) {
		if (mTimes.get(sceneId) != null) {
			mTimes.get(sceneId).cancel();
		}
	}

	public Order getCurrentOrder() {
		return currentOrder;
	}

	public void setCurrentOrder(Order currentOrder) {
		this.currentOrder = currentOrder;
	}

	/**
	 * For each gateway in mWlans, collects mNoWlanDevices entries whose main device ID equals the
	 * gateway's ID, skipping repeat IDs, and replaces the gateway's child list; it reads
	 * mNoWlanDevices as it stands, so call getNoWlansDevice first after deletions.
	 */
	public void setChildDevice() {
		for (Device device : mWlans) {
			List<Device> childDevices = new ArrayList<>();
			for (int i = 0; i < mNoWlanDevices.size(); i++) {
				if (device.getDeviceID().equals(
						mNoWlanDevices.get(i).getMainDeviceId())) {
					boolean isExist = false;
					for (Device device1 : childDevices) {
						if (device1.getDeviceID().equals(
								mNoWlanDevices.get(i).getDeviceID())) {
							isExist = true;

						}
					}
					if (!isExist) {
						childDevices.add(mNoWlanDevices.get(i));
					}

				}
			}
			device.setChildDevices(childDevices);
		}

	}

	// 设备的状态分布，添加，删除，修改都需重新计算相应表
	public void setDeviceState(String id, boolean state) {
		powerMap.put(id, state);
	}

	public boolean checkDeviceState(String id) {
		// Unknown IDs read as false instead of unboxing null.
		return powerMap.get(id) != null ? powerMap.get(id) : false;
	}

	// 关于添加房间下设备的状态分布，添加，删除，修改都需重新计算相应表
	public void setRoomState(String id, boolean state) {
		roomStatusMap.put(id, state);
	}

	public boolean checkRoomState(String id) {
		return roomStatusMap.get(id) != null ? roomStatusMap.get(id) : false;
	}

	// 关于添加场景下设备的状态分布，添加，删除，修改都需重新计算相应表
	public void setSceneState(String id, boolean state) {
		sceneStatusMap.put(id, state);
	}

	public boolean checkSceneState(String id) {
		return sceneStatusMap.get(id) != null ? sceneStatusMap.get(id) : false;
	}

	/**
	 * ShareManager.getAllShares runs first; then share type 1 yields family scenes, 2 friend
	 * scenes, and any other type an empty list.
	 */
	public List<Scene> getShareableScenes() {
		List<Scene> scenes = new ArrayList<>();
		Log.i("wmy", "添加分享770 " + ShareManager.getInstance().getShareType());
		ShareManager.getInstance().getAllShares();
		switch (ShareManager.getInstance().getShareType()) {
		case 1:

			scenes = ShareManager.getInstance().getFamilyScenes();
			break;
		case 2:
			scenes = ShareManager.getInstance().getFriendScenes();
			break;

		default:
			break;
		}

		return scenes;
	}

	/**
	 * Same type switch as getShareableScenes, but without calling getAllShares first.
	 */
	public List<Device> getShareableDevices() {
		List<Device> devices = new ArrayList<>();
		switch (ShareManager.getInstance().getShareType()) {
		case 1:

			devices = ShareManager.getInstance().getFamillyDevices();
			break;
		case 2:
			devices = ShareManager.getInstance().getFriendDevices();
			break;

		default:
			break;
		}

		return devices;
	}
	
	/**
	 * Replaces the whole map, so scenes added by addScene drop out of getSceneById unless the new
	 * map holds them.
	 */
	public void setScenesMap(HashMap<String, Scene> scenesMap) {
		this.scenesMap = scenesMap;
	}

	/**
	 * Replaces roomsMap, which getRoomById reads and addRoom fills.
	 */
	public void setGroupsMap(HashMap<String, Room> groupsMap) {
		this.roomsMap = groupsMap;
	}

	public Scene getSceneById(String id) {
		return scenesMap.get(id);
	}

	/**
	 * Never returns null: an unknown ID gives a new empty Device, and if several devices share the
	 * ID the last one wins; id must be non-null.
	 */
	public Device getDeviceById(String id) {
		Device device = new Device();
		Log.i("wmy", "getDeviceById id = " + id);
		for (int i = 0; i < mAllDeviceList.size(); i++) {
			if (id.equals(mAllDeviceList.get(i).getDeviceID())) {
				device = mAllDeviceList.get(i);
			}
		}
		return device;
	}

	public Room getRoomById(String id) {
		return roomsMap.get(id);
	}

	public void setSceneChildDevices(String id, List<Device> childDevices1) {
		sceneChildDevicesMap.put(id, childDevices1);
	}

	/**
	 * Returns a copy of the stored list, or an empty list when nothing is stored for id.
	 */
	public List<Device> getSceneChildDevicesById(String id) {
		List<Device> devices = new ArrayList<>();

		if (sceneChildDevicesMap.get(id) == null) {

		} else {
			for (int i = 0; i < sceneChildDevicesMap.get(id).size(); i++) {
				devices.add(sceneChildDevicesMap.get(id).get(i));
			}
		}
		return devices;

	}
	/**
	 * Matches by suffix: any scene whose ID id ends with counts, the last match wins, and that
	 * scene's own device list is returned, not a copy.
	 */
	public List<Device> getSceneChildDevicesById1(String id) {
		List<Device> deviceList=new ArrayList<>();
		for (int i = 0; i < mScenes.size(); i++) {
			if (id.endsWith(mScenes.get(i).getSceneId())) {
				deviceList=mScenes.get(i).getDevices();
			}
		}
		return deviceList;

	}

	public void setGroupChildDevices(String id, List<Device> childDevices) {
		groupChildDevicesMap.put(id, childDevices);
	}

	public List<Device> getGroupChildDevicesById(String id) {
		List<Device> devices = new ArrayList<>();
		if (groupChildDevicesMap.get(id) == null) {

		} else {
			for (int i = 0; i < groupChildDevicesMap.get(id).size(); i++) {
				devices.add(groupChildDevicesMap.get(id).get(i));
			}
		}
		return devices;
	}
	/**
	 * Gathers the devices of every room whose ID is a suffix of id into one new list, so id "a12"
	 * collects rooms "12" and "2" together.
	 */
	public List<Device> getGroupChildDevicesById1(String id) {
		List<Device> devices = new ArrayList<>();
		for (Room room : mRooms) {
			if (id.endsWith(room.getRoomId())) {
				for (int i = 0; i < room.getDevices().size(); i++) {
					devices.add(room.getDevices().get(i));
				}
			}
		}


		return devices;
	}

}
