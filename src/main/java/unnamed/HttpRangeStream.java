/*
 * Reads one byte range of an HTTP resource as an InputStream. open connects on the calling thread,
 * while openAsync runs the same doOpen on an AsyncOpener thread and callers poll isOpened and
 * isFailed. doOpen requests the range, follows 302 redirects, learns the total length and clamps
 * the range end to it. Reads advance bytesRead, and a body that ends before rangeEnd is reopened
 * from bytesRead. openThread marks the opener allowed to write the fields; closeCurrent interrupts
 * and drops it, so a stale opener gives up.
 */
package unnamed;

import android.webkit.MimeTypeMap;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 按Range分片读取HTTP媒体数据,支持从任意位置开始读取
 */
public class HttpRangeStream extends InputStream {

	int streamId;
	private URL url;
	/**
	 * Inclusive bounds sent in the Range header; rangeEnd is one less than the end passed to open
	 * or openAsync.
	 */
	long rangeStart;
	long rangeEnd;
	private final int connectTimeout = 20000;// 20秒
	private String finalUrl = null;
	private HttpURLConnection connection = null;
	private int totalLength = 0;
	private String contentType = null;
	private int responseCode = 0;
	private InputStream input = null;
	/**
	 * Absolute position of the next byte, starting at rangeStart rather than zero; reads compare
	 * it with rangeEnd, and reconnection restarts from it.
	 */
	private long bytesRead = 0;
	/**
	 * Set only by openAsync and cleared by closeCurrent; isReplaced compares the running thread
	 * against it.
	 */
	private volatile Thread openThread = null;
	private volatile boolean opened = false;
	volatile boolean failed = false;// 打开失败

	public HttpRangeStream() {
		streamId = 0;
	}

	public void setStreamId(int streamId) {
		this.streamId = streamId;
	}

	public void open(URL url, long start, long end) throws IOException {
		opened = false;
		this.url = url;
		closeCurrent();
		initRange(start, end);
		doOpen();
	}

	public boolean isFailed() {
		return failed;
	}

	/**
	 * Prepares the range like open, but doOpen runs on a new thread, so this returns before any
	 * connection exists. isOpened turns true on success and isFailed on error.
	 */
	public void openAsync(URL url, long start, long end) throws IOException {
		opened = false;
		this.url = url;
		closeCurrent();
		initRange(start, end);
		this.openThread = new Thread(new AsyncOpener(this));
		this.openThread.start();
		if (start <= 0) {
			Logging.d("WoMusic_HttpInputStream", "openAsync ID=" + streamId + " invalid start value:" + start );
		}
	}

	private void initRange(long start, long end) {
		this.rangeStart = start;
		// Callers pass an exclusive end: open(url, 0, 51200) requests bytes 0-51199.
		rangeEnd = end - 1;
		bytesRead = rangeStart;
		failed = false;
		Logging.d("WoMusic_HttpInputStream", "initParam" + streamId + "--> start = " + rangeStart + ", end = " + rangeEnd );
	}

	public boolean isOpened() {
		return opened;
	}

	/**
	 * 获取分片的大小,有效值为实际分块的大小之后
	 * 
	 * @return
	 */
	public long getLength() {
		// rangeEnd + 1 is the exclusive end, e.g. 51200 for bytes 0-51199; a rangeEnd of 0 is
		// reported as length 0.
		return 0 != rangeEnd ? rangeEnd + 1 : 0;
	}

	/**
	 * Loops until the buffer is full or the body ends, so a short result means this connection's
	 * body is done. bytesRead advances by the bytes copied, and a null input gives 0.
	 */
	private synchronized int readFully(byte buf[]) throws IOException {
		int retval = 0;
		int tlen = 0;

		tlen = buf.length;
		int blen = tlen;
		int len = 0;
		while ((len < tlen) && (retval != -1) && (input != null)) {
			retval = input.read(buf, len, blen);
			if (retval == -1) {
				continue;
			}
			len += retval;
			blen = tlen - len;
		}
		bytesRead += len;
		retval = len;

		return retval;
	}

	private void requestRange(long start, long end) throws IOException {
		openHttpConnection(start, end);
		input = connection.getInputStream();
		this.contentType = connection.getContentType();
		if (this.contentType != null && this.contentType.startsWith("text/vnd.wap.wml")) {
			connection.disconnect();
			openHttpConnection(start, end);
		}
		responseCode = connection.getResponseCode();

		// Each 302 replaces url with the Location target, so later reconnections in
		// openNextConnection also use the redirected address.
		while (responseCode == 302) {
			url = new URL(connection.getHeaderField("Location"));
			input.close();
			connection.disconnect();
			openHttpConnection(start, end);
			responseCode = connection.getResponseCode();
		}

		String contentRange = connection.getHeaderField("Content-Range");
		if (contentRange == null) {
			totalLength = connection.getContentLength();
		} else {
			// Content-Range reads bytes start-end/total, and the part after the slash is the full
			// length: bytes 0-51199/3000000 gives 3000000.
			totalLength = Integer.parseInt(contentRange.substring(contentRange.indexOf("/") + 1));
		}

		// Clamps to the last byte: for a 30000-byte resource a requested end of 51199 becomes
		// 29999.
		if (rangeEnd >= totalLength) {
			rangeEnd = totalLength - 1;
		}
	}

