package com.iflytek.business.speech.msc.interfaces;

/**
 * Receives the audio of a cloud synthesis (TtsMscEngine.speak) chunk by chunk, with the position
 * in the text reached so far. Returning false stops fetching.
 */
public interface ITtsMscListener {
    boolean onAudioGet(byte[] data, int textPos);
}
