/*
 * Holds one result string and moves it across a binder by writing and reading just that string, so
 * writeToParcel and CREATOR.createFromParcel must keep the same field order if fields are added.
 */
package com.iflytek.speech;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An understanding result that the understander binders hand to their clients: the result XML.
 */
public class UnderstanderResult implements Parcelable {
    private final String mResult;

    public UnderstanderResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }

    @Override
    public int describeContents() {
        // Zero because the object carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null result is written and read back as null by Parcel's string methods.
        dest.writeString(mResult);
    }

    public static final Parcelable.Creator<UnderstanderResult> CREATOR =
            new Parcelable.Creator<UnderstanderResult>() {
        @Override
        public UnderstanderResult createFromParcel(Parcel in) {
            return new UnderstanderResult(in.readString());
        }

        @Override
        public UnderstanderResult[] newArray(int size) {
            // Lets Parcel build typed arrays of results; elements start as null.
            return new UnderstanderResult[size];
        }
    };
}
