/*
 * Runs on a new thread from loadAsync: it resets the index to 0, stops playback, then parses the
 * XML into the plugin's result and local list.
 */
package unnamed;

import android.content.Context;

class ResultLoader implements Runnable {
	final Context context;
	final String xmlText;
	final MusicPlugin owner;

	ResultLoader(MusicPlugin plugin, Context context, String xmlText) {
		this.owner = plugin;
		this.context = context;
		this.xmlText = xmlText;
	}

	@Override
	public void run() {
		owner.setCurrentIndex(0);
		if (owner.player != null) {
			owner.player.stop();
		}
		owner.parseXmlResult(context, xmlText);
	}
}
