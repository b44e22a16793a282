/*
 * Holds the recognizer and synthesizer singletons fetched once at construction. Recognition,
 * search, upload and cancel calls go to the recognizer, identified by the caller's
 * SynthesisListener. Speak, stop-speak and status calls go to the synthesizer, identified by a
 * PlayCallback.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Thin facade that forwards speech calls to the SpeechRecognizer singleton and speak calls (spoken
 * text) to the SpeechSynthesizer.
 */
public class SpeechServiceProxy
{
	
    private Context mContext;

    private PlaybackQueue broadcastRouter;

    private SpeechServiceConnector speechRouter;
    
    public SpeechServiceProxy(Context context) {
        mContext = context;

        // A null context fails fast here, before either singleton is fetched.
        if(mContext == null) {
            throw new NullPointerException();
        }

        speechRouter = SpeechRecognizer.getInstance();
        broadcastRouter = SpeechSynthesizer.getInstance(mContext);
    }
    
    public void startRequest(Intent intent_, SynthesisListener listener_)
    {
    	speechRouter.startRecognize(intent_, listener_);
    }
    
    public void stopRequest(SynthesisListener listener_)
    {
    	speechRouter.stopRecognize(listener_);
    }
    
    public void stopSpeak(PlayCallback callback_)
    {
    	broadcastRouter.stopSpeak(callback_);
    }

    public void speak(String text_, String[] params_, PlayCallback callback_){
    	broadcastRouter.speak(text_, params_, callback_);
    }
    
    public void uploadData(String words_[], String name_, int flag_, SynthesisListener listener_){

        // This facade always passes null as the third argument; the words, name and flag go
        // through unchanged.
        speechRouter.uploadData(words_, name_, null, flag_,listener_);
    }
    
    public boolean isSupportOffline()
    {
    	return speechRouter.isSupportOffline();
    }
    
    public void searchText(Intent searchIntent_, SynthesisListener listener_)
    {
    	speechRouter.searchText(searchIntent_, listener_);
    }
    
    /**
     * Cancel maps to abortRecognize, while stopRequest maps to stopRecognize.
     */
    public void cancelSession(SynthesisListener listener_)
    {
    	speechRouter.abortRecognize(listener_);
    }
    
    /**
     * Readiness reflects only whether the synthesizer's engine is loaded, not the recognizer's
     * state.
     */
    public boolean isReady() {
        return broadcastRouter.isEngineLoaded();
    }

    public boolean isSpeaking(PlayCallback callback_) {
        return broadcastRouter.isSpeaking(callback_);
    }

    /**
     * Release does nothing; both singletons stay alive after it.
     */
    public void release()
    {
    }
    
    public boolean isActive(SynthesisListener listener_)
    {
    	// A listener counts as active while the recognizer reports it as recognizing.
    	return speechRouter.isRecognizing(listener_);
    }
}
