package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechView;

public class NoReuploadClickListener2 implements DialogInterface.OnClickListener {
    final SpeechView speechView;

    public NoReuploadClickListener2(SpeechView speechView2) {
        speechView = speechView2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Same flow as ReuploadClickListener2, but is_reupload is written as false before
        // initWith.
        SpeechView.getIntent(speechView).putExtra("is_reupload", false);
        SpeechView.getRecognizer(speechView).initWith(SpeechView.getRecognizeInfo(speechView), SpeechView.getIntent(speechView));
    }
}
