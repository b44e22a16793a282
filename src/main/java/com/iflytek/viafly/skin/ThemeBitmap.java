/*
 * Describes one theme image taken from a section of theme properties and turns it into a Drawable.
 * obtain and readProperties fill the fields from keys such as TYPE, NAME, PADDING and X_DIVS.
 * getImageDrawable then builds either a nine-patch, using a chunk encoded from the div lists and
 * density-adjusted padding, or a bitmap drawable with optional tiling. Both paths load pixels
 * through getBitmap, which searches resolution and "default" folders in day and night variants,
 * reads through getSpecifiedBitmap from assets, internal files or external storage, and may scale
 * the result to the screen. The chunk and the padding are computed once and kept on the instance.
 */
package com.iflytek.viafly.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.iflytek.viafly.skin.util.ThemeUtils;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.SDCardHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.AndroidUtils;
import unnamed.AppEnvironment;
import unnamed.AppLogger;

/**
 * 图片信息<br/>
 */
public class ThemeBitmap
{
    private static final String TAG = "ThemeBitmap";

    public static final int DENSITY_LOW = 120;
    /**
     * DENSITY_MEDIUM is the 160 dpi base that getBitmap multiplies by the device density factor.
     */
    public static final int DENSITY_MEDIUM = 160;
    public static final int DENSITY_DEFAULT = DENSITY_MEDIUM;
    public static final int DENSITY_HIGH = 240;

    /**
     * 计算拉伸比例
     */
    private static float calculateScale(Context context, int theme_width)
    {
        // Maps the theme's design width to a design height (320→480, 480→800, 540→960, 640→960,
        // 720→1280; any other width keeps 480). It returns the smaller of the screen-to-design
        // width and height ratios, so the image fits both dimensions. Example: theme width 480 on
        // a 720x1280 screen gives 1.5 and 1.6, so the result is 1.5.
        int theme_heigh = 480;
        if (320 == theme_width)
        {
            theme_heigh = 480;
        } else if (480 == theme_width)
        {
            theme_heigh = 800;
        } else if (540 == theme_width)
        {
            theme_heigh = 960;
        } else if (640 == theme_width)
        {
            theme_heigh = 960;
        } else if (720 == theme_width)
        {
            theme_heigh = 1280;
        }
        int width = AndroidUtils.getScreenWidth(context);
        int height = AndroidUtils.getScreenHeight(context);
        float scale = 1.0f;
        // A zero screen width or height keeps the neutral ratio 1.0.
        if (0 != width && 0 != height)
        {
            // If theme_width is 0, the float division gives an infinite width ratio, so the height
            // ratio against 480 decides.
            float w_scale = (float) width / theme_width;
            float h_scale = (float) height / theme_heigh;
            scale = (w_scale < h_scale ? w_scale : h_scale);
        }

        return scale;
    }

    /**
     * NEED_SCALE flag. getBitmap scales only when this is set and the caller did not pass noScale.
     */
    private boolean mNeedScale;
    /**
     * NEED_CACHE flag, only read back through needCache.
     */
    private boolean mNeedCache;
    /**
     * SCALE_RATIO from the properties. A value of 0 means the ratio is computed from the screen
     * size with calculateScale.
     */
    private float mScaleRatio;

    /** 图片名称 **/
    public String mName;

    /**
     * <code>0</code>: 图片 <br>
     * <code>1</code>: 9宫格图片<br>
     **/
    public int mType;

    /**
     * <code>1</code>: 平铺以原图填满 (REPEAT)<br>
     * <code>2</code>: 平铺以镜像填满 (MIRROR)<br>
     * 其他: 不重复显示 <br>
     **/
    private int mXTileMode;
    /**
     * Uses the same codes as mXTileMode, applied to the vertical axis.
     */
    private int mYTileMode;
    /**
     * PADDING in density-independent units, until getPadding multiplies it by the density once in
     * place.
     */
    private Rect mPadding;

