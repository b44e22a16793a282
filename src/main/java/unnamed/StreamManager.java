/*
 * Streams a whole HTTP resource as a chain of 204800-byte ranges using two RangeHttpInputStream
 * windows. current is read from while prefetch opens the following range in the background.
 * openFrom opens the first window synchronously, takes the total length, final URL and type from
 * it, and starts the prefetch. When a read comes up short, slideWindow swaps prefetch in and
 * reuses the retired stream for the range after it. Each read result is also reported to the
 * listeners as data, finish or error.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class StreamManager extends InputStream {
	private RangeHttpInputStream current = new RangeHttpInputStream();
	private RangeHttpInputStream prefetch = null;
	private URL url = null;
	private int totalLength = 0;
	private int responseCode = 0;
	private String contentType = null;
	private String contentUrl;
	/**
	 * Absolute offset of the next byte handed to the reader, compared with totalLength to detect
	 * the end.
	 */
	private int readPos = 0;
	private boolean closed = false;
	private List<StreamManagerListener> listeners = new ArrayList<StreamManagerListener>();

	private void sleepQuietly(long millis) {
		try {
			Log.e("HttpInputStreamMgr", "wating for open connection...");
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so waitForConnection sees it and returns -1.
			Thread.currentThread().interrupt();
		}
	}

	private void notifyData(byte[] buf, int size) {
		for (StreamManagerListener l : listeners) {
			l.onData(buf, size);
		}
	}

	private void notifyFinished() {
		for (StreamManagerListener l : listeners) {
			l.onFinished();
		}
	}

	private void notifyError(int statusCode) {
		for (StreamManagerListener l : listeners) {
			l.onError(statusCode);
		}
	}

	/**
	 * Returns 0 after swapping prefetch into current. It returns -1 when there is no prefetch
	 * because the last window is in use, and 2 when reopening the retired stream fails. For a
	 * prefetch ending at 409599, the next window asks for 409600 up to exclusive end 614400,
	 * clamped to totalLength.
	 */
	private int slideWindow() {
		if (prefetch != null) {
			Log.e("initparam", "slide: ReadPos = " + readPos);
			long prefStart = prefetch.getRangeLength();
			long prefEnd;

			if (prefStart < totalLength) {
				prefEnd = prefStart + 204800L;

				if (prefEnd >= totalLength) {
					prefEnd = totalLength;
				}

				// The old current becomes the new prefetch, so the same two streams keep being
				// reused.
				RangeHttpInputStream tmp = current;
				current = prefetch;
				prefetch = tmp;

				try {
					prefetch.close();
					prefetch.openAsync( new URL(contentUrl), prefStart, prefEnd);
				} catch (IOException e) {
					e.printStackTrace();
					return 2;
				}

				return 0;
			} else {
				// The prefetched range is the last one; swap it in with nothing left to queue.
				RangeHttpInputStream tmp = current;
				current = prefetch;
				prefetch = null;

				try {
					tmp.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

				return 0;
			}
		}

		return -1;
	}

	public StreamManager(URL p_url) {
		url = p_url;
	}

	/**
	 * Polls every 500 ms, with no limit, until current is open or closed is set. Returns -1 when
	 * the open failed or the thread is interrupted.
	 */
	private int waitForConnection() {
		int n = 0;

		while (!current.isOpened() && !closed) {
			if (current.hasError()) {
				Log.e("HttpInputStreamMgr", "\ufffd\ufffd\ufffd\ufffd\udabe\udeb3\ufffd\ufffd\ufffd");
				return -1;
			}
			
			++n;
			Log.e("HttpInputStreamMgr", "\ufffd\ufffd\ufffd\u06b5\u0234\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd, \ufffd\ufffd" + n + "\ufffd\u03b3\ufffd\ufffd\ufffd");
			sleepQuietly(500);
			if (Thread.currentThread().isInterrupted()) {
				return -1;
			}
		}
		
		return 0;
	}

	public void open() throws IOException {
		openFrom(0);
	}

	public void openFrom(int offset) throws IOException {
		closed = false;
		readPos = offset;
		// For offset 0, current gets bytes 0 to 204799 synchronously. If the resource is longer,
		// prefetch gets 204800 to 409599 asynchronously, or up to the end when the resource is
		// shorter than that.
		int prefetchSize = 204800;
		int prefetchEnd = prefetchSize + offset;

		current.openSync(url, offset, prefetchEnd);

		totalLength = current.getContentLength();
		contentUrl = current.getUrlString();
		responseCode = current.getResponseCode();
		contentType = current.getContentType();
		if (totalLength > prefetchEnd) {
			prefetch = new RangeHttpInputStream();
			prefetchEnd = prefetchEnd + prefetchSize;

			if (prefetchEnd > totalLength) {
				prefetchEnd = totalLength;
			}

			// Uses contentUrl, the address after redirects, so the prefetch does not repeat them.
			prefetch.openAsync(new URL(contentUrl), offset + prefetchSize, prefetchEnd);
		}
	}

	public String getContentTypeValue() {
		return contentType;
	}

	public int getContentLengthValue() {
		return totalLength;
	}

	public void close() throws IOException {
		closed = true;
		current.close();

		if (prefetch != null) {
			prefetch.close();
		}

		super.close();
	}

	public int read() throws IOException {
		// Single-byte reads always fail, so callers must use the array form.
		throw new IOException();
	}

	public int read(byte[] buf, int off, int len) throws IOException {
		Log.e("HttpInputStreamMgr", "read data: time = " + System.currentTimeMillis());
		Log.e("HttpInputStreamMgr", "read(): offset = " + off + ", length = " + len);
		
		if (readPos >= totalLength) {
			notifyFinished();
			return -1;
		}

		// Blocks until the current window has opened. This matters after a slide, when current is
		// the stream that was opened in the background.
		if (waitForConnection() < 0) {
			Log.e("HttpInputStreamMgr", "waitConnctionOpen Error");
			notifyError(-2);
			// The listeners receive -2; the reader gets an IOException, as InputStream requires.
			throw new IOException("stream failed to open");
		}

		int rc = 0;
		int read = current.read(buf, off, len);

		if (read > 0) {
			readPos += read;
			rc += read;
		}

		// A short read means the current window ran out. The method slides to the prefetched
		// window and tries once to fill the remainder, and any second shortfall is simply
		// returned.
		if (rc < len) {
			switch (slideWindow()) {
			case 0:
				// If the swapped-in window fails to open, bytes already read are still returned;
				// only an empty result becomes an error.
				if (waitForConnection() < 0) {
					if (rc > 0) {
						notifyData(buf, rc);
						return rc;
					} else {
						notifyError(-2);
						throw new IOException("stream failed to open");
					}
				}

				read = current.read(buf, off + rc, len - rc);

				if (read >= 0) {
					rc += read;
					readPos += read;

					if (readPos >= totalLength) {
						notifyData(buf, rc);
						return rc;
					}
				}
				
				break;
			case -1:
				if (rc > 0) {
					notifyData(buf, rc);
					return rc;
				} else {
					notifyFinished();
					return -1;
				}
			case 2:
				if (rc > 0) {
					notifyData(buf, rc);
					return rc;
				} else {
					notifyError(-2);
					throw new IOException("stream failed to open");
				}
			}
		}
		notifyData(buf, rc);
		return rc;
	}
}
