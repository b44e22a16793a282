/*
 * Base dispatch for schedule results: after generic handling, it reads the operation and sends
 * view and create to subclass hooks. For any other operation, it reports no result only when no
 * schedule is pending on the blackboard. The two start helpers launch the edit and list screens
 * with NEW_TASK and CLEAR_TOP, and print the stack trace of any launch failure instead of
 * throwing.
 */
package com.iflytek.viafly.handle.impl.schedule;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;
import com.iflytek.viafly.schedule.ui.ScheduleListActivity;

import unnamed.AppLogger;
import unnamed.ScheduleFilterResult;
import unnamed.ScheduleOperation;

public abstract class ScheduleResultHandler extends ResultHandler {

    private static final String TAG = "ScheduleResultHandler";

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult webResult) {
        super.onSuccess(result, webResult);

        // The cast has no check, so a non-schedule result throws, and a null one throws on
        // getOperation.
        ScheduleFilterResult filterResult = (ScheduleFilterResult) webResult;
        String operation = filterResult.getOperation();
        AppLogger.logDebug(TAG, "---------------->> operation:" + operation);

        if ("view".equals(operation)) {
            showViewUI(filterResult);

        } else if ("create".equals(operation)) {
            showCreateUI(filterResult);

        } else {
            // An unknown operation with a pending schedule shows nothing here.
            Schedule schedule = HandleBlackboard.getScheduleItem();
            if (schedule == null) {
                showNoResult();
            }
        }
    }

    protected abstract void showCreateUI(ScheduleFilterResult filterResult);

    protected abstract void showViewUI(ScheduleFilterResult filterResult);

    protected abstract void clickHandle();

    /**
     * Opens the edit screen in add mode with the schedule as an extra. NEW_TASK allows starting it
     * from a non-activity context, and CLEAR_TOP brings an existing instance to the front by
     * clearing the activities above it.
     */
    protected void startHandleActivity(Context context, Schedule schedule) {
        Intent intent = new Intent(context, ScheduleEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("operation_type", ScheduleOperation.add.toString());
        intent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the reminder list with the tip text and the recognizer result's origin, so
     * mRecognizerResult must already be set.
     */
    protected void startRemindListActivity(Context context, String tip) {
        Intent intent = new Intent(context, ScheduleListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE_TIP", tip);
        intent.putExtra("from_where", mRecognizerResult.getFromWhere());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
