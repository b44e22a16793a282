package com.iflytek.yd.http.interfaces;

import com.iflytek.yd.http.listener.OnHttpDownloadListener;

/**
 * One file download.
 */
public interface HttpDownload {

	long getId();

	int getType();

	void setOnHttpDownloadListener(OnHttpDownloadListener listener);

	/**
	 * Downloads url. A download whose file filePath exists and whose eTag is known goes on where
	 * it stopped; otherwise it starts anew into specifiedPath, a file or a directory (the file
	 * name then comes from the answer), replacing an existing file only when cover is true.
	 */
	void start(String url, String filePath, String specifiedPath, boolean cover, String eTag);

	void cancel();
}
