/*
 * Keeps the context and skin type from setLoadInfo in fields. On load it builds two ThemeFile
 * objects, gives each a SkinFileFinder, and has each read its ini file from the config location
 * for that context and type. Each getter hands back the matching file's getAllProperties map. load
 * reads the fields as they stand, so calling it before setLoadInfo passes a null context and type
 * 0.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.skin.ThemeFile;

import java.util.Map;

/**
 * Loads two skin config files for the context and skin type given to setLoadInfo. Each getter
 * returns null until load has run.
 */
class ConfigLoader implements ConfigSource
{
    private Context context;

    private int type;

    private ThemeFile subsystemFile;

    private ThemeFile mobileTypeFittingFile;

    private void loadSubsystemProperties()
    {
        subsystemFile = new ThemeFile();
        subsystemFile.setThemeFileFinder(new SkinFileFinder());
        subsystemFile.loadFile(context, "config", null, "subsystem.ini", type);
    }

    private void loadMobileTypeFittingProperties()
    {
        mobileTypeFittingFile = new ThemeFile();
        mobileTypeFittingFile.setThemeFileFinder(new SkinFileFinder());
        mobileTypeFittingFile.loadFile(context, "config", null, "mobiletypefitting.ini", type);
    }

    @Override
    public void load()
    {
        AppLogger.logDebug("ConfigLoader", "--------------->>> loadConfigFile()");
        // Each call makes new ThemeFile objects and replaces both fields, so a second load
        // re-reads both files with the current context and type.
        loadSubsystemProperties();
        loadMobileTypeFittingProperties();
    }

    @Override
    public void setLoadInfo(Context context, int skinType)
    {
        AppLogger.logDebug("ConfigLoader", "--------------->>> setLoadInfo()");
        this.context = context;
        this.type = skinType;
    }

    @Override
    public Map getMobileTypeProperties()
    {
        return (null == mobileTypeFittingFile) ? null : mobileTypeFittingFile.getAllProperties();
    }

    @Override
    public Map getSubsystemProperties()
    {
        return (null == subsystemFile) ? null : subsystemFile.getAllProperties();
    }

}
