package com.iflytek.yd.download;

import java.util.Collection;

/**
 * Shows the download tasks in the notification bar.
 */
public interface IDownloadNotification {

	void updateNotification(DownloadInfo info);

	void updateNotification(Collection infos);

	void cancelNotification(long id);

	void cancelAllNotification();
}
