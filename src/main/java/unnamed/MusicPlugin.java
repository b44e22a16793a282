/*
 * Plays one combined list of local and network songs. loadAsync parses server XML on a new thread,
 * keeps the RingResponse in result, saves its settings and rebuilds localSongs from a media store
 * search. Indexes 0 to N-1 then address localSongs, and N onward address result's songs.
 * PlaybackService events reach the PluginListener through PlayerEventForwarder, and loadMore
 * fetches further network songs, which GetMoreForwarder appends to result.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.iflytek.yd.util.StringUtil;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

import java.util.ArrayList;
import java.util.List;

/**
 * 音乐播放插件,本地歌曲与网络歌曲统一编号播放
 */
public class MusicPlugin implements MusicPluginApi {
	Context appContext;

	PlaybackService player;

	/**
	 * 本地媒体库中扫描到的可播放歌曲
	 */
	ArrayList<MusicDetail> localSongs = new ArrayList<MusicDetail>();

	/**
	 * 当前播放位置,不同的来源均统一排序,从索引0开始:
	 * <p>
	 * localSongs 0 ~ N-1<br>
	 * result.getSongs()从N开始顺序编号
	 */
	int currentIndex = 0;

	/**
	 * 保存网络获取的结果
	 */
	RingResponse result;

	/**
	 * 监听扩展层的事件
	 */
	PluginListener listener;

	/** 获取更多操作的请求标识,大于0表示正在获取 */
	long pendingRequestTime = 0;

	/**
	 * Created with this plugin so that player events reach its listener and result.
	 */
	private PlayerCallback playerListener = new PlayerEventForwarder(this);
	/**
	 * Persists the URLs carried in results and is also handed to the player and to the network
	 * fetcher.
	 */
	private ServiceConfig resultSaver;

	public MusicPlugin(Context ctx, ServiceConfig acs) {
		appContext = ctx.getApplicationContext();
		resultSaver = acs;

		player = new PlaybackService(appContext, acs);
		player.setCallback(playerListener);
	}

	/**
	 * Strips .mp3 or .aac repeatedly and case-insensitively: Song.MP3.aac becomes Song.
	 */
	private String cutOffExt(String src) {
		String ex = src.toLowerCase();
		if (ex.endsWith(".mp3") || ex.endsWith(".aac")) {
			return cutOffExt(src.substring(0, src.length() - 4));
		}
		return src;
	}

	/**
	 * Rebuilds localSongs from the media query. Search terms come from the first tone entry's song
	 * and singer, and any previous list is cleared first.
	 */
	private void scanLocalMedia(RingResponse result) {
		String key = null;
		String singerKey = null;
		LoggingTime.resetTime();
		if (result != null && result.getTones() != null && result.getTones().size() > 0) {
			ProductInfo find = (ProductInfo) result.getTones().get(0);// 获取TONE的第一个
			if (find != null) {
				key = find.getSong();
				singerKey = find.getSinger();
			}
		}
		localSongs.clear();
		// When neither term is given, "_" is passed as the song key, which the log records as
		// searching all. This way query never gets two empty terms.
		if (StringUtil.isEmpty(singerKey) && StringUtil.isEmpty(key)) {
			LoggingTime.d("WoMusicPluginImp", "queryMediaStore null key__ will search all");
			key = "_";
		}
		LoggingTime.d("WoMusicPluginImp", "queryMediaStore song=" + key + " singer=" + singerKey);
		String path, name, singer, title, nameL;
		int duration;
		// Columns are read as path, name, singer, title and duration, in that order.
		Cursor cr = new MusicQueryHelper().query(appContext, key, singerKey);
		try {
		if (null != cr && cr.moveToFirst()) {
			do {
				path = cr.getString(0);
				name = cr.getString(1);
				name = cutOffExt(name);// 去掉扩展名

				singer = cr.getString(2);
				// The media store's <unknown> placeholder is replaced with 未知, for both singer and
				// title.
				if ("<unknown>".equalsIgnoreCase(singer)) {
					singer = "未知";
				}
				title = cr.getString(3);
				if ("<unknown>".equalsIgnoreCase(title)) {
					title = "未知";
				}
				duration = cr.getInt(4);
				MusicDetail it = new MusicDetail();
				it.setDuration(Integer.toString(duration));
				it.setName(title);
				it.setPicUrl(path);
				it.setSinger(singer);
				// The suffix counts only songs already accepted, so ids run local0, local1 and so
				// on in list order even when rows are skipped.
				it.setContentId("local" + localSongs.size());
				Logging.d("WoMusicPluginImp", "queryMediaStore name=" + name + " title=" + title + " path=" + path + " duration=" + duration
						+ " singer=" + singer);
				// Tracks under 60 seconds are dropped, as are paths not ending in mp3 or wma.
				if (duration < 60000) {
					Logging.d("WoMusicPluginImp", "queryMediaStore < LOCAL_MIN_DURATION ");
					continue;
				}
				nameL = path.toLowerCase();
				if (nameL.endsWith("mp3") || nameL.endsWith("wma")) {
					localSongs.add(it);
				} else {
					Logging.d("WoMusicPluginImp", "queryMediaStore  ignore type path=" + path);
				}

			} while (cr.moveToNext());

		}
		} finally {
			// The cursor is closed even when reading a row throws.
			if (cr != null) {
				cr.close();
			}
		}
		LoggingTime.d("WoMusicPluginImp", "scanMediaStore_2_finish " + localSongs.size());
	}

