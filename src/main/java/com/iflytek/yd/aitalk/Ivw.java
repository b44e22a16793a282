package com.iflytek.yd.aitalk;

/**
 * Static wrapper around the native wake-word engine (ivw). All state is native and static, so one
 * engine runs per process. A failed load is only printed: isJniLoaded reports it, and callers
 * check it before any native call.
 */
public class Ivw {
    private static boolean mIsJniLoaded = false;

    static {
        try {
            System.loadLibrary("ivw_yd_v1");
            mIsJniLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static boolean isJniLoaded() {
        return mIsJniLoaded;
    }

    public static native int JniCreate(byte[] resource, int length);

    public static native int JniDestroy();

    public static native int JniSetParam(int key, int value);

    public static native int JniAppendData(byte[] data, int length);

    /** Whether the data appended so far woke the engine. */
    public static native boolean isHaveResult();

    /** Id of the wake word found; read before reset. */
    public static native int getResultId();

    /** Clears the last result so that the next wake can be found. */
    public static native void reset();
}
