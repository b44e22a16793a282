package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays 16-bit mono PCM as it is written, on one stream (music by default), through a streaming
 * AudioTrack that starts with the first write.
 */
public class AudioPlayer {
    private static final int DEFAULT_SAMPLE_RATE = 16000;

    private final int streamType;
    private final int minBufferSize;
    private AudioTrack track;

    public AudioPlayer(Context context, int streamType, int sampleRate) {
        this.streamType = streamType;
        int size = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        minBufferSize = size > 0 ? size : sampleRate * 2 / 10;
        track = new AudioTrack(streamType, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
    }

    public static AudioPlayer create(Context context) {
        return create(context, AudioManager.STREAM_MUSIC);
    }

    public static AudioPlayer create(Context context, int streamType) {
        return new AudioPlayer(context, streamType, DEFAULT_SAMPLE_RATE);
    }

    public int getStreamType() {
        return streamType;
    }

    /** Bytes of silence to add after a sound so that the track plays it to its end. */
    public int getExtraBytes() {
        return minBufferSize;
    }

    /** Writes length bytes of data, starting playback if it was stopped or paused. */
    public synchronized void write(int length, byte[] data) {
        if (track == null || data == null) {
            return;
        }
        if (track.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            track.play();
        }
        track.write(data, 0, Math.min(length, data.length));
    }

    public synchronized void flush() {
        if (track != null) {
            track.flush();
        }
    }

    public synchronized void pause() {
        if (track != null && track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            track.pause();
        }
    }

    public synchronized void stop() {
        if (track != null && track.getPlayState() != AudioTrack.PLAYSTATE_STOPPED) {
            track.stop();
            track.flush();
        }
    }

    public synchronized void release() {
        if (track != null) {
            track.release();
            track = null;
        }
    }
}
