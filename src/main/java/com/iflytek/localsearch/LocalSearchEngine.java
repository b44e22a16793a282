package com.iflytek.localsearch;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.womusicplugin.imp.SongItem;

import java.io.File;
import java.util.ArrayList;

/**
 * Local music search: walks the scan directory for music files, turns each into a local SongItem
 * (id KLOCALMUSICID, url the file path), stores the list in LocalSearchCache and tells the listener.
 * Runs on the thread that calls search (see LocalSearchThread), which also hears the completion.
 */
public class LocalSearchEngine implements LocalSearch.OnLocalSearchEvent {

	/** Id of every song found on the device. */
	public static final String KLOCALMUSICID = "localmusic";

	/** Suffixes taken as music, the ones the file browser lists. */
	private static final String[] SUPPORT_SUFFIXS = { ".mp3", ".aac" };

	private Context mContext;
	private LocalSearchListener mListener;
	private LocalSearch mLocalSearch;
	private volatile boolean mCancel = false;

	public void setContext(Context context) {
		mContext = context;
	}

	public void setLocalSearchListener(LocalSearchListener listener) {
		mListener = listener;
	}

	public void cancel() {
		mCancel = true;
		if (mLocalSearch != null) {
			mLocalSearch.cancel();
		}
	}

	/** Searches synchronously; the outcome is posted to this thread's looper. */
	void search(LocalSearchType type) {
		mLocalSearch = new LocalSearch();
		mLocalSearch.setListener(this);
		if (mCancel) {
			return;
		}
		mLocalSearch.start(type, SUPPORT_SUFFIXS);
	}

	@Override
	public void onLocalSearchCompleted(LocalSearch.LocalSearchResult result) {
		quitLooper();
		ArrayList<SongItem> list = new ArrayList<SongItem>();
		for (String path : result.getLocalFiles()) {
			if (mCancel) {
				return;
			}
			list.add(createSongItem(path));
		}
		if (mContext != null) {
			LocalSearchCache.getInstance().setSongItems(mContext, list);
		}
		if (mListener != null) {
			mListener.searchComplete(list);
		}
	}

	@Override
	public void onLocalSearchError(final int errid) {
		quitLooper();
		if (mListener != null) {
			// The listener shows the error in its views, so it is told on the main thread (the
			// completion goes out on the search thread and the listener moves it over itself).
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					mListener.searchError(errid);
				}
			});
		}
	}

	/** Ends the looper of a LocalSearchThread once the outcome is in; the main looper is left. */
	private void quitLooper() {
		Looper looper = Looper.myLooper();
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quit();
		}
	}

	/** Name, singer and length from the file's tags; the file name stands in for a missing title. */
	private SongItem createSongItem(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		String title = null;
		String singer = null;
		String album = null;
		String duration = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
			singer = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
			album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (ms != null) {
				duration = String.valueOf(Long.parseLong(ms.trim()) / 1000);
			}
		} catch (RuntimeException e) {
			// unreadable tags: the file name is used
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// already released
			}
		}
		if (title == null || title.trim().length() == 0) {
			title = name;
		}
		SongItem item = new SongItem(KLOCALMUSICID, title, singer, duration);
		item.setTitle(title);
		item.setAlbum(album);
		item.setUrl(path);
		item.setFileSize(String.valueOf(new File(path).length()));
		return item;
	}
}
