/*
 * Resolves spoken names, numbers, call-log entries and SMS conversations into lists of
 * ContactRecord, combining the accessor's phone-contact queries with a local cache of SIM
 * contacts. getAllContactNames fills the shared caches: ids with suffix "p" or "s" mapped to
 * names, "s" ids mapped to SIM numbers, the SIM ContactItems themselves, and spaced aliases of
 * names that hold NUL characters. The SIM fallbacks in getContactNameByNumber, hasPhoneNumber and
 * querySimContactSetByName find nothing until getAllContactNames has run. queryCallLog must run
 * before queryCallLogContactSets, which reads the map it stores. Name-query results pass through
 * filterRepeatContactSets, which also applies filterNoNumberContactSets.
 */
package unnamed;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.filter.result.impl.ContactFilterResult;
import com.iflytek.viafly.sms.util.IflySmsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ContactSetResolver {
    /**
     * Source of every phone-side query (names, contact sets, call log, photos, inserts); set only
     * by the constructors.
     */
    private BaseContactAccessor mAccessor;
    public Context mContext;
    /**
     * Distinct names from the last getAllContactNames; null before that call and after
     * clearAllCache.
     */
    private String[] mContactNames = null;
    /**
     * Maps a contact id plus "p" or "s" to its display name, so a phone id and a SIM id with the
     * same digits stay apart.
     */
    private HashMap mContactNameHashMap = new HashMap();
    /**
     * Maps a suffixed SIM id to that entry's number; searched by getContactIdByNumber.
     */
    private HashMap mSimContactAddress = new HashMap();
    /**
     * SIM ContactItems from the last getAllContactNames, scanned by exact name in hasPhoneNumber
     * and querySimContactSetByName.
     */
    private List mSimContactCache = new ArrayList();
    /**
     * Recent-call map stored by queryCallLog; each key is passed on as a record label and each
     * value is a name or a number.
     */
    private HashMap mCallLogHashMap = new HashMap();
    /**
     * Maps a name with its NUL characters replaced by spaces back to the stored name, so a spoken
     * name with spaces can be turned into the stored form.
     */
    private HashMap mSpecCharHashMap = new HashMap();

    /**
     * Reads the contacts through the accessor of the ContactManager.
     */
    public ContactSetResolver(Context context) {
        this(context, ContactManager.getInstance(context).getAccessor());
    }

    /**
     * The context supplies the localized strings (unknown_contact, no_number and others) used when
     * building records.
     */
    public ContactSetResolver(Context context, BaseContactAccessor accessor) {
        mAccessor = accessor;
        mContext = context;
    }

    /**
     * Non-empty maps are replaced by new instances and mContactNames is dropped; mSimContactCache
     * and mCallLogHashMap are left alone, and getAllContactNames clears the SIM list itself.
     */
    void clearAllCache() {
        if (mSimContactAddress.size() > 0)
        {
            mSimContactAddress = null;
            mSimContactAddress = new HashMap();
        }

        if (mSpecCharHashMap.size() > 0)
        {
            mSpecCharHashMap = null;
            mSpecCharHashMap = new HashMap();
        }
        if (mContactNameHashMap.size() > 0)
        {
            mContactNameHashMap = null;
            mContactNameHashMap = new HashMap();
        }
        if ((this.mContactNames == null) || (this.mContactNames.length <= 0))
            return;
        this.mContactNames = null;
    }

    // Looks up the cache key of a SIM/phone entry by number; keys ending in "p" are preferred.
    private String getContactIdByNumber(String number)
    {
        // A null number skips both passes and returns null.
        String simKey = null;
        if (number != null)
        {
            Set keys = this.mSimContactAddress.keySet();
            String phoneKey = null;
            Iterator exactIterator = keys.iterator();
            while (exactIterator.hasNext())
            {
                String key = (String)exactIterator.next();
                // Exact pass. A key ending in "p" stops the scan at once. Otherwise the last
                // matching key seen is kept in simKey.
                if (number.equals(this.mSimContactAddress.get(key)))
                {
                    if (key.endsWith("p"))
                    {
                        phoneKey = key;
                        break;
                    }
                    simKey = key;
                }
            }
            // Example: if keys "3s" and "7p" both hold the number, "7p" wins whatever the
            // iteration order; among several non-"p" matches the HashMap order decides which one
            // is kept.
            if (phoneKey != null)
                return phoneKey;
            if (simKey != null)
                return simKey;

            // No exact match: fall back to a loose phone number comparison
            Iterator looseIterator = keys.iterator();
            // simKey and phoneKey are still null here, since any exact hit already returned.
            // PhoneNumberUtils.compare ignores separators, so "555-0100" matches "5550100".
            while (looseIterator.hasNext())
            {
                String key = (String)looseIterator.next();
                if (PhoneNumberUtils.compare((String)this.mSimContactAddress.get(key), number))
                {
                    if (key.endsWith("p"))
                    {
                        phoneKey = key;
                        break;
                    }
                    simKey = key;
                }
            }
            if (phoneKey != null)
                return phoneKey;
            return simKey;
        }
        return simKey;
    }

    /**
     * True only for a non-null list with at least one element; null and empty both give false.
     */
    public boolean checkContactResult(List list)
    {
        boolean flag = true;
        if (list == null)
            flag = false;
        else if (list.size() != 0)
            return flag;
        flag = false;
        return flag;
    }

    /**
     * Keeps, in input order, the records whose item list is non-null and non-empty. A null or
     * empty input gives a new empty list, never null.
     */
    public ArrayList filterNoNumberContactSets(ArrayList contactSets)
    {
        ArrayList result = new ArrayList();
        if (contactSets != null)
        {
            if (contactSets.size() > 0)
            {
                Iterator iterator = contactSets.iterator();

                while (true)
                {
                    if (!iterator.hasNext())
                        break;
                    ContactRecord record = (ContactRecord)iterator.next();
                    if ((record.getItems() != null) && (record.getItems().size() != 0))
                        result.add(record);
                }
                return result;
            }

        }
        return result;
    }

    /**
     * Keeps the first record of each key and drops later ones. Unknown-contact records are keyed
     * by their first number and all others by identifier, and both kinds share one seen list.
     * Example: (Ann,[111]), (unknown,[222]), (Ann,[333]), (unknown,[222]) reduce to the first two.
     * The survivors are then filtered for empty item lists.
     */
    public ArrayList filterRepeatContactSets(ArrayList contactSets)
    {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList seenKeys = new ArrayList();
        ArrayList<ContactRecord> uniqueSets = new ArrayList<ContactRecord>();
        if (contactSets != null)
        {
            if (contactSets.size() > 0)
            {
                Iterator iterator = contactSets.iterator();
                while (iterator.hasNext())
                {
                    ContactRecord record = (ContactRecord)iterator.next();
                    String identifier = record.getIdentifier();
                    ArrayList items = record.getItems();
                    // The identifier is compared with the localized unknown_contact string, the
                    // identifier given to records built from bare numbers elsewhere in this class.
                    if (identifier.equals(this.mContext.getString(R.string.unknown_contact)))
                    {
                        // An unknown-contact record with no items is dropped here, since it has no
                        // number to key on.
                        if ((items.size() > 0) && (!seenKeys.contains(items.get(0))))
                        {
                            seenKeys.add(items.get(0));
                            uniqueSets.add(record);
                        }
                    }
                    else if (!seenKeys.contains(record.getIdentifier()))
                    {
                        seenKeys.add(record.getIdentifier());
                        uniqueSets.add(record);
                    }
                }
            }

        }
        return filterNoNumberContactSets(uniqueSets);
    }

    /**
     * Rebuilds every cache from the accessor and returns the distinct phone and SIM names in
     * HashSet order. Example: phone {1: Ann} plus SIM id 1 named Ann with number 555 gives keys
     * "1p" and "1s" in mContactNameHashMap, "1s" mapped to 555 in mSimContactAddress, and a
     * returned array holding just Ann.
     */
    public String[] getAllContactNames()
    {
        clearAllCache();
        this.mSimContactCache.clear();
        ArrayList names = new ArrayList();
        HashMap phoneContacts = this.mAccessor.queryContactNames();
        List simContacts = this.mAccessor.querySimContacts();
        Iterator phoneIterator = phoneContacts.keySet().iterator();
        while (phoneIterator.hasNext())
        {
            String id = (String)phoneIterator.next();
            String name = (String)phoneContacts.get(id);
            this.mContactNameHashMap.put(id + "p", name);
            names.add(name);
            // A name with a NUL between two words also becomes reachable by the same words joined
            // with a space.
            if (name.contains('\000' + ""))
            {
                String spacedName = name.replace('\000' + "", " ");
                this.mSpecCharHashMap.put(spacedName, name);
            }
        }
        Iterator simIterator = simContacts.iterator();

        while(simIterator.hasNext())
        {
            ContactItem simContact = (ContactItem)simIterator.next();

            long id = simContact.getContactId();
            String number = simContact.getNumber();
            String name = simContact.getName();
            this.mSimContactAddress.put(Long.toString(id) + "s", number);
            this.mContactNameHashMap.put(Long.toString(id) + "s", name);
            names.add(name);
            if (name.contains('\000' + ""))
            {
                String spacedName = name.replace('\000' + "", " ");
                this.mSpecCharHashMap.put(spacedName, name);
            }
            this.mSimContactCache.add(simContact);
        }
        // Names present both on the phone and on the SIM collapse to one entry here.
        HashSet distinctNames = new HashSet(names);
        this.mContactNames = new String[distinctNames.size()];
        this.mContactNames = ((String[])distinctNames.toArray(this.mContactNames));
        return this.mContactNames;
    }

    /**
     * Asks the accessor with the normalized number first. Only when it finds nothing and SIM
     * numbers are cached does it fall back to the SIM keys. Returns null for a null number or no
     * match.
     */
    public String getContactNameByNumber(String number) {
        String name = null;

        if(number == null)
        {
            name = null;
        }
        else
        {
            String normalizedNumber = PhoneNumberHelper.normalizePhoneNumber(number);
            name = this.mAccessor.queryContactNameByNumber(normalizedNumber);
            if ((name == null) && (this.mSimContactAddress.size() > 0))
            {
                // The number is already normalized, so the exact pass compares it against the stored SIM
                // numbers as they are.
                String contactKey = getContactIdByNumber(normalizedNumber);
                if (contactKey != null)
                    name = (String)this.mContactNameHashMap.get(contactKey);
            }
        }
        return name;
    }

    /**
     * Returns the array from the last getAllContactNames without rebuilding it; null before that
     * call or after clearAllCache.
     */
    public String[] getContactNameCache()
    {
        return this.mContactNames;
    }

    /**
     * With a non-empty name list, it passes false to queryContactSets for resultType 16 and true
     * otherwise. With a null or empty name list, it falls back to the numbers.
     */
    public List getContactSetsByName(Context context, ViaAsrResult asrResult, List names, List numbers)
    {
        Object localObject1 = new ArrayList();
        if (names != null)
        {
            if (names.size() > 0)
            {
                if (asrResult.getResultType() == 16)
                {
                    ArrayList contactSets = ContactManager.getInstance(context).queryContactSets(false, names);
                    // Only the name path is filtered for duplicates and empty records; the
                    // getContactSetsByNumber result below is returned as built.
                    return filterRepeatContactSets(contactSets);
                }
                ArrayList contactSets = ContactManager.getInstance(context).queryContactSets(true, names);
                return filterRepeatContactSets(contactSets);
            }

        }
        return getContactSetsByNumber(context, numbers);
    }

    /**
     * Builds one single-number record per input number, in input order. Each is named by
     * ContactManager's lookup, or by the unknown_contact string when that lookup gives null, and
     * has no label. Null or empty input gives an empty list.
     */
    public List getContactSetsByNumber(Context context, List numbers)
    {
        List contactSets = new ArrayList();
        if (numbers != null)
        {
            if (numbers.size() > 0)
            {
                contactSets = new ArrayList();
                Iterator iterator = numbers.iterator();

                while (true)
                {
                    if (!iterator.hasNext())
                        break;
                    String number = (String)iterator.next();
                    ContactRecord record = null;
                    String contactName = ContactManager.getInstance(context).getContactNameByNumber(number);
                    if (contactName != null)
                        record = new ContactRecord(contactName, null);
                    else
                        record = new ContactRecord(this.mContext.getString(R.string.unknown_contact), null);
                    ArrayList items = new ArrayList();
                    items.add(number);
                    record.setItems(items);
                    contactSets.add(record);
                }
            }
        }
        return contactSets;
    }

    /**
     * Builds a receiver summary from the exact name query, using the first record only. It writes
     * a receiver line with the name, then one line per number, each prefixed by its property label
     * and the sms_receiver_number string, with no trailing newline. Example: Ann with 111 (Home)
     * and 222 (Work) gives three lines. Returns null when the query yields nothing.
     */
    public String getReceiverContactSet(Context context, String name)
    {
        String text = null;
        ArrayList<String> names = new ArrayList<String>();
        names.add(name);
        ArrayList contactSets = ContactManager.getInstance(context).queryContactSets(false, names);
        if (contactSets != null && contactSets.size() > 0) {
            text = this.mContext.getString(R.string.contact_receiver) + name + "\n";
            ContactRecord record = (ContactRecord)contactSets.get(0);
            if (record != null) {
                for (int i = 0; i < record.getItems().size(); i++) {
                    String number = record.getItems().get(i);
                    String label = (String)record.getProperties().get(number) + this.mContext.getString(R.string.sms_receiver_number);
                    if (i == record.getItems().size() - 1) {
                        text = text + label + number;
                    } else {
                        text = text + label + number + "\n";
                    }
                }
            }

        }
        return text;
    }

    /**
     * Builds a record only when the filter result holds exactly one name and exactly one number.
     * That number is labeled with the contact_type_phone string. A null result, a null list or any
     * other count gives null.
     */
    public ContactRecord getSpecContactSet(Context context, ContactFilterResult filterResult)
    {
        ContactRecord record = null;
        if (filterResult != null)
        {
            boolean listMissing = filterResult.getNameList() == null;
            record = null;
            if (!listMissing)
            {
                int nameCount = filterResult.getNameList().size();
                record = null;
                if (1 == nameCount)
                {
                    listMissing = filterResult.getNumberList() == null;
                    record = null;
                    if (!listMissing)
                    {
                        int numberCount = filterResult.getNumberList().size();
                        record = null;
                        if (1 == numberCount)
                        {
                            String name = filterResult.getNameList().get(0);
                            String number = filterResult.getNumberList().get(0);
                            ArrayList items = new ArrayList();
                            HashMap properties = new HashMap();
                            items.add(number);
                            properties.put(number, context.getString(R.string.contact_type_phone));
                            ContactRecord newRecord = new ContactRecord(name, null);
                            newRecord.setItems(items);
                            newRecord.setProperties(properties);
                            record = newRecord;
                        }
                    }
                }
            }
        }
        return record;
    }

    /**
     * True when the accessor reports the name exists. Otherwise it is true only if some cached SIM
     * entry has exactly this name and a non-null number. A null name gives false, and the SIM
     * check depends on getAllContactNames having filled the cache.
     */
    public boolean hasPhoneNumber(String name)
    {
        boolean hasNumber = false;
        if (name != null)
            if (!this.mAccessor.isContactExists(name))
            {
                boolean hasSimContacts = this.mSimContactCache.size() > 0;
                hasNumber = false;
                if (hasSimContacts)
                {
                    Iterator iterator = this.mSimContactCache.iterator();
                    while (iterator.hasNext())
                    {
                        ContactItem simContact = (ContactItem)iterator.next();
                        if ((name.equals(simContact.getName())) && (simContact.getNumber() != null))
                            hasNumber = true;
                    }


                }
            }
            else
            {
                hasNumber = true;
            }
        return hasNumber;
    }

    /**
     * Only the accessor is updated; the name and SIM caches here stay as they were until
     * getAllContactNames runs again.
     */
    public void insertContact(String name, String number)
    {
        this.mAccessor.insertContact(name, number);
    }

    /**
     * Empties the old map, then replaces it with the accessor's recent-call map for count. With a
     * null accessor the old map is only emptied.
     */
    public void queryCallLog(int count)
    {
        if ((this.mCallLogHashMap != null) && (this.mCallLogHashMap.size() > 0))
            this.mCallLogHashMap.clear();
        if (this.mAccessor != null)
        {
            HashMap recentCalls = this.mAccessor.getRecentCallContacts(count);
            this.mCallLogHashMap = recentCalls;
        }
    }

    /**
     * Each call-log value that normalizes to digits becomes an unknown-contact record holding that
     * number. Other values are looked up with the accessor, then in the SIM cache, and values
     * matched by neither are dropped. The entry key is passed along as the label. Order follows
     * HashMap iteration.
     */
    public ArrayList queryCallLogContactSets()
    {
        ArrayList contactSets = new ArrayList();
        // Iterating a clone keeps this loop independent of the stored map, which queryCallLog
        // empties and replaces.
        HashMap callLog = (HashMap)this.mCallLogHashMap.clone();
        if ((callLog != null) && (callLog.size() > 0))
        {
            Iterator iterator = callLog.keySet().iterator();
            while (iterator.hasNext())
            {
                ArrayList items = new ArrayList();
                String date = (String)iterator.next();
                String name = (String)callLog.get(date);
                ContactRecord record = null;
                if (StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(name)))
                {
                    record = new ContactRecord(this.mContext.getString(R.string.unknown_contact), date);
                    items.add(name);
                    record.setItems(items);
                }
                else
                {
                    record = this.mAccessor.queryContactSet(date, name);
                    if (record == null)
                        record = querySimContactSetByName(name);
                }
                if (record != null)
                    contactSets.add(record);
            }
        }
        return contactSets;
    }

    /**
     * Null for a null number; otherwise the accessor's image bytes for the number exactly as
     * given, without normalizing it.
     */
    public byte[] queryContactPhotoData(String number)
    {
        byte[] photoData = null;
        if (number == null)
            return photoData;
        photoData = this.mAccessor.getContactImageByNumber(number);

        return photoData;
    }

    /**
     * fuzzy selects the fuzzy query, which can return several records, over the exact one.
     * A name with no match is retried against the SIM cache. If that also fails and the name
     * normalizes to digits only, it is kept as an unknown-contact number. Names that match nothing
     * are dropped.
     */
    public ArrayList queryContactSetByNames(boolean fuzzy, List names)
    {
        ArrayList contactSets = new ArrayList();
        if (names != null)
        {
            if (names.size() > 0)
            {
                Iterator iterator = names.iterator();
                while (true)
                {
                    String name;
                    if (!iterator.hasNext())
                        break;
                    name = (String)iterator.next();
                    ArrayList fuzzySets = new ArrayList();
                    ContactRecord record = null;
                    ArrayList items = new ArrayList();
                    // A spaced alias recorded by getAllContactNames is swapped for the stored name
                    // before querying; other names pass unchanged.
                    if (this.mSpecCharHashMap.containsKey(name))
                        name = (String)this.mSpecCharHashMap.get(name);
                    if (fuzzy)
                        fuzzySets = this.mAccessor.queryFuzzyContactSet(null, name);
                    else
                        record = this.mAccessor.queryContactSet(null, name);
                    // Reached only when the chosen query found nothing. Only then are the SIM
                    // cache and the digits check tried.
                    if ((record == null) && (fuzzySets.size() == 0))
                    {
                        ContactRecord simRecord = querySimContactSetByName(name);
                        if ((simRecord == null) && (name != null) && (StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(name))))
                        {
                            simRecord = new ContactRecord(this.mContext.getString(R.string.unknown_contact), null);
                            items.add(name);
                            simRecord.setItems(items);
                        }
                        if (simRecord != null) {
                            contactSets.add(simRecord);
                        }
                        continue;
                    }
                    // Every fuzzy hit is added; an exact query adds its one record.
                    if (fuzzySets.size() > 0)
                        contactSets.addAll(fuzzySets);
                    else
                        contactSets.add(record);
                }
            }

        }
        return contactSets;
    }

    /**
     * Collects the numbers of cached SIM entries whose name equals the given name exactly. Repeated
     * numbers are merged through a HashSet, so their order is undefined. For a repeated number the
     * later entry's type wins. Returns null for a null name or no match.
     */
    public ContactRecord querySimContactSetByName(String name)
    {
        ArrayList items = new ArrayList();
        ArrayList numbers = new ArrayList();
        HashMap types = new HashMap();
        if (name != null)
        {
            Iterator iterator = this.mSimContactCache.iterator();
            while (iterator.hasNext())
            {
                ContactItem simContact = (ContactItem)iterator.next();
                if (!simContact.getName().equals(name))
                    continue;
                numbers.add(simContact.getNumber());
                // Types are keyed by number and become the record's properties, the labels
                // getReceiverContactSet prints before each number.
                types.put(simContact.getNumber(), simContact.getType());
            }

            if (numbers.size() > 0)
            {
                ContactRecord record = new ContactRecord(name, null);
                items = new ArrayList(new HashSet(numbers));
                record.setItems(items);
                record.setProperties(types);
                return record;
            }
            return null;
        }
        return null;
    }

    /**
     * Turns each conversation in the map's values into at most one record. A conversation with a
     * name and hasName set uses the accessor's contact set, or a placeholder holding the no_number
     * string. A name without hasName is tried as a SIM name, then as a digits-only number that
     * gives an unknown-contact record. The conversation date goes along as label, and a null name
     * yields nothing.
     */
    public ArrayList querySmsContactSets(HashMap conversations)
    {
        ArrayList contactSets = new ArrayList();
        if (conversations != null)
        {
            if (conversations.size() > 0)
            {
                ContactRecord record = null;
                Iterator iterator = conversations.keySet().iterator();
                while (iterator.hasNext())
                {
                    IflySmsManager.ConversationInfo conversation = (IflySmsManager.ConversationInfo)conversations.get(iterator.next());
                    record = null;
                    ArrayList items = new ArrayList();
                    String date = conversation.mDate;
                    String name = conversation.mName;
                    boolean hasName = conversation.hasName;
                    if ((name != null) && (hasName))
                    {
                        record = this.mAccessor.queryContactSet(date, name);
                        if (record == null)
                        {
                            record = new ContactRecord(name, date);
                            // The placeholder item is display text rather than a number, so a
                            // later filterNoNumberContactSets would still keep the record.
                            items.add(this.mContext.getString(R.string.no_number));
                            record.setItems(items);
                        }
                    }
                    else if ((name != null) && (!hasName))
                    {
                        record = querySimContactSetByName(name);
                        if (record != null)
                        {
                            record.setLabel(date);
                        }
                        else if (StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(name)))
                        {
                            record = new ContactRecord(this.mContext.getString(R.string.unknown_contact), date);
                            items.add(name);
                            record.setItems(items);
                        }
                    }
                    if (record != null)
                        contactSets.add(record);
                }
            }
        }
        return contactSets;
    }
}
