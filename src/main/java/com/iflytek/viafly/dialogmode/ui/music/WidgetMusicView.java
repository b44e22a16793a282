/*
 * Presents a song list as a display component: it holds the playlist entries and a
 * MusicMmpComponents bridge built from the same result handler and context, and serializes the
 * list to JSON for the page.
 */
package com.iflytek.viafly.dialogmode.ui.music;

import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.impl.music.MusicResultHandler;
import com.iflytek.viafly.interfaces.DisplayComponent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MusicItem;
import unnamed.PlaylistState;

public class WidgetMusicView implements DisplayComponent {
	private MusicMmpComponents mComponents;
	/**
	 * Raw list whose elements toJSONObject casts to MusicItem; it starts as the playlist's songs.
	 */
	private ArrayList mMusicItems;
	/**
	 * 内容的结果处理器
	 */
	private MusicResultHandler musicHandler;

	public WidgetMusicView(MusicResultHandler musicHandler,
			DialogModeHandlerContext dialogModeHandlerContext,
			PlaylistState musicSearch) {
		this.musicHandler = musicHandler;
		mMusicItems = musicSearch.getSongs();
		this.mComponents = new MusicMmpComponents(musicHandler,
				dialogModeHandlerContext);
	}

	@Override
	public boolean canDelete() {
		return false;
	}

	@Override
	public MusicMmpComponents getComponents() {
		return mComponents;
	}

	/**
	 * @return the musicHandler
	 */
	public MusicResultHandler getMusicHandler() {
		return musicHandler;
	}

	public void setMusicItems(ArrayList items) {
		// A null argument keeps the current list.
		if (items != null) {
			mMusicItems = items;
		}
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject obj = null;
		try {
			obj = new JSONObject();

			JSONArray jsonArray = new JSONArray();
			// Each item contributes name, singer, source and network type, and musicListLength
			// repeats the count, e.g. two items give an array of two objects and length 2.
			int total = mMusicItems.size();
			for (int i = 0; i < total; i++) {
				MusicItem item = (MusicItem) mMusicItems.get(i);
				JSONObject subObject = new JSONObject();
				subObject.put("musicName", item.getName());
				subObject.put("musicSinger", item.getSinger());
				subObject.put("musicSource", item.getSource());
				subObject.put("networkType", item.getNetworkType());
				jsonArray.put(subObject);
			}

			obj.put("musicItems", jsonArray);
			obj.put("musicListLength", total);
			// taskHandler is this object's toString text; any failure, including a non-MusicItem
			// element, makes the method return null.
			obj.put("taskHandler", toString());

		} catch (JSONException e) {
			e.printStackTrace();
			obj = null;
		} catch (Exception e) {
			e.printStackTrace();
			obj = null;
		}
		return obj;
	}

}
