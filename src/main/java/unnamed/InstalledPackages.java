/*
 * Lists the package names of installed apps from PackageManager and can drop system apps by the
 * FLAG_SYSTEM bit. Debug-only timing logs surround the scan.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.iflytek.yd.util.log.Logging;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：已安装应用列表
 * 
 */
public class InstalledPackages
{  
    /**
     * 获取安装应用列表（含系统应用、非系统应用）
     * @param context
     * @return 应用包名列表
     */
    public static ArrayList listPackageNames(final Context context)
    {
        // Passing true keeps every package, system or not.
        return collectPackageNames(context, true);
    }
    
    /**
     * 获取安装应用列表，区分是否包含系统应用
     * @param context
     * @param flag true 含系统应用；false 仅非系统应用
     * @return 应用包名列表
     */
    private static ArrayList collectPackageNames(final Context context, final boolean flag) {
        
        if (Logging.isDebugLogging()) {
            Logging.d("app", "begin time = " + System.currentTimeMillis());
        }
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        // A null or empty package list gives null, not an empty list, so callers must check for
        // null.
        if (packages == null || packages.isEmpty()) {
            return null;
        }
        ArrayList names = new ArrayList();
        int size = packages.size();
        for (int index = 0; index < size; ++index) {
            PackageInfo packageInfo = packages.get(index);
            // Null entries in the returned list are skipped rather than failing the scan.
            if (packageInfo == null) {
                continue;
            }
            // With flag false, a package is kept only when its applicationInfo exists and
            // FLAG_SYSTEM is clear. For example, flags with FLAG_SYSTEM set give a nonzero AND, so
            // that package is skipped.
            if (flag || (packageInfo.applicationInfo != null
                                      && (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0)) {
                if (Logging.isDebugLogging()) {
                    Logging.d("app", "info.packageName = " + packageInfo.packageName);
                }
                
                names.add(packageInfo.packageName);
            }
        }

        if (Logging.isDebugLogging()) {
            Logging.d("app", "end time = " + System.currentTimeMillis());
        }
        return names;
    }
}
