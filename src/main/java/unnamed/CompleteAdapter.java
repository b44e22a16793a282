/*
 * Binds each ReminderItem of the list to a row of the given layout, filling the title and the
 * formatted date-time. The layout id goes to ArrayAdapter and is also kept here, because getView
 * inflates the rows itself.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.reminder.entities.ReminderItem;

import java.util.ArrayList;

/**
 * Rows of the completed reminders tab: title and time (item layout r_list_item_complete).
 */
public class CompleteAdapter extends ArrayAdapter {

    protected final int layoutId;

    public CompleteAdapter(Context context, ArrayList remindList, int layoutId) {
        super(context, layoutId, remindList);
        this.layoutId = layoutId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is: every row comes from the same layout, and both text
        // views are set again below.
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
        // The list must hold only ReminderItem objects; anything else fails this cast.
        ReminderItem item = (ReminderItem) getItem(position);
        ((TextView) view.findViewById(R.id.r_item_title)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.r_item_time))
                .setText(DateTimeUtil.formatDateTime(getContext(), item.getDateTime()));
        return view;
    }
}
