/*
 * Locates a theme file and returns an open stream to it. It reads from the app's assets when
 * source is 1 and from the app's private files directory when source is 0; any other source gives
 * null. find builds one path under the device's screen-resolution folder and one under a "default"
 * folder, and opens each with the matching getInputStream overload. It then joins the two so that
 * the default content is read before the resolution-specific content. The returned stream is left
 * open for the caller.
 */
package com.iflytek.viafly.skin;

import android.content.Context;

import com.iflytek.viafly.skin.interfaces.IThemeFileFinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;

import unnamed.AppEnvironment;
import unnamed.AppLogger;

/**
 * 查找策略：1.通过分辨率查找 2.读使用默认分辨率查找
 * 
 */
public class ResolutionThemeFileFinder implements IThemeFileFinder
{
    private static final String TAG = "ResolutionThemeFileFinder";

    /**
     * Joins the parts as themeDir/resolutionDir/fileName/uriConfig. The absolute files-directory
     * path is put in front only when source is 0, because asset paths are relative. Example:
     * "skin", "480", "layout", "main.xml" with source 1 gives "skin/480/layout/main.xml".
     */
    private String getFilePath(Context context, String themeDir, String resolutionDir, String fileName,
            String uriConfig, int source)
    {
        String path = "";
        /** 地址拼接 完整路径：/data/data/[引用]/files/.../[xml布局]/[res]/[uri] **/
        path += (source == 0) ? context.getFilesDir().getAbsolutePath() + File.separator : "";
        path += themeDir + File.separator + resolutionDir + File.separator + fileName + File.separator + uriConfig;
        AppLogger.debug(TAG, "--------------------filePath: " + path);
        return path;
    }

    /**
     * Opens filePath from the app's assets. Any failure is logged and turned into null, so find
     * can test which candidates exist.
     */
    private InputStream getInputStream(Context context, String filePath)
    {
        InputStream is = null;
        try
        {
            is = context.getAssets().open(filePath);
        } catch (IOException e)
        {
            is = null;
            AppLogger.error(TAG, "read file IOException " + e.getMessage());
        } catch (Exception e)
        {
            is = null;
            AppLogger.error(TAG, "read file Exception " + e.getMessage());
        }
        return is;
    }

    /**
     * Opens filePath as a plain file. A missing file is logged and reported as null, which is the
     * same contract as the asset overload.
     */
    private InputStream getInputStream(String filePath)
    {
        InputStream is = null;
        FileInputStream fis = null;

        try
        {
            fis = new FileInputStream(filePath);
            is = (InputStream) fis;
            fis = null;
            /** 文件不存在情况下也记录异常 **/
        } catch (FileNotFoundException e)
        {
            is = null;
            AppLogger.error(TAG, "open file Exception " + e.getMessage());
        } catch (Exception e)
        {
            is = null;
            AppLogger.error(TAG, "open file Exception " + e.getMessage());
        }
        return is;
    }

    @Override
    public InputStream find(Context context, String themeDir, String resolutionDir, String uriConfig, int source)
    {
        InputStream isDefaultRes = null;
        InputStream targetIS = null;
        String targetPath = "";
        String defaultResPath = "";

        // In both branches the resolutionDir argument fills the fileName slot of getFilePath, and
        // the device resolution or "default" fills its resolution slot. When resolutionDir is
        // null, only themeDir/uriConfig is tried and no default candidate is opened.
        if (source == 1)
        {
            /** 内置引用图片 **/
            if (resolutionDir != null)
            {
                /** 先取系统分辨率然后取默认分辨率下图片 **/
                targetPath = this.getFilePath(context, themeDir,
                        AppEnvironment.getInstance(context).getSysResolution(), resolutionDir, uriConfig, source);
                defaultResPath = this.getFilePath(context, themeDir, "default",
                        resolutionDir, uriConfig, source);
                isDefaultRes = this.getInputStream(context, defaultResPath);
            } else
            {
                /** 从压缩包内取 **/
                targetPath = themeDir + File.separator + uriConfig;
            }

            // Asset lookup for the resolution-specific or archive path; a null result just means
            // that candidate is absent.
            targetIS = this.getInputStream(context, targetPath);

        } else if (source == 0)
        { /** 手机内存中的文件，进行对应文件夹下的目录拼接 **/

            if (resolutionDir != null)
            {
                /** 先取系统分辨率然后取默认分辨率下图片 **/
                targetPath = this.getFilePath(context, themeDir,
                        AppEnvironment.getInstance(context).getSysResolution(), resolutionDir, uriConfig, source);
                defaultResPath = this.getFilePath(context, themeDir, "default",
                        resolutionDir, uriConfig, source);
                isDefaultRes = this.getInputStream(defaultResPath);
            } else
            {
                /** 从压缩包内取 **/
                targetPath = context.getFilesDir().getAbsolutePath() + File.separator + themeDir + File.separator
                        + uriConfig;
            }
            // Same lookup as the asset branch, but against the files directory, with the absolute
            // prefix already in targetPath.
            targetIS = this.getInputStream(targetPath);

        }

        // When both are found, the result reads the whole default file and then the resolution
        // file as one stream. When only the default is found, it is returned alone. When neither
        // is found, or the source is unknown, the result is null.
        if (targetIS != null && isDefaultRes != null)
        {
            targetIS = new SequenceInputStream(isDefaultRes, targetIS);
        } else if (targetIS == null)
        {
            targetIS = isDefaultRes;
        }
        return targetIS;
    }
}
