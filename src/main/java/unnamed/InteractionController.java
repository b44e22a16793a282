package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.iflytek.business.speech.SpeechServiceUtil;

/**
 * The spoken side of a contact screen: whether the screen was started by voice (its intent
 * carries a speech scene), and the speech service that speaks its prompts.
 */
public class InteractionController implements SpeechServiceUtil.ISpeechInitListener
{
    private static final String TAG = "ViaFly_InteractionController";

    protected final Context mContext;

    /** The screen's handler for the controller's messages; may be null. */
    protected final Handler mHandler;

    protected SpeechServiceUtil mSpeechService;

    public InteractionController(Context context, Handler handler)
    {
        mContext = context;
        mHandler = handler;
        mSpeechService = new SpeechServiceUtil(context.getApplicationContext(), this);
    }

    @Override
    public void onSpeechInit()
    {
        AppLogger.d(TAG, "speech service ready");
    }

    /** Whether the screen was started by voice, so that it answers by voice. */
    public boolean isInteractionMode(Intent intent)
    {
        return SpeechSceneHelper.getSpeechScene(intent) != null;
    }

    public boolean shouldInteract(Intent intent)
    {
        return isInteractionMode(intent);
    }

    /** Stops what the controller is speaking. */
    public void stopInteraction()
    {
        if (mSpeechService != null)
        {
            mSpeechService.stopSpeak(null);
        }
    }

    /** Lets the speech service go; the controller is not used afterwards. */
    public void release()
    {
        if (mSpeechService != null)
        {
            mSpeechService.destroy();
            mSpeechService = null;
        }
    }
}
