/*
 * Remembers which number was last chosen for a contact name, as a static name-to-StringPair map
 * that lives in memory and is also kept in a file. loadLastContactInfoFromRom fills the map in the
 * background through LoadContactInfoTask, and getContactInfo reads it. saveLastContactInfo adds or
 * changes an entry and schedules a SaveContactInfoTask, and removeContactInfo deletes an entry and
 * does the same. The map and the loaded flag are shared with both tasks, which run on
 * ThreadPool.executor.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactCompareManager
{
    /**
     * Keys are names and values are StringPair (name, number). LoadContactInfoTask replaces this
     * whole reference with the map it reads from the file.
     */
    static HashMap contactInfoCache = new HashMap();
    /**
     * Only LoadContactInfoTask sets this, and only after a successful read. If no file has been
     * saved yet, it stays false, so every call to loadLastContactInfoFromRom schedules another
     * read.
     */
    static boolean loaded = false;

    public static StringPair getContactInfo(String name){

        StringPair result = null;
        // A null or empty map and an unknown name both give null.
        if ((contactInfoCache == null) || (contactInfoCache.size() == 0)){
            AppLogger.logInfo("ViaFly_ContactCompareManager", "contact info hash map is null or size is 0");
        }else {
	        if (contactInfoCache.containsKey(name))
	        	result = (StringPair)contactInfoCache.get(name);
        }
		return result;
    }

    public static void loadLastContactInfoFromRom(Context context){
        if (loaded)
            AppLogger.logInfo("ViaFly_ContactCompareManager", "getLastContactInfoFromRom | already called");
        else
        ThreadPool.executor.execute(new LoadContactInfoTask());
    }

    public static void saveLastContactInfo(Context context, String name, String contactNmuber)
    {
        if ((name == null) || (contactNmuber == null))
        {
            AppLogger.logInfo("ViaFly_ContactCompareManager", "name or number is null");
            return;
        }

        StringPair lastContactInfo = new StringPair();
        lastContactInfo.first = name;
        lastContactInfo.second = contactNmuber;

        // The name itself is wrapped in a one-element list and passed to queryByNumbers.
        List<String>  contactNameList = new ArrayList<String>();
        contactNameList.add(name);
        List<ContactRecord> contactRecord = ContactManager.getInstance(context).queryByNumbers(false, contactNameList);
        if ((contactRecord == null) || (contactRecord.size() <= 0)){
            return;
        }
        // If the first record has exactly one item, the pair is not cached. A record whose items
        // are null still goes on to be cached.
        if ((contactRecord.get(0).getItems() != null) && (1 == contactRecord.get(0).getItems().size())){
            AppLogger.logInfo("ViaFly_ContactCompareManager", "saveLastContactInfo | contact number is unique | return ");
            return;
        }
        // For a known name, the number is replaced in place and saved only if it differs from the
        // stored number. A stored null number is never overwritten.
        if (contactInfoCache != null && contactInfoCache.containsKey(lastContactInfo.first)){
        	if ((((StringPair) contactInfoCache.get(lastContactInfo.first)).second!=null)&&
        			!((StringPair) contactInfoCache.get(lastContactInfo.first)).second.equals(contactNmuber)){
        		((StringPair) contactInfoCache.get(lastContactInfo.first)).second = contactNmuber;
        		persistContactInfo();
        	}
        }else{
        		contactInfoCache.put(lastContactInfo.first, lastContactInfo);
        		persistContactInfo();
        }
        return;
    }

    /**
     * An empty map is not written. removeContactInfo submits its task directly, so a map emptied
     * by a removal is still written.
     */
    private static void persistContactInfo(){
        if ((contactInfoCache ==null) || (contactInfoCache.size()==0))
        {
            AppLogger.logInfo("ViaFly_ContactCompareManager", "contact info cache is null or size is 0");
            return;
        }
        // The task serializes the live map when it runs, so any change made before then is
        // included.
        ThreadPool.executor.execute(new SaveContactInfoTask());
    }

    public static void removeContactInfo(String name){
        if ((contactInfoCache ==null) || (contactInfoCache.size()==0))
        {
            AppLogger.logInfo("ViaFly_ContactCompareManager", "contact info hash map is null or size is 0");
            return;
        }
        if (contactInfoCache.containsKey(name)){
        	contactInfoCache.remove(name);
        	ThreadPool.executor.execute(new SaveContactInfoTask());
        }
    }
}
