/*
 * Holds one recognition or understanding result together with how the request was made
 * (inputType), whether it was made from a manual selection (promptMode), where it was entered from
 * (entryType) and a per-result id. Several getter and setter pairs are aliases that read or write
 * the same field, and the class crosses processes through writeToParcel and the Parcel
 * constructor.
 */
package com.iflytek.client.speech.interfaces;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

import unnamed.ViaAsrResultCreator;

/**
 * One recognition or understanding result as the app handles it.
 * version, engine (1 local grammar, 16 cloud understanding, 0 made by the app),
 * confidence, focus (the business the result belongs to), rawText: raw text, xml: result XML.
 */
public class ViaAsrResult implements Parcelable {
    public String version;
    public int engine;
    public int confidence;
    public String focus;
    public String rawText;
    public String xml;

    // how the request was made (0 speech, 1 typed input, 2 modify, 3 schedule, 4 recommit)
    private byte inputType;
    // 1 when the result was made from a manual selection
    private int promptMode;
    // where the interaction was entered from (the "from_where" values)
    private int entryType;
    /**
     * A new random id for each object built from values; the Parcel constructor overwrites it with
     * the sender's id, so a result keeps the same id across processes.
     */
    private String resultId = UUID.randomUUID().toString();

    public ViaAsrResult(String version, int confidence, int engine, String focus, String rawtext,
            String xml) {
        this.version = version;
        this.confidence = confidence;
        this.engine = engine;
        this.focus = focus;
        rawText = rawtext;
        this.xml = xml;
    }

    /**
     * The read order is version, engine, confidence, focus, rawText, xml, inputType, promptMode,
     * entryType, resultId, which must match writeToParcel field for field. engine comes before
     * confidence here, unlike the order of the value constructor's arguments.
     */
    public ViaAsrResult(Parcel parcel) {
        version = parcel.readString();
        engine = parcel.readInt();
        confidence = parcel.readInt();
        focus = parcel.readString();
        rawText = parcel.readString();
        xml = parcel.readString();
        inputType = parcel.readByte();
        promptMode = parcel.readInt();
        entryType = parcel.readInt();
        resultId = parcel.readString();
    }

    public void setInputType(byte type) {
        inputType = type;
    }

    /**
     * Writes the same inputType field as setInputType, so whichever setter runs last wins.
     */
    public void setLongResultType(byte type) {
        inputType = type;
    }

    public byte getInputType() {
        return inputType;
    }

    /**
     * getAsrMode, getStartMode and getCallMode all return inputType widened to int; getResultType
     * returns engine, getResultText returns xml, and getSpeechScene returns focus.
     */
    public int getAsrMode() {
        return inputType;
    }

    public int getStartMode() {
        return inputType;
    }

    public int getCallMode() {
        return inputType;
    }

    public void setPromptMode(int mode) {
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
        // An alias of setEntryType, paired with getFromWhere and getEntryType, which read the same
        // field.
        entryType = fromWhere;
    }

    public int getEntryType() {
        return entryType;
    }

    public int getFromWhere() {
        return entryType;
    }

    public int getEngine() {
        return engine;
    }

    public int getResultType() {
        return engine;
    }

    public String getXml() {
        return xml;
    }

    public String getResultText() {
        return xml;
    }

    public String getSpeechScene() {
        return focus;
    }

    public String getResultId() {
        return resultId;
    }

    @Override
    public String toString() {
        return "ViaAsrResult focus=" + focus + " engine=" + engine + " confidence=" + confidence + " text=" + rawText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeInt(engine);
        dest.writeInt(confidence);
        dest.writeString(focus);
        dest.writeString(rawText);
        dest.writeString(xml);
        dest.writeByte(inputType);
        dest.writeInt(promptMode);
        dest.writeInt(entryType);
        dest.writeString(resultId);
    }

    /**
     * Parcel rebuilding goes through ViaAsrResultCreator rather than an inline creator.
     */
    public static final Parcelable.Creator CREATOR = new ViaAsrResultCreator();
}
