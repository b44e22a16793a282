/*
 * Handles wake-word engine callbacks by ending the session through postRecognizeEnd. An error is
 * recorded in aitalkError and the engine is stopped, while a hit becomes a single result that
 * replaces any stored ones.
 */
package unnamed;

import com.iflytek.yd.business.speech.aitalk.interfaces.IIvwListener;
import com.iflytek.yd.util.log.LoggingTime;

import java.util.ArrayList;

class RecognizerIvwListener implements IIvwListener {
	final SpeechRecognizer recognizer;

    RecognizerIvwListener(SpeechRecognizer recognizer) {
      this.recognizer = recognizer;
    }

    @Override
    public void onIvwError(int errorCode) {
      recognizer.aitalkError = errorCode;
      recognizer.ivwEngine.stop();
      recognizer.postRecognizeEnd(0);
      LoggingTime.i("SPEECH_SpeechRecognizer", "mIvwListener onIvwError=" + errorCode);
    }

    @Override
    public void onIvwResult(int key) {
      ArrayList results = new ArrayList();
      recognizer.resultParser.addWakeResult(results, key);
      // Stored before the end is queued, so onSelfFinish finds the wake result in the shared list.
      recognizer.storeResults(results, true);
      LoggingTime.i("SPEECH_SpeechRecognizer", "mIvwListener onIvwResult OK id=" + key);
      recognizer.postRecognizeEnd(0);
    }
  }
