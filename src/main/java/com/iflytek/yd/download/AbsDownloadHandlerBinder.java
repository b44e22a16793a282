package com.iflytek.yd.download;

import java.util.Collection;

import android.os.Binder;

/**
 * What the download service asks of the application's handler service, which it binds to:
 * showing the tasks' notifications and installing finished downloads.
 */
public abstract class AbsDownloadHandlerBinder extends Binder {

	public abstract void updateNotification(DownloadInfo info);

	public abstract void updateNotification(Collection infos);

	public abstract void cancelNotification(long id);

	public abstract void cancelAllNotification();

	public abstract void install(DownloadInfo info);
}
