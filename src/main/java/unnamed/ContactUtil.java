package unnamed;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.R;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;
import com.iflytek.viafly.util.telephony.interfaces.IflyTelephonyManager;
import com.iflytek.yd.util.system.SimState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Contact lookups and actions of the contact screens (call, message and contacts): resolving the
 * recognized names and numbers into contact records, the default number of a contact, the
 * grouped list data, and opening the contacts application.
 */
public class ContactUtil extends ContactSetResolver
{
    /** Broadcast by a number row's button of a contact list: use this number. */
    public static final String ACTION_CONTACT_BTN_CLICK = "com.iflytek.viafly.CONTACT_BTN_CLICK";

    /** Broadcast by a contact list to choose the SIM for a number. */
    public static final String ACTION_CONTACT_SIM_CHOOSE = "com.iflytek.viafly.CONTACT_SIM_CHOOSE";

    /** Extras of those broadcasts: the contact's name, the number, the SIM mode ("cdma", "gsm"). */
    public static final String EXTRA_CONTACT_NAME = "com.iflytek.viafly.CONTACT_NAME";

    public static final String EXTRA_CONTACT_NUMBER = "com.iflytek.viafly.CONTACT_NUMBER";

    public static final String EXTRA_SIM_TYPE = "com.iflytek.viafly.CALL_SIM_TYPE";

    public ContactUtil(Context context)
    {
        super(context);
    }

    /**
     * The records of the recognized names (exact names for engine 16's results, names containing
     * them otherwise), or with no names, one record a recognized number.
     */
    public List getContactSetsByName(RecognizerResult result, List names, List numbers)
    {
        ViaAsrResult asrResult = new ViaAsrResult(result.mVersion, result.mConfidence, result.mEngine,
                result.mFocus, result.mContent, result.mXmlDoc);
        return getContactSetsByName(mContext, asrResult, names, numbers);
    }

    public String getReceiverContactSet(String name)
    {
        return getReceiverContactSet(mContext, name);
    }

    /**
     * The text read out for sending a contact's numbers to a receiver: the receiver, then the
     * contact's numbers as getReceiverContactSet gives them.
     */
    public String getReceiverSpeechContent(String contactName, String receiver)
    {
        String contactSet = getReceiverContactSet(mContext, contactName);
        if (contactSet == null)
        {
            return null;
        }
        return receiver + "\n" + contactSet;
    }

    /** An entry of the number with its contact's name, or the number as name. */
    public ContactItem getContactItem(String number)
    {
        if (number == null)
        {
            return null;
        }
        String name = getContactNameByNumber(number);
        ContactItem item = new ContactItem();
        item.setName(name == null ? number : name);
        item.setNumber(number);
        return item;
    }

    /** The first entry of the contact of this name; an entry without number when there is none. */
    public ContactItem getReceiverContactItem(String name)
    {
        ContactItem item = ContactManager.getInstance(mContext).findContact(name);
        if (item == null)
        {
            item = new ContactItem();
            item.setName(name);
        }
        return item;
    }

    /**
     * The number to use for the first contact of the list: its only number, or the number last
     * used for it (see ContactCompareManager); null when neither is known.
     */
    public ContactItem getDefaultNumber(List contactSets)
    {
        if (contactSets == null || contactSets.size() == 0)
        {
            return null;
        }
        ContactRecord record = (ContactRecord) contactSets.get(0);
        ArrayList numbers = record.getItems();
        String number = null;
        if (numbers != null && numbers.size() == 1)
        {
            number = (String) numbers.get(0);
        }
        else
        {
            StringPair defaultInfo = getDefaultInfo(record);
            if (defaultInfo != null)
            {
                number = defaultInfo.second;
            }
        }
        if (number == null)
        {
            return null;
        }
        ContactItem item = new ContactItem();
        item.setName(record.getName());
        item.setNumber(number);
        return item;
    }

