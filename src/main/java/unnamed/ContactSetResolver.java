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

/**
 * Resolves recognized names and numbers into ContactRecord sets. Phone contacts come from the
 * accessor; SIM contacts come from caches that only getAllContactNames fills. Keys are a contact
 * id plus "p" for phone entries and "s" for SIM entries, so equal ids from the two sources never
 * collide.
 */
public class ContactSetResolver {
    private BaseContactAccessor mAccessor;
    public Context mContext;
    private String[] mContactNames = null;
    private HashMap mContactNameHashMap = new HashMap();
    private HashMap mSimContactAddress = new HashMap();
    private List mSimContactCache = new ArrayList();
    private HashMap mCallLogHashMap = new HashMap();
    private HashMap mSpecCharHashMap = new HashMap();

    /**
     * Reads the contacts through the accessor of the ContactManager.
     */
    public ContactSetResolver(Context paramContext) {
        this(paramContext, ContactManager.getInstance(paramContext).getAccessor());
    }

    public ContactSetResolver(Context paramContext, BaseContactAccessor paramContactAccessor) {
        mAccessor = paramContactAccessor;
        mContext = paramContext;
    }

    /**
     * Non-empty maps are replaced with fresh ones rather than cleared. Neither the SIM contact
     * list nor the call log map is touched here.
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
    private String getContactIdByNumber(String paramString)
    {
        String str1 = null;
        if (paramString != null)
        {
            Set localSet = this.mSimContactAddress.keySet();
            String str2 = null;
            Iterator localIterator = localSet.iterator();
            while (localIterator.hasNext())
            {
                String str3 = (String)localIterator.next();
                // Exact pass. A key ending in "p" stops the scan at once. Otherwise the last
                // matching key seen is kept in str1.
                if (paramString.equals(this.mSimContactAddress.get(str3)))
                {
                    if (str3.endsWith("p"))
                    {
                        str2 = str3;
                        break;
                    }
                    str1 = str3;
                }
            }
            if (str2 != null)
                return str2;
            if (str1 != null)
                return str1;

            // No exact match: fall back to a loose phone number comparison
            Iterator localIterator2 = localSet.iterator();
            // str1 and str2 are still null here, since any exact hit already returned.
            // PhoneNumberUtils.compare ignores separators, so "555-0100" matches "5550100".
            while (localIterator2.hasNext())
            {
                String str3 = (String)localIterator2.next();
                if (PhoneNumberUtils.compare((String)this.mSimContactAddress.get(str3), paramString))
                {
                    if (str3.endsWith("p"))
                    {
                        str2 = str3;
                        break;
                    }
                    str1 = str3;
                }
            }
            if (str2 != null)
                return str2;
            return str1;
        }
        return str1;
    }

    /**
     * True only for a non-null, non-empty list.
     */
    public boolean checkContactResult(List paramList)
    {
        boolean flag = true;
        if (paramList == null)
            flag = false;
        else if (paramList.size() != 0)
            return flag;
        flag = false;
        return flag;
    }

    /**
     * Never returns null. It keeps, in order, the records whose item list is non-null and
     * non-empty.
     */
    public ArrayList filterNoNumberContactSets(ArrayList paramArrayList)
    {
        ArrayList localArrayList = new ArrayList();
        if (paramArrayList != null)
        {
            if (paramArrayList.size() > 0)
            {
                Iterator localIterator = paramArrayList.iterator();

                while (true)
                {
                    if (!localIterator.hasNext())
                        break;
                    ContactRecord localContactRecord = (ContactRecord)localIterator.next();
                    if ((localContactRecord.getItems() != null) && (localContactRecord.getItems().size() != 0))
                        localArrayList.add(localContactRecord);
                }
                return localArrayList;
            }

        }
        return localArrayList;
    }

