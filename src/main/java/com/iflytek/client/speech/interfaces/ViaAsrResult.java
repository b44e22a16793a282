package com.iflytek.client.speech.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.ViaAsrResultCreator;

/**
 * One recognition or understanding result as the app handles it: version, engine, confidence,
 * focus (the business the result belongs to), the raw text and the result XML.
 */
public class ViaAsrResult implements Parcelable {
    public String a;
    public int b;
    public int c;
    public String d;
    public String e;
    public String f;

    public ViaAsrResult(String version, int confidence, int engine, String focus, String rawtext,
            String xml) {
        a = version;
        c = confidence;
        b = engine;
        d = focus;
        e = rawtext;
        f = xml;
    }

    public ViaAsrResult(Parcel parcel) {
        a = parcel.readString();
        b = parcel.readInt();
        c = parcel.readInt();
        d = parcel.readString();
        e = parcel.readString();
        f = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(a);
        dest.writeInt(b);
        dest.writeInt(c);
        dest.writeString(d);
        dest.writeString(e);
        dest.writeString(f);
    }

    public static final Parcelable.Creator CREATOR = new ViaAsrResultCreator();
}
