/*
 * Receives the asynchronous result of a resource install started by
 * DownloadController.installDownloadFile. It combines the result with the captured DownloadInfo
 * into an install_complete intent for the controller's listeners; a null result is dropped without
 * notice.
 */
package unnamed;

import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.util.log.Logging;

/**
 * 安装资源完成回调
 *
 */
class ResourceInstallCallback implements DownloadResultListener {

    final DownloadController controller;

    final DownloadInfo downloadInfo;

    ResourceInstallCallback(DownloadController controller, DownloadInfo info) {
        this.controller = controller;
        this.downloadInfo = info;
    }

    @Override
    public void onResult(DownloadResult installResult) {
        Logging.d("ViaFly_DownloadController", "installResult");
        if (installResult != null) {
            controller.notifyInstallStatusChanged(controller.parseInstallCompleteIntent(
                    downloadInfo, installResult));
        }
    }
}
