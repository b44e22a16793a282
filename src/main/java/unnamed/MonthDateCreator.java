/*
 * Parcelable creator for MonthDate: each object is read back as a single int passed to the
 * constructor. Arrays of the requested size start out holding nulls, and the untyped methods
 * delegate to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.MonthDate;

public final class MonthDateCreator implements Parcelable.Creator 
{
    public MonthDate readMonthDate(Parcel in)
    {
        return new MonthDate(in.readInt());
    }

    public MonthDate[] newMonthDateArray(int size)
    {
        return new MonthDate[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readMonthDate(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newMonthDateArray(size);
    }
}
