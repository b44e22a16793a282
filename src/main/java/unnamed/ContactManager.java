package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.ContactsContract;

import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The application's one entry to the phone's contacts: it picks the contact accessor for the
 * platform (the ContactsContract one from SDK 5 on, the legacy Contacts one before), resolves
 * names and numbers through a ContactSetResolver, loads the contact names for the recognizer and
 * reloads them when the contacts provider reports a change.
 */
public class ContactManager
{
    private static final String TAG = "ViaFly_ContactManager";

    private static final String CONTACT_DIR = "contact";

    private static final String CONTACT_NAMES_FILE = "contact_names";

    /** Columns of the contact list query, in the order the list adapter reads them. */
    private static final String[] COLUMN_NAMES = {
        "display_name", "data1", "sort_key", "contact_id", "photo_id"
    };

    static Context appContext;

    private static ContactManager instance;

    /** Time of the last contact change that led to a reload; see ContactObserver. */
    long lastChangeTime;

    private final BaseContactAccessor accessor;

    private final ContactSetResolver resolver;

    private final Handler worker;

    private ContactQueryCallback queryCallback;

    private ContactObserver contactObserver;

    private ContactManager(Context context)
    {
        appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        if (AndroidUtils.getSdkVersion() > 4)
        {
            accessor = new ContactsContractAccessor(appContext);
        }
        else
        {
            accessor = new ContactAccessor(appContext);
        }
        resolver = new ContactSetResolver(appContext, accessor);
        HandlerThread thread = new HandlerThread("ContactManager_worker");
        thread.start();
        worker = new Handler(thread.getLooper());
    }

