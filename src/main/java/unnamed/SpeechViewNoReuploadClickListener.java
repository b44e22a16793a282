/*
 * The button's choice is recorded in the speech view's own intent. That same intent then goes,
 * with the view's recognize info, into a new initWith call on the recognizer.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechView;

public class SpeechViewNoReuploadClickListener implements DialogInterface.OnClickListener {
    final SpeechView speechView;

    public SpeechViewNoReuploadClickListener(SpeechView view) {
        speechView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same flow as SpeechViewReuploadClickListener, but is_reupload is written as false before
        // initWith.
        SpeechView.getIntent(speechView).putExtra("is_reupload", false);
        // getIntent is read again here, so initWith receives the intent that carries the extra
        // just written.
        SpeechView.getRecognizer(speechView).initWith(SpeechView.getRecognizeInfo(speechView), SpeechView.getIntent(speechView));
    }
}
