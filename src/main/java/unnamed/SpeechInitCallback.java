/*
 * Only logs, under the auto-dial screen's tag, that the speech service is ready and whether that
 * screen is active; it changes no state.
 */
package unnamed;

import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.call.ui.AutoDialActivity;

/**
 * Told when the auto-dial screen's speech service is connected.
 */
public class SpeechInitCallback implements SpeechServiceUtil.ISpeechInitListener
{
    private static final String TAG = "ViaFly_AutoDialActivity";

    private final AutoDialActivity activity;

    public SpeechInitCallback(AutoDialActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onSpeechInit()
    {
        AppLogger.d(TAG, "speech service ready | active = " + AutoDialActivity.isActive(activity));
    }
}
