/*
 * Runnable that sets the mic button's background from the speech view's idle background and its
 * backdrop from the wakeup background. Each falls back to a fixed resource name when the view's
 * value is null.
 */
package unnamed;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class BackgroundUpdater implements Runnable
{
	final SpeechViewNew speechView;

	public BackgroundUpdater(SpeechViewNew svn) {
		speechView = svn;
	}

	public void run()
	{
		// Each getter runs twice, once to test and once to use, and the two views are decided
		// independently.
		if(SpeechViewNew.getIdleBackground(speechView) != null)
			SpeechViewNew.getMicView(speechView).setCustomBackgound(SpeechViewNew.getIdleBackground(speechView), 0);
		else
			SpeechViewNew.getMicView(speechView).setCustomBackgound("image.main_button_mic", 0);

		if(SpeechViewNew.getWakeupBackground(speechView) != null)
			SpeechViewNew.getMicBackgroundView(speechView).setCustomBackgound(SpeechViewNew.getWakeupBackground(speechView), 0);
		else
			SpeechViewNew.getMicBackgroundView(speechView).setCustomBackgound("image.main_button_mic_bg", 0);
	}
}
