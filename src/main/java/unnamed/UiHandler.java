/*
 * Runs AuthUiController's display work on this handler's looper. Code 1 builds the alert dialog
 * and code 2 the toast, each with the string from msg.obj; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

class UiHandler extends Handler {
    final AuthUiController uiController;

    UiHandler(AuthUiController uiController) {
        this.uiController = uiController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String content = (String) msg.obj;
                this.uiController.showCustomAlertDialog(content);
                return;
            case 2:
                String info = (String) msg.obj;
                this.uiController.showCustomToast(info);
                return;
            default:
                return;
        }
    }
}
