/*
 * Holds one scheduled action of a scene: the target device, the command name Scene matches against
 * "开" and "关", a scene command string, and a time given as hour, minute and second plus a delay.
 * Three constructors fill different subsets of fields. Whatever a constructor leaves unset stays
 * null or zero until a setter runs.
 */
package com.briravo.chipism.bean;

public class Scene_Task {
	private String stId, deviceId, sceneCmd, sceneId,  deviceName, cmdName,mid;
	private int hour, min, sec, delayed;
	public String getStId() {
		return stId;
	}
	public void setStId(String stId) {
		this.stId = stId;
	}
	public String getMid() {
		return mid;
	}
	public void setMid(String mid) {
		this.mid = mid;
	}
	/**
	 * The delay is stored as an int but returned widened to long, while setDelayed takes an int.
	 */
	public long getDelayed() {
		return delayed;
	}
	public void setDelayed(int delayed) {
		this.delayed = delayed;
	}
	public String getDeviceId() {
		return deviceId;
	}
	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
	public String getSceneCmd() {
		return sceneCmd;
	}
	public void setSceneCmd(String sceneCmd) {
		this.sceneCmd = sceneCmd;
	}
	public String getSceneId() {
		return sceneId;
	}
	public void setSceneId(String sceneId) {
		this.sceneId = sceneId;
	}
	public String getDeviceName() {
		return deviceName;
	}
	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}
	public String getCmdName() {
		return cmdName;
	}
	public void setCmdName(String cmdName) {
		this.cmdName = cmdName;
	}
	private String cmd,did;

	public int getHour() {
		return hour;
	}

	public void setHour(int hour) {
		this.hour = hour;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public int getSec() {
		return sec;
	}

	public void setSec(int sec) {
		this.sec = sec;
	}
	
	/**
	 * The only constructor that sets stId and mid. deviceName stays null here.
	 */
	public Scene_Task(String stId, int delayed, String deviceId, String sceneCmd, String sceneId, String cmdName,  int hour, int min, int sec, String mid){
		this.stId=stId;
		this.delayed=delayed;
		this.deviceId=deviceId;
		this.sceneCmd=sceneCmd;
		this.sceneId=sceneId;
		this.cmdName=cmdName;
		this.hour=hour;
		this.min=min;
		this.sec=sec;
		this.mid=mid;
	}

	/**
	 * Takes a display name instead of a device id, so deviceId, stId, mid and sceneCmd stay null.
	 */
	public Scene_Task(String sceneId, int delayed, String name, String cmdName, int hour, int min, int sec) {
		this.sceneId=sceneId;
		this.delayed=delayed;
		this.deviceName=name;
		this.cmdName=cmdName;
		this.hour=hour;
		this.min=min;
		this.sec=sec;
	}

	/**
	 * Leaves sceneId, stId and mid null. Here the delay argument comes after the seconds, unlike
	 * the other two constructors, where it is the second argument.
	 */
	public Scene_Task(String deviceId, String deviceName, String cmdName, int hour, int min, int sec, int delayed,
			String sceneCmd) {
		this.deviceId=deviceId;
		this.deviceName=deviceName;
		this.cmdName=cmdName;
		this.hour=hour;
		this.min=min;
		this.sec=sec;
		this.delayed=delayed;
		this.sceneCmd=sceneCmd;
	}



}
