/*
 * Runs downloads inside a started service: each intent carries an action number that selects add,
 * cancel, resume, restart, stop or visibility change for one task or for all tasks. Tasks are
 * stored through the DAO, and each running task sits in downloadMap under its task id together
 * with its HTTP download request. The service listens to every request it creates, and each
 * callback packs its values into a new DownloadTaskInfo that is posted to the handler. Most state
 * changes are stored, shown through the notifier and broadcast. The service stops itself once the
 * map is empty and no worker thread is counted.
 */
package com.iflytek.viafly.download;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.iflytek.http.factory.HttpRequestFactory;
import com.iflytek.http.interfaces.HttpContext;
import com.iflytek.http.interfaces.HttpDownload;
import com.iflytek.http.listener.OnHttpDownloadListener;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DownloadCallbackInfo;
import unnamed.DownloadHandler;
import unnamed.DownloadHttpContext;
import unnamed.DownloadItem;
import unnamed.DownloadNotifier;
import unnamed.DownloadRunnable;
import unnamed.DownloadTaskDao;
import unnamed.DownloadTaskInfo;
import unnamed.AppLogger;
import unnamed.ResourceReleaser;

public class DownloadService extends Service implements OnHttpDownloadListener{

    private static final String TAG = "DownloadService";

    // / 处理下载业务
    private HashMap downloadMap;

    // / 存取下载数据
    private DownloadTaskDao taskDao;

    // / 实现通知栏展示
    private DownloadNotifier notifier;

    // / 当前正在进行的下载任务数
    private AtomicInteger activeCount = new AtomicInteger(0);

    // / 定义Handler处理下载回调
    private Handler handler = new DownloadHandler(this);

    /**
     * Passed to every download request the service creates through the factory.
     */
    private HttpContext httpContext = new DownloadHttpContext(this);

    /**
     * Searches only the tasks currently in downloadMap, not the stored rows, and compares URLs
     * case-insensitively. If several tasks match, the first one in HashMap iteration order wins,
     * and that order is unspecified. It returns -1 for a null map, a null url or no match.
     */
    private long findIdByUrl(String url) {
        if (downloadMap == null || url == null) {
            return -1;
        }

        Iterator it = downloadMap.values().iterator();
        while (it.hasNext()) {
            DownloadItem item = (DownloadItem) it.next();
            if (item != null && item.taskInfo != null && url.equalsIgnoreCase(item.taskInfo.url)) {
                return item.taskInfo.id;
            }
        }
        return -1;
    }

