/*
 * Gives the app one shared ConfigSource. The first getInstance call creates the single instance,
 * and its constructor makes a ConfigLoader. Every interface call is passed straight to that
 * loader, so all callers share the context, skin type and loaded files it holds.
 */
package unnamed;

import android.content.Context;

import java.util.Map;

public class ConfigFileManager implements ConfigSource
{
    private static ConfigFileManager instance;

    private ConfigSource delegate;

    private ConfigSource createDelegate()
    {
        return new ConfigLoader();
    }

    public static ConfigFileManager getInstance()
    {
        if (null == instance)
        {
            instance = new ConfigFileManager();
        }
        return instance;
    }

    private ConfigFileManager()
    {
        delegate = createDelegate();
    }

    @Override
    public void load()
    {
        delegate.load();
    }

    @Override
    public void setLoadInfo(Context context, int skinType)
    {
        delegate.setLoadInfo(context, skinType);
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
