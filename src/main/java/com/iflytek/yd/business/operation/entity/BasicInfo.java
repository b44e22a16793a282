package com.iflytek.yd.business.operation.entity;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

import java.io.Serializable;

/**
 * The common part of every server answer: whether the request succeeded (status "success") and
 * the server's description text.
 */
public class BasicInfo implements OperationInfo, Serializable {
	private static final long serialVersionUID = 1L;

	private boolean successful;
	private String desc;

	public boolean isSuccessful() {
		return successful;
	}

	public void setSuccessful(boolean successful) {
		this.successful = successful;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
