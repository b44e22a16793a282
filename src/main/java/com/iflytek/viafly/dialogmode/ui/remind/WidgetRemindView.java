/*
 * Renders one reminder card as JSON: the trigger time split into date, weekday and AM/PM time,
 * plus the content and a repeat flag. When the widget container is an MMP container, the full
 * constructor also creates a RemindMmpComponents for the card's actions and keeps it on the same
 * schedule through setScheduleItem. The single-argument constructor leaves both the schedule and
 * the components unset.
 */
package com.iflytek.viafly.dialogmode.ui.remind;

import android.content.Context;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.ResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;
import com.iflytek.viafly.schedule.datetime.filterResult.BaseDatetimeInfor;
import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DateTimeUtil;
import unnamed.ScheduleUtil;
import unnamed.RepeatType;

public class WidgetRemindView implements DisplayComponent {

    private Context context;

    private Schedule scheduleItem;

    private RemindMmpComponents mComponents;

    private DialogModeHandlerContext mDialogModeHandlerContext;

    public WidgetRemindView(DialogModeHandlerContext dialogModeHandlerContext) {
        this.mDialogModeHandlerContext = dialogModeHandlerContext;
        this.context = dialogModeHandlerContext.getContext();
    }

    public WidgetRemindView(ResultHandler resultHandler,
            DialogModeHandlerContext dialogModeHandlerContext, Schedule item, ViaAsrResult result) {
        this(dialogModeHandlerContext);
        // Only MMP containers get a components object; otherwise getComponents returns null.
        if (dialogModeHandlerContext.getWidgetContainer() instanceof WidgetContainerForMMP) {
            mComponents = new RemindMmpComponents(item, mDialogModeHandlerContext, resultHandler,
                    result);
        }
        // Runs after the components are built, so the item also reaches them.
        setScheduleItem(item);
    }

    @Override
    public boolean canDelete() {
        return true;
    }

    @Override
    public RemindMmpComponents getComponents() {
        return mComponents;
    }

    public void setScheduleItem(Schedule item) {
        if (item == null) {
            // A null item is ignored and the previous schedule is kept.
            return;
        }
        scheduleItem = item;
        // components exist only for MMP containers
        if (mComponents != null) {
            mComponents.setScheduleItem(item);
        }
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = null;
        Calendar c = Calendar.getInstance();
        c.clear();
        // A schedule must already be set; this line runs outside the try block.
        c.setTimeInMillis(scheduleItem.getTriggerTime());
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        String tempDate = DateTimeUtil.formatSmartDate(context, c.getTimeInMillis());
        String tempWeek = DateTimeUtil.getChineseWeekday(c.getTimeInMillis());
        String tempTime = DateTimeUtil.formatTimeAmPm(c.getTimeInMillis());
        String tempContent = scheduleItem.getContent();
        BaseDatetimeInfor datetimeInfor = scheduleItem.getDatetimeInfor();
        // A repeating schedule swaps the date for the repeat description and the weekday for a
        // single space. The time is still taken from the trigger time.
        boolean isRepeat = datetimeInfor.getRepeatType() != RepeatType.once;
        if (isRepeat) {
            tempDate = ScheduleUtil.getRepeatText(context, datetimeInfor);
            tempWeek = " ";
        }

        try {
            jsonObject = new JSONObject();
            jsonObject.put("isRepeat", isRepeat);
            jsonObject.put("tempDate", tempDate);
            jsonObject.put("tempWeek", tempWeek);
            jsonObject.put("tempTime", tempTime);
            jsonObject.put("tempContent", tempContent);
            // Writes this instance's toString value as the taskHandler key.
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

}
