/*
 * Adapts the online engine's callbacks to the recognizer. Recognition results and errors are
 * forwarded as handler messages: 12 for a last result, 13 for a partial one, 11 for an error.
 * Upload and download callbacks go to pendingListener, and search results go to searchListener.
 * Each of these is cleared after one call, so later callbacks are dropped.
 */
package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.yd.business.speech.msc.interfaces.IMscListener;

import java.util.ArrayList;
import java.util.List;

class RecognizerMscListener implements IMscListener {
	final SpeechRecognizer recognizer;

    RecognizerMscListener(SpeechRecognizer recognizer) {
      this.recognizer = recognizer;
    }

    @Override
    public void onSessionBegin() {
    }

    @Override
    public void setLastTrafficFlow(int up, int down) {
    }

    @Override
    public void onDownloadResult(byte[] result, int error) {
      if (recognizer.pendingListener != null) {
        recognizer.pendingListener.onDownloadCustomData(result, error);
        recognizer.pendingListener = null;
      }
    }

    @Override
    public void onResult(byte[] results, boolean isLast) {
      if (isLast) {
        recognizer.handler.sendMessage(recognizer.handler.obtainMessage(12, 0, 0,
            results));
      } else {
        recognizer.handler.sendMessage(recognizer.handler.obtainMessage(13, 0, 0,
            results));
      }
    }

    @Override
    public void onSearchResult(byte[] results, int error) {
      List msgResults = null;
      if (results != null) {
        msgResults = new ArrayList();
        recognizer.resultParser.parseMscResult(results, msgResults);
      }
      if ((msgResults != null) && (msgResults.size() > 0)) {
        // Only the first parsed result gets the entry type from the shared network configuration.
        byte entryType = NetworkMscConfig.getInstance(recognizer.context).getEntryType();
        ((ViaAsrResult) msgResults.get(0)).setInputType(entryType);
      }
      // An empty or unparsable reply replaces any engine error with 800022, so the listener never
      // gets an empty list with code 0. For example, a non-null payload that parses to nothing
      // yields 800022.
      if ((msgResults == null) || (msgResults.size() == 0)) {
        error = 800022;
      }
      if (recognizer.searchListener != null) {
    	  // soundFeedback is stopped before the result tone, which is 3 on success and 4 on error,
    	  // the same tones onSelfFinish uses.
    	  recognizer.soundFeedback.stop();
        if (recognizer.isPlayTone) {
          if (error == 0) {
            recognizer.soundFeedback.playViaPlayer(3);
          } else {
            recognizer.soundFeedback.playViaPlayer(4);
          }
        }
        recognizer.searchListener.onSearchResults(msgResults, error);
        recognizer.searchListener = null;
      }
    }

    @Override
    public void onError(int errorCode) {
      recognizer.handler.sendMessage(recognizer.handler.obtainMessage(11,
          errorCode, 0));
    }

    @Override
    public void onUploadResult(String result, String name, int error, int progress) {
      if (recognizer.pendingListener != null) {
        recognizer.pendingListener.onUploadCustomData(name, error, progress);
        recognizer.pendingListener = null;
      }
    }
  }
