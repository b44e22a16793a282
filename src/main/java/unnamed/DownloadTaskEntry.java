/*
 * Holds an HttpDownload together with the DownloadInfo it belongs to.
 */
package unnamed;

import com.iflytek.yd.download.DownloadInfo;
import com.iflytek.yd.http.interfaces.HttpDownload;

public class DownloadTaskEntry {
	public HttpDownload download;
	public DownloadInfo info;
}
