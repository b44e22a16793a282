/*
 * Carries one reminder: its texts, ids, timestamps, flags, ringing settings and a
 * BaseDatetimeInfor that describes when it repeats. Most text setters turn null or the literal
 * "null" into an empty string, while numeric setters store values as given. getNextTriggerTime
 * hands the datetime info and a reference time to DatetimeCalculator. The object crosses process
 * boundaries as a Parcel: writeToParcel and the Parcel constructor walk the fields in one fixed
 * order, with the datetime info nested as a Parcelable whose subclass is recorded in the stream.
 * equals and hashCode use only scheduleId and triggerTime.
 */
package com.iflytek.viafly.schedule.entities;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;

import unnamed.AppLogger;
import unnamed.AuthInfoBase;
import unnamed.DatetimeCalculator;
import unnamed.EaseType;
import unnamed.ScheduleCreator;

/**
 * 提醒信息
 * 
 */
public class Schedule implements Parcelable, AuthInfoBase, Cloneable {
    /** 实例化CREATOR。 */
    public static final Parcelable.Creator CREATOR = new ScheduleCreator();

    /** 标题。 */
    private String title;

    /** 操作。 */
    private String operation;

    /** 提醒内容。 */
    private String content;

    /** 摘要。 */
    private String summary;

    /** 原始文本。 */
    private String rawText;

    /** 扩展信息。 */
    private String extraInfo;

    /** 提醒ID。 */
    private int scheduleId;

    /** 行ID。 */
    private long rowId;

    /** 创建时间。 */
    private long createdTime;

    /** 修改时间。 */
    private long updatedTime;

    /** 分类。 */
    private String category;

    /** 别名。 */
    private String alias;

    /** 序号。 */
    private int sequence;

    /** 开启Flag。 */
    private int openedFlag;

    /** 完成Flag。 */
    private int completedFlag;

    /** 地点。 */
    private String location;

    /** 铃声。 */
    private String ringtone;

    /** 提醒触发时间。 */
    private long triggerTime;

    /** Date原始数据。 */
    private String dateRawText;

    /** Time原始数据。 */
    private String timeRawText;

    /** Repeat原始数据。 */
    private String repeatRawText;

    /** DatetimeInfor信息。 */
    private BaseDatetimeInfor datetimeInfor;

    /** 提醒方式。 */
    private int remindMode;

    /** 开始时间。 */
    private long startTime;

    /** 结束时间。 */
    private long endTime;

    /** 优先级。 */
    private int priority;

    /** 状态。 */
    private int status;

    /** 提醒类型。 */
    private String scheduleType;

    /** 颜色。 */
    private int color;

    /** Payload。 */
    private String payload;

    /** 重复Flag。 */
    private int repeatFlag;

    /** 重试次数。 */
    private int retryCount;

    /** 动作。 */
    private String action;

    /** 版本。 */
    private int version;

    /** 语义理解的版本。 */
    private String nlpVersion;

    /** 提醒表的其余字段（上级、备注、提前/延后/持续时间、音量、响铃、振动、灯光、语音播报）。 */
    private int parent = -1;
    /**
     * note starts empty and parent, above, starts at -1 through field initializers, because the
     * no-argument constructor does not set them; the timing and ringing fields below start at 0.
     */
    private String note = "";
    private long forwardTime;
    private long delayTime;
    private long duration;
    private long whenVolumeChange;
    private int volume;
    private int isRing;
    private int isRingInSilentMode;
    private int isVibrate;
    private int isLight;
    private int isSpeechOpen;

