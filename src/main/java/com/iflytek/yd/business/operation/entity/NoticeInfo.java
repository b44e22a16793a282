package com.iflytek.yd.business.operation.entity;

import java.util.ArrayList;

/**
 * Answer to get-notice: the notices in server order. getNoticeList returns the live list, so
 * callers that add to it or clear it change this object.
 */
public class NoticeInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private ArrayList<NoticeItem> noticeList = new ArrayList<NoticeItem>();

	public ArrayList<NoticeItem> getNoticeList() {
		return noticeList;
	}

	public void addNoticeItem(NoticeItem item) {
		noticeList.add(item);
	}
}
