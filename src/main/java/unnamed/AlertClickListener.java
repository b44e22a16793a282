/*
 * Handles the Start button on the auth alert dialog. It asks CmccAuthManager to authenticate in
 * the background with the controller's stored callback. It then dismisses the dialog and shows a
 * toast above the controller's anchor view.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.R;

class AlertClickListener implements ButtonClickCallback {
    final AuthUiController uiController;

    AlertClickListener(AuthUiController uiController) {
        this.uiController = uiController;
    }

    @Override
    public void onClick(DialogInterface dialog, Object data) {
        AppLogger.logMessage("ViaFly_AuthenticationUIControl", "showCustomAlertDialog | onClick");
        CmccAuthManager.getInstance(this.uiController.activity).authInBackground(this.uiController.callback);
        dialog.dismiss();
        ToastHelper toast = new ToastHelper(this.uiController.activity);
        toast.showMessage(R.string.auth_running_task);
        toast.show(this.uiController.anchorView, 0, -20);
    }
}