    /** 构造函数。 */
    public Schedule() {
        // Text fields start as empty strings rather than null, so their getters return non-null
        // values on a new schedule; ids, counters and times start at -1.
        title = "";
        operation = "";
        content = "";
        summary = "";
        rawText = "";
        extraInfo = "";
        scheduleId = -1;
        rowId = -1l;
        createdTime = -1l;
        updatedTime = -1l;
        category = "";
        alias = "";
        sequence = -1;
        // A new schedule starts opened (1) and not completed (0), so isOpened is true and
        // isCompleted false.
        openedFlag = 1;
        completedFlag = 0;
        location = "";
        ringtone = "";
        triggerTime = -1l;
        dateRawText = "";
        timeRawText = "";
        repeatRawText = "";
        datetimeInfor = null;
        remindMode = -1;
        startTime = -1l;
        endTime = -1l;
        priority = -1;
        status = -1;
        // Stored as the constant's name; getScheduleType turns it back into the enum with valueOf.
        scheduleType = EaseType.def.name();
        color = -1;
        payload = "";
        repeatFlag = -1;
        retryCount = -1;
        action = "";
        // nlpVersion gets no default here and stays null until setNlpVersion is called.
        version = -1;

    }

    /**
     * 构造函数，with Parcel。
     * 
     * @param in
     */
    public Schedule(final Parcel in) {

        // Parcel values carry no names, so this constructor must read each field in exactly the
        // order writeToParcel writes it; changing one method means mirroring the change in the
        // other.
        category = in.readString();
        rowId = in.readLong();
        operation = in.readString();
        summary = in.readString();
        rawText = in.readString();
        content = in.readString();
        extraInfo = in.readString();
        dateRawText = in.readString();
        timeRawText = in.readString();
        repeatRawText = in.readString();

        try {
            // writeParcelable stores the concrete class name ahead of the data, so readParcelable
            // can find that subclass's CREATOR through this class loader; a null written there
            // comes back as null.
            this.datetimeInfor = (BaseDatetimeInfor) in.readParcelable(BaseDatetimeInfor.class
                            .getClassLoader());
        } catch (final Exception e) {
            // On failure the exception is only logged, datetimeInfor stays null, and reading goes
            // on with remindMode.
            AppLogger.w("Schedule", "readParcel() | read mDatetimeInfor error!", e);
        }

        remindMode = in.readInt();
        scheduleId = in.readInt();
        title = in.readString();
        location = in.readString();
        alias = in.readString();
        sequence = in.readInt();
        ringtone = in.readString();
        triggerTime = in.readLong();
        openedFlag = in.readInt();
        completedFlag = in.readInt();
        createdTime = in.readLong();
        updatedTime = in.readLong();
        startTime = in.readLong();
        endTime = in.readLong();
        priority = in.readInt();
        status = in.readInt();
        scheduleType = in.readString();
        color = in.readInt();
        payload = in.readString();
        repeatFlag = in.readInt();
        retryCount = in.readInt();
        action = in.readString();
        // nlpVersion is the last field in the stream. A new field must be appended at the same
        // position here and in writeToParcel.
        version = in.readInt();
        nlpVersion = in.readString();
        // parent, note and the two arrays come after nlpVersion in the stream, in the same order
        // as in writeToParcel.
        parent = in.readInt();
        note = in.readString();
        // Four longs, taken by index: forwardTime, delayTime, duration, whenVolumeChange, as
        // packed by writeToParcel.
        final long[] times = in.createLongArray();
        forwardTime = times[0];
        delayTime = times[1];
        duration = times[2];
        whenVolumeChange = times[3];
        // Six ints, taken by index: volume, isRing, isRingInSilentMode, isVibrate, isLight,
        // isSpeechOpen.
        final int[] ring = in.createIntArray();
        volume = ring[0];
        isRing = ring[1];
        isRingInSilentMode = ring[2];
        isVibrate = ring[3];
        isLight = ring[4];
        isSpeechOpen = ring[5];

    }

    /**
     * 获取start_time
     * 
     * @return
     */
    public long getStartTime() {

        return this.startTime;

    }

    /**
     * 获取end_time
     * 
     * @return
     */
    public long getEndTime() {

        return this.endTime;

    }

    /**
     * 获取priority
     * 
     * @return
     */
    public int getPriority() {

        return this.priority;

    }

