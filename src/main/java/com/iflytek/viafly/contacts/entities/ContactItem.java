/*
 * Holds one contact phone-number row and carries it between components as a Parcelable. The
 * constructors fill the six basic fields. The static assign methods can set every field, including
 * keyValues, pinyin, firstLetter and location, which have no instance setters here. writeToParcel
 * fixes the field order that ContactItemCreator reads back. equals and hashCode treat two items as
 * equal when name and number match, whatever their ids.
 */
package com.iflytek.viafly.contacts.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ContactItemCreator;

/**
 * One phone number of a contact: the contact's id, name, number, sort key, number type label and
 * photo id. Parcelled as one long, eight strings and one long (see ContactItemCreator).
 */
public class ContactItem implements Parcelable
{
    /**
     * Zero when the string constructor got null or text that is not a number.
     */
    private long contactId;

    private String name;

    private String sortKey;

    private String number;

    private String location;

    private String type;

    /** Where the number is from and its parts, for the number list: "location`part^part", the
     * matched digits between '&' marks. */
    private String keyValues;

    private String pinyin;

    private String firstLetter;

    /**
     * No constructor sets this, so it stays 0 until setPhotoId or assignPhotoId is called.
     */
    private long photoId;

    public static final Parcelable.Creator CREATOR = new ContactItemCreator();

    public ContactItem()
    {
    }

    public ContactItem(long contactId, String name, String sortKey, String number, String location,
            String type)
    {
        this.contactId = contactId;
        this.name = name;
        this.sortKey = sortKey;
        this.number = number;
        this.location = location;
        this.type = type;
    }

    /**
     * Accepts the id as text, so "42" gives 42; parseId turns bad input into 0 instead of
     * throwing.
     */
    public ContactItem(String contactId, String name, String sortKey, String number, String location,
            String type)
    {
        this(parseId(contactId), name, sortKey, number, location, type);
    }

    private static long parseId(String contactId)
    {
        try
        {
            // Null gives 0, and so does text that Long.parseLong rejects, such as "12a" or a
            // number beyond the long range.
            return contactId == null ? 0 : Long.parseLong(contactId);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getNumber()
    {
        return number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getSortKey()
    {
        return sortKey;
    }

    public void setSortKey(String sortKey)
    {
        this.sortKey = sortKey;
    }

    public long getContactId()
    {
        return contactId;
    }

    public void setContactId(long contactId)
    {
        this.contactId = contactId;
    }

    public long getPhotoId()
    {
        return photoId;
    }

    public void setPhotoId(long photoId)
    {
        this.photoId = photoId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public String getKeyValues()
    {
        return keyValues;
    }

    /**
     * These static writers reach the private fields directly, so a loader can fill an item field
     * by field, including fields that have no setter.
     */
    public static void assignContactId(ContactItem item, long value)
    {
        item.contactId = value;
    }

    public static void assignName(ContactItem item, String value)
    {
        item.name = value;
    }

    public static void assignSortKey(ContactItem item, String value)
    {
        item.sortKey = value;
    }

    public static void assignNumber(ContactItem item, String value)
    {
        item.number = value;
    }

    public static void assignLocation(ContactItem item, String value)
    {
        item.location = value;
    }

    public static void assignType(ContactItem item, String value)
    {
        item.type = value;
    }

    public static void assignKeyValues(ContactItem item, String value)
    {
        item.keyValues = value;
    }

    public static void assignPinyin(ContactItem item, String value)
    {
        item.pinyin = value;
    }

    public static void assignFirstLetter(ContactItem item, String value)
    {
        item.firstLetter = value;
    }

    public static void assignPhotoId(ContactItem item, long value)
    {
        item.photoId = value;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /** Written in the order ContactItemCreator reads back. */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Order and types (one long, eight strings, one long) must match ContactItemCreator
        // exactly. Inserting or moving a field here without the same change there shifts every
        // later value.
        dest.writeLong(contactId);
        dest.writeString(name);
        dest.writeString(sortKey);
        dest.writeString(number);
        dest.writeString(location);
        dest.writeString(type);
        dest.writeString(keyValues);
        dest.writeString(pinyin);
        dest.writeString(firstLetter);
        dest.writeLong(photoId);
    }

    /** Two items are the same contact entry when name and number match. */
    @Override
    public boolean equals(Object o)
    {
        if (this == o)
        {
            return true;
        }
        if (!(o instanceof ContactItem))
        {
            return false;
        }
        ContactItem other = (ContactItem) o;
        // Null-safe on both fields, so two items with null names and equal numbers are equal.
        // contactId, type and the other fields are ignored, so the same name and number under two
        // contacts compare equal.
        return (name == null ? other.name == null : name.equals(other.name))
                && (number == null ? other.number == null : number.equals(other.number));
    }

    @Override
    public int hashCode()
    {
        // Uses the same two fields as equals, so equal items hash alike. Null counts as 0; for
        // example, a null name and a null number give 0.
        return (name == null ? 0 : name.hashCode()) * 31 + (number == null ? 0 : number.hashCode());
    }
}
