/*
 * Implements the TTS play callback by logging each event under the news broadcast tag, with the
 * completion error code included. It keeps the activity it was built with.
 */
package unnamed;

import com.iflytek.viafly.news.ui.NewsBroadcastActivity;

/**
 * <p>
 * Description:<br/>
 * Tts 通知实现
 * <p/>
 */
public class NewsTtsCallback implements PlayCallback {

    final NewsBroadcastActivity activity;

    public NewsTtsCallback(NewsBroadcastActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onInterruptedCallback() {
        AppLogger.d("Viafly_NewsBroadcastActivity", "tts onInterruptedCallback");

    }

    @Override
    public void onPlayBeginCallBack() {
        AppLogger.d("Viafly_NewsBroadcastActivity", "tts onPlayBeginCallBack");
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode) {
        AppLogger.d("Viafly_NewsBroadcastActivity", "tts onPlayCompletedCallBack| error = " + errorCode);


    }
}