    /**
     * 获取status
     * 
     * @return
     */
    public int getStatus() {

        return this.status;

    }

    /**
     * 获取schedule_type
     * 
     * @return
     */
    public EaseType getScheduleType() {

        // valueOf throws IllegalArgumentException when scheduleType is not a constant name; the
        // constructor and setScheduleType store a constant's name.
        return EaseType.valueOf(this.scheduleType);

    }

    /**
     * 获取Color
     * 
     * @return
     */
    public int getColor() {

        return this.color;

    }

    /**
     * 获取payload
     * 
     * @return
     */
    public String getPayload() {

        return this.payload;

    }

    /**
     * 获取repeat_flag
     * 
     * @return
     */
    public int getRepeatFlag() {

        return this.repeatFlag;

    }

    /**
     * 获取retry_count
     * 
     * @return
     */
    public int getRetryCount() {

        return this.retryCount;

    }

    /**
     * 获取action
     * 
     * @return
     */
    public String getAction() {

        return this.action;

    }

    /**
     * 获取version
     * 
     * @return
     */
    public String getNlpVersion() {
        return nlpVersion;
    }

    /**
     * Stored as given; a null value is written to the Parcel as a null string and read back as
     * null.
     */
    public void setNlpVersion(final String nlpVersion) {
        this.nlpVersion = nlpVersion;
    }

    public int getVersion() {

        return this.version;

    }

    /**
     * 复制
     * 
     * @return 复制后的Schedule实例
     */
    public Schedule copy() throws CloneNotSupportedException {

        // Object.clone makes a shallow copy, so the copy shares the same datetimeInfor object with
        // the original. Implementing Cloneable keeps Object.clone from throwing.
        return (Schedule) super.clone();

    }

    /**
     * 获取下一次提醒时间。使用当前时间作为参数。
     * 
     * @return
     */
    public long getNextTriggerTimeNow() {

        final long now = System.currentTimeMillis();
        // Same as getNextTriggerTime with the current wall-clock time in milliseconds as the
        // reference; the result comes from DatetimeCalculator.
        return DatetimeCalculator.getNextTime(datetimeInfor, now);

    }

    /**
     * @return the category
     */
    public String getCategory() {

        return category;

    }

    /**
     * @param datetimeInfor
     */
    public void setDatetimeInfor(final BaseDatetimeInfor datetimeInfor) {

        // Kept by reference, not copied. It drives the next-trigger calculation and is written as
        // a nested Parcelable.
        this.datetimeInfor = datetimeInfor;

    }

    /**
     * @param category
     *            the category to set
     */
    public void setCategory(final String category) {

        // Both null and the literal text "null" become an empty string. The other text setters use
        // the same rule, except setDateRawText, setTimeRawText and setNote.
        if (null != category && !category.equals("null")) {
            this.category = category;
        } else {
            this.category = "";
        }

    }

    /**
     * @param opened the opened to set
     */
    public void setOpened(final boolean opened) {

        // Maps the boolean to 1 or 0; isOpened reads any non-zero value back as true.
        this.openedFlag = opened ? 1 : 0;

    }

    /**
     * @param remindMode
     */
    public void setRemindMode(final int remindMode) {

        this.remindMode = remindMode;

    }

    /**
     * @param rowId the rowId to set
     */
    public void setRowId(final long rowId) {

        this.rowId = rowId;

    }

    /**
     * @param scheduleType
     */
    public void setScheduleType(final EaseType scheduleType) {

        // Stores the name, not the constant; a null argument throws NullPointerException when
        // name() is called.
        this.scheduleType = scheduleType.name();

    }

    /**
     * @return the rowId
     */
    public long getRowId() {

        return rowId;

    }

    /**
     * @param operation
     *            the operation to set
     */
    public void setOperation(final String operation) {

        if (null != operation && !operation.equals("null")) {
            this.operation = operation;
        } else {
            this.operation = "";
        }

    }

    /**
     * @param completed the complete to be set
     */
    public void setCompleted(final boolean completed) {

        this.completedFlag = completed ? 1 : 0;

    }

