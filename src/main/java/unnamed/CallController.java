package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * The spoken side of the call screens.
 */
public class CallController extends InteractionController
{
    public CallController(Context context, Handler handler)
    {
        super(context, handler);
    }

    /**
     * Whether the call is announced by voice: only when the call was asked for by voice.
     */
    public boolean startTts(Intent intent)
    {
        return isInteractionMode(intent);
    }
}
