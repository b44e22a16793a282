/*
 * Parcelable creator that rebuilds EverydayDatetimeInfor objects through that class's Parcel
 * constructor. The untyped createFromParcel and newArray delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.filterResult.EverydayDatetimeInfor;

public final class EverydayDatetimeInforCreator implements Parcelable.Creator 
{
    public EverydayDatetimeInfor readEverydayDatetimeInfor(Parcel in)
    {
        return new EverydayDatetimeInfor(in);
    }

    public EverydayDatetimeInfor[] newEverydayDatetimeInforArray(int size)
    {
        return new EverydayDatetimeInfor[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readEverydayDatetimeInfor(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newEverydayDatetimeInforArray(size);
    }
}
