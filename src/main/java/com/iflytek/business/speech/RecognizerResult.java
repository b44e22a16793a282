/*
 * Moves one recognition or search result between processes as a Parcelable. writeToParcel writes
 * the six fields in a fixed order, and CREATOR rebuilds an object from a parcel by reading them
 * back in that same order, which is how IRecognitionListener.onResults carries its list.
 */
package com.iflytek.business.speech;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One result of the speech service as it travels between processes: version, confidence, engine
 * (1 local grammar, 16 cloud understanding), focus, recognised text and the result XML.
 */
public class RecognizerResult implements Parcelable {
    public String mVersion;
    public int mConfidence;
    public int mEngine;
    public String mFocus;
    public String mContent;
    public String mXmlDoc;

    public RecognizerResult(String version, int confidence, int engine, String focus,
            String content, String xmlDoc) {
        mVersion = version;
        mConfidence = confidence;
        mEngine = engine;
        mFocus = focus;
        mContent = content;
        mXmlDoc = xmlDoc;
    }

    /**
     * Reads version, confidence, engine, focus, content, xml in exactly the order writeToParcel
     * writes them; changing either side alone shifts every later field.
     */
    private RecognizerResult(Parcel in) {
        mVersion = in.readString();
        mConfidence = in.readInt();
        mEngine = in.readInt();
        mFocus = in.readString();
        mContent = in.readString();
        mXmlDoc = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: string, int, int, string, string, string. Strings may be null, and Parcel
        // round-trips null strings.
        dest.writeString(mVersion);
        dest.writeInt(mConfidence);
        dest.writeInt(mEngine);
        dest.writeString(mFocus);
        dest.writeString(mContent);
        dest.writeString(mXmlDoc);
    }

    @Override
    public String toString() {
        return "RecognizerResult focus=" + mFocus + " engine=" + mEngine + " content=" + mContent;
    }

    /**
     * Used by createTypedArrayList in IRecognitionListener.Stub; newArray only allocates an empty
     * array of the requested size.
     */
    public static final Parcelable.Creator<RecognizerResult> CREATOR =
            new Parcelable.Creator<RecognizerResult>() {
        @Override
        public RecognizerResult createFromParcel(Parcel in) {
            return new RecognizerResult(in);
        }

        @Override
        public RecognizerResult[] newArray(int size) {
            return new RecognizerResult[size];
        }
    };
}
