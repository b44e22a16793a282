package com.iflytek.womusicplugin.utility;

import android.webkit.MimeTypeMap;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * reads a byte range of the music from the url
 *
 */
public class HttpInputStream extends InputStream {
	private final static String TAG = "HttpInputStream";
	private final int DEFAULT_CONNECT_TIME = 20 * 1000;
	private URL mUrl = null;
	private String mRealUrl = null;
	private HttpURLConnection mConnection = null;
	private int mContentLength = 0;
	private String mContentType = null;
	private int mResponseCode = 0;
	private InputStream mDataSource = null;
	/**
	 * mStartPos and mEndPos form the inclusive byte range requested. mReadPos is the absolute file
	 * offset of the next byte to deliver.
	 */
	private long mReadPos = 0;
	private long mStartPos = 0;
	private long mEndPos = 0;
	private volatile Thread mThread = null;
	private volatile boolean mConnectionOpend = false;
	private volatile boolean mError = false;
	private int mId = 0;

	/**
	 * set flag id
	 * @param id
	 */
	public void setId(int id) {
		this.mId = id;
	}
	
	/**
	 * get flag id
	 * @return
	 */
	public int getId() {
		return mId;
	}

	/**
	 * test if have a error
	 * @return
	 */
	public boolean errorOccur() {
		return this.mError;
	}

	/**
	 * test if is open
	 * @return
	 */
	public boolean isOpend() {
		return mConnectionOpend;
	}

	/**
	 * get start positon
	 * @return
	 */
	public long getStartPos() {
		return mStartPos;
	}

	/**
	 * get end positon
	 * @return
	 */
	public long getEndPos() {
		// mEndPos is inclusive, so this returns the exclusive end. For example, open(u, 0, 51200)
		// stores 51199 and this returns 51200.
		return 0L != mEndPos ? mEndPos + 1L : 0L;
	}

	/**
	 * get url
	 * @param u the url of download
	 * @param s the start positon
	 * @param e the end positon
	 * @throws IOException
	 */
	public void open(URL u, long s, long e) throws IOException {
		// The flag is cleared first so pollers do not see the previous range as open.
		// closeConnection also interrupts any earlier opener thread.
		mConnectionOpend = false;
		mUrl = u;
		closeConnection();
		initParam(s, e);
		doOpen();
	}

	/**
	 * open asyn task
	 * @param u the url of download
	 * @param s the start positon
	 * @param e the end positon
	 * @throws IOException
	 */
	public void openAsync(URL u, long s, long e) throws IOException {
		mConnectionOpend = false;
		mUrl = u;
		closeConnection();
		initParam(s, e);
		// The open runs on a background thread. Callers poll isOpend() and errorOccur(); failures
		// are only recorded in mError, never thrown.
		mThread = new Thread(new Runnable() {
			public void run() {
				WoMusicPluginFactory.log(TAG, mId + "--> openAsync start: start = " + mStartPos
						+ ", end = " + mEndPos);
				try {
					WoMusicPluginFactory.log(TAG, mId + "--> call openAsync Thread");
					doOpen();
				} catch (IOException e) {
					e.printStackTrace();
					WoMusicPluginFactory.log(TAG, mId + "--> " + "openAsync Error1: " + e.toString());
					// An opener replaced by a later open records nothing.
					if (mThread == Thread.currentThread())
						mError = true;
					return;
				} catch (Exception e) {
					e.printStackTrace();
					WoMusicPluginFactory.log(TAG, mId + "--> " + "openAsync Error2: " + e.toString());
					if (mThread == Thread.currentThread())
						mError = true;
					return;
				}

				WoMusicPluginFactory.log(TAG, mId + "--> " + "openAsync OK");
			}
		});
		mThread.start();
		
		// This is only logged; the open proceeds with this start value.
		if (s <= 0) {
			WoMusicPluginFactory.log(TAG, mId + "--> invalid start value: " + s);
		}
	}

	/**
	 * open the error and not open occur excpetion. Synchronized so a later open starts only after
	 * an interrupted earlier opener has left.
	 * @throws IOException
	 */
	private synchronized void doOpen() throws IOException {
		preOpen(mStartPos, mEndPos);

		int retryCnt = 0;
		// A negative length means the server gave no size. The whole open is retried up to 100
		// times, after which it proceeds anyway.
		while (mContentLength < 0 && retryCnt < 100) {
			retryCnt++;
			closeConnection();
			preOpen(mStartPos, mEndPos);
		}

		// getURL() gives the URL after redirects. When its file extension is non-empty,
		// mContentType holds that extension rather than a MIME type.
		mRealUrl = mConnection.getURL().toString();

		String fileType = MimeTypeMap.getFileExtensionFromUrl(mRealUrl);
		if (null != fileType && fileType.length() > 0) {
			mContentType = fileType;
		} else {
			mContentType = mConnection.getContentType();
		}

		// An interrupted opener was replaced by a later open and must not mark this one open.
		if (Thread.currentThread().isInterrupted())
			throw new InterruptedIOException();
		mConnectionOpend = true;
	}

