/*
 * Presents a whole HTTP resource as one stream built from 50 KB range requests. openAt opens
 * current synchronously for the first window and opens prefetch asynchronously on the next one.
 * read drains current, and when it comes up short slideWindow swaps the two streams and reopens
 * the spare one for the following window. readPos tracks the absolute position, and each read
 * outcome is also passed to the StreamListeners in listeners.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 实现分片流量播放,支持跳转到任意位置播放,用来提供缓冲数据
 */
public class MultiConnectionStream extends InputStream {

	private URL url = null;
	private int totalLength = 0;// 与流文件同样大小
	private String finalUrl;
	private int responseCode = 0;
	private String contentType = null;
	private int readPos = 0;// 当前总的读取位置
	private HttpRangeStream current = new HttpRangeStream();// 当前读取的流
	private HttpRangeStream prefetch = null;// 预读的流
	private boolean closed = false;

	private List<StreamListener> listeners = new ArrayList<StreamListener>();

	public MultiConnectionStream(URL url) {
		this.url = url;
 
	}

	public void open() throws IOException {
		openAt(0);
	}

	public void openAt(int position) throws IOException {
		closed = false;
		readPos = position;
		// With HttpRangeStream's exclusive end, the first window covers bytes position to
		// position+51199.
		int end = position + 50 * 1024;
		current.setStreamId(0);
		current.open(url, position, end);
		totalLength = current.getTotalLength();
		finalUrl = current.getFinalUrl();
		responseCode = current.getResponseCode();
		contentType = current.getContentType();

		// No prefetch when the first window already reaches the end; slideWindow then returns -1
		// and reading stops after that window.
		if (totalLength > end) {
			prefetch = new HttpRangeStream();
			prefetch.setStreamId(1);
			int next_end = end + 50 * 1024;
			// Capped at totalLength: with a total of 80000 the prefetch covers bytes 51200-79999.
			int final_end = next_end > totalLength ? totalLength : next_end;
			// finalUrl is the address after redirects, so the prefetch requests it directly.
			prefetch.openAsync(new URL(finalUrl), end, final_end);
		}
	}

	public String getContentType() {
		return contentType;
	}

	public int getTotalLength() {
		return totalLength;
	}

	@Override
	public void close() throws IOException {
		closed = true;
		current.close();
		if (prefetch != null) {
			prefetch.close();
		}
		super.close();
	}

	@Override
	public int read() throws IOException {
		throw new IOException();
	}

	@Override
	public int read(byte[] buffer, int offset, int length) throws IOException {

		// Once readPos reaches totalLength, the listeners get onEnd and the read reports -1.
		if (readPos >= totalLength) {
			notifyEnd();
			return -1;
		}

		if (waitForConnection() < 0) {
			notifyError(-2);
			// The listeners receive -2; the reader gets an IOException, as InputStream requires.
			throw new IOException("stream failed to open");
		}
		int readTotal = 0;
		int len = 0;
		// current returns fewer than length bytes when its window ends; the rest comes from the
		// next window below.
		if ((len = current.read(buffer, offset, length)) > 0) {
			readPos += len;
			readTotal += len;
		}
		if (readTotal < length) {
			// -1 means no further window, 0 means the next window is now current, and any other
			// value means reopening failed.
			switch (slideWindow()) {
			case -1:
				// 后面已经没有可读的预读流
				if (readTotal > 0) {
					notifyData(buffer, readTotal);
					return readTotal;
				}
				notifyEnd();
				return -1;
			case 0:
				if (waitForConnection() < 0) {
					if (readTotal > 0) {
						notifyData(buffer, readTotal);
						return readTotal;
					}
					notifyError(-2);
					throw new IOException("stream failed to open");
				}
				// The second part lands after the first in the buffer, so one call can span two
				// windows. Only one slide happens per call, and a still-short result is returned
				// as it is.
				len = current.read(buffer, offset + readTotal, length - readTotal);
				if (len >= 0) {
					readTotal += len;
					readPos += len;
					if (readPos >= totalLength) {
						notifyData(buffer, readTotal);
						return readTotal;
					}
				}
				break;
			default:
				if (readTotal > 0) {
					notifyData(buffer, readTotal);
					return readTotal;
				}
				notifyError(-2);
				throw new IOException("stream failed to open");
			}
		}

		notifyData(buffer, readTotal);
		return readTotal;
	}

	/**
	 * Polls every 500 ms until the stream opens, fails, this stream is closed or the thread is
	 * interrupted. Closing returns 0, failure and interruption return -1.
	 */
	private int waitForConnection() {
		int index = 0;
		while (!current.isOpened()) {
			if (closed) {
				return 0;
			}
			if (Thread.currentThread().isInterrupted()) {
				return -1;
			}
			index++;
			if (current.isFailed()) {
				Logging.d("WoMusic_HttpInputStream", "Mgr: error");
				return -1;
			}
			Logging.d("WoMusic_HttpInputStream", "Mgr: wait connection index:" + index );
			sleepWait(500);
		}

		return 0;
	}

	/**
	 * prefetch.getLength() is the exclusive end of the prefetched window, which is where the
	 * window after it starts.
	 */
	private int slideWindow() {
		if (prefetch == null) {
			// 没有预读流,已无后续数据
			return -1;
		}
		Logging.d("WoMusic_HttpInputStream", "Mgr: slide: ReadPos = " + readPos );
		long prefetchLen = prefetch.getLength();
		// 预读流已经预读到结尾
		if (prefetchLen >= totalLength) {
			if (prefetchLen > current.getLength()) {
				swapStreams();
				closeQuietly(prefetch);
				prefetch = null;
				return 0;
			} else {
				return -1;
			}
		} else {
			// 新预读位置
			long end = prefetchLen + (50 * 1024);
			if (end >= totalLength) {
				// 不超过总长度
				end = totalLength;
			}
			swapStreams();
			try {
				// Closing first interrupts any opener still running for this stream.
				prefetch.close();
				prefetch.openAsync(new URL(finalUrl), prefetchLen, end);
			} catch (IOException e) {
				e.printStackTrace();
				return 2;
			}
			return 0;
		}
	}

	private void swapStreams() {
		HttpRangeStream temp = current;
		current = prefetch;
		prefetch = temp;
	}

	private void closeQuietly(HttpRangeStream stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void notifyData(byte[] data, int length) {
		for (StreamListener listener : listeners) {
			listener.onData(data, length);
		}
	}

	private void notifyError(int errorCode) {
		for (StreamListener listener : listeners) {
			listener.onError(errorCode);
		}
	}

	private void notifyEnd() {
		for (StreamListener listener : listeners) {
			listener.onEnd();
		}
	}

	private void sleepWait(long timeout) {
		try {
			Logging.d("WoMusic_HttpInputStream", "Mgr: wating for open connection..." );
			Thread.sleep(timeout);
		} catch (InterruptedException e) {
			e.printStackTrace();
			// Restores the interrupt flag so that waitForConnection sees it on its next check and
			// returns -1.
			Thread.currentThread().interrupt();
		}
	}
}