    /**
     * Removes repeats and keeps the first occurrence. Unknown-contact records are keyed by their
     * first number, others by identifier. Both kinds of key share one list, so a named record
     * whose identifier equals a number already seen is also dropped.
     */
    public ArrayList filterRepeatContactSets(ArrayList paramArrayList)
    {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        ArrayList<ContactRecord> localArrayList3 = new ArrayList<ContactRecord>();
        if (paramArrayList != null)
        {
            if (paramArrayList.size() > 0)
            {
                Iterator localIterator = paramArrayList.iterator();
                while (localIterator.hasNext())
                {
                    ContactRecord localContactRecord = (ContactRecord)localIterator.next();
                    String str = localContactRecord.getIdentifier();
                    ArrayList localArrayList4 = localContactRecord.getItems();
                    if (str.equals(this.mContext.getString(R.string.unknown_contact)))
                    {
                        // An unknown-contact record with no numbers is skipped here.
                        if ((localArrayList4.size() > 0) && (!localArrayList2.contains(localArrayList4.get(0))))
                        {
                            localArrayList2.add(localArrayList4.get(0));
                            localArrayList3.add(localContactRecord);
                        }
                    }
                    else if (!localArrayList2.contains(localContactRecord.getIdentifier()))
                    {
                        localArrayList2.add(localContactRecord.getIdentifier());
                        localArrayList3.add(localContactRecord);
                    }
                }
            }

        }
        // Records that survived deduplication but have no numbers are removed last.
        return filterNoNumberContactSets(localArrayList3);
    }

    /**
     * Rebuilds the name caches and returns each distinct name once, in no defined order. It must
     * run before any SIM fallback lookup can succeed.
     */
    public String[] getAllContactNames()
    {
        clearAllCache();
        this.mSimContactCache.clear();
        ArrayList localArrayList = new ArrayList();
        HashMap localHashMap = this.mAccessor.queryContactNames();
        List localList = this.mAccessor.querySimContacts();
        Iterator localIterator = localHashMap.keySet().iterator();
        while (localIterator.hasNext())
        {
            String str3 = (String)localIterator.next();
            String str4 = (String)localHashMap.get(str3);
            // mContactNameHashMap gets the "p" key, but mSimContactAddress only ever receives "s"
            // keys (below).
            this.mContactNameHashMap.put(str3 + "p", str4);
            localArrayList.add(str4);
            // Names containing a NUL character are also indexed under a copy with NUL replaced by
            // a space. queryContactSetByNames uses this to map a recognized name back to the
            // stored form.
            if (str4.contains('\000' + ""))
            {
                String str5 = str4.replace('\000' + "", " ");
                this.mSpecCharHashMap.put(str5, str4);
            }
        }
        Iterator localIterator2 = localList.iterator();

        while(localIterator2.hasNext())
        {
            ContactItem localContactItem = (ContactItem)localIterator2.next();

            long l = localContactItem.getContactId();
            String str6 = localContactItem.getNumber();
            String str7 = localContactItem.getName();
            this.mSimContactAddress.put(Long.toString(l) + "s", str6);
            this.mContactNameHashMap.put(Long.toString(l) + "s", str7);
            localArrayList.add(str7);
            if (str7.contains('\000' + ""))
            {
                String str8 = str7.replace('\000' + "", " ");
                this.mSpecCharHashMap.put(str8, str7);
            }
            this.mSimContactCache.add(localContactItem);
        }
        // The HashSet drops names found in both sources. toArray fills the presized array.
        HashSet localHashSet = new HashSet(localArrayList);
        this.mContactNames = new String[localHashSet.size()];
        this.mContactNames = ((String[])localHashSet.toArray(this.mContactNames));
        return this.mContactNames;
    }

    /**
     * Returns null for a null number. The SIM fallback runs only when the accessor finds nothing
     * and the SIM cache is non-empty.
     */
    public String getContactNameByNumber(String paramString) {
        String str1 = null;

        if(paramString == null)
        {
            str1 = null;
        }
        else
        {
            String str2 = PhoneNumberHelper.normalizePhoneNumber(paramString);
            str1 = this.mAccessor.queryContactNameByNumber(str2);
            if ((str1 == null) && (this.mSimContactAddress.size() > 0))
            {
                // str2 is already normalized, so the exact pass compares it against the stored SIM
                // numbers as they are.
                String str3 = getContactIdByNumber(str2);
                if (str3 != null)
                    str1 = (String)this.mContactNameHashMap.get(str3);
            }
        }
        return str1;
    }

    /**
     * Null until getAllContactNames has run, and again after clearAllCache.
     */
    public String[] getContactNameCache()
    {
        return this.mContactNames;
    }

