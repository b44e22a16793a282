package com.iflytek.yd.business.operation.entity;

/**
 * One usage record sent with uploadUserLog/uploadErrorLog.
 */
public class CallLog {
	private final String content;

	public CallLog(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
