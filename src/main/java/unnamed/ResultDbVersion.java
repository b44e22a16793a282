/*
 * Keeps the notice database version as an int in AppSettings under one key. getDatabaseVersion
 * returns the caller's default when no version is stored, and every read and write is logged.
 */
package unnamed;

/**
 * 记录公告库的版本号
 *
 */
public class ResultDbVersion
{
    
    /**
     * 获取公告库的版本号
     * 
     * @param defaultValue 默认版本号
     * @return
     */
    public static int getDatabaseVersion(int defaultValue)
    {
        int version = AppSettings.getInstance().getIntOrDefault("com.iflytek.viaflyIFLY_NOTICE_DATABASE_VERSION",
                defaultValue);
        AppLogger.d("Push_ResultDbVersion", "getDatabaseVersion() | version=" + version);
        return version;
    }

    /**
     * 设置公告库的版本号
     * 
     */
    public static void setDatabaseVersion(int version)
    {
        AppLogger.d("Push_ResultDbVersion", "setDatabaseVersion() | version=" + version);
        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_NOTICE_DATABASE_VERSION", version);
    }
    
}