    /**
     * With a non-empty name list, it passes false to queryContactSets for resultType 16 and true
     * otherwise. With a null or empty name list, it falls back to paramList2 as numbers.
     */
    public List getContactSetsByName(Context paramContext, ViaAsrResult paramViaAsrResult, List paramList1, List paramList2)
    {
        Object localObject1 = new ArrayList();
        List localObject2;
        if (paramList1 != null)
        {
            if (paramList1.size() > 0)
            {
                if (paramViaAsrResult.getResultType() == 16)
                {
                    ArrayList localArrayList = ContactManager.getInstance(paramContext).queryContactSets(false, paramList1);
                    localObject2 = filterRepeatContactSets(localArrayList);
                    return localObject2;
                }
                ArrayList localArrayList = ContactManager.getInstance(paramContext).queryContactSets(true, paramList1);
                localObject2 = filterRepeatContactSets(localArrayList);
                return localObject2;
            }

        }
        localObject2 = getContactSetsByNumber(paramContext, paramList2);
        return localObject2;
    }

    /**
     * Builds one record per number, in input order, without merging repeats. Each record is
     * labeled with the found name or the unknown-contact string and holds only that number.
     */
    public List getContactSetsByNumber(Context paramContext, List paramList)
    {
        List localList = new ArrayList();
        if (paramList != null)
        {
            if (paramList.size() > 0)
            {
                localList = new ArrayList();
                Iterator localIterator = paramList.iterator();

                while (true)
                {
                    if (!localIterator.hasNext())
                        break;
                    String str = (String)localIterator.next();
                    ContactRecord localContactRecord = null;
                    String contactName = ContactManager.getInstance(paramContext).getContactNameByNumber(str);
                    if (contactName != null)
                        localContactRecord = new ContactRecord(contactName, null);
                    else
                        localContactRecord = new ContactRecord(this.mContext.getString(R.string.unknown_contact), null);
                    ArrayList localArrayList1 = new ArrayList();
                    localArrayList1.add(str);
                    localContactRecord.setItems(localArrayList1);
                    localList.add(localContactRecord);
                }
            }
        }
        return localList;
    }

    /**
     * Returns null when nothing matches. Only the first matching record is used. The text is the
     * receiver label plus the name and a newline, then one line per number: its property, the
     * number label and the number. The last line has no trailing newline.
     */
    public String getReceiverContactSet(Context paramContext, String paramString)
    {
        String str1 = null;
        ArrayList<String> localArrayList1 = new ArrayList<String>();
        localArrayList1.add(paramString);
        ArrayList localArrayList2 = ContactManager.getInstance(paramContext).queryContactSets(false, localArrayList1);
        if (localArrayList2 != null && localArrayList2.size() > 0) {
            str1 = this.mContext.getString(R.string.contact_receiver) + paramString + "\n";
            ContactRecord localContactRecord = (ContactRecord)localArrayList2.get(0);
            if (localContactRecord != null) {
                for (int i = 0; i < localContactRecord.getItems().size(); i++) {
                    String str2 = (String)localContactRecord.getItems().get(i);
                    String str3 = (String)localContactRecord.getProperties().get(str2) + this.mContext.getString(R.string.sms_receiver_number);
                    if (i == localContactRecord.getItems().size() - 1) {
                        str1 = str1 + str3 + str2;
                    } else {
                        str1 = str1 + str3 + str2 + "\n";
                    }
                }
            }

        }
        return str1;
    }

    /**
     * Builds a record only when the filter result holds exactly one name and one number. That
     * number is tagged with the phone type string. Any other shape yields null.
     */
    public ContactRecord getSpecContactSet(Context paramContext, ContactFilterResult paramSmsFilterResult)
    {
        ContactRecord localContactRecord1 = null;
        if (paramSmsFilterResult != null)
        {
            boolean bool = paramSmsFilterResult.getNameList() == null;
            localContactRecord1 = null;
            if (!bool)
            {
                int i = paramSmsFilterResult.getNameList().size();
                localContactRecord1 = null;
                if (1 == i)
                {
                    bool = paramSmsFilterResult.getNumberList() == null;
                    localContactRecord1 = null;
                    if (!bool)
                    {
                        int j = paramSmsFilterResult.getNumberList().size();
                        localContactRecord1 = null;
                        if (1 == j)
                        {
                            String str1 = (String)paramSmsFilterResult.getNameList().get(0);
                            String str2 = (String)paramSmsFilterResult.getNumberList().get(0);
                            ArrayList localArrayList = new ArrayList();
                            HashMap localHashMap = new HashMap();
                            localArrayList.add(str2);
                            localHashMap.put(str2, paramContext.getString(R.string.contact_type_phone));
                            ContactRecord localContactRecord2 = new ContactRecord(str1, null);
                            localContactRecord2.setItems(localArrayList);
                            localContactRecord2.setProperties(localHashMap);
                            localContactRecord1 = localContactRecord2;
                        }
                    }
                }
            }
        }
        return localContactRecord1;
    }

