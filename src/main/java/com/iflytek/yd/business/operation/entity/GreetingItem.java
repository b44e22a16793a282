/*
 * One greeting text, serializable with a fixed version id so that saved greetings stay readable.
 */
package com.iflytek.yd.business.operation.entity;

import java.io.Serializable;

/**
 * One greeting text from the server.
 */
public class GreetingItem implements Serializable {
	private static final long serialVersionUID = 1L;

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
