/*
 * Writes one HTTP download to disk. start decides between a fresh download and a resume, builds an
 * HttpClients with the context's proxy and credentials, and sends the request. The client then
 * drives this object through onStart, onBuffer, and onFinish or onError, and each of these is
 * passed on to the OnHttpDownloadListener. onStart settles the final path and opens the output,
 * onBuffer appends bytes and reports progress when the whole percent changes, and the end
 * callbacks close the output. The output stream is the state shared with cancel, and this object's
 * lock guards it.
 */
package com.iflytek.http.impl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

import com.iflytek.http.interfaces.HttpDownload;
import com.iflytek.http.listener.OnHttpDownloadListener;
import com.iflytek.yd.http.interfaces.HttpContext;

/**
 * Downloads one url into a file through HttpClients, continuing a partial file when its entity tag
 * is known. Error 807 means the file could not be written.
 */
public class HttpDownloadImpl implements HttpDownload, OnHttpTransListener {

	private static final int BUFFER_SIZE = 8192;
	private static final int ERROR_WRITE = 807;
	/**
	 * Takes the text after filename=, quoted or not, up to a quote or semicolon; e.g. attachment;
	 * filename="song.mp3" gives song.mp3.
	 */
	private static final Pattern FILENAME = Pattern.compile("filename\\s*=\\s*\"?([^\";]+)\"?",
			Pattern.CASE_INSENSITIVE);

	private final long mId;
	private final int mType;
	private final int mRetryCount;
	private final int mRetryInterval;
	private final HttpContext mHttpContext;
	private OnHttpDownloadListener mListener;
	private HttpClients mClient;
	private OutputStream mOut;
	private boolean mCover;
	private boolean mToDirectory;
	private String mPath;
	/**
	 * Bytes already in the file when resuming; 0 means a fresh download whose file name onStart
	 * still has to choose.
	 */
	private long mOffset;
	/**
	 * Bytes on disk so far, offset included; this is the numerator of the progress percent.
	 */
	private long mCurrent;
	private long mTotal;
	/**
	 * Last percent reported; -1 before the first buffer, so the first write always reports.
	 */
	private int mPercent;

	public HttpDownloadImpl(long id, int type, int retryCount, int retryInterval, HttpContext context) {
		mId = id;
		mType = type;
		mRetryCount = retryCount;
		mRetryInterval = retryInterval;
		mHttpContext = context;
	}

	public long getId() {
		return mId;
	}

	public int getType() {
		return mType;
	}

	public void setOnHttpDownloadListener(OnHttpDownloadListener listener) {
		mListener = listener;
	}

	/**
	 * Whether a new download may replace an existing file of the same name; when not, the new file
	 * gets a numbered name.
	 */
	public void setCover(boolean cover) {
		mCover = cover;
	}

	/**
	 * The file being written; known from onStart on.
	 */
	public String getFilePath() {
		return mPath;
	}

	public void start(String url, String path, String eTag) {
		File file = new File(path);
		mToDirectory = file.isDirectory() || path.endsWith(File.separator);
		mPath = path;
		mOffset = 0;
		// Resumes only into an existing non-empty file with a known entity tag; e.g. a 2048-byte
		// file asks for bytes from 2048 on. Otherwise the tag is dropped so the request fetches
		// the whole body from 0.
		if (!mToDirectory && eTag != null && file.isFile() && file.length() > 0) {
			mOffset = file.length();
		} else {
			eTag = null;
		}
		mCurrent = mOffset;
		mPercent = -1;

		mClient = new HttpClients(mHttpContext == null ? null : mHttpContext.getContext(), this);
		if (mHttpContext != null) {
			HttpHost proxy = mHttpContext.getHttpHost();
			if (proxy != null) {
				mClient.setProxy(proxy);
			}
			UsernamePasswordCredentials cred = mHttpContext.getUserPasswordCred();
			if (cred != null) {
				mClient.setCredentials(cred);
			}
		}
		mClient.get(url, mOffset, eTag, BUFFER_SIZE, mRetryCount, mRetryInterval);
	}