    /**
     * @param scheduleId
     *            the scheduleId to set
     */
    public void setScheduleId(final int scheduleId) {

        // scheduleId is one of the two fields that equals and hashCode compare.
        this.scheduleId = scheduleId;

    }

    /**
     * @param triggerTime the triggerTime to set
     */
    public void setTriggerTime(final long triggerTime) {

        // triggerTime feeds equals and hashCode, so changing it while the schedule is a key in a
        // hash-based collection leaves it in the wrong bucket.
        this.triggerTime = triggerTime;

    }

    /**
     * @return the operation
     */
    public String getOperation() {

        return operation;

    }

    /**
     * @param summary
     *            the summary to set
     */
    public void setSummary(final String summary) {

        if (null != summary && !summary.equals("null")) {
            this.summary = summary;
        } else {
            this.summary = "";
        }

    }

    /**
     * @param sequence
     *            the sequence to set
     */
    public void setSequence(final int sequence) {

        this.sequence = sequence;

    }

    /**
     * @param mCreatedTime the createdTime to set
     */
    public void setCreatedTime(final long mCreatedTime) {

        this.createdTime = mCreatedTime;

    }

    /**
     * @return the summary
     */
    public String getSummary() {

        return summary;

    }

    /**
     * @param rawText
     *            the rawText to set
     */
    public void setRawText(final String rawText) {

        if (null != rawText && !rawText.equals("null")) {
            this.rawText = rawText;
        } else {
            this.rawText = "";
        }

    }

    /**
     * @param openedFlag the mOpenedFlag to set
     */
    public void setOpenedFlag(final int openedFlag) {

        // Stores the raw value, so values other than 0 and 1 are possible; setOpened is the
        // boolean form that writes only 1 or 0.
        this.openedFlag = openedFlag;

    }

    /**
     * @param mUpdatedTime the updatedTime to set
     */
    public void setUpdatedTime(final long mUpdatedTime) {

        this.updatedTime = mUpdatedTime;

    }

    /**
     * 复制
     * 
     * @return 复制后的Schedule实例
     */
    @Override
    public Object clone() throws CloneNotSupportedException {

        // Delegates to copy, which calls Object.clone, so clone and copy return the same shallow
        // copy.
        return this.copy();

    }

    /**
     * @return the rawText
     */
    public String getRawText() {

        return rawText;

    }

    /**
     * @param content
     *            the mContent to set
     */
    public void setContent(final String content) {

        if (null != content && !content.equals("null")) {
            this.content = content;
        } else {
            this.content = "";
        }

    }

    /**
     * @param completedFlag the mCompletedFlag to set
     */
    public void setCompletedFlag(final int completedFlag) {

        // Raw value as given; isCompleted treats any non-zero value as completed.
        this.completedFlag = completedFlag;

    }

    /**
     * @param startTime
     */
    public void setStartTime(final long startTime) {

        this.startTime = startTime;

    }

    /**
     * 描述
     * 
     * @return 0
     */
    @Override
    public int describeContents() {

        return 0;

    }

    /**
     * @return the mContent
     */
    public String getContent() {

        return content;

    }

    /**
     * @param extraInfo
     *            the extraInfo to set
     */
    public void setExtraInfo(final String extraInfo) {

        if (null != extraInfo && !extraInfo.equals("null")) {
            this.extraInfo = extraInfo;
        } else {
            this.extraInfo = "";
        }

    }

    /**
     * @param priority
     */
    public void setPriority(final int priority) {

        this.priority = priority;

    }

    /**
     * @param endTime
     */
    public void setEndTime(final long endTime) {

        this.endTime = endTime;

    }