    public static synchronized ContactManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ContactManager(context);
        }
        return instance;
    }

    /**
     * The application's instance; made here when a screen or receiver comes before the
     * application's delayed contact load (for example a cold start by another app's intent).
     */
    public static synchronized ContactManager getInstance()
    {
        return getInstance(com.iflytek.viafly.ViaFlyApp.getInstance());
    }

    /** The accessor the contacts are read through. */
    public BaseContactAccessor getAccessor()
    {
        return accessor;
    }

    public void setQueryCallback(ContactQueryCallback callback)
    {
        this.queryCallback = callback;
    }

    /**
     * Loads all contacts and their names on the worker thread, then hands the names to the query
     * callback, saying whether they differ from the names stored by the last load.
     */
    public void loadContacts()
    {
        worker.post(new Runnable()
        {
            @Override
            public void run()
            {
                loadContactsNow();
            }
        });
    }

    private void loadContactsNow()
    {
        accessor.loadAllContacts();
        String[] names = resolver.getAllContactNames();
        if (queryCallback == null)
        {
            return;
        }
        String[] sorted = names.clone();
        Arrays.sort(sorted);
        String s = StringUtils.joinWithSeparator(sorted, '\n');
        String file = getContactDir() + CONTACT_NAMES_FILE;
        String prevs = FileManager.readString(file);
        if (s.equals(prevs))
        {
            AppLogger.logDebug(TAG, "loadContacts | names not changed");
            queryCallback.onQueryResult(names, false);
        }
        else
        {
            new File(getContactDir()).mkdirs();
            FileManager.writeString(file, s, true);
            queryCallback.onQueryResult(names, true);
        }
    }

    private static String getContactDir()
    {
        return appContext.getFilesDir().getAbsolutePath() + File.separator + CONTACT_DIR + File.separator;
    }

    /**
     * Starts watching the contacts provider; a change reloads the contacts (see ContactObserver).
     */
    public synchronized void refreshContacts()
    {
        if (contactObserver == null)
        {
            contactObserver = new ContactObserver(this, worker);
            appContext.getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
                    contactObserver);
        }
    }

    public void reloadContacts()
    {
        loadContacts();
    }

    public void clearCache()
    {
        resolver.clearAllCache();
    }

    /** All contact entries of the last load (name and number each); null before the first load. */
    public HashSet getContactItems()
    {
        return accessor.getAllContacts();
    }

    /** Records of the contacts with these names (fuzzy: names containing them). */
    public ArrayList queryContactSets(boolean fuzzy, List names)
    {
        return resolver.queryContactSetByNames(fuzzy, names);
    }

    public ArrayList queryContacts(boolean fuzzy, List names)
    {
        return resolver.queryContactSetByNames(fuzzy, names);
    }

    public ArrayList queryByNumbers(boolean fuzzy, List names)
    {
        return resolver.queryContactSetByNames(fuzzy, names);
    }

    /** One record a number: the number's contact name, or the unknown-contact name. */
    public ArrayList getContactSetsByNumbers(boolean fuzzy, List numbers)
    {
        return new ArrayList(resolver.getContactSetsByNumber(appContext, numbers));
    }

    /** The records without repeats and without those that have no number. */
    public ArrayList resolveContactSets(List contactSets)
    {
        return resolver.filterRepeatContactSets(contactSets == null ? null : new ArrayList(contactSets));
    }

    /** The conversation list: one record for each conversation (see ContactSetResolver). */
    public ArrayList buildConversationList(HashMap conversations)
    {
        return resolver.querySmsContactSets(conversations);
    }

    /** Whether a contact of this name (on the phone or the SIM) has a phone number. */
    public boolean hasContact(String name)
    {
        return resolver.hasPhoneNumber(name);
    }

    public boolean containsContact(String name)
    {
        return resolver.hasPhoneNumber(name);
    }

    /** Whether the text is a phone number (digits once spaces, dashes and prefixes are gone). */
    public boolean isValidNumber(String number)
    {
        return number != null && StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(number));
    }

    /** The contact name of a number, or null when no contact has it. */
    public String getContactNameByNumber(String number)
    {
        return resolver.getContactNameByNumber(number);
    }

    public String getContactName(String number)
    {
        return resolver.getContactNameByNumber(number);
    }

    public String getNameByNumber(String number)
    {
        return resolver.getContactNameByNumber(number);
    }

    public String findContactByNumber(String number)
    {
        return resolver.getContactNameByNumber(number);
    }

    public String lookupContact(String number)
    {
        return resolver.getContactNameByNumber(number);
    }

    /** The id of the contact having this number, or null. */
    public String getContactId(String number)
    {
        return accessor.queryContactIdByNumber(number);
    }

    /** The first contact entry of this name, or null. */
    public ContactItem findContact(String name)
    {
        return accessor.queryFirstContactItem(name);
    }

    /** The contact entries whose names contain the text. */
    public List searchContacts(String text)
    {
        return accessor.queryFuzzyContactItems(text);
    }

    /** Writes a new contact with this name and number into the contacts provider. */
    public void addContact(String name, String number)
    {
        resolver.insertContact(name, number);
    }

    /** Opens the system screen for a new contact, filled with the name and number given. */
    public void createContact(String name, String number)
    {
        accessor.updateContact(name, number);
    }

    public void editContact(String name, String number)
    {
        accessor.updateContact(name, number);
    }

    /** The photo of the contact of this name, or null. */
    public byte[] getContactPhoto(String name)
    {
        return resolver.queryContactPhotoData(name);
    }

    /** The photo of a contact; empty when the contact has no photo. */
    public byte[] loadContactPhoto(long contactId, long photoId)
    {
        return accessor.getContactImage(photoId, contactId);
    }

    public Uri getContactUri()
    {
        return accessor.getContactUri();
    }

    /** Uri, projection and sort order of the list of all contact numbers. */
    public Uri getUri()
    {
        return accessor.getDataUri();
    }

    public String[] getProjection()
    {
        return accessor.getFuzzyProjection();
    }

    public String getSortOrder()
    {
        return accessor.getSortOrder();
    }

    /** Name, number, sort key, contact id and photo id columns of that list, in this order. */
    public String[] getColumnNames()
    {
        return COLUMN_NAMES;
    }

    /** Number of contact names on the phone and the SIM. */
    public int getInboxCount()
    {
        return accessor.getContactNameCount();
    }

    /** Number of contact phone numbers on the phone and the SIM. */
    public int getOutboxCount()
    {
        return accessor.getContactNumberCount();
    }

    /** Number of calls of this call log type (1 in, 2 out, 3 missed) between the two times. */
    public int countSmsInRange(int type, long startTime, long endTime)
    {
        return accessor.getOutCallLogCount(type, startTime, endTime);
    }
}
