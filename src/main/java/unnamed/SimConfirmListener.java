package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.activity.BaseContactActivity;

/**
 * "Yes" of a contact screen's SIM choice dialog: the screen's task runs on the SIM the dialog
 * proposed.
 */
public class SimConfirmListener implements DialogInterface.OnClickListener {

    private final BaseContactActivity activity;
    private final String simMode;
    private final String contactName;

    public SimConfirmListener(BaseContactActivity activity, String simMode, String contactName) {
        this.activity = activity;
        this.simMode = simMode;
        this.contactName = contactName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        BaseContactActivity.runSimContactTask(activity, simMode, contactName);
    }
}