    /**
     * 判断给定的对象是否与当前对象相等
     * 
     * @param obj 给定的对象
     * @return true表示两个对象相等，false表示两个对象不等
     */
    @Override
    public boolean equals(final Object obj) {

        // Only scheduleId and triggerTime take part, so two schedules with the same id and trigger
        // time are equal even if their texts differ; hashCode uses the same two fields.
        if (this == obj) {
            return true;
        }
        if (null == obj) {
            return false;
        }
        if (!(obj instanceof Schedule)) {
            return false;
        }
        final Schedule other = (Schedule) obj;
        if (scheduleId != other.scheduleId) {
            return false;
        }
        if (triggerTime != other.triggerTime) {
            return false;
        }
        return true;

    }

    /**
     * @return the extraInfo
     */
    public String getExtraInfo() {

        return extraInfo;

    }

    /**
     * @param status
     */
    public void setStatus(final int status) {

        this.status = status;

    }

    /**
     * 获取下一次提醒时间。使用参数作为当前时间。
     * 
     * @return
     */
    public long getNextTriggerTime(final long calTime) {

        // calTime serves as the "now" for the calculation, so callers can compute the next trigger
        // from a time other than the clock.
        return DatetimeCalculator.getNextTime(datetimeInfor, calTime);

    }

    /**
     * @return the mDateRawtext
     */
    public String getDateRawText() {

        return dateRawText;

    }

    /**
     * @param dateRawText
     *            the mDateRawtext to set
     */
    public void setDateRawText(final String dateRawText) {

        // Unlike most text setters, stores the argument as given, so null is kept.
        this.dateRawText = dateRawText;

    }

    /**
     * @param timeRawText
     *            the mTimeRawtext to set
     */
    public void setTimeRawText(final String timeRawText) {

        // Also stored as given, without the null-to-empty rule.
        this.timeRawText = timeRawText;

    }

    /**
     * @param color the color to set
     */
    public void setColor(final int color) {

        this.color = color;

    }

    /**
     * 基于提醒ID和触发时间计算哈希值
     * 
     * @return 哈希值
     */
    @Override
    public int hashCode() {

        // >>> binds tighter than ^, so the long is folded into its high 32 bits XOR its low 32
        // bits before the cast. Example: scheduleId 5 and triggerTime 10 give 36 * 31 + 10 = 1126.
        return (scheduleId + 31) * 31 + (int) (triggerTime ^ triggerTime >>> 32);

    }

    /**
     * @return the mTimeRawtext
     */
    public String getTimeRawText() {

        return timeRawText;

    }

    /**
     * @param repeatRawText
     *            the mRepeatRawtext to set
     */
    public void setRepeatRawText(final String repeatRawText) {

        if (null != repeatRawText && !repeatRawText.equals("null")) {
            this.repeatRawText = repeatRawText;
        } else {
            this.repeatRawText = "";
        }

    }

    /**
     * @param repeatFlag
     */
    public void setRepeatFlag(final int repeatFlag) {

        this.repeatFlag = repeatFlag;

    }

    /**
     * @return the mRepeatRawtext
     */
    public String getRepeatRawText() {

        return repeatRawText;

    }

    /**
     * @param title the mTitle to set
     */
    public void setTitle(final String title) {

        if (null != title && !title.equals("null")) {
            this.title = title;
        } else {
            this.title = "";
        }

    }

    /**
     * @param retryCount
     */
    public void setRetryCount(final int retryCount) {

        this.retryCount = retryCount;

    }

    /**
     * @return the mDatetimeInfor
     */
    public BaseDatetimeInfor getDatetimeInfor() {

        // Returns the held object itself, so changes to it affect this schedule. It is null on a
        // new schedule and after a failed Parcel read.
        return datetimeInfor;

    }

    /**
     * @param location
     */
    public void setLocation(final String location) {

        if (null != location && !location.equals("null")) {
            this.location = location;
        } else {
            this.location = "";
        }

    }

    /**
     * @param version
     */
    public void setVersion(final int version) {

        this.version = version;

    }

    /**
     * @return the remindMode
     */
    public int getRemindMode() {

        return remindMode;

    }

