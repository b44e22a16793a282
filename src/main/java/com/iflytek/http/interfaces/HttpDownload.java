package com.iflytek.http.interfaces;

import com.iflytek.http.listener.OnHttpDownloadListener;

/**
 * One file download.
 */
public interface HttpDownload {

	long getId();

	int getType();

	void setOnHttpDownloadListener(OnHttpDownloadListener listener);

	/**
	 * Downloads url into path, a file or a directory (the file name then comes from the answer).
	 * An existing file with a known eTag is continued where it stopped.
	 */
	void start(String url, String path, String eTag);

	void cancel();
}
