package com.iflytek.yd.audio;

public class Speex {

	static {
		try {
		    // If the library cannot be loaded, the error is only printed. Later native calls then
		    // throw UnsatisfiedLinkError.
		    System.loadLibrary("speex_yd_v1");
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
	}
	
	public native static int nativeAppendData(byte[] data, int size);
	
	public native static byte[] nativeGetWavData();
	
	public native static int nativeCreate();
	
	public native static int nativeDestroy();
}
