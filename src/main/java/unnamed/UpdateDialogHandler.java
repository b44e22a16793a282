/*
 * Relays update check messages to an UpdateDialog on the handler's thread: code 1 passes arg1,
 * arg2 and obj to onCheckResult, code 1220 passes arg1 to handleLaunchType, and all other codes
 * are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.download.ui.UpdateDialog;

public class UpdateDialogHandler extends Handler {
    final UpdateDialog dialog;

    public UpdateDialogHandler(UpdateDialog updateDlg) {
        dialog = updateDlg;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
        case 1:
            dialog.onCheckResult(msg.arg1, msg.arg2, msg.obj);
            break;
        case 1220:
            AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_CHECK_DOWNLOAD_ERROR");
            UpdateDialog.handleLaunchType(dialog, msg.arg1);
            break;
        default:
            break;
        }
    }

}
