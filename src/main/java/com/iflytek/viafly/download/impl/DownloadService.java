/*
 * Runs the app's HTTP downloads as an Android service. Start intents are turned by dispatchIntent
 * into DownloadHandler messages, and HttpDownload callbacks are also posted as messages rather
 * than applied directly. The task operations are private and are reached from other code through
 * the static forwarding methods. Live state sits in two maps: runningTasks holds tasks with an
 * active HttpDownload, and pendingTasks holds tasks waiting for a slot under the limits checked by
 * canStartTask. Each change is mirrored to DownloadTaskDatabase, broadcast through
 * DownloadBroadcaster and, for visible tasks, shown as a binder notification. Status values set
 * here pair with broadcasts as 0 waiting, 1 launched, 2 transferring, 3 finished, 4 stopped and 5
 * failed.
 */
package com.iflytek.viafly.download.impl;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.iflytek.yd.download.AbsDownloadHandlerBinder;
import com.iflytek.yd.download.DownloadConstants;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.download.DownloadTaskDatabase;
import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.system.BaseEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import unnamed.DownloadBroadcaster;
import unnamed.DownloadHandler;
import unnamed.DownloadManager;
import unnamed.DownloadTaskEntry;
import unnamed.HandlerServiceConnection;
import unnamed.ProgressUpdate;

/**
 * 主要负责下载任务调度服务类
 * 
 */
public class DownloadService extends Service implements HttpContext, OnHttpDownloadListener
{

    
    /**
     * Tag used by every log call in this class.
     */
    public static final String logTag = DownloadService.class.getSimpleName();
    
    public DownloadService()
    {
       
    }
    
    /**
     * Supplies the proxy host and credentials returned through the HttpContext methods; it is
     * taken from config in onCreate.
     */
    private BaseEnvironment environment;
    /**
     * Created lazily on the first bind and reused by later binds and unbinds.
     */
    private HandlerServiceConnection serviceConnection;
    private HandlerThread handlerThread;
    /**
     * Receives every intent command and every download callback as a message; its hasPending
     * result decides whether the service may stop.
     */
    private DownloadHandler handler;
    /**
     * Tasks waiting for a free slot, keyed by the boxed task id, with the DownloadInfo itself as
     * the value.
     */
    private HashMap pendingTasks;
    /**
     * Tasks with an active download, keyed by task id, each entry pairing the info with its
     * HttpDownload; its size is the running count checked against the limits.
     */
    private HashMap runningTasks;
    /**
     * Singleton manager that supplies the concurrency limits, the pre-download URL check, the
     * environment and the database.
     */
    private DownloadManager config;
    /**
     * Sends one broadcast per task status change, or one for bulk stop and remove.
     */
    private DownloadBroadcaster statusNotifier;
    /**
     * Stores each task; the id of a new task comes from its insert.
     */
    private DownloadTaskDatabase database;
    /**
     * Assigned only from outside through setBinder; used here to show, update and cancel
     * notifications and to install finished downloads.
     */
    private AbsDownloadHandlerBinder binder;
    /**
     * Not read in this class; other code gets it through getLock.
     */
    private Object lock = new Object();
    /**
     * True after bindService reported success; it prevents a second bind and an unbind when
     * nothing is bound.
     */
    private boolean bound;