    /**
     * Never assigned in this class; if something outside sets it, release() runs when the service
     * is destroyed.
     */
    public static ResourceReleaser sResourceReleaser;

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // The map must exist before restoreUnfinishedTasks reads its size; it is always empty
        // here, so the restore always runs on creation.
        this.downloadMap = new HashMap<Long, DownloadItem>();
        this.taskDao = new DownloadTaskDao(this);
        this.notifier = new DownloadNotifier(this);
        this.restoreUnfinishedTasks();
        AppLogger.i(TAG, "DownloadService start");
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        AppLogger.i(TAG, "DownloadService destroy");
        // stopAllTasks writes each cancelled task through taskDao, so it has to run before the DAO
        // is closed and nulled below.
        this.stopAllTasks();
        if (this.taskDao != null) {
            this.taskDao.close();
            this.taskDao = null;
        }
        super.onDestroy();
        if (sResourceReleaser != null) {
            sResourceReleaser.release();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onBind(android.content.Intent)
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Service#onStart(android.content.Intent, int)
     */
    @Override
    public void onStart(Intent intent, int startId) {
        // The intent can be null when the system restarts the service without one; in that case
        // nothing is done.
        if (intent == null) {
            return;
        }
        // A missing action gives -1, which falls to default and is ignored like any other unknown
        // number. Action 1 adds, 2 cancels, 3 resumes one task, 4 resumes all, 5 changes
        // visibility, 6 restarts and 7 stops all.
        int action = intent.getIntExtra("download_action", -1);
        AppLogger.d(TAG, "start service action : " + action);
        switch (action) {
        case 4: {
            resumeAllTasks();
            break;
        }
        case 7: {
            stopAllTasks();
            break;
        }
        case 1: {
            String url = intent.getStringExtra("download_url");
            String toFile = intent.getStringExtra("download_to_file");
            int type = intent.getIntExtra("download_type", 0);
            // Missing type and visibility extras default to 0, and visibility 0 is the value for
            // which addDownload shows a notification.
            int visibility = intent.getIntExtra("download_visibility", 0);
            addDownload(url, toFile, visibility, type);
            break;
        }
        case 3: {
            long id = intent.getLongExtra("download_id", -1);
            AppLogger.d(TAG, "Clicked Continue to download!");
            resumeTask(id);
            break;
        }
        case 6: {
            long id = intent.getLongExtra("download_id", -1);
            restartTask(id);
            break;
        }
        case 2: {
            long id = intent.getLongExtra("download_id", -1);
            // The url is used only when the id extra is absent, so either one can identify the
            // task.
            String url = intent.getStringExtra("download_url");
            cancelDownload(id, url);
            break;
        }
        case 5: {
            long id = intent.getLongExtra("download_id", -1);
            String url = intent.getStringExtra("download_url");
            // Defaults to -1 here, and updateVisibility treats -1 as leaving visibility unchanged.
            int visibility = intent.getIntExtra("download_visibility", -1);
            updateVisibility(id, url, visibility);

            break;
        }
        default:
            break;
        }
    }

    /**
     * 初始化下载任务
     * 
     * @param url
     *            下载地址
     * @param toFile
     *            下载文件保存路径
     * @param visibility
     *            通知可见性
     * @param type
     *            下载类型
     * @return 下载任务的id
     */
    public long addDownload(String url, String toFile, int visibility, int type) {
       
        // Duplicates are detected by URL among the stored rows, not in the map. For a URL that is
        // already stored, the first stored id is returned and nothing is started, notified or
        // broadcast, whatever state that task is in.
        List<DownloadTaskInfo> existInfo = taskDao.findByUrl(url);
        if (existInfo != null && existInfo.size() > 0) {
            AppLogger.d(TAG, "addDownload, url already exists");
            return existInfo.get(0).id;
        }

        AppLogger.d(TAG, "addDownload, adding download");

        DownloadTaskInfo info = new DownloadTaskInfo(-1L, type, url, toFile, null,
                1, -1, 0L, 0L, visibility, null);

        // The id returned by the insert becomes both the map key and the request id, which is how
        // each listener callback, reporting downloadRequest.getId(), is matched back to its task.
        info.id = taskDao.insert(info);
        HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(info.id, 0, 2, 500,
                httpContext);

        DownloadItem item = new DownloadItem(this);
        item.taskInfo = info;
        item.download = download;

        downloadMap.put(info.id, item);
        // The listener is attached before start, so the request has its listener from the moment
        // it begins.
        download.setOnHttpDownloadListener(this);
        download.start(url, toFile, null);
        AppLogger.d(TAG, "added item:" + info.id);

        // 通知界面
        this.sendStatusBroadcast(info, 1);
        // Any visibility other than 0 adds the task without a notification, though status 1 is
        // still broadcast above.
        if (visibility == 0) {
            notifier.showNotification(info);
        }
        
        return info.id;
    }

    /**
     * 全部继续
     */
    public void resumeAllTasks() {
        List<DownloadTaskInfo> downloadingTaskList = this.taskDao.findAll();
        // With no stored tasks there is nothing to resume, so the service may stop at once.
        if (downloadingTaskList == null || downloadingTaskList.isEmpty()) {
            this.stopIfIdle();
            return;
        }

        for (DownloadTaskInfo task : downloadingTaskList) {
            boolean resume = false;
            // Only tasks that are not in status 4 and have no map entry are restarted, so a
            // repeated call does not start a second request for a running task.
            if (task.status != 4) {
                DownloadItem downloadItem = (DownloadItem) downloadMap.get(task.id);
                if (downloadItem == null) {
                    resume = true;
                }
            }
            if (resume) {
                // 设置为下载等待
                task.status = 1;
                task.errorCode = -1;
                // Visibility is forced to 0 so every resumed task gets a notification, even one
                // that was added hidden.
                task.visibility = 0;
                this.taskDao.update(task);
                // 通知栏提示
                this.notifier.showNotification(task);

                HttpDownload downloadRequest = HttpRequestFactory.newDownloadRequestInstance(task.id,
                        0, 2, 500, httpContext);
                DownloadItem item = new DownloadItem(this);
                item.taskInfo = task;
                item.download = downloadRequest;

                downloadMap.put(task.id, item);
                downloadRequest.setOnHttpDownloadListener(this);
                // Unlike addDownload, which passes null, this passes the stored file path and eTag
                // to start.
                downloadRequest.start(task.url, task.filePath, task.eTag);
                this.sendStatusBroadcast(task, 2);
            }
        }
        // If nothing was resumed and no worker thread is counted, the service stops here.
        this.stopIfIdle();
    }

    /**
     * 重新下载任务
     * 
     * @param id
     *            任务ID
     */
    public void restartTask(long id) {
        DownloadTaskInfo task = this.taskDao.findById(id);
        if (task != null) {
            // For any task not in status 4, a request in the map whose task is in status 1 or 2 is
            // cancelled. The entry is then dropped whatever its state, and the partial file is
            // deleted so the download starts from zero.
            if (task.status != 4) {
                DownloadItem downloadItem = (DownloadItem) downloadMap.get(id);

                if (downloadItem != null && downloadItem.download != null && downloadItem.taskInfo != null
                        && (downloadItem.taskInfo.status == 1 || downloadItem.taskInfo.status == 2)) {
                    downloadItem.download.cancel();
                }
                downloadMap.remove(id);
                // 清空已下载的没有下载完整的文件
                String toFile = task.filePath;
                File file = new File(toFile);
                if (file.exists()) {
                    file.delete();
                }
            }
            // The error code, status and both lengths are reset before the row is updated, so the
            // stored row and the status 2 broadcast below show a fresh start. The eTag is kept and
            // passed to start.
            task.errorCode = -1;
            task.status = 1;
            task.currentLength = 0;
            task.totalLength = 0;
            File file = new File(task.filePath);
            // If a file still exists at filePath (for a status 4 task it was not deleted above),
            // the path is cut back to its directory before the request starts: "/sdcard/dl/a.apk"
            // becomes "/sdcard/dl".
            if (file.exists() && file.isFile()) {
                task.filePath = task.filePath.substring(0, task.filePath.lastIndexOf(File.separator));
            }
            this.taskDao.update(task);
            AppLogger.d(TAG, task.url + "--" + task.filePath + "--" + task.eTag);
            HttpDownload downloadRequest = HttpRequestFactory.newDownloadRequestInstance(task.id,
                    0, 2, 500, httpContext);
            downloadRequest.setOnHttpDownloadListener(this);
            downloadRequest.start(task.url, task.filePath, task.eTag);

            DownloadItem item = new DownloadItem(this);
            item.taskInfo = task;
            item.download = downloadRequest;
            downloadMap.put(task.id, item);
            this.sendStatusBroadcast(task, 2);
        }
    }

    /**
     * 取消下载,删除下载文件
     * 
     * @param id
     *            下载任务的id
     * @param url
     *            下载任务的url
     */
    public void cancelDownload(long id, String url) {
        // Only tasks in the map can be found by URL. An unresolved -1 finds no stored task, and
        // the call then does nothing.
        if (url != null && id == -1) {
            id = this.findIdByUrl(url);
        }

        DownloadTaskInfo task = this.taskDao.findById(id);
        if (task != null) {
            // Only tasks in status 1 or 2 can be in the map, so only those have a request to
            // cancel and an entry to drop.
            if (task.status == 1
                    || task.status == 2) {
                // 设置为下载等待或正在下载的文件才有可能记录在downloadMap中
                DownloadItem item = (DownloadItem) this.downloadMap.get(id);
                if (item != null && item.download != null && item.taskInfo != null) {
                    item.download.cancel();
                }
                this.downloadMap.remove(id);
            }
            // The file is deleted for every status except 4, which keeps its file, while the
            // stored row below is deleted in every case.
            if (task.status != 4) {
                // 清空已下载的没有下载完整的文件
                String toFile = task.filePath;
                File file = new File(toFile);
                if (file.exists()) {
                    file.delete();
                }
            }

            this.taskDao.delete(id);
            // A visible task has visibility set to 1 on the copy read earlier, since the row is
            // already gone, and the notifier is called with that copy. Status 6 is broadcast
            // whether or not the task was visible.
            if (task.visibility == 0) {
                task.visibility = 1;
                this.notifier.showNotification(task);
            }
            this.sendStatusBroadcast(task, 6);
        }
    }

    /**
     * 更新通知状态
     * 
     * @param id
     *            下载任务的id
     * @param url
     *            下载任务的url
     */
    public void updateVisibility(long id, String url, int visibility) {
        if (url != null && id == -1) {
            id = this.findIdByUrl(url);
        }

        DownloadItem item = (DownloadItem) this.downloadMap.get(id);
        // Only a task with a map entry can change; a visibility of -1 leaves it alone. The new
        // value is stored, and the notifier is called with the updated task.
        if (visibility != -1 && item != null && item.taskInfo != null) {
            AppLogger.d(TAG, "update visibility");
            item.taskInfo.visibility = visibility;
            this.taskDao.update(item.taskInfo);
            this.notifier.showNotification(item.taskInfo);
        }
    }


    /**
     * 全部停止
     */
    public void stopAllTasks() {
        if (downloadMap != null) {
            // Each complete item is cancelled, set to status 5 with error 807, stored, re-notified
            // and broadcast with code 5. Clearing the map after the loop instead of removing
            // inside it keeps the values iteration valid. Items with missing parts are dropped
            // without an update. activeCount is not touched here.
            for (DownloadItem item : (Collection<DownloadItem>) downloadMap.values()) {
                if (item != null && item.taskInfo != null && item.download != null) {
                    item.download.cancel();
                    DownloadTaskInfo task = item.taskInfo;
                    task.status = 5;
                    task.errorCode = 807;
                    this.taskDao.update(task);
                    this.notifier.showNotification(task);
                    this.sendStatusBroadcast(task, 5);
                }
            }
            this.downloadMap.clear();
        }
    }

    public void resumeTask(long id) {
        DownloadTaskInfo task = this.taskDao.findById(id);
        // Resumes a single task from its stored row when it is not in status 4 and has no map
        // entry; an existing entry only produces a log line. Unlike resumeAllTasks, it keeps the
        // stored visibility and does not call stopIfIdle.
        if (task != null && task.status != 4) {
            DownloadItem downloadItem = (DownloadItem) this.downloadMap.get(id);
            if (downloadItem == null) {
                AppLogger.d(TAG, "Download Item do not exist : " + id);
                task.status = 1;
                task.errorCode = -1;
                this.taskDao.update(task);
                AppLogger.d(TAG, task.url + "--" + task.filePath + "--" + task.eTag);
                // 通知栏提示
                this.notifier.showNotification(task);
                HttpDownload downloadRequest = HttpRequestFactory.newDownloadRequestInstance(
                        task.id, 0, 2, 500, httpContext);
                downloadRequest.setOnHttpDownloadListener(this);
                downloadRequest.start(task.url, task.filePath, task.eTag);

                DownloadItem item = new DownloadItem(this);
                item.taskInfo = task;
                item.download = downloadRequest;

                this.downloadMap.put(task.id, item);
                this.sendStatusBroadcast(task, 2);

            } else {
                AppLogger.d(TAG, "Download Item exists : " + id);
            }
        }
    }

    /**
     * These static accessors give code outside this class access to the service's private fields
     * and methods, with the instance passed explicitly.
     */
    public static HashMap getDownloadMap(DownloadService service) {
        return service.downloadMap;
    }

    public static void launchTask(DownloadService service, DownloadTaskInfo task) {
        service.startTask(task);
    }

    public static void broadcastStatus(DownloadService service, DownloadTaskInfo task, int statusCode) {
        service.sendStatusBroadcast(task, statusCode);
    }

    public static DownloadTaskDao getTaskDao(DownloadService service) {
        return service.taskDao;
    }

    public static DownloadNotifier getNotifier(DownloadService service) {
        return service.notifier;
    }

    public static void checkStopIfIdle(DownloadService service) {
        service.stopIfIdle();
    }

    public static AtomicInteger getActiveCount(DownloadService service) {
        return service.activeCount;
    }

    public static Handler getHandler(DownloadService service) {
        return service.handler;
    }

    /**
     * 更新通知栏并在后台线程中处理任务
     * 
     * @param task
     *            任务数据对象
     */
    private void startTask(DownloadTaskInfo task) {
        // Reached only through launchTask. activeCount is raised before the thread starts, so
        // stopIfIdle never sees zero while the new thread is running; this class never lowers the
        // count. The callback info carries only the task id.
        notifier.updateNotification(-1, task.id);
        DownloadCallbackInfo downloadCallbackInfo = new DownloadCallbackInfo(this, null);
        // 将callbackInfo作为附件，将信息传递给线程
        downloadCallbackInfo.id = task.id;
        activeCount.incrementAndGet();
        new Thread(new DownloadRunnable(this, task, downloadCallbackInfo)).start();
        
    }

    /**
     * 发送状态到其他需要监听者
     * 
     * @param task
     *            下载任务对象
     * @param statusCode
     *            下载任务状态
     */
    private void sendStatusBroadcast(DownloadTaskInfo task, int statusCode) {
        // A null task or status code -1 sends nothing. Otherwise the intent carries a snapshot of
        // every task field plus the status code, and sendBroadcast without a permission reaches
        // any receiver registered for the action.
        if (task == null || statusCode == -1)
            return;
        Intent intent = new Intent("com.iflytek.viafly.view");
        intent.putExtra("download_callback_status", statusCode);
        intent.putExtra("download_id", task.id);
        intent.putExtra("download_url", task.url);
        intent.putExtra("download_to_file", task.filePath);
        intent.putExtra("download_total_length", task.totalLength);
        intent.putExtra("download_current_length", task.currentLength);
        intent.putExtra("download_mime_type", task.mimeType);
        intent.putExtra("download_status", task.status);
        intent.putExtra("download_error_code", task.errorCode);
        intent.putExtra("download_visibility", task.visibility);
        intent.putExtra("download_type", task.type);
        this.sendBroadcast(intent);
    }

    /**
     * 异常中断且已有部分文件的任务保存为中断状态，其余未完成任务删除
     */
    private void restoreUnfinishedTasks() {


        // This check passes only while the map is empty, as it is when onCreate calls this method.
        // Tasks left in status 1 are deleted and broadcast with 6, and statuses other than 1 and 2
        // are left as stored.
        if (this.downloadMap.size() <= 0) {

            List<DownloadTaskInfo> downloadingTaskList = this.taskDao.findAll();
            if (downloadingTaskList == null) {
                return;
            }
            for (DownloadTaskInfo downloadInfo : downloadingTaskList) {

                if (downloadInfo.status == 1) {
                    AppLogger.i(TAG, "find last task with status pendding");
                    this.taskDao.delete(downloadInfo.id);
                    this.sendStatusBroadcast(downloadInfo, 6);
                } else if (downloadInfo.status == 2) {
                    String filePath = downloadInfo.filePath;
                    // File.length gives 0 for a missing file. A missing or empty file therefore
                    // deletes the task with broadcast 6, while a 4096-byte file sets status 5 and
                    // currentLength 4096 with broadcast 5.
                    long currentLength = (new File(filePath)).length();
                    AppLogger.i(TAG, "find last task with status runnable: file length = "
                            + currentLength + ", length in db = " + downloadInfo.currentLength);
                    if (currentLength > 0) {
                        downloadInfo.status = 5;
                        if (downloadInfo.currentLength != currentLength) {
                            downloadInfo.currentLength = currentLength;
                        }
                        this.taskDao.update(downloadInfo);
                        this.sendStatusBroadcast(downloadInfo, 5);
                    } else {
                        this.taskDao.delete(downloadInfo.id);
                        this.sendStatusBroadcast(downloadInfo, 6);
                    }
                }
            }
        }
        
    }

    /**
     * 空闲时停止服务
     */
    private void stopIfIdle() {
        // stopSelf runs only when no task is in the map and no worker thread is counted.
        if (this.downloadMap.isEmpty() && this.activeCount.get() == 0) {
            this.stopSelf();
        }
    }

    @Override
    public void onStart(long contentLength, String mimeType, String path, String eTag,
            HttpDownload downloadRequest) {
        AppLogger.i(TAG, "download start length : " + contentLength + " mimetype : " + mimeType + " etag : " + eTag);
        // Each listener callback copies only the request id and its own arguments into a new
        // DownloadTaskInfo and posts it to the handler. Start is message 1, progress 2, finish 3
        // and error 4; fields not set keep the defaults of the no-argument constructor.
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.id = downloadRequest.getId();
        taskInfo.totalLength = contentLength;
        taskInfo.mimeType = mimeType;
        taskInfo.filePath = path;
        taskInfo.eTag = eTag;
        handler.obtainMessage(1, taskInfo).sendToTarget();
    }

    @Override
    public void onFinish(HttpDownload downloadRequest) {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.id = downloadRequest.getId();
        handler.obtainMessage(3, taskInfo).sendToTarget();
    }

    @Override
    public void onProgress(long downloadedSize, int http_code, HttpDownload downloadRequest) {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        // The http_code argument is not passed on to the handler.
        taskInfo.currentLength = downloadedSize;
        taskInfo.id = downloadRequest.getId();
        handler.obtainMessage(2, taskInfo).sendToTarget();
    }

    @Override
    public void onError(int errorCode, HttpDownload downloadRequest) {
        DownloadTaskInfo taskInfo = new DownloadTaskInfo();
        taskInfo.id = downloadRequest.getId();
        taskInfo.errorCode = errorCode;
        handler.obtainMessage(4, taskInfo).sendToTarget();
    }
}
