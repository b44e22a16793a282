package unnamed;

import android.content.Context;

/**
 * The device's screen width and id, for the screens that lay out by them.
 */
public class ScreenInfo {

    private static ScreenInfo sInstance;
    private final Context mContext;

    private ScreenInfo(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized ScreenInfo getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenInfo(context);
        }
        return sInstance;
    }

    /**
     * Current width of the default display in pixels.
     */
    public int getScreenWidth() {
        return AndroidUtils.getScreenWidth(mContext);
    }

    /**
     * The device id (IMEI) the servers know the client by.
     */
    public String getDeviceId() {
        return AppEnvironment.getInstance(mContext).getAppConfig().getIMEI();
    }
}
