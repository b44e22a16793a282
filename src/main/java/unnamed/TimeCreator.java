/*
 * Parcelable creator that rebuilds a Time from four ints set through Time's static setters. The
 * untyped Creator methods delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.Time;

public final class TimeCreator implements Parcelable.Creator 
{
    /**
     * Reads hour, minute, second and millisecond in that order, which must match the order in
     * which the Time was written.
     */
    public Time readTime(Parcel in)
    {
        Time time = new Time();
        
        Time.setHour(time, in.readInt());
        Time.setMinute(time, in.readInt());
        Time.setSecond(time, in.readInt());
        Time.setMillisecond(time, in.readInt());
        
        return time;
    }

    public Time[] newTimeArray(int size)
    {
        return new Time[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readTime(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newTimeArray(size);
    }
}
