/*
 * Holds one order as a plain data object, with the installer time kept alongside a formatted
 * installTime string and a needToScore flag derived from time, score and status. The full
 * constructor fills every field, runs checkScore and builds installTime from installerTime through
 * Util.getInstallTime. The no-argument constructor leaves needToScore false and installTime null
 * until setInstallerTime or setInstallTime is called.
 */
package com.briravo.chipism.bean;

import com.briravo.chipism.util.Util;

public class Order {

	private String id;

	private String publishUserId;

	private String publishUserName;

	private String publishUserPhone;

	private int createTime;

	/**
	 * Compared against System.currentTimeMillis in checkScore, so it is read as epoch
	 * milliseconds.
	 */
	private long installerTime;

	private String explain;
	
	private int status;
	
	private double score;
	
	private String region;
	
	private String address;
	
	/**
	 * Set only by checkScore, which runs only in the full constructor; setScore, setStatus and
	 * setInstallerTime do not recompute it.
	 */
	private boolean needToScore = false;
	
	private String shopOrderNumber;
	
	/**
	 * Derived value: the full constructor and setInstallerTime overwrite it from installerTime,
	 * while setInstallTime can set it to anything independently.
	 */
	private String installTime;

	public Order() {
		super();
	}

	public Order(String id, String publishUserId, String publishUserName,
			String publishUserPhone, int createTime, long installerTime,
			String explain, int status, double score, String region, String address, String shopOrderNumber) {
		super();
		this.id = id;
		this.publishUserId = publishUserId;
		this.publishUserName = publishUserName;
		this.publishUserPhone = publishUserPhone;
		this.createTime = createTime;
		this.installerTime = installerTime;
		this.explain = explain;
		this.status = status;
		this.score = score;
		this.region = region;
		this.address = address;
		this.shopOrderNumber = shopOrderNumber;
		checkScore();
		installTime = Util.getInstallTime(installerTime);
	}
	
	
	public boolean isNeedToScore() {
		return needToScore;
	}



	public String getId() {
		return id;
	}

	public String getShopOrderNumber() {
		return shopOrderNumber;
	}



	public void setShopOrderNumber(String shopOrderNumber) {
		this.shopOrderNumber = shopOrderNumber;
	}



	public void setId(String id) {
		this.id = id;
	}

	public String getPublishUserId() {
		return publishUserId;
	}

	public void setPublishUserId(String publishUserId) {
		this.publishUserId = publishUserId;
	}

	public String getPublishUserName() {
		return publishUserName;
	}

	public void setPublishUserName(String publishUserName) {
		this.publishUserName = publishUserName;
	}

	public String getPublishUserPhone() {
		return publishUserPhone;
	}

	public void setPublishUserPhone(String publishUserPhone) {
		this.publishUserPhone = publishUserPhone;
	}

	public int getCreateTime() {
		return createTime;
	}

	public void setCreateTime(int createTime) {
		this.createTime = createTime;
	}

	public long getInstallerTime() {
		return installerTime;
	}

	/**
	 * Keeps installTime in step with the new value, but needToScore is not refreshed here.
	 */
	public void setInstallerTime(long installerTime) {
		this.installerTime = installerTime;
		installTime = Util.getInstallTime(installerTime);
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public int getStatus() {
		return status;
	}



	public void setStatus(int status) {
		this.status = status;
	}



	public double getScore() {
		return score;
	}



	public void setScore(double score) {
		this.score = score;
	}



	public String getRegion() {
		return region;
	}



	public void setRegion(String region) {
		this.region = region;
	}



	public String getAddress() {
		return address;
	}



	public void setAddress(String address) {
		this.address = address;
	}



	/**
	 * needToScore becomes true only when more than a day has passed since installerTime, score is
	 * exactly 0.0 and status is 1. Example: with installerTime 90,000,000 ms before now, the gap
	 * exceeds 86,400,000, so an order with score 0.0 and status 1 is flagged, while one with
	 * status 2 or score 4.5 is not.
	 */
	private void checkScore(){
		long nowTime = System.currentTimeMillis();
		boolean overOneDay = false;
		// The product is 86,400,000, which fits in an int, so the int multiplication does not
		// overflow before being widened for the long comparison.
		if(nowTime - installerTime > 1000 * 24 * 60 * 60){//24*60*60*1000
			overOneDay = true;
		}
		if(overOneDay && nowTime>installerTime && score == 0.0 && status == 1){  //score == 0 ,有可能是用户根本没打评分，有可能是评过分还是0
			needToScore = true;
		}else{
			needToScore = false;
		}
	}

	public String getInstallTime() {
		return installTime;
	}

	public void setInstallTime(String installTime) {
		this.installTime = installTime;
	}
	
	


}
