/*
 * Routes schedule list adapter events to ScheduleListActivity through its static helpers. Check
 * and uncheck events update the activity's selection, a delete removes the remind and refreshes
 * the list, and viewing does nothing.
 */
package unnamed;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleListActivity;
import com.iflytek.viafly.skin.customView.XImageView;

import java.util.List;

public class ScheduleListActivityCallback implements ScheduleListCallback
{

    final ScheduleListActivity activity;

    public ScheduleListActivityCallback(ScheduleListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onScheduleViewed(Schedule schedule)
    {

    }

    @Override
    public void onSchedulesUnchecked(List schedules)
    {

        ScheduleListActivity
                        .onSelectionChanged(activity, schedules, ScheduleChangeType.remove);
        // When the last checked item on the complete list is cleared while the check-all flag is
        // still set, the check-all switch image is reset to off.
        if ((!ScheduleListActivity.getCompleteAdapter(activity).hasCheckedItems())
                        && (ScheduleListActivity.isCompleteAllChecked(activity)))
        {
            XImageView checkAllSwitch = (XImageView) activity
                            .findViewById(R.id.r_list_complete_chect_all_switch);
            checkAllSwitch
                            .setCustomSrc("image.remind_list_checkbox_off", 0);
        }
    }

    @Override
    public void onScheduleDeleted(Schedule schedule)
    {

        // A null schedule is ignored; otherwise the list is refreshed only after the delete call
        // returns.
        if (schedule != null) {
            ScheduleOperateManager.getInstance(activity).deleteRemind(schedule.getScheduleId());
            ScheduleListActivity.refreshListView(activity);
        }
    }

    @Override
    public void onSchedulesChecked(List schedules)
    {

        ScheduleListActivity.onSelectionChanged(activity, schedules, ScheduleChangeType.insert);
    }

}
