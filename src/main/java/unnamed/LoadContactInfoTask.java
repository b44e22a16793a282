/*
 * A background task that reads the serialized contact-info map from its file through
 * AppSettings.readObject. It installs that map as ContactCompareManager's cache and marks the
 * cache as loaded.
 */
package unnamed;

import java.util.HashMap;

final class LoadContactInfoTask implements Runnable
{
    public void run()
    {
        Object contactInfo = AppSettings.getInstance().readObject("/data/data/com.iflytek.viafly/CONTACT_INFO");
        // When nothing has been saved yet, the method returns without setting loaded.
        if (contactInfo == null)
        {
            AppLogger.logInfo("ViaFly_ContactCompareManager", "last contact info cache is null");
            return;
        }
        try
        {
            // Replacing the reference drops any entries added before the load finished. A stored
            // object that is not a HashMap throws and is logged, and the cache and flag stay
            // unchanged.
            ContactCompareManager.contactInfoCache = (HashMap)contactInfo;
            AppLogger.logInfo("ViaFly_ContactCompareManager", "getLastContactInfoFromRom");
            ContactCompareManager.loaded = true;
            return;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppLogger.logError("ViaFly_ContactCompareManager", "get contact cache exception");
        }
    }
}
