/*
 * Installs a downloaded skin package on a pool thread and reports through the listener. Code 0
 * means success and carries the theme directory, or null when no theme info is found; any other
 * install result gives code 1.
 */
package unnamed;

import com.iflytek.viafly.skin.ThemeInfo;
import com.iflytek.viafly.skin.util.ThemeUtils;
import com.iflytek.yd.download.DownloadInfo;

class SkinInstallTask implements Runnable {
	final InstallManager manager;
	final DownloadInfo info;
	final DownloadResultListener callback;

	SkinInstallTask(InstallManager manager, DownloadInfo downloadInfo, DownloadResultListener listener) {
		this.manager = manager;
		this.info = downloadInfo;
		this.callback = listener;
	}

	@Override
	public void run() {

		DownloadResult res = new DownloadResult();
		res.type = this.info.getType();
		// Uses the static Context, so InstallManager.getInstance must have run before this task.
		int result = ThemeUtils.installSkinNewVersion(InstallManager.context, this.info.getFilePath());
		if (result == 0) {
			res.code = 0;
			ThemeInfo themeInfo = ThemeUtils.getThemeInfoFromSkinPackage(InstallManager.context, this.info.getFilePath());
			res.filePath = (themeInfo != null) ? themeInfo.getThemeDir(): null;
		} else {
			res.code = 1;
		}
		// Without a listener the result is built and dropped.
		if (this.callback != null) {
			this.callback.onResult(res);
		}
	}
}
