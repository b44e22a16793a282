package unnamed;

import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.schedule.entities.Schedule;

/**
 * Filter result carrying one Schedule, which stays null until set.
 */
public class ScheduleFilterResult extends FilterResult {
    private Schedule schedule;

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    /**
     * The schedule as the reminder screens' item: its display title (as title and content) and its
     * trigger time. Null while no schedule is set.
     */
    public ReminderItem getReminderItem() {
        if (schedule == null) {
            return null;
        }
        ReminderItem item = new ReminderItem();
        item.setTitle(schedule.getDisplayTitle());
        item.setContent(schedule.getDisplayTitle());
        item.setDateTime(schedule.getTriggerTime());
        return item;
    }
}
