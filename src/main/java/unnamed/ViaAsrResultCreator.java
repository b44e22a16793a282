/*
 * Parcelable.Creator for ViaAsrResult: createFromParcel builds a result through its Parcel
 * constructor, and newArray returns an array of the requested size with every slot null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

public final class ViaAsrResultCreator
    implements Parcelable.Creator
{

    public ViaAsrResult createResult(Parcel parcel)
    {
        return new ViaAsrResult(parcel);
    }

    public ViaAsrResult[] createResultArray(int size)
    {
        return new ViaAsrResult[size];
    }

    @Override
    public Object createFromParcel(Parcel parcel)
    {
        return createResult(parcel);
    }

    @Override
    public Object[] newArray(int size)
    {
        return createResultArray(size);
    }
}
