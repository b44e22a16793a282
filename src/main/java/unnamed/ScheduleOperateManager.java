/*
 * Stores schedule reminders through ScheduleDbHelper and keeps their AlarmManager alarms in step
 * with each record's open flag. insertRemind and updateRemind work on a copy of the given schedule
 * and move a past trigger time to the next occurrence. They write the record and send new or
 * changed content to ScheduleBusinessHelper. registerAlarm and cancelAlarm key each alarm's
 * PendingIntent on the schedule id, so one alarm exists per schedule. deleteRemind also clears
 * ScheduleManager's caches for the id.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 日程操作管理器<br>
 * 
 */
public class ScheduleOperateManager
{
    /**
     * Single shared instance; the application context of the first getInstance call is kept for the database
     * helper and the alarm service.
     */
    private static ScheduleOperateManager instance  = null;

    private Context context;

    private AlarmManager alarmManager;

    private ScheduleDbHelper dbManager;

    /**
     * 日期格式化
     */
    public static final SimpleDateFormat DATE_FORMAT    = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private ScheduleOperateManager(Context context)
    {
        // Only the application context is kept, so the long-lived singleton does not hold on to
        // the caller's context.
        this.context = context.getApplicationContext();
        dbManager = new ScheduleDbHelper(this.context);
        alarmManager = (AlarmManager) this.context.getSystemService(Context.ALARM_SERVICE);
    }

    public static ScheduleOperateManager getInstance(Context context)
    {
        // Built on the first call only; contexts passed later are ignored.
        if (instance == null)
        {
            instance = new ScheduleOperateManager(context);
        }
        return instance;
    }

    public Schedule getScheduleById(int scheduleId)
    {
        return dbManager.getRemind(scheduleId);
    }

    /**
     * The three list queries differ only in the filter passed to the helper: complete, avaliable
     * (to-do) and dated.
     */
    public List getAllCompleteSchedules()
    {
        AppLogger.logInfo("Schedule_OperateManager", "getAllCompleteSchedules()");
        return dbManager.getRemindList(RemindFilter.complete);
    }

    public List getAllTodoSchedules()
    {
        AppLogger.logInfo("Schedule_OperateManager", "getAllTodoSchedules()");
        return dbManager.getRemindList(RemindFilter.avaliable);
    }

    public List getAllDatedSchedules()
    {
        AppLogger.logInfo("Schedule_OperateManager", "getAllDatedSchedules()");
        return dbManager.getRemindList(RemindFilter.dated);
    }

    /**
     * Returns false for a null schedule, a failed copy, a past trigger with no next occurrence, or
     * a failed insert. The caller's object gets only the new schedule id written back.
     */
    public boolean insertRemind(Schedule param)
    {
        if (param == null)
        {
            AppLogger.logWarning("Schedule_OperateManager", "insertRemind() | schedule = null -> return false");
            return false;
        }
        Schedule remind;
        try
        {
            remind = param.copy();
        }
        catch (CloneNotSupportedException cloneException)
        {
            AppLogger.logError("Schedule_OperateManager", "insertRemind() param clone error!", cloneException);
            return false;
        }
        catch (Exception e)
        {
            AppLogger.logError("Schedule_OperateManager", "insertRemind() param clone error!", e);
            return false;
        }
        AppLogger.logInfo("Schedule_OperateManager", "insertRemind() | remind=" + remind);

        // A past trigger time is replaced by the next occurrence from now; a result of 0 is taken
        // as no occurrence left, and the insert is refused.
        if (DateTimeUtil.isDated(remind.getTriggerTime()))
        {
            long triggerTime = remind.getNextTriggerTimeNow();
            if (triggerTime == 0)
            {
                AppLogger.logWarning("Schedule_OperateManager", "insertRemind() | trigger time is dated -> return false");
                return false;
            }
            remind.setTriggerTime(triggerTime);
        }

        // A new record starts with updated time 0 and not completed, whatever the caller's object
        // held.
        remind.setUpdatedTime(0);
        remind.setCompleted(false);
        // insertRecord returns the new id, or -1 on failure. The caller's object receives the id
        // before the check, so after a failed insert it also holds -1.
        int scheduleId = dbManager.insertRecord(null, remind);
        remind.setScheduleId(scheduleId);
        param.setScheduleId(scheduleId);
        if (remind.getScheduleId() == -1)
        {
            AppLogger.logWarning("Schedule_OperateManager", "----->> database insert remind error!");
            return false;
        }
        
        // The content request and the alarm happen only after a successful insert.
        ScheduleBusinessHelper.getInstance(context.getApplicationContext()).startRequest(remind);
        
        // Because completed was just set to false, in practice the open flag alone decides whether
        // an alarm is set.
        if (remind.isOpened() && !remind.isCompleted())
        {
            registerAlarm(remind);
        }

        return true;
    }