    /**
     * Whether the list is one contact with several numbers, one of which was used last.
     */
    public boolean hasDefaultNumber(List contactSets)
    {
        return contactSets != null && contactSets.size() == 1
                && getDefaultInfo((ContactRecord) contactSets.get(0)) != null;
    }

    private StringPair getDefaultInfo(ContactRecord record)
    {
        ArrayList numbers = record.getItems();
        if (record.getName() == null || numbers == null || numbers.size() < 2)
        {
            return null;
        }
        StringPair defaultInfo = ContactCompareManager.getContactInfo(record.getName());
        if (defaultInfo == null || defaultInfo.second == null || !numbers.contains(defaultInfo.second))
        {
            return null;
        }
        return defaultInfo;
    }

    /** The tip shown while contacts are looked up, when the result brings none. */
    public String getDefaultContactTips(RecognizerResult result)
    {
        return mContext.getString(R.string.voice_interaction_find_contact);
    }

    /** The recent contacts: those of the last calls. */
    public List queryRecentContactSets(int maxSize)
    {
        queryCallLog(maxSize);
        return queryCallLogContactSets();
    }

    /** The group names of the contact list: the contacts' names. */
    public List getExpandableGroupData(List contactSets)
    {
        List groups = new ArrayList();
        for (Iterator iter = contactSets.iterator(); iter.hasNext();)
        {
            groups.add(((ContactRecord) iter.next()).getName());
        }
        return groups;
    }

    /** Key of a child's number in the child maps of getExpandableChildData. */
    public static final String EXPANDABLE_NUMBER = "com.iflytek.viafly.EXPANDABLE_NUMBER";

    /** Key of the label of the number's type (mobile, home, ...), when known. */
    public static final String EXPANDABLE_NUMBER_TYPE = "com.iflytek.viafly.EXPANDABLE_NUMBER_TYPE";

    /**
     * The children of the contact list: for each contact, one map for each of its numbers, with
     * the number under EXPANDABLE_NUMBER and its type label under EXPANDABLE_NUMBER_TYPE.
     */
    public List getExpandableChildData(List contactSets)
    {
        List children = new ArrayList();
        for (Iterator iter = contactSets.iterator(); iter.hasNext();)
        {
            ContactRecord record = (ContactRecord) iter.next();
            List<Map<String, String>> numbers = new ArrayList<Map<String, String>>();
            if (record.getItems() != null)
            {
                for (String number : record.getItems())
                {
                    Map<String, String> child = new HashMap<String, String>();
                    child.put(EXPANDABLE_NUMBER, number);
                    Object type = record.getProperties() == null ? null : record.getProperties().get(number);
                    if (type != null)
                    {
                        child.put(EXPANDABLE_NUMBER_TYPE, type.toString());
                    }
                    numbers.add(child);
                }
            }
            children.add(numbers);
        }
        return children;
    }

    /** Whether both SIMs are ready, so that the user picks the one to use. */
    public boolean isShowSimMenu()
    {
        IflyTelephonyManager telephonyManager = IflyTelMgrFactory.getTelephonyManager();
        return telephonyManager != null && SimState.READY == telephonyManager.getMainSimState()
                && SimState.READY == telephonyManager.getSecondSimState();
    }

    public int getSdkVersion()
    {
        return AndroidUtils.getSdkVersion();
    }

    /**
     * Opens the screen for a new contact with the name and number (add), or the contact that has
     * the number.
     */
    public void intentToContact(boolean add, String name, String number)
    {
        ContactManager contactManager = ContactManager.getInstance(mContext);
        String contactId = add ? null : contactManager.getContactId(number);
        if (contactId == null)
        {
            contactManager.createContact(name, number);
            return;
        }
        try
        {
            Uri uri = ContentUris.withAppendedId(contactManager.getContactUri(), Long.parseLong(contactId));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            mContext.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /** Opens the contacts application. */
    public void intentToContacts()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
