package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechView;

/**
 * Dialog button handler that opens the system settings with the SpeechView's context, as the
 * cancel handler does; the dialog and button index are unused.
 */
public class SpeechConfirmClickListener implements DialogInterface.OnClickListener {
    final SpeechView speechView;

    public SpeechConfirmClickListener(SpeechView speechView) {
        this.speechView = speechView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtils.openSystemSettings(SpeechView.getViewContext(speechView));
    }
}
