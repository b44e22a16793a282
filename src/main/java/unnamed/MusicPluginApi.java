/*
 * Declares the playback plugin's operations: loading and paging a song result, playing by combined
 * index or directly from the network, transport control, and queries on the current song and
 * player.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public interface MusicPluginApi {

	/**
	 * 获取本地歌曲列表
	 * 
	 * @return
	 */
	ArrayList<MusicDetail> getPlaylist();

	void playAt(int i);

	void setListener(PluginListener listener);

	void loadAsync(Context ctx, String xml);

	String getUrl(int index);

	void loadMore();

	/**
	 * 播放器当前播放状态
	 * 
	 * @return
	 */
	PlayState getState();

	void pause();

	void stop();

	void resume();

	int getCurrentIndex();

	int getDuration();

	int getProgress();

	String getTitle();

	PlayResult getPlayerInfo();

	RingResponse getNetResult();

	String getCurrentUrl();

	MusicDetail getCurrentItem();

	public void playNet(String contentID, String singer, String public_res_mp3_name, String share_url);

}
