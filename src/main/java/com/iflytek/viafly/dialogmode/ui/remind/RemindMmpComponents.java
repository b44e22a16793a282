/*
 * Carries out actions from a reminder card in the MMP container. It deletes the reminder and
 * echoes the exchange as a question and answer pair, replays the stored speech result to skip, or
 * opens the schedule editor. The constructor captures the schedule, the handler context with its
 * display controller, the result handler and the recognition result, and setScheduleItem can swap
 * the schedule later. Each exec call first cancels the result handler. init and onDestroy do
 * nothing.
 */
package com.iflytek.viafly.dialogmode.ui.remind;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.schedule.entities.Schedule;

import unnamed.AppLogger;
import unnamed.ResultDisplayController;
import unnamed.LauncherManager;
import unnamed.ScheduleOperateManager;

public class RemindMmpComponents implements Components {
    private static final String TAG = RemindMmpComponents.class.getSimpleName();

    private Schedule reminderItem;

    private ViaAsrResult mResult;

    private Context context;

    private ResultHandler mResultHandler;

    private ResultDisplayController mHandlerHelper;

    private DialogModeHandlerContext mDialogModeHandlerContext;

    public RemindMmpComponents(Schedule scheduleItem,
            DialogModeHandlerContext dialogModeHandlerContext, ResultHandler resultHandler,
            ViaAsrResult result) {
        this.reminderItem = scheduleItem;
        this.context = dialogModeHandlerContext.getContext();
        this.mDialogModeHandlerContext = dialogModeHandlerContext;
        this.mHandlerHelper = dialogModeHandlerContext.getHandlerHelper();
        this.mResultHandler = resultHandler;
        this.mResult = result;
    }

    @Override
    public void init(Context context, Object object) {
    }

    /**
     * according to the parameter 'taskAction', do different action.
     * @param taskAction like 'deleteRemind'
     * @param parameter arguments of the action.
     * @return the ComponentsResult(OK) normally, ComponentsResult(JSON error) if skipping the
     *         reminder fails
     */
    @Override
    public ComponentsResult exec(String taskAction, String parameter) {
        AppLogger.logInfo(TAG, "exec start, aciton is " + taskAction + " ,args is "
                + parameter);
        // Cancelling happens before any branch, so it runs even for an action name that matches
        // nothing.
        mResultHandler.cancel(null);
        ResultDisplayController handlerHelper = this.mDialogModeHandlerContext.getHandlerHelper();
        if ("deleteRemind".equals(taskAction)) {
            // The reminder is removed by schedule id before any widget is shown; a null
            // reminderItem throws here, outside any try block.
            ScheduleOperateManager.getInstance(context).deleteRemind(
                    reminderItem.getScheduleId());
            WidgetCustomerQuestionView questionView = new WidgetCustomerQuestionView(this.context);
            questionView.setText("删除");
            // The echoed question is fixed text and cannot be edited.
            questionView.setEditEnable(false);
            // The question appears at once with zero delay.
            handlerHelper.showComponentDelayed(questionView, 0L);
            WidgetViaFlyAnswerView answerView = new WidgetViaFlyAnswerView(this.context,
                    mResultHandler, mDialogModeHandlerContext.getWidgetContainer(), null);
            answerView.setText("提醒已删除");
            // The answer is shown and spoken 500 ms after the question, so it comes second.
            handlerHelper.showComponentWithSpeech(answerView, "提醒已删除",
                    mDialogModeHandlerContext.getTtsListener(), 500L, 0);
            // Clears the static blackboard once the delete turn is done.
            HandleBlackboard.clear();
        } else if ("skipRemind".equals(taskAction)) {
            try {
                // Skipping feeds the recognition result captured at construction back through the
                // display controller stored at construction.
                mHandlerHelper.handleAsrResult(mResult);

                HandleBlackboard.clear();
            } catch (Exception e) {
                // Any exception while skipping returns this result, and the blackboard clear above
                // is skipped.
                return new ComponentsResult("JSON error", "");
            }
        } else if ("jumpToRemindEdit".equals(taskAction)) {
            LauncherManager.startScheduleEdit(context, reminderItem);
        }
        // Every path except a failed skip reaches this same result, whether an action matched or
        // not.
        return new ComponentsResult("OK", "No Action Match");
    }

    public void setScheduleItem(Schedule scheduleItem) {
        this.reminderItem = scheduleItem;
    }

    @Override
    public void onDestroy() {
    }

}
