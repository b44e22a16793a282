package com.iflytek.womusicplugin.imp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http stream of one download: a GET (or a POST when there is post content) that resumes at the
 * bytes already read, or a HEAD when only the file information is wanted (open(1)).
 */
public class MultiInputStream extends InputStream {

	private static final int TIMEOUT = 20000;

	private URL mUrl;
	private long mStart;
	private byte[] mPostContent;
	private HttpURLConnection mConn;
	private InputStream mIn;

	public MultiInputStream(URL url, long start, byte[] postContent) {
		mUrl = url;
		mStart = start;
		mPostContent = postContent;
	}

	/** Opens the connection for reading the body. */
	public void open() throws IOException {
		connect(false);
		int code = mConn.getResponseCode();
		if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
			mIn = mConn.getInputStream();
		}
	}

	/** Opens the connection for the head information only. */
	public void open(int headOnly) throws IOException {
		connect(headOnly == 1);
		mConn.getResponseCode();
	}

	private void connect(boolean head) throws IOException {
		mConn = (HttpURLConnection) mUrl.openConnection();
		mConn.setConnectTimeout(TIMEOUT);
		mConn.setReadTimeout(TIMEOUT);
		mConn.setInstanceFollowRedirects(true);
		if (mStart > 0) {
			mConn.setRequestProperty("Range", "bytes=" + mStart + "-");
		}
		if (head) {
			mConn.setRequestMethod("HEAD");
		} else if (mPostContent != null) {
			mConn.setRequestMethod("POST");
			mConn.setDoOutput(true);
			OutputStream out = mConn.getOutputStream();
			out.write(mPostContent);
			out.flush();
			out.close();
		}
	}

	public int getResponseCode() throws IOException {
		return mConn == null ? -1 : mConn.getResponseCode();
	}

	/** Whole length of the resource, also when the answer is a part starting at the resume point. */
	public long getContentLength() {
		if (mConn == null) {
			return -1;
		}
		String range = mConn.getHeaderField("Content-Range");
		if (range != null && range.lastIndexOf('/') >= 0) {
			try {
				return Long.parseLong(range.substring(range.lastIndexOf('/') + 1).trim());
			} catch (NumberFormatException e) {
				// falls back to the length of this answer
			}
		}
		long length = mConn.getContentLength();
		try {
			if (mConn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL && length >= 0) {
				return length + mStart;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return length;
	}

	public String getContentType() {
		return mConn == null ? null : mConn.getContentType();
	}

	/** The address finally answered, after redirects. */
	public String getRealUrl() {
		return mConn == null ? mUrl.toString() : mConn.getURL().toString();
	}

	@Override
	public int read() throws IOException {
		if (mIn == null) {
			return -1;
		}
		return mIn.read();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (mIn == null) {
			return -1;
		}
		return mIn.read(buffer, offset, length);
	}

	@Override
	public void close() throws IOException {
		if (mIn != null) {
			mIn.close();
			mIn = null;
		}
		if (mConn != null) {
			mConn.disconnect();
			mConn = null;
		}
	}
}
