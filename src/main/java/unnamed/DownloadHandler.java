/*
 * Runs download-service work on a given Looper and counts how many of its messages are still
 * queued, so the service can be stopped once it is idle. Callers post through enqueueMessage,
 * which raises the count; dispatchMessage runs the message, lowers the count and then asks the
 * service to stop if idle. handleMessage first waits briefly for the service's handler binder,
 * then maps each message code to a static DownloadService call, using the message's obj as a
 * DownloadInfo, ProgressUpdate, Boolean or Long. The service is held only through a weak reference
 * and is skipped when it is gone. After shutdown the looper is quit and further posts are refused.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.viafly.download.impl.DownloadService;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.util.log.Logging;

import java.lang.ref.WeakReference;

public class DownloadHandler extends Handler {
    /**
     * Because the reference is weak, queued messages do not keep the service reachable; each use
     * re-reads it and does nothing when it has been cleared.
     */
    WeakReference serviceRef;
    /**
     * Guarded by this object's monitor through the synchronized helpers, since posting threads and
     * the looper thread both change it.
     */
    private int pendingCount;
    /**
     * Volatile because enqueueMessage reads it without a lock while shutdown may set it from
     * another thread.
     */
    private volatile boolean released;

    public DownloadHandler(DownloadService service, Looper looper) {
        super(looper);
        this.pendingCount = 0;
        this.released = false;
        this.serviceRef = new WeakReference(service);
    }

    /**
     * true adds one, false removes one; the debug log shows the count after the change.
     */
    private synchronized void adjustPendingCount(boolean adjustment) {
        if (adjustment) {
            ++this.pendingCount;
        } else {
            --this.pendingCount;
        }
        if (Logging.isDebugLogging()) {
            Logging.d(DownloadService.logTag, "add or remove : " + adjustment + ", current count : " + this.pendingCount);
        }
    }

    private synchronized void resetPendingCount() {
        this.pendingCount = 0;
    }

    public boolean hasPending() {
        // Reads the count under the lock, so a value from another thread is not stale.
        return this.getPendingCount() > 0;
    }

    /**
     * After shutdown every post is refused and returns false. The count stays raised only when the
     * queue accepted the message.
     */
    public final boolean enqueueMessage(Message msg) {
        boolean success;
        
        if (this.released) {
            success = false;
        } else {
            // The count is raised before posting so that, if the looper runs the message at once,
            // its decrement in dispatchMessage cannot come before this increment and drive the
            // count below zero.
            this.adjustPendingCount(true);
            success = super.sendMessage(msg);
            if (!success) {
                this.adjustPendingCount(false);
            }
        }
        return success;
    }

    /**
     * Messages are cleared first so none of them runs after the looper is told to quit; released
     * is set last, and from then on enqueueMessage refuses posts.
     */
    public void shutdown() {
        this.clearMessages();
        Looper looper = this.getLooper();
        if (looper != null) {
            looper.quit();
        }
        this.released = true;
    }

    public void clearMessages() {
        // A null token removes every pending callback and message, and removed messages never
        // reach dispatchMessage, so the count is reset to zero rather than lowered one by one.
        super.removeCallbacksAndMessages(null);
        this.resetPendingCount();
    }

    public synchronized int getPendingCount() {
        return this.pendingCount;
    }

    @Override
    public void dispatchMessage(Message msg) {
        super.dispatchMessage(msg);
        // Lowered after the work runs, so the idle check below already excludes this message; for
        // example, with a single queued message the count goes 1 to 0 before the service is asked
        // to stop.
        this.adjustPendingCount(false);
        DownloadService service = (DownloadService)this.serviceRef.get();
        if (service != null) {
            DownloadService.stopServiceIfIdle(service);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        final DownloadService service = (DownloadService)this.serviceRef.get();
        if (service != null) {
            // Wait up to one second for the handler binder to be connected
            synchronized (DownloadService.getLock(service)) {
                // Waits only when no binder is set; wait releases the lock so
                // HandlerServiceConnection can take it, set the binder and notify.
                if (DownloadService.getBinder(service) == null) {
                    try {
                        DownloadService.getLock(service).wait(1000L);
                    }
                    catch (InterruptedException ex) {}
                }
                // After the timeout or an interrupt the binder may still be missing; the message
                // is then dropped without its work, though dispatchMessage still counts it down.
                if (DownloadService.getBinder(service) == null) {
                    return;
                }
            }
            // Codes 1 to 4 carry results from a download (a DownloadInfo, or a ProgressUpdate for
            // code 2); codes 11 to 24 carry commands whose obj is a DownloadInfo, Boolean, Long or
            // nothing.
            switch (msg.what) {
                case 1:
                    DownloadInfo info = (DownloadInfo)msg.obj;
                    if (info != null) {
                        DownloadService.onTaskStarted(service, info.getTotleBytes(), info.getMimeType(), info.getFilePath(), info.getETag(), info.getId());
                        break;
                    }
                    break;
                case 2:
                    ProgressUpdate update = (ProgressUpdate)msg.obj;
                    DownloadService.handleTaskError(service, update.errorCode, update.filePath, update.taskId);
                    break;
                case 3:
                    DownloadInfo finishedInfo = (DownloadInfo)msg.obj;
                    if (finishedInfo != null) {
                        DownloadService.completeTask(service, finishedInfo.getFilePath(), finishedInfo.getId());
                        break;
                    }
                    break;
                case 4:
                    DownloadInfo downloadInfo = (DownloadInfo)msg.obj;
                    if (downloadInfo != null) {
                        // arg1 is passed through as the second value after the current byte count.
                        DownloadService.updateTaskProgress(service, downloadInfo.getCurrentBytes(), msg.arg1, downloadInfo.getId());
                        break;
                    }
                    break;
                case 11:
                    DownloadInfo addedInfo = (DownloadInfo)msg.obj;
                    DownloadService.addTask(service, addedInfo);
                    break;
                case 12:
                    // obj must hold a Boolean here; the cast unboxes it.
                    DownloadService.setAllVisibility(service, (boolean)msg.obj);
                    break;
                case 13:
                    DownloadInfo visibilityInfo = (DownloadInfo)msg.obj;
                    long visibilityTaskId = visibilityInfo.getId();
                    // A negative id with a URL means the task is looked up by URL; for example id
                    // -1 with a stored row of id 7 becomes 7, while an unknown URL leaves the
                    // negative id in place.
                    if (visibilityTaskId < 0L && visibilityInfo.getUrl() != null) {
                        DownloadInfo queryByUrl = DownloadService.getDatabase(service).queryByUrl(visibilityInfo.getUrl());
                        if (queryByUrl != null) {
                            visibilityTaskId = queryByUrl.getId();
                        }
                    }
                    DownloadService.setTaskVisibility(service, visibilityTaskId, visibilityInfo.isVisibility());
                    break;
                case 14:
                    DownloadInfo deleteInfo = (DownloadInfo)msg.obj;
                    long deleteTaskId = deleteInfo.getId();
                    if (deleteTaskId < 0L && deleteInfo.getUrl() != null) {
                        DownloadInfo queryByUrl = DownloadService.getDatabase(service).queryByUrl(deleteInfo.getUrl());
                        if (queryByUrl != null) {
                            deleteTaskId = queryByUrl.getId();
                        }
                    }
                    DownloadService.deleteTask(service, deleteTaskId);
                    break;
                case 15:
                    // obj must hold a Long task id for codes 15, 16, 17 and 24.
                    DownloadService.restartTask(service, ((long)msg.obj));
                    break;
                case 16:
                    DownloadService.retryTask(service, ((long)msg.obj));
                    break;
                case 17:
                    DownloadService.pauseTask(service, ((long)msg.obj));
                    break;
                case 18:
                    DownloadService.resetAllTasks(service);
                    break;
                case 19:
                    DownloadService.restoreTasks(service);
                    break;
                case 20:
                    DownloadService.deleteAllTasks(service);
                    break;
                case 21:
                    DownloadInfo viewInfo = (DownloadInfo)msg.obj;
                    if (viewInfo != null) {
                        long viewTaskId = viewInfo.getId();
                        // Same URL fallback as for codes 13 and 14, but only after a null check on
                        // the info.
                        if (viewTaskId < 0L && viewInfo.getUrl() != null) {
                            DownloadInfo queryByUrl = DownloadService.getDatabase(service).queryByUrl(viewInfo.getUrl());
                            if (queryByUrl != null) {
                                viewTaskId = queryByUrl.getId();
                            }
                        }
                        DownloadService.setViewFlag(service, viewTaskId, viewInfo.isView());
                        break;
                    }
                    break;
                case 22:
                    DownloadService.resumeAllTasks(service);
                    break;
                case 23:
                    DownloadService.cancelAllNotifications(service);
                    break;
                case 24:
                    DownloadService.cancelNotification(service, ((long)msg.obj));
                    break;
            }
        }
    }
}
