/*
 * Dialog button handler that marks the speech view's intent as a reupload. It then re-initialises
 * the view's recognizer with that intent and the view's recognize info.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class ReuploadClickListener implements DialogInterface.OnClickListener
{
	final SpeechViewNew speechView;

	public ReuploadClickListener(SpeechViewNew svn) {
		speechView = svn;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The flag goes on the shared intent before initWith reads it. Which button was pressed
		// does not matter.
		SpeechViewNew.getIntent(speechView).putExtra("is_reupload", true);
		SpeechViewNew.getRecognizer(speechView).initWith(SpeechViewNew.getRecognizeInfo(speechView), SpeechViewNew.getIntent(speechView));
	}
}
