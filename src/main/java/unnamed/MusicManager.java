/*
 * Keeps the music feature's shared state in static fields and offers small helpers around it.
 * Result filters write parsed server replies into the result holders here, and the request
 * listeners read them back to choose between success and error, so each holder carries only the
 * latest reply of its kind. Holder getters create an empty object on first use, and a setter that
 * stores null makes the next get create a fresh one. The download cache lives in a file, and each
 * mutator reloads it, changes it and writes it back. Other helpers build command URLs by operation
 * type, run a looping animation and check network and storage state.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;

public class MusicManager
{
    /**
     * Latest parsed reply for operation type 8; ToneInfoResultFilter replaces the whole object on
     * each parse.
     */
    private static ResultInfo musicResult;
    
    /**
     * Latest parsed reply for operation type 10.
     */
    private static ResultInfo ringResult;
    
    /**
     * Latest parsed reply for operation type 11.
     */
    private static ResultInfo toneOrderResult;
    
    /**
     * Shared by replies of type 4 and of other unmatched types; it is changed in place, so a reply
     * that sets only code and info keeps the summary of an earlier reply.
     */
    private static MusicCommonInfo commonInfo;

    private static MusicDownLoadInfo musicDownloadInfo;

    private static MusicDownLoadInfo toneDownloadInfo;

    /**
     * Shared by types 5 and 6; its code and info are overwritten in place rather than replaced, so
     * the later reply wins.
     */
    private static ResultInfo orderResult;

    private static String musicUrl;

    /**
     * In-memory copy of the cache file; most cache methods overwrite it from the file before use.
     */
    private static TypedCache downloadCache;

    /**
     * [音乐下载缓存文件]
     */
    private static final String MUSIC_DOWNLOAD_CACHE_FILE = "/data/data/com.iflytek.viafly/viafly_cache_music_download.txt";

    private static String lastCacheKey = null;

    private static int cacheCount = 0;

    /**
     * [创建通用信息] <br>
     * @return
     */
    public static MusicCommonInfo getCommonInfo()
    {
        if (commonInfo == null)
        {
            commonInfo = new MusicCommonInfo();
        }
        return commonInfo;
    }
    
    /**
     * [构造命令的Url] <br>
     * @return
     */
    public static String buildCommandUrl(Context context, int operationType)
    {
        // Unknown types fall through to an empty string: type 5 gives the auth URL followed by
        // "?cmd=ToneSet", while type 3 or 12 gives "".
        String uriBase = MusicPluginManager.getInstance().getConfig(context).getAuthUrl();
        String uri = "";
        if (operationType == 4)
        {
            uri = uriBase + "?cmd=ToneInfo";
        }
        else if (operationType == 5)
        {
            uri = uriBase + "?cmd=ToneSet";
        }
        else if (operationType == 6)
        {
            uri = uriBase + "?cmd=ToneSubscription";
        }
        else if (operationType == 7)
        {
            uri = uriBase + "?cmd=SongInfo";
        }
        else if (operationType == 8)
        {
            uri = uriBase + "?cmd=SongOperateRecord";
        }
        else if (operationType == 9)
        {
           uri = uriBase + "?cmd=RingDownloadInfo";
        }
        else if (operationType == 10)
        {
            uri = uriBase + "?cmd=RingOperateRecord";
        }
        else if (operationType == 11)
        {
            uri = uriBase + "?cmd=MusicOperateRecord";
        }
        return uri;
    }
    
    /**
     * [播放圆形动画] <br>
     * @param item
     */
    public static void startAnimation(Animation item, ImageView view)
    {
        if (view != null)
        {
            AppLogger.logDebug("Via_MusicManager", "startAnimation");
            // 1200 ms per turn; a repeat count of -1 equals Animation.INFINITE, so it loops until
            // stopAnimation cancels it, and the linear interpolator keeps the speed even.
            item.setDuration(1200);
            item.setRepeatCount(-1);
            item.setInterpolator(new LinearInterpolator());
            view.setAnimation(item);
            item.startNow();
        }
    }

    /**
     * [停止圆形动画] <br>
     * @param item
     */
    public static void stopAnimation(Animation item, ImageView view)
    {
        // With a null animation nothing happens, and the view's animation is not cleared either.
        if (item != null)
        {
            AppLogger.logDebug("Via_MusicManager", "stopAnimation");
            item.cancel();
            if (view != null)
            {
                view.clearAnimation();
            }
        }
    }
    
    /**
     * [获取播放彩铃信息] <br>
     * @return
     */
    public static MusicDownLoadInfo getToneDownloadInfo()
    {
        if (toneDownloadInfo == null)
        {
            toneDownloadInfo = new MusicDownLoadInfo();
        }
        return toneDownloadInfo;
    }

    /**
     * [设置播放彩铃信息] <br>
     */
    public static void setToneDownloadInfo(MusicDownLoadInfo downloadInfo)
    {
        toneDownloadInfo = downloadInfo;
    }

    /**
     * [获取播放音乐信息] <br>
     * @return
     */
    public static MusicDownLoadInfo getMusicDownloadInfo()
    {
        if (musicDownloadInfo == null)
        {
            musicDownloadInfo = new MusicDownLoadInfo();
        }
        return musicDownloadInfo;
    }

    /**
     * [设置播放音乐信息] <br>
     */
    public static void setMusicDownloadInfo(MusicDownLoadInfo downloadInfo)
    {
        musicDownloadInfo = downloadInfo;
    }

    /**
     * [获取播放URL信息] <br>
     * @return
     */
    public static String getMusicUrl()
    {
        return musicUrl;
    }

    /**
     * [设置播放URL信息] <br>
     */
    public static void setMusicUrl(String MusicUrl)
    {
        musicUrl = MusicUrl;
    }

    /**
     * [检测SD状态] <br>
     * @return true or false
     */
    public static boolean isSdCardMounted()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
    
    /**
     * [构造历史cache] <br>
     * @return
     */
    public static TypedCache getDownloadCache()
    {
        // 从文件中恢复历史
        loadDownloadCache();
        // Every call rereads the file and replaces the in-memory object, so unsaved changes on a
        // previously returned cache are dropped.
        return downloadCache;
    }

    /**
     * 删除历史item
     * @param key
     */
    public static void removeCacheItem(String key, int operationType)
    {
        // Reload, change, save: the file is rewritten even when the key is null and nothing was
        // removed.
        loadDownloadCache();
        if (downloadCache != null)
        {
            if (key != null)
            {
                AppLogger.logDebug("Via_MusicManager", "remove");
                downloadCache.removeKey(key, operationType);
            }
        }
        saveDownloadCache();
    }

    /**
     * 存储历史
     */
    public static void saveDownloadCache()
    {
        // Persists whatever object downloadCache holds now, so callers load and change it first.
        AppSettings.getInstance().saveObject(MUSIC_DOWNLOAD_CACHE_FILE, downloadCache);
    }

    public static void replaceCacheItem(String key, String newValue, int operationType)
    {
        loadDownloadCache();
        if (key != null && downloadCache != null)
        {
            if (newValue != null)
            {
                // The argument order is value first, then key and type; when key or newValue is
                // null the freshly loaded content is still written back.
                downloadCache.putValue(newValue, key, operationType);
            }
        }
        saveDownloadCache();

    }

    /**
     * 从文件中读取历史
     */
    public static void loadDownloadCache()
    {
        downloadCache = (TypedCache) AppSettings.getInstance().readObject(MUSIC_DOWNLOAD_CACHE_FILE);
        if (downloadCache == null)
        {
            downloadCache = new TypedCache();
        }
    }

    /**
     * Unlike the other cache methods, it reads the file only when nothing is loaded yet, so after
     * the first load it answers from memory.
     */
    public static boolean containsCacheItem(String key, int operationType)
    {
        if (downloadCache == null)
        {
            loadDownloadCache();
        }
        return downloadCache.hasValue(key, operationType);
    }

    /**
     * [检测网络] <br>
     * @return true or false
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active; that case and an
        // unavailable network both count as offline.
        if ((connectivity.getActiveNetworkInfo() == null) || (!connectivity.getActiveNetworkInfo().isAvailable()))
        {
            AppLogger.logDebug("Via_MusicManager", "initAdapter || isNetworkUnAvailable");
            return false;
        }
        else
        {
            AppLogger.logDebug("Via_MusicManager", "isNetworkAvailable");
            return true;
        }
    }
    
    /**
     * [获取结果] <br>
     * @return
     */
    public static ResultInfo getOrderResult()
    {
        // This holder has no setter; the filter fills it in place for types 5 and 6.
        if (orderResult == null)
        {
            orderResult = new ResultInfo();
        }
        return orderResult;
    }

    /**
     * [获取结果] <br>
     * @return
     */
    public static ResultInfo getToneOrderResult()
    {
        if (toneOrderResult == null)
        {
            toneOrderResult = new ResultInfo();
        }
        return toneOrderResult;
    }

    /**
     * [设置结果] <br>
     */
    public static void setToneOrderResult(ResultInfo result)
    {
        toneOrderResult = result;
    }
    
    /**
     * [获取结果] <br>
     * @return
     */
    public static ResultInfo getMusicResult()
    {
        if (musicResult == null)
        {
            musicResult = new ResultInfo();
        }
        return musicResult;
    }

    /**
     * [设置结果] <br>
     */
    public static void setMusicResult(ResultInfo result)
    {
        musicResult = result;
    }
    
    /**
     * [获取结果] <br>
     * @return
     */
    public static ResultInfo getRingResult()
    {
        if (ringResult == null)
        {
            ringResult = new ResultInfo();
        }
        return ringResult;
    }

    /**
     * [设置结果] <br>
     */
    public static void setRingResult(ResultInfo result)
    {
        ringResult = result;
    }

}
