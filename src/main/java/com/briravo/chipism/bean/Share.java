/*
 * Value object for a share record, built in one of two shapes: a display entry with time text,
 * type and name, or a full record with ids, users, remarks, mobile number, hid and creation time.
 * The second constructor derives the time text from createTime through Util.getInstallTime. time
 * and createTime therefore agree only after that constructor, or when both setters are called
 * together.
 */
package com.briravo.chipism.bean;

import com.briravo.chipism.util.Util;

public class Share {
	private String time;
	private int type;
	private String name;
	private String shareId, createUser, shareInfoId, shareUser, shareRemarks, shareMobile, hid;
	private long createTime;

	public String getTime() {
		return time;
	}

	/**
	 * Sets the text alone, and createTime is not changed to match.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Every share id, user, remark and hid field stays null, and createTime stays zero.
	 */
	public Share(String time, int type, String name) {
		super();
		this.time = time;
		this.type = type;
		this.name = name;
	}

	public String getShareId() {
		return shareId;
	}

	public void setShareId(String shareId) {
		this.shareId = shareId;
	}

	public String getCreateUser() {
		return createUser;
	}

	public String getShareUser() {
		return shareUser;
	}

	public void setShareUser(String shareUser) {
		this.shareUser = shareUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getShareRemarks() {
		return shareRemarks;
	}

	public void setShareRemarks(String shareRemarks) {
		this.shareRemarks = shareRemarks;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getShareInfoId() {
		return shareInfoId;
	}

	public void setShareInfoId(String shareInfoId) {
		this.shareInfoId = shareInfoId;
	}

	public String getShareMobile() {
		return shareMobile;
	}

	public void setShareMobile(String shareMobile) {
		this.shareMobile = shareMobile;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}
	   /**
	    * type and name stay unset here, and time is computed from createTime rather than passed
	    * in.
	    */
	   public Share(String shareId, String createUser, String shareInfoId, String shareUser, String shareRemarks,
			long createTime, String shareMobile, String hid) {
		this.shareId = shareId;
		this.createUser = createUser;
		this.shareInfoId = shareInfoId;
		this.shareUser = shareUser;
		this.shareRemarks = shareRemarks;
		this.createTime = createTime;
		this.shareMobile = shareMobile;
		this.hid = hid;
		this.time = Util.getInstallTime(createTime);
	}
}
