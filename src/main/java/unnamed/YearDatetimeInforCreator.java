/*
 * Parcelable creator that rebuilds YearDatetimeInfor objects through that class's Parcel
 * constructor. The untyped createFromParcel and newArray delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.filterResult.YearDatetimeInfor;

public final class YearDatetimeInforCreator implements Parcelable.Creator 
{
    public YearDatetimeInfor readYearDatetimeInfor(Parcel in)
    {
        return new YearDatetimeInfor(in);
    }

    public YearDatetimeInfor[] newYearDatetimeInforArray(int size)
    {
        return new YearDatetimeInfor[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readYearDatetimeInfor(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newYearDatetimeInforArray(size);
    }
}
