/*
 * Binder-side speech recognizer that forwards start, stop, cancel and status calls to a
 * SpeechRecognizer engine. Each remote listener is wrapped once and cached by its binder, so
 * start, stop and cancel for the same client reach the engine with the same wrapper object; cancel
 * drops that cache entry. Grammar building and lexicon updates are not carried out: each reports
 * at once to its listener with an empty string and code 21002. toRecognizerResult turns engine
 * results into a RecognizerResult that holds the JSON text found in the first result's XML.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.speech.GrammarListener;
import com.iflytek.speech.LexiconListener;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.aidl.ISpeechRecognizer;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.HashMap;
import java.util.List;

public class RecognizerBinder extends ISpeechRecognizer.Stub {
    private Context context;

    private SpeechRecognizer engine;

    /**
     * Maps a listener's binder to its wrapper; every access is synchronized on the map itself.
     */
    private HashMap listenerMap;

    /**
     * Returns null for a null listener. Otherwise it looks up the wrapper by asBinder() and, on
     * the first call, creates and stores one, so repeated calls return the same object.
     */
    private SynthesisListener wrapListener(RecognizerListener listener) {
        if (null == listener) {
            return null;
        }

        synchronized (listenerMap) {
            SynthesisListener wrapListener = (SynthesisListener) listenerMap.get(listener.asBinder());
            if (null == wrapListener) {
                wrapListener = new RecognizerListenerWrapper(this, listener);
                listenerMap.put(listener.asBinder(), wrapListener);
            }

            return wrapListener;
        }
    }

    /**
     * Uses only the first entry and returns null for a null or empty list. Otherwise the result
     * text is the value of the first "json" child of the XML root, or an empty string when the
     * entry is null, the XML has no root or there is no such child.
     */
    RecognizerResult toRecognizerResult(List<ViaAsrResult> vias) {
        RecognizerResult result = null;

        if (null != vias && vias.size() > 0) {
            ViaAsrResult via = vias.get(0);
            String resultStr = "";
            if (null != via) {
                // The entry's getXml() value is parsed as XML.
                XmlDoc xmlDoc = XmlParser.parse(via.getXml());
                if (null != xmlDoc && null != xmlDoc.getRoot()) {
                    List<XmlElement> jsonEleList = xmlDoc.getRoot().getSubElement("json");
                    if (null != jsonEleList && jsonEleList.size() > 0) {
                        resultStr = jsonEleList.get(0).getValue();
                    } else {
                        resultStr = "";
                    }
                }
            }
            Logging.d("SPEECHRecognizerBinder", "getExtAsrResults to JSON=" + resultStr);
            result = new RecognizerResult(resultStr);
        }

        return result;
    }

    public RecognizerBinder(Context context, Intent intent, SpeechRecognizer engine) {
        this.engine = engine;
        this.context = context;
        this.listenerMap = new HashMap();
    }

    @Override
    public void buildGrammar(Intent intent, GrammarListener listener) throws RemoteException {
        if (null != listener) {
            listener.onBuildFinish("", 21002);
        }
    }

    @Override
    public void cancel(RecognizerListener listener) {
        // If no wrapper is cached, wrapListener creates one just for this abort; the entry is
        // removed right afterwards in either case.
        engine.abortRecognize(wrapListener(listener));
        if (null != listener) {
            synchronized (listenerMap) {
                listenerMap.remove(listener.asBinder());
            }
        }
    }

    @Override
    public boolean isListening() {
        // Passes null rather than a listener wrapper.
        return engine.isRecognizing(null);
    }

    @Override
    public void startListening(Intent intent, RecognizerListener listener) {

        // The caller details taken from the intent are set on the network config before
        // recognition starts and are logged with the operation afterwards.
        CallerInfo callerInfo = SpeechResultUtil.getCallerInfo(intent);
        NetworkMscConfig.setCallerInfo(callerInfo);

        Intent startIntent = new Intent();
        // A new intent is built instead of passing the caller's, so the engine sees these fixed
        // extras plus whatever copyVadInfo takes from the caller's intent.
        startIntent.putExtra("engine_type", 16);
        startIntent.putExtra("web_scene", "sms");
        startIntent.putExtra("vad_front_time", 3000);
        SpeechResultUtil.copyVadInfo(intent, startIntent);

        engine.startRecognize(startIntent, wrapListener(listener));

        GeneralOpLogHelper.getInstance(context).recordOpLogWithInfo("15004", callerInfo);
    }

    @Override
    public void stopListening(RecognizerListener listener) {
        engine.stopRecognize(wrapListener(listener));
    }

    @Override
    public void updateLexicon(Intent intent, LexiconListener listener) throws RemoteException {
        if (null != listener) {
            listener.onLexiconUpdated("", 21002);
        }
    }
}
