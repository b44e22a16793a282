package unnamed;

/**
 * Reads the user settings that the dialog handlers ask for, from AppSettings.
 */
public class SettingsManager {

	private static SettingsManager instance;

	private SettingsManager() {
	}

	public static synchronized SettingsManager getInstance() {
		if (instance == null) {
			instance = new SettingsManager();
		}
		return instance;
	}

	public String getString(String key) {
		return AppSettings.getInstance().getString(key);
	}

	/**
	 * The voice choice of the settings screen: 0 plays the answer's audio file, any other value
	 * speaks the answer text.
	 */
	public int getPlayMode() {
		return AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_VOICE_CHIOCE", 0);
	}
}