    /**
     * Converts one start intent into one queued handler message, chosen by the int extra
     * "com.iflytek.yd.download.action". A null intent, a missing action (0) or an unknown action
     * queues nothing, and the real work runs later when the handler takes the message.
     */
    private void dispatchIntent(Intent intent)
    {
        if (intent != null)
        {
            int action = intent.getIntExtra("com.iflytek.yd.download.action", 0);
            // The id falls back to -1 when the extra is absent; it is read for every action, even
            // those that carry no id.
            long id = intent.getLongExtra("id", -1L);

            if (Logging.isDebugLogging())
            {
                Logging.d(logTag, "parseDownloadInfoFromIntent| action = " + action);
            }

            switch (action)
            {
                // Action 1 builds a new task for message 11. Missing extras default to visibility
                // on, range on, cover off, delete_db on, foreground off and a retry count of 3.
                case 1:
                {
                    DownloadInfo tmpTask = new DownloadInfo();
                    String url = intent.getStringExtra("url");
                    String filePath = intent.getStringExtra("file_path");
                    boolean visibility = intent.getBooleanExtra("visibility", true);
                    int downloadType = intent.getIntExtra("type", 0);
                    boolean range = intent.getBooleanExtra("range", true);
                    String title = intent.getStringExtra("title");
                    boolean cover = intent.getBooleanExtra("cover", false);
                    boolean deleteDb = intent.getBooleanExtra("delete_db", true);
                    boolean isForeground = intent.getBooleanExtra("foreground", false);
                    int retryCount = intent.getIntExtra("retry_cnt", 3);
                    // The "additional_info" extra is stored as the task's redirect URL.
                    String redirectUrl = intent.getStringExtra("additional_info");

                    tmpTask.setUrl(url);
                    tmpTask.setVisibility(visibility);
                    tmpTask.setSpecifiedPath(filePath);
                    tmpTask.setType(downloadType);
                    tmpTask.setRange(range);
                    tmpTask.setTitle(title);
                    tmpTask.setCover(cover);
                    tmpTask.setDeleteDB(deleteDb);
                    tmpTask.setForeground(isForeground);
                    tmpTask.setRetryCnt(retryCount);
                    tmpTask.setRedirectUrl(redirectUrl);

                    handler.enqueueMessage(handler.obtainMessage(11, tmpTask));

                    break;
                }
                // Actions 2, 4, 5, 1001, 1002 and 1003 carry only the id, boxed as a Long, in
                // messages 16, 15, 17, 22, 23 and 24.
                case 2:
                {
                    handler.enqueueMessage(handler.obtainMessage(16, Long.valueOf(id)));
                    break;
                }
                // Actions 3 and 8 carry no data (messages 19 and 18).
                case 3:
                {
                    handler.enqueueMessage(handler.obtainMessage(19));
                    break;
                }
                case 4:
                {
                    handler.enqueueMessage(handler.obtainMessage(15, Long.valueOf(id)));
                    break;
                }
                case 5:
                {
                    handler.enqueueMessage(handler.obtainMessage(17, Long.valueOf(id)));
                    break;
                }
                // Actions 6, 7 and 12 send a partial DownloadInfo holding only the id and url,
                // plus visibility for 7 and the view flag for 12; nothing is inserted into the
                // database here.
                case 6:
                {
                    DownloadInfo tmpTask = new DownloadInfo();
                    String url = intent.getStringExtra("url");
                    tmpTask.setId(id);
                    tmpTask.setUrl(url);

                    handler.enqueueMessage(handler.obtainMessage(14, tmpTask));
                    break;
                }
                case 7:
                {
                    DownloadInfo tmpTask = new DownloadInfo();
                    String url = intent.getStringExtra("url");
                    boolean visibility = intent.getBooleanExtra("visibility", true);
                    tmpTask.setVisibility(visibility);
                    tmpTask.setId(id);
                    tmpTask.setUrl(url);

                    handler.enqueueMessage(handler.obtainMessage(13, tmpTask));
                    break;
                }
                case 8:
                {
                    handler.enqueueMessage(handler.obtainMessage(18));
                    break;
                }
                // Action 9 carries only the boxed visibility flag and no id.
                case 9:
                {
                    boolean visibility = intent.getBooleanExtra("visibility", true);
                    handler.enqueueMessage(handler.obtainMessage(12, Boolean.valueOf(visibility)));
                    break;
                }
                case 12:
                {
                    DownloadInfo tmpTask = new DownloadInfo();
                    String url = intent.getStringExtra("url");
                    boolean view = intent.getBooleanExtra("view", false);
                    tmpTask.setViewFlag(view);
                    tmpTask.setId(id);
                    tmpTask.setUrl(url);

                    handler.enqueueMessage(handler.obtainMessage(21, tmpTask));
                    break;
                }
                case 1001:
                {
                    handler.enqueueMessage(handler.obtainMessage(22, Long.valueOf(id)));
                    break;
                }
                case 1002:
                {
                    handler.enqueueMessage(handler.obtainMessage(23, Long.valueOf(id)));
                    break;
                }
                case 1003:
                {
                    handler.enqueueMessage(handler.obtainMessage(24, Long.valueOf(id)));
                    break;
                }
                default:
                {
                    break;
                }
            }
        }
    }
    
