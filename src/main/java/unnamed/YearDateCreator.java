/*
 * Parcelable creator that rebuilds a YearDate from two ints. The untyped Creator methods delegate
 * to the typed ones.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.entities.YearDate;

public final class YearDateCreator implements Parcelable.Creator 
{
    public YearDate readYearDate(Parcel in)
    {
        // Java evaluates arguments left to right, so the first int read becomes the first
        // constructor argument.
        return new YearDate(in.readInt(), in.readInt());
    }

    public YearDate[] newYearDateArray(int size)
    {
        return new YearDate[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readYearDate(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newYearDateArray(size);
    }
}
