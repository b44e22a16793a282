package com.iflytek.viafly.skin.util;

import android.content.Context;

import com.iflytek.viafly.skin.ThemeInfo;
import com.iflytek.viafly.skin.entities.ThemeConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Value parsing and folder naming for theme files, and the installation of skin packages.
 */
public class ThemeUtils
{
    /**
     * A missing or malformed value gives false; "true" (any case) and "1" give true.
     */
    public static boolean getBool(String value)
    {
        if (value == null)
        {
            return false;
        }
        value = value.trim();
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    /**
     * A missing or malformed value gives 0. Decimal and 0x hex are read.
     */
    public static int getInt(String value)
    {
        int result = 0;
        if (value != null)
        {
            try
            {
                result = Integer.decode(value.trim()).intValue();
            }
            catch (NumberFormatException e)
            {
                result = 0;
            }
        }
        return result;
    }

    /**
     * A missing or malformed value gives 0.
     */
    public static float getFloat(String value)
    {
        float result = 0.0f;
        if (value != null)
        {
            try
            {
                result = Float.parseFloat(value.trim());
            }
            catch (NumberFormatException e)
            {
                result = 0.0f;
            }
        }
        return result;
    }

    /**
     * Flags joined by "|", e.g. "0x1|0x10" gives 0x11. Each part is read as by getInt.
     */
    public static int getIntOr(String value)
    {
        int result = 0;
        String[] parts = splitString(value, "|");
        if (parts != null)
        {
            for (String part : parts)
            {
                result |= getInt(part);
            }
        }
        return result;
    }

    /**
     * The folder of the style and image lists, under a resolution folder.
     */
    public static String getLayoutDir(boolean isLandscape)
    {
        return isLandscape ? "layout-land" : "layout";
    }

    /**
     * The image folder, under a resolution folder.
     */
    public static String getDrawableDir(boolean isNight)
    {
        return isNight ? "drawable-night" : "drawable";
    }

    /**
     * Big-endian: byte 0 holds the highest eight bits.
     */
    public static byte[] intToBytes(int value)
    {
        return new byte[] {(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Splits on the literal separator, trimming each part. Null or empty input gives null.
     */
    public static String[] splitString(String value, String separator)
    {
        if (value == null || value.length() == 0 || separator == null)
        {
            return null;
        }
        List<String> parts = new ArrayList<String>();
        int start = 0;
        int index;
        while ((index = value.indexOf(separator, start)) >= 0)
        {
            parts.add(value.substring(start, index).trim());
            start = index + separator.length();
        }
        parts.add(value.substring(start).trim());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Each part read as by getInt. Null or empty input gives null.
     */
    public static int[] splitInt(String value, String separator)
    {
        String[] parts = splitString(value, separator);
        if (parts == null)
        {
            return null;
        }
        int[] result = new int[parts.length];
        for (int i = 0; i < parts.length; i++)
        {
            result[i] = getInt(parts[i]);
        }
        return result;
    }

    /**
     * The folder, relative to the app files dir, that a skin package installs into: "skin/"
     * and the package file name without its suffix.
     */
    private static String getInstallDir(String packagePath)
    {
        String name = new File(packagePath).getName();
        if (name.endsWith(ThemeConstants.THEME_FORMAT))
        {
            name = name.substring(0, name.length() - ThemeConstants.THEME_FORMAT.length());
        }
        return ThemeConstants.DEFAULT_THEME_PARENT_DIR + File.separator + name;
    }

    /**
     * Unpacks a skin package (a zip) into the app files dir. Returns 0 on success, 1 when the
     * package cannot be read or written out, 2 when the unpacked theme does not load.
     */
    public static int installSkinNewVersion(Context context, String packagePath)
    {
        if (context == null || packagePath == null)
        {
            return 1;
        }
        File root = new File(context.getFilesDir(), getInstallDir(packagePath));
        ZipInputStream zis = null;
        try
        {
            zis = new ZipInputStream(new FileInputStream(packagePath));
            byte[] buffer = new byte[8192];
            String rootPath = root.getCanonicalPath();
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null)
            {
                File target = new File(root, entry.getName());
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(rootPath) && !targetPath.startsWith(rootPath + File.separator))
                {
                    return 1;
                }
                if (entry.isDirectory())
                {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(target);
                try
                {
                    int len;
                    while ((len = zis.read(buffer)) > 0)
                    {
                        os.write(buffer, 0, len);
                    }
                }
                finally
                {
                    os.close();
                }
            }
        }
        catch (IOException e)
        {
            return 1;
        }
        finally
        {
            closeQuietly(zis);
        }
        return getThemeInfoFromSkinPackage(context, packagePath) != null ? 0 : 2;
    }

    /**
     * The theme of an installed package, read from the app files dir; null when it does not load.
     */
    public static ThemeInfo getThemeInfoFromSkinPackage(Context context, String packagePath)
    {
        ThemeInfo info = new ThemeInfo(context, getInstallDir(packagePath), "theme.ini", 0);
        return info.isInitialize() ? info : null;
    }

    private static void closeQuietly(InputStream is)
    {
        if (is != null)
        {
            try
            {
                is.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }
}