    /**
     * Returns the saved copy, or null when the schedule is null, the copy fails or no stored
     * record has its id. A past trigger with no next occurrence becomes closed and completed; any
     * other schedule is left not completed.
     */
    public Schedule updateRemind(Schedule param)
    {
        if (param == null)
        {
            AppLogger.logInfo("Schedule_OperateManager", "updateRemind() | remind == null -> return null");
            return null;
        }

        Schedule remind;
        try
        {
            remind = param.copy();
        }
        catch (CloneNotSupportedException cloneException)
        {
            AppLogger.logError("Schedule_OperateManager", "updateRemind() param clone error!", cloneException);
            return null;
        }
        catch (Exception e)
        {
            AppLogger.logError("Schedule_OperateManager", "updateRemind() param clone error!", e);
            return null;
        }
        AppLogger.logInfo("Schedule_OperateManager", "updateRemind() start | remind=" + remind);

        if (DateTimeUtil.isDated(remind.getTriggerTime()))
        {
            long nextTime = remind.getNextTriggerTimeNow();
            if (nextTime == 0)
            {
                AppLogger.logError("Schedule_OperateManager",
                                  "updateRemind() | trigger time is dated -> set open=false & completed=true");
                remind.setOpened(false);
                remind.setCompleted(true);
                remind.setTriggerTime(remind.getNextTriggerTime(0));
            }
            else
            {
                remind.setTriggerTime(nextTime);
                remind.setCompleted(false);
            }

            remind.setUpdatedTime(0);
        }
        else
        {
            remind.setCompleted(false);
        }

        // The stored record is read before the write, so its open flag and content can be compared
        // with the new ones.
        Schedule oldRemind = getScheduleById(remind.getScheduleId());
        if (oldRemind == null)
        {
            AppLogger.logError("Schedule_OperateManager", "updateRemind() | oldRemind == null -> return null");
            return null;
        }

        // Alarm changes by open flag: closed to open registers, open to open cancels then
        // registers again (the trigger time may have changed), open to closed cancels, and closed
        // to closed does nothing.
        if (remind.isOpened() == true)
        {
            if (oldRemind.isOpened() == false)
            {
                registerAlarm(remind);
            }
            else
            {
                cancelAlarm(remind);
                registerAlarm(remind);
            }
        }
        else
        {
            if (oldRemind.isOpened() == true)
            {
                cancelAlarm(remind);
            }
        }
        
        // Changed content clears the raw text and action derived from the old content and starts a
        // new request for the new content.
        if (oldRemind.getContent().equals(remind.getContent()) == false)
        {
            remind.setRawText("");
            remind.setAction("");
            ScheduleBusinessHelper.getInstance(context).startRequest(remind);
        }

        // The database is written last, after the alarm changes and the content request.
        dbManager.updateRecord(remind);
        AppLogger.logInfo("Schedule_OperateManager", "updateRemind() end | remind=" + remind);
        return remind;
    }

