/*
 * Runnable that playDelayedAsync queues after its Wi-Fi-adjusted delay; it hands the URL and
 * looping flag to playOrSpeak, which checks the setting and cancel state only at run time.
 */
package unnamed;

final class DelayedPlayTask implements Runnable {
		final private String url;
		final private boolean isLooping;
		final ResultDisplayController owner;

		public DelayedPlayTask(final ResultDisplayController context,final String url, final boolean isLooping) {
			this.owner=context;
			this.url = url;
			this.isLooping = isLooping;
		}

		@Override
		public void run() {
			owner.playOrSpeak(url, isLooping);
		}
	}
