/*
 * Contract for a playable media item: identifier, URL, song metadata as strings, a URL request
 * reported through a listener, cancellation, and a sameness check against another item.
 */
package com.iflytek.womusicplugin.inf;

import android.content.Context;

import com.iflytek.womusicplugin.imp.RequestUrlListener;

/**
 * Playable interface.
 */
public interface PlayableItemInf {

	String getId();

	/**
	 * Get url path of this media.
	 */
	String getUrl();

	void requestUrl(Context context, RequestUrlListener l);

	String getSongName();

	String getSinger();

	String getFileSize();

	String getDuration();

	String getGenre();

	String getAlbum();

	void cancelReqeust();
	
    boolean isTheSameItem(PlayableItemInf item);
}
