/*
 * Turns install messages from the service's queue into service notifications: what 1 reports an
 * install start, and what 2 reports an install completion with arg2 as the result code. Any other
 * what is ignored, and obj must be a DownloadInfo in both cases.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.download.DownloadHandlerService;
import com.iflytek.yd.download.DownloadInfo;

/**
 * Handler that dispatches install messages to DownloadHandlerService.
 */
public class DownloadServiceHandler extends Handler{
	final DownloadHandlerService downloadService;
	
	public DownloadServiceHandler(DownloadHandlerService service) {
		this.downloadService = service;
	}
	
	@Override
    public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
        case 1:
        	DownloadHandlerService.notifyInstallStart(downloadService, (DownloadInfo) msg.obj);
        	break;
        case 2:
        	DownloadHandlerService.notifyInstallComplete(downloadService, (DownloadInfo) msg.obj, msg.arg2);
        	break;
        }
	}

}
