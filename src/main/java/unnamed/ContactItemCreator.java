/*
 * Rebuilds ContactItem objects from a Parcel for Android's Parcelable machinery. createFromParcel
 * reads ten values through ContactItem's static assign methods, and newArray returns an array
 * typed as ContactItem.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.contacts.entities.ContactItem;

public final class ContactItemCreator implements Parcelable.Creator
{
    public ContactItem readContactItem(Parcel p)
    {
        // Values are read back in the same order in which they were written to the parcel
        ContactItem contactItem = new ContactItem();
        // The read order is one long, eight strings, then one long. Reading any value out of place
        // shifts every later field.
        ContactItem.assignContactId(contactItem, p.readLong());
        ContactItem.assignName(contactItem, p.readString());
        ContactItem.assignSortKey(contactItem, p.readString());
        ContactItem.assignNumber(contactItem, p.readString());
        ContactItem.assignLocation(contactItem, p.readString());
        ContactItem.assignType(contactItem, p.readString());
        ContactItem.assignKeyValues(contactItem, p.readString());
        ContactItem.assignPinyin(contactItem, p.readString());
        ContactItem.assignFirstLetter(contactItem, p.readString());
        ContactItem.assignPhotoId(contactItem, p.readLong());
        return contactItem;
    }

    public ContactItem[] createContactItemArray(int size)
    {
        return new ContactItem[size];
    }

    @Override
    public Object createFromParcel(Parcel p)
    {
        return readContactItem(p);
    }

    @Override
    public Object[] newArray(int size)
    {
        // Returns a ContactItem[] rather than a plain Object[], so callers can cast the result to
        // ContactItem[].
        return createContactItemArray(size);
    }

}
