package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.reminder.ui.RemindListActivity;

/**
 * The options dialog of a completed reminder: item 0 opens it for editing, item 1 deletes it and
 * redraws the completed tab.
 */
public class OptionClickListener implements DialogInterface.OnClickListener {

    final RemindListActivity activity;

    final int position;

    public OptionClickListener(RemindListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ReminderItem item = (ReminderItem) activity.getCompleteList().get(position);
        if (which == 0) {
            activity.startHandleRemindActivity("modify", item);
        } else if (which == 1) {
            ReminderManager.getInstance(activity).deleteReminder(item.getRemindId());
            activity.showTab(2);
        }
    }
}
