/*
 * Offers a choice between today and tomorrow when setting a reminder time. toJSONObject builds a
 * two-entry array of labelled dates from the current clock. When the user picks an entry, exec
 * gets its index and passes the matching day word to ManualSelectHandler under the schedule-time
 * selection action. The object is its own component handler, and it can be deleted.
 */
package com.iflytek.viafly.dialogmode.ui.remind;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.ManualSelectHandler;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateTimeUtil;
import unnamed.AppLogger;

public class WidgetRemindConfirmView implements Components, DisplayComponent {

    private static final String TAG = "WidgetRemindConfirmView";

    private Context context;

    private DialogModeHandlerContext handlerContext;

    public WidgetRemindConfirmView(DialogModeHandlerContext dialogModeHandlerContext) {
        handlerContext = dialogModeHandlerContext;
        this.context = dialogModeHandlerContext.getContext();
    }

    @Override
    public void init(Context context, Object params) {

    }

    /* 判断今天和明天是否处于不同的年 */
    private boolean isYearChanged(long trigTime) {
        // Adds exactly 24 hours and compares calendar years. For example, 31 December at 10:00
        // plus one day is 1 January, the years differ by 1, and the result is true.
        int todayYear = getCalendar(trigTime).get(Calendar.YEAR);
        int tomorrowYear = getCalendar(trigTime + 24 * 60 * 60 * 1000).get(Calendar.YEAR);
        return (tomorrowYear - todayYear) == 1;
    }

    private Calendar getCalendar(long t) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(t);
        // Seconds and milliseconds are zeroed so the value falls on a whole minute.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 获取智能时间前缀 */
    private String getPrefix(long t, boolean isYearChanged) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.setTimeInMillis(t);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String smartDate = DateTimeUtil.formatSmartDate(context, c.getTimeInMillis());
        if (isYearChanged) {
            // When the year changes, the Chinese full-date form replaces the smart date for the
            // entry.
            smartDate = DateTimeUtil.formatChineseDate(context, c.getTimeInMillis());
        }
        // The prefix is the date text, a space, then the Chinese weekday.
        return smartDate + " " + DateTimeUtil.getChineseWeekday(c.getTimeInMillis());
    }

    /** 根据所选序号选择今天或明天 */
    @Override
    public ComponentsResult exec(final String taskAction, String args) {
        try {
            // args must be a JSON array whose first element is a string holding an integer. For
            // example, ["1"] gives index 1. A non-string element fails the cast and is caught
            // below.
            JSONArray jsonArray = new JSONArray(args);
            String failItem = (String) jsonArray.get(0);
            int index = Integer.parseInt(failItem);
            AppLogger.logWarn(TAG, "------------------->>> index: " + index);
            // Any index other than 0, including one out of range, maps to tomorrow.
            String dayLabel = index == 0 ? "今天" : "明天";
            ManualSelectHandler.handle(handlerContext, "action_select_schedule_time", dayLabel);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // OK is returned even when parsing failed.
        return new ComponentsResult("OK", "OK");
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        // Tomorrow is exactly 24 hours after the current time.
        long todayMillis = new Date().getTime();
        long tomorrowMillis = todayMillis + 24 * 60 * 60 * 1000;
        // One flag, computed from today, is used for both prefixes.
        boolean isYearChanged = isYearChanged(todayMillis);

        try {
            jsonObject = new JSONObject();
            JSONArray array = new JSONArray();
            String today = getPrefix(todayMillis, isYearChanged) + "， " + "今天";
            // Position 0 is today and position 1 is tomorrow, the same order exec uses when it
            // maps the index back.
            array.put(0, today);
            String tomorrow = getPrefix(tomorrowMillis, isYearChanged) + "， " + "明天";
            array.put(1, tomorrow);
            jsonObject.put("array", array);
            jsonObject.put("taskHandler", this.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = null;
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    @Override
    public Components getComponents() {
        return this;
    }
}
