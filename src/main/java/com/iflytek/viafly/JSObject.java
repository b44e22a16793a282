/*
 * Exposes two getters to page scripts through the Context passed at construction: the current
 * theme directory, resolved by the theme manager's resource type, and the version string read from
 * AppConfig.
 */
package com.iflytek.viafly;

import android.content.Context;

import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.yd.business.operation.entity.AppConfig;

import java.io.File;

/**
 * 描述：供js调用的接口.
 */
public class JSObject {
    /**
     * 保存启动当前类的对象.
     */
    private Context mContext;

    public JSObject(Context c) {
        mContext = c;
    }

    /**
     * 描述：获取当前主题的目录路径，资源类型为1时需要加上../前缀.
     * 
     * @return 当前主题的目录路径
     */
    public String getCurrentThemeDir() {
        String currentThemeDir = ThemeManager.getInstance().getCurrentThemeDir();
        int currentThemeResType = ThemeManager.getInstance().getCurrentResType();
        // Type 1 gives a path one level up, e.g. "themes/a" becomes "../themes/a". Type 0 gets the
        // app files directory as prefix. Any other type returns the manager's value unchanged.
        if (currentThemeResType == 1) {
            currentThemeDir = ".." + File.separator + currentThemeDir;
        } else if (currentThemeResType == 0) {
            // 资源类型为0时目录位于当前应用的files路径下
            currentThemeDir = mContext.getFilesDir().getAbsolutePath() + File.separator
                    + currentThemeDir;
        }
        return currentThemeDir;
    }

    /**
     * 获取版本号.
     * @return 版本号
     */
    public String getVersion() {    
        return new AppConfig(mContext).getVersion();
    }
}