    /** 9patch 对应string[]片段 **/
    private int[] mXDivs;
    /**
     * Y_DIVS values. Together with mXDivs they set the chunk's div counts and the segment count.
     */
    private int[] mYDivs;
    /** 9patch chunk **/
    private byte[] mChunk;

    /* 用于标记padding是否已经进行过密度适配 */
    private boolean isTransformByDensity = false;

    /**
     * 创建BitmapDrawable对象<br>
     * BitmapDrawable(Resources res, Bitmap bitmap) 使BitmapDrawable在不同密度下
     * 像素显示更准确<br>
     */
    public static BitmapDrawable createBitmapDrawableInstance(Context context, Bitmap bitmap)
    {
        // Looks up the (Resources, Bitmap) constructor by reflection. If that fails for any
        // reason, the one-argument constructor is used instead. A null bitmap gives null on the
        // reflective path.
        BitmapDrawable drawable = null;
        try
        {
            drawable = bitmap != null ? BitmapDrawable.class.getConstructor(Resources.class, Bitmap.class).newInstance(
                    context.getResources(), bitmap) : null;
        } catch (Exception e)
        {
            drawable = new BitmapDrawable(bitmap);
        }

        return drawable;
    }

    private Bitmap getBitmap(Context context, String name, String dir, boolean isNight, int source, boolean noScale)
    {
        // For assets (source 1) the search order is resolution/mode. At night it then tries
        // resolution/day, default/night and default/day; by day it tries only default/day. Other
        // sources first check whether the resolution/mode file exists and switch to default/mode
        // if it does not. At night they still fall back to resolution/day, then default/day.
        // theme_width follows the folder that supplied the image, so calculateScale compares
        // against that folder's design width.
        Bitmap bitmap = null;

        /** 以系统分辨率为基准 进行bitmap的获取 **/

        String path = null;
        int theme_width = 0;
        // The resolution string is both a folder name and, parsed as an integer, the design width.
        // A non-numeric name leaves theme_width at 0.
        String resolution = AppEnvironment.getInstance(context).getSysResolution();
        AppLogger.debug(TAG, "\u7cfb\u7edf\u5c4f\u5e55\u5bbd\u5ea6\uff1a" + resolution);
        try
        {
            theme_width = Integer.parseInt(resolution);
        } catch (Exception e1)
        {
            e1.printStackTrace();
        }
        if (source == 1)
        {
            path = dir + File.separator + resolution + File.separator + ThemeUtils.getDrawableDir(isNight)
                    + File.separator + name;
            bitmap = getSpecifiedBitmap(context, path, source);

            if (bitmap == null)
            {
                /** 1.夜间如果没有取到白天模式的图片 2.白天没有取到图片说明白天比分辨率下没有配图文件 **/
                if (isNight)
                {
                    /** 夜间取白天 **/
                    path = dir + File.separator + resolution + File.separator
                            + ThemeUtils.getDrawableDir(!isNight) + File.separator + name;
                    bitmap = getSpecifiedBitmap(context, path, source);
                    if (bitmap == null)
                    {
                        /** 以默认分辨率下日夜模式获取图片 **/
                        try
                        {
                            // Moving to the default folder also moves theme_width to the default
                            // folder's width for scaling.
                            String defaultResolution = ThemeManager.getInstance().getDefaultResolutionDir();
                            theme_width = Integer.parseInt(defaultResolution);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        /** 夜间取默认文件夹对应夜间图 **/
                        path = dir + File.separator + "default" + File.separator
                                + ThemeUtils.getDrawableDir(isNight) + File.separator + name;
                        bitmap = getSpecifiedBitmap(context, path, source);
                        if (bitmap == null)
                        {
                            /** 夜间模式下默认文件夹下为取到，取白天 **/
                            path = dir + File.separator + "default" + File.separator
                                    + ThemeUtils.getDrawableDir(!isNight) + File.separator + name;
                            bitmap = getSpecifiedBitmap(context, path, source);
                        }
                    }
                } else
                {
                    /** 白天模式下的取图处理 **/
                    String defaultResolution;
                    try
                    {
                        // A null default resolution is skipped, so theme_width keeps the device
                        // value while the image comes from "default".
                        defaultResolution = ThemeManager.getInstance().getDefaultResolutionDir();
                        if (defaultResolution != null)
                        {
                            theme_width = Integer.parseInt(defaultResolution);
                        }
                    } catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    /** 白天取默认文件夹对应白天图 **/
                    path = dir + File.separator + "default" + File.separator
                            + ThemeUtils.getDrawableDir(isNight) + File.separator + name;
                    bitmap = getSpecifiedBitmap(context, path, source);

                }
            }
        } else
        {

            /** 非内置图片 先找系统分辨率下对应日夜模式图 **/
            path = dir + File.separator + resolution + File.separator + ThemeUtils.getDrawableDir(isNight)
                    + File.separator + name;
            // Before any decoding, existence is checked in the folder the source reads from to
            // choose between the resolution folder and "default".
            String targetPath = (source == 0 ? context.getFilesDir().getAbsolutePath()
                    : SDCardHelper.getExternalStorageDirectory() + File.separator + "ViaFly") + File.separator + path;
            File targetFile = new File(targetPath);
            if (!targetFile.exists())
            {
                /** 以默认分辨率下日夜模式获取图片 **/
                try
                {
                    String defaultResolution = ThemeManager.getInstance().getDefaultResolutionDir();
                    theme_width = Integer.parseInt(defaultResolution);
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
                /** 默认取资源文件 **/
                path = dir + File.separator + "default" + File.separator
                        + ThemeUtils.getDrawableDir(isNight) + File.separator + name;
            }

            // For sources other than 0 and 1, this reads from the external ViaFly folder, matching
            // the existence check above.
            bitmap = getSpecifiedBitmap(context, path, source);

            if (bitmap == null && isNight)
            {
                /** 夜间情况下取不到图片时白天模式测试 **/
                /** 取白天图片 没有优化 **/
                path = dir + File.separator + resolution + File.separator + ThemeUtils.getDrawableDir(!isNight)
                        + File.separator + name;
                try
                {
                    // Back in the resolution folder, theme_width returns to the device resolution,
                    // or to 0 if that is not a number.
                    theme_width = Integer.parseInt(resolution);
                } catch (Exception e)
                {
                    theme_width = 0;
                }
                bitmap = getSpecifiedBitmap(context, path, source);
                if (bitmap == null)
                {
                    /** 以默认分辨率下日夜模式获取图片 **/
                    path = dir + File.separator + "default" + File.separator
                            + ThemeUtils.getDrawableDir(!isNight) + File.separator + name;
                    try
                    {
                        String defaultResolution = ThemeManager.getInstance().getDefaultResolutionDir();
                        theme_width = Integer.parseInt(defaultResolution);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    bitmap = getSpecifiedBitmap(context, path, source);

                }
            }
        }

        if (null != bitmap)
        {
            /* 将图片密度统一调整为设备密度，以便后续的屏幕适配 */
            int densityDpi = (int) (DENSITY_MEDIUM * AppEnvironment.getInstance(context).getDensity());
            // Tags the bitmap with 160 × device density so drawing treats it as device-native.
            // Example: density 1.5 gives 240. A computed density of 0 leaves the bitmap's own
            // density as it was.
            if (densityDpi != 0 && bitmap.getDensity() != densityDpi)
            {
                bitmap.setDensity(densityDpi);
            }

            // getNinePatchDrawable passes noScale=true, so nine-patch images are never scaled
            // here. Plain images scale by mScaleRatio or, when that is 0, by calculateScale.
            if (!noScale && mNeedScale)
            {
                float scale = mScaleRatio;
                if (0.0f == scale)
                {
                    scale = calculateScale(context, theme_width);
                }
                bitmap = scaleBitmap(bitmap, scale);
            }
        }
        return bitmap;
    }

    public static BitmapDrawable getBitmapDrawable(Context context, InputStream targetIS)
    {
        // Decodes the whole stream without closing it. An undecodable stream gives a null bitmap
        // and so a null drawable.
        Bitmap bitmap = BitmapFactory.decodeStream(targetIS);
        return createBitmapDrawableInstance(context, bitmap);
    }

    private static Bitmap getSpecifiedBitmap(Context context, String uri, int source)
    {
        // Source 1 reads uri from assets, source 0 from the app's files directory, and any other
        // value from the ViaFly folder on external storage. A missing file gives null. The stream
        // is closed after decoding, and close errors are ignored.
        Bitmap bitmap = null;
        InputStream iStream = null;

        switch (source)
        {
            case 1:
                try
                {
                    iStream = context.getAssets().open(uri);
                } catch (IOException e)
                {
                    iStream = null;
                }
                break;
            case 0:
                String fullFileName = context.getFilesDir().getAbsolutePath() + File.separator + uri;
                try
                {
                    iStream = new FileInputStream(fullFileName);
                } catch (FileNotFoundException e)
                {
                    iStream = null;
                }
                break;
            default:
                fullFileName = SDCardHelper.getExternalStorageDirectory() + File.separator + "ViaFly"
                        + File.separator + uri;
                try
                {
                    iStream = new FileInputStream(fullFileName);
                } catch (FileNotFoundException e)
                {
                    iStream = null;
                }
                break;
        }
        if (iStream != null)
        {
            bitmap = BitmapFactory.decodeStream(iStream);

            try
            {
                iStream.close();
            } catch (IOException e)
            {
            }
        }
        return bitmap;
    }

    private Shader.TileMode getTileMode(int mode)
    {
        // Maps 1 to REPEAT and 2 to MIRROR; any other value gives null.
        Shader.TileMode tileMode = null;
        switch (mode)
        {
            case 2:
                /** 平铺以镜像填满时 **/
                tileMode = Shader.TileMode.MIRROR;
                break;
            case 1:
                /** 平铺以原图填满 **/
                tileMode = Shader.TileMode.REPEAT;
                break;
            default:
        }
        return tileMode;
    }

    public static ThemeBitmap obtain(Properties p)
    {
        // Returns null for null properties; otherwise it returns a new instance filled by
        // readProperties.
        ThemeBitmap b = null;
        if (p != null)
        {
            b = new ThemeBitmap();
            b.readProperties(p);
        }
        return b;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, float scaleRatio)
    {
        // Scales only when the ratio is in (0, 0.9] or at least 1.1. Ratios near 1 and
        // non-positive ratios return the original bitmap. Sizes round half up: 1.5 on 101x40 gives
        // 152x60.
        if ((scaleRatio > 0 && scaleRatio <= 0.9) || (scaleRatio >= 1.1))
        {
            int dw = (int) (bitmap.getWidth() * scaleRatio + 0.5); // 四舍五入
            int dh = (int) (bitmap.getHeight() * scaleRatio + 0.5); // 四舍五入
            if (dw > 0 && dh > 0)
            {
                bitmap = Bitmap.createScaledBitmap(bitmap, dw, dh, true);
            }
        }
        return bitmap;
    }

    public BitmapDrawable getBitmapDrawable(Context context, String imgName, String dir, boolean isNight, int source)
    {
        // Passes noScale=false, so NEED_SCALE and SCALE_RATIO apply to plain images.
        Bitmap bitmap = getBitmap(context, imgName, dir, isNight, source, false);
        return createBitmapDrawableInstance(context, bitmap);
    }

    public BitmapDrawable getBitmapDrawable(Context context, String imgName, boolean isNight, int source)
    {
        // Always loads from the theme directory that is current at the time of the call.
        String themePath = ThemeManager.getInstance().getCurrentThemeDir();
        return getBitmapDrawable(context, imgName, themePath, isNight, source);
    }

    public Drawable getImageDrawable(Context context, boolean isNight, int source)
    {
        Drawable dr = null;
        Logging.d(TAG, "getImageDrawable name=" + mName);
        // On the nine-patch path, the chunk and the density-scaled padding are both built lazily
        // and cached on this instance.
        if (this.isNinePatch())
        {
            byte[] chunk = getNinePatchChunk();
            Rect pad = getPadding(context);
            dr = getNinePatchDrawable(context, mName, chunk, pad, isNight, source);
        } else
        {
            dr = getBitmapDrawable(context, mName, isNight, source);
            // Tiling is applied to the BitmapDrawable from getBitmapDrawable. A null drawable
            // skips both tile settings.
            if (mXTileMode > 0 || mYTileMode > 0)
            {
                BitmapDrawable be = (BitmapDrawable) dr;
                Shader.TileMode tma = null;
                if (mXTileMode > 0 && dr != null)
                {
                    tma = getTileMode(mXTileMode);
                    be.setTileModeX(tma);
                }
                if (mYTileMode > 0 && dr != null)
                {
                    tma = getTileMode(mYTileMode);
                    be.setTileModeY(tma);
                }
            }
        }

        return dr;
    }

    /**
     * 生成9patch chunk
     */
    public byte[] getNinePatchChunk()
    {
        // Built once and then reused; later calls return the same array.
        if (mChunk == null)
        {
            if (this.isNinePatch())
            {
                /*
                 * byte size 1 wasDivided (1 when div0.length > 0, else 0, for
                 * jni) 1 xDivsLength int[] padding padding[0] left padding[1]
                 * right padding[2] top padding[3] bottom for (i=0; i <
                 * xDivsLength i++) int div[i]
                 */

                int xDivsLen = mXDivs.length;
                int yDivsLen = mYDivs.length;
                int colorLen = getSegmentCount();

                // The chunk is 32 header bytes followed by four bytes for each x div, each y div
                // and each segment. Example: two x divs and two y divs give 9 segments, so 32 + 13
                // × 4 = 84 bytes. Only header bytes 0 to 3 are set here; the rest stay zero.
                int len = 8 * 4 + (xDivsLen + yDivsLen + colorLen) * 4;
                mChunk = new byte[len];
                int value = 0;
                byte[] b = null;
                mChunk[0] = 1; // wasDivided
                mChunk[1] = (byte) xDivsLen;
                mChunk[2] = (byte) yDivsLen;
                mChunk[3] = (byte) colorLen;
                for (int i = 0; i < xDivsLen; i++)
                {
                    value = mXDivs[i];
                    // Each int is stored as its four bytes in the reverse of the order intToBytes
                    // returns them. An index outside the array is logged and skipped.
                    b = ThemeUtils.intToBytes(value);
                    for (int j = 0; j < 4; j++)
                    {
                        try
                        {
                            mChunk[8 * 4 + i * 4 + j] = b[3 - j];
                        } catch (Exception e)
                        {
                            AppLogger.warn(TAG, "xDivsLen, getNinePatchChunk error");
                        }

                    }
                }
                for (int i = 0; i < yDivsLen; i++)
                {
                    value = mYDivs[i];
                    b = ThemeUtils.intToBytes(value);
                    for (int j = 0; j < 4; j++)
                    {
                        try
                        {
                            mChunk[8 * 4 + xDivsLen * 4 + i * 4 + j] = b[3 - j];
                        } catch (Exception e)
                        {
                            AppLogger.warn(TAG, "yDivsLen, getNinePatchChunk error");
                        }

                    }
                }
                for (int i = 0; i < colorLen; i++)
                {
                    // Every segment gets the value 1.
                    b = ThemeUtils.intToBytes(1);
                    for (int j = 0; j < 4; j++)
                    {
                        try
                        {
                            mChunk[8 * 4 + xDivsLen * 4 + yDivsLen * 4 + i * 4 + j] = b[3 - j];
                        } catch (Exception e)
                        {
                            AppLogger.warn(TAG, "colorLen, getNinePatchChunk error");
                        }

                    }
                }
            }
        }

        return mChunk;
    }

    public NinePatchDrawable getNinePatchDrawable(Context context, String imgName, byte[] chunk, Rect padding,
            boolean isNight, int source)
    {
        NinePatchDrawable dr = null;

        // A missing or invalid chunk returns null before any image is read.
        if (chunk == null || !NinePatch.isNinePatchChunk(chunk))
        {
            return dr;
        }

        String themePath = ThemeManager.getInstance().getCurrentThemeDir();
        // Loaded with noScale set, so NEED_SCALE does not resize nine-patch images.
        Bitmap bitmap = getBitmap(context, imgName, themePath, isNight, source, true);
        if (bitmap != null)
        {
            try
            {
                // The five-argument constructor is tried by reflection first. Any failure falls
                // back to the constructor without Resources.
                dr = NinePatchDrawable.class.getConstructor(Resources.class, Bitmap.class, byte[].class, Rect.class,
                        String.class).newInstance(context.getResources(), bitmap, chunk, padding, imgName);
            } catch (Exception e)
            {
                dr = new NinePatchDrawable(bitmap, chunk, padding, imgName); // 显示Drawable图片
            }
        }

        return dr;
    }

    public Rect getPadding(Context context)
    {
        // The flag makes the density multiplication happen once per instance, so repeated calls do
        // not keep growing the padding. Example: density 1.5 turns left 10 into 15, and fractions
        // are truncated. The returned Rect is the field itself.
        if (!isTransformByDensity)
        {
            AppLogger.debug(TAG, "img is: " + mName + " getPadding transformByDensity begin, mPadding is "
                    + mPadding.left + "," + mPadding.top + "," + mPadding.right + "," + mPadding.bottom);
            mPadding.left = (int) (AppEnvironment.getInstance(context).getDensity() * mPadding.left);
            mPadding.top = (int) (AppEnvironment.getInstance(context).getDensity() * mPadding.top);
            mPadding.right = (int) (AppEnvironment.getInstance(context).getDensity() * mPadding.right);
            mPadding.bottom = (int) (AppEnvironment.getInstance(context).getDensity() * mPadding.bottom);
            isTransformByDensity = true;
            AppLogger.debug(TAG, "getPadding transformByDensity end, mPadding is " + mPadding.left + ","
                    + mPadding.top + "," + mPadding.right + "," + mPadding.bottom);
        }
        return mPadding;
    }

    public int getSegmentCount()
    {
        // Gives one segment when either div list is missing; otherwise (x divs + 1) × (y divs +
        // 1). Example: 2 and 3 divs give 12.
        int segmentCount = 1;
        if (mXDivs != null && mYDivs != null)
        {
            segmentCount = (mXDivs.length + 1) * (mYDivs.length + 1);
        }

        return segmentCount;
    }

    public boolean isNinePatch()
    {
        return mType == 1;
    }

    public boolean needCache()
    {
        return mNeedCache;
    }

    public void readProperties(Properties p)
    {
        // Missing keys reach ThemeUtils as null. TYPE 1 marks a nine-patch.
        mType = ThemeUtils.getInt(p.getProperty("TYPE"));
        mName = p.getProperty("NAME");
        mNeedScale = ThemeUtils.getBool(p.getProperty("NEED_SCALE"));
        mScaleRatio = ThemeUtils.getFloat(p.getProperty("SCALE_RATIO"));
        mNeedCache = ThemeUtils.getBool(p.getProperty("NEED_CACHE"));
        mXTileMode = ThemeUtils.getInt(p.getProperty("X_TILE_MODE"));
        mYTileMode = ThemeUtils.getInt(p.getProperty("Y_TILE_MODE"));

        // PADDING must hold exactly four comma-separated ints (left, top, right, bottom);
        // otherwise the padding is an empty Rect.
        int[] pads = ThemeUtils.splitInt(p.getProperty("PADDING"), ",");
        if (pads != null && pads.length == 4)
        {
            mPadding = new Rect(pads[0], pads[1], pads[2], pads[3]);
        } else
        {
            mPadding = new Rect();
        }

        mXDivs = ThemeUtils.splitInt(p.getProperty("X_DIVS"), ",");
        mYDivs = ThemeUtils.splitInt(p.getProperty("Y_DIVS"), ",");
    }
}
