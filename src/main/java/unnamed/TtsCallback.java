/*
 * Tracks whether speech for the auto-dial screen is still playing. The start of playback clears
 * the activity's speech-done flag, and both completion and interruption set it again.
 */
package unnamed;

import com.iflytek.business.speech.ITtsListener;
import com.iflytek.viafly.call.ui.AutoDialActivity;

/**
 * Tells the auto-dial screen when the announcement of the call is over.
 */
public class TtsCallback extends ITtsListener.Stub
{
    private final AutoDialActivity activity;

    public TtsCallback(AutoDialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPlayBeginCallBack()
    {
        AutoDialActivity.setSpeechDone(activity, false);
    }

    @Override
    public void onPlayCompletedCallBack(int errorCode)
    {
        // The error code is ignored, so a failed playback also counts as done.
        AutoDialActivity.setSpeechDone(activity, true);
    }

    @Override
    public void onInterruptedCallback()
    {
        AutoDialActivity.setSpeechDone(activity, true);
    }
}
