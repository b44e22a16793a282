package com.iflytek.yd.business.operation.entity;

/**
 * Answer to get-down-res: where the requested resource package is downloaded from.
 */
public class DownResInfo extends BasicInfo {
	private static final long serialVersionUID = 1L;

	private String downloadUrl;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
