/*
 * Rebuilds a SurfInternetFilterResult from a Parcel for Android's Parcelable machinery.
 * createFromParcel reads ten strings in a fixed order into a new result, and newArray sizes the
 * typed array. A Parcel carries no field names, so the read order alone decides which value lands
 * in which field.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.iflytek.viafly.surf_internet.entites.SurfInternetFilterResult;

public final class SurfInternetFilterResultCreator implements Parcelable.Creator {

    @Override
    public SurfInternetFilterResult createFromParcel(Parcel source) {
        // Reads in the order writeToParcel writes: url, name, type, kind, content, tag, id, focus,
        // status, tip.
        SurfInternetFilterResult result = new SurfInternetFilterResult();
        // The static setters fill the seven search fields and the instance setters fill the last
        // three. Adding, dropping or reordering any read shifts every later field by one.
        SurfInternetFilterResult.setSearchUrlOf(result, source.readString());
        SurfInternetFilterResult.setSearchNameOf(result, source.readString());
        SurfInternetFilterResult.setSearchTypeOf(result, source.readString());
        SurfInternetFilterResult.setSearchKindOf(result, source.readString());
        SurfInternetFilterResult.setSearchContentOf(result, source.readString());
        SurfInternetFilterResult.setSearchTagOf(result, source.readString());
        SurfInternetFilterResult.setSearchIdOf(result, source.readString());
        result.setFocus(source.readString());
        result.setStatus(source.readString());
        result.setTip(source.readString());
        return result;
    }

    @Override
    public SurfInternetFilterResult[] newArray(int size) {
        // Entries start as null.
        return new SurfInternetFilterResult[size];
    }
}
