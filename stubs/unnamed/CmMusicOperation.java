package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the music query through the China Mobile music client library, which can't be had.
 * OperationFactory picks it when the config does not use http requests. Every request is answered,
 * after it returns its id, with the same "no result" error code (800101) that HttpMusicOperation
 * reports when a query fails; no music data is invented.
 */
public class CmMusicOperation implements MusicOperation {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MusicOperationListener listener;
	private long lastId;

	public CmMusicOperation(Context context, ServiceConfig config) {
	}

	public long requestMusicInfo(String id) {
		return answerUnavailable(1);
	}

	public long requestCache(String cacheId, int start) {
		return answerUnavailable(3);
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}

	public void setListener(MusicOperationListener l) {
		listener = l;
	}

	private long answerUnavailable(final int requestType) {
		final long id = Math.max(System.currentTimeMillis(), lastId + 1);
		lastId = id;
		handler.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onOperationResult(800101, null, id, requestType);
				}
			}
		});
		return id;
	}
}
