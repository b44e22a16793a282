/*
 * Parcelable creator that rebuilds WeekDatetimeInfor objects through that class's Parcel
 * constructor. The untyped createFromParcel and newArray delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.filterResult.WeekDatetimeInfor;

public final class WeekDatetimeInforCreator implements Parcelable.Creator 
{
    public WeekDatetimeInfor readWeekDatetimeInfor(Parcel in)
    {
        return new WeekDatetimeInfor(in);
    }

    public WeekDatetimeInfor[] newWeekDatetimeInforArray(int size)
    {
        return new WeekDatetimeInfor[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readWeekDatetimeInfor(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newWeekDatetimeInforArray(size);
    }
}
