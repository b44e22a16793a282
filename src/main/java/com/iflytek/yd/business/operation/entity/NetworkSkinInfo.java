package com.iflytek.yd.business.operation.entity;

import java.util.ArrayList;

/**
 * Answer to a skin resource request: one page of skins and the total the server holds.
 */
public class NetworkSkinInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private int total;
	private ArrayList<NetworkSkinInfoItem> skinInfoList = new ArrayList<NetworkSkinInfoItem>();

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public ArrayList<NetworkSkinInfoItem> getSkinInfoList() {
		return skinInfoList;
	}
}
