/*
 * A ContentObserver that rebuilds ContactManager's contact data when the contacts provider reports
 * a change. It clears the cache, reloads the contacts, deletes the "contact" folder under the app
 * files directory and reinitializes RecipientIdCache.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import com.iflytek.viafly.sms.util.RecipientIdCache;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;

class ContactObserver extends ContentObserver
{
    final ContactManager contactManager;

    public ContactObserver(ContactManager contactManager, Handler handler)
    {
        super(handler);
        this.contactManager = contactManager;
    }

    public void onChange(boolean selfChange)
    {
        AppLogger.logInfo("ViaFly_ContactManager", "ContactObserver_Contact| onChange");
        // 120000 ms is two minutes. Changes inside that window are dropped, not deferred, so
        // nothing reloads later for them.
        if (System.currentTimeMillis() - this.contactManager.lastChangeTime < 120000L)
            AppLogger.logInfo("ViaFly_ContactManager", "onChange too much");
        else
        {
            // The time is recorded before the rebuild starts, so notifications during the rebuild
            // fall inside the window.
            this.contactManager.lastChangeTime = System.currentTimeMillis();
            this.contactManager.clearCache();

            this.contactManager.reloadContacts();

            FileManager.deleteFileFromPath(ContactManager.appContext.getFilesDir().getAbsolutePath() + File.separator + "contact" + File.separator);

            RecipientIdCache.init(ContactManager.appContext);
        }
    }

}
