/*
 * Maps each remote listener's binder to one local adapter, so a client's start, stop and cancel
 * all reach the recognizer with the same listener object. startUnderstanding builds a fresh
 * request intent from the client's scene and VAD extras. It records caller info in
 * NetworkMscConfig and the op log, then starts recognition. cancel aborts and drops the client's
 * map entry.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.speech.SpeechUnderstanderListener;
import com.iflytek.speech.UnderstanderResult;
import com.iflytek.speech.aidl.ISpeechUnderstander;
import com.iflytek.yd.util.log.Logging;

import java.util.HashMap;
import java.util.List;

/**
 * Binder-side ISpeechUnderstander implementation that translates calls from remote clients into
 * SpeechRecognizer requests.
 */
public class SpeechUnderstanderBinder extends ISpeechUnderstander.Stub
{
	private Context mContext;
    /**
     * Keys are IBinder objects, not listener proxies, because separate remote calls from one
     * client can arrive with different proxy objects for the same binder. All access is
     * synchronized on the map.
     */
    private HashMap listenerMap;
    private SpeechRecognizer speechService;

	public SpeechUnderstanderBinder(Context context, Intent intent, SpeechRecognizer speechService)
	{
		this.speechService = speechService;
		mContext = context;
		listenerMap = new HashMap();
	}

    /**
     * Returns one SynthesisListener per remote listener, keyed by its binder, so start, stop and
     * cancel from one client reach the same wrapper. A null listener yields null, and cancel
     * removes the entry.
     */
    private SynthesisListener wrapListener(SpeechUnderstanderListener listener)
    {
    	SynthesisListener wrapper;
    	if (listener == null)
    	{
    		wrapper = null;
    	} else
    	{
	        synchronized(listenerMap)
	        {
    			wrapper = (SynthesisListener)listenerMap.get(listener.asBinder());
    			if(wrapper == null)
    			{
    				wrapper = new UnderstanderListenerAdapter(this, listener);
    				listenerMap.put(listener.asBinder(), wrapper);
    			}
    		}
    	}
    	return wrapper;
    }
	
	public void cancel(SpeechUnderstanderListener listener)
	{
		// wrapListener runs before the removal, so the abort gets the adapter that start used. A
		// listener not yet in the map gets a fresh adapter, which is removed again just after.
		speechService.abortRecognize(wrapListener(listener));
		if (listener != null)
		{
			synchronized(listenerMap)
			{
				listenerMap.remove(listener.asBinder());
			}
		}
	}

	UnderstanderResult toUnderstanderResult(List viaAsrResults){
		UnderstanderResult retU = null;
		// Only the first result's text is used; a null or empty list gives null.
		if(viaAsrResults != null && viaAsrResults.size() > 0 ){
	    	ViaAsrResult viaAsrResult = (ViaAsrResult)viaAsrResults.get(0);
	    	
	    	retU = new UnderstanderResult(viaAsrResult.getResultText());
	    	
		}else{
			retU = null;
		}
		return retU;
	}
		
	public boolean isUnderstanding()
	{
		// Null is passed here rather than any client's listener.
		return speechService.isRecognizing(null);
	}
	
	public void startUnderstanding(Intent intent, SpeechUnderstanderListener resListener)
	{

		String webScene = intent.getStringExtra("scene");
		// A missing scene extra falls back to all.
		if(webScene == null)
			webScene = "all";
		
		CallerInfo callerInfo = SpeechResultUtil.getCallerInfo(intent);
    	// Caller info is stored in NetworkMscConfig before recognition starts.
    	NetworkMscConfig.setCallerInfo(callerInfo);
    	
		// A new intent is sent instead of the client's. It carries only the engine type, the web
		// scene and the VAD extras copied from the client.
		Intent reIntent = new Intent();
		reIntent.putExtra("engine_type", 16);
		reIntent.putExtra("web_scene", webScene);
		SpeechResultUtil.copyVadInfo(intent, reIntent);

		Logging.d("SPEECH_UnderstanderBinder", "startUnderstanding  " + webScene + " caller=" + callerInfo.toString());
		
	   	GeneralOpLogHelper.getInstance(mContext).recordOpLogWithInfo("15004", callerInfo);

		speechService.startRecognize(reIntent, wrapListener(resListener));
	}
	
	public void stopUnderstanding(SpeechUnderstanderListener listener)
	{
		// Stop keeps the map entry, so a later start or cancel from the same client reuses the
		// same adapter.
		speechService.stopRecognize(wrapListener(listener));
	}
}
