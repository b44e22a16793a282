/*
 * Parcelable creator that rebuilds MonthDatetimeInfor objects through that class's Parcel
 * constructor. The untyped createFromParcel and newArray delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.filterResult.MonthDatetimeInfor;

public final class MonthDatetimeInforCreator implements Parcelable.Creator 
{
    public MonthDatetimeInfor readMonthDatetimeInfor(Parcel in)
    {
        return new MonthDatetimeInfor(in);
    }

    public MonthDatetimeInfor[] newMonthDatetimeInforArray(int size)
    {
        return new MonthDatetimeInfor[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readMonthDatetimeInfor(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newMonthDatetimeInforArray(size);
    }
}
