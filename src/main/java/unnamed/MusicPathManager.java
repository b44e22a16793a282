package unnamed;

import android.content.Context;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

/**
 * The directory scanned for local music, as the music settings page shows and changes it. It is
 * the music plugin's scan directory; choosing opens the plugin's directory browser.
 */
public class MusicPathManager {

	private static MusicPathManager instance;

	private MusicPathManager() {
	}

	public static synchronized MusicPathManager getInstance() {
		if (instance == null) {
			instance = new MusicPathManager();
		}
		return instance;
	}

	/** The chosen directory, "" when none was chosen. */
	public String getLocalMusicPath(Context context) {
		return WoMusicPluginFactory.locaScanDir(context);
	}

	public void choosePath(Context context) {
		WoMusicPluginFactory.gotoFileBrowserActivity(context);
	}
}
