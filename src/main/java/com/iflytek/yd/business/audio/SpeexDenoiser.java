package com.iflytek.yd.business.audio;

import com.iflytek.yd.audio.Speex;

public class SpeexDenoiser {
    private byte[] outputBuffer = new byte[1280];
    private byte[] chunkBuffer = new byte[640];

    public SpeexDenoiser() {
        if (Speex.isJniLoaded()) {
            Speex.nativeCreate();
        }
    }

    /**
     * Returns the internal buffer, which the next call reuses. Only whole 640-byte frames are
     * written: for 1300 bytes that is 2 frames, and the last 20 output bytes are left untouched.
     * Without the native library the data is passed through as it is.
     */
    public byte[] denoise(byte[] data) {
        if (!Speex.isJniLoaded()) {
            return data;
        }
        // Empty input keeps the previous buffer and returns it unchanged.
        if (data.length != outputBuffer.length && data.length > 0) {
            outputBuffer = new byte[data.length];
        }

        // the native denoiser works on frames of 640 bytes
        int count = data.length / 640;
        for (int i = 0; i < count; i++) {
            System.arraycopy(data, i * 640, chunkBuffer, 0, 640);
            Speex.nativeAppendData(chunkBuffer, 640);
            System.arraycopy(Speex.nativeGetWavData(), 0, outputBuffer, i *
                    640, 640);
        }

        return outputBuffer;
    }

    public int release() {
        if (!Speex.isJniLoaded()) {
            return 0;
        }
        return Speex.nativeDestroy();
    }
}
