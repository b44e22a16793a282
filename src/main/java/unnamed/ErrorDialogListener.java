package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Confirm button of a speech screen's error dialog: confirming the error closes the screen.
 */
public class ErrorDialogListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    public ErrorDialogListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
