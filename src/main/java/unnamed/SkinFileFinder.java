/*
 * Opens a skin resource stream for the theme loader, but only for skin root 1; any other root
 * yields null.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.skin.interfaces.IThemeFileFinder;
import com.iflytek.yd.util.system.FileManager;

import java.io.File;
import java.io.InputStream;

class SkinFileFinder implements IThemeFileFinder
{

    @Override
    public InputStream find(Context context, String path, String defaultSkinId, String dataType, int skinRootPath)
    {
        InputStream iStream = null;
       
        if (skinRootPath == 1)
        {
            if (defaultSkinId == null)
            {
                iStream = FileManager.getInputStream(context, path + File.separator + dataType);
            }
            else
            {
                // With path "skins", skin id "blue" and data type "bg.png" this opens
                // skins/blue/bg.png; with no skin id the data type sits directly under path.
                iStream = FileManager.getInputStream(context, path + File.separator + defaultSkinId + File.separator
                    + dataType);
            }
        }
        return iStream;
    }
}
