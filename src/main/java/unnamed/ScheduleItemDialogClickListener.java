/*
 * Acts on the choice made in the long-press option dialog, for the position that the long-click
 * listener captured.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.schedule.entities.Schedule;

class ScheduleItemDialogClickListener implements DialogInterface.OnClickListener
{

    final ScheduleItemLongClickListener listener;

    ScheduleItemDialogClickListener(ScheduleItemLongClickListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            // The indexes match the options array built in ScheduleItemLongClickListener: 0 opens
            // the editor, and 1 hands the schedule to the callback for deletion.
            case 0:

                listener.adapter.startEditActivity(listener.position);
                break;
            case 1:

                if (listener.adapter.listener != null)
                    listener.adapter.listener.onScheduleDeleted((Schedule) listener.adapter.getItem(listener.position));
                break;
            default:
                break;
        }
    }

}
