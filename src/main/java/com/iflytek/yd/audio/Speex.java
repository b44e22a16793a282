package com.iflytek.yd.audio;

public class Speex {

	private static boolean mIsJniLoaded = false;

	static {
		try {
		    // If the library cannot be loaded, the error is only printed and isJniLoaded reports
		    // it. Native calls would then throw UnsatisfiedLinkError.
		    System.loadLibrary("speex_yd_v1");
		    mIsJniLoaded = true;
		} catch (UnsatisfiedLinkError e) {
		    e.printStackTrace();
		}
	}

	public static boolean isJniLoaded() {
		return mIsJniLoaded;
	}
	
	public native static int nativeAppendData(byte[] data, int size);
	
	public native static byte[] nativeGetWavData();
	
	public native static int nativeCreate();
	
	public native static int nativeDestroy();
}
