package unnamed;

import android.os.RemoteException;

import com.iflytek.business.speech.IRecognitionListener;
import com.iflytek.yd.util.log.Logging;

import java.util.List;

/**
 * Passes the recognizer's callbacks for one client of SpeechServiceBinder on to its remote
 * IRecognitionListener: recording start and end, volume, the results of a recognition or a text
 * search, and errors. A client that has died is only logged.
 */
class RecognitionListenerAdapter implements SynthesisListener {
    private static final String TAG = "SpeechService_Binder";
    final SpeechServiceBinder owner;
    private final IRecognitionListener mListener;

    RecognitionListenerAdapter(SpeechServiceBinder owner, IRecognitionListener listener) {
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
            mListener.onResults(owner.toRecognizerResults(results));
        } catch (RemoteException e) {
            Logging.e(TAG, "onResults", e);
        }
    }

    /** Outcome of a text search: an error code above 0, or the results. */
    @Override
    public void onSearchResults(List results, int error) {
        try {
            if (error > 0) {
                mListener.onError(error);
            } else {
                mListener.onResults(owner.toRecognizerResults(results));
            }
        } catch (RemoteException e) {
            Logging.e(TAG, "onSearchResults", e);
        }
    }

    @Override
    public void onAudioData(byte[] data) {}

    @Override
    public void onDownloadCustomData(byte[] data, int errorCode) {}

    @Override
    public void onEnd() {
        try {
            mListener.onRecordEnd();
        } catch (RemoteException e) {
            Logging.e(TAG, "onEnd", e);
        }
    }

    @Override
    public void onError(int errorCode) {
        try {
            mListener.onError(errorCode);
        } catch (RemoteException e) {
            Logging.e(TAG, "onError", e);
        }
    }

    @Override
    public void onPartialResults(List results) {}
}
