/*
 * Restores the saved skin theme. The setting holds a path and a numeric type separated by a comma,
 * and ThemeManager is asked to apply them. If the setting is missing or has too few parts, or
 * ThemeManager rejects it, the default theme directory under the skin folder is applied with type
 * 1 and saved back. In both cases the app's task flag is set at the end.
 */
package unnamed;

import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.skin.entities.ThemeConstants;
import com.iflytek.viafly.skin.util.ThemeUtils;

import java.io.File;

public class ThemeLoader implements Runnable {

	final ViaFlyApp app;
	
	public ThemeLoader(ViaFlyApp app){
		this.app = app;
	}

    @Override
    public void run()
    {
        long start = System.currentTimeMillis();
        String saveTheme = AppSettings.getInstance().getString("com.iflytek.viaflyskin");
        String themePaths[] = ThemeUtils.splitString(saveTheme, ",");
        // A null or one-element split means there is no usable saved theme. For example,
        // "skin/x,1" splits into the path "skin/x" and the type 1.
        boolean loadFlag = themePaths == null || themePaths.length <= 1;
        if(!loadFlag)
            loadFlag = !ThemeManager.getInstance().setThemePath(themePaths[0], Integer.valueOf(themePaths[1]).intValue(), app);
        if(loadFlag)
        {
            String rootPath = (new StringBuilder(SKIN_DIR)).append(File.separator).append(ThemeConstants.getDefaultThemeDir()).toString();
            // The default is applied without checking its result. The same path with ",1" is then
            // saved, so the next run loads it through the first branch.
            ThemeManager.getInstance().setThemePath(rootPath, 1, app);
            AppSettings.getInstance().putString("com.iflytek.viaflyskin", (new StringBuilder(String.valueOf(rootPath))).append(",").append(1).toString());
            AppLogger.d("ViaFlyApp", (new StringBuilder("loadSaveThemePath failed ,user default ")).append(rootPath).toString());
        } else
        {
            AppLogger.d("ViaFlyApp", (new StringBuilder("loadSaveThemePath OK ")).append(saveTheme).toString());
        }
        long end = System.currentTimeMillis();
        AppLogger.d("ViaFlyApp", (new StringBuilder("loadSaveTheme time = ")).append((int)(end - start)).toString());
        // Set last, after either branch, to mark that theme loading has finished.
        ViaFlyApp.setTaskFlag(app, true);
    }

    private static final String SKIN_DIR = ("skin");
}
