/*
 * Server answer holding, beside BasicInfo's status, a language, the server's time stamp text and
 * that language's speak cases.
 */
package com.iflytek.yd.business.operation.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to get-speak-case: the cases for one language, with the server's time stamp.
 */
public class SpeakCaseInfor extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private String language;
	private String timeStamp;
	private List<SpeakCaseItem> speakCaseList = new ArrayList<SpeakCaseItem>();

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * Returns the live list, which callers fill in place; there is no setter, and it starts empty,
	 * never null.
	 */
	public List<SpeakCaseItem> getSpeakCaseList() {
		return speakCaseList;
	}
}
