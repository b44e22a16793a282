/*
 * Serves the remote synthesizer interface by passing each call on to a SpeechSynthesizer engine.
 * Remote listeners are wrapped in ListenerCallback objects cached by their binder, so start,
 * pause, resume and stop calls from the same listener reach the engine with the same callback.
 * startSpeaking also sets the caller info before speaking and records an operation log afterwards.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.speech.SynthesizeToUrlListener;
import com.iflytek.speech.SynthesizerListener;
import com.iflytek.speech.aidl.ISpeechSynthesizer;
import com.iflytek.yd.util.log.Logging;

import java.util.HashMap;

public class SpeechSynthesizerBinder extends ISpeechSynthesizer.Stub {

    private SpeechSynthesizer ttsEngine;
    private Context context;
    private HashMap listenerMap;

    public SpeechSynthesizerBinder(Context context, Intent intent, SpeechSynthesizer ttsEngine)
    {
        this.ttsEngine = ttsEngine;
        this.context = context;
        this.listenerMap = new HashMap();
    }

    /**
     * Keyed by asBinder() rather than by the listener object, because each remote call can deliver
     * a new proxy for the same remote binder. A null listener maps to a null callback. The map is
     * locked because binder calls can run on several threads.
     */
    private PlayCallback toCallback(SynthesizerListener listener)
    {
        if (listener == null)
            return null;

        synchronized (listenerMap)
        {
            PlayCallback callback = (PlayCallback)listenerMap.get(listener.asBinder());

            if (callback == null)
            {
                callback = new ListenerCallback(this, listener);
                listenerMap.put(listener.asBinder(), callback);
            }

            return callback;
        }
    }

    @Override
    public boolean isSpeaking()
    {
        return ttsEngine.isSpeakingState(null);
    }

    @Override
    public int pauseSpeaking(SynthesizerListener listener)
    {
        return ttsEngine.pauseSpeak2(toCallback(listener));
    }

    @Override
    public int resumeSpeaking(SynthesizerListener listener)
    {
        return ttsEngine.resumeSpeak2(toCallback(listener));
    }

    @Override
    public int startSpeaking(Intent intent, SynthesizerListener listener)
    {
        String text = intent.getStringExtra("text");
        String audioFormat = intent.getStringExtra("audio_format");
        String[] formatParams = null;

        // Without an audio_format extra the engine gets null parameters; with one it gets the pair
        // "stream" and the format.
        if (null != audioFormat)
            formatParams = new String[] { "stream", audioFormat };

        CallerInfo infoRecord = SpeechResultUtil.getCallerInfo(intent);
        DefaultMscConfig.setCallerInfo(infoRecord);
        this.ttsEngine.speak(text, formatParams, toCallback(listener));

        Logging.d("SPEECH_SynthesizerBinder", "startSpeaking ___1___ " + listener + " txt=" + text);

        GeneralOpLogHelper.getInstance(context).recordOpLogWithInfo("15003", infoRecord);
 
        // Returns 0 whatever the engine does with the request.
        return 0;
    }

    @Override
    public int stopSpeaking(SynthesizerListener listener)
    {
        Logging.d("SPEECH_SynthesizerBinder", "stopSpeaking _____2_____ " + listener);
        return ttsEngine.stopSpeaking(toCallback(listener));
    }

    @Override
    public int synthesizeToUrl( Intent intent , SynthesizeToUrlListener listener ) {
        // Not supported
        return 21002;
    }

}
