/*
 * Process-wide entry point for downloads: commands go to DownloadService as startService intents,
 * and queries read the task database directly. Each command method builds an explicit Intent for
 * the service with an integer action code under one action extra plus the task fields, so the
 * service decides what to do from that code. Query methods call the database and close it right
 * after, so every query opens a fresh connection in the database class. The check methods return 0
 * when a download may go ahead, or a numeric status code otherwise. The single instance must be
 * made with createInstance before getInstance returns anything but null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.SparseIntArray;

import com.iflytek.viafly.download.impl.DownloadService;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.download.DownloadTaskDatabase;
import com.iflytek.yd.util.system.BaseEnvironment;
import com.iflytek.yd.util.system.SDCardHelper;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    private Context context;
    private BaseEnvironment environment;
    private AppConfig config;
    private String appName;
    private boolean started;
    private DownloadTaskDatabase database;
    private int maxCount;
    /**
     * Set once by createInstance; later calls with other arguments keep the first instance.
     */
    private static DownloadManager instance = null;
    /**
     * No assignment to this map appears in this class, so getLimitForType falls back to its
     * default unless it is set elsewhere.
     */
    private SparseIntArray limits;
    private boolean paused;

    private DownloadManager(Context context, BaseEnvironment environment, AppConfig config, String name) {
        this.started = false;
        this.paused = false;
        this.context = context;
        this.environment = environment;
        this.config = config;
        this.appName = name;
        this.database = new DownloadTaskDatabase(context);
    }

    public static DownloadManager getInstance() {
        return DownloadManager.instance;
    }

    public static DownloadManager createInstance(Context context, BaseEnvironment environment, AppConfig config, String name) {
        if (DownloadManager.instance == null) {
            DownloadManager.instance = new DownloadManager(context, environment, config, name);
        }
        return DownloadManager.instance;
    }

    public int getLimitForType(int type) {
        int count;
        // SparseIntArray.get returns 0 for a missing key, so a missing or non-positive limit gives
        // the default; for example type 5 with no entry returns 20.
        if (this.limits != null && (count = this.limits.get(type)) > 0) {
            return count;
        }
        return 20;
    }

    public void pauseTask(long taskId) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 2);
        intent.putExtra("id", taskId);
        this.context.startService(intent);
    }

    public void resumeTask(long id, String url, boolean autoInstall) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 12);
        intent.putExtra("id", id);
        intent.putExtra("url", url);
        intent.putExtra("view", autoInstall);
        this.context.startService(intent);
    }

    public void cancelTaskByUrl(String url) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 6);
        intent.putExtra("url", url);
        this.context.startService(intent);
    }

    /**
     * Parameters are stored under other keys: autoInstall as "visibility", resume as "foreground",
     * showProgress as "range", deleteFile as "cover" and forceDownload as "delete_db". The service
     * reads these keys, so they must not be renamed on one side only.
     */
    public void startDownload(String name, String url, String path, boolean autoInstall, boolean resume, int type, boolean showProgress, boolean deleteFile, boolean forceDownload) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 1);
        intent.putExtra("url", url);
        intent.putExtra("file_path", path);
        intent.putExtra("visibility", autoInstall);
        intent.putExtra("foreground", resume);
        intent.putExtra("type", type);
        intent.putExtra("title", name);
        intent.putExtra("range", showProgress);
        intent.putExtra("cover", deleteFile);
        intent.putExtra("delete_db", forceDownload);
        this.context.startService(intent);
    }

    /**
     * Checks run in order: storage card state, then network, then free space, and the first
     * failure's code is returned. The argument is compared with 3 and 8, which pick required free
     * space of 6291456 bytes (6 MiB) and 12582912 bytes (12 MiB); any other value skips the space
     * check.
     */
    public int checkDownloadCondition(int sizeInBytes) {
        final int INSUFFICIENT_SPACE_ERROR = 801802;
        final int SD_CARD_STATUS_ERROR = 801801;
        final int NETWORK_DISCONNECTED = 900;
        final int SUCCESS = 0;
        
        if (!SDCardHelper.checkSDCardStatus()) {
            return SD_CARD_STATUS_ERROR;
        }
        
        if (!this.environment.isNetworkAvailable()) {
            return NETWORK_DISCONNECTED;
        }
        
        final int MUSIC_THRESHOLD = 3;
        final int VIDEO_THRESHOLD = 8;
        final int MUSIC_SPACE_REQUIRED = 6291456;
        final int VIDEO_SPACE_REQUIRED = 12582912;
        
        if (sizeInBytes == MUSIC_THRESHOLD) {
            long availableSpace = SDCardHelper.getAvailableSpace(SDCardHelper.getExternalStorageDirectory());
            // For example, with the argument 3 and 5 MiB free, 5242880 < 6291456, so 801802 is
            // returned.
            if (availableSpace < MUSIC_SPACE_REQUIRED) {
                return INSUFFICIENT_SPACE_ERROR;
            }
        } else if (sizeInBytes == VIDEO_THRESHOLD) {
            long availableSpace = SDCardHelper.getAvailableSpace(SDCardHelper.getExternalStorageDirectory());
            if (availableSpace < VIDEO_SPACE_REQUIRED) {
                return INSUFFICIENT_SPACE_ERROR;
            }
        }
        
        return SUCCESS;
    }

    public DownloadInfo queryByUrl(String url) {
        DownloadInfo info = this.database.queryByUrl(url);
        // The database is closed after every query, so callers never need to close it themselves.
        this.database.close();
        return info;
    }

    public BaseEnvironment getEnvironment() {
        return this.environment;
    }

    public void stopTask(long id) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 4);
        intent.putExtra("id", id);
        this.context.startService(intent);
    }

    public int getMaxCount() {
        // A value of zero or less falls back to 20.
        if (this.maxCount > 0) {
            return this.maxCount;
        }
        return 20;
    }

    public int checkBeforeDownload(String url) {
        // Passing 0 matches neither 3 nor 8, so only storage and network are checked before the
        // URL lookup.
        int result = this.checkDownloadCondition(0);
        if (result == 0) {
            result = this.getStatusCodeByUrl(url);
        }
        return result;
    }

    public void cancelTask(long taskId) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 5);
        intent.putExtra("id", taskId);
        this.context.startService(intent);
    }

    public int getStatusCodeByUrl(String url) {
        final int EXIST_DOWNLOADING = 901;
        final int EXIST_PAUSED = 902;
        final int EXIST_OTHER = 904;
        final int UNDEFINED_STATUS = 0;

        // Maps the stored task's status: 2 gives 901, 4 or 5 give 902, any other status gives 904,
        // and no stored task gives 0, which checkBeforeDownload treats as clear to go.
        DownloadInfo info = this.queryByUrl(url);
        if (info != null) {
            switch (info.getStatus()) {
                case 2:
                    return EXIST_DOWNLOADING;
                case 4:
                case 5:
                    return EXIST_PAUSED;
                default:
                    return EXIST_OTHER;
            }
        }
        return UNDEFINED_STATUS;
    }

    public void pauseAll() {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 1002);
        this.context.startService(intent);
    }

    public void deleteTask(long id) {
        Intent intent = new Intent(this.context, DownloadService.class);
        intent.putExtra("com.iflytek.yd.download.action", 1003);
        intent.putExtra("id", id);
        this.context.startService(intent);
    }

    public DownloadInfo queryById(long id) {
        DownloadInfo info = this.database.queryById(id);
        this.database.close();
        return info;
    }

    public ArrayList queryAll() {
        // Returns null, not an empty list, when no database is set.
        ArrayList arrayList = null;
        if (this.database != null) {
            arrayList = this.database.queryAll();
            this.database.close();
        }
        return arrayList;
    }

    public void resumeUnfinished() {
        List allTasks = this.queryAll();
        if (allTasks != null && !allTasks.isEmpty()) {
            // The flag is first set to 0 and then to 1 when any task's status is other than 3, so
            // it ends as 1 if at least one such task exists.
            AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_DOWNLOAD_UNFINISH", 0);
            if (allTasks != null) {
                for (DownloadInfo task : (List<DownloadInfo>) allTasks) {
                    if (task.getStatus() != 3) {
                        AppSettings.getInstance().putInt("com.iflytek.viaflyIFLY_DOWNLOAD_UNFINISH", 1);
                    }
                }
            }
            // The service is started only when at least one task is stored; with none, neither the
            // flag nor the service is touched.
            Intent intent = new Intent(this.context, DownloadService.class);
            intent.putExtra("com.iflytek.yd.download.action", 1001);
            this.context.startService(intent);
        }
    }

    public DownloadTaskDatabase getDatabase() {
        return this.database;
    }
}
