/*
 * Positive-button listener for the uninstall prompt. It starts the uninstall request through
 * UpgradeDialogHelper and then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;

final class UninstallClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    UninstallClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 卸载应用
        UpgradeDialogHelper.uninstallOldApp(activity);
        dialog.dismiss();
    }
}