	final void parseXmlResult(Context context, String xmlResult) {
		CmResponse pRes = ResponseParser.parse(3, xmlResult);
		if (pRes != null) {
			result = (RingResponse) pRes;
			saveResult(context, result.getExtraInfo());// 保存接口所传递的URL及UID
			scanLocalMedia(result);
		} else {
			Logging.e("WoMusicPluginImp", "无效的XML结果");
		}
		// onLoading fires even when parsing failed, so the listener learns that loading has
		// finished either way.
		if (listener != null) {
			listener.onLoading();
		}
	}

	final void setCurrentIndex(int pos) {
		currentIndex = pos;
	}

	@Override
	public ArrayList<MusicDetail> getPlaylist() {
		// Returns the field itself, which each load clears and refills.
		return localSongs;
	}

	/**
	 * 按统一编号播放本地或网络歌曲
	 * 
	 * @param pos
	 */
	@Override
	public synchronized void playAt(int pos) {
		if (player == null) {
			Logging.d("WoMusicPluginImp", "play  mPlayer NULL");
			return;
		}
		Logging.d("WoMusicPluginImp", "play pos=" + pos);
		MusicDetail song;
		int net_size = 0;
		if (result != null && result.getSongs() != null) {
			net_size = result.getSongs().size();
		}

		if (pos < 0) {
			Logging.d("WoMusicPluginImp", "ERROR pos " + pos);
			return;
		}

		// With 3 local songs, pos 2 plays localSongs[2] and pos 5 plays network song 2.
		if (pos < localSongs.size()) {
			song = localSongs.get(pos);
			Logging.d("WoMusicPluginImp", "play LOCAL " + song.getName() );
			setCurrentIndex(pos);
			song.setCount(0);
			player.playItem(song);
		}

		else if (pos >= localSongs.size()) {
			int netIndex = pos - localSongs.size();

			Logging.d("WoMusicPluginImp", "play NET net_size=" + net_size + " pos=" + netIndex);
			// An index past both lists is only logged, and currentIndex keeps its previous value.
			if (netIndex < net_size) {
				song = result.getSongs().get(netIndex);
				Logging.d("WoMusicPluginImp", "play NET " + song.getName() );

				// 最后全部索引加上本地的索引位置
				setCurrentIndex(netIndex + localSongs.size());
				song.setCount(1);
				player.playItem(song);
			} else {
				Logging.d("WoMusicPluginImp", "play ERROR pos=" + netIndex);
			}
		}
	}

	@Override
	public void setListener(PluginListener listener) {
		this.listener = listener;
	}

	public void saveResult(Context ctx, SysSetting sg) {
		// Saves only when both the public and the private URL are present. The uid may still be null.
		if (sg != null && sg.getPublicUrl() != null && sg.getPrivateUrl() != null) {
			resultSaver.saveSysSetting(sg.getPrivateUrl(), sg.getPublicUrl(), sg.getUid());
		}
	}

	/**
	 * 在新线程中加载xml结果数据
	 * 
	 * @param context 上下文
	 * @param results 原始xml结果数据
	 * 
	 */
	@Override
	public synchronized void loadAsync(Context context, String results) {
		// Returns at once; the parsing and the media scan run on the new thread, and
		// listener.onLoading signals that they are done.
		new Thread(new ResultLoader(this, context, results)).start();
	}

