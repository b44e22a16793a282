/*
 * Adapts a download object from another package to this package's HttpDownload interface. It owns
 * the inner download, registers itself as that download's listener in the constructor, and relays
 * each callback to the one listener set here, passing itself rather than the inner object. start
 * chooses between resuming into an existing file and starting anew into a directory.
 */
package com.iflytek.yd.http.impl;

import java.io.File;

import android.os.Environment;
import android.text.TextUtils;

import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpDownload;
import com.iflytek.yd.http.listener.OnHttpDownloadListener;

/**
 * A download of this package's kind, carried out by com.iflytek.http.impl.HttpDownloadImpl.
 */
public class HttpDownloadImpl implements HttpDownload, com.iflytek.http.listener.OnHttpDownloadListener {

	private final com.iflytek.http.impl.HttpDownloadImpl mDownload;
	private OnHttpDownloadListener mListener;

	public HttpDownloadImpl(long id, int type, int retryCount, int retryInterval, HttpContext context) {
		mDownload = new com.iflytek.http.impl.HttpDownloadImpl(id, type, retryCount, retryInterval, context);
		// Because registration happens here, callbacks reach this object from the first start on;
		// while no listener is set they are dropped.
		mDownload.setOnHttpDownloadListener(this);
	}

	public long getId() {
		return mDownload.getId();
	}

	public int getType() {
		return mDownload.getType();
	}

	public void setOnHttpDownloadListener(OnHttpDownloadListener listener) {
		mListener = listener;
	}

	public void start(String url, String filePath, String specifiedPath, boolean cover, String eTag) {
		mDownload.setCover(cover);
		// Resumes only when all three hold: a non-empty filePath, a known eTag and an existing
		// regular file there. For example, an eTag whose file has been deleted falls through to a
		// fresh start. cover is applied in both cases.
		if (!TextUtils.isEmpty(filePath) && eTag != null && new File(filePath).isFile()) {
			mDownload.start(url, filePath, eTag);
			return;
		}
		String path = specifiedPath;
		if (TextUtils.isEmpty(path)) {
			// With no target given, the external storage's download directory is used; a null eTag
			// marks the fresh start.
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/";
		}
		mDownload.start(url, path, null);
	}

	public void cancel() {
		mDownload.cancel();
	}

	public void onStart(long contentLength, String mimeType, String path, String eTag,
			com.iflytek.http.interfaces.HttpDownload download) {
		if (mListener != null) {
			mListener.onStart(contentLength, mimeType, path, eTag, this);
		}
	}

	public void onProgress(long downloadedSize, int percent, com.iflytek.http.interfaces.HttpDownload download) {
		if (mListener != null) {
			mListener.onProgress(downloadedSize, percent, this);
		}
	}

	public void onFinish(com.iflytek.http.interfaces.HttpDownload download) {
		if (mListener != null) {
			// The finished path is read from the inner download, since its callback does not carry
			// one.
			mListener.onFinish(mDownload.getFilePath(), this);
		}
	}

	public void onError(int errorCode, com.iflytek.http.interfaces.HttpDownload download) {
		if (mListener != null) {
			// The message is built from the code alone, e.g. code 5 gives "download error 5".
			mListener.onError(errorCode, "download error " + errorCode, this);
		}
	}
}
