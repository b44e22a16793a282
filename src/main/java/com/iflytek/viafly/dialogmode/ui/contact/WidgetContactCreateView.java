/*
 * Backs the create-contact card in the dialog, turning its button actions into contact writes and
 * dialog replies. exec first cancels the display helper's result handler and clears the shared
 * blackboard, then handles save, cancel or a keyboard request. Save and cancel each post the
 * user's choice as a question bubble followed by a spoken answer. toJSONObject serializes the held
 * contact for the page to render and attaches this object's identity string as the task handler.
 */
package com.iflytek.viafly.dialogmode.ui.contact;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.contacts.entities.ContactItem;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.interfaces.DisplayComponent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppLogger;
import unnamed.ContactManager;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;

/**
 * 联系人创建界面
 */
public class WidgetContactCreateView implements Components, DisplayComponent {
    private static final String TAG = "ContactCreateView";

    /**
     * Contact shown on the card; only toJSONObject reads it, and setContactItem replaces it.
     */
    private ContactItem mContactItem;

    private DialogModeHandlerContext mHandlerContext;

    private Context mContext;

    public WidgetContactCreateView(DialogModeHandlerContext handlerContext, ContactItem contactItem) {
        mHandlerContext = handlerContext;
        mContext = mHandlerContext.getContext();
        mContactItem = contactItem;
    }

    @Override
    public void init(final Context context, Object param) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ComponentsResult exec(String action, String jsonArgs) {
        AppLogger.i(TAG, "------------>>>> action:" + action + " ,jsonArgs:" + jsonArgs);

        ResultDisplayController displayHelper = mHandlerContext.getHandlerHelper();
        PlayCallback ttsListener = mHandlerContext.getTtsListener();

        // Makes the display helper's handler the active one and cancels it, then clears the
        // blackboard; this runs for every action, known or not.
        HandleBlackboard.setActivitedHandler(displayHelper.getResultHandler());
        if (HandleBlackboard.getActivitedHandler() != null) {
            HandleBlackboard.getActivitedHandler().cancel(null);
        }
        HandleBlackboard.clear();

        if ("contactSave".equals(action)) {
            AppLogger.d(TAG, "----------------------->>> save");
            String contactName;
            String contactNumber;
            try {
                // jsonArgs must be a JSON array with the name at index 0 and the number at index
                // 1. A parse failure returns an empty result before any bubble is shown.
                JSONArray jsonArray = new JSONArray(jsonArgs);
                contactName = jsonArray.getString(0);
                contactNumber = jsonArray.getString(1);

                AppLogger.d(TAG, "----------------------->>> contactName:" + contactName);
                AppLogger.d(TAG, "----------------------->>> contactNumber:" + contactNumber);

                ContactManager.getInstance(mContext).addContact(contactName, contactNumber);
            } catch (JSONException e) {
                e.printStackTrace();
                return new ComponentsResult();
            }

            // Echoes the user's choice as a question bubble with no delay, then shows and speaks
            // the reply through the TTS listener.
            WidgetCustomerQuestionView questionNode = new WidgetCustomerQuestionView(mContext);
            String text = "保存";
            questionNode.setText(text);
            displayHelper.showComponentDelayed(questionNode, 0);
            WidgetViaFlyAnswerView answerView = new WidgetViaFlyAnswerView(mContext,
                    HandleBlackboard.getActivitedHandler(), mHandlerContext.getWidgetContainer(), null);
            text = "联系人新建成功";
            answerView.setText(text);
            displayHelper.showComponentWithSpeech(answerView, text, ttsListener, 500, 0);

        } else if ("contactCancel".equals(action)) {
            // Cancel writes nothing; it only shows the choice and a spoken confirmation.
            AppLogger.d(TAG, "----------------------->>> cancel");
            WidgetCustomerQuestionView questionNode = new WidgetCustomerQuestionView(mContext);
            String text = "取消";
            questionNode.setText(text);
            displayHelper.showComponentDelayed(questionNode, 0);
            WidgetViaFlyAnswerView answerView = new WidgetViaFlyAnswerView(mContext,
                    HandleBlackboard.getActivitedHandler(), mHandlerContext.getWidgetContainer(), null);
            text = "操作已取消";
            answerView.setText(text);
            displayHelper.showComponentWithSpeech(answerView, text, ttsListener, 500, 0);

        } else if ("stopVoiceInteraction".equals(action)) {
            ((WidgetContainerForMMP) (mHandlerContext.getWidgetContainer())).setNeedSoftKeyboardShow(true);
        }
        // stopVoiceInteraction flags the container, which must be a WidgetContainerForMMP, to show
        // the soft keyboard. Every action, including unrecognized ones, ends with an empty result.
        return new ComponentsResult();
    }

    @Override
    public Components getComponents() {
        return this;
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    public void setContactItem(ContactItem contactItem) {
        // Null is ignored, so the card keeps its last contact.
        if (contactItem != null) {
            mContactItem = contactItem;
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject taskHandler = null;
        try {
            taskHandler = new JSONObject();
            // 为null时置空串
            String contactName = mContactItem.getName();
            if (contactName == null) {
                contactName = "";
            }
            String contactNumber = mContactItem.getNumber();
            if (contactNumber == null) {
                contactNumber = "";
            }
            taskHandler.put("contactName", contactName);
            taskHandler.put("contactNumber", contactNumber);
            // This class does not override toString, so the value is the class name plus identity
            // hash, which tags this instance in the JSON.
            String taskHandlerClassName = this.toString();
            taskHandler.put("taskHandler", taskHandlerClassName);
        } catch (JSONException e) {
            e.printStackTrace();
            taskHandler = null;
        } catch (Exception e) {
            e.printStackTrace();
            taskHandler = null;
        }
        return taskHandler;
    }
}
