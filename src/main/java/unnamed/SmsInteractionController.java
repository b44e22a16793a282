package unnamed;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * The voice dialogue of the message screens: choosing the receiver's number by voice.
 */
public class SmsInteractionController extends InteractionController
{
    public SmsInteractionController(Context context, SpeechHandler speechHandler)
    {
        super(context, speechHandler);
    }

    public void setInteractionListener(SpeechResultListener listener)
    {
        setCallback(listener);
    }

    /** Whether the screen was started by voice, so that the receiver is chosen by voice. */
    public boolean handleIntent(Intent intent)
    {
        return isInteractionMode(intent);
    }

    public void startSelection(List<ContactRecord> contactSets)
    {
        startInteraction(contactSets);
    }

    public void showError(int errorCode)
    {
        handleError(errorCode);
    }

    public void cancel()
    {
        stopInteraction();
    }
}
