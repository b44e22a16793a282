package com.iflytek.womusicplugin.utility;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * this is for download music from the http server
 *
 */
public class HttpInputStreamMgr extends InputStream {

	
	/**
	 * receives the http stream data as it is read
	 */
	public static interface HttpStreamSaver {
		public void write(byte[] data, int size);

		public void error(int error);

		public void onComplete();
	}
	/**
	 * mDisplayStream serves reads while mBufferStream prefetches the next block in the background.
	 * slide() swaps them when the display range is used up.
	 */
	private HttpInputStream mDisplayStream = new HttpInputStream();

	private HttpInputStream mBufferStream = null;
	private URL mUrl = null;
	private int mContentLength = 0;
	private int mResponseCode = 0;
	private String mContentType = null;
	private String mRealUrl;
	private int mReadPos = 0;
	private boolean mQuit = false;

	/**
	 * Block of 51200 bytes. open(0) reads bytes 0-51199 synchronously and prefetches bytes
	 * 51200-102399.
	 */
	private static final int DEFAULT_BLOCK_SIZE = 50 * 1024;
	private static final String TAG = "HttpInputStream";
	private List<HttpStreamSaver> mHttpStreamSavers = new ArrayList<HttpStreamSaver>();

	/**
	 * get url
	 * @param url
	 */
	public HttpInputStreamMgr(URL url) {
		mUrl = url;
	}

	/**
	 * add http stream saver list
	 * @param s the http stream saver
	 */
	public void addSaver(HttpStreamSaver s) {
		// Duplicates are ignored, so each saver gets every callback once.
		if (!mHttpStreamSavers.contains(s)) {
			mHttpStreamSavers.add(s);
		}
	}

	/**
	 * remove the http stream saver from the list
	 * @param s the item of http stream saver
	 */
	public void removeSaver(HttpStreamSaver s) {
		mHttpStreamSavers.remove(s);
	}

	public void open() throws IOException {
		open(0);
	}

	/**
	 * start download music from start positon
	 * @param s the start positon
	 * @throws IOException
	 */
	public void open(int s) throws IOException {
		mQuit = false;
		// Counts bytes returned since this open, starting at 0 even when s is not 0.
		mReadPos = 0;
		closeItem(mBufferStream);
		mBufferStream = null;

		int e = s + DEFAULT_BLOCK_SIZE;

		mDisplayStream.setId(0);
		// Blocks until the first block is connected; the fields below come from its response.
		mDisplayStream.open(mUrl, s, e);

		mContentLength = mDisplayStream.getContentLength();
		mRealUrl = mDisplayStream.getRealUrl();

		mResponseCode = mDisplayStream.getResponseCode();
		mContentType = mDisplayStream.getContentType();

		// A prefetch starts only when the file extends past the first block. Its end is clamped to
		// the content length.
		if (mContentLength > e) {
			mBufferStream = new HttpInputStream();
			mBufferStream.setId(1);

			s = e;
			e = e + DEFAULT_BLOCK_SIZE;
			if (e > mContentLength) {
				e = mContentLength;
			}

			// Uses the post-redirect URL.
			mBufferStream.openAsync(new URL(mRealUrl), s, e);
		}
	}

	/**
	 * get the http url
	 * @return the string of the url
	 */
	public String getRealUrl() {
		return mRealUrl;
	}

	/**
	 * get the http response content type
	 * @return the content type
	 */
	public String getContentType() {
		return this.mContentType;
	}

	/**
	 * get the ile content length
	 * @return the content length
	 */
	public int getContentLength() {
		return mContentLength;
	}

	/**
	 * get the response code
	 */
	public int getResponseCode() throws IOException {
		return this.mResponseCode;
	}

