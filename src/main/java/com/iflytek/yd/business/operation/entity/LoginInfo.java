package com.iflytek.yd.business.operation.entity;

/**
 * Answer to login: the session id the server gives out.
 */
public class LoginInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private String sid;

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
