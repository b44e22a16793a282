package unnamed;

import com.iflytek.viafly.ui.model.view.SpeechViewNew;

public class BackgroundUpdater implements Runnable
{
	final SpeechViewNew speechView;

	public BackgroundUpdater(SpeechViewNew svn) {
		speechView = svn;
	}

	/**
	 * Custom idle and wakeup backgrounds are used when set, otherwise the default mic resources.
	 * Each image is chosen independently.
	 */
	public void run()
	{
		if(SpeechViewNew.getIdleBackground(speechView) != null)
			SpeechViewNew.getMicImage(speechView).setCustomBackgound(SpeechViewNew.getIdleBackground(speechView), 0);
		else
			SpeechViewNew.getMicImage(speechView).setCustomBackgound("image.main_button_mic", 0);

		if(SpeechViewNew.getWakeupBackground(speechView) != null)
			SpeechViewNew.getMicBackgroundImage(speechView).setCustomBackgound(SpeechViewNew.getWakeupBackground(speechView), 0);
		else
			SpeechViewNew.getMicBackgroundImage(speechView).setCustomBackgound("image.main_button_mic_bg", 0);
	}
}