	public void cancel() {
		if (mClient != null) {
			mClient.cancel();
		}
		closeOutput();
	}

	public void onStart(long contentLength, String mimeType, String url, String eTag, String contentDisposition,
			String contentLocation) {
		mTotal = contentLength;
		// The name is chosen only for a fresh download; a resumed one keeps appending to the path
		// given to start.
		if (mOffset == 0) {
			File file = mToDirectory ? new File(mPath, fileName(url, contentDisposition, contentLocation))
					: new File(mPath);
			if (file.exists() && !mCover) {
				file = numbered(file);
			}
			mPath = file.getAbsolutePath();
		}
		try {
			File parent = new File(mPath).getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Appends when resuming, else truncates. If opening fails, mOut stays null and the
			// first onBuffer returns ERROR_WRITE, which stops the transfer.
			mOut = new FileOutputStream(mPath, mOffset > 0);
		} catch (IOException e) {
			mOut = null;
		}
		if (mListener != null) {
			mListener.onStart(contentLength, mimeType, mPath, eTag, this);
		}
	}

	public int onBuffer(byte[] data, int len) {
		// Shares the lock with closeOutput, so cancel cannot close the stream in the middle of a
		// write; after a cancel mOut is null and the next buffer ends the transfer with
		// ERROR_WRITE.
		synchronized (this) {
			if (mOut == null) {
				return ERROR_WRITE;
			}
			try {
				mOut.write(data, 0, len);
			} catch (IOException e) {
				return ERROR_WRITE;
			}
		}
		mCurrent += len;
		// Whole percent of mTotal; e.g. 4096 of 10000 bytes gives 40. With no known length it
		// stays 0.
		int percent = mTotal > 0 ? (int) (mCurrent * 100 / mTotal) : 0;
		if (percent != mPercent) {
			mPercent = percent;
			if (mListener != null) {
				mListener.onProgress(mCurrent, percent, this);
			}
		}
		return 0;
	}

	public void onFinish() {
		closeOutput();
		if (mListener != null) {
			mListener.onFinish(this);
		}
	}

	public void onError(int errorCode) {
		closeOutput();
		if (mListener != null) {
			mListener.onError(errorCode, this);
		}
	}

	private synchronized void closeOutput() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				// the bytes written so far stay in the file
			}
			mOut = null;
		}
	}

	/**
	 * Name from Content-Disposition, else the last part of Content-Location or of the url.
	 */
	private static String fileName(String url, String contentDisposition, String contentLocation) {
		if (contentDisposition != null) {
			Matcher m = FILENAME.matcher(contentDisposition);
			if (m.find()) {
				// getName keeps only the last path part, so a header name like a/b.mp3 becomes
				// b.mp3.
				String name = new File(m.group(1).trim()).getName();
				if (name.length() > 0) {
					return name;
				}
			}
		}
		String name = lastSegment(contentLocation);
		if (name == null) {
			name = lastSegment(url);
		}
		return name == null ? "download" : name;
	}

	private static String lastSegment(String url) {
		if (url == null) {
			return null;
		}
		String path;
		try {
			path = new URI(url).getPath();
		} catch (Exception e) {
			path = url;
		}
		if (path == null) {
			return null;
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		// A path ending in / has no name here, so the caller falls back to the next source.
		return name.length() == 0 ? null : name;
	}

	/**
	 * name(1).ext, name(2).ext, ... whichever is free first.
	 */
	private static File numbered(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// A dot at position 0 does not start an extension: .cfg becomes .cfg(1), while song.mp3
		// becomes song(1).mp3.
		String base = dot > 0 ? name.substring(0, dot) : name;
		String ext = dot > 0 ? name.substring(dot) : "";
		File candidate;
		int i = 1;
		do {
			candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
			i++;
		} while (candidate.exists());
		return candidate;
	}
}
