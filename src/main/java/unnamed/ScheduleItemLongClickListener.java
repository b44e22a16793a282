/*
 * On a long press outside delete mode, opens a two-option dialog for a schedule row. The choice
 * goes to ScheduleItemDialogClickListener for the position captured at bind time.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.iflytek.viafly.R;

class ScheduleItemLongClickListener implements View.OnLongClickListener
{

    final ScheduleListAdapter adapter;
    final int position;

    ScheduleItemLongClickListener(ScheduleListAdapter adapter, int position)
    {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v)
    {
        boolean consumed = true;
        if (adapter.mode != ScheduleListMode.delete)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(adapter
                            .getContext());
            builder.setTitle(adapter.getContext()
                            .getResources().getString(R.string.r_dialog_option));
            // The order matters: the dialog listener treats index 0 as the view option and index 1
            // as delete.
            String[] options = new String[2];
            options[0] = adapter.getContext().getResources()
                            .getString(R.string.r_dialog_view);
            options[1] = adapter.getContext().getResources()
                            .getString(R.string.r_dialog_delete);
            DialogInterface.OnClickListener optionClickListener = new ScheduleItemDialogClickListener(
                            this);
            builder.setItems(options, optionClickListener);
            builder.show();
        }
        else
        {
            // In delete mode no dialog is shown, and returning false lets the long press fall
            // through to other handling.
            consumed = false;
        }
        return consumed;
    }

}
