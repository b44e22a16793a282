/*
 * Single shared facade over a music plugin. startPlugin builds the plugin and its config on first
 * use, decodes the Base64 response XML and starts an async load. The plugin reports back through
 * MusicPluginListenerImpl, which fills the shared PlaylistState via loadSearchResult or
 * appendMoreSongs and then calls broadcastEvent to reach the registered MusicPlayerListener
 * callbacks. Playback controls and getters forward to the plugin and return neutral values while
 * it is null.
 */
package unnamed;

import android.content.Context;

import com.iflytek.viafly.filter.result.impl.MusicFilterResult;
import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.security.Base64;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class MusicPluginManager
{

	private Context context;
	/**
	 * Package-private so MusicPluginListenerImpl can read the plugin state. It stays null until
	 * the first startPlugin, so each forwarding method checks it first.
	 */
	MusicPluginApi musicPlugin;

	private PlaylistState playlistState = new PlaylistState();

	private ServiceConfig pluginConfig;

	/**
	 * Registered listeners; being a set, adding the same listener twice keeps one entry.
	 */
	private HashSet callbacks = new HashSet();

	private static MusicPluginManager instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static MusicPluginManager getInstance()
	{
		if (instance == null)
			instance = new MusicPluginManager();
		return instance;
	}

	/**
	 * Attached to the plugin once, when startPlugin first builds it.
	 */
	private PluginListener pluginListener = new MusicPluginListenerImpl(this);

	/**
	 * Event ids map to listener methods: 1 search finished, 2 get-more error, 3 get-more finished,
	 * 4 state changed, 5 play error, 6 play complete, and 7 buffer progress, with intErrorCode as
	 * the value. Any other id does nothing. Listeners run on the calling thread while the set's
	 * lock is held.
	 */
	final void broadcastEvent(int eventID, int intErrorCode, String errorStr)
	{
		Logging.d("ViaFly_WoMusicPluginManager", " broadcaseEvent clien="
				+ callbacks.size());
		synchronized (callbacks)
		{
			for (Iterator iterator = callbacks.iterator(); iterator.hasNext();)
			{
				MusicPlayerListener musicListener = (MusicPlayerListener) iterator
						.next();
				switch (eventID)
				{
				case 1:
					musicListener.onSearchFinish();
					break;
				case 3:
					musicListener.onGetMoreFinish();
					break;
				case 2:
					musicListener.onGetMoreError(intErrorCode, errorStr);
					break;
				case 6:
					musicListener.onPlayComplete();
					break;
				case 5:
					musicListener.onPlayError(intErrorCode, errorStr);
					break;
				case 4:
					// Play state is read again for each listener.
					musicListener.onPlayStateChanged(getPlayState());
					break;
				case 7:
					musicListener.onBufferProgress(intErrorCode);
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Appends each network result after the existing entries and adds the list size to the network
	 * count. A null or empty list leaves the state untouched.
	 */
	void appendMoreSongs(List list)
	{
		if (list == null || list.size() == 0)
			return;
		synchronized (playlistState)
		{
			for (Iterator iterator = list.iterator(); iterator.hasNext();)
			{
				MusicDetail rs = (MusicDetail) iterator.next();
				SongRecord item = new SongRecord();
				// Network durations are scaled by 1000, so "90" is stored as 90000. Local songs in
				// loadSearchResult are stored unscaled.
				item.setType(StringUtil.parseInt(rs.getDuration()) * 1000);
				item.setCode(rs.getSinger());
				item.setTitle(rs.getName());
				item.setNote(rs.getContentId());
				// Count 1 marks a network entry; local entries get 0.
				item.setCount(1);
				playlistState.getSongs().add(item);
			}

			playlistState.setNetworkCount(playlistState.getNetworkCount()
					+ list.size());
			Logging.d("ViaFly_WoMusicPluginManager", "getMore 网络歌曲数="
					+ playlistState.getNetworkCount() + " 网络总数="
					+ playlistState.getNetworkTotal());
			return;
		}
	}

	/**
	 * Appends local songs first and network songs after them, without clearing the list, so
	 * startPlugin's reset must run before this. Example: 3 local and 5 network songs give
	 * positions 0 to 2 local and 3 to 7 network, with localCount 3 and networkCount 5.
	 */
	void loadSearchResult()
	{
		if (musicPlugin != null)
		{
			synchronized (playlistState)
			{
				ArrayList localSongs = musicPlugin.getPlaylist();
				playlistState.setLocalCount(localSongs.size());
				for (Iterator iterator = localSongs.iterator(); iterator
						.hasNext();)
				{
					MusicDetail item = (MusicDetail) iterator.next();
					SongRecord song = new SongRecord();
					song.setType(StringUtil.parseInt(item.getDuration()));
					song.setCode(item.getSinger());
					song.setTitle(item.getName());
					song.setCount(0);
					song.setNote(item.getContentId());
					playlistState.getSongs().add(song);
				}

				Logging.d("ViaFly_WoMusicPluginManager", "search OK 本地歌曲数="
						+ localSongs.size());
				RingResponse ringResponse = musicPlugin.getNetResult();
				if (ringResponse != null)
				{
					playlistState.setTitle(ringResponse.getTitle());
					Logging.d("ViaFly_WoMusicPluginManager", "search OK Title="
							+ playlistState.getTitle());
					if (ringResponse.getSongs() != null)
					{
						List list = ringResponse.getSongs();
						// networkCount tracks network songs received so far and grows in
						// appendMoreSongs. networkTotal is the total that the response reports.
						playlistState.setNetworkCount(list.size());
						for (Iterator iterator = list.iterator(); iterator
								.hasNext();)
						{
							MusicDetail result = (MusicDetail) iterator.next();
							SongRecord song = new SongRecord();
							song.setType(StringUtil.parseInt(result
									.getDuration()) * 1000);
							song.setCode(result.getSinger());
							song.setTitle(result.getName());
							song.setCount(1);
							song.setNote(result.getContentId());
							playlistState.getSongs().add(song);
						}

						playlistState.setNetworkTotal(ringResponse
								.getTotalCount());
						Logging.d("ViaFly_WoMusicPluginManager", "search OK "
								+ " 网络歌曲数="
								+ playlistState.getNetworkCount() + " 网络总数="
								+ playlistState.getNetworkTotal());
					}
				}
				else
				{
					Logging.e("ViaFly_WoMusicPluginManager",
							"search ERROR Result NULL");
				}
			}
		}
		else
		{
			Logging.e("ViaFly_WoMusicPluginManager",
					"search  ERROR mWoMusicPlugin NULL");
		}
	}

	/**
	 * Lazily creates the same config object used by startPlugin and getConfig, then returns its
	 * protocol version.
	 */
	public String getConfigValue(Context context)
	{
		if (pluginConfig == null)
		{
			pluginConfig = new WoMusicConfig(context);
		}
		return pluginConfig.getProtocolVersion();
	}

	public void playIndex(int index)
	{
		// Refuses to play until a search has filled the playlist. The index itself reaches the
		// plugin unchecked.
		if (playlistState.getSongs().size() == 0)
		{
			AppLogger.d("ViaFly_WoMusicPluginManager",
					"play search list empty.");
			return;
		}

		if (musicPlugin != null)
		{
			musicPlugin.playAt(index);
		}

	}

	public void search(String strMusicName, String strSinger,
			String strMusicLib, String strExt)
	{
		if (musicPlugin != null)
		{
			musicPlugin.playNet(strMusicName, strSinger, strMusicLib, strExt);
		}

	}

	public void addCallback(MusicPlayerListener callBack)
	{
		if (callBack != null)
		{
			synchronized (callbacks)
			{
				callbacks.add(callBack);
			}
		}
	}

	/**
	 * filterResult must be non-null because it is read before any check. The plugin is built once
	 * and reused. The auth URL changes only for a non-empty business URL. The response is
	 * Base64-decoded with the platform default charset. Returns true once the async load starts,
	 * and false if decoding or starting throws.
	 */
	public boolean startPlugin(Context context, MusicFilterResult filterResult)
	{
		boolean ret = false;
		AppLogger.d("ViaFly_WoMusicPluginManager", "MusicTestxmlResult = "
				+ filterResult.getResponseXml());
		this.context = context.getApplicationContext();
		if (musicPlugin == null)
		{
			if (pluginConfig == null)
			{
				pluginConfig = new WoMusicConfig(context);
			}
			musicPlugin = new MusicPlugin(context, pluginConfig);
			musicPlugin.setListener(pluginListener);
		}
		// A non-empty business URL overrides the auth URL on the shared config; an empty one keeps
		// the previous value.
		if (!StringUtil.isEmpty(filterResult.getBusinessUrl()))
		{
			pluginConfig.setAuthUrl(filterResult.getBusinessUrl());
		}

		if (musicPlugin != null)
		{
			try
			{
				String musicXml = new String(Base64.decode(filterResult
						.getResponseXml().getBytes()));
				AppLogger.d("ViaFly_WoMusicPluginManager",
						"startWoMusicPlugin xml=" + musicXml);
				// Clears the playlist and stops playback before loading, because loadSearchResult
				// only appends.
				reset();
				// Loads with the application context saved above, not the caller's context.
				musicPlugin.loadAsync(this.context, musicXml);
				ret = true;
			}
			catch (Exception e)
			{
				AppLogger.d("ViaFly_WoMusicPluginManager",
						"startWoMusicPlugin", e);
			}

		}
		else
		{
			AppLogger.d("ViaFly_WoMusicPluginManager",
					"startWoMusic mMusicPlugin null");
		}
		return ret;
	}

	public ServiceConfig getConfig(Context context)
	{
		if (pluginConfig == null)
		{
			pluginConfig = new WoMusicConfig(context);
		}
		return pluginConfig;
	}

	/**
	 * Returns the plugin's getUrl value for the index, or an empty string without a plugin.
	 */
	public String getSongTitle(int index)
	{
		if (musicPlugin != null)
		{
			return musicPlugin.getUrl(index);
		}
		else
		{
			return "";
		}

	}

	public void loadMore()
	{
		if (musicPlugin == null)
		{
			AppLogger.d("ViaFly_WoMusicPluginManager",
					"startGetMore mMusicPlugin null");
		}
		else
		{
			musicPlugin.loadMore();
		}
	}

	public void removeCallback(MusicPlayerListener client)
	{
		synchronized (callbacks)
		{
			callbacks.remove(client);
		}
	}

	public void pause()
	{
		if (musicPlugin != null)
		{
			musicPlugin.pause();
		}
	}

	public void resume()
	{
		if (musicPlugin != null)
		{
			musicPlugin.resume();
		}
	}

	public void stop()
	{
		if (musicPlugin != null)
		{
			musicPlugin.stop();
		}
	}

	/**
	 * Returns the plugin's getTitle value, or an empty string without a plugin.
	 */
	public String getCurrentSongId()
	{
		if (musicPlugin != null)
		{
			return musicPlugin.getTitle();
		}
		else
		{
			return "";
		}
	}

	/**
	 * Collapses the plugin states into four. Uninitialised and ready become READY. Prepare,
	 * opening and requesting become REQUESTING. Requested-pause and paused become PAUSED.
	 * Unmatched states and a null plugin give READY.
	 */
	public MusicPlayState getPlayState()
	{
		MusicPlayState playState = MusicPlayState.READY;
		if (musicPlugin != null)
		{
			switch (musicPlugin.getState())
			{
			case UNINIT:
			case READY:
				playState = MusicPlayState.READY;
				break;

			case PREPARE:
			case OPENING:
			case REQUESTING:
				playState = MusicPlayState.REQUESTING;
				break;

			case PLAYING:
			{
				playState = MusicPlayState.PLAYING;
				break;
			}
			case REQUESTED_PAUSE:
			case PAUSED:
				playState = MusicPlayState.PAUSED;
				break;

			default:
				break;
			}
		}	
		return playState;
	}

	/**
	 * These getters forward under different names: position reads the current index, song name the
	 * current URL, getDuration the progress, and getBufferProgress the plugin's duration. Each
	 * returns 0, an empty string or null without a plugin.
	 */
	public int getCurrentPosition()
	{
		return musicPlugin == null ? 0 : musicPlugin.getCurrentIndex();
	}

	public String getCurrentSongName()
	{
		return musicPlugin == null ? "" : musicPlugin.getCurrentUrl();
	}

	public int getDuration()
	{
		return musicPlugin == null ? 0 : musicPlugin.getProgress();
	}

	public MusicDetail getCurrentSong()
	{
		return musicPlugin == null ? null : musicPlugin.getCurrentItem();
	}

	public int getBufferProgress()
	{
		return musicPlugin == null ? 0 : musicPlugin.getDuration();
	}

	/**
	 * Returns the live shared object, so callers changing it should synchronize on it as this
	 * class does.
	 */
	public PlaylistState getPlaylistState()
	{
		return playlistState;
	}

	/**
	 * Parses the player info's duration text, giving 0 when there is no plugin or no player info.
	 */
	public int getTotalDuration()
	{
		if (musicPlugin != null && musicPlugin.getPlayerInfo() != null)
		{
			return StringUtil.parseInt(musicPlugin.getPlayerInfo().duration);
		}
		return 0;
	}

	/**
	 * Empties the list and counters under the playlist lock, then stops playback outside it.
	 */
	public void reset()
	{
		synchronized (playlistState)
		{
			playlistState.getSongs().clear();
			playlistState.setLocalCount(0);
			playlistState.setNetworkCount(0);
			playlistState.setNetworkTotal(0);
			playlistState.setTitle("");
		}
		stop();
	}


}
