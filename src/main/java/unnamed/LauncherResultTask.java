/*
 * Deferred form of handleAsrResult, posted by handleAsrResultDelayed. It drops the result if a
 * cancel reason is set. Otherwise it lets the launcher handle the result, stops media and speech,
 * and falls back to the no-result retry view when handling fails.
 */
package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

final class LauncherResultTask implements Runnable {
		final private ViaAsrResult finalText;
		final ResultDisplayController owner;

		public LauncherResultTask(final ResultDisplayController context,ViaAsrResult finalText) {
			this.owner=context;
			this.finalText = finalText;
		}

		@Override
		public void run() {

			boolean ret = false;
			try {
				if (owner.resultHandler.getCancelReason() != null) {
					AppLogger.i(ResultDisplayController.TAG,"mIsCanceled is true, so not handle launcherResult");
					// This return also skips showNoResult, so a cancelled result shows nothing at
					// all.
					return;
				}
				ret = LauncherManager.getInstance(
						owner.activityContext).handleRecognizerResult(
						owner.activityContext, finalText);
				owner.stopPlayback();
				owner.startSpeechService();
			} catch (Exception e) {
				AppLogger.w(ResultDisplayController.TAG,"postLauncher error", e);
			}

			// ret stays false when handleRecognizerResult throws, so that exception also leads to
			// the no-result view; an exception from the later stop calls keeps the launcher's
			// answer.
			if (!ret) {
				AppLogger.d(ResultDisplayController.TAG,"delayedLauncherResult   没能启动子模块");
				owner.showNoResult();
			}
		}
	}
