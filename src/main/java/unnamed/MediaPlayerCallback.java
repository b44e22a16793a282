package unnamed;

import android.media.MediaPlayer;

/**
 * 语音播放回调
 *
 */
public interface MediaPlayerCallback {
	/**
	 * 语音播放的prepare回调
	 */
	void onPrepared(MediaPlayer mp);
	/**
	 * 语音播放出错时的回调点
	 * @param mp 语音播放器
	 * @param what 何种错误
	 * @param extra 所述错误描述
	 */
	void onError(MediaPlayer mp, int what, int extra);
	/**
	 * 语音播放完成时的回调点
	 * @param mp 语音播放器
	 */
	void onCompletion(MediaPlayer mp);
}
