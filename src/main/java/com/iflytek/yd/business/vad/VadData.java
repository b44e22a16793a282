package com.iflytek.yd.business.vad;

/**
 * What VadCheck hands back for the audio checked so far: the status (VadCheck.STATUS_*), the
 * volume level of the last buffer (0 silent to 9 loud), and the audio to pass on: wavData for the
 * local engine, feaData for the cloud engine and cmpFeaData, the compressed features, when the
 * check makes them.
 */
public class VadData {
    public int status;
    public int volumeLevel;
    public byte[] wavData;
    public byte[] feaData;
    public byte[] cmpFeaData;
}
