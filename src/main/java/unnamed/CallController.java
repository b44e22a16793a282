package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * The voice dialogue of the call screens.
 */
public class CallController extends InteractionController
{
    public CallController(Context context, SpeechHandler speechHandler)
    {
        super(context, speechHandler);
    }

    /**
     * Whether the call is announced by voice: only when the call was asked for by voice.
     */
    public boolean startTts(Intent intent)
    {
        return isInteractionMode(intent);
    }
}
