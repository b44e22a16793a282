/*
 * Dialog button handler that opens the system settings with the SpeechView's context; it ignores
 * the dialog and the index of the pressed button.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechView;

public class SpeechCancelClickListener implements DialogInterface.OnClickListener {
    final SpeechView speechView;

    public SpeechCancelClickListener(SpeechView speechView) {
        this.speechView = speechView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtils.openSystemSettings(SpeechView.getViewContext(speechView));
    }
}
