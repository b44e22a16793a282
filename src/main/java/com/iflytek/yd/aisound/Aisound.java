/*
 * Java side of a native speech-synthesis library: static methods call straight into native code,
 * and two static entry points pass resource-read and audio-output events to one registered
 * callback. The library loads once, when the class is initialized; isJniLoaded reports whether
 * that worked.
 */
package com.iflytek.yd.aisound;

public class Aisound {
    private final static String LIB_NAME = "aisound5_yd_v1";

    /**
     * A single shared slot: each setAisoundCallbak call replaces the previous callback, and null
     * turns the events off.
     */
    private static IAisoundCallback aisoundCallback;

    private static final String TAG = "SPEECH_Aisound";

    private static boolean jniLoaded = false;

    public static void setAisoundCallbak(IAisoundCallback callbak) {
        aisoundCallback = callbak;
    }

    static {
        try {
            System.loadLibrary(LIB_NAME);
            jniLoaded = true;
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static boolean isJniLoaded() {
        return jniLoaded;
    }

    /**
     * JNI初始化
     */
    public static native int JniCreate();

    /**
     * JNI销毁
     */
    public static native int JniDestory();

    /**
     * 设置参数
     */
    public static native int JniSetParam(int key, int value);

    /**
     * 获取参数
     */
    public static native int JniGetParam(int key);

    /**
     * 设置参数
     */
    public static int setParam(int key, int value) {
        return JniSetParam(key, value);
    }

    /**
     * 获取参数
     */
    public static int getParam(int key) {
        return JniGetParam(key);
    }

    /**
     * 读取资源 复制资源
     */
    public static native int JniReadResCopy(int resId, byte[] data);

    /**
     * 启动语音合成
     */
    public static native int JniSpeak(String text, int sampleRate, int bitsPerSample,
            int channelNumber, int enableEnglish, int scm);

    /**
     * 版本号
     */
    public static native String JniGetVersion();

    /**
     * 停止
     */
    public static native int JniStop();

    /**
     * 读取资源回调
     */
    public static void onJniReadResCB(int offset, int length) {
        // Events that arrive while no callback is registered are dropped.
        if (aisoundCallback != null) {
            aisoundCallback.onReadResCallBack(offset, length);
        }

    }

    /**
     * 输出回调
     */
    public static void onJniOutputCB(int flag, byte[] data) {
        if (aisoundCallback != null) {
            aisoundCallback.onOutPutCallBack(flag, data);
        }
    }

    public interface IAisoundCallback {

        void onReadResCallBack(int offset, int length);

        void onOutPutCallBack(int flag, byte[] data);
    }
}
