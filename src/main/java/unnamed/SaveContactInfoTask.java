/*
 * Writes ContactCompareManager's current cache map to its file via AppSettings.
 */
package unnamed;

final class SaveContactInfoTask implements Runnable
{
    public void run()
    {
        AppSettings.getInstance().saveObject("/data/data/com.iflytek.viafly/CONTACT_INFO", ContactCompareManager.contactInfoCache);
    }
}
