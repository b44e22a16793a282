package com.iflytek.yd.business.speech.tts.interfaces;

/**
 * Receives the audio the local synthesis engine (AisoundEngine) makes, chunk by chunk; lastFlag is
 * the engine's output flag for the chunk.
 */
public interface IAisoundListener {
    void onOutPutCallBack(byte[] outputData, int lastFlag);
}
