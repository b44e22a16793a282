/*
 * Adapts SynthesisListener callbacks into calls on a remote SpeechUnderstanderListener. Begin and
 * end become record start and end, and volume is forwarded. Full results are converted by the
 * owning binder, and errors are translated through SpeechResultUtil before they are sent.
 * Custom-data, search, audio and partial callbacks are dropped. Every forward catches
 * RemoteException and only logs it, so a dead client does not throw back into the recognizer.
 */
package unnamed;

import android.os.RemoteException;

import com.iflytek.speech.SpeechUnderstanderListener;
import com.iflytek.yd.util.log.Logging;

import java.util.List;

/**
 * Passes the recognizer's callbacks for one client of SpeechUnderstanderBinder on to its remote
 * SpeechUnderstanderListener: recording start and end, volume, the understanding result of the
 * first entry, and errors mapped to the app's codes. A client that has died is only logged.
 */
class UnderstanderListenerAdapter implements SynthesisListener {
    private static final String TAG = "SPEECH_UnderstanderBinder";
    final SpeechUnderstanderBinder owner;
    private final SpeechUnderstanderListener mListener;

    UnderstanderListenerAdapter(SpeechUnderstanderBinder owner,
            SpeechUnderstanderListener listener) {
        this.owner = owner;
        mListener = listener;
    }

    @Override
    public void onBegin() {
        try {
            mListener.onRecordStart();
        } catch (RemoteException e) {
            Logging.e(TAG, "onBegin", e);
        }
    }

    @Override
    public void onVolumeChanged(int value) {
        try {
            mListener.onVolumeChanged(value);
        } catch (RemoteException e) {
            Logging.e(TAG, "onVolumeChanged", e);
        }
    }

    @Override
    public void onUploadCustomData(String name, int errorCode, int uploadType) {}

    @Override
    public void onResults(List results) {
        try {
            // The list is converted by the owning binder, so this adapter holds no parsing of its
            // own.
            mListener.onResult(owner.toUnderstanderResult(results));
        } catch (RemoteException e) {
            Logging.e(TAG, "onResults", e);
        }
    }

    @Override
    public void onSearchResults(List results, int errorCode) {}

    @Override
    public void onAudioData(byte[] data) {}

    @Override
    public void onDownloadCustomData(byte[] data, int errorCode) {}

    @Override
    public void onEnd() {
        // The recognizer's end maps to the client's record end, matching onBegin mapping to record
        // start.
        try {
            mListener.onRecordEnd();
        } catch (RemoteException e) {
            Logging.e(TAG, "onEnd", e);
        }
    }

    @Override
    public void onError(int errorCode) {
        try {
            // The client receives the mapped code, never the raw engine code.
            mListener.onError(SpeechResultUtil.mapSpeechErrorCode(errorCode));
        } catch (RemoteException e) {
            Logging.e(TAG, "onError", e);
        }
    }

    @Override
    public void onPartialResults(List results) {}
}
