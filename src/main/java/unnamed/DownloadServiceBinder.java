/*
 * Takes the download module's callbacks as an AbsDownloadHandlerBinder and passes each one to the
 * DownloadHandlerService it was built with. Notification calls go to the installer from
 * DownloadHandlerService.getInstaller, while install takes a task through a start notice,
 * installation and result reporting.
 */
package unnamed;

import com.iflytek.viafly.download.DownloadHandlerService;
import com.iflytek.yd.download.AbsDownloadHandlerBinder;
import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.util.log.Logging;

import java.util.Collection;

/**
 * Download Binder.<br>
 * 负责DownloadService和Download模块交互，
 */
public class DownloadServiceBinder extends AbsDownloadHandlerBinder {

	final DownloadHandlerService downloadService;
	
	public DownloadServiceBinder(DownloadHandlerService service) {
		downloadService = service;
	}
	
	@Override
	public void cancelAllNotification() {
        Logging.d("ViaFly_DownloadHandlerService",
                "cancelAllNotification");
        DownloadHandlerService.getInstaller(downloadService).cancelAllNotification();

	}

	@Override
	public void cancelNotification(long downId) {
        Logging.d("ViaFly_DownloadHandlerService", "cancelNotification");
        DownloadHandlerService.getInstaller(downloadService).cancelNotification(downId);

	}

	@Override
	public void install(DownloadInfo taskInfo) {
        Logging.d("ViaFly_DownloadHandlerService",
                "install");
        // Null or foreground tasks are skipped entirely: nothing is posted, broadcast or
        // installed.
        if (null == taskInfo || taskInfo.isForeground()) {
            return;
        }

        int type = taskInfo.getType();
        boolean isView = taskInfo.isVisibility();
        // Only visible tasks whose type is not 1, 5, 6 or 7 post message 1, with the type as arg1
        // and the task as obj. For example, a visible type 4 task posts it and a visible type 1
        // task does not.
        if (isView && type != 1
                && type != 7
                && type != 6
                && type != 5) {
            // post an install-start message to the service handler
            DownloadHandlerService.getHandler(downloadService).sendMessage(
                    DownloadHandlerService.getHandler(downloadService)
                    		.obtainMessage(1, taskInfo.getType(), 0,
                            taskInfo));
        }
        downloadService.broadcastInstallStart(taskInfo);
        // The install runs on the calling thread. Its code is passed to reportResult unless it
        // equals -2, in which case nothing is reported here.
        int installResult = DownloadHandlerService.install(downloadService, taskInfo);
        AppLogger.i("ViaFly_DownloadHandlerService",
                "installResult : " + installResult + " , type : " + type);
        if (installResult != -2) {
            DownloadHandlerService.reportResult(downloadService, taskInfo, installResult);
        }

	}

	@Override
	public void updateNotification(DownloadInfo taskInfo) {
        Logging.d("ViaFly_DownloadHandlerService",
                "updateNotification | info getstatus = " + taskInfo.getStatus());
        DownloadHandlerService.getInstaller(downloadService).updateNotification(taskInfo);
	}

	@Override
	public void updateNotification(Collection taskInfos) {
        Logging.d("ViaFly_DownloadHandlerService",
                "updateNotifications");
        DownloadHandlerService.getInstaller(downloadService).updateNotification(taskInfos);

	}

}
