/*
 * Handles the trigger dialog's buttons for the schedule at the dialog's current position. Close
 * and business both close the schedule, delay reschedules it by the given milliseconds, and each
 * then removes that entry from the dialog. Every handler fetches the schedule through the dialog's
 * static accessors and does nothing when none is found.
 */
package unnamed;

import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleTriggerDialog;

public class ScheduleTriggerDialogListener implements ScheduleTriggerListener
{

    final ScheduleTriggerDialog dialog;

    public ScheduleTriggerDialogListener(ScheduleTriggerDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClose()
    {

        AppLogger.logDebug(
                        "Schedule_TriggerDialog",
                        "--->> onClose() | position="
                                        + ScheduleTriggerDialog.getPosition(dialog));

        // This is null when no schedule sits at the current position, and the call then does
        // nothing beyond logging.
        Schedule schedule = ScheduleTriggerDialog.getScheduleAt(dialog,
                        ScheduleTriggerDialog.getPosition(dialog));

        if (schedule != null)
        {

            // The manager may have no instance; the toast and the removal still happen without
            // closing the schedule.
            if (ScheduleManager.getInstance() != null)
                ScheduleManager.getInstance().closeSchedule(schedule);

            ScheduleUtil.showToast(dialog, "提醒已结束");

            // The entry is removed last, so the earlier lookups at this position all refer to the
            // same schedule.
            ScheduleTriggerDialog.deleteItemAt(dialog, ScheduleTriggerDialog.getPosition(dialog));
        }
    }

    @Override
    public void onDelay(long milliseconds)
    {
        AppLogger.logDebug("Schedule_TriggerDialog",
                        "--->> onDelay() | position="
                                        + ScheduleTriggerDialog.getPosition(dialog) + ",millisecond="
                                        + milliseconds);

        Schedule schedule = ScheduleTriggerDialog.getScheduleAt(dialog,
                        ScheduleTriggerDialog.getPosition(dialog));

        if (schedule != null)
        {

            if (ScheduleManager.getInstance() != null)
                ScheduleManager.getInstance().handleDelay(schedule,
                                milliseconds);

            ScheduleUtil.showToast(dialog, "提醒已延迟");

            ScheduleTriggerDialog.deleteItemAt(dialog, ScheduleTriggerDialog.getPosition(dialog));
        }
    }

    @Override
    public void onBusiness()
    {
        AppLogger.logDebug("Schedule_TriggerDialog",
                        "--->> onBussiness() | position="
                                        + ScheduleTriggerDialog.getPosition(dialog));

        Schedule schedule = ScheduleTriggerDialog.getScheduleAt(dialog,
                        ScheduleTriggerDialog.getPosition(dialog));

        if (schedule != null)
        {

            if (ScheduleManager.getInstance() != null)
                ScheduleManager.getInstance().closeSchedule(schedule);

            // The schedule is fetched again at the same position and must be handled before
            // deleteItemAt runs. Otherwise a different entry, or none, could be at that position.
            ScheduleTriggerDialog.handleScheduleBusiness(dialog, ScheduleTriggerDialog.getScheduleAt(dialog,
                            ScheduleTriggerDialog.getPosition(dialog)));
            ScheduleTriggerDialog.deleteItemAt(dialog, ScheduleTriggerDialog.getPosition(dialog));
        }
    }

}
