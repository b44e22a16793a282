/*
 * Holds one reminder's fields and flattens them into an Android Parcel so that lists of reminders
 * can travel inside Intents, as RemindService does when it hands its cache to the notify activity.
 * writeToParcel and the Parcel constructor must visit the same seventeen fields in the same order,
 * because a Parcel carries no field names. Booleans travel as the strings "true" or "false" and
 * are parsed back. Only id, content, title, date, enabled and finished have setters; the other
 * fields keep their defaults unless they are read from a Parcel.
 */
package com.iflytek.viafly.reminder.entities;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ReminderEntity;
import unnamed.ReminderItemCreator;

public class ReminderItem implements Parcelable, ReminderEntity {

    /**
     * Reminder ID
     */
    private int remindId = -1;

    /**
     * Reminder Task Content
     */
    private String content = "";

    /**
     * Reminder Task Title
     */
    private String title = "";

    /**
     * Reminder Task Date and Time
     */
    private long dateTime = 0;

    /**
     * if Reminder available
     */
    private boolean enabled = true;

    /**
     * if Reminder is finished
     */
    private boolean finished = false;

    /**
     * if Reminder is repeatable
     */
    private boolean repeatable = true;

    /**
     * if Reminder Task Notify is enable
     */
    private boolean notifyEnabled = true;

    /**
     * If Reminder speak is enable
     */
    private boolean speakEnabled = true;

    /**
     * Reminder Task's Create Time
     */
    private long createTime = 0;

    /**
     * Reminder Task's Repeat Type
     */
    private byte repeatType = 0;

    /**
     * Last Trigger time
     */
    private long lastTriggerTime = 0;

    /**
     * This field and the four below have no setter, so outside this class they only get a value
     * through the Parcel constructor.
     */
    private int priority = 0;

    private int type = 0;

    private long endTime = 0;

    private String remark = "";

    /**
     * Defaults to false, unlike enabled, repeatable, notifyEnabled and speakEnabled, which default
     * to true.
     */
    private boolean valid = false;

    public int getRemindId() {
        return remindId;
    }

    public void setRemindId(int remindId) {
        this.remindId = remindId;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public ReminderItem() {
    }

    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getTitle() {
        return title;
    }

    public long getDateTime() {
        return dateTime;
    }

    @Override
    public int describeContents() {
        // Zero because only primitives and strings are written, never file descriptors.
        return 0;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public boolean getFinished() {
        return this.finished;
    }

    public boolean getRepeatable() {
        return repeatable;
    }

    public boolean getNotifyEnabled() {
        return notifyEnabled;
    }

    public boolean getSpeakEnabled() {
        return speakEnabled;
    }

    public long getCreateTime() {
        return createTime;
    }

    public byte getRepeatType() {
        return repeatType;
    }

    public long getLastTriggerTime() {
        return lastTriggerTime;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getRemark() {
        return remark;
    }

    public boolean getValid() {
        return valid;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order here is the wire format: adding, removing or reordering a field must be
        // mirrored in the Parcel constructor, or every later field is read from the wrong bytes.
        parcel.writeInt(remindId);
        parcel.writeString(content);
        parcel.writeString(title);
        parcel.writeLong(dateTime);
        // Each boolean is written as String.valueOf, so the Parcel holds "true" or "false" rather
        // than a byte.
        parcel.writeString(String.valueOf(enabled));
        parcel.writeString(String.valueOf(finished));
        parcel.writeString(String.valueOf(repeatable));
        parcel.writeString(String.valueOf(notifyEnabled));
        parcel.writeString(String.valueOf(speakEnabled));
        parcel.writeLong(createTime);
        parcel.writeByte(repeatType);
        parcel.writeLong(lastTriggerTime);

        parcel.writeInt(priority);
        parcel.writeInt(type);
        parcel.writeLong(endTime);
        parcel.writeString(remark);
        parcel.writeString(String.valueOf(valid));
    }

    /**
     * Android looks up a static field with exactly this name when it rebuilds Parcelables, for
     * example from a parcelable list extra.
     */
    public static final Parcelable.Creator CREATOR = new  ReminderItemCreator();

    /**
     * Constructs a ReminderItem from a Parcel.
     *
     * @param in
     */
    public ReminderItem(Parcel in) {
        remindId = in.readInt();
        // readString can return null, so content, title and remark may end up null after a round
        // trip even though they default to "".
        content = in.readString();
        title = in.readString();
        dateTime = in.readLong();
        // Boolean.parseBoolean gives true only for "true" in any letter case; null or any other
        // text gives false, so a flag whose default is true reads back as false if its string is
        // absent.
        enabled = Boolean.parseBoolean(in.readString());
        finished = Boolean.parseBoolean(in.readString());
        repeatable = Boolean.parseBoolean(in.readString());
        notifyEnabled = Boolean.parseBoolean(in.readString());
        speakEnabled = Boolean.parseBoolean(in.readString());
        createTime = in.readLong();
        repeatType = in.readByte();
        lastTriggerTime = in.readLong();

        priority =  in.readInt();
        type = in.readInt();
        endTime = in.readLong();
        remark = in.readString();
        valid = Boolean.parseBoolean(in.readString());
    }

}
