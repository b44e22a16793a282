package com.iflytek.yd.business.vad;

import java.io.ByteArrayOutputStream;

/**
 * Voice activity check of the recording (16 kHz, 16-bit mono PCM), by the energy of each buffer:
 * speech begins with the first loud buffer; the end point is reached once the speech is followed
 * by endPoint ms of quiet; it times out when no speech began within beginPoint ms or the input
 * passed speechTimeout ms. The checked audio is handed on unchanged (no compressed features are
 * made). All state is static: one recording is checked at a time.
 */
public final class VadCheck {
    public static final int STATUS_NONE = 0;
    public static final int STATUS_SPEECH = 1;
    public static final int STATUS_END_POINT = 8;
    public static final int STATUS_TIMEOUT = 10;

    private static final int BYTES_PER_MS = 32;
    // root mean square of the samples above which a buffer counts as speech
    private static final int SPEECH_RMS = 300;

    private static int beginPoint = 5000;
    private static int endPoint = 1000;
    private static int speechTimeout = 30000;
    private static String appParam;

    private static final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private static long totalMs;
    private static long quietMs;
    private static boolean speechBegun;
    private static boolean ended;

    private VadCheck() {
    }

    public static synchronized boolean initialize() {
        reset();
        return true;
    }

    public static synchronized void reset() {
        pending.reset();
        totalMs = 0;
        quietMs = 0;
        speechBegun = false;
        ended = false;
    }

    public static synchronized void setBeginPointParam(int ms) {
        beginPoint = ms;
    }

    public static synchronized void setEndPointParam(int ms) {
        endPoint = ms;
    }

    public static synchronized void setSpeechTimeout(int ms) {
        speechTimeout = ms;
    }

    public static synchronized void setAppParam(String param) {
        appParam = param;
    }

    public static synchronized String getAppParam() {
        return appParam;
    }

    /** Checks one buffer, keeps it for fixFetchData and sets data.volumeLevel. */
    public static synchronized void checkVAD(byte[] buffer, int length, VadData data) {
        if (buffer == null || length <= 0) {
            return;
        }
        length = Math.min(length, buffer.length);
        pending.write(buffer, 0, length);
        double sum = 0;
        int samples = length / 2;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = (short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8));
            sum += (double) sample * sample;
        }
        double rms = samples > 0 ? Math.sqrt(sum / samples) : 0;
        data.volumeLevel = Math.min(9, (int) (20 * Math.log10(rms + 1)) / 10);

        long ms = length / BYTES_PER_MS;
        totalMs += ms;
        if (rms >= SPEECH_RMS) {
            speechBegun = true;
            quietMs = 0;
        } else if (speechBegun) {
            quietMs += ms;
        }
    }

    /** The input has ended: the next fetch reports the end point. */
    public static synchronized void endData() {
        ended = true;
    }

    /**
     * Hands the audio checked since the last fetch to data (null when there is none) and returns
     * the status.
     */
    public static synchronized int fixFetchData(VadData data) {
        byte[] audio = pending.size() > 0 ? pending.toByteArray() : null;
        pending.reset();
        data.wavData = audio;
        data.feaData = audio;
        data.cmpFeaData = null;

        if (ended || (speechBegun && quietMs >= endPoint)) {
            return STATUS_END_POINT;
        }
        if ((!speechBegun && totalMs >= beginPoint) || totalMs >= speechTimeout) {
            return STATUS_TIMEOUT;
        }
        return speechBegun ? STATUS_SPEECH : STATUS_NONE;
    }
}
