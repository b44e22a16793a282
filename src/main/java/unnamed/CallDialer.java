package unnamed;

import android.content.Context;

import com.iflytek.viafly.call.factory.CallHelperFactory;

/**
 * Places calls through the phone model's call helper (see CallHelperFactory): on a given SIM
 * ("cdma" or "gsm") or the default one, or opens the dialer.
 */
public class CallDialer
{
    private static CallDialer instance;

    /**
     * The SIM the user chose for calls in the settings: 2 the CDMA card, 3 the GSM card, 0 none
     * (ask each time). The setting stores its item: 0 the CDMA card, 1 the GSM card, 2 ask.
     */
    public static int getSimModeChoice()
    {
        switch (AppSettings.getInstance().getInt("com.iflytek.viaflyIFLY_SIM_CHOICE"))
        {
            case 0:
                return 2;
            case 1:
                return 3;
            default:
                return 0;
        }
    }

    public static synchronized CallDialer getInstance()
    {
        if (instance == null)
        {
            instance = new CallDialer();
        }
        return instance;
    }

    /**
     * Calls the number on the SIM of this network mode ("cdma", "gsm"); any other mode, null too,
     * uses the default SIM.
     */
    public static void dial(Context context, String number, String simMode)
    {
        CallHelperFactory.callByNumber(context, number, simMode);
    }

    /** Calls the number on the SIM of this network mode ("cdma" or "gsm"). */
    public static void dialBySim(Context context, String number, String simMode)
    {
        CallHelperFactory.callByNumber(context, number, simMode);
    }

    /** Calls the number on the default SIM. */
    public void dial(Context context, String number)
    {
        CallHelperFactory.callByNumber(context, number, null);
    }

    public void dialDefault(Context context, String number)
    {
        CallHelperFactory.callByNumber(context, number, null);
    }

    /** Opens the dialer with the number (may be empty) filled in, without calling. */
    public void handleCommand(Context context, String number)
    {
        CallHelperFactory.getCallInstance().dial(context, number);
    }
}
