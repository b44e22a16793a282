/*
 * Rebuilds CarModeRequestResult objects from a Parcel for Android's parceling mechanism.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.carmode.CarModeRequestResult;

public final class CarModeRequestResultCreator implements Parcelable.Creator {
    @Override
    public CarModeRequestResult createFromParcel(Parcel in) {
        return readFromParcel(in);
    }

    public CarModeRequestResult readFromParcel(Parcel in) {
        CarModeRequestResult result = null;
        // Fields are read as the sid string, the category string, then the error code int; the
        // writing side must write them in this same order or the values shift.
        String sid = in.readString();
        String catagory = in.readString();
        int errorCode = in.readInt();
        result = new CarModeRequestResult(sid, catagory, errorCode);
        return result;
    }

    @Override
    public CarModeRequestResult[] newArray(int size) {
        return newResultArray(size);
    }

    public CarModeRequestResult[] newResultArray(int size) {
        return null;
    }
}
