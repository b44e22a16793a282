package unnamed;

import com.iflytek.business.speech.SpeechServiceUtil;
import com.iflytek.viafly.ViaFlyApp;

/**
 * Speaks the prompt of a handled command (the tip of the result) through the speech service.
 * A prompt given before the service is connected is spoken once it is.
 */
public class ContactSaver implements SpeechServiceUtil.ISpeechInitListener
{
    private static ContactSaver instance;

    private final SpeechServiceUtil speechService;

    private boolean ready;

    private String pendingPrompt;

    private ContactSaver()
    {
        speechService = new SpeechServiceUtil(ViaFlyApp.getInstance(), this);
    }

    public static synchronized ContactSaver getInstance()
    {
        if (instance == null)
        {
            instance = new ContactSaver();
        }
        return instance;
    }

    /** Keeps the prompt of a command whose screen is left, and speaks it. */
    public void save(String prompt)
    {
        speak(prompt);
    }

    /** Speaks the prompt. */
    public void play(String prompt)
    {
        speak(prompt);
    }

    private synchronized void speak(String prompt)
    {
        if (prompt == null || prompt.length() == 0)
        {
            return;
        }
        if (ready)
        {
            speechService.speak(prompt, null, null);
        }
        else
        {
            pendingPrompt = prompt;
        }
    }

    @Override
    public synchronized void onSpeechInit()
    {
        ready = true;
        if (pendingPrompt != null)
        {
            speechService.speak(pendingPrompt, null, null);
            pendingPrompt = null;
        }
    }
}
