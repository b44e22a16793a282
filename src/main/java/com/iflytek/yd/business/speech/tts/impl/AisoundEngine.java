package com.iflytek.yd.business.speech.tts.impl;

import android.content.Context;

import com.iflytek.yd.aisound.Aisound;
import com.iflytek.yd.business.speech.tts.interfaces.IAisoundListener;
import com.iflytek.yd.util.log.Logging;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The local synthesis engine over the native Aisound library: init with a resource file, which
 * the library reads through its read callback, then speak text into 16 kHz 16-bit mono audio that
 * goes to the listener. Without the native library every call fails with ERROR_NOT_LOADED, and
 * the caller falls back to cloud synthesis.
 */
public class AisoundEngine implements Aisound.IAisoundCallback {
    private static final String TAG = "SPEECH_AisoundEngine";
    public static final int ERROR_NOT_LOADED = -1;
    private static final int SAMPLE_RATE = 16000;
    private static final int BITS_PER_SAMPLE = 16;

    private RandomAccessFile mResource;
    private IAisoundListener mListener;
    private boolean mCreated;

    public static boolean isJniLoaded() {
        return Aisound.isJniLoaded();
    }

    /** Opens the resource and creates the engine; 0 on success. */
    public int init(Context context, String resourcePath) {
        if (!isJniLoaded()) {
            Logging.e(TAG, "init not found library");
            return ERROR_NOT_LOADED;
        }
        destory();
        try {
            mResource = new RandomAccessFile(resourcePath, "r");
        } catch (IOException e) {
            Logging.e(TAG, "init resource not found " + resourcePath);
            return ERROR_NOT_LOADED;
        }
        Aisound.setAisoundCallbak(this);
        int ret = Aisound.JniCreate();
        mCreated = (ret == 0);
        return ret;
    }

    public int setParam(int key, int value) {
        if (!mCreated) {
            return ERROR_NOT_LOADED;
        }
        return Aisound.setParam(key, value);
    }

    /**
     * Speaks the text; returns when the engine has made all audio or was stopped. The Chinese role
     * decides the voice; English text is read when an English role is given.
     */
    public int speak(String text, int roleCn, int roleEn, int effect, int speed, int pitch,
            IAisoundListener listener) {
        if (!mCreated) {
            return ERROR_NOT_LOADED;
        }
        mListener = listener;
        Logging.d(TAG, "speak roleCn=" + roleCn + " roleEn=" + roleEn + " effect=" + effect
                + " speed=" + speed + " pitch=" + pitch);
        int ret = Aisound.JniSpeak(text, SAMPLE_RATE, BITS_PER_SAMPLE, 1, roleEn != 0 ? 1 : 0,
                effect);
        mListener = null;
        return ret;
    }

    public int stop() {
        if (!mCreated) {
            return ERROR_NOT_LOADED;
        }
        return Aisound.JniStop();
    }

    public void destory() {
        if (mCreated) {
            Aisound.JniDestory();
            mCreated = false;
        }
        Aisound.setAisoundCallbak(null);
        if (mResource != null) {
            try {
                mResource.close();
            } catch (IOException e) {
                Logging.e(TAG, "destory close resource failed");
            }
            mResource = null;
        }
    }

    /** The library asks for length bytes of the resource at offset. */
    @Override
    public void onReadResCallBack(int offset, int length) {
        if (mResource == null || length <= 0) {
            return;
        }
        byte[] data = new byte[length];
        try {
            mResource.seek(offset);
            mResource.readFully(data);
        } catch (IOException e) {
            Logging.e(TAG, "onReadResCallBack read failed offset=" + offset);
            return;
        }
        Aisound.JniReadResCopy(length, data);
    }

    @Override
    public void onOutPutCallBack(int flag, byte[] data) {
        IAisoundListener listener = mListener;
        if (listener != null) {
            listener.onOutPutCallBack(data, flag);
        }
    }
}
