package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechView;

public class SpeechViewReuploadClickListener implements DialogInterface.OnClickListener {
    final SpeechView speechView;

    public SpeechViewReuploadClickListener(SpeechView view) {
        speechView = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The extra is set before initWith, which is passed the intent from getIntent again.
        SpeechView.getIntent(speechView).putExtra("is_reupload", true);
        SpeechView.getRecognizer(speechView).initWith(SpeechView.getRecognizeInfo(speechView), SpeechView.getIntent(speechView));
    }
}
