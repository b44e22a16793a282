/*
 * Integer codes naming kinds of downloadable resource; the values skip 2 and 4 through 9, so they
 * cannot serve as dense array indexes.
 */
package com.iflytek.yd.business.operation.interfaces;

public interface DownResType {
	/**
	 * 0-TTS资源
	 */
	static final int TTS_RES = 0;	
	/**
	 * 1-粤语资源
	 */
	static final int YUEYU_RES = 1;
	/**
	 * 3-换肤包资源
	 */
	static final int MORE_SKIN = 3;
	/**
	 * 10-特用词
	 */
	static final int SPEAK_CASE = 10;
	/**
	 * 11-长短信配置详单
	 */
	static final int CNSMS_RES = 11;
}