    /**
     * Checks the accessor first. Otherwise it is true if any cached SIM entry with exactly this
     * name has a non-null number.
     */
    public boolean hasPhoneNumber(String paramString)
    {
        boolean flag1 = false;
        if (paramString != null)
            if (!this.mAccessor.isContactExists(paramString))
            {
                boolean flag2 = this.mSimContactCache.size() > 0;
                flag1 = false;
                if (flag2)
                {
                    Iterator localIterator = this.mSimContactCache.iterator();
                    while (localIterator.hasNext())
                    {
                        ContactItem localContactItem = (ContactItem)localIterator.next();
                        if ((paramString.equals(localContactItem.getName())) && (localContactItem.getNumber() != null))
                            flag1 = true;
                    }


                }
            }
            else
            {
                flag1 = true;
            }
        return flag1;
    }

    public void insertContact(String paramString1, String paramString2)
    {
        this.mAccessor.getLookupUri(paramString1, paramString2);
    }

    /**
     * When mAccessor is null the cache ends up empty, not stale.
     */
    public void queryCallLog(int paramInt)
    {
        if ((this.mCallLogHashMap != null) && (this.mCallLogHashMap.size() > 0))
            this.mCallLogHashMap.clear();
        if (this.mAccessor != null)
        {
            HashMap localHashMap = this.mAccessor.getRecentCallContacts(paramInt);
            this.mCallLogHashMap = localHashMap;
        }
    }

