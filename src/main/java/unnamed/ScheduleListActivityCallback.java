package unnamed;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleListActivity;
import com.iflytek.viafly.skin.customView.XImageView;

import java.util.List;

/**
 * Forwards adapter events to the owning ScheduleListActivity through its static helpers.
 */
public class ScheduleListActivityCallback implements ScheduleListCallback
{

    final ScheduleListActivity activity;

    public ScheduleListActivityCallback(ScheduleListActivity paramScheduleListActivity)
    {
        activity = paramScheduleListActivity;
    }

    @Override
    public void onScheduleViewed(Schedule paramSchedule)
    {

    }

    @Override
    public void onSchedulesUnchecked(List paramList)
    {

        ScheduleListActivity
                        .onSelectionChanged(activity, paramList, ScheduleChangeType.remove);
        // After the unchecked items leave the selection, the "check all" switch is turned off only
        // if the complete adapter has no checked item left and the activity still reports it as
        // checked.
        if ((!ScheduleListActivity.getCompleteAdapter(activity).hasCheckedItems())
                        && (ScheduleListActivity.isCompleteAllChecked(activity)))
        {
            XImageView localXImageView = (XImageView) activity
                            .findViewById(R.id.r_list_complete_chect_all_switch);
            localXImageView
                            .setCustomSrc("image.remind_list_checkbox_off", 0);
        }
    }

    @Override
    public void onScheduleDeleted(Schedule paramSchedule)
    {

        // A null schedule is ignored. Otherwise the schedule is deleted by id and the lists are
        // refreshed.
        if (paramSchedule != null) {
            ScheduleOperateManager.getInstance(activity).deleteRemind(paramSchedule.getScheduleId());
            ScheduleListActivity.refreshListView(activity);
        }
    }

    @Override
    public void onSchedulesChecked(List paramList)
    {

        ScheduleListActivity.onSelectionChanged(activity, paramList, ScheduleChangeType.insert);
    }

}
