package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Process-wide holder that forwards every call to one ConfigLoader, so all callers share its
 * loaded state.
 */
public class ConfigManager2 implements ConfigSource
{
    private static ConfigManager2 instance;

    private ConfigSource delegate;

    private ConfigSource createDelegate()
    {
        return new ConfigLoader();
    }

    /**
     * Created lazily on the first call. Later calls return the same object.
     */
    public static ConfigManager2 getInstance()
    {
        if (null == instance)
        {
            instance = new ConfigManager2();
        }
        return instance;
    }

    private ConfigManager2()
    {
        delegate = createDelegate();
    }

    @Override
    public void load()
    {
        delegate.load();
    }

    @Override
    public void setLoadInfo2(Context context, int skinType)
    {
        delegate.setLoadInfo2(context, skinType);
    }

    @Override
    public Map getMobileTypeProperties()
    {
        return delegate.getMobileTypeProperties();

    }

    @Override
    public Map getSubsystemProperties()
    {
        return delegate.getSubsystemProperties();
    }
}
