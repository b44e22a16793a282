/*
 * Parcelable creator for WeekDate: each object is read back as one int passed to the constructor.
 * The untyped methods delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.WeekDate;

public final class WeekDateCreator implements Parcelable.Creator 
{
    public WeekDate readWeekDate(Parcel in)
    {
        return new WeekDate(in.readInt());
    }

    public WeekDate[] newWeekDateArray(int size)
    {
        return new WeekDate[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readWeekDate(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newWeekDateArray(size);
    }
}
