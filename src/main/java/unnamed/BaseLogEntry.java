/*
 * Base for log records that collect named values in a map and render them as one line of text.
 * Subclasses add fields through putParam and supply getType. toString first refreshes the shared
 * fields (type, app package, APN type, version and download source) from the AppEnvironment
 * config. It then joins every entry as key:value; pairs.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseLogEntry
{
    protected Context context;

    protected AppEnvironment appConfig;

    /**
     * Holds no null keys or values, because putParam drops a pair if either is null. A repeated
     * key replaces the earlier value.
     */
    private Map params;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    public BaseLogEntry(Context context)
    {
        this.context = context;

        appConfig = AppEnvironment.getInstance(context);
        params = new HashMap();
    }

    protected String getAppPackage()
    {
        return "com.iflytek.viafly";
    }
    
    public final void putParam(String key, Object value)
    {
        if (null != key && null != value)
        {
            params.put(key, value);
        }
    }

    protected abstract String getType();

    /**
     * Runs on every toString call, so these five entries are read again each time and overwrite
     * any earlier values under the same keys.
     */
    protected void fillCommonParams()
    {
        putParam("type", getType());

        putParam("usedapp", getAppPackage());

        putParam("apcode", getApnType());

        putParam("version", getAppVersion());

        putParam("df", getDownloadFrom());
    }

    /**
     * Returns an empty string if formatting throws, so callers never get null.
     */
    public final String formatTime(long time)
    {
        String timeStr = "";
        try
        {
            Date date = new Date(time);
            timeStr = dateFormat.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return timeStr;
    }

    protected String getAppVersion()
    {
        return appConfig.getAppConfig().getVersion();
    }

    protected String getApnType()
    {
        return appConfig.getAppConfig().getApnType().toString();
    }

    protected String getDownloadFrom()
    {
        return appConfig.getAppConfig().getDownloadFromId();
    }
    
    @Override
    public final String toString()
    {
        fillCommonParams();

        StringBuilder tmpb = new StringBuilder();
        // HashMap iteration order is unspecified. For example, entries type=X and df=Y may render
        // as "type:X;df:Y;" or as "df:Y;type:X;".
        for (Iterator iterator = params.entrySet().iterator(); iterator.hasNext();)
        {
            Object keyi = iterator.next();
            Map.Entry entryi = (Map.Entry) keyi;
            String keyTmp = (String) entryi.getKey();
            Object valueTmp = entryi.getValue();
            tmpb.append(keyTmp);
            tmpb.append(":");
            tmpb.append(valueTmp);
            tmpb.append(";");
        }
        
        return tmpb.toString();
    }
}
