package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.iflytek.viafly.R;

/**
 * Long press outside delete mode offers a View/Delete dialog for the row.
 */
class ScheduleItemLongClickListener implements View.OnLongClickListener
{

    final ScheduleListAdapter adapter;
    final int position;

    ScheduleItemLongClickListener(ScheduleListAdapter paramRListAdapter, int paramInt)
    {
        adapter = paramRListAdapter;
        position = paramInt;
    }

    @Override
    public boolean onLongClick(View paramView)
    {
        boolean bool = true;
        // Returning false in delete mode leaves the long press unconsumed, so the release can
        // still count as a tap.
        if (adapter.mode != ScheduleListMode.delete)
        {
            AlertDialog.Builder localBuilder = new AlertDialog.Builder(adapter
                            .getContext());
            localBuilder.setTitle(adapter.getContext()
                            .getResources().getString(R.string.r_dialog_option));
            // Order matters: index 0 is view and index 1 is delete, matching the switch in
            // ScheduleItemDialogClickListener.
            String[] arrayOfString = new String[2];
            arrayOfString[0] = adapter.getContext().getResources()
                            .getString(R.string.r_dialog_view);
            arrayOfString[1] = adapter.getContext().getResources()
                            .getString(R.string.r_dialog_delete);
            DialogInterface.OnClickListener localOnClickListener = new ScheduleItemDialogClickListener(
                            this);
            localBuilder.setItems(arrayOfString, localOnClickListener);
            localBuilder.show();
        }
        else
        {
            bool = false;
        }
        return bool;
    }

}
