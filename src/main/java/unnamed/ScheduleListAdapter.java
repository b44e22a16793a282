/*
 * Backs a schedule list whose row logo depends on the mode: switch images in the view modes,
 * checkboxes driven by checkedMap in delete mode. The row listeners built in getView read mode,
 * checkedMap and listener directly from this adapter, so those fields are shared state. Every item
 * list passed in resets all checks to false, and setMode and setAllChecked change the state and
 * redraw.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.entities.Schedule;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;
import com.iflytek.viafly.skin.customView.XImageView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScheduleListAdapter extends ItemListAdapter
{

    /**
     * Maps each schedule id to a Boolean checked flag, with one entry per id in the current items.
     * Readers unbox the value without a null check.
     */
    Map checkedMap = new HashMap();
    ScheduleListMode mode;

    /**
     * Callback for selection and delete events. It may be null, and each use in this code checks
     * it first.
     */
    ScheduleListCallback listener;

    public ScheduleListAdapter(Context context, List items, int layoutId,
                               ScheduleListMode listMode, ScheduleListCallback callback)
    {
        super(context, items, layoutId);
        mode = listMode;
        listener = callback;
        resetCheckState(items);
    }

    void startEditActivity(int position)
    {
        AppLogger.logDebug("Schedule_ListAdapter", "startEditActivity()");
        Schedule schedule = (Schedule) getItem(position);

        Intent intent = new Intent(getContext(), ScheduleEditActivity.class);
        // NEW_TASK allows starting from a context that is not an Activity. SINGLE_TOP reuses an
        // editor already at the top instead of stacking another.
        intent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("operation_type", ScheduleOperation.modify
                        .toString());
        intent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", schedule);

        // If the editor cannot be launched, the failure is logged and swallowed, so the tap does
        // nothing.
        try
        {
            getContext().startActivity(intent);
        }
        catch (ActivityNotFoundException e)
        {
            AppLogger.logWarning("Schedule_ListAdapter", "-------->> Couldn't find the Activity");
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void resetCheckState(List items)
    {
        // Clearing first drops the ids of schedules no longer in the list; duplicate ids collapse
        // into one entry.
        checkedMap.clear();
        Iterator iterator = items.iterator();
        while (true)
        {
            if (!iterator.hasNext())
                return;

            Schedule schedule = (Schedule) iterator.next();
            checkedMap.put(schedule.getScheduleId(), Boolean.valueOf(false));
        }
    }

    public void updateItems(List items)
    {
        // The new list is set before the map is rebuilt, and any checks on the old list are lost.
        setItems(items);
        resetCheckState(items);
    }

    public void setMode(ScheduleListMode listMode)
    {
        mode = listMode;
        // Leaving delete mode clears all checks. That also fires onSchedulesUnchecked with the
        // whole list and redraws.
        if (listMode != ScheduleListMode.delete)
            setAllChecked(false);
    }

    /**
     * Sets every id in checkedMap to the given value, then reports all items as checked or
     * unchecked in one call and redraws. An empty map still notifies the listener and redraws.
     */
    public void setAllChecked(boolean checked)
    {
        Iterator iterator = checkedMap.keySet().iterator();
        while (true)
        {
            if (!iterator.hasNext())
            {
                if (listener != null)
                {
                    if (checked)
                        listener.onSchedulesChecked(getItems());
                    else
                        listener.onSchedulesUnchecked(getItems());
                }
                notifyDataSetChanged();
                return;
            }
            Object scheduleId = iterator.next();
            checkedMap.put(scheduleId, Boolean.valueOf(checked));
        }
    }

    public boolean hasCheckedItems()
    {
        // Returns true at the first id whose value is true, and false for an empty map. For
        // example, {a:false, b:true} stops at b and returns true, whatever order the HashMap
        // iterates in.
        boolean hasChecked = false;
        Iterator iterator = checkedMap.keySet().iterator();
        Object scheduleId;
        do
        {
            if (!iterator.hasNext())
                return hasChecked;

            scheduleId = iterator.next();
        }
        while (!((Boolean) checkedMap.get(scheduleId)).booleanValue());
        hasChecked = true;
        return hasChecked;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ScheduleItemViewHolder holder;
        // A new row is inflated and its child views cached in a holder stored as the tag; recycled
        // rows reuse that holder.
        if (convertView == null)
        {
            convertView = getConvertView(null);
            holder = new ScheduleItemViewHolder();
            holder.logoView = ((XImageView) convertView
                            .findViewById(R.id.r_list_item_logo));
            holder.logoLayout = ((LinearLayout) convertView
                            .findViewById(R.id.r_list_item_logo_layout));
            holder.detailLayout = convertView
                            .findViewById(R.id.r_list_item_layout_detial);
            holder.contentText = ((TextView) convertView
                            .findViewById(R.id.r_list_item_content));
            holder.dayText = ((TextView) convertView
                            .findViewById(R.id.r_list_item_day));
            holder.timeText = ((TextView) convertView
                            .findViewById(R.id.r_list_item_time));
            convertView.setTag(holder);
        }
        else
        {
            holder = (ScheduleItemViewHolder) convertView.getTag();
        }
        Schedule schedule = (Schedule) getItem(position);
        try
        {
            // Delete mode shows the checkbox state from checkedMap. An id with no entry makes the
            // unboxing throw, which the catch below handles.
            if (mode == ScheduleListMode.delete)
            {
                if (((Boolean) checkedMap.get(schedule.getScheduleId()))
                                .booleanValue())
                    holder.logoView.setCustomSrc(
                                    "image.remind_list_checkbox_on", 0);
                else
                    holder.logoView.setCustomSrc(
                                    "image.remind_list_checkbox_off", 0);
            }

            else if (this.mode == ScheduleListMode.view_compelte)
            {
                holder.logoView.setCustomSrc(
                                "image.remind_list_item_switch_close", 0);
            }
            else
            {
                // Any other mode, including view_todo, shows the switch open or closed according
                // to isOpened.
                if (!schedule.isOpened())
                    holder.logoView.setCustomSrc(
                                    "image.remind_list_item_switch_close", 0);
                else
                    holder.logoView.setCustomSrc(
                                    "image.remind_list_item_switch_open", 0);

            }

            holder.contentText.setText(schedule.getDisplayTitle());
            // A repeating schedule, or one whose updated time is not positive, shows its repeat
            // description. A one-time schedule with a positive updated time shows a day label for
            // its trigger time.
            if ((schedule.getUpdatedTime() <= 0L)
                            || (!schedule.getDatetimeInfor().getRepeatType()
                            .equals(RepeatType.once)))
                holder.dayText.setText(ScheduleUtil.getRepeatText(getContext(),
                                schedule.getDatetimeInfor()));

            else
                holder.dayText.setText(DateTimeUtil.formatDayLabel(getContext(),
                                schedule.getTriggerTime()));

            holder.timeText.setText(DateTimeUtil.formatTimeAmPm(schedule
                            .getTriggerTime()));
            // Fresh listeners are attached on every bind, replacing the ones a recycled row
            // carried. Each one captures this row's current position, schedule and holder.
            holder.logoLayout.setOnClickListener(new ScheduleLogoClickListener(
                            this, position, schedule, holder));
            holder.detailLayout.setOnClickListener(new ScheduleItemClickListener(
                            this, schedule, holder, position));
            holder.detailLayout.setOnLongClickListener(new ScheduleItemLongClickListener(
                            this, position));
            holder.detailLayout.setOnTouchListener(new ScheduleItemTouchListener(
                            this, convertView));
            return convertView;
        }
        catch (Exception e)
        {
            // A failure while binding is logged, and the row is returned as far as it got, so one
            // bad schedule does not break the list.
            AppLogger.logError("Schedule_ListAdapter", "getView() error!", e);
            return convertView;
        }
    }

}
