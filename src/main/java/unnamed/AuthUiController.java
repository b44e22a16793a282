/*
 * Shows authentication feedback from an activity. The public show methods store the anchor view
 * and callback in fields, then post the text to UiHandler. UiHandler calls back into
 * showCustomAlertDialog or showCustomToast on the handler's thread, and those methods and
 * AlertClickListener read the stored fields. Null text is logged and dropped.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.iflytek.viafly.R;

public class AuthUiController implements AuthUi {
    Activity activity;
    View anchorView;
    AuthCallback callback;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * controller, which must have one.
     */
    private Handler handler = new UiHandler(this);

    public AuthUiController(Activity activity) {
        this.activity = activity;
    }

    final void showCustomAlertDialog(String content) {
        int screenWidth = AndroidUtils.getScreenWidth(this.activity);
        // Slide in from below, slide out downwards
        TranslateAnimation showAnim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 1.0F, 1, 0.0F);
        showAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        showAnim.setFillAfter(true);
        showAnim.setDuration(300);
        TranslateAnimation dismissAnim = new TranslateAnimation(1, 0.0F, 1, 0.0F, 1, 0.0F, 1, 1.0F);
        dismissAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        dismissAnim.setDuration(300);
        CustomAlertDialogBuilder builder = new CustomAlertDialogBuilder(this.activity);
        builder.setMessage(content);
        builder.setNegativeButton(R.string.auth_btn_start, new AlertClickListener(this));
        builder.setShowAnimation(showAnim);
        builder.setDismissAnimation(dismissAnim);
        CustomAlertDialog dialog = builder.create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Sets the dialog window to the full screen width measured above.
        dialog.getWindow().getAttributes().width = screenWidth;
        // Without an anchor the dialog is placed at a fixed position; with one it is shown at the
        // anchor, offset by -20 on y.
        if (this.anchorView == null) {
            builder.showAtPosition(83, 0, 0);
        } else {
            builder.showAtView(this.anchorView, 0, -20);
        }
    }

    final void showCustomToast(String info) {
        ToastHelper toast = new ToastHelper(this.activity);
        toast.showMessage(info);
        // The toast is shown only when an anchor view is set.
        if (this.anchorView != null) {
            toast.show(this.anchorView, 0, -20);
        }
    }

    @Override
    public void showAuthToast(View anchorView, String info) {
        if (info == null) {
            AppLogger.logMessage("ViaFly_AuthenticationUIControl", "showAuthToast | toast is null");
        } else if (this.handler != null) {
            // Stored before posting because showCustomToast reads the field later, when the
            // message is handled.
            this.anchorView = anchorView;
            Message msg = this.handler.obtainMessage();
            msg.what = 2;
            msg.obj = info;
            this.handler.sendMessage(msg);
        }
    }

    @Override
    public void showAuthAlertDialog(View anchorView, String content, AuthCallback callback) {
        if (content == null) {
            AppLogger.logMessage("ViaFly_AuthenticationUIControl", "showAuthAlertDialog | content is null");
            return;
        }
        this.anchorView = anchorView;
        this.callback = callback;
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 1;
            msg.obj = content;
            this.handler.sendMessage(msg);
        }
    }
}
