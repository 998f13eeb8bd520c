/*
 * Turns a scene's task list into batches of device commands. setScene_Tasks drives the pipeline.
 * getDeviceList resolves each task's device through DeviceManager and sorts it into open or close
 * lists by the task's command name, and getMid collects the distinct main device ids on each side.
 * getOpenCmd and getCloseCmd then build one Cmd_Open or Cmd_Close per main id for device types 11,
 * 24 and 12, and getIrCmd appends per-device commands carrying converted infrared codes for types
 * 1, 2, 3, 4, 6 and 26. Results are read through getOpenCmds and getCloseCmds, and clearTask
 * empties the working lists between runs.
 */
package com.briravo.chipism.bean;

import android.util.Log;

import com.briravo.chipism.util.ConvertUtil;
import com.briravo.chipism.util.DeviceManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Scene {
	private boolean isSelect = false;
	private String sceneId, userId, sceneName,hid;
	private long createTime;
	private int status;
	/**
	 * Input to the command pipeline. It is replaced by setScene_Tasks and emptied by clearTask.
	 */
	private List<Scene_Task> scene_Tasks = new ArrayList<Scene_Task>();
	/**
	 * Devices resolved from tasks whose command name is "开", kept in task order with duplicates.
	 * closeDevices holds the "关" tasks the same way.
	 */
	private List<Device> openDevices = new ArrayList<Device>();
	private List<Device> closeDevices = new ArrayList<Device>();
	/**
	 * Filled only through setDevices. getDeviceMap groups this list, not the open or close lists.
	 */
	private List<Device> devices = new ArrayList<Device>();
	/**
	 * Distinct main device ids, in first-seen order, of the open and close devices. The command
	 * builders loop over these.
	 */
	private List<String> openmids = new ArrayList<String>();
	private List<String> closemids = new ArrayList<String>();
	/**
	 * Keyed by main device id. clearTask leaves it untouched, and getDeviceMap appends to existing
	 * keys rather than resetting them.
	 */
	private HashMap<String, List<Device>> deviceMap = new HashMap<String, List<Device>>();
	private List<Cmd_Open> open_cmds = new ArrayList<Cmd_Open>();
	private List<Cmd_Close> close_cmds = new ArrayList<Cmd_Close>();
	/**
	 * Close and open devices whose type marks them for infrared commands, filled by getIrCmd.
	 */
	private List<Device> close_ir_devices = new ArrayList<Device>();
	private List<Device> open_ir_devices = new ArrayList<Device>();

	public List<Scene_Task> getScene_Tasks() {
		return scene_Tasks;
	}

	/**
	 * The calls must run in this order: getMid reads the lists getDeviceList fills, the builders
	 * loop over the ids getMid collects, and getIrCmd appends to the same open_cmds and
	 * close_cmds. Only open_cmds is cleared here. close_cmds and the device and id lists keep
	 * earlier contents unless clearTask ran first, so two calls without clearTask accumulate
	 * entries.
	 */
	public void setScene_Tasks(List<Scene_Task> scene_Tasks) {
		this.scene_Tasks = scene_Tasks;
		Log.i("wmy", "scene_Tasks.size() = " + scene_Tasks.size());
		open_cmds.clear();
		getDeviceList();
		getMid();
		getDeviceMap();
		getOpenCmd();
		getCloseCmd();
		getIrCmd();
		Log.e("wmy","共有"+open_cmds.size());
	}

	/**
	 * Resets every derived list so the next setScene_Tasks starts empty, while deviceMap and the
	 * scene fields are kept. Because setScene_Tasks stores the caller's list reference, the first
	 * clear also empties that caller's list.
	 */
	public void clearTask() {
		scene_Tasks.clear();
		open_cmds.clear();
		devices.clear();
		openmids.clear();
		closemids.clear();
		openDevices.clear();
		closeDevices.clear();
		close_cmds.clear();
		close_ir_devices.clear();
		open_ir_devices.clear();

	}

	private float Angle1; // 在GUI所在的角度
	private float Angle2; // 在图标中所在角度

	public float getAngle1() {
		return Angle1;
	}

	public void setAngle1(float angle1) {
		Angle1 = angle1;
	}

	public float getAngle2() {
		return Angle2;
	}

	public void setAngle2(float angle2) {
		Angle2 = angle2;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public void setDeviceMap(HashMap<String, List<Device>> deviceMap) {
		this.deviceMap = deviceMap;
	}

	public Scene(String sceneId, String userId, String sceneName, int status,String hid) {
		this.sceneId = sceneId;
		this.userId = userId;
		this.sceneName = sceneName;
		this.status = status;
		this.hid=hid;
	}

	/**
	 * Separate from isSelect. isSelect() and setSelect() read and write isSelect, not this field.
	 */
	private boolean select;

	public String getSceneId() {
		return sceneId;
	}

	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public List<Device> getDevices() {
		return devices;
	}

	/**
	 * Stores the given list itself. getDeviceMap later groups this list by main device id.
	 */
	public void setDevices(List<Device> devices) {
		this.devices = devices;
	}

	/**
	 * Matches cmdName exactly against "开" and "关", and tasks with any other command name are
	 * skipped. Each device comes from DeviceManager by the task's deviceId, so the same device
	 * listed by two tasks appears twice.
	 */
	private void getDeviceList() {
		Device device;
		for (int i = 0; i < scene_Tasks.size(); i++) {
			if (scene_Tasks.get(i).getCmdName().equals("开")) {
				device = DeviceManager.getInstance().getDeviceById(scene_Tasks.get(i).getDeviceId());
				openDevices.add(device);
				Log.i("wmy", "任务为开的设备：" + device.getDeviceName());
			} else if (scene_Tasks.get(i).getCmdName().equals("关")) {
				device = DeviceManager.getInstance().getDeviceById(scene_Tasks.get(i).getDeviceId());
				closeDevices.add(device);
				Log.i("wmy", "任务为关的设备：" + device.getDeviceName()+" closeDevices.size() = "+closeDevices.size());
			}
		}
	}

	/**
	 * A linear scan keeps first-seen order. For example, open devices with main ids A, B, A give
	 * openmids [A, B], and that order sets the order of the commands built later.
	 */
	private void getMid() {
		for (int i = 0; i < openDevices.size(); i++) {
			boolean found = false;
			for (String mid : openmids) {
				if (mid.equals(openDevices.get(i).getMainDeviceId())) {
					found = true;
				}
			}
			if (!found) {
				openmids.add(openDevices.get(i).getMainDeviceId());
			}
		}
		Log.i("wmy", "getMid = " + closeDevices.size());
		for (int i = 0; i < closeDevices.size(); i++) {
			boolean found = false;
			for (String mid : closemids) {
				if (mid.equals(closeDevices.get(i).getMainDeviceId())) {
					found = true;
				}
			}
			if (!found) {
				closemids.add(closeDevices.get(i).getMainDeviceId());
			}
		}
	}

	// deviceMap是不同<key=Mid,value=Device>的集合
	private void getDeviceMap() {
		// The first device under a main id creates its list, and later ones append. For example,
		// d1(A), d2(B), d3(A) give A→[d1, d3] and B→[d2].
		for (int i = 0; i < devices.size(); i++) {
			if (deviceMap.get(devices.get(i).getMainDeviceId()) == null) {
				deviceMap.put(devices.get(i).getMainDeviceId(), new ArrayList<Device>());
				deviceMap.get(devices.get(i).getMainDeviceId()).add(devices.get(i));
			} else {
				deviceMap.get(devices.get(i).getMainDeviceId()).add(devices.get(i));
			}
		}
	}

	// 有几个main就循环几次获得对应的cmd
	// 开灯指令
	private void getOpenCmd() {
		Log.e("wmy", "Scene getOpenCmd " + openmids.size());
		// One pass per distinct main id. The batching below depends on the total count of open
		// devices, not on how many belong to this id, so 12 devices split across two ids send both
		// ids through the chunked branch.
		for (int i = 0; i < openmids.size(); i++) {
			// With at most ten open devices, a single Cmd_Open per main id holds that id's type 11
			// or 24 devices in mSSDevices and its type 12 devices in mLightDevices. Other types
			// are not placed here.
			if (openDevices.size() <= 10) {
				List<Device> ssDevices = new ArrayList<Device>();
				List<Device> lDevices = new ArrayList<>();
				for (int n = 0; n < openDevices.size(); n++) {
					if (openDevices.get(n).getMainDeviceId().equals(openmids.get(i))) {
						switch (openDevices.get(n).getDeviceType()) {
						case 11:
						case 24:
							ssDevices.add(openDevices.get(n));
							break;
						case 12:
							lDevices.add(openDevices.get(n));
							break;
						}
					}
				}

				Cmd_Open cmd = new Cmd_Open();
				cmd.setMainDeviceId(openmids.get(i));
				cmd.setmSSDevices(ssDevices);
				cmd.setmLightDevices(lDevices);
				open_cmds.add(cmd);
				Log.e("wmy",sceneName+" open_cmds = "+open_cmds.size());
			} else {
				Log.i("wmy", "openDevices个数 = " + openDevices.size());
				// Chunks of ten by position in openDevices: m runs from 0 to size/10, and chunk m
				// covers indices 10m to 10m+9, except the last, which runs to the end. With 23
				// devices that gives 0–9, 10–19 and 20–22. With exactly 20, the last chunk starts
				// at 20 and is empty.
				for (int m = 0; m < (openDevices.size() / 10 + 1); m++) {
					Log.i("wmy", m + " " + (openDevices.size() / 10 + 1));
					// Every chunk before the last is full, so the bound (m+1)*10 stays inside the
					// list.
					if (m != openDevices.size() / 10) {
						List<Device> ssDevices = new ArrayList<Device>();
						List<Device> lDevices = new ArrayList<>();
						for (int n = (0 + m * 10); n < (0 + (m + 1) * 10); n++) {
							if (openDevices.get(n).getMainDeviceId().equals(openmids.get(i))) {
								switch (openDevices.get(n).getDeviceType()) {
								case 11:
								case 24:
									ssDevices.add(openDevices.get(n));
									break;
								case 12:
									lDevices.add(openDevices.get(n));
									break;

								}
							}
						}
						// A command is added for this id even when no device in the chunk belongs
						// to it, leaving both its lists empty.
						Cmd_Open cmd = new Cmd_Open();
						cmd.setMainDeviceId(openmids.get(i));
						cmd.setmSSDevices(ssDevices);
						cmd.setmLightDevices(lDevices);
						open_cmds.add(cmd);
						Log.e("wmy", "添加一个指令cmd = " + cmd.getOpenCmdl());
					} else {
						List<Device> ssDevices = new ArrayList<Device>();
						List<Device> lDevices = new ArrayList<>();
						Log.e("wmy", "0 + m * 10 = " + (0 + m * 10) + " openDevices.size() = " + openDevices.size());
						// The final chunk is bounded by the list size, since it may hold fewer
						// than ten devices.
						for (int n = (0 + m * 10); n < openDevices.size(); n++) {
							if (openDevices.get(n).getMainDeviceId().equals(openmids.get(i))) {
								switch (openDevices.get(n).getDeviceType()) {
								case 11:
								case 24:
									ssDevices.add(openDevices.get(n));
									break;
								case 12:
									lDevices.add(openDevices.get(n));
									break;
								}
							}
						}
						Cmd_Open cmd = new Cmd_Open();
						cmd.setMainDeviceId(openmids.get(i));
						cmd.setmSSDevices(ssDevices);
						cmd.setmLightDevices(lDevices);
						open_cmds.add(cmd);
						Log.e("wmy", "添加一个指令cmd = " + cmd.getOpenCmdl());
					}
				}
			}
		}
	}

	// 关灯指令
	private void getCloseCmd() {
		Log.e("wmy", "Scene getCloseCmd " + closemids.size());
		// Mirrors getOpenCmd for close devices: the same ten-device threshold on the total count,
		// the same chunk bounds and the same type split into Cmd_Close objects.
		for (int i = 0; i < closemids.size(); i++) {
			Log.e("wmy", "closeDevices = " + closeDevices.size() + " closemids = " + closemids.size());
			if (closeDevices.size() <= 10) {
				List<Device> ssDevices = new ArrayList<Device>();
				List<Device> lDevices = new ArrayList<>();
				for (int n = 0; n < closeDevices.size(); n++) {
					if (closeDevices.get(n).getMainDeviceId().equals(closemids.get(i))) {
						switch (closeDevices.get(n).getDeviceType()) {
						case 11:
						case 24:
							ssDevices.add(closeDevices.get(n));
							break;
						case 12:
							lDevices.add(closeDevices.get(n));
							break;
						}
					}
				}
				Cmd_Close cmd = new Cmd_Close();
				cmd.setMainDeviceId(closemids.get(i));
				cmd.setmSSDevices(ssDevices);
				cmd.setmLightDevices(lDevices);
				close_cmds.add(cmd);

			} else {
				Log.i("wmy", "closeDevices个数 = " + closeDevices.size());
				// With 15 close devices, m takes 0 and 1, giving chunks 0–9 and 10–14 for each
				// close main id.
				for (int m = 0; m < (closeDevices.size() / 10 + 1); m++) {
					Log.i("wmy", m + " " + (closeDevices.size() / 10 + 1));
					if (m != (closeDevices.size() / 10)) {
						List<Device> ssDevices = new ArrayList<Device>();
						List<Device> lDevices = new ArrayList<>();
						for (int n = (0 + m * 10); n < (0 + (m + 1) * 10); n++) {
							if (closeDevices.get(n).getMainDeviceId().equals(closemids.get(i))) {
								switch (closeDevices.get(n).getDeviceType()) {
								case 11:
								case 24:
									ssDevices.add(closeDevices.get(n));
									break;
								case 12:
									lDevices.add(closeDevices.get(n));
									break;
								}
							}
						}
						Cmd_Close cmd = new Cmd_Close();
						cmd.setMainDeviceId(closemids.get(i));
						cmd.setmSSDevices(ssDevices);
						cmd.setmLightDevices(lDevices);
						close_cmds.add(cmd);
						Log.e("wmy", "添加一个指令cmd = " + cmd.getCloseCmdl());
					} else {
						List<Device> ssDevices = new ArrayList<Device>();
						List<Device> lDevices = new ArrayList<>();
						Log.e("wmy", "0 + m * 10 = " + (0 + m * 10) + " closeDevices.size() = " + closeDevices.size());
						for (int n = (0 + m * 10); n < closeDevices.size(); n++) {
							if (closeDevices.get(n).getMainDeviceId().equals(closemids.get(i))) {
								switch (closeDevices.get(n).getDeviceType()) {
								case 11:
								case 24:
									ssDevices.add(closeDevices.get(n));
									break;
								case 12:
									lDevices.add(closeDevices.get(n));
									break;
								}
							}
						}
						Cmd_Close cmd = new Cmd_Close();
						cmd.setMainDeviceId(closemids.get(i));
						cmd.setmSSDevices(ssDevices);
						cmd.setmLightDevices(lDevices);
						close_cmds.add(cmd);
						Log.e("wmy", "添加一个指令cmd = " + cmd.getCloseCmdl());
					}
				}
			}
			Log.e("wmy", "393 close_cmds = " + close_cmds.size());
		}
	}

	// 获取红外指令
	private void getIrCmd() {
		Log.i("wmy", "413 getIrCmd closeDevices = " + closeDevices.size());
		// Only types 1, 2, 3, 4, 6 and 26 are collected here, which never overlap the types 11, 24
		// and 12 used by the batch builders.
		for (int i = 0; i < closeDevices.size(); i++) {

			switch (closeDevices.get(i).getDeviceType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 26:
				close_ir_devices.add(closeDevices.get(i));
				break;

			}

		}
		for (int i = 0; i < openDevices.size(); i++) {
			switch (openDevices.get(i).getDeviceType()) {
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 26:
				open_ir_devices.add(openDevices.get(i));
				break;
			} 

		}
		Log.i("wmy", "closemids = " + closemids + " close_ir_devices = " + close_ir_devices.size());
		// For each close main id, every infrared device under it gets its own Cmd_Close carrying
		// its device id and converted code, appended after the batch commands.
		for (int i = 0; i < closemids.size(); i++) {
			for (int n = 0; n < close_ir_devices.size(); n++) {
				if (close_ir_devices.get(n).getMainDeviceId().equals(closemids.get(i))) {
					Cmd_Close close_cmd = new Cmd_Close();
					close_cmd.setMainDeviceId(closemids.get(i));
					// add becomes true only after conversion succeeds, so a 4000 key that fails
					// still falls back to 800. If both fail, the exceptions are logged and the
					// device gets no close command.
					boolean add = false;
					// 先找键值4000，找不到再用800
					for (int m = 0; m < close_ir_devices.get(n).getKeys().size(); m++) {
						// Every key numbered 4000 is tried. Each one that converts adds close_cmd
						// to close_cmds again, with ir_cmd set to the latest code.
						if (close_ir_devices.get(n).getKeys().get(m).getKeyNum() == 4000) {
							String cmd;
							try {
								cmd = close_ir_devices.get(n).getKeys().get(m).getCodeValue();
								Log.i("wmy", "获取遥控器指令 关" + close_ir_devices.get(n).getDeviceName() + " " + cmd);
								cmd = ConvertUtil.getInstance().convertInfraredCmd(cmd);
								close_cmd.setIr_deviceId(close_ir_devices.get(n).getDeviceID());
								close_cmd.setIr_cmd(cmd);
								close_cmds.add(close_cmd);
								add = true;
							} catch (Exception e) {
								Log.e("wmy", "e.toString() = " + e.toString());
							}

						}
					}
					if (!add) {
						for (int m = 0; m < close_ir_devices.get(n).getKeys().size(); m++) {
							if (close_ir_devices.get(n).getKeys().get(m).getKeyNum() == 800) {
								String cmd;
								try {
									cmd = close_ir_devices.get(n).getKeys().get(m).getCodeValue();
									Log.i("wmy", "获取遥控器指令 关" + close_ir_devices.get(n).getDeviceName() + " " + cmd);
									cmd = ConvertUtil.getInstance().convertInfraredCmd(cmd);
									close_cmd.setIr_deviceId(close_ir_devices.get(n).getDeviceID());
									close_cmd.setIr_cmd(cmd);
									close_cmds.add(close_cmd);
								} catch (Exception e) {
									Log.e("wmy", "e.toString() = " + e.toString());
								}
							}
						}

					}
				}
			}
		}
		// The open side uses only key 800, with no fallback. A device without that key, or whose
		// conversion throws, gets no open infrared command.
		for (int i = 0; i < openmids.size(); i++) {
			for (int n = 0; n < open_ir_devices.size(); n++) {
				if (open_ir_devices.get(n).getMainDeviceId().equals(openmids.get(i))) {
					Cmd_Open open_cmd = new Cmd_Open();
					open_cmd.setMainDeviceId(openmids.get(i));
					String cmd;
					
					 for (int m = 0; m < open_ir_devices.get(n).getKeys().size(); m++) {
					 if (open_ir_devices.get(n).getKeys().get(m).getKeyNum() == 800) {
						 Log.i("wmy", "进入 "+open_ir_devices.get(n).getKeys().get(m).getCodeValue());
					 try {
					 cmd = open_ir_devices.get(n).getKeys().get(m).getCodeValue();
					 cmd = ConvertUtil.getInstance().convertInfraredCmd(cmd);
					 Log.i("wmy", "cmd = "+cmd);
					 open_cmd.setIr_deviceId(open_ir_devices.get(n).getDeviceID());
					 open_cmd.setIr_cmd(cmd);
					 open_cmds.add(open_cmd);
					 Log.i("wmy", "添加了一个开的指令 "+cmd);
					 } catch (Exception e) {
						 Log.e("wmy", "e.toString() = "+e.toString());
					 }
					 
					 }
					 }
				}
			}
		}
	}

	/**
	 * Returns the live list, so callers see later appends and clearTask. getCloseCmds behaves the
	 * same.
	 */
	public List<Cmd_Open> getOpenCmds() {
		return open_cmds;
	}

	public List<Cmd_Close> getCloseCmds() {
		return close_cmds;
	}

}
