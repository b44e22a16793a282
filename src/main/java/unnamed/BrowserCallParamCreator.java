/*
 * Rebuilds BrowserCallParam objects from a Parcel; the untyped Creator methods delegate to the
 * typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

public final class BrowserCallParamCreator implements Parcelable.Creator {

    public BrowserCallParam readParam(Parcel parcel) {
        // The four strings must be read in the order they were written, and the first must name a
        // ResultType constant or valueOf throws.
        return new BrowserCallParam(ResultType.valueOf(parcel.readString()), parcel
                .readString(), parcel.readString(), parcel.readString());
    }

    public BrowserCallParam[] newParamArray(int i) {
        return new BrowserCallParam[i];
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return readParam(parcel);
    }

    @Override
    public Object[] newArray(int i) {
        return newParamArray(i);
    }
}
