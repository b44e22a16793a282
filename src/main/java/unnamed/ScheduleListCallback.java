/*
 * Events sent by the schedule list adapter and its row listeners: a schedule viewed or deleted,
 * and lists of schedules checked or unchecked.
 */
package unnamed;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.List;

@SuppressWarnings("rawtypes")
public interface ScheduleListCallback
{
    void onScheduleViewed(Schedule schedule);

    void onSchedulesUnchecked(List schedules);

    void onScheduleDeleted(Schedule schedule);

    void onSchedulesChecked(List schedules);
}
