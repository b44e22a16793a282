package unnamed;

import android.os.RemoteException;

import com.iflytek.speech.SynthesizerListener;
import com.iflytek.yd.util.log.Logging;

/**
 * Passes the synthesizer's playback callbacks for one client of SpeechSynthesizerBinder on to its
 * remote SynthesizerListener, with the error code mapped to the app's codes. A client that has
 * died is only logged.
 */
class ListenerCallback implements PlayCallback {
    private static final String TAG = "SPEECH_SynthesizerBinder";
    final SpeechSynthesizerBinder owner;
    private final SynthesizerListener mListener;

    ListenerCallback(SpeechSynthesizerBinder owner, SynthesizerListener listener) {
        this.owner = owner;
        mListener = listener;
    }

    @Override
    public void onPlayBeginCallBack() {
        try {
            mListener.onPlayBegin();
        } catch (RemoteException e) {
            Logging.e(TAG, "onPlayBeginCallBack", e);
        }
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        try {
            mListener.onPlayCompleted(SpeechResultUtil.mapSpeechErrorCode(errorCode));
        } catch (RemoteException e) {
            Logging.e(TAG, "onPlayCompletedCallBack", e);
        }
    }

    @Override
    public void onInterruptedCallback() {
        try {
            mListener.onPlayInterrupted();
        } catch (RemoteException e) {
            Logging.e(TAG, "onInterruptedCallback", e);
        }
    }
}
