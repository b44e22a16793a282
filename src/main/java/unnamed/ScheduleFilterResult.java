package unnamed;

import com.iflytek.viafly.filter.interfaces.FilterResult;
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
}
