package com.iflytek.mmp.core.componentsManager;

import org.json.JSONObject;

/**
 * What a component's exec hands back to the page: a status ("OK", "Error", "JSON error", ...) and a
 * message, which may be a String, a Boolean, a JSONObject or a JSONArray. The default result is
 * status "OK" with an empty message.
 */
public class ComponentsResult {
	public static final String OK = "OK";

	private final String status;
	private final Object message;

	public ComponentsResult() {
		this(OK, "");
	}

	public ComponentsResult(String status, Object message) {
		this.status = status;
		this.message = message;
	}

	public String getStatus() {
		return status;
	}

	public Object getMessage() {
		return message;
	}

	/**
	 * The result as the page receives it: {"status":..., "message":...}.
	 */
	public String toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("status", status);
			json.put("message", message == null ? JSONObject.NULL : message);
		} catch (Exception e) {
			return "{\"status\":\"Error\",\"message\":\"\"}";
		}
		return json.toString();
	}
}