    /**
     * Unknown ids do nothing. Otherwise the record is deleted, its alarm is cancelled only if it
     * was open, and ScheduleManager's delay and trigger caches are cleared when that instance
     * exists.
     */
    public void deleteRemind(int id)
    {
        Schedule remind = getScheduleById(id);
        if (remind == null)
        {
            return;
        }

        dbManager.deleteRecord(id);
        AppLogger.logInfo("Schedule_OperateManager", "deleteRemind() success | id=" + id);

        if (remind.isOpened() == true)
        {
            cancelAlarm(remind);
        }
        
        if (ScheduleManager.getInstance() != null)
        {
            ScheduleManager.getInstance().deleteDelayCachById(id);
            ScheduleManager.getInstance().onDeleteTriggerCach(id);
        }
    }

    /**
     * Negative ids are ignored; only the database is marked, and no alarm is cancelled here.
     */
    public void completeRemind(int id)
    {
        if (id < 0)
        {
            return;
        }
        dbManager.completeRemind(id);
        AppLogger.logInfo("Schedule_OperateManager", "completeRemind() | id=" + id);
    }

    /**
     * The schedule id is the request code, so each schedule owns one PendingIntent.
     * FLAG_CANCEL_CURRENT replaces an earlier one with the same id, so the alarm carries the
     * latest schedule extra. RTC_WAKEUP fires at the wall-clock trigger time even while the device
     * sleeps.
     */
    public void registerAlarm(Schedule remindData)
    {
        if (remindData == null)
        {
            return;
        }

        Intent intent = new Intent("com.iflytek.viafly.schedule.ALARM_ALERT");
        intent.putExtra("handle_type", ServiceMessageType.alert.toString());
        intent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", remindData);
        PendingIntent sender = PendingIntent.getBroadcast(context, remindData.getScheduleId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, remindData.getTriggerTime(), sender);
        AppLogger.logError("Schedule_OperateManager", "registerAlarm() | " + DateTimeUtil.formatDateTime(context, remindData.getTriggerTime()));

        AppLogger.logEvent("Add | ID=" + remindData.getScheduleId()
                                + " | 设定触发时间为："
                                + DATE_FORMAT.format(new Date(remindData.getTriggerTime())), remindData.toString());
    }

    /**
     * Flips the open flag and saves through updateRemind, which sets or cancels the alarm;
     * returns null when the id is unknown or the update fails.
     */
    public Schedule switchRemind(int id)
    {
        Schedule oldRemind = getScheduleById(id);
        if (oldRemind == null)
        {
            AppLogger.logInfo("Schedule_OperateManager", "switchRemind()  | oldRemind=null -> return null");
            return null;
        }

        AppLogger.logInfo("Schedule_OperateManager", "switchRemind()  | oldRemind=" + oldRemind);

        // Flipping the flag on the loaded copy works because updateRemind compares it with a fresh
        // read of the stored record, which still has the old flag, so the alarm is set or
        // cancelled.
        oldRemind.setOpened(!oldRemind.isOpened());
        Schedule newRemind = updateRemind(oldRemind);
        AppLogger.logInfo("Schedule_OperateManager", "switchRemind()  | result=" + newRemind);

        return newRemind;
    }

    public void cancelAlarm(Schedule remindData)
    {
        if (remindData == null)
        {
            return;
        }

        // No extras are needed: PendingIntent matching compares the action and request code, not
        // extras, so this finds the alarm set by registerAlarm.
        Intent intent = new Intent("com.iflytek.viafly.schedule.ALARM_ALERT");
        // FLAG_CANCEL_CURRENT cancels the matching existing PendingIntent and builds a new one;
        // AlarmManager.cancel still finds the alarm because it matches on intent equality, not on
        // object identity.
        PendingIntent sender = PendingIntent.getBroadcast(context, remindData.getScheduleId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.cancel(sender);
        AppLogger.logInfo("Schedule_OperateManager", "-------->> cancelAlarm() success | " + remindData.toString());
        AppLogger.logEvent("Cancel | ID=" + remindData.getScheduleId()
                                + " | 设定触发时间为："
                                + DATE_FORMAT.format(new Date(remindData.getTriggerTime())), remindData.toString());
    }
}
