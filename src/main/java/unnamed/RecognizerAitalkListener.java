/*
 * Turns offline recognition callbacks into handler messages so they are processed on the handler's
 * thread rather than the engine's. Results go as code 14 with the list as obj, and errors go as
 * code 15 with the code in arg1. The mark the engine asks for is the configuration's app
 * parameter.
 */
package unnamed;

import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkListener;
import com.iflytek.yd.util.log.LoggingTime;

import java.util.List;

class RecognizerAitalkListener implements IAitalkListener {
	final SpeechRecognizer recognizer;

    RecognizerAitalkListener(SpeechRecognizer recognizer) {
      this.recognizer = recognizer;
    }

    @Override
    public void onResults(List result) {
      LoggingTime.i("SPEECH_SpeechRecognizer", "mAitalkListener_onResults___" + result.size());
      recognizer.handler.sendMessage(recognizer.handler.obtainMessage(14,
          0, 0, result));
    }

    @Override
    public void onError(int errorCode) {
      recognizer.handler.sendMessage(recognizer.handler.obtainMessage(15,
          errorCode, 0));
    }

    @Override
    public String onGetMark() {
      return recognizer.config.getAppParam();
    }
  }
