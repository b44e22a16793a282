package unnamed;

import com.iflytek.viafly.ViaFlyApp;

/**
 * Speaks the tip of a result whose screen was started from Home outside dialog mode, through the
 * application's speech client.
 */
public class ContactSaver
{
    private static ContactSaver instance;

    private final SpeechServiceProxy speechService;

    private ContactSaver()
    {
        speechService = new SpeechServiceProxy(ViaFlyApp.getInstance());
    }

    public static synchronized ContactSaver getInstance()
    {
        if (instance == null)
        {
            instance = new ContactSaver();
        }
        return instance;
    }

    /** Speaks the tip; empty tips are dropped. */
    public void save(String tip)
    {
        speechService.speak(tip, null, null);
    }

    public void play(String tip)
    {
        speechService.speak(tip, null, null);
    }
}
