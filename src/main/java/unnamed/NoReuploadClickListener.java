/*
 * Dialog button handler that marks the speech view's intent as not a reupload. It then
 * re-initialises the view's recognizer with that intent and the view's recognize info.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class NoReuploadClickListener implements DialogInterface.OnClickListener
{
	final SpeechViewNew speechView;

	public NoReuploadClickListener(SpeechViewNew svn) {
		speechView = svn;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// The extra must be set before initWith, which receives this same intent object. The
		// button index is ignored.
		SpeechViewNew.getIntent(speechView).putExtra("is_reupload", false);
		SpeechViewNew.getRecognizer(speechView).initWith(SpeechViewNew.getRecognizeInfo(speechView), SpeechViewNew.getIntent(speechView));
	}
}
