/*
 * Relays PlaybackService callbacks to the plugin's PluginListener and drops them when no listener
 * is set. Most events become onStateChanged; buffering, errors and completion have their own
 * calls, and onStarted also starts loadMore near the end of the network list.
 */
package unnamed;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.log.LoggingTime;

class PlayerEventForwarder implements PlayerCallback {
	final MusicPlugin owner;

	PlayerEventForwarder(MusicPlugin owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted() {
		LoggingTime.d("WoMusicPluginImp", "onStarted  ");
		if (owner.listener != null) {
			owner.listener.onStateChanged();
		}
		if (owner.result != null && owner.result.getSongs() != null) {
			int net_size = owner.result.getSongs().size();
			// Near the end means one of the last two network songs: with 3 local and 10 network
			// songs, indexes 11 and 12 qualify. The upper bound leaves out the direct-play index
			// 99999999.
			if (net_size > 0 && owner.currentIndex >= owner.localSongs.size() + net_size - 2
					&& owner.currentIndex < owner.localSongs.size() + net_size) {
				// 接近网络列表末尾时,自动获取更多网络数据
				Logging.d("WoMusicPluginImp", "onStarted auto startGetMoreNetResult ");
				// Fetches only when the server reports more songs than are held; loadMore itself
				// ignores the call while a request is pending.
				if (owner.result.getTotalCount() > net_size) {
					owner.loadMore();
				} else {
					Logging.d("WoMusicPluginImp", "onStarted auto get,NO MORE.");
				}
			}
		}

	}

	@Override
	public void onBufferingUpdate(int pos) {

		if (owner.listener != null) {
			owner.listener.onPlayIndex(pos);
		}
	}

	@Override
	public void onError(int errno, String errm) {
		if (owner.listener != null) {
			owner.listener.onStatusError(errno, errm);
		}
	}

	@Override
	public void onOpening() {
		Logging.d("WoMusicPluginImp", "onOpening  ");
		if (owner.listener != null) {
			owner.listener.onStateChanged();
		}
	}

	@Override
	public void onCompletion() {
		Logging.d("WoMusicPluginImp", "onFinished  " + owner.currentIndex);
		if (owner.listener != null) {
			owner.listener.onCompleted();
		}
	}

	@Override
	public void onPrepared() {
		LoggingTime.d("WoMusicPluginImp", "onPrepare  ");
		if (owner.listener != null) {
			owner.listener.onStateChanged();
		}
	}

	@Override
	public void onPaused() {
		Logging.d("WoMusicPluginImp", "onPaused  ");
		if (owner.listener != null) {
			owner.listener.onStateChanged();
		}
	}

	@Override
	public void onResumed() {
		Logging.d("WoMusicPluginImp", "onResumed  ");
		if (owner.listener != null) {
			owner.listener.onStateChanged();
		}
	}

	@Override
	public void onStopped() {
		Logging.d("WoMusicPluginImp", "onStopped  ");
		if (owner.listener != null) {
			owner.listener.onStateChanged();
		}
	}
}