    /**
     * @param alias
     *            the alias to set
     */
    public void setAlias(final String alias) {

        if (null != alias && !alias.equals("null")) {
            this.alias = alias;
        } else {
            this.alias = "";
        }

    }

    /**
     * @return the scheduleId
     */
    public int getScheduleId() {

        return scheduleId;

    }

    /**
     * @param ringtone
     *            the mRingtone to set
     */
    public void setRingtone(final String ringtone) {

        if (null != ringtone && !ringtone.equals("null")) {
            this.ringtone = ringtone;
        } else {
            this.ringtone = "";
        }

    }

    /**
     * @return the displayTitle
     */
    public String getDisplayTitle() {

        String displayTitle = null;
        // A title made only of whitespace counts as empty, and content is returned instead, as it
        // stands, even if empty.
        if (null != title && title.trim().length() != 0) {
            displayTitle = title;
        } else {
            displayTitle = this.content;
        }
        return displayTitle;

    }

    /**
     * @param payload
     */
    public void setPayload(final String payload) {

        if (null != payload && !payload.equals("null")) {
            this.payload = payload;
        } else {
            this.payload = "";
        }

    }

    /**
     * @return the mTitle
     */
    public String getTitle() {

        return title;

    }

    /**
     * @param action
     */
    public void setAction(final String action) {

        if (null != action && !action.equals("null")) {
            this.action = action;
        } else {
            this.action = "";
        }

    }

    /**
     * @return the mLocation
     */
    public String getLocation() {

        return location;

    }

    /**
     * @return the mAlias
     */
    public String getAlias() {

        return alias;

    }

    /**
     * @return the mSequence
     */
    public int getSequence() {

        return sequence;

    }

    /**
     * @return the mRingtone
     */
    public String getRingtone() {

        return ringtone;

    }

    /**
     * @return the mTriggerTime
     */
    public long getTriggerTime() {

        return triggerTime;

    }

    /**
     * 获取字符串内容
     * 
     * @return 字符串内容
     */
    @Override
    public String toString() {

        // Prints only a subset of fields. datetimeInfor appears through its own toString, which
        // for the time-based variants shows the repeat type, then the time set, then the date set.
        final StringBuilder sb = new StringBuilder();
        sb.append("ScheduleItem [");
        sb.append("mOperation=");
        sb.append(this.operation);
        sb.append(", mId=");
        sb.append(this.scheduleId);
        sb.append(", mTriggerTime=");
        sb.append(this.triggerTime);
        sb.append(", mDateRawtext=");
        sb.append(this.dateRawText);
        sb.append(", mTimeRawtext");
        sb.append(this.timeRawText);
        sb.append(", mRepeatRawtext=");
        sb.append(this.repeatRawText);
        sb.append(", mRepeatType=");
        sb.append(this.datetimeInfor);
        sb.append(", mTitle=");
        sb.append(this.title);
        sb.append(", mContent=");
        sb.append(this.content);
        sb.append(", mRawtext=");
        sb.append(this.rawText);
        sb.append(", mOpenedFlag=");
        sb.append(this.openedFlag);
        sb.append(", mCompletedFlag=");
        sb.append(this.completedFlag);
        sb.append(", mAction=");
        sb.append(this.action);
        sb.append("]");
        return sb.toString();

    }

    /**
     * @return the openedFlag
     */
    public int getOpenedFlag() {

        return openedFlag;

    }

    /**
     * @return the opened
     */
    public boolean isOpened() {

        // Any non-zero flag counts as opened, not only 1.
        return openedFlag == 0 ? false : true;

    }

    /**
     * @return the mCompled
     */
    public int getCompletedFlag() {

        return completedFlag;

    }

