/*
 * A lazily created singleton holds one HashMap, and every read, write and clear goes through a
 * synchronized method, so all callers share one instance and one consistent map.
 */
package com.iflytek.viafly.skin;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Shared cache of the theme images marked NEED_CACHE, keyed by name and orientation. It is
 * cleared when another theme loads.
 */
public class ThemeImagePool
{
    private static ThemeImagePool mInstance;

    private final Map<String, Drawable> mImages = new HashMap<String, Drawable>();

    private ThemeImagePool()
    {
    }

    public static synchronized ThemeImagePool getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new ThemeImagePool();
        }
        return mInstance;
    }

    /**
     * The same name in orientation 1 and 2 gives the keys "bg#1" and "bg#2", so the two images are
     * cached apart.
     */
    private static String key(String name, int orientation)
    {
        return name + "#" + orientation;
    }

    public synchronized Drawable getImage(String name, int orientation)
    {
        return mImages.get(key(name, orientation));
    }

    public synchronized void putImage(String name, int orientation, Drawable drawable)
    {
        // A null drawable is skipped, so it never overwrites an entry already cached.
        if (drawable != null)
        {
            mImages.put(key(name, orientation), drawable);
        }
    }

    public synchronized void clear()
    {
        mImages.clear();
    }
}
