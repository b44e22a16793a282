/*
 * Parcelable creator that rebuilds a OnceDate from seven ints set through OnceDate's static
 * setters. The untyped Creator methods delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.OnceDate;

public final class OnceDateCreator implements Parcelable.Creator 
{
    /**
     * Reads year, month, day, hour, minute, second and millisecond in that order. The order must
     * match the writer's order, since Parcel values carry no names.
     */
    public OnceDate readOnceDate(Parcel in)
    {
        OnceDate onceDate = new OnceDate();
        
        OnceDate.setYear(onceDate, in.readInt());
        OnceDate.setMonth(onceDate, in.readInt());
        OnceDate.setDay(onceDate, in.readInt());
        OnceDate.setHour(onceDate, in.readInt());
        OnceDate.setMinute(onceDate, in.readInt());
        OnceDate.setSecond(onceDate, in.readInt());
        OnceDate.setMillisecond(onceDate, in.readInt());
        
        return onceDate;
    }

    public OnceDate[] newOnceDateArray(int size)
    {
        return new OnceDate[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readOnceDate(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newOnceDateArray(size);
    }
}
