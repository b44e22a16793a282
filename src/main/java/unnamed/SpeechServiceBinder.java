/*
 * Implements the remote ISpeechService interface by forwarding recognition calls to a
 * SpeechServiceConnector and speech calls to a PlaybackQueue. Remote listener objects are not
 * passed on directly. Each is wrapped in an adapter that is created on first use and reused for
 * later calls with the same binder, so start, stop, abort and status calls from one client reach
 * the same local listener. A null listener is passed on as null. Only abortRecognize drops a
 * cached adapter, and speech adapters stay cached.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.business.speech.ISpeechService;
import com.iflytek.business.speech.ITtsListener;
import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.yd.util.log.Logging;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * 语音服务的Binder，负责将语音包含的各种服务转调到实际的服务层
 *
 */
public class SpeechServiceBinder extends ISpeechService.Stub {
    
	private static final String TAG = "SpeechService_Binder";
	
	/** 
	 * 语音识别启动者
	 */
	private SpeechServiceConnector recognizer;
	private PlaybackQueue synthesizer;
	
	/**
	 * listener是一个binder对象，使用其asBinder()作为key，
	 * 保证跨进程调用时同一个listener只对应一个业务监听，
	 * 不同的listener则对应不同的业务监听
	 */
	private HashMap ttsListeners;				   // map to ITtsListener
	private HashMap recognitionListeners;		   // map to IRecognitionListener
	
	Context context; 
	
	public SpeechServiceBinder(Context context, Intent intent,
			SpeechServiceConnector recognizer, PlaybackQueue synthesizer) {
		this.recognizer = recognizer;
		this.synthesizer = synthesizer;
		this.context = context;
		ttsListeners = new HashMap();
		recognitionListeners = new HashMap();
	}
	
	//输入的listener可能为空
	private synchronized SynthesisListener wrapRecognitionListener(IRecognitionListener listener) {
		// Lookup and insert run under the binder's lock, so two calls for one new listener create
		// only one adapter.
		if(listener == null)
			return null;
		SynthesisListener l =(SynthesisListener) recognitionListeners.get(listener.asBinder());
		if(l == null) {
			l = new RecognitionListenerAdapter(this, listener);
			recognitionListeners.put(listener.asBinder(), l);
		}
		return l;
	}
	
	//输入的listener可能为空
	private synchronized PlayCallback wrapTtsListener(ITtsListener listener) {
		if(listener == null)
			return null;
		PlayCallback l =(PlayCallback) ttsListeners.get(listener.asBinder());
		if(l == null) {
			l = new TtsListenerAdapter(this, listener);
			ttsListeners.put(listener.asBinder(), l);
		}
		return l;
	}
	
	/**
	 * 将引擎的识别结果转换为RecognizerResult列表
	 * @param result 引擎返回的识别结果
	 */
	ArrayList toRecognizerResults(List result) {
		// A null list gives an empty list and null entries are skipped. Each engine result, which
		// must be a ViaAsrResult, is copied field by field into a RecognizerResult.
		ArrayList r = new ArrayList();
		if(result != null) {
			for(Iterator it = result.iterator(); it.hasNext(); ) {
				ViaAsrResult rr = (ViaAsrResult) it.next();
				if(rr == null)
					continue;
				r.add(new RecognizerResult(rr.version, rr.confidence, rr.engine, rr.focus, rr.rawText, rr.xml));
			}
		}
		return r;
	}
	
	@Override
	public void abortRecognize(IRecognitionListener listener) {
		// The abort is forwarded with the cached adapter before its entry is removed, so the
		// recognizer sees the adapter it was started with; a later call with this listener gets a
		// new one.
		recognizer.abortRecognize(wrapRecognitionListener(listener));
		if(listener != null) {
			synchronized(this) {
				recognitionListeners.remove(listener.asBinder());
			}
		}
	}

	@Override
	public int addLexicon(int lexicon_type, String lexiconName,
			String[] pronunciation, String[] word, int bReplace, String[] id) {
		return 0;
	}

	@Override
	public boolean buildGrammar(int grammar_type, byte[] lex) {
		return false;
	}

	@Override
	public boolean isRecognizing(IRecognitionListener listener) {
		// Asking about a listener not seen before creates and caches an adapter for it.
		return recognizer.isRecognizing(wrapRecognitionListener(listener));
	}

	@Override
	public boolean isSpeaking(ITtsListener listener) {
		// As with recognition, an unseen listener gets a new cached adapter here.
		return synthesizer.isSpeaking(wrapTtsListener(listener));
	}

	@Override
	public void searchText(String word, String scene,
			IRecognitionListener listener) {
		// The text goes to the recognizer's text search; its outcome reaches the listener through
		// onSearchResults.
		Intent intent = new Intent();
		// The scene and the text travel to the recognizer as the web_scene and search_text extras
		// of a fresh Intent.
		intent.putExtra("web_scene", scene);
		intent.putExtra("search_text", word);
		recognizer.searchText(intent, wrapRecognitionListener(listener));
	}

	@Override
	public void speak(String text, String[] icsa, ITtsListener listener) {
		PlayCallback selfListener = wrapTtsListener(listener);
		Logging.d(TAG, "speak listener=" + (listener == null ? null : listener.asBinder()) + " selfListener=" + selfListener );
		synthesizer.speak(text, icsa, selfListener);
	}

	@Override
	public void startRecognize(Intent intent, IRecognitionListener listener) {
		recognizer.startRecognize(intent, wrapRecognitionListener(listener));
	}

	@Override
	public void stopRecognize(IRecognitionListener listener) {
		// Unlike abortRecognize, stopping leaves the adapter cached, so later calls with this
		// listener reuse it.
		recognizer.stopRecognize(wrapRecognitionListener(listener));
	}

	@Override
	public int stopSpeak(ITtsListener listener) {
		PlayCallback l = wrapTtsListener(listener);
		Logging.d(TAG, "stopSpeak listener=" + (listener == null ? null : listener.asBinder()) + " selfListener=" + l);
		// The adapter stays cached after stopping, so a later speak with this listener reuses it.
		return synthesizer.stopSpeak(l);
	}

	@Override
	public void uploadCustomData(String[] lexicon, String group_id,
			IRecognitionListener listener) {
	}	
}
