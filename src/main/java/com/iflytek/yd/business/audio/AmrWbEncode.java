package com.iflytek.yd.business.audio;

import com.iflytek.yd.vad.AmrEncode;

/**
 * Keeps no state of its own. Every call goes to static AmrEncode methods, so all instances reach
 * the same native calls.
 */
public class AmrWbEncode {

	public static final int DEF_MODE_LEVEL = 5;
	public static final int MODE_LEVEL_MAX = 8;
	public static final int MODE_LEVEL_MIN = 0;
	
	public static final int ERR_OUT_FILE = -1;
	public static final int ERR_AMR_OBJ = -2;
	public static final int ERR_AMR_INIT = -3;
	
	public int open(String outFileFullName, int modeLevel) {
		return AmrEncode.nativeOpen(outFileFullName, modeLevel);		
	}
	
	public int close() {
		return AmrEncode.nativeClose();
	}
	
	public int write(byte[] pData, int nLen) {
		return AmrEncode.nativeWrite(pData, nLen);		
	}
}
