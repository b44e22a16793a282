/*
 * Parcelable creator that rebuilds OnceDatetimeInfor objects through that class's Parcel
 * constructor. The untyped createFromParcel and newArray delegate to the typed methods.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.schedule.datetime.filterResult.OnceDatetimeInfor;

public final class OnceDatetimeInforCreator implements Parcelable.Creator 
{
    public OnceDatetimeInfor readOnceDatetimeInfor(Parcel in)
    {
        return new OnceDatetimeInfor(in);
    }

    public OnceDatetimeInfor[] newOnceDatetimeInforArray(int size)
    {
        return new OnceDatetimeInfor[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return readOnceDatetimeInfor(in);
    }

    @Override
    public Object[] newArray(int size) {
        return newOnceDatetimeInforArray(size);
    }
}
