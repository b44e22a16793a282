package com.iflytek.yd.business.audio;

import com.iflytek.yd.vad.AmrEncode;

/**
 * Keeps no state of its own. Every call goes to static AmrEncode methods, so all instances reach
 * the same native calls. Without the native library, open fails with ERR_AMR_INIT, close reports
 * ERR_AMR_OBJ and write encodes nothing (0).
 */
public class AmrWbEncode {

	public static final int DEF_MODE_LEVEL = 5;
	public static final int MODE_LEVEL_MAX = 8;
	public static final int MODE_LEVEL_MIN = 0;
	
	public static final int ERR_OUT_FILE = -1;
	public static final int ERR_AMR_OBJ = -2;
	public static final int ERR_AMR_INIT = -3;
	
	public int open(String outFileFullName, int modeLevel) {
		if (!AmrEncode.isJniLoaded()) {
			return ERR_AMR_INIT;
		}
		return AmrEncode.nativeOpen(outFileFullName, modeLevel);		
	}
	
	public int close() {
		if (!AmrEncode.isJniLoaded()) {
			return ERR_AMR_OBJ;
		}
		return AmrEncode.nativeClose();
	}
	
	public int write(byte[] pData, int nLen) {
		if (!AmrEncode.isJniLoaded()) {
			return 0;
		}
		return AmrEncode.nativeWrite(pData, nLen);		
	}
}
