/*
 * Presents a remote ITtsListener as a local PlayCallback, so the synthesizer can report begin,
 * completion and interruption. Each call is forwarded unchanged. A RemoteException from the far
 * side is caught and logged, so it does not propagate to the synthesizer.
 */
package unnamed;

import android.os.RemoteException;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.yd.util.log.Logging;

/**
 * Passes the synthesizer's playback callbacks for one client of SpeechServiceBinder on to its
 * remote ITtsListener. A client that has died is only logged.
 */
class TtsListenerAdapter implements PlayCallback {
    private static final String TAG = "SpeechService_Binder";
    final SpeechServiceBinder owner;
    private final ITtsListener mListener;

    TtsListenerAdapter(SpeechServiceBinder owner, ITtsListener listener) {
        this.owner = owner;
        mListener = listener;
    }

    @Override
    public void onPlayBeginCallBack() {
        try {
            mListener.onPlayBeginCallBack();
        } catch (RemoteException e) {
            Logging.e(TAG, "onPlayBeginCallBack", e);
        }
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        try {
            // The error code is passed through as is, with no mapping to app codes.
            mListener.onPlayCompletedCallBack(errorCode);
        } catch (RemoteException e) {
            Logging.e(TAG, "onPlayCompletedCallBack", e);
        }
    }

    @Override
    public void onInterruptedCallback() {
        try {
            mListener.onInterruptedCallback();
        } catch (RemoteException e) {
            Logging.e(TAG, "onInterruptedCallback", e);
        }
    }
}
