/*
 * Reuses the parent adapter's row views and adds a click handler on each row's check box. The
 * handler marks the reminder triggered in ReminderManager, removes the row's item from the adapter
 * and then reports the list to the observable, if one was set.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;
import com.iflytek.viafly.skin.customView.XImageView;

import java.util.ArrayList;

/**
 * Rows of the created reminders tab. Ticking a row's check box marks the reminder done: it leaves
 * this list (for the completed tab) and the observable reports the remaining list.
 */
public class CreatedAdapter extends CompleteAdapter {

    /**
     * This is the list passed to the constructor, and it is what the observable receives.
     */
    private final ArrayList remindList;

    private RemindObservable observable;

    public CreatedAdapter(Context context, ArrayList remindList, int layoutId) {
        super(context, remindList, layoutId);
        this.remindList = remindList;
    }

    public void setObservable(RemindObservable observable) {
        this.observable = observable;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        final ReminderItem item = (ReminderItem) getItem(position);
        XImageView check = (XImageView) view.findViewById(R.id.r_item_switch);
        // This is set on every call, so a recycled convertView also starts with the off image.
        check.setCustomSrc("image.remind_list_checkbox_off", 0);
        check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // item is final and captured per row, so the click acts on that row's reminder.
                ReminderManager.getInstance(getContext()).markTriggered(item.getRemindId());
                remove(item);
                // Without setObservable, the row is still marked and removed.
                if (observable != null) {
                    observable.notifyListChanged(remindList);
                }
            }
        });
        return view;
    }
}
