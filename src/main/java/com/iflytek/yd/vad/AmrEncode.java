package com.iflytek.yd.vad;

/**
 * Static wrapper around the native AMR-WB encoder. A failed load is only printed: isJniLoaded
 * reports it, and the native methods must not be called then.
 */
public class AmrEncode {
    private static boolean mIsJniLoaded = false;

    static {
        try {
            System.loadLibrary("amrwb_yd_v1");
            mIsJniLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static boolean isJniLoaded() {
        return mIsJniLoaded;
    }

    /** Opens the output file for the given encoder mode; 0 on success. */
    public static native int nativeOpen(String outFileFullName, int modeLevel);

    public static native int nativeClose();

    /** Encodes nLen bytes of 16 kHz PCM into the open file; 0 on success. */
    public static native int nativeWrite(byte[] pData, int nLen);
}
