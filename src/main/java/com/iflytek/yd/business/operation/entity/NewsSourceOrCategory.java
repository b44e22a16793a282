package com.iflytek.yd.business.operation.entity;

import java.util.ArrayList;

/**
 * Answer to get-news-source-or-channel: the news sources (or a source's channels) as two parallel
 * lists, ids and names, in server order.
 */
public class NewsSourceOrCategory extends BasicInfo {
	private static final long serialVersionUID = 1L;

	public ArrayList mIdList = new ArrayList();
	public ArrayList mNameList = new ArrayList();
}
