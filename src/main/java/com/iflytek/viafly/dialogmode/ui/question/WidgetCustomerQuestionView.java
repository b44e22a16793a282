/*
 * Holds the text, intent type and editable flag of a user question bubble, and serialises them
 * into a JSON object for display; it has no component handler and cannot be deleted.
 */
package com.iflytek.viafly.dialogmode.ui.question;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.viafly.interfaces.DisplayComponent;

import org.json.JSONObject;

/**
 * Widget for customer's question.
 */
public class WidgetCustomerQuestionView implements DisplayComponent {

    /**
     * Used only to resolve string resources in setText(int).
     */
    private Context context;

    /** The text that need to display. */
    private String questionText;

    /** This widget belong to which intent. */
    private String mIntentType;

    /** This widget can edit or not. */
    private boolean mEditEnable = true;

    public WidgetCustomerQuestionView(Context context) {
        this.context = context;
    }

    public boolean getEditEnable() {
        return mEditEnable;
    }

    public String getIntentType() {
        // A null intent type becomes an empty string, so the JSON never holds a missing value.
        return mIntentType == null ? "" : mIntentType;
    }

    public String getText() {
        // Same null-to-empty rule as the intent type, so toJSONObject always writes a string.
        return questionText != null ? questionText : "";
    }

    public void setEditEnable(boolean editable) {
        mEditEnable = editable;
    }

    public void setIntentType(String type) {
        mIntentType = type;
    }

    public void setText(int id) {
        // Resolves the resource id through the constructor's context, so that context must be
        // non-null for this overload.
        setText(context.getString(id));
    }

    public void setText(String text) {
        questionText = text;
    }

    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public Components getComponents() {
        return null;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("questionText", getText());
            jsonObject.put("intentType", getIntentType());
            jsonObject.put("editEnable", getEditEnable());
            // The instance's toString value is written as the taskHandler key, so the rendered
            // data names this object.
            jsonObject.put("taskHandler", toString());

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives the caller null rather than a partly filled object.
            jsonObject = null;
        }
        return jsonObject;
    }
}
