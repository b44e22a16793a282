/*
 * Callbacks through which DownloadController passes download, install and error events to
 * registered listeners.
 */
package unnamed;

import android.content.Intent;

public interface DownloadStatusListener {

	/**
	 * 下载模块向UI模块通知下载的状态
	 */
	void downloadStatusChanged(Intent downloadIntent);
	
	void installStatusChanged(Intent installIntent);
	
	void downloadError(int errorCode, Intent intent);
}