    /**
     * 写入Parcel
     * 
     * @param dest 包
     * @param flags
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {

        // The write order here must stay identical to the read order in the Parcel constructor.
        dest.writeString(category);
        dest.writeLong(rowId);
        dest.writeString(operation);
        dest.writeString(summary);
        dest.writeString(rawText);
        dest.writeString(content);
        dest.writeString(extraInfo);
        dest.writeString(dateRawText);
        dest.writeString(timeRawText);
        dest.writeString(repeatRawText);

        try {
            // Records the concrete subclass name before its data so the reader can choose the
            // right CREATOR; the 0 flags value is passed on to the nested writeToParcel.
            dest.writeParcelable(datetimeInfor, 0);
        } catch (final Exception e) {
            // A failure is only logged, and the remaining fields are still written.
            AppLogger.w("Schedule", "writeToParcel() | write mDatetimeInfor error!", e);
        }

        dest.writeInt(remindMode);
        dest.writeInt(scheduleId);
        dest.writeString(title);
        dest.writeString(location);
        dest.writeString(alias);
        dest.writeInt(sequence);
        dest.writeString(ringtone);
        dest.writeLong(triggerTime);
        dest.writeInt(openedFlag);
        dest.writeInt(completedFlag);
        dest.writeLong(createdTime);
        dest.writeLong(updatedTime);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeInt(priority);
        dest.writeInt(status);
        dest.writeString(scheduleType);
        dest.writeInt(color);
        dest.writeString(payload);
        dest.writeInt(repeatFlag);
        dest.writeInt(retryCount);
        dest.writeString(action);
        dest.writeInt(version);
        dest.writeString(nlpVersion);
        // The reminder table's ring, light and speech settings (ScheduleDbHelper), after nlpVersion.
        dest.writeInt(parent);
        dest.writeString(note);
        // The four timing values are packed in a fixed order, which the Parcel constructor unpacks
        // by index.
        dest.writeLongArray(new long[] {forwardTime, delayTime, duration, whenVolumeChange});
        // The six ringing and speech settings, also unpacked by index when read.
        dest.writeIntArray(new int[] {volume, isRing, isRingInSilentMode, isVibrate, isLight, isSpeechOpen});

    }

    /**
     * @return the complete
     */
    public boolean isCompleted() {

        // Any non-zero completedFlag counts as completed.
        return completedFlag == 0 ? false : true;

    }

    /**
     * @return the mCreatedTime
     */
    public long getCreatedTime() {

        return createdTime;

    }

    /**
     * @return the mUpdatedTime
     */
    public long getUpdatedTime() {

        return updatedTime;

    }

    /**
     * These accessors store and return values without checks; setNote, unlike the text setters
     * above, keeps null as given.
     */
    public int getParent() { return parent; }
    public void setParent(final int parent) { this.parent = parent; }
    public String getNote() { return note; }
    public void setNote(final String note) { this.note = note; }
    public long getForwardTime() { return forwardTime; }
    public void setForwardTime(final long forwardTime) { this.forwardTime = forwardTime; }
    public long getDelayTime() { return delayTime; }
    public void setDelayTime(final long delayTime) { this.delayTime = delayTime; }
    public long getDuration() { return duration; }
    public void setDuration(final long duration) { this.duration = duration; }
    public long getWhenVolumeChange() { return whenVolumeChange; }
    public void setWhenVolumeChange(final long whenVolumeChange) { this.whenVolumeChange = whenVolumeChange; }
    public int getVolume() { return volume; }
    public void setVolume(final int volume) { this.volume = volume; }
    public int getIsRing() { return isRing; }
    public void setIsRing(final int isRing) { this.isRing = isRing; }
    public int getIsRingInSilentMode() { return isRingInSilentMode; }
    public void setIsRingInSilentMode(final int isRingInSilentMode) { this.isRingInSilentMode = isRingInSilentMode; }
    public int getIsVibrate() { return isVibrate; }
    public void setIsVibrate(final int isVibrate) { this.isVibrate = isVibrate; }
    public int getIsLight() { return isLight; }
    public void setIsLight(final int isLight) { this.isLight = isLight; }
    public int getIsSpeechOpen() { return isSpeechOpen; }
    public void setIsSpeechOpen(final int isSpeechOpen) { this.isSpeechOpen = isSpeechOpen; }

}
