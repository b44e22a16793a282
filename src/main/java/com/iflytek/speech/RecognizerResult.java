/*
 * Holds one result string and carries it across a binder as a single parcel string, written by
 * writeToParcel and read back by CREATOR.
 */
package com.iflytek.speech;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A dictation result that the speech recognizer binder hands to its clients: the result text
 * (JSON).
 */
public class RecognizerResult implements Parcelable {
    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the only field written, so createFromParcel reads exactly one string back, and a
        // null result stays null.
        dest.writeString(mResult);
    }

    public static final Parcelable.Creator<RecognizerResult> CREATOR =
            new Parcelable.Creator<RecognizerResult>() {
        @Override
        public RecognizerResult createFromParcel(Parcel in) {
            return new RecognizerResult(in.readString());
        }

        @Override
        public RecognizerResult[] newArray(int size) {
            return new RecognizerResult[size];
        }
    };
}
