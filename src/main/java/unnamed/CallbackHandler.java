/*
 * Delivers recognizer callbacks on the thread of the given Looper. Each message's what code
 * selects one SpeechRecognizer call, which gets msg.obj as result bytes or a result list, or
 * msg.arg1 as an error code. The handling flag becomes true only after an engine-initialisation
 * message has run initEngines, so isHandling reports whether that step has been processed.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.yd.util.log.LoggingTime;

import java.util.List;

final class CallbackHandler extends Handler {

    private boolean handling;
    final SpeechRecognizer engine;

    public CallbackHandler(SpeechRecognizer loader, Looper looper) {
        super(looper);
        handling = false;
        engine = loader;
    }

    public boolean isHandling() {
        return handling;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 12: // msc result
                // The third argument tells intermediate results (true, what 12) apart from the
                // last one (false, what 13).
                SpeechRecognizer.onMscResult(engine, (byte[]) msg.obj, true);
                break;

            case 14: // aitalk results
                SpeechRecognizer.processAitalkResults(engine, (List) msg.obj);
                break;

            case 13: // last msc result
                SpeechRecognizer.onMscResult(engine, (byte[]) msg.obj, false);
                break;

            case 11: // msc error
                engine.onMscError(msg.arg1);
                break;

            case 15: // aitalk error
                engine.onAitalkError(msg.arg1);
                break;

            case 18: // recording started
                engine.notifyListenerBegin();
                break;

            case 17: // recording stopped
                engine.notifyListenerStop();
                break;

            case 10: // engine initialisation
                engine.initEngines();
                handling = true;
                break;

            default:
                LoggingTime.e("SPEECH_SpeechRecognizer", (new StringBuilder()).append("mCallbackHandler error msg:").append(msg).toString());
                break;
        }
    }
}
