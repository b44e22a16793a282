/*
 * Callback for the helper's TTS preview that only logs the begin, interrupt and completion events;
 * the helper also uses it to check and stop only its own speech.
 */
package unnamed;

class TonePlaybackCallback implements PlayCallback {
	final RingtoneHelper owner;

	TonePlaybackCallback(RingtoneHelper helper) {
		owner = helper;
	}

	@Override
	public void onInterruptedCallback() {
		AppLogger.debug(RingtoneHelper.TAG, "tts onInterruptedCallback");
	}

	@Override
	public void onPlayBeginCallBack() {
		AppLogger.debug(RingtoneHelper.TAG, "tts onPlayBeginCallBack");
	}

	@Override
	public void onPlayCompletedCallBack(int error) {
		AppLogger.debug(RingtoneHelper.TAG, "tts onPlayCompletedCallBack| error = " + error);
	}

}
