/*
 * Serializable holder for one downloadable skin as the server describes it, with its id, names,
 * version and two download addresses, filled by setters and read back by getters.
 */
package com.iflytek.yd.business.operation.entity;

import java.io.Serializable;

/**
 * One skin package the server offers for download.
 */
public class NetworkSkinInfoItem implements Serializable {
	/**
	 * Kept fixed, so that serialized items stay readable while the fields keep their shape.
	 */
	private static final long serialVersionUID = 1L;

	private int id;
	private String name;
	private String desc;
	/**
	 * Held as the server's text, not as a number.
	 */
	private String version;
	private String fileName;
	/**
	 * An address for the preview picture, separate from the skin package address below.
	 */
	private String imageUrl;
	private String skinUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getSkinUrl() {
		return skinUrl;
	}

	public void setSkinUrl(String skinUrl) {
		this.skinUrl = skinUrl;
	}
}
