/*
 * Handles taps on a schedule row's logo. In view_todo mode it reports the schedule as viewed. In
 * delete mode it toggles the schedule's checkedMap entry, swaps the checkbox image and reports a
 * one-element list as checked or unchecked. In any other mode it does nothing.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;

class ScheduleLogoClickListener implements View.OnClickListener
{

    final ScheduleListAdapter adapter;
    final int position;
    final Schedule schedule;
    final ScheduleItemViewHolder holder;

    ScheduleLogoClickListener(ScheduleListAdapter adapter, int position, Schedule schedule,
                              ScheduleItemViewHolder holder)
    {
        this.adapter = adapter;
        this.position = position;
        this.schedule = schedule;
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.mode == ScheduleListMode.view_todo)
        {
            if (adapter.listener != null)
                adapter.listener.onScheduleViewed((Schedule) adapter.getItem(position));
        }
        else if (adapter.mode == ScheduleListMode.delete)
        {
            // Like the detail-area listener, this toggle relies on checkedMap holding the
            // schedule's id. Both listeners share that map, so a tap on either area flips the same
            // state.
            if (!((Boolean) adapter.checkedMap.get(schedule.getScheduleId()))
                            .booleanValue())
            {

                adapter.checkedMap.put(schedule.getScheduleId(), Boolean.valueOf(true));
                holder.logoView.setCustomSrc(
                                "image.remind_list_checkbox_on", 0);
                if (adapter.listener != null)
                {
                    ArrayList checkedSchedules = new ArrayList();
                    checkedSchedules.add(adapter.getItem(position));
                    // The callback receives just this change, not the full selection.
                    adapter.listener.onSchedulesChecked(checkedSchedules);
                }
            }
            else
            {
                adapter.checkedMap.put(schedule.getScheduleId(), Boolean.valueOf(false));
                holder.logoView.setCustomSrc(
                                "image.remind_list_checkbox_off", 0);
                if (adapter.listener != null)
                {
                    ArrayList uncheckedSchedules = new ArrayList();
                    uncheckedSchedules.add(schedule);
                    adapter.listener.onSchedulesUnchecked(uncheckedSchedules);
                }
            }
        }
    }
}
