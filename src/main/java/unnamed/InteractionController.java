package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice dialogue of a contact screen started by voice: asks which of the found numbers to
 * use and hands the answer to the screen (a SpeechResultListener) through an InteractionHandler
 * over the screen's speech handler. A spoken answer is the position of the number in the list
 * ("1", "2", ...; see getContactMap) or the SIM to use ("cdma", "gsm"; see getSimMap).
 */
public class InteractionController
{
    private static final String TAG = "ViaFly_InteractionController";

    protected final Context mContext;

    /** The dialogue; null when the screen has no speech handler (it then only reads intents). */
    protected final InteractionHandler mInteraction;

    private final Map<String, ContactItem> mContactMap = new LinkedHashMap<String, ContactItem>();

    private final Map<String, String> mSimMap = new HashMap<String, String>();

    private boolean mSpeechMode;

    public InteractionController(Context context, SpeechHandler speechHandler)
    {
        mContext = context;
        mInteraction = speechHandler == null ? null : new InteractionHandler(context, speechHandler);
        mSimMap.put("cdma", "cdma");
        mSimMap.put("gsm", "gsm");
    }

    public void setCallback(SpeechResultListener callback)
    {
        if (mInteraction != null)
        {
            mInteraction.setResultListener(callback);
        }
    }

    /** Whether the screen was started by voice, so that it answers by voice. */
    public boolean isInteractionMode(Intent intent)
    {
        return intent != null && SpeechSceneHelper.getSpeechScene(intent) != null;
    }

    public boolean shouldInteract(Intent intent)
    {
        return isInteractionMode(intent);
    }

    /** Whether a spoken answer is awaited. */
    public boolean isSpeechMode()
    {
        return mSpeechMode;
    }

    /** The numbers of the last startInteraction under their spoken positions "1", "2", .... */
    public Map<String, ContactItem> getContactMap()
    {
        return mContactMap;
    }

    /** The SIM modes under their spoken names. */
    public Map<String, String> getSimMap()
    {
        return mSimMap;
    }

    /**
     * Numbers the numbers of the contacts one after another and asks for the position of the one
     * to use.
     */
    public void startInteraction(List<ContactRecord> contactSets)
    {
        mContactMap.clear();
        int position = 1;
        for (ContactRecord record : contactSets)
        {
            if (record.getItems() == null)
            {
                continue;
            }
            for (String number : record.getItems())
            {
                ContactItem item = new ContactItem();
                item.setName(record.getName());
                item.setNumber(number);
                mContactMap.put(String.valueOf(position++), item);
            }
        }
        speak(mContext.getString(R.string.voice_interaction_retry_first_number));
    }

    /**
     * Announces the number last used for the first contact; when the announcement is over the
     * screen uses it (speechVoiceComplete(0)).
     */
    public void selectDefaultNumber(List<ContactRecord> contactSets)
    {
        if (contactSets == null || contactSets.size() == 0)
        {
            return;
        }
        ContactRecord record = contactSets.get(0);
        StringPair defaultInfo = ContactCompareManager.getContactInfo(record.getName());
        if (defaultInfo != null && defaultInfo.second != null)
        {
            speak(record.getName() + "，" + defaultInfo.second);
        }
    }

    /** Speaks the prompt and listens for the answer. */
    protected void speak(String prompt)
    {
        if (mInteraction == null)
        {
            AppLogger.d(TAG, "no speech handler | " + prompt);
            return;
        }
        mSpeechMode = true;
        mInteraction.speakPrompt(prompt);
    }

    /** Ends the dialogue, for example when an answer has been taken. */
    public void stopListening()
    {
        stopInteraction();
    }

    /** Ends the dialogue before a touch is handled. */
    public void pause()
    {
        stopInteraction();
    }

    /** A failed answer ends the dialogue. */
    public void handleError(int errorCode)
    {
        mSpeechMode = false;
        if (mInteraction != null)
        {
            mInteraction.onSpeechError(errorCode);
        }
    }

    public void stopInteraction()
    {
        mSpeechMode = false;
        if (mInteraction != null)
        {
            mInteraction.stop();
        }
    }

    /** Ends the dialogue for good; the controller is not used afterwards. */
    public void release()
    {
        stopInteraction();
    }
}
