package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * In ConfigLoader, setLoadInfo must come before load, and the getters return null until load.
 */
public interface ConfigSource
{

    void setLoadInfo(Context context, int skinType);

    void load();

    Map getMobileTypeProperties();

    Map getSubsystemProperties();

}
