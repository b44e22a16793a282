/*
 * Wraps a MessageItem for a Parcel. writeToParcel writes its ten fields in a fixed order, with
 * both booleans as ints 1 or 0. CREATOR rebuilds the item through the package-private no-argument
 * constructor and set(), reading the fields back in the same order. A field added or moved on one
 * side must be mirrored on the other, or every later value is read into the wrong field.
 */
package com.iflytek.viafly.sms.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Carries a MessageItem in an intent or bundle.
 */
public class MessageItemParcelable implements Parcelable
{
    /**
     * The wrapped item is kept by reference, and getMessageItem returns that same instance.
     */
    private final MessageItem mItem;

    public static final Parcelable.Creator<MessageItemParcelable> CREATOR = new Parcelable.Creator<MessageItemParcelable>()
    {
        @Override
        public MessageItemParcelable createFromParcel(Parcel in)
        {
            MessageItem item = new MessageItem();
            // Read order: type, msgId, threadId, address, contact, getContact flag, body, date,
            // read flag, mode. Any nonzero int reads as true.
            item.set(in.readString(), in.readLong(), in.readLong(), in.readString(), in.readString(),
                    in.readInt() != 0, in.readString(), in.readLong(), in.readInt() != 0,
                    in.readString());
            return new MessageItemParcelable(item);
        }

        @Override
        public MessageItemParcelable[] newArray(int size)
        {
            return new MessageItemParcelable[size];
        }
    };

    public MessageItemParcelable(MessageItem item)
    {
        mItem = item;
    }

    public MessageItem getMessageItem()
    {
        return mItem;
    }

    @Override
    public int describeContents()
    {
        // 0, as the parcel carries no file descriptors.
        return 0;
    }

    /** Written in the order CREATOR reads back. */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(mItem.getType());
        dest.writeLong(mItem.getMsgId());
        dest.writeLong(mItem.getThreadId());
        dest.writeString(mItem.getAddress());
        dest.writeString(mItem.getContact());
        dest.writeInt(mItem.isGetContact() ? 1 : 0);
        dest.writeString(mItem.getBody());
        dest.writeLong(mItem.getDateMillis());
        dest.writeInt(mItem.isRead() ? 1 : 0);
        dest.writeString(mItem.getMode());
    }
}
