package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class SpeechSettingsClickListener implements DialogInterface.OnClickListener
{
	final SpeechViewNew speechView;

	public SpeechSettingsClickListener(SpeechViewNew svn) {
		speechView = svn;
	}

	/**
	 * The pressed button is ignored, so any click opens the system settings.
	 */
	public void onClick(DialogInterface dialog, int which)
	{
		AndroidUtils.openSystemSettings(speechView.getContext());
	}
}
