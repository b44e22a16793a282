package com.iflytek.http.listener;

import com.iflytek.http.interfaces.HttpDownload;

public interface OnHttpDownloadListener {

	/**
	 * The server answered: total length, MIME type, the file being written and the entity tag.
	 */
	void onStart(long contentLength, String mimeType, String path, String eTag, HttpDownload download);

	/**
	 * @param percent the share of the file downloaded so far, 0 to 100
	 */
	void onProgress(long downloadedSize, int percent, HttpDownload download);

	void onFinish(HttpDownload download);

	void onError(int errorCode, HttpDownload download);
}