	final void doOpen() throws IOException {
		requestRange(rangeStart, rangeEnd);
		int retryCnt = 0;
		// A negative total, as getContentLength gives when the length is unknown, leads to up to
		// three fresh requests. An opener that was replaced stops instead of reconnecting.
		while (totalLength < 0 && retryCnt < 3) {
			Logging.d("WoMusic_HttpInputStream", "doOpen  error will retyr,retryCnt=" + retryCnt );
			retryCnt++;
			if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
			closeCurrent();
			requestRange(rangeStart, rangeEnd);
		}

		this.finalUrl = this.connection.getURL().toString();

		// contentType ends up as the URL's file extension when it has one, otherwise as the
		// server's MIME type.
		String extension = MimeTypeMap.getFileExtensionFromUrl(this.finalUrl);
		if (extension != null && extension.length() > 0) {
			this.contentType = extension;
		} else {
			this.contentType = connection.getContentType();
		}
		// opened is set last and only by the opener still in charge, so a waiter never sees a
		// connection from an older range.
		if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
		opened = true;

	}

	/**
	 * Resumes from bytesRead after a body ended early. At or past the total length nothing is
	 * opened and input stays null, so the next readFully returns 0.
	 */
	private void openNextConnection() throws IOException {
		Logging.d("WoMusic_HttpInputStream", "openNextHttpConnection mID=" + streamId );
		closeCurrent();
		rangeStart = bytesRead;
		Logging.d("WoMusic_HttpInputStream", "openNextHttpConnection: start = " + rangeStart + ", end = " + rangeEnd );

		if (rangeStart >= totalLength && rangeStart != 0) {
			rangeStart = totalLength;
		} else {
			if (rangeEnd >= totalLength) {
				rangeEnd = totalLength - 1;
			}
			openHttpConnection(rangeStart, rangeEnd);
		}
	}

	private void openHttpConnection(long start, long end) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setRequestProperty("RANGE", "bytes=" + start + "-" + end);
		// Range:Bytes=2000-3000
		conn.connect();
		InputStream in = conn.getInputStream();
		// An opener replaced while it waited on the network leaves the new range's connection alone.
		if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
		connection = conn;
		input = in;
	}

	/**
	 * True when this thread must leave the fields alone: another async opener now holds
	 * openThread, or none does and this thread is interrupted, as closeCurrent does to a replaced
	 * opener.
	 */
	boolean isReplaced() {
		Thread current = Thread.currentThread();
		return openThread != null ? openThread != current : current.isInterrupted();
	}

	public String getFinalUrl() {
		return finalUrl;
	}

	public String getContentType() {
		return contentType;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/**
	 * Closes the open body and interrupts any pending async open, which then sees isReplaced() and
	 * leaves the fields alone, so a new range never mixes with the old one. The opener's own retry
	 * keeps it as openThread.
	 */
	private void closeCurrent() throws IOException {
		if (input != null) {
			input.close();
			input = null;
		}
		if (openThread != null && openThread != Thread.currentThread()) {
			try {
				openThread.interrupt();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			openThread = null;
		}
	}

	@Override
	public void close() throws IOException {
		closeCurrent();
	}

	@Override
	public int read() throws IOException {
		int value = -1;

		// Past rangeEnd this returns -1 without touching the connection. An early end of body
		// reconnects from bytesRead and reads again.
		if (bytesRead <= rangeEnd) {
			value = input.read();
			if (value != -1) {
				bytesRead++;
			} else {
				openNextConnection();
				value = read();
			}
		}

		return value;
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return read(buffer, 0, buffer.length);
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {
		Logging.d("WoMusic_HttpInputStream", "read " + streamId + "--> offset = " + offset + ", length = " + length );
		int bytesRemaining = (int) (rangeEnd - bytesRead + 1);
		int totalBytesRead = -1;// 如果需要读取的大小小于剩余buffer的大小，则直接读取数据返回
		// Requests never cross rangeEnd: with rangeEnd 51199 and bytesRead 51000, 200 bytes
		// remain, so a 4096-byte read returns at most 200.
		if (bytesRemaining <= 0) {
			totalBytesRead = -1;
		} else if (bytesRemaining >= length) {
			byte[] readBuffer = new byte[length];
			totalBytesRead = readFully(readBuffer);
			if (totalBytesRead < length) {
				totalBytesRead = readFallback(buffer, offset, length, readBuffer, totalBytesRead);
			} else {
				System.arraycopy(readBuffer, 0, buffer, offset, length);
				totalBytesRead = length;
			}
		} else {
			// 否则，说明需要读取的buffer大小比剩余的buffer大，只能先读剩余的buffer大小数据，然后重新连接，进行后续读取。
			byte[] readBuffer = new byte[bytesRemaining];
			totalBytesRead = readFully(readBuffer);
			if (totalBytesRead < bytesRemaining) {
				totalBytesRead = readFallback(buffer, offset, length, readBuffer, totalBytesRead);
			} else {
				System.arraycopy(readBuffer, 0, buffer, offset, bytesRemaining);
				totalBytesRead = bytesRemaining;
			}
		}
		return totalBytesRead;
	}

	/**
	 * Handles a short read. Once bytesRead has reached totalLength it reports -1. Otherwise it
	 * keeps the received bytes, reconnects from bytesRead and reads the rest into the buffer after
	 * them, adding that count unless it is -1.
	 */
	private int readFallback(byte[] buffer, int offset, int length, byte[] readBuffer, int received) throws IOException {
		int totalBytesRead = received;
		if (bytesRead >= totalLength) {
			totalBytesRead = -1;
		} else {
			System.arraycopy(readBuffer, 0, buffer, offset, received);
			rangeStart = bytesRead;
			openNextConnection();
			int n = read(buffer, offset + received, (length - received));
			if (n != -1)
				totalBytesRead += n;
		}
		return totalBytesRead;
	}
}
