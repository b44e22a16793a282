/*
 * Reports an install result to DownloadHandlerService.reportResult together with the captured task
 * info. result must not be null, since its code is read without a check.
 */
package unnamed;

import com.iflytek.viafly.download.DownloadHandlerService;
import com.iflytek.yd.download.DownloadInfo;

/**
 * 后台下载任务回调
 *
 */
public class ServiceInstallCallback implements DownloadResultListener {

	final DownloadHandlerService downloadService;

    final DownloadInfo downloadInfo;

    public ServiceInstallCallback(DownloadHandlerService service, DownloadInfo info) {
        this.downloadService = service;
        this.downloadInfo = info;
    }

	@Override
	public void onResult(DownloadResult result) {
        DownloadHandlerService.reportResult(downloadService, downloadInfo, result.code);
	}
}