	private MusicOperation netFetcher;
	private MusicOperationListener netListener = new GetMoreForwarder(this);

	/**
	 * 直接在网络上播放<<注意:不走系统媒体库>>
	 * 
	 * @param contentID
	 * @param singer
	 * @param public_res_mp3_name
	 * @param share_url
	 */
	@Override
	public void playNet(String contentID, String singer, String public_res_mp3_name, String share_url) {

		MusicDetail it = new MusicDetail();
		it.setContentId(contentID);
		it.setName(public_res_mp3_name);
		it.setSinger(singer);
		it.setToneUrl(share_url);
		// 99999999 marks a direct play outside the combined list; resume then replays the current
		// item instead of calling playAt.
		setCurrentIndex(99999999);
		player.playItem(it);

	}

	/**
	 * 获取当前播放对象的地址
	 * 
	 * @param pos 当前位置
	 * @return 返回URL
	 */
	@Override
	public String getUrl(int pos) {
		MusicDetail cur = player.getCurrentItem();
		if (cur != null && cur.getExtra() != null) {
			List<String> r = cur.getExtra().getLines(pos, 0);
			if (r != null && r.size() > 0) {
				return r.get(0);
			}
		}
		return "";
	}

	/**
	 * 获取更多的操作！<br>
	 * 
	 */
	@Override
	public synchronized void loadMore() {
		// The fetcher is created on first use and reused afterwards.
		if (netFetcher == null) {
			netFetcher = new HttpMusicOperation(appContext, resultSaver);
			netFetcher.setListener(netListener);
		}
		if (pendingRequestTime > 0) {
			Logging.d("WoMusicPluginImp", "startGetMoreNetResult is RUNING");
			return;
		}

		ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Without an active network, the failure goes through the same listener path, so the UI
		// sees error 800101 as for an empty answer.
		if (cm.getActiveNetworkInfo() == null) {
			netListener.onOperationResult(800105, null, 0, 0);
			Logging.d("WoMusicPluginImp", "startGetMoreNetResult NO network");
			return;
		}

		if (result == null) {
			Logging.d("WoMusicPluginImp", "startGetMoreNetResult no result");
			return;
		}
		// Asks for songs after those already held, e.g. from offset 20 when 20 are loaded.
		int start = result.getSongs() != null ? result.getSongs().size() : 0;
		pendingRequestTime = netFetcher.requestCache(result.getCacheId(), start);
	}

	@Override
	public PlayState getState() {
		return player == null ? PlayState.UNINIT : player.getStatus();
	}

	@Override
	public void pause() {
		if (player == null) {
			Logging.d("WoMusicPluginImp", "pause  mPlayer NULL");
			return;
		}

		player.forcePause();
	}

	@Override
	public void stop() {
		if (player == null) {
			Logging.d("WoMusicPluginImp", "stop  mPlayer NULL");
			return;
		}
		player.stop();
	}

	@Override
	public void resume() {
		if (player == null) {
			Logging.d("WoMusicPluginImp", "pause  mPlayer NULL");
			return;
		}
		// When the player is not paused, resume restarts the song at currentIndex instead of
		// continuing, which also covers a stopped player.
		if (player.getStatus() != PlayState.PAUSED) {
			Logging.d("WoMusicPluginImp", "pause But state NOT PAUSED");
			// 不在暂停状态时,重新播放当前编号的歌曲
			if (currentIndex == 99999999) {
				player.playItem(getCurrentItem());
			} else {
				playAt(currentIndex);
			}
			return;
		}

		player.forceResume();
	}

	@Override
	public int getCurrentIndex() {
		return currentIndex;
	}

	@Override
	public int getDuration() {
		return player != null ? player.getDuration() : 0;
	}

	@Override
	public int getProgress() {
		return player != null ? player.getPosition() : 0;
	}

	@Override
	public String getTitle() {
		return player != null ? player.getSongFrom() : "";
	}

	@Override
	public PlayResult getPlayerInfo() {
		return player != null ? player.getSongInfo() : null;
	}

	@Override
	public RingResponse getNetResult() {
		return result;
	}

	@Override
	public String getCurrentUrl() {
		// Gives the current item's content id, or an empty string when nothing is current.
		MusicDetail cur = player.getCurrentItem();
		return cur != null ? cur.getContentId() : "";
	}

	@Override
	public MusicDetail getCurrentItem() {
		return player.getCurrentItem();
	}

}