	/**
	 * imple the total way to  get data from the music file
	 */
	public int read(byte[] b, int off, int length) throws IOException {
		WoMusicPluginFactory.log(TAG, "Mgr: read data: time = " + System.currentTimeMillis());
		WoMusicPluginFactory.log(TAG, "Mgr: read(): offset = " + off + ", length = " + length);
		
		// Every call made past the end notifies onComplete again.
		if (mReadPos >= mContentLength) {
			notifySaveComplete();
			return -1;
		}

		// Throws an IOException when the display stream failed to open, and savers get
		// error(-2).
		if (waitConnctionOpen() < 0) {
			WoMusicPluginFactory.log(TAG, "Mgr: waitConnctionOpen Error");
			notifyError(-2);
			throw new IOException("display stream failed to open");
		}

		int readCount = 0;
		WoMusicPluginFactory.log(TAG, "Mgr: Read From: " + mDisplayStream.getId());
		int ret = mDisplayStream.read(b, off, length);
		if (ret > 0) {
			mReadPos += ret;
			readCount += ret;
		}
		// A short read means the display block is exhausted. It slides to the prefetched block and
		// fills the rest of b from it, at most once per call.
		if (readCount < length) {
			switch (slide()) {
			// No next block: returns the partial count, or end of stream.
			case -1:
				if (readCount > 0) {
					saveData(b, off, readCount);
					return readCount;
				} else {
					notifySaveComplete();
					return -1;
				}

			// Swapped. The new display stream may still be opening in the background.
			case 0:
				if (waitConnctionOpen() < 0) {
					if (readCount > 0) {
						saveData(b, off, readCount);
						return readCount;
					} else {
						notifyError(-2);
						throw new IOException("display stream failed to open");
					}
				}

				WoMusicPluginFactory.log(TAG, "Mgr: Read From: " + mDisplayStream.getId());
				ret = mDisplayStream.read(b, off + readCount, length - readCount);
				if (ret >= 0) {
					readCount += ret;
					mReadPos += ret;
					
					if (mReadPos >= mContentLength){
						saveData(b, off, readCount);
						return readCount;
					}
				}
					
				break;

			// Reopening the prefetch failed.
			default:
				if (readCount > 0) {
					saveData(b, off, readCount);
					return readCount;
				} else {
					notifyError(-2);
					throw new IOException("display stream failed to open");
				}

			}
		}
		// Savers get the bytes read at off and the count.
		saveData(b, off, readCount);
		return readCount;
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#read()
	 */
	public int read() throws IOException {
		// Single-byte reads are not supported; this always throws.
		throw new IOException();
	}

	/**
	 * change the online buffer stream when play the music ,to get the more data
	 * @return the state code between success and error
	 */
	private int slide() {
		// Returns -1 when there is no next block, 0 after a swap, and 2 when reopening the
		// prefetch failed.
		int ret = -1;
		if (null == mBufferStream)
			return ret;

		WoMusicPluginFactory.log(TAG, "Mgr: slide: ReadPos = " + mReadPos);

		// The next block starts at the prefetch's exclusive end. At the file end, the prefetch
		// becomes the display stream and no new prefetch starts.
		long s = mBufferStream.getEndPos();
		if (s >= mContentLength) {
			if (s > mDisplayStream.getEndPos()) {
				swap();
				closeItem(mBufferStream);
				mBufferStream = null;
				ret = 0;
			}
		} else {
			// Otherwise the old display stream is reused for the following block. After the first
			// slide this is 102400-153599.
			long e = s + DEFAULT_BLOCK_SIZE;
			if (e >= mContentLength)
				e = mContentLength;

			swap();
			try {
				mBufferStream.close();
				mBufferStream.openAsync(new URL(mRealUrl), s, e);
				ret = 0;
			} catch (IOException e1) {
				e1.printStackTrace();
				ret = 2;
			}
		}
		return ret;
	}

	private int waitConnctionOpen() {
		int cnt = 0;
		// Polls every 500 ms with no time limit. It stops on open, on a recorded error, or after
		// close().
		while (!mDisplayStream.isOpend() && !mQuit) {
			cnt++;
			if (mDisplayStream.errorOccur()) {
				WoMusicPluginFactory.log(TAG, "Mgr: error");
				return -1;
			}

			WoMusicPluginFactory.log(TAG, "Mgr: wait connection index:" + cnt);
			sleep(500L);
		}
		return 0;
	}

	private void sleep(long mSeconds) {
		try {
			WoMusicPluginFactory.log(TAG, "Mgr: wating for open connection...");
			Thread.sleep(mSeconds);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/* (non-Javadoc)
	 * @see java.io.InputStream#close()
	 */
	public void close() throws IOException {
		// Set first so waitConnctionOpen stops polling.
		mQuit = true;

		mDisplayStream.close();

		if (null != mBufferStream) {
			mBufferStream.close();
		}
		super.close();
	}

	/**
	 * pass data to the savers
	 * @param data
	 * @param size
	 */
	private void saveData(byte[] data, int size) {
		Iterator<HttpStreamSaver> i = mHttpStreamSavers.iterator();
		while (i.hasNext()) {
			HttpStreamSaver s = i.next();
			s.write(data, size);
		}
	}

	/**
	 * pass the data starting at off to the savers
	 */
	private void saveData(byte[] data, int off, int size) {
		saveData(off == 0 ? data : Arrays.copyOfRange(data, off, off + size), size);
	}

	/**
	 * notify error
	 * @param error the error code
	 */
	private void notifyError(int error) {
		Iterator<HttpStreamSaver> i = mHttpStreamSavers.iterator();
		while (i.hasNext()) {
			HttpStreamSaver s = i.next();
			s.error(error);
		}
	}

	/**
	 * notify save complete
	 */
	private void notifySaveComplete() {
		Iterator<HttpStreamSaver> i = mHttpStreamSavers.iterator();
		while (i.hasNext()) {
			HttpStreamSaver s = i.next();
			s.onComplete();
		}
	}

	/**
	 * close the http connection
	 * @param his
	 */
	private void closeItem(HttpInputStream his) {
		if (null != his) {
			try {
				his.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * exchange the display stream and the buffer stream
	 */
	private void swap()  {
		// Only the references move; neither stream is closed here.
		HttpInputStream tmpStream = mDisplayStream;
		mDisplayStream = mBufferStream;
		mBufferStream = tmpStream;
	}

}
