/*
 * Immediate speech posted by speakImmediately. It stops media and music, records a non-null
 * listener as the controller's ttsListener for later stopSpeak calls, and speaks; unlike speak, it
 * checks no cancel reason.
 */
package unnamed;

final class SpeakTask implements Runnable {
		final private PlayCallback listener;
		final private String speechText;
		final private String[] params;
		final ResultDisplayController owner;

		public SpeakTask(final ResultDisplayController context,PlayCallback listener,
				String speechText, final String[] params) {
			this.owner=context;
			this.listener = listener;
			this.speechText = speechText;
			this.params = params;
		}

		@Override
		public void run() {
			owner.stopPlayback();
			if (listener != null) {
				owner.ttsListener = listener;
			}
			owner.speechService.speak(speechText,
					params, listener);
		}
	}
