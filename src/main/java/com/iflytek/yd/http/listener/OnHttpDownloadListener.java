package com.iflytek.yd.http.listener;

import com.iflytek.yd.http.interfaces.HttpDownload;

public interface OnHttpDownloadListener {

	/**
	 * The server answered: total length, MIME type, the file being written and the entity tag.
	 */
	void onStart(long length, String mimeType, String filePath, String eTag, HttpDownload download);

	void onProgress(long currentBytes, int percent, HttpDownload download);

	void onFinish(String filePath, HttpDownload download);

	void onError(int errorCode, String message, HttpDownload download);
}
