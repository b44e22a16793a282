/*
 * Fills a list view's rows with song names and singers from a list of SongItem objects. The
 * constructor stores the context and list, then initId looks up the row layout and its two text
 * view ids through the plugin resource object of the WoMusicPluginImp singleton, so those ids are
 * set before any row is built. getView inflates a row once, keeps its text views in a ViewHolder
 * on the view's tag, and reuses them when the row is recycled.
 */
package com.iflytek.womusicplugin;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.womusicplugin.imp.SongItem;
import com.iflytek.womusicplugin.imp.WoMusicPluginImp;
import com.iflytek.womusicplugin.inf.PluginResource;

import java.util.List;

/**
 * 歌曲列表列表项适配器,用于沃音乐列表搜索listview列表项的填充
 * 
 */
public class SongListItemAdapter extends BaseAdapter {

	/**
	 * Held as passed, not copied. A null list makes the adapter report zero rows.
	 */
	protected List<SongItem> mMusicInfoList = null;
	protected Context mContext = null;
	protected LayoutInflater mLayoutInflater = null;
	protected int mLayoutId;
	protected int mSongNameId;
	protected int mSingerId;
	protected PluginResource mResource;

	public SongListItemAdapter(Context mContext,
			List<SongItem> musicInfoList) {
		this.mContext = mContext;
		this.mMusicInfoList = musicInfoList;
		mLayoutInflater = LayoutInflater.from(this.mContext);
		initId();
	}

	/**
	 * Runs from the constructor, so an override in a subclass runs before that subclass's own
	 * field initialisers.
	 */
	protected void initId() {
		mResource = WoMusicPluginImp.getInstance().getPluginRes();
		mLayoutId = mResource.getLayoutId("layoutid_sr_item");
		mSongNameId = mResource.getViewId("viewid_songitem_songname");
		mSingerId = mResource.getViewId("viewid_songitem_singer");
	}

	public int getCount() {
		return mMusicInfoList == null ? 0 : mMusicInfoList.size();
	}

	public Object getItem(int index) {
		// A null list gives null. Otherwise an index outside the list throws from List.get.
		return mMusicInfoList == null ? null : mMusicInfoList.get(index);
	}

	public long getItemId(int id) {
		// The row position serves as its id.
		return id;
	}

	// 缓存view
	private static class ViewHolder {
		TextView mSongName;
		TextView mSingerName;
	}

	public View getView(int index, View view, ViewGroup parent) {
		if (mMusicInfoList == null) {
			// Only reached with a null list, for which getCount already reports zero rows.
			return null;
		}
		ViewHolder viewHolder = null;
		// A null view means no recycled row, so one is inflated and its text views are looked up
		// once.
		if (view == null) {
			view = mLayoutInflater.inflate(mLayoutId, null);
			viewHolder = new ViewHolder();
			viewHolder.mSongName = (TextView) view.findViewById(mSongNameId);
			viewHolder.mSingerName = (TextView) view.findViewById(mSingerId);
			view.setTag(viewHolder);
		} else {
			// A recycled row from this adapter carries its ViewHolder in the tag, so no lookup is
			// repeated.
			viewHolder = (ViewHolder) view.getTag();
		}
		// 设置歌曲名称和演唱者名称
		if (mMusicInfoList.get(index).getShowingSongName() == null
				|| mMusicInfoList.get(index).getShowingSongName().trim()
						.equals("")) {
			// A song name that is null or only whitespace falls back to a resource text, so the
			// row is not left empty: "歌曲" here and "歌手" for the singer below.
			viewHolder.mSongName.setText(mContext.getResources().getStringArray(
					R.array.suggest_type_value)[0]);
		} else {
			viewHolder.mSongName.setText(mMusicInfoList.get(index)
					.getShowingSongName());
		}
		// The singer follows the same fallback rule as the song name, using the array's second
		// entry.
		if (mMusicInfoList.get(index).getShowingSinger() == null
				|| mMusicInfoList.get(index).getShowingSinger().trim()
						.equals("")) {
			viewHolder.mSingerName.setText(mContext.getResources().getStringArray(
					R.array.suggest_type_value)[1]);
		} else {
			viewHolder.mSingerName.setText(mMusicInfoList.get(index)
					.getShowingSinger());
		}
		return view;
	}
}
