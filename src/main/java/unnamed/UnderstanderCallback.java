/*
 * Bridges a synthesis-style callback interface to a text understanding listener. Search results
 * are parsed by the owning binder and handed on as either a result or a mapped error. Calling
 * release detaches the listener, after which results are logged as canceled and dropped.
 */
package unnamed;

import android.os.RemoteException;

import com.iflytek.speech.TextUnderstanderListener;
import com.iflytek.speech.UnderstanderResult;
import com.iflytek.yd.util.log.Logging;

import java.util.List;

/**
 * Passes recognizer callbacks on to a TextUnderstanderListener. Only onSearchResults delivers
 * anything; the other callbacks are ignored.
 */
class UnderstanderCallback implements SynthesisListener {

    final TextUnderstanderBinder owner;
    private TextUnderstanderListener mListener;

    public UnderstanderCallback(TextUnderstanderBinder owner, TextUnderstanderListener l) {
        this.owner = owner;
        mListener = l;
    }

    @Override
    public void onBegin() {}

    @Override
    public void onVolumeChanged(int volume) {}

    @Override
    public void onUploadCustomData(String name, int errorCode, int uploadType) {}

    @Override
    public void onResults(List results) {}

    @Override
    public void onSearchResults(List results, int error) {
        // Parsing happens before the listener check, so it runs even after release.
        UnderstanderResult understanderResult = owner.parseUnderstanderResult(results);

        if (mListener == null) {
            Logging.d("SPEECH_TextUnderstanderBinder", "onSearchResults canceled.");
            return;
        } else {
            // Exceptions thrown by the listener are printed rather than propagated, so the caller
            // of this callback continues.
            try {
                Logging.d("SPEECH_TextUnderstanderBinder", "onSearchResults "
                        + understanderResult + " error=" + error);
                // Any positive error code goes through SpeechResultUtil's mapping to onError, and
                // the parsed result is then unused. Zero or a negative code delivers the result.
                if (error > 0) {
                    mListener.onError(SpeechResultUtil.mapSpeechErrorCode(error));
                } else {
                    mListener.onResult(understanderResult);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAudioData(byte[] data) {}

    @Override
    public void onDownloadCustomData(byte[] data, int errorCode) {

    }

    @Override
    public void onEnd() {}

    @Override
    public void onPartialResults(List results) {}

    @Override
    public void onError(int error) {

    }

    /**
     * Clears the listener, so results that arrive afterwards take the canceled branch.
     */
    public void release() {
        mListener = null;
    }
};