	private void initParam(long s, long e) {
		mStartPos = s;
		// Callers pass an exclusive end, which is stored inclusive to match the Range header. For
		// example, (0, 51200) becomes bytes=0-51199.
		mEndPos = e - 1;
		mReadPos = s;
		mError = false;

		WoMusicPluginFactory.log(TAG, mId + "--> start = " + mStartPos + ", end = " + mEndPos);
	}

	private void preOpen(long s, long e) throws IOException {
		openConnection(s, e);
		this.mDataSource = mConnection.getInputStream();

		this.mContentType = mConnection.getContentType();
		// A WML response stands in place of the expected data, so the same range is requested once
		// more on a new connection.
		if (null != mContentType
				&& mContentType.startsWith("text/vnd.wap.wml")) {
			mConnection.disconnect();
			openConnection(s, e);
		}

		mResponseCode = mConnection.getResponseCode();
		// Each 302 is followed to its Location with the same range, for as long as the server
		// keeps answering 302.
		while (302 == mResponseCode) {
			if (Thread.currentThread().isInterrupted())
				throw new InterruptedIOException();
			mUrl = new URL(mConnection.getHeaderField("Location"));
			mDataSource.close();
			mConnection.disconnect();
			openConnection(s, e);
			mResponseCode = mConnection.getResponseCode();
		}

		// For "bytes 0-51199/3145728", the value after the slash, 3145728, is the file size.
		// Without Content-Range, the body length is used. A "*" total makes parseInt throw.
		String contentRange = mConnection.getHeaderField("Content-Range");
		if (null == contentRange)
			mContentLength = mConnection.getContentLength();
		else
			mContentLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));

		// Clamps the inclusive end to the last byte of the file. An interrupted opener leaves the
		// range of the open that replaced it alone.
		if (Thread.currentThread().isInterrupted())
			throw new InterruptedIOException();
		if (mEndPos >= mContentLength) {
			mEndPos = mContentLength - 1;
		}
	}

	/**
	 * Identity encoding keeps range offsets equal to file offsets. The connect timeout is 20 s,
	 * and no read timeout is set.
	 */
	private void openConnection(long s, long e) throws IOException {
		if (Thread.currentThread().isInterrupted())
			throw new InterruptedIOException();
		mConnection = (HttpURLConnection) mUrl.openConnection();
		mConnection.setConnectTimeout(DEFAULT_CONNECT_TIME);
		mConnection.setRequestProperty("Connection", "Keep-Alive");
		mConnection.setRequestProperty("Accept-Encoding", "identity");
		mConnection.setRequestProperty("RANGE", "bytes=" + s + "-" + e);

		mConnection.connect();
		mDataSource = mConnection.getInputStream();
	}

	//get the real url
	public String getRealUrl() {
		return mRealUrl;
	}

	//get the content type
	public String getContentType() {
		return this.mContentType;
	}

	//get the content length
	public int getContentLength() {
		return this.mContentLength;
	}

	//get response code from server
	public int getResponseCode() throws IOException {
		return this.mResponseCode;
	}

	/**
	 * re connect the url 
	 * @throws IOException
	 */
	private void openNextHttpConnection() throws IOException {
		WoMusicPluginFactory.log(TAG, mId + "--> ERROR: openNextHttpConnection");
		closeConnection();

		// Resumes from the first byte not yet delivered.
		mStartPos = mReadPos;

		WoMusicPluginFactory.log(TAG, "openNextHttpConnection: start = " + mStartPos + ", end = "
				+ mEndPos);
		// At or past the file end, no connection is opened and mDataSource stays null, so later
		// fills return 0 bytes.
		if (mStartPos >= mContentLength && 0 != mStartPos) {
			mStartPos = mContentLength;
		} else {
			if (mEndPos >= mContentLength)
				mEndPos = mContentLength - 1;

			openConnection(mStartPos, mEndPos);
		}
	}

	/**
	 * read data for the buf by data source
	 * @param buf the data buffer
	 * @return he real read's data length
	 * @throws IOException
	 */
	private synchronized int fillData(byte[] buf) throws IOException {
		// A single stream read may return fewer bytes than asked. The loop stops when buf is full,
		// at end of stream, or when there is no source.
		int requestSize = buf.length;
		int readDataSize = 0;
		int totalDataSize = requestSize;
		int alreadyReadDataSize = 0;

		while (alreadyReadDataSize < requestSize && readDataSize != -1
				&& null != mDataSource) {
			
			readDataSize = mDataSource.read(buf, alreadyReadDataSize,
					totalDataSize);
			
			if (readDataSize == -1) {
				break;
			}
			
			alreadyReadDataSize += readDataSize;
			totalDataSize = requestSize - alreadyReadDataSize;
		}
		
		mReadPos += alreadyReadDataSize;
		return alreadyReadDataSize;
	}

	/**
	 * read error and open next connection
	 * @param b the data buffer
	 * @param off the offset
	 * @param length the copy of data content
	 * @param tempBuf the temp read data buffer
	 * @param fillLen the fill data content
	 * @return the total read data length
	 * @throws IOException
	 */
	private int handleReadError(byte[] b, int off, int length,
			byte[] tempBuf, int fillLen) throws IOException {
		// 如果读取出错，判断是否已经超过了文件结尾
		if (mReadPos >= mContentLength) {
			// 读取文件结束
			fillLen = -1;
		} else {
			// 如果没有超过文件结尾，说明连接出错，尝试重新再打开连接并重新读取
			System.arraycopy(tempBuf, 0, b, off, fillLen);

			// A short fill before the file end counts as a dropped connection. The bytes already
			// read are kept, and the rest comes from a new connection at mReadPos.
			mStartPos = mReadPos;

			openNextHttpConnection();
			int num = 0;
			// A -1 from this nested read leaves fillLen as the partial count.
			num = this.read(b, off + fillLen, length - fillLen);
			if (num != -1) {
				fillLen += num;
			}
		}
		return fillLen;
	}

	/**
	 * read data from source, saving to the buf
	 */
	public int read(byte[] b, int off, int length) throws IOException {
		WoMusicPluginFactory.log(TAG, mId + "--> offset = " + off + ", length = " + length);

		int reLen = length;
		// Bytes left in the range are mEndPos - mReadPos + 1. For example, end 51199 and position
		// 51000 leave 200; none left returns -1.
		if ((int) (mEndPos - mReadPos + 1) <= 0) {
			return -1;
		}

		// Never reads past the range. A request for 4096 bytes with 200 left fills and returns
		// 200.
		if ((int) (mEndPos - mReadPos + 1) >= length) {
			byte[] tempBuf = new byte[length];
			int fillLen;
			fillLen = fillData(tempBuf);
			if (fillLen < length) {
				reLen = handleReadError(b, off, length, tempBuf, fillLen);
			} else {
				System.arraycopy(tempBuf, 0, b, off, length);
			}
		} else {
			int validLen = (int) (mEndPos - mReadPos + 1);
			byte[] tempBuf = new byte[validLen];
			int fillLen;
			fillLen = fillData(tempBuf);
			if (fillLen < validLen) {
				reLen = handleReadError(b, off, length, tempBuf, fillLen);
			} else {
				System.arraycopy(tempBuf, 0, b, off, validLen);
				reLen = validLen;
			}
		}

		return reLen;
	}

	public int read() throws IOException {
		int len = -1;

		if (mReadPos > mEndPos)
			return len;

		len = mDataSource.read();
		if (len != -1) {
			mReadPos++;
		} else {
			// If the stream ends before the range end, it reopens from mReadPos and reads again.
			openNextHttpConnection();
			len = this.read();
		}

		return len;
	}

	public void close() throws IOException {
		closeConnection();
	}

	public int read(byte[] buffer) throws IOException {
		return this.read(buffer, 0, buffer.length);
	}

	/**
	 * close the connection
	 * @throws IOException
	 */
	private void closeConnection() throws IOException {
		if (null != mDataSource) {
			mDataSource.close();
			mDataSource = null;
		}

		// An earlier opener still running is interrupted, so it stops at its next check and records
		// nothing; the opener closing its own connection to retry keeps running.
		if (null != mThread && mThread != Thread.currentThread()) {
			try {
				mThread.interrupt();
			}catch (Exception e) {
				e.printStackTrace();
			}
			mThread = null;
		}
	}

}
