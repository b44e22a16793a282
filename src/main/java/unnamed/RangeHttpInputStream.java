/*
 * Presents one byte range of an HTTP resource as an InputStream, opened either synchronously or on
 * a background thread that callers poll through isOpened and hasError. Opening sends a RANGE
 * request and follows 302 redirects. It takes the total length from Content-Range, or from
 * Content-Length when that header is absent. Reads stop at rangeEnd. When the server stream ends
 * early, a new ranged request from bytesRead supplies the rest of the range. The thread field
 * marks the current async opener: a superseded opener sees isReplaced() and stops before writing
 * shared fields.
 */
package unnamed;

import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RangeHttpInputStream extends InputStream {
	private final int CONNECT_TIMEOUT = 20000;
	private URL url = null;
	private String currentUrl = null;
	private HttpURLConnection connection = null;
	/**
	 * This is the length of the whole resource, not of this range, whenever Content-Range is
	 * present. It is 0 until opened.
	 */
	private int contentLength = 0;
	private String contentType = null;
	private int responseCode = 0;
	private InputStream stream = null;
	/**
	 * Absolute offset of the next byte to read, starting at rangeStart; it is not a count since
	 * open.
	 */
	private long bytesRead = 0;
	private long rangeStart = 0;
	/**
	 * Inclusive offset of the last byte of the range.
	 */
	private long rangeEnd = 0;
	/**
	 * Volatile because the opener thread and callers on other threads both read it.
	 */
	private volatile Thread thread = null;
	private volatile boolean opened = false;
	volatile boolean error = false;

	public RangeHttpInputStream() {
	}

	/**
	 * Loops because a single read may return fewer bytes than asked. It returns the bytes obtained
	 * and advances bytesRead by them, or returns 0 when stream is null.
	 */
	private synchronized int readChunk(byte[] buf) throws IOException {
		int numread = 0;
		int read = 0;
		int length = buf.length;

		while (numread < length && read != -1 && stream != null) {
			long time = System.currentTimeMillis();
			Log.e("HttpInputStream", "\ufffd\ufffd\ufffd\u06b6\ufffd\u0221\ufffd\ufffd\ufffd, \u02b1\ufffd\u48fa" + time);

			read = stream.read(buf, numread, length - numread);
			Log.e("HttpInputStream", "\ufffd\ufffd\ufffd\ufffd\ufffd/\ufffd\ufffd\u02b1 = " + read + "/" + (System.currentTimeMillis() - time));

			if (read == -1) {
				break;
			}

			numread = numread + read;
		}

		this.bytesRead += numread;
		return numread;
	}

	/**
	 * Runs after a short chunk. It copies the bytes that arrived into buf, reconnects from
	 * bytesRead and reads the rest through read. For example, with 1000 wanted and 600 received,
	 * it reopens 600 bytes further on and asks for 400. It returns -1 once bytesRead has reached
	 * contentLength.
	 */
	private int fillFromBuffer(byte[] buf, int off, int len, byte[] buf2, int numread) throws IOException {
		if (this.bytesRead >= this.contentLength) {
			return -1;
		} else {
			System.arraycopy(buf2, 0, buf, off, numread);
			this.rangeStart = this.bytesRead;
			openNextConnection();

			int tmp = read(buf, off + numread, len - numread);

			if (tmp != -1) {
				numread = numread + tmp;
			}

			return numread;
		}
	}

	private void setRange(long p_rangeStart, long p_rangeEnd) {
		this.rangeStart = p_rangeStart;
		// Callers pass an exclusive end, so setRange(0, 204800) covers bytes 0 to 204799.
		this.rangeEnd = p_rangeEnd - 1;
		this.bytesRead = p_rangeStart;
		// Clears a failure left by a previous open so that pollers don't report it for the new
		// range.
		error = false;
		Log.e("initparam", "start = " + this.rangeStart + ", end = " + this.rangeEnd);
	}

	private void openStream(long p_rangeStart, long p_rangeEnd) throws IOException {
		connect(p_rangeStart, p_rangeEnd);
		String type = connection.getContentType();
		if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
		contentType = type;
		// A WML content type gets one fresh connection for the same range before the response code
		// is read.
		if (contentType != null && contentType.startsWith("text/vnd.wap.wml")) {
			connection.disconnect();
			connect(p_rangeStart, p_rangeEnd);
		}

		responseCode = connection.getResponseCode();
		// Replaces url with the Location target, so the later reconnects in openNextConnection go
		// to the redirected address too.
		while (responseCode == HttpURLConnection.HTTP_MOVED_TEMP) {
			url = new URL(connection.getHeaderField("Location"));
			connect(p_rangeStart, p_rangeEnd);
			responseCode = connection.getResponseCode();
		}

		if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
		stream = connection.getInputStream();
		String range = connection.getHeaderField("Content-Range");

		if (range == null) {
			contentLength = connection.getContentLength();
		} else {
			// For "bytes 0-204799/5000000", the text after the slash gives 5000000.
			int splitIndex = range.indexOf("/");
			contentLength = Integer.parseInt(range.substring(splitIndex + 1));
		}

		// Clamps the range to the resource: with contentLength 150000 and rangeEnd 204799,
		// rangeEnd becomes 149999.
		if (rangeEnd >= contentLength) {
			rangeEnd = contentLength - 1;
		}
	}

	private void connect(long p_rangeStart, long p_rangeEnd) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setRequestProperty("Connection", "Keep-Alive");
		conn.setRequestProperty("Accept-Encoding", "identity");
		conn.setRequestProperty("RANGE", "bytes=" + p_rangeStart + "-" + p_rangeEnd);

		conn.connect();
		// An opener replaced while it waited on the network leaves the new range's connection alone.
		if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
		connection = conn;
	}

	/**
	 * True when this thread must leave the fields alone: another async opener now holds thread,
	 * or none does and this thread is interrupted, as closeStream does to a replaced opener.
	 */
	boolean isReplaced() {
		Thread current = Thread.currentThread();
		return thread != null ? thread != current : current.isInterrupted();
	}

	final void open() throws IOException {
		openStream(rangeStart, rangeEnd);

		// getContentLength gives -1 when the server sends no length, and that triggers up to 100
		// reconnects.
		for (int i = 0; contentLength < 0 && i < 100; ++i) {
			if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
			closeStream();
			openStream(rangeStart, rangeEnd);
		}

		// The address after redirects, which StreamManager reuses for later windows.
		currentUrl = connection.getURL().toString();

		// When non-empty, this gives the URL's file extension, such as "mp3", and not a MIME type.
		// The proxy handler checks the type with contains("mp3").
		String mimeType = android.webkit.MimeTypeMap.getFileExtensionFromUrl(currentUrl);

		if (mimeType != null && mimeType.length() > 0) {
			contentType = mimeType;
		} else {
			contentType = connection.getContentType();
		}

		if (isReplaced()) throw new InterruptedIOException("open replaced or interrupted");
		opened = true;
	}

	/**
	 * Reconnects from bytesRead to rangeEnd. When bytesRead is already past the end of a non-empty
	 * resource, it only records that position and leaves stream null.
	 */
	private void openNextConnection() throws IOException {
		Log.e("HttpInputStream", "ERROR: openNextHttpConnection");
		
		closeStream();
		this.rangeStart = this.bytesRead;
		Log.e("initparam", "openNextHttpConnection: start = " + this.rangeStart + ", end = " + this.rangeEnd);
		
		if (rangeStart >= this.contentLength && this.rangeStart != 0) {
			this.rangeStart = this.contentLength;
		} else {
			if (this.rangeEnd >= this.contentLength) {
				this.rangeEnd = this.contentLength - 1;
			}
			connect(this.rangeStart, this.rangeEnd);
			stream = connection.getInputStream();
		}
	}

	private void closeStream() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
		// A pending opener is interrupted and, once no longer thread, leaves the fields alone. The
		// opener's own retry keeps it as thread.
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.interrupt();
			} catch (Exception e) {
				e.printStackTrace();
			}
			thread = null;
		}
	}

	/**
	 * Opens on the caller's thread. closeStream has first dropped any pending async opener, so
	 * open's isReplaced checks then rest on this thread's interrupt flag.
	 */
	public void openSync(URL p_url, long p_rangeStart, long p_rangeEnd) throws IOException {
		opened = false;
		url = p_url;
		closeStream();
		setRange(p_rangeStart, p_rangeEnd);
		open();
	}

	public boolean hasError() {
		return error;
	}
	
	/**
	 * The order matters. closeStream interrupts and drops the previous opener, and setRange clears
	 * error, before the new thread is stored. That makes the new opener the only one isReplaced
	 * lets through.
	 */
	public void openAsync(URL p_url, long p_rangeStart, long p_rangeEnd) throws IOException {
		opened = false;
		url = p_url;
		closeStream();
		setRange(p_rangeStart, p_rangeEnd);
		thread = new Thread(new OpenTask(this));
		thread.start();
		if(p_rangeStart <= 0) {
			Log.e("jdoe", "ERROR");
		}
	}

	public boolean isOpened() {
		return opened;
	}
	
	public long getRangeLength() {
		// Gives the exclusive end offset, which StreamManager uses as the start of the next
		// window: rangeEnd 409599 gives 409600. A rangeEnd of 0 gives 0.
		return 0l != this.rangeEnd ? this.rangeEnd + 1 : 0l;
	}
	
	public void close() throws IOException {
		closeStream();
	}

	public String getUrlString() {
		return currentUrl;
	}

	public String getContentType() {
		return contentType;
	}

	public int getContentLength() {
		return contentLength;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public int read() throws IOException {
		int readByte = -1;

		// Past rangeEnd this returns -1. At the end of the server stream it reconnects and tries
		// again.
		if (this.bytesRead <= this.rangeEnd) {
			readByte = stream.read();

			if (readByte != -1) {
				++this.bytesRead;
			} else {
				openNextConnection();
				readByte = read();
			}
		}

		return readByte;
	}

	public int read(byte[] b) throws IOException {
		return read(b, 0, b.length);
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		// Bytes left in the range: with rangeEnd 204799 and bytesRead 204000, available is 800, so
		// a request for 4096 reads at most 800.
		int available = (int) (this.rangeEnd - this.bytesRead + 1);

		if (available <= 0) {
			return -1;
		} else if (available >= len) {
			byte[] buf2 = new byte[len];
			int numread = readChunk(buf2);

			// A short chunk means the server stream ended early, so fillFromBuffer reconnects to
			// fetch the rest.
			if (numread < len) {
				return fillFromBuffer(buf, off, len, buf2, numread);
			} else {
				System.arraycopy(buf2, 0, buf, off, len);
				return len;
			}
		} else {
			byte[] buf2 = new byte[available];
			int numread = readChunk(buf2);

			if (numread < available) {
				return fillFromBuffer(buf, off, len, buf2, numread);
			} else {
				System.arraycopy(buf2, 0, buf, off, available);
				return available;
			}
		}
	}
}
