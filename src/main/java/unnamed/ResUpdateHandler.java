/*
 * Turns message codes from the resource update flow into state changes on a ResUpdateDialog. Each
 * handled code sets the dialog's ResUpdateStatus through its static helpers and then shows the
 * matching prompt, result or next step. Codes 7, 8 and 9 all return to idle and show an unzip
 * result; 8 always shows success and 9 always shows failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.download.ui.ResUpdateDialog;

public class ResUpdateHandler extends Handler {

    final ResUpdateDialog dialog;

    /**
     * The implicit Handler() constructor binds to the creating thread's Looper, so this must be
     * built on a thread that has one, normally the UI thread where the dialog lives.
     */
    public ResUpdateHandler(ResUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Because dispatchMessage itself is overridden, messages are routed by their what code
        // alone, and codes not listed here are dropped.
        switch (msg.what) {
            case 1:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_BLC_RESULT");
                dialog.onResultReceived(msg.arg1, msg.arg2, msg.obj);
                break;
            case 2:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_DOWN_START");
                ResUpdateDialog.setStatusFor(dialog, ResUpdateStatus.DOWNLOAD_STATUS);
                ResUpdateDialog.showDownloadPromptFor(dialog);
                break;
            case 6:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_HAS_RESOURCE");

                ResUpdateDialog.setStatusFor(dialog, ResUpdateStatus.UNZIP_STATUS);
                ResUpdateDialog.triggerCheckTask(dialog);
                break;
            case 7:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_UNZIP_RESULT");
                ResUpdateDialog.setStatusFor(dialog, ResUpdateStatus.IDLE_STATUS);
                // arg1 of 0 means success; any other value is shown as a failure.
                if (msg.arg1 == 0) {
                    ResUpdateDialog.showUnzipResultFor(dialog, true);
                } else {
                    ResUpdateDialog.showUnzipResultFor(dialog, false);
                }
                break;
            case 8:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_INSTALL_COMPLETE");
                ResUpdateDialog.setStatusFor(dialog, ResUpdateStatus.IDLE_STATUS);
                ResUpdateDialog.showUnzipResultFor(dialog, true);
                break;
            case 9:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_INSTALL_FAILURE");
                ResUpdateDialog.setStatusFor(dialog, ResUpdateStatus.IDLE_STATUS);
                ResUpdateDialog.showUnzipResultFor(dialog, false);
                break;
            case 1220:
                AppLogger.d("ViaFly_BaseUpdateDialog", "MSG_CHECK_DOWNLOAD_ERROR");
                ResUpdateDialog.setStatusFor(dialog, ResUpdateStatus.IDLE_STATUS);
                ResUpdateDialog.setStepFor(dialog, msg.arg1);
                break;
            default:
                break;
        }
    }
}
