package unnamed;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.List;

/**
 * Receives list events from ScheduleListAdapter. The lists hold Schedule objects.
 */
@SuppressWarnings("rawtypes")
public interface ScheduleListCallback
{
    void onScheduleViewed(Schedule paramSchedule);

    void onSchedulesUnchecked(List paramList);

    void onScheduleDeleted(Schedule paramSchedule);

    void onSchedulesChecked(List paramList);
}
