package com.iflytek.yd.business.operation.entity;

/**
 * Answer to get-config: the update offer (as in UpdateInfo) together with the user id and session
 * id the server assigns and the gray-release control text.
 */
public class RunConfigInfo extends UpdateInfo {
	private String uid;
	private String sid;
	private String grayInfo;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getGrayInfo() {
		return grayInfo;
	}

	public void setGrayInfo(String grayInfo) {
		this.grayInfo = grayInfo;
	}
}
