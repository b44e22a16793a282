/*
 * Orders schedules by trigger time, latest first; the elements must be Schedule, or the casts
 * throw.
 */
package unnamed;

import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleListActivity;

import java.util.Comparator;

@SuppressWarnings("rawtypes")
public class ScheduleTimeDescComparator implements Comparator
{

    final ScheduleListActivity activity;

    public ScheduleTimeDescComparator(ScheduleListActivity activity)
    {
        this.activity = activity;
    }

    public int compareTimeDesc(Schedule schedule1, Schedule schedule2)
    {
        int i = 0;
        // For example, 2000 vs 1000 gives -1, so later times sort first. Equal times give 0 and
        // keep their relative order under a stable sort.
        if (schedule1.getTriggerTime() > schedule2.getTriggerTime())
            i = -1;
        else if (schedule1.getTriggerTime() < schedule2.getTriggerTime())
            i = 1;

        return i;
    }

    @Override
    public int compare(Object schedule1, Object schedule2)
    {

        return compareTimeDesc((Schedule) schedule1, (Schedule) schedule2);
    }

}
