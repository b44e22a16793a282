package com.iflytek.localsearch;

import java.util.ArrayList;

import com.iflytek.womusicplugin.imp.SongItem;

/**
 * Told the outcome of a local music search (on the search thread).
 */
public interface LocalSearchListener {

	/** The songs found, one SongItem per music file. */
	void searchComplete(ArrayList<SongItem> list);

	/** errorCode is one of LocalSearch.LocalSearchError. */
	void searchError(int errorCode);
}
