/*
 * Holds a return status, an error code and a description of an exit result, all changeable through
 * setters.
 */
package com.iflytek.womusicplugin.inf;

import com.iflytek.womusicplugin.data.WoMusicClientError;

public class ExitInfo {
	private int mReturnStatus;
	private int mErrCode;
	private String mReturnDesc;

	public void setReturnStatus(int returnStatus) {
		mReturnStatus = returnStatus;
	}

	public int getReturnStatus() {
		return mReturnStatus;
	}

	public void setErrCode(int errCode) {
		mErrCode = errCode;
	}

	public int getErrCode() {
		return mErrCode;
	}

	public void setReturnDesc(String returnDesc) {
		mReturnDesc = returnDesc;
	}

	public String getReturnDesc() {
		return mReturnDesc;
	}

	public ExitInfo(int returnStatus, int errCode, String returnDesc) {
		super();
		mReturnStatus = returnStatus;
		mErrCode = errCode;
		mReturnDesc = returnDesc;
	}

	public ExitInfo(int returnStatus, int errCode) {
		// Looks the description up from the error code through WoMusicClientError, so callers need
		// pass only the code.
		this(returnStatus, errCode, WoMusicClientError.getErrorDesc(errCode));
	}

}
