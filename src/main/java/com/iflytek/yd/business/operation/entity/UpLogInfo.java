package com.iflytek.yd.business.operation.entity;

/**
 * Answer to a log upload: besides the status, the hours in which the client must not upload
 * (the server's "forbidtime" text, handed to GrayControl as it is).
 */
public class UpLogInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private String forbidTime;

	public String getForbidTime() {
		return forbidTime;
	}

	public void setForbidTime(String forbidTime) {
		this.forbidTime = forbidTime;
	}
}
