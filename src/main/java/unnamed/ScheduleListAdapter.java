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

/**
 * Adapter for schedule rows. It keeps a check state per schedule id and picks the row icon and
 * click behaviour from ScheduleListMode.
 */
public class ScheduleListAdapter extends ItemListAdapter
{

    /**
     * Maps schedule id to a Boolean checked flag. Every listed item needs an entry, or unboxing
     * the flag in getView or in the click listeners throws NullPointerException.
     */
    Map checkedMap = new HashMap();
    ScheduleListMode mode;

    ScheduleListCallback listener;

    public ScheduleListAdapter(Context paramContext, List paramList, int paramInt,
                               ScheduleListMode paramRListMode, ScheduleListCallback paramRListCallback)
    {
        super(paramContext, paramList, paramInt);
        mode = paramRListMode;
        listener = paramRListCallback;
        // Every initial item starts unchecked.
        resetCheckState(paramList);
    }

    /**
     * Opens ScheduleEditActivity in modify mode for the item at the position. NEW_TASK lets the
     * start work from a non-Activity context. A missing activity or other failure is only logged.
     */
    void startEditActivity(int paramInt)
    {
        AppLogger.logDebug("Schedule_ListAdapter", "startEditActivity()");
        Schedule localRemindSchedule = (Schedule) getItem(paramInt);

        Intent localIntent = new Intent(getContext(), ScheduleEditActivity.class);
        localIntent.setFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        localIntent.putExtra("operation_type", ScheduleOperation.modify
                        .toString());
        localIntent.putExtra("com.iflytek.viafly.schedule.EXTRA_SCHEDULE", localRemindSchedule);

        try
        {
            getContext().startActivity(localIntent);
        }
        catch (ActivityNotFoundException localActivityNotFoundException)
        {
            AppLogger.logWarning("Schedule_ListAdapter", "-------->> Couldn't find the Activity");
            localActivityNotFoundException.printStackTrace();
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }

    /**
     * Rebuilds the map so it holds exactly the given items, all unchecked. Ids from an earlier
     * list are dropped, and duplicate ids collapse to one entry. A null list throws.
     */
    private void resetCheckState(List paramList)
    {
        checkedMap.clear();
        Iterator localIterator = paramList.iterator();
        while (true)
        {
            if (!localIterator.hasNext())
                return;

            Schedule localScheduleData = (Schedule) localIterator.next();
            checkedMap.put(localScheduleData.getScheduleId(), Boolean.valueOf(false));
        }
    }

    /**
     * Items and check state are replaced together so the map keys always match the current list.
     */
    public void updateItems(List paramList)
    {
        setItems(paramList);
        resetCheckState(paramList);
    }

    /**
     * Leaving delete mode clears every check and reports all items as unchecked. Entering delete
     * mode keeps the current checks.
     */
    public void setMode(ScheduleListMode paramRListMode)
    {
        mode = paramRListMode;
        if (paramRListMode != ScheduleListMode.delete)
            setAllChecked(false);
    }

    /**
     * Sets every tracked id to one state, then reports the whole item list to the listener in one
     * call and redraws.
     */
    public void setAllChecked(boolean paramBoolean)
    {
        Iterator localIterator = checkedMap.keySet().iterator();
        while (true)
        {
            if (!localIterator.hasNext())
            {
                if (listener != null)
                {
                    if (paramBoolean)
                        listener.onSchedulesChecked(getItems());
                    else
                        listener.onSchedulesUnchecked(getItems());
                }
                notifyDataSetChanged();
                return;
            }
            Object localObject = localIterator.next();
            checkedMap.put(localObject, Boolean.valueOf(paramBoolean));
        }
    }

    /**
     * Returns true at the first checked entry. An empty map gives false.
     */
    public boolean hasCheckedItems()
    {
        boolean bool = false;
        Iterator localIterator = checkedMap.keySet().iterator();
        Object localObject;
        do
        {
            if (!localIterator.hasNext())
                return bool;

            localObject = localIterator.next();
        }
        while (!((Boolean) checkedMap.get(localObject)).booleanValue());
        bool = true;
        return bool;
    }

    @Override
    public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
        // The holder is kept in the row's tag, so findViewById runs only when a row is first
        // inflated.
        ScheduleItemViewHolder holder;
        if (paramView == null)
        {
            paramView = getConvertView(null);
            holder = new ScheduleItemViewHolder();
            holder.logoView = ((XImageView) paramView
                            .findViewById(R.id.r_list_item_logo));
            holder.logoLayout = ((LinearLayout) paramView
                            .findViewById(R.id.r_list_item_logo_layout));
            holder.detailLayout = paramView
                            .findViewById(R.id.r_list_item_layout_detial);
            holder.contentText = ((TextView) paramView
                            .findViewById(R.id.r_list_item_content));
            holder.dayText = ((TextView) paramView
                            .findViewById(R.id.r_list_item_day));
            holder.timeText = ((TextView) paramView
                            .findViewById(R.id.r_list_item_time));
            paramView.setTag(holder);
        }
        else
        {
            holder = (ScheduleItemViewHolder) paramView.getTag();
        }
        Schedule localRemindSchedule = (Schedule) getItem(paramInt);
        try
        {
            // Delete mode shows a checkbox from the map. Completed view always shows the closed
            // switch. Otherwise the switch follows isOpened.
            if (mode == ScheduleListMode.delete)
            {
                if (((Boolean) checkedMap.get(localRemindSchedule.getScheduleId()))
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
                if (!localRemindSchedule.isOpened())
                    holder.logoView.setCustomSrc(
                                    "image.remind_list_item_switch_close", 0);
                else
                    holder.logoView.setCustomSrc(
                                    "image.remind_list_item_switch_open", 0);

            }

            holder.contentText.setText(localRemindSchedule.getDisplayTitle());
            // Repeat text is shown unless the schedule is a one-off with a positive updated time.
            // Only then is the trigger day shown.
            if ((localRemindSchedule.getUpdatedTime() <= 0L)
                            || (!localRemindSchedule.getDatetimeInfor().getRepeatType()
                            .equals(RepeatType.once)))
                holder.dayText.setText(ScheduleUtil.getRepeatText(getContext(),
                                localRemindSchedule.getDatetimeInfor()));

            else
                holder.dayText.setText(DateTimeUtil.formatDayLabel(getContext(),
                                localRemindSchedule.getTriggerTime()));

            holder.timeText.setText(DateTimeUtil.formatTimeAmPm(localRemindSchedule
                            .getTriggerTime()));
            // Listeners are rebuilt on every bind so a recycled row acts on its current position
            // and schedule.
            holder.logoLayout.setOnClickListener(new ScheduleLogoClickListener(
                            this, paramInt, localRemindSchedule, holder));
            holder.detailLayout.setOnClickListener(new ScheduleItemClickListener(
                            this, localRemindSchedule, holder, paramInt));
            holder.detailLayout.setOnLongClickListener(new ScheduleItemLongClickListener(
                            this, paramInt));
            holder.detailLayout.setOnTouchListener(new ScheduleItemTouchListener(
                            this, paramView));
            return paramView;
        }
        catch (Exception localException)
        {
            // A binding error is logged and the partly filled row is still returned.
            AppLogger.logError("Schedule_ListAdapter", "getView() error!", localException);
            return paramView;
        }
    }

}