    /**
     * 绑定handler服务
     */
    private void bindHandlerService()
    {
        // Binds to the handler service that matches the action from DownloadConstants, with
        // BIND_AUTO_CREATE so the service is created if needed; bound stores what bindService
        // returned.
        if (!bound)
        {
            try
            {
                if (serviceConnection == null)
                {
                    serviceConnection = new HandlerServiceConnection(this);
                }
                Intent serviceIntent = new Intent();
                serviceIntent.setAction(DownloadConstants.getHandleServiceAction("com.iflytek.viafly"));
                // Restricting the intent to this app's own package keeps the implicit action from
                // resolving to another app.
                serviceIntent.setPackage(getPackageName());
                bound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
            catch (Exception e)
            {
                // bound stays false, so a later call will try to bind again.
                e.printStackTrace();
                bound = false;
            }
        }
    }

    /**
     * 解绑handler服务
     */
    private void unbindHandlerService()
    {
        try
        {
            if (bound)
            {
                // The flag is cleared before unbindService, so if that call throws, no second
                // unbind is tried on the same connection.
                bound = false;
                unbindService(serviceConnection);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 没有待处理消息和任务时停止服务
     */
    private void checkServiceCanStop()
    {
        Logging.d(logTag, "checkServiceCanStop");
        // The service stops only when the handler has no queued messages and no task is running or
        // waiting; stopping also drops the handler-service binding and closes the database.
        if (!handler.hasPending() && runningTasks.isEmpty() && pendingTasks.isEmpty())
        {
            stopSelf();
            unbindHandlerService();
            if (database != null)
            {
                database.close();
            }
        }
    }

    /**
     * 重置并重新开始所有下载任务
     */
    private void resetAllTasks()
    {
        // Cancels every download and empties both maps. Then every stored row, finished ones
        // included, is restarted from byte zero: the error code, ETag and byte counts are cleared
        // and the file is deleted before startTask launches or queues it. Unlike restartTask, the
        // stored retry count is kept.
        for (Iterator iter = runningTasks.values().iterator(); iter.hasNext();)
        {
            DownloadTaskEntry entry = (DownloadTaskEntry) iter.next();
            entry.download.cancel();
        }
        runningTasks.clear();
        pendingTasks.clear();
        List tasks = database.queryAll();

        if (tasks != null)
        {
            for (Iterator iter = tasks.iterator(); iter.hasNext();)
            {
                DownloadInfo info = (DownloadInfo) iter.next();
                info.setErrorCode(0);
                info.setETag(null);
                info.setCurrentBytes(0);
                info.setTotleBytes(0);

                deleteTaskFile(info.getFilePath());
                startTask(info);
            }
        }
    }

    public static void resetAllTasks(DownloadService downloadService)
    {
        downloadService.resetAllTasks();
    }

    public static void pauseTask(DownloadService downloadService, long id)
    {
        downloadService.pauseTask(id);
    }

    public static void retryTask(DownloadService downloadService, long id)
    {
        downloadService.retryTask(id);
    }

    public static void restartTask(DownloadService downloadService, long id)
    {
        downloadService.restartTask(id);
    }

    public static void deleteTask(DownloadService downloadService, long id)
    {
        downloadService.deleteTask(id);
    }

    public static void updateTaskProgress(DownloadService downloadService, long currentBytes, int percent, long id)
    {
        downloadService.updateTaskProgress(currentBytes, percent, id);
    }

    public static void setViewFlag(DownloadService downloadService, long id, boolean view)
    {
        downloadService.setViewFlag(id, view);
    }

    public static void stopServiceIfIdle(DownloadService downloadService)
    {
        downloadService.checkServiceCanStop();
    }

    public static void resumeAllTasks(DownloadService downloadService)
    {
        downloadService.resumeAllTasks();
    }

    public static DownloadTaskDatabase getDatabase(DownloadService downloadService)
    {
        return downloadService.database;
    }

    public static AbsDownloadHandlerBinder getBinder(DownloadService downloadService)
    {
        return downloadService.binder;
    }

    /**
     * Returns the binder it was given, so a caller can assign it and use it in one expression.
     */
    public static AbsDownloadHandlerBinder setBinder(DownloadService downloadService, AbsDownloadHandlerBinder inBinder)
    {
        downloadService.binder = inBinder;
        return inBinder;
    }

    public static Object getLock(DownloadService downloadService)
    {
        return downloadService.lock;
    }

    public static void handleTaskError(DownloadService downloadService, int errorCode, String message, long id)
    {
        downloadService.handleTaskError(errorCode, message, id);
    }

    public static void setTaskVisibility(DownloadService downloadService, long id, boolean visibility)
    {
        downloadService.setTaskVisibility(id, visibility);
    }

    public static void restoreTasks(DownloadService downloadService)
    {
        downloadService.restoreTasks();
    }

    public static void deleteAllTasks(DownloadService downloadService)
    {
        downloadService.deleteAllTasks();
    }

    public static void cancelNotification(DownloadService downloadService, long id)
    {
        downloadService.cancelNotification(id);
    }

    public static void cancelAllNotifications(DownloadService downloadService)
    {
        downloadService.cancelAllNotifications();
    }

    public static void completeTask(DownloadService downloadService, String filePath, long id)
    {
        downloadService.completeTask(filePath, id);
    }

    public static void addTask(DownloadService downloadService, DownloadInfo info)
    {
        downloadService.addTask(info);
    }

    public static void setAllVisibility(DownloadService downloadService, boolean visibility)
    {
        downloadService.setAllVisibility(visibility);
    }

    public static void onTaskStarted(DownloadService downloadService, long length, String mimeType, String filePath,
            String eTag, long id)
    {
        downloadService.onTaskStarted(length, mimeType, filePath, eTag, id);
    }

    /**
     * 删除服务中的当前的任务
     */
    private void deleteAllTasks()
    {
        // Rows are read before deleteAll so their file paths are still known. Every task's file is
        // then deleted, finished downloads included, followed by one all-removed broadcast and the
        // cancelling of all notifications.
        for (Iterator iter = runningTasks.values().iterator(); iter.hasNext();)
        {
            DownloadTaskEntry entry = (DownloadTaskEntry) iter.next();
            entry.download.cancel();
        }
        runningTasks.clear();
        pendingTasks.clear();

        List allTask = database.queryAll();
        database.deleteAll();
        for (Iterator iter = allTask.iterator(); iter.hasNext();)
        {

            DownloadInfo info = (DownloadInfo) iter.next();
            deleteTaskFile(info.getFilePath());
        }
        statusNotifier.sendAllRemoved();
        binder.cancelAllNotification();
    }

    /**
     * 有未完成的任务时显示汇总通知，并将未结束的任务标记为暂停
     */
    private void resumeAllTasks()
    {
        // Starts no download. If any stored task is not finished (status 3), it shows a summary
        // notification; then every stored task that is neither finished nor failed (5) is saved as
        // stopped (4).
        List tasks = database.queryAll();

        boolean showNotify = false;
        if (tasks != null && tasks.size() > 0)
        {
            for (Iterator iterator = tasks.iterator(); iterator.hasNext();)
            {
                if (((DownloadInfo) iterator.next()).getStatus() != 3)
                {
                    showNotify = true;
                    break;
                }
            }
        }

        if (showNotify)
        {
            // The summary notification uses a DownloadInfo with only the fixed id 1013 and
            // visibility set.
            DownloadInfo downloadInfo = new DownloadInfo();
            downloadInfo.setVisibility(true);
            downloadInfo.setId(1013L);
            binder.updateNotification(downloadInfo);
        }

        if (tasks != null && tasks.size() > 0)
        {
            for (Iterator iterator = tasks.iterator(); iterator.hasNext();)
            {
                DownloadInfo info = (DownloadInfo) iterator.next();
                if (info != null)
                {
                    int status = info.getStatus();
                    Logging.d(logTag, "updateAllDownloadTask | info status = " + info.getStatus());
                    // Example: stored statuses 0, 2, 3 and 5 become 4, 4, 3 and 5.
                    if (status != 5
                            && status != 3)
                    {
                        Logging.d(logTag, "app create | update running download task to stop");
                        info.setStatus(4);
                        database.update(info);
                    }
                }
            }
        }
    }

    private void handleTaskError(int errorCode, String message, long id)
    {
        // An id with no running entry is ignored, so an error that arrives after a pause or delete
        // has removed the entry changes nothing.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry == null)
        {
            return;
        }
        DownloadInfo info = entry.info;

        // A retry is used up only when the task had not reached status 2. For example, retryCnt 3
        // that fails before onStart drops to 2, while a failure during the transfer keeps it at 3;
        // retryTask restarts from scratch once the count reaches 0.
        if (info.getStatus() != 2)
        {
            info.setRetryCnt(info.getRetryCnt() - 1);
        }

        info.setStatus(5);
        info.setErrorCode(errorCode);

        // A range task keeps its row, with its bytes and ETag, so it can resume. A task without
        // range loses its row and partial file, because it can only start over.
        if (info.isRange())
        {
            database.update(info);
        }
        else
        {
            database.delete(id);
            deleteTaskFile(info.getFilePath());
        }
        if (info.isVisibility())
        {
            binder.updateNotification(info);
        }
        statusNotifier.sendError(info);
        // The entry is removed before startWaitingTasks so that the freed slot is counted.
        runningTasks.remove(Long.valueOf(id));
        startWaitingTasks();
    }

    private void updateTaskProgress(long currentBytes, int percent, long id)
    {
        // Only the in-memory info changes here; progress is not written to the database, and
        // unknown ids are ignored.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry == null)
        {
            return;
        }
        DownloadInfo info = entry.info;
        info.setStatus(2);
        info.setCurrentBytes(currentBytes);

        if (info.isVisibility())
        {
            binder.updateNotification(info);
        }
        statusNotifier.sendRunning(info);

    }

    private void pauseTask(long id)
    {
        // Only a running task can be paused; a waiting id returns with nothing changed.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry == null)
        {
            return;
        }

        entry.download.cancel();
        runningTasks.remove(Long.valueOf(id));
        DownloadInfo info = entry.info;
        info.setStatus(4);

        // Same rule as on error: a range task keeps its row, and one without range is deleted
        // together with its file.
        if (info.isRange())
        {
            database.update(info);
        }
        else
        {
            database.delete(id);
            deleteTaskFile(info.getFilePath());
        }

        statusNotifier.sendStopped(info);
        if (info.isVisibility())
        {
            binder.updateNotification(info);
        }
        // The cancelled download's slot goes to the waiting tasks.
        startWaitingTasks();
    }

    private void retryTask(long id)
    {
        // Reports 901 if the id is running, 906 if it is waiting and 903 if it is not stored.
        // Otherwise a stored task with retries left resumes through startTask with its saved file
        // and ETag, and one with none left is restarted via restartTask, which resets the count to
        // 3.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry != null)
        {
            statusNotifier.sendErrorCode(901, id);
            return;
        }
        else if (pendingTasks.get(id) != null)
        {
            statusNotifier.sendErrorCode(906, id);
            return;
        }
        else
        {
            DownloadInfo info = database.queryById(id);
            if (info == null)
            {
                statusNotifier.sendErrorCode(903, id);
                return;
            }
            else
            {
                if(info.getRetryCnt() <= 0)
                {
                    restartTask(id);
                    
                } else {
                    startTask(info);
                }
                
            }
        }
    }

    private void restartTask(long id)
    {
        // Stops a running download or drops a waiting entry, then reloads the row and clears its
        // progress, ETag and file. It then starts it again with three retries; the restarted task
        // takes the freed slot through startTask. If no row exists, only the in-memory removal
        // happens.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry != null)
        {
            entry.download.cancel();
            runningTasks.remove(id);
        }
        else
        {
            pendingTasks.remove(id);
        }
        DownloadInfo info = database.queryById(id);
        if (info != null)
        {
            info.setErrorCode(0);
            info.setETag(null);
            info.setCurrentBytes(0);
            info.setTotleBytes(0);

            info.setRetryCnt(3);
            deleteTaskFile(info.getFilePath());
            startTask(info);
        }
    }

    private void deleteTask(long id)
    {
        // Removes the task from memory, database and notifications. The file is deleted only when
        // the task is not finished, so a finished download (status 3) keeps its file. Waiting
        // tasks are started only when a stored row was found.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry != null)
        {
            entry.download.cancel();
            runningTasks.remove(id);

        }
        else
        {
            pendingTasks.remove(id);
        }

        DownloadInfo info = database.queryById(id);
        if (info != null)
        {
            database.delete(id);

            if (3 != info.getStatus())
            {
                deleteTaskFile(info.getFilePath());
            }
            statusNotifier.sendRemoved(info);
            binder.cancelNotification(id);
            startWaitingTasks();
        }

    }

    private void startWaitingTasks()
    {
        // startTask removes started tasks from pendingTasks, so iterate over a copy
        for (Iterator iter = new ArrayList(pendingTasks.values()).iterator(); iter.hasNext();)
        {

            DownloadInfo info = (DownloadInfo) iter.next();
            // Stops at the first waiting task that cannot start, so later entries are not checked
            // in this pass; they come in HashMap value order.
            if (!canStartTask(info))
            {
                break;
            }
            startTask(info);
        }

    }

    private void restoreTasks()
    {
        // Handles each unfinished stored task. A task with range and visibility on is started or
        // queued again, one without range is deleted with its file, and one with range but hidden
        // is left as stored. Finished rows are skipped.
        List allDownloadInfo = database.queryAll();

        if (allDownloadInfo != null && allDownloadInfo.isEmpty() != true)
        {
            for (Iterator iter = allDownloadInfo.iterator(); iter.hasNext();)
            {
                DownloadInfo info = (DownloadInfo) iter.next();
                if (info.getStatus() != 3)
                {
                    if (info.isRange() && info.isVisibility())
                    {
                        startTask(info);

                    }
                    else if (!info.isRange())
                    {
                        database.delete(info.getId());
                        deleteTaskFile(info.getFilePath());
                    }
                }
            }
        }
    }

    private void addTask(DownloadInfo info)
    {
        // The URL must be non-empty and pass config.checkBeforeDownload, where 0 means accepted.
        // The insert supplies the task id, and a negative id is reported as error 905.
        if (info != null && !TextUtils.isEmpty(info.getUrl()))
        {
            int errorCode = config.checkBeforeDownload(info.getUrl());

            if (0 == errorCode)
            {
                long id = database.insert(info);
                if (id < 0)
                {
                    info.setStatus(5);
                    info.setErrorCode(905);
                    statusNotifier.sendError(info);
                }
                else
                {
                    info.setId(id);
                    startTask(info);
                }
            }
            else
            {
                info.setStatus(5);
                info.setErrorCode(errorCode);
                // Any nonzero check result is passed through unchanged as the task's error code.
                statusNotifier.sendError(info);
            }
        }
        else
        {
            info.setStatus(5);
            // An empty URL is reported with error code 801701.
            info.setErrorCode(801701);
            statusNotifier.sendError(info);
        }

    }

    private void deleteTaskFile(String filePath)
    {
        // Null or empty paths are skipped; File.delete's result is ignored, so a missing file is
        // not an error.
        if (!TextUtils.isEmpty(filePath))
        {
            new File(filePath).delete();
        }
    }

    private void completeTask(String filePath, long id)
    {
        // Ignores ids that are not running. It saves the final path with status 3 before
        // notifying. When delete_db is set, the row is removed right after the finished broadcast.
        // Waiting tasks start before the binder is asked to install the file.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry == null)
        {
            return;
        }

        DownloadInfo info = entry.info;

        info.setFilePath(filePath);
        info.setStatus(3);
        database.update(info);

        if (info.isVisibility())
        {
            binder.updateNotification(info);
        }
        statusNotifier.sendFinished(info);

        if (info.isDeleteDB())
        {
            database.delete(id);
        }
        runningTasks.remove(Long.valueOf(id));

        startWaitingTasks();
        binder.install(info);
    }

    private void cancelNotification(long id)
    {
        // Notification removal is left entirely to the binder.
        binder.cancelNotification(id);
    }

    private void cancelAllNotifications()
    {
        binder.cancelAllNotification();
    }

    private void setViewFlag(long id, boolean view)
    {
        // Changes only the stored row; a missing database or row is ignored.
        if (database != null)
        {
            DownloadInfo info = database.queryById(id);

            if (info != null)
            {
                info.setViewFlag(view);
                database.update(info);

            }
        }
    }

    private void setTaskVisibility(long id, boolean visibility)
    {
        if (database != null)
        {
            DownloadInfo info = null;
            // Looks for the live copy first in runningTasks, then in pendingTasks.
            DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);

            if (entry != null)
            {
                info = entry.info;
            }
            else
            {
                info = (DownloadInfo) pendingTasks.get(id);
            }

            boolean changed = false;
            if (info != null && info.isVisibility() != visibility)
            {
                info.setVisibility(visibility);
                changed = true;
            }
            // Showing acts only on a task held in memory, and only when the flag really changes.
            // Hiding always cancels the notification and saves the flag as false.
            if (visibility)
            {
                if (changed)
                {
                    binder.updateNotification(info);
                    database.update(info);
                }
            }
            else
            {
                binder.cancelNotification(id);
                // The row is read again so that hiding also applies to a task that is neither
                // running nor waiting.
                info = database.queryById(id);
                if (info != null)
                {
                    info.setVisibility(visibility);
                    database.update(info);
                }
            }
        }
    }

    private void onTaskStarted(long length, String mimeType, String filePath, String eTag, long id)
    {
        // Saves what the server reported (total length, MIME type, actual file path, ETag) with
        // status 2. A later startTask for a range task passes that path and ETag to
        // download.start.
        DownloadTaskEntry entry = (DownloadTaskEntry) runningTasks.get(id);
        if (entry == null)
        {
            return;
        }
        DownloadInfo info = entry.info;

        info.setStatus(2);
        info.setTotleBytes(length);
        info.setMimeType(mimeType);
        info.setFilePath(filePath);
        info.setETag(eTag);
        database.update(info);

        if (info.isVisibility())
        {
            binder.updateNotification(info);
        }
        statusNotifier.sendStarted(info);
    }

    private void setAllVisibility(boolean visibility)
    {
        // Covers only tasks in memory, waiting ones first and then running ones, saving each row;
        // stored tasks that are not loaded keep their flag. Showing refreshes notifications for
        // the collected list, and hiding cancels every notification.
        if (database != null)
        {
            ArrayList tasks = new ArrayList();
            for (Iterator iter = pendingTasks.values().iterator(); iter.hasNext();)
            {
                DownloadInfo info = (DownloadInfo) iter.next();
                info.setVisibility(visibility);
                tasks.add(info);
                database.update(info);
            }

            for (Iterator iter2 = runningTasks.values().iterator(); iter2.hasNext();)
            {
                DownloadTaskEntry entry2 = (DownloadTaskEntry) iter2.next();
                DownloadInfo info = entry2.info;
                info.setVisibility(visibility);
                tasks.add(info);
                database.update(info);
            }

            if (visibility)
            {
                binder.updateNotification(tasks);
            }
            else
            {
                binder.cancelAllNotification();
            }
        }
    }

    private boolean canStartTask(DownloadInfo info)
    {
        boolean flag = false;
        // A task may start only when the total running count is below getMaxCount and the running
        // count of its type is below getLimitForType.
        int maxTaskCount = config.getMaxCount();
        int maxTaskTypeCount = config.getLimitForType(info.getType());

        int currentTaskCount = runningTasks.size();

        if (currentTaskCount < maxTaskCount)
        {
            // If the type limit is above the total running count, the same-type count cannot reach
            // it, so the loop is skipped.
            if (maxTaskTypeCount > currentTaskCount)
            {
                flag = true;
            }
            else
            {
                int typeCount = 0;
                for (Iterator iter = runningTasks.values().iterator(); iter.hasNext();)
                {
                    DownloadTaskEntry entry = (DownloadTaskEntry) iter.next();
                    if (entry.info.getType() == info.getType())
                    {
                        typeCount++;
                    }

                }
                // Example: max 3, type limit 1, one running task of another type: 1 < 3 holds, 1 >
                // 1 fails, typeCount is 0 and 0 < 1, so the task may start.
                if (maxTaskTypeCount > typeCount)
                {
                    flag = true;
                }

            }
        }
        return flag;
    }

    private void startTask(DownloadInfo info)
    {
        // An id that is already running is rejected with error 801704 and nothing else changes.
        if (runningTasks.get(info.getId()) != null)
        {
            info.setStatus(5);
            info.setErrorCode(801704);
            statusNotifier.sendError(info);
            return;
        }
        // This must be read before the task is started, because a started task is then removed
        // from pendingTasks.
        boolean inPending = pendingTasks.get(info.getId()) != null;

        if (canStartTask(info))
        {
            // The request gets the task's id and type, with this service as both HttpContext and
            // listener; its callbacks carry the id, which is how they find the runningTasks entry.
            HttpDownload download = HttpRequestFactory.newDownloadRequestInstance(info.getId(),
                    info.getType(), this);
            download.setOnHttpDownloadListener(this);
            // The stored file path and ETag let a range task continue; the restart paths clear the
            // ETag and delete the file before calling this.
            download.start(info.getUrl(), info.getFilePath(), info.getSpecifiedPath(),
                    info.isCover(), info.getETag());

            DownloadTaskEntry entry = new DownloadTaskEntry();
            entry.info = info;
            entry.download = download;
            info.setStatus(1);
            runningTasks.put(info.getId(), entry);
            database.update(info);
            if (inPending)
            {
                pendingTasks.remove(Long.valueOf(info.getId()));
            }
            statusNotifier.sendPending(info);
            if (info.isVisibility())
            {
                binder.updateNotification(info);
            }

        }
        else if (!inPending)
        {

            info.setStatus(0);
            pendingTasks.put(Long.valueOf(info.getId()), info);
            database.update(info);
            statusNotifier.sendWaiting(info);
            if (info.isVisibility())
            {
                binder.updateNotification(info);
            }
        }
    }

    public Context getContext()
    {
        // These HttpContext methods give the download layer this service as its Context and the
        // proxy host and credentials from the environment.
        return this;
    }

    public HttpHost getHttpHost()
    {
        return environment.getHttpHost();
    }

    public UsernamePasswordCredentials getUserPasswordCred()
    {
        return environment.getUserPasswordCred();
    }

    public IBinder onBind(Intent intent)
    {
        // Binding is refused; callers must send start intents, which onStart handles.
        throw new UnsupportedOperationException("Cannot bind to Download Service");
    }

    public void onCreate()
    {
        super.onCreate();
        // Binding to the handler service is requested first, before any of the fields below exist.
        bindHandlerService();
        handlerThread = new HandlerThread("Download Handler Thread",
                11);
        // The thread must be started before its looper is passed to DownloadHandler.
        handlerThread.start();
        handler = new DownloadHandler(this, handlerThread.getLooper());
        config = DownloadManager.getInstance();
        environment = config.getEnvironment();
        database = config.getDatabase();
        statusNotifier = new DownloadBroadcaster(this);
        // Android calls onCreate before any start command, so the maps exist before dispatchIntent
        // queues work.
        pendingTasks = new HashMap();
        runningTasks = new HashMap();
    }

    public void onDestroy()
    {
        super.onDestroy();
        Logging.d(logTag, "onDestroy");

        // Tasks are stopped and saved before the handler is shut down.
        stopAllTasks();

        unbindHandlerService();

        handler.shutdown();
    }

    private void stopAllTasks()
    {

        // Each running download is cancelled and saved as stopped (4), or removed with its file if
        // it has no range. Waiting tasks are only dropped from memory and keep their stored
        // status. If nothing is running, pendingTasks is not cleared and no broadcast goes out.
        if (runningTasks.size() > 0)
        {
            for (Iterator iter = runningTasks.values().iterator(); iter.hasNext();)
            {
                DownloadTaskEntry entry = (DownloadTaskEntry) iter.next();
                entry.download.cancel();

                DownloadInfo info = entry.info;
                info.setStatus(4);

                if (info.isRange())
                {
                    database.update(info);
                }
                else
                {
                    database.delete(info.getId());
                    deleteTaskFile(info.getFilePath());
                }

            }

            runningTasks.clear();
            pendingTasks.clear();

            statusNotifier.sendAllStopped();
        }

    }

    public void onError(int errorCode, String message, HttpDownload download)
    {
        if (Logging.isDebugLogging())
        {
            Logging.d(logTag, "onError errorCode : " + errorCode);
        }

        // Like the other download callbacks, this does not touch the task maps. It sends a message
        // (1 start, 2 error, 3 finish, 4 progress) carrying the download's id, and it drops the
        // callback if the handler or the download is null.
        if (handler != null)
        {
            if (download != null)
            {
                // Besides the id and error details, the update also carries the download type.
                ProgressUpdate update = new ProgressUpdate();
                update.taskId = download.getId();
                update.type = download.getType();
                update.errorCode = errorCode;
                update.message = message;
                handler.enqueueMessage(handler.obtainMessage(2, update));
            }
        }
    }

    public void onFinish(String filePath, HttpDownload download)
    {
        if (Logging.isDebugLogging())
        {
            Logging.d(logTag, "onFinish filename : " + filePath);
        }

        if (handler != null)
        {
            if (download != null)
            {
                DownloadInfo info = new DownloadInfo();
                info.setId(download.getId());
                info.setFilePath(filePath);

                handler.enqueueMessage(handler.obtainMessage(3, info));
            }
        }
    }

    public void onProgress(long currentBytes, int percent, HttpDownload download)
    {
        if (Logging.isDebugLogging())
        {
            Logging.d(logTag, "onProgress percent : " + percent + " currentBytes : " + currentBytes);
        }

        if (handler != null)
        {
            if (download != null)
            {
                DownloadInfo info = new DownloadInfo();
                info.setId(download.getId());

                info.setCurrentBytes(currentBytes);
                // The percent and the download type travel as the two int arguments, and the
                // DownloadInfo holding the id and current bytes travels as the object.
                handler.enqueueMessage(handler.obtainMessage(4, percent,
                        download.getType(), info));
            }
        }
    }

    public void onStart(long lenth, String mimeType, String newPath, String eTag,
            HttpDownload download)
    {
        if (Logging.isDebugLogging())
        {
            Logging.d(logTag, "onStart length : " + lenth + " mimeType : " + mimeType
                    + " newPath : " + newPath + " eTag : " + eTag);
        }

        if (handler != null)
        {
            if (download != null)
            {
                // This temporary info holds only the id and the server-reported fields; it is not
                // the task's live record.
                DownloadInfo info = new DownloadInfo();
                info.setId(download.getId());
                info.setTotleBytes(lenth);
                info.setMimeType(mimeType);
                info.setFilePath(newPath);
                info.setETag(eTag);

                handler.enqueueMessage(handler.obtainMessage(1, info));
            }
        }
    }

    public void onStart(Intent intent, int startId)
    {
        // Android's default onStartCommand calls this method; the intent may be null, which
        // dispatchIntent ignores.
        super.onStart(intent, startId);
        dispatchIntent(intent);
    }

}
