package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.speech.TextUnderstanderListener;
import com.iflytek.speech.UnderstanderResult;
import com.iflytek.speech.aidl.ITextUnderstander;
import com.iflytek.yd.util.log.Logging;

import java.util.HashMap;
import java.util.List;

/**
 * Binder side of ITextUnderstander: sends a client's text to the recognizer's text search
 * (SpeechRecognizer.searchText) and hands the outcome back through UnderstanderCallback. Each
 * remote listener gets one callback, keyed by its binder.
 */
public class TextUnderstanderBinder extends ITextUnderstander.Stub {
    private static final String TAG = "SPEECH_TextUnderstanderBinder";

    private SpeechRecognizer engine;
    private HashMap listenerMap;

    public TextUnderstanderBinder(Context context, Intent intent, SpeechRecognizer engine) {
        this.engine = engine;
        this.listenerMap = new HashMap();
    }

    private UnderstanderCallback wrapListener(TextUnderstanderListener listener) {
        if (listener == null) {
            return null;
        }
        synchronized (listenerMap) {
            UnderstanderCallback callback =
                    (UnderstanderCallback) listenerMap.get(listener.asBinder());
            if (callback == null) {
                callback = new UnderstanderCallback(this, listener);
                listenerMap.put(listener.asBinder(), callback);
            }
            return callback;
        }
    }

    /**
     * Only the first result's XML is used. Null or empty input gives null.
     */
    UnderstanderResult parseUnderstanderResult(List segments) {
        if (segments == null || segments.size() == 0) {
            return null;
        }
        return new UnderstanderResult(((ViaAsrResult) segments.get(0)).getResultText());
    }

    /**
     * The intent carries the text as "text" and the scene as "scene" ("all" when missing).
     */
    @Override
    public void understandText(Intent intent, TextUnderstanderListener listener) {
        String scene = intent.getStringExtra("scene");
        if (scene == null) {
            scene = "all";
        }
        CallerInfo callerInfo = SpeechResultUtil.getCallerInfo(intent);
        NetworkMscConfig.setCallerInfo(callerInfo);

        Intent searchIntent = new Intent();
        searchIntent.putExtra("web_scene", scene);
        searchIntent.putExtra("search_text", intent.getStringExtra("text"));
        searchIntent.putExtra("is_play_tone", false);
        Logging.d(TAG, "understandText scene=" + scene + " caller=" + callerInfo);

        engine.searchText(searchIntent, wrapListener(listener));
    }

    /** Drops the listener, so that a result still on its way is only logged. */
    @Override
    public void cancel(TextUnderstanderListener listener) {
        UnderstanderCallback callback = wrapListener(listener);
        if (callback != null) {
            callback.release();
            synchronized (listenerMap) {
                listenerMap.remove(listener.asBinder());
            }
        }
    }

    @Override
    public boolean isUnderstanding() {
        return engine.searchListener != null;
    }
}
