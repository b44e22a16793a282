/*
 * Turns schedule list callbacks into actions on the list screen. Viewing and deleting a schedule
 * go through ScheduleOperateManager by schedule id and then refresh the list, while checking and
 * unchecking report the selection change as insert or remove. Unchecking also resets the
 * select-all icon once nothing stays checked.
 */
package unnamed;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleListActivity;
import com.iflytek.viafly.skin.customView.XImageView;

import java.util.List;

/**
 * The call back listener of schedule list
 * 
 */
public class ScheduleListListener implements ScheduleListCallback {
    final ScheduleListActivity activity;

    public ScheduleListListener(ScheduleListActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onScheduleViewed(Schedule schedule) {
        // A null schedule is ignored and the list is not refreshed.
        if (schedule != null) {
            ScheduleOperateManager.getInstance(activity).switchRemind(schedule.getScheduleId());

            // 刷新列表.
            ScheduleListActivity.refreshListView(activity);
        }
    }

    @Override
    public void onSchedulesUnchecked(List schedules) {
        ScheduleListActivity.onSelectionChanged(activity, schedules, ScheduleChangeType.remove);

        if (!ScheduleListActivity.getTodoAdapter(activity).hasCheckedItems() && ScheduleListActivity.isTodoAllChecked(activity)) {
            XImageView imageView = (XImageView) activity.findViewById(R.id.r_list_todo_chect_all_switch);
            imageView.setCustomSrc("image.remind_list_checkbox_off", 0);
        }
    }

    @Override
    public void onScheduleDeleted(Schedule schedule) {
        if (schedule != null) {
            ScheduleOperateManager.getInstance(activity).deleteRemind(schedule.getScheduleId());
            // 刷新列表.
            ScheduleListActivity.refreshListView(activity);
        }
    }

    @Override
    public void onSchedulesChecked(List schedules) {
        // Checking never touches the select-all icon.
        ScheduleListActivity.onSelectionChanged(activity, schedules, ScheduleChangeType.insert);
    }

}
