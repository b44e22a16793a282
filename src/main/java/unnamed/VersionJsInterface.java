/*
 * Exposes getVersion to page JavaScript. It returns the version name given at construction or,
 * when that is null, the installed package's version name.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

/**
 * 页面中的"version"对象：提供应用的版本名。未指定版本名时取安装包的版本名
 */
public class VersionJsInterface {

    private final Context context;

    private final String versionName;

    public VersionJsInterface(Context context, String versionName) {
        this.context = context;
        this.versionName = versionName;
    }

    @JavascriptInterface
    public String getVersion() {
        if (versionName != null) {
            return versionName;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the page receives an empty string instead of an
            // exception.
            return "";
        }
    }
}
