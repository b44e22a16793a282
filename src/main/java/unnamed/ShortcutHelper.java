package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

/**
 * Places a launcher shortcut to an activity on the home screen.
 */
public class ShortcutHelper {

	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * Asks the launcher for a shortcut named name, with the given icon, that starts
	 * activityName of packageName. Duplicates are not allowed.
	 */
	public static void createShortcut(Context context, String packageName, String activityName, String name,
			Parcelable icon) {
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		launchIntent.setComponent(new ComponentName(packageName, activityName));

		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}
}
