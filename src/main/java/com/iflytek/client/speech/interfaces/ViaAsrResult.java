package com.iflytek.client.speech.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import unnamed.ViaAsrResultCreator;

/**
 * One recognition or understanding result as the app handles it.
 * a: version, b: engine (1 local grammar, 16 cloud understanding, 0 made by the app),
 * c: confidence, d: focus (the business the result belongs to), e: raw text, f: result XML.
 */
public class ViaAsrResult implements Parcelable {
    public String a;
    public int b;
    public int c;
    public String d;
    public String e;
    public String f;

    // how the request was made (0 speech, 1 typed input, 2 modify, 3 schedule, 4 recommit)
    private byte inputType;
    // 1 when the result was made from a manual selection
    private int promptMode;
    // where the interaction was entered from (the "from_where" values)
    private int entryType;
    private String resultId = UUID.randomUUID().toString();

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
        inputType = parcel.readByte();
        promptMode = parcel.readInt();
        entryType = parcel.readInt();
        resultId = parcel.readString();
    }

    public void a(byte type) {
        inputType = type;
    }

    public void setLongResultType(byte type) {
        inputType = type;
    }

    public byte d() {
        return inputType;
    }

    public int getAsrMode() {
        return inputType;
    }

    public int getStartMode() {
        return inputType;
    }

    public int getCallMode() {
        return inputType;
    }

    public void b(int mode) {
        promptMode = mode;
    }

    public int getPromptMode() {
        return promptMode;
    }

    public int getResultPromptMode() {
        return promptMode;
    }

    public void setEntryType(int type) {
        entryType = type;
    }

    public void setFromWhere(int fromWhere) {
        entryType = fromWhere;
    }

    public int b() {
        return entryType;
    }

    public int getFromWhere() {
        return entryType;
    }

    public int c() {
        return b;
    }

    public int getResultType() {
        return b;
    }

    public String e() {
        return f;
    }

    public String getResultText() {
        return f;
    }

    public String getSpeechScene() {
        return d;
    }

    public String getResultId() {
        return resultId;
    }

    @Override
    public String toString() {
        return "ViaAsrResult focus=" + d + " engine=" + b + " confidence=" + c + " text=" + e;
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
        dest.writeByte(inputType);
        dest.writeInt(promptMode);
        dest.writeInt(entryType);
        dest.writeString(resultId);
    }

    public static final Parcelable.Creator CREATOR = new ViaAsrResultCreator();
}
