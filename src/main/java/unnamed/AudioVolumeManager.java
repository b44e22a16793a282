/*
 * Thin process-wide wrapper around the system AudioManager. It is created from the first Context
 * passed to getInstance and reused after that. Volume and ringer-mode reads are logged at debug
 * level before they are returned. The setters pass flags 0, so no volume UI is shown and no sound
 * is played.
 */
package unnamed;

import android.content.Context;
import android.media.AudioManager;

/**
 * 设备音量管理类
 *
 */
public class AudioVolumeManager {
	private AudioManager m;
	private static AudioVolumeManager instance = null;

	private AudioVolumeManager(Context context) {
		m = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static AudioVolumeManager getInstance(Context context) {
		if (null == instance) {
			instance = new AudioVolumeManager(context);
		}
		return instance;
	}

	public int getStreamVolume(int streamType) {
		int value = m.getStreamVolume(streamType);
		AppLogger.d("ViaFly_IflyAudioManager", "stream type = " + streamType + " volume = " + value);
		return value;
	}

	public void setStreamVolume(int streamType, int index) {
		// The index is passed through unchecked; AudioManager expects a value from 0 to
		// getMaxStreamVolume(streamType).
		m.setStreamVolume(streamType, index, 0);
	}

	public void setSpeakerphoneOn(boolean on) {
		m.setSpeakerphoneOn(on);
	}

	public boolean isRingerNormal() {
		int ringMode = m.getRingerMode();
		// Only RINGER_MODE_NORMAL counts as normal; silent and vibrate both give false.
		boolean isNormal = (ringMode == AudioManager.RINGER_MODE_NORMAL ? true
				: false);
		AppLogger.d("ViaFly_IflyAudioManager", "ringMode = " + ringMode
				+ ", isNormal = " + isNormal);
		return isNormal;
	}

	public int getMaxStreamVolume(int streamType) {
		int value = m.getStreamMaxVolume(streamType);
		// Only the log text depends on the stream type; every branch returns the same value.
		if (AudioManager.STREAM_VOICE_CALL == streamType) {
			AppLogger.d("ViaFly_IflyAudioManager", "max voice call volume = " + value);
		} else if (AudioManager.STREAM_RING == streamType) {
			AppLogger.d("ViaFly_IflyAudioManager", "max ring volume = " + value);
		} else {
			AppLogger.d("ViaFly_IflyAudioManager", "max other volume = " + value);
		}
		return value;
	}

	public boolean isSpeakerphoneOn() {
		return m.isSpeakerphoneOn();
	}

	public void muteStream(int streamType) {
		// Sets index 0 with no flags. The previous level is not kept, so a caller that wants to
		// restore it must read getStreamVolume first.
		m.setStreamVolume(streamType, 0, 0);
	}
}
