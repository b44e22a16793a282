/*
 * Downloads one HTTP resource into an OutputStream on a worker thread, optionally resuming from a
 * byte offset or sending a POST body, and reports start, progress, per-chunk, completion and error
 * events to listeners. start() encodes the URL and launches _downloadThread, which opens a
 * MultiInputStream, checks the status, and copies chunks until the content length is reached.
 * getHeadInfo instead opens a connection on its own thread only to report type, length and final
 * URL. Stopping is cooperative: _stop ends the read loop and _cancel silences callbacks. Since the
 * worker Thread is created once per object, each instance can start only one download.
 */
package com.iflytek.womusicplugin.imp;

import com.iflytek.womusicplugin.inf.WoMusicPluginFactory;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpDownload implements Runnable {
	/**
	 * Each read fills at most 5120 bytes.
	 */
	private final int DEFAULT_BUFFER_SIZE = 5 * 1024;
	private MultiInputStream _is = null;
	private OutputStream _save = null;
	private URL _downloadUrl;
	private boolean _isSlow = false;
	
	/**
	 * Milliseconds to sleep after each chunk, applied only once setSpeedDown has been called.
	 */
	private int mDelayTime = 1000;

	/**
	 * Listeners are volatile because stopDownload may null them from another thread. Each callback
	 * copies the listener to a local before testing it, so a concurrent clear cannot cause a null
	 * call.
	 */
	private volatile DownloadListener _downloadListener = null;
	private volatile ProgressListener _progressListener = null;
	private volatile DivideDownloadListener _divideListener = null;
	private FileInfoListener _fileInfoListener = null;
	private byte[] postContent = null;

	/**
	 * Starts at the resume offset, is passed to MultiInputStream as the start position, and is
	 * compared against the content length to detect completion.
	 */
	private long _bytesRead = 0;
	private volatile boolean _stop = false;
	private volatile boolean _cancel = false;
	private byte[] _buffer = new byte[DEFAULT_BUFFER_SIZE];
	/**
	 * Bound to this object's run(), so only one download runs per instance.
	 */
	private Thread _downloadThread = new Thread(this);

	public HttpDownload() {
	}

	/**
	 * This body is handed to every connection that this object opens.
	 */
	public HttpDownload(byte[] post) {
		WoMusicPluginFactory.log("*******2********",""+post);
		postContent = post;
	}

	/**
	 * 设置进度接口，可通过此接口获取下载量
	 * 
	 * @param e
	 */
	public void setProgressListener(ProgressListener e) {
		_progressListener = e;
	}

	/**
	 * 设置下载量达到一定时的监听器
	 * 
	 * @param e
	 */
	public void setDivideDownloadListener(DivideDownloadListener e) {
		_divideListener = e;
	}

	/**
	 * 设置下载任务为短暂调用sleep方法，主要用来给予其他线程一定的时间运行，可通过setDelayTime方法自定义延迟时间
	 */
	public void setSpeedDown() {
		_isSlow = true;
	}

	public void setDelayTime(int t) {
		mDelayTime = t;
	}

	/**
	 * 设置下载任务停止位，设定停止位之后任务即被停止并且不可恢复进行
	 * 
	 * @param stop
	 */
	public void setStopped(boolean stop) {
		_stop = stop;
	}

	public boolean isStopped() {
		return _stop;
	}

	/**
	 * 作用在于，停止调用文件头获取接口，即使最终报错也不调用返回接口
	 */
	public void cancelOpen() {
		// Only suppresses callbacks. The read loop keeps running and the streams stay open.
		_cancel = true;
	}

	/**
	 * 停止下载任务，并置空所有的listener
	 */
	public void cancel() {
		// Also sets _cancel, so no further callbacks of any kind are delivered.
		stopDownload();
	}

	/**
	 * 获取所需下载文件的头信息，在新线程里进行
	 * 
	 * @param url
	 * @param e
	 */
	public void getHeadInfo(final String url, FileInfoListener e) {
		// A null URL reports openError(0) synchronously on the caller's thread. On a non-2xx
		// status, openError has already set _cancel through stopDownload, so the following
		// fileInfo call returns silently.
		_fileInfoListener = e;
		if (url == null) {
			openError(0);
			return;
		}

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					_downloadUrl = new URL(url);
					_bytesRead = 0;
					openConnection(false);
					fileInfo(_is.getContentType(), _is.getContentLength(),
							_is.getRealUrl());
				} catch (IOException e) {
					openError(0);
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 开始下载任务
	 * 
	 * @param url
	 * @param save
	 * @param e
	 */
	public void start(String url, OutputStream save, DownloadListener e) {
		start(url, save, 0, e);
	}
	/**
	 * Variant whose extra argument is the charset used to percent-encode Chinese characters.
	 */
	public void start(String url, OutputStream save, DownloadListener e,String a) {
		start(url, save, 0, e,a);
	}

	/**
	 * @param url
	 * @param save
	 * @param e
	 * @param post
	 */
	public void start(String url, OutputStream save, DownloadListener e,
			byte[] post) {
		// Stores the POST body before delegating, so openConnection sends it.
		postContent = post;
		start(url, save, 0, e);
	}

	/**
	 * 开始下载任务
	 * 
	 * @param url
	 * @param save
	 * @param startPosition
	 * @param e
	 */
	public void start(String url, OutputStream save, long startPosition,
			DownloadListener e) {
	    // The listener, output stream and offset are set before the thread starts, so run() sees
	    // them. A malformed URL reports error 3 synchronously.
	    WoMusicPluginFactory.log("000000000000000000+++++++++++++",""+url);
		String strUrl = encode(url);
		_downloadListener = e;
		_save = save;
		_bytesRead = startPosition;
		if (strUrl == null) {
			downloadError(0);
		} else {
			try {
				WoMusicPluginFactory.log("somusic", strUrl);
				_downloadUrl = new URL(strUrl);
				_downloadThread.start();
			} catch (MalformedURLException e1) {
				downloadError(3);
				e1.printStackTrace();
			}
		}
	}
	/**
	 * Identical to the offset variant, except that encode uses the caller's charset.
	 */
	public void start(String url, OutputStream save, long startPosition,
			DownloadListener e,String code) {
	    WoMusicPluginFactory.log("000000000000000000+++++++++++++",""+url);
		String strUrl = encode(url,code);
		_downloadListener = e;
		_save = save;
		_bytesRead = startPosition;
		if (strUrl == null) {
			downloadError(0);
		} else {
			try {
				WoMusicPluginFactory.log("somusic", strUrl);
				_downloadUrl = new URL(strUrl);
				_downloadThread.start();
			} catch (MalformedURLException e1) {
				downloadError(3);
				e1.printStackTrace();
			}
		}
	}
	@Override
	public void run() {
		performDownload();
	}

	/**
	 * 具体执行下载的方法，根据网络连接，开启线程内将执行此代码，主线程将不阻塞
	 */
	private void performDownload() {
		// A content length of zero or below (unknown) is reported as error 0, because the loop
		// needs a target size. Any exception also becomes error 0. Status failures were already
		// reported by openConnection.
		try {
			if (openConnection(true)) {
				long length = _is.getContentLength();
				WoMusicPluginFactory.log("somusic", ">>> total length: " + length);
				if (length > 0) {
					start(_is.getContentType(), length, _is.getRealUrl());
					readInputStream(length);
				} else {
					downloadError(0);
				}
			}
		} catch (IOException e) {
            WoMusicPluginFactory.log("HttpDownload:"+e);
            downloadError(0);
            e.printStackTrace();
        }catch (Exception e) {
            WoMusicPluginFactory.log("HttpDownload:"+e);
            downloadError(0);
            e.printStackTrace();
        }
	}

	/**
	 * Opens a fresh stream at the current offset on each call, using open() for downloads and
	 * open(1) for header queries. Status 200 and 206 pass. A 404 reports code 1 and any other
	 * status reports code 0, routed to the download or header listener depending on the caller.
	 */
	private boolean openConnection(boolean readyDownload) throws IOException {
		_is = new MultiInputStream(_downloadUrl, _bytesRead,postContent);
		if (readyDownload) {
			_is.open();
		} else {
			_is.open(1);
		}
		int responseCode = _is.getResponseCode();
		WoMusicPluginFactory.log("\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd-->" + responseCode);
		if (responseCode == HttpURLConnection.HTTP_OK
				|| responseCode == HttpURLConnection.HTTP_PARTIAL) {
			// 连接正常，继续进行
			return true;
		} else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
			if (readyDownload) {
				downloadError(1);
			} else {
				openError(1);
			}
		} else {
			if (readyDownload) {
				downloadError(0);
			} else {
				openError(0);
			}
		}
		return false;
	}

	/**
	 * Ends when stopped, when the target length is reached, or when the stream returns -1. After
	 * an IOException, the loop exits only if downloadError stopped the task, which needs a
	 * download listener.
	 */
	private void readInputStream(long length) {
		for (;;) {
			if (isStopped()) {
				return;
			}

			// For example, a length of 12000 takes reads of 5120, 5120 and 1760 before completion
			// fires.
			if (_bytesRead >= length) {
				// 读完所有的字节跳出循环
				complete();
				break;
			}

			int bytesCount = 0;
			try {
				bytesCount = _is.read(_buffer);

				WoMusicPluginFactory.log("somusic", ">>> read bytes: " + bytesCount);
				if (bytesCount == -1) {
					downloadError(0);
					break;
				}
				_bytesRead += bytesCount;

				_save.flush();
				_save.write(_buffer, 0, bytesCount);
				
				WoMusicPluginFactory.log("_save内容 ->"+_save.toString());

				// The reported count includes the starting offset.
				progress(_bytesRead);
				divide();
			} catch (IOException e) {
				downloadError(0);
				e.printStackTrace();
			}

			if (_isSlow && mDelayTime > 0) {
				try {
					Thread.sleep(mDelayTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Every notifier below returns early once _cancel is set.
	 */
	private void fileInfo(String type, long length, String url) {
		if (_cancel) {
			return;
		}

		if (_fileInfoListener != null) {
			_fileInfoListener.onFileInfo(type, length, url);
		}
	}

	private void start(String type, long length, String url) {
		if (_cancel) {
			return;
		}

		DownloadListener listener = _downloadListener;
		if (listener != null) {
			listener.onStart(type, length, url);
		}
	}

	private void progress(long savedLength) {
		if (_cancel) {
			return;
		}

		ProgressListener listener = _progressListener;
		if (listener != null) {
			listener.onProgress(savedLength);
		}
	}

	private void divide() {
		if (_cancel) {
			return;
		}

		DivideDownloadListener listener = _divideListener;
		if (listener != null) {
			listener.onDivide();
		}
	}

	/**
	 * Closes both streams before calling onComplete, but only when a download listener is present.
	 */
	private void complete() {
		if (_cancel) {
			return;
		}

		DownloadListener listener = _downloadListener;
		if (listener != null) {
			closeStream();
			listener.onComplete();
		}
	}

	/**
	 * stopDownload sets _cancel, so the listener hears onError at most once and nothing
	 * afterwards.
	 */
	private void downloadError(int errorCode) {
		if (_cancel) {
			return;
		}

		DownloadListener listener = _downloadListener;
		if (listener != null) {
			listener.onError(errorCode);
			stopDownload();
		}
	}

	private void openError(int errorCode) {
		if (_cancel) {
			return;
		}

		if (_fileInfoListener != null) {
			_fileInfoListener.onError(errorCode);
			stopDownload();
		}
	}

	/**
	 * _fileInfoListener is not cleared here. The caller's OutputStream is closed as well.
	 */
	private void stopDownload() {
		_cancel = true;
		_downloadListener = null;
		_progressListener = null;
		_divideListener = null;
		setStopped(true);
		closeStream();
	}

	/**
	 * Each close is attempted separately, so a failure on the input stream does not skip closing
	 * the output stream.
	 */
	private void closeStream() {
		try {
			if (_is != null) {
				_is.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}

		try {
			if (_save != null) {
				_save.close();
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Replaces every character in U+4E00–U+9FA5 with its GBK percent-encoding, and leaves all
	 * other characters untouched. If the charset is unsupported, that character stays raw.
	 */
	private String encode(String url) {
		Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
		Matcher matcher = pattern.matcher(url);
		while (matcher.find()) {
			String tmp = matcher.group();
			try
			{
			    url = url.replaceAll(tmp, URLEncoder.encode(tmp, "gbk"));
			}
			catch(UnsupportedEncodingException e)
			{
			    e.printStackTrace();
			}
		}
        return url;
    }
	/**
	 * Same as the GBK version, but uses the caller's charset name.
	 */
	private String encode(String url,String code) {
        Pattern pattern = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher matcher = pattern.matcher(url);
        while (matcher.find()) {
            String tmp = matcher.group();
            try
            {
                url = url.replaceAll(tmp, URLEncoder.encode(tmp, code));
            }
            catch(UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
        }
        return url;
    }

	/**
	 * 获取下载文件的大小
	 * 
	 * @return
	 */
	public long getContentLength() {
		// Valid only after a connection has been opened, because _is is null until then.
		return _is.getContentLength();
	}

	/**
	 * onStart fires once before the first chunk. Error codes are 0 for general failures, 1 for a
	 * 404 and 3 for a malformed URL.
	 */
	public interface DownloadListener {
		void onStart(String type, long length, String realUrl);

		void onComplete();

		void onError(int error);
	}

	/**
	 * Error codes are 0 for general failures and 1 for a 404.
	 */
	public interface FileInfoListener {
		void onFileInfo(String type, long length, String realUrl);

		void onError(int error);
	}

	public interface ProgressListener {
		void onProgress(long savedLength);
	}

	/**
	 * Fired after every chunk is written.
	 */
	public interface DivideDownloadListener {
		void onDivide();
	}
}
