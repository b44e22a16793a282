package com.iflytek.yd.business.operation.entity;

/**
 * One line of the speech user/error log files. A line is "type|content"; the type "error" marks an
 * error log, any other type (or a line without '|') a user log.
 */
public class UserLog {
	public static final String TYPE_ERROR = "error";

	private final String type;
	private final String content;

	public UserLog(String type, String content) {
		this.type = type;
		this.content = content;
	}

	/**
	 * Reads one log line; a blank line gives null.
	 */
	public static UserLog loadLog(String line) {
		if (line == null || line.trim().length() == 0) {
			return null;
		}
		int sep = line.indexOf('|');
		if (sep < 0) {
			return new UserLog("", line);
		}
		return new UserLog(line.substring(0, sep), line.substring(sep + 1));
	}

	public boolean isErrorLog() {
		return TYPE_ERROR.equals(type);
	}

	public String getContent() {
		return content;
	}
}
