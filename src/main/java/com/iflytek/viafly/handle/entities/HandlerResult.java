/*
 * Serializable record of one handler outcome: a title, a summary, the ASR result, a what code and
 * an untyped payload. Java serialization also writes the ASR result and the payload object, so
 * both must be serializable whenever an instance is serialized.
 */
package com.iflytek.viafly.handle.entities;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

import java.io.Serializable;

public class HandlerResult implements Serializable {

    private static final long serialVersionUID = 1L;
    private String mMessageTitle;
    private String mMessageSummary;
    private ViaAsrResult mRecognizerResult;
    // 默认为0
    private int mMessageWhat = 0;
    private Object mMessageObj = null;

    public Object getMessageObj() {
        return mMessageObj;
    }

    public String getMessageSummary() {
        return mMessageSummary;
    }

    public String getMessageTitle() {
        return mMessageTitle;
    }

    public int getMessageWhat() {
        return mMessageWhat;
    }

    public ViaAsrResult getRecognizerResult() {
        return mRecognizerResult;
    }

    public void setMessageObj(Object messageObj) {
        mMessageObj = messageObj;
    }

    public void setMessageSummary(String messageSummary) {
        mMessageSummary = messageSummary;
    }

    public void setMessageTitle(String messageTitle) {
        mMessageTitle = messageTitle;
    }

    public void setMessageWhat(int messageWhat) {
        mMessageWhat = messageWhat;
    }

    public void setRecognizerResult(ViaAsrResult result) {
        mRecognizerResult = result;
    }
}
