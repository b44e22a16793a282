package com.iflytek.yd.business.operation.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.iflytek.yd.util.system.ApnAccessorType;
import com.iflytek.yd.util.system.ConnectionManager;
import com.iflytek.yd.util.system.SimInfoManager;

/**
 * The client's identity as the servers see it: application id, version, channel (download-from
 * id), device and SIM ids, user and session ids, current access point and screen size. Built once
 * per process by AppEnvironment; the ids the server gives out (uid, sid) are set as they arrive.
 */
public class AppConfig {
	private static final String OS_ID = "Android";

	private final Context context;
	private SimInfoManager simInfoManager;
	private String aid;
	private String version;
	private String channelId;
	private String uid;
	private String sid;
	private String imsi;
	private String symResolution;

	public AppConfig(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		try {
			PackageInfo info = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0);
			version = info.versionName;
		} catch (Exception e) {
			version = "";
		}
	}

	public void setSimInfoManager(SimInfoManager simInfoManager) {
		this.simInfoManager = simInfoManager;
	}

	public String getAid() {
		return aid;
	}

	public void setAppId(String aid) {
		this.aid = aid;
	}

	public String getVersion() {
		return version;
	}

	/**
	 * The channel the package was published through ("df" in requests).
	 */
	public String getDownloadFromId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getIMEI() {
		return simInfoManager != null ? simInfoManager.getDeviceId() : null;
	}

	/**
	 * A value set with setIMSI wins over the SIM's own.
	 */
	public String getIMSI() {
		if (imsi != null) {
			return imsi;
		}
		return simInfoManager != null ? simInfoManager.getIMSINumber() : null;
	}

	public void setIMSI(String imsi) {
		this.imsi = imsi;
	}

	public String getCaller() {
		return context.getPackageName();
	}

	public String getOSID() {
		return OS_ID;
	}

	public String getUserAgent() {
		return Build.MODEL;
	}

	public ApnAccessorType getApnType() {
		return new ConnectionManager(context).getApnType();
	}

	/**
	 * Screen size as "width*height".
	 */
	public String getDisplaySize() {
		return symResolution;
	}

	public void setSymResolution(String symResolution) {
		this.symResolution = symResolution;
	}
}
