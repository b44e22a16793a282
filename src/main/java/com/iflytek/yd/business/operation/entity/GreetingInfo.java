package com.iflytek.yd.business.operation.entity;

import java.util.ArrayList;

/**
 * Answer to get-greeting and get-greeting-news: the greetings in server order. Saved whole to the
 * greeting cache file, so it stays Serializable.
 */
public class GreetingInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private ArrayList<GreetingItem> greetingList = new ArrayList<GreetingItem>();

	public ArrayList<GreetingItem> getGreetingList() {
		return greetingList;
	}

	public void addGreetingItem(GreetingItem item) {
		greetingList.add(item);
	}
}
