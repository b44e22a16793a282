/*
 * Handles alarm and schedule results: for a create operation it shows a reminder view at 2850 ms
 * and a confirmation built from the reminder title, spoken at 2350 ms; any other operation returns
 * false without touching the UI.
 */
package com.iflytek.viafly.dialogmode.handleTask.focusHandleTask;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.dialogmode.handleTask.TaskHandlerHelper.TTSContentType;
import com.iflytek.viafly.dialogmode.handleTask.focusHandleTask.base.AbsFocusHandleTask;
import com.iflytek.viafly.dialogmode.ui.remind.WidgetRemindView;
import com.iflytek.viafly.reminder.entities.ReminderItem;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import unnamed.AppLogger;
import unnamed.ScheduleFilterResult;

/**
 * <p>
 * 闹钟&日程
 * </p>
 */
public class ScheduleFocusHandleTask extends AbsFocusHandleTask {

    private static final String TAG = ScheduleFocusHandleTask.class.getSimpleName();



    @Override
    public boolean handleFocusResult(RecognizerResult mRecognizerResult,FilterResult mFilterResult) {
        boolean handle = false;
        // Unchecked cast; another result type throws ClassCastException here.
        ScheduleFilterResult reminderFilter = (ScheduleFilterResult) mFilterResult;
        String operation = reminderFilter.getOperation();
        AppLogger.d(TAG, "handleFocusResult operation:" + operation);
        if ("create".equals(operation)) {
            handle = true;

            ReminderItem reminderItem = reminderFilter.getReminderItem();
            // The content is overwritten with the title before the view renders the item.
            reminderItem.setContent(reminderItem.getTitle());
            WidgetRemindView reminderView = new WidgetRemindView(mContext);
            reminderView.setLayoutParams(mHandlerHelper.createCommonLayoutParams());
            reminderView.showReminder(reminderItem, mHandlerHelper.getContainer());
            mHandlerHelper.delayedAddChildView(reminderView, 2850L);

            // mAnswerView is not created here, so it must already exist when a create operation
            // arrives; the tip wraps the reminder title in fixed text.
            mTip = "\u597d\u7684\uff0c" + reminderView.getReminderTitle() + "\u63d0\u9192\u60a8";
            mAnswerView.setAnswerText(mTip);
            mHandlerHelper.delayedTTS(mTip, mTtsListener, 2350L,TTSContentType.normal);
        }else{
            handle = false;
        }
        return handle;
    }
}
