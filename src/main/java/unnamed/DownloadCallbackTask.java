/*
 * Runnable that installs one downloaded resource through InstallManager, then reports a
 * DownloadResult to an optional listener with the code, the resource type and the downloaded file
 * path.
 */
package unnamed;

import com.iflytek.yd.download.DownloadInfo;

/**
 * Installs the downloaded resource and passes the result to the listener.
 */
class DownloadCallbackTask implements Runnable
{

    final InstallManager checker;

    final DownloadInfo info;

    final DownloadResultListener listener;

    DownloadCallbackTask(InstallManager fileChecker, DownloadInfo downloadInfo,
            DownloadResultListener fileCallback)
    {
        this.checker = fileChecker;
        this.info = downloadInfo;
        this.listener = fileCallback;
    }

    @Override
    public void run()
    {

        // Failure code 15 stays unless installation returns true, which turns it into 0.
        int result = 15;

        if (checker.unzipAndInstallResource(info.getType()))
        {
            result = 0;
        }

        DownloadResult msg = new DownloadResult();
        msg.code = result;
        msg.type = info.getType();
        msg.filePath = info.getFilePath();

        // A null listener is allowed; the install still runs and the result is dropped.
        if (listener != null)
        {
            listener.onResult(msg);
        }
    }

}
