/*
 * Handles taps on a schedule row's detail area. In delete mode it flips the schedule's entry in
 * the adapter's shared checkedMap, swaps the logo between the checkbox images and reports that one
 * schedule to the adapter's callback. In any other mode it opens the editor for the row's
 * position. The schedule, holder and position are captured when getView binds the row.
 */
package unnamed;

import android.view.View;

import com.iflytek.viafly.schedule.entities.Schedule;

import java.util.ArrayList;

@SuppressWarnings({"rawtypes"})
class ScheduleItemClickListener implements View.OnClickListener
{

    final ScheduleListAdapter adapter;
    final Schedule schedule;
    final ScheduleItemViewHolder holder;
    final int position;

    ScheduleItemClickListener(ScheduleListAdapter adapter, Schedule schedule,
                              ScheduleItemViewHolder holder, int position)
    {
        this.adapter = adapter;
        this.schedule = schedule;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        if (adapter.mode == ScheduleListMode.delete)
        {
            // The unboxing needs the schedule's id in checkedMap, which resetCheckState fills. A
            // missing id makes get return null, and this line throws.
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
                    // Sends a one-element list, so the receiver sees only this change, not the
                    // whole selection.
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
        else
        {
            adapter.startEditActivity(position);
        }
    }

}