    public ArrayList queryCallLogContactSets()
    {
        ArrayList localArrayList = new ArrayList();
        // Iterates a shallow copy, so queryCallLog clearing the cached map cannot disturb this
        // loop.
        HashMap localHashMap = (HashMap)this.mCallLogHashMap.clone();
        if ((localHashMap != null) && (localHashMap.size() > 0))
        {
            Iterator localIterator = localHashMap.keySet().iterator();
            while (localIterator.hasNext())
            {
                ArrayList localArrayList2 = new ArrayList();
                String str1 = (String)localIterator.next();
                String str2 = (String)localHashMap.get(str1);
                ContactRecord localContactRecord = null;
                // A value that normalizes to digits only is a number without a saved contact. It
                // becomes an unknown-contact record holding that number. Any other value is
                // treated as a name and looked up, falling back to the SIM cache.
                if (StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(str2)))
                {
                    localContactRecord = new ContactRecord(this.mContext.getString(R.string.unknown_contact), str1);
                    localArrayList2.add(str2);
                    localContactRecord.setItems(localArrayList2);
                }
                else
                {
                    localContactRecord = this.mAccessor.queryContactSet(str1, str2);
                    if (localContactRecord == null)
                        localContactRecord = querySimContactSetByName(str2);
                }
                if (localContactRecord != null)
                    localArrayList.add(localContactRecord);
            }
        }
        return localArrayList;
    }

    /**
     * A null number returns null without querying.
     */
    public byte[] queryContactPhotoData(String paramString)
    {
        byte[] arrayOfByte = null;
        if (paramString == null)
            return arrayOfByte;
        arrayOfByte = this.mAccessor.getContactImageByNumber(paramString);

        return arrayOfByte;
    }

    /**
     * paramBoolean selects the fuzzy query, which can return several records, over the exact one.
     * A name with no match is retried against the SIM cache. If that also fails and the name
     * normalizes to digits only, it is kept as an unknown-contact number. Names that match nothing
     * are dropped.
     */
    public ArrayList queryContactSetByNames(boolean paramBoolean, List paramList)
    {
        ArrayList localArrayList = new ArrayList();
        if (paramList != null)
        {
            if (paramList.size() > 0)
            {
                Iterator localIterator = paramList.iterator();
                while (true)
                {
                    String str1;
                    if (!localIterator.hasNext())
                        break;
                    str1 = (String)localIterator.next();
                    ArrayList localArrayList2 = new ArrayList();
                    ContactRecord localContactRecord = null;
                    ArrayList localArrayList3 = new ArrayList();
                    // Restores the NUL-containing stored name indexed by getAllContactNames.
                    if (this.mSpecCharHashMap.containsKey(str1))
                        str1 = (String)this.mSpecCharHashMap.get(str1);
                    if (paramBoolean)
                        localArrayList2 = this.mAccessor.queryFuzzyContactSet(null, str1);
                    else
                        localContactRecord = this.mAccessor.queryContactSet(null, str1);
                    if ((localContactRecord == null) && (localArrayList2.size() == 0))
                    {
                        ContactRecord localContactRecord2 = querySimContactSetByName(str1);
                        if ((localContactRecord2 == null) && (str1 != null) && (StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(str1))))
                        {
                            localContactRecord2 = new ContactRecord(this.mContext.getString(R.string.unknown_contact), null);
                            localArrayList3.add(str1);
                            localContactRecord2.setItems(localArrayList3);
                        }
                        if (localContactRecord2 != null) {
                            localArrayList.add(localContactRecord2);
                        }
                        continue;
                    }
                    if (localArrayList2.size() > 0)
                        localArrayList.addAll(localArrayList2);
                    else
                        localArrayList.add(localContactRecord);
                }
            }

        }
        return localArrayList;
    }

    /**
     * Collects the numbers of cached SIM entries whose name equals paramString exactly. Repeated
     * numbers are merged through a HashSet, so their order is undefined. For a repeated number the
     * later entry's type wins. Returns null for a null name or no match.
     */
    public ContactRecord querySimContactSetByName(String paramString)
    {
        ArrayList localArrayList1 = new ArrayList();
        ArrayList localArrayList2 = new ArrayList();
        HashMap localHashMap = new HashMap();
        if (paramString != null)
        {
            Iterator localIterator = this.mSimContactCache.iterator();
            while (localIterator.hasNext())
            {
                ContactItem localContactItem = (ContactItem)localIterator.next();
                if (!localContactItem.getName().equals(paramString))
                    continue;
                localArrayList2.add(localContactItem.getNumber());
                localHashMap.put(localContactItem.getNumber(), localContactItem.getType());
            }

            if (localArrayList2.size() > 0)
            {
                ContactRecord localContactRecord = new ContactRecord(paramString, null);
                localArrayList1 = new ArrayList(new HashSet(localArrayList2));
                localContactRecord.setItems(localArrayList1);
                localContactRecord.setProperties(localHashMap);
                return localContactRecord;
            }
            return null;
        }
        return null;
    }

    /**
     * Each conversation's mDate is passed as the record's second argument or label.
     */
    public ArrayList querySmsContactSets(HashMap paramHashMap)
    {
        ArrayList localArrayList = new ArrayList();
        if (paramHashMap != null)
        {
            if (paramHashMap.size() > 0)
            {
                ContactRecord localContactRecord = null;
                Iterator localIterator = paramHashMap.keySet().iterator();
                while (localIterator.hasNext())
                {
                    IflySmsManager.ConversationInfo localConversationInfo = (IflySmsManager.ConversationInfo)paramHashMap.get(localIterator.next());
                    localContactRecord = null;
                    ArrayList localArrayList2 = new ArrayList();
                    String str1 = localConversationInfo.mDate;
                    String str2 = localConversationInfo.mName;
                    boolean bool = localConversationInfo.hasName;
                    // A conversation with a saved name is looked up by name. If the lookup fails,
                    // the record holds the no-number placeholder instead of a number.
                    if ((str2 != null) && (bool))
                    {
                        localContactRecord = this.mAccessor.queryContactSet(str1, str2);
                        if (localContactRecord == null)
                        {
                            localContactRecord = new ContactRecord(str2, str1);
                            localArrayList2.add(this.mContext.getString(R.string.no_number));
                            localContactRecord.setItems(localArrayList2);
                        }
                    }
                    else if ((str2 != null) && (!bool))
                    {
                        localContactRecord = querySimContactSetByName(str2);
                        if (localContactRecord != null)
                        {
                            localContactRecord.setLabel(str1);
                        }
                        else if (StringUtils.isDigits(PhoneNumberHelper.normalizePhoneNumber(str2)))
                        {
                            localContactRecord = new ContactRecord(this.mContext.getString(R.string.unknown_contact), str1);
                            localArrayList2.add(str2);
                            localContactRecord.setItems(localArrayList2);
                        }
                    }
                    if (localContactRecord != null)
                        localArrayList.add(localContactRecord);
                }
            }
        }
        return localArrayList;
    }
}
