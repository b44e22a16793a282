/*
 * Holds the data for one network-error display item and turns it into a JSONObject. The error type
 * and task-handler flag are fixed by the constructor. The error text and the tip-visibility flag
 * are set later through setters, and the flag starts as false.
 */
package com.iflytek.viafly.dialogmode.ui.error;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.interfaces.DisplayComponent;

import org.json.JSONException;
import org.json.JSONObject;

public class NetErrorView implements DisplayComponent {
    private String mErrorType;
    private String mErrorText;
    private String mTaskhandlerFlag;

    private boolean isTipShow = false;

    public NetErrorView(Context pManager, String pErrorType,
            String pTaskhandlerFlag) {
        mErrorType = pErrorType;
        mTaskhandlerFlag = pTaskhandlerFlag;
    }

    @Override
    public boolean canDelete() {
        // This item always reports that it cannot be deleted.
        return false;
    }

    @Override
    public Components getComponents() {
        // No Components object is supplied for this display item.
        return null;
    }

    public String getErrorText() {
        return mErrorText;
    }

    public String getErrorType() {
        return mErrorType;
    }

    public String getTaskHandlerFlag() {
        return mTaskhandlerFlag;
    }

    public void setErrorText(String pErrorText) {
        mErrorText = pErrorText;
    }

    public void setErrorTipShow(boolean pIsShow) {
        isTipShow = pIsShow;
    }

    @Override
    public JSONObject toJSONObject() {
        // With org.json, putting a null value removes the key. So errorText is left out until
        // setErrorText has been called, and realTaskHandler is left out when the constructor flag
        // was null.
        JSONObject mJsonObject = null;

        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("errorType", mErrorType);
            mJsonObject.put("errorText", mErrorText);
            mJsonObject.put("isTipShow", isTipShow);
            // taskHandler holds this object's own toString text, while realTaskHandler holds the
            // flag passed to the constructor.
            mJsonObject.put("taskHandler", toString());
            mJsonObject.put("realTaskHandler",
                    mTaskhandlerFlag);
        } catch (JSONException e) {
            // If anything fails, the method returns null, so callers must check the result before
            // using it.
            mJsonObject = null;
            e.printStackTrace();
        } catch (Exception e) {
            mJsonObject = null;
            e.printStackTrace();
        }

        return mJsonObject;
    }
}
