package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.activity.BaseContactActivity;

/**
 * "No" of a contact screen's SIM choice dialog, which proposed one of the two SIMs ("cdma" or
 * "gsm"): the screen's task runs on the other one.
 */
public class SimCancelListener implements DialogInterface.OnClickListener {

    private final BaseContactActivity activity;
    private final String simMode;
    private final String contactName;

    public SimCancelListener(BaseContactActivity activity, String simMode, String contactName) {
        this.activity = activity;
        this.simMode = simMode;
        this.contactName = contactName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String otherMode = "cdma".equals(simMode) ? "gsm" : "cdma";
        BaseContactActivity.runSimContactTask(activity, otherMode, contactName);
    }
}
