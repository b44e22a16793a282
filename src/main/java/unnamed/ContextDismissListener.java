/*
 * Dialog button handler that opens the system settings with the context of the given
 * SpeechViewNew, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class ContextDismissListener implements DialogInterface.OnClickListener {
    final SpeechViewNew view;

    public ContextDismissListener(SpeechViewNew view) {
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AndroidUtils.openSystemSettings(view.getContext());
    }
}
