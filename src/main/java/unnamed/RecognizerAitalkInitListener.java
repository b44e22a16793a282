/*
 * Relays the offline engine's initialization callbacks to whatever listener the recognizer holds
 * in initListener, and configures the engine first once its init completes. The listener is read
 * again on each callback, so a replacement set through initAitalk applies to later callbacks, and
 * a null listener just drops them.
 */
package unnamed;

import com.iflytek.yd.business.speech.aitalk.interfaces.IAitalkInitListener;
import com.iflytek.yd.util.log.Logging;

class RecognizerAitalkInitListener implements IAitalkInitListener {
	final SpeechRecognizer recognizer;

    RecognizerAitalkInitListener(SpeechRecognizer recognizer) {
      this.recognizer = recognizer;
    }

    @Override
    public void onInitFinish(int ret) {
    	// Input type 1 and pitch are set whatever ret is, before the outer listener hears the
    	// result.
    	Logging.i("SPEECH_SpeechRecognizer",
        "initAitalk setInputFeature = "
            + recognizer.aitalkRecognizer.setInputType(1));
    Logging.i("SPEECH_SpeechRecognizer", "initAitalk setPitchEnable = "
        + recognizer.aitalkRecognizer.setPitchEnable(true));

    if (recognizer.initListener != null) {
      recognizer.initListener.onInitFinish(ret);
    }

    }

    @Override
    public void onAddLexiconFinish(int lexicon, int err) {
      if (recognizer.initListener != null) {
        recognizer.initListener.onAddLexiconFinish(lexicon, err);
      }
    }

    @Override
    public void onBuildFinish(int bitmark, int errcode) {
      if (recognizer.initListener != null) {
        recognizer.initListener.onBuildFinish(bitmark, errcode);
      }
    }
  }
