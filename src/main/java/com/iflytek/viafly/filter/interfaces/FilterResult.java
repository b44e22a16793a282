/*
 * Abstract holder for the result fields shared by every semantic domain, kept as plain protected
 * strings with getters and setters and no validation. RecognizeFilter.filterCommonResult fills
 * most of them from the first matching value in the result XML. A field stays null when the XML
 * has no such node. Being abstract, it is used only through subclasses.
 */
package com.iflytek.viafly.filter.interfaces;

/**
 * 功能结果基类 每个语义现在后都会给出语义 结果（data节点）和表达结果（text节点） data部分在客户端领域过滤 text部分在语音详尽合成 text部分 相关字段: status operation description tip rawText
 * errorCode speechText
 * 
 */
public abstract class FilterResult {

    /**
     * Not set by filterCommonResult; it stays null until setChannel is called.
     */
    protected String mChannel;
    
    /**
     * Taken from the date attribute of the first time_stamp element, not from element text; mTime
     * is filled the same way from the time attribute.
     */
    protected String mDate;
    
    protected String mOperation;

    protected String mDescription;

    protected String mTip;

    protected String mSpeechText;

    protected String mRawText;

    protected String mErrorCode;

    protected String mStatus;

    protected String mTime;
    
    protected String mNlpVersion;
    
    /**
     * Copied from the recognition result object's focus field rather than parsed from the XML, and
     * only when that value is non-null.
     */
    protected String mFocus;
    
    /**
     * filterCommonResult assigns this without a check, so a result with no dialog_info node
     * overwrites any earlier value with null.
     */
    protected String mDialogInfo;

    public String getChannel() {
        return mChannel;
    }

    public String getDate() {
        return mDate;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDialogInfo() {
        return mDialogInfo;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getFocus() {
        return mFocus;
    }

    public String getNlpVersion() {
        return mNlpVersion;
    }

    public String getOperation() {
        return mOperation;
    }

    public String getRawText() {
        return mRawText;
    }

    public String getSpeechText() {
        return mSpeechText;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getTime() {
        return mTime;
    }

    public String getTip() {
        return mTip;
    }

    public void setChannel(String channel) {
        this.mChannel = channel;
    }

    /**
     * The parameter shadows the field, so the this qualifier is what makes the assignment reach
     * the field.
     */
    public void setDate(String mDate) {
        this.mDate = mDate;
    }

    public void setDescription(String description) {
        this.mDescription = description;
    }

    public void setDialogInfo(String dialogInfo) {
        this.mDialogInfo = dialogInfo;
    }

    public void setErrorCode(String errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setFocus(String focus) {
        this.mFocus = focus;
    }

    public void setNlpVersion(String nlpVersion) {
        this.mNlpVersion = nlpVersion;
    }

    public void setOperation(String operation) {
        this.mOperation = operation;
    }

    public void setRawText(String rawText) {
        this.mRawText = rawText;
    }

    public void setSpeechText(String speechText) {
        this.mSpeechText = speechText;
    }

    public void setStatus(String status) {
        this.mStatus = status;
    }

    public void setTime(String time) {
        this.mTime = time;
    }

    public void setTip(String tip) {
        this.mTip = tip;
    }
}
