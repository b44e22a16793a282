package unnamed;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.iflytek.yd.util.log.Logging;

/**
 * Records 16 kHz 16-bit mono PCM from the microphone on its own thread (PcmReadThread) and hands
 * each block to the block listener with its length and the time recorded so far (ms). Each
 * recorder has its own record id. The constructor throws when the microphone can't be opened.
 */
public class PcmRecorder {
    private static final String TAG = "SPEECH_PcmRecorder";
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTES_PER_MS = SAMPLE_RATE * 2 / 1000;
    // 40 ms of audio a block
    private static final int BLOCK_SIZE = 40 * BYTES_PER_MS;
    private static int lastRecordId = 0;

    private final AudioRecord record;
    private final int recordId;
    private ByteBlockListener blockListener;
    /** Checked by PcmReadThread before each read. */
    volatile boolean running;
    /** Held for each read, and by stop and release, so they never overlap a read. */
    final Object lock = new Object();
    private long recordedBytes;

    public PcmRecorder(Context context) {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minSize, BLOCK_SIZE * 8);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            throw new IllegalStateException("AudioRecord not initialized");
        }
        synchronized (PcmRecorder.class) {
            recordId = ++lastRecordId;
        }
    }

    public void setBlockListener(ByteBlockListener listener) {
        blockListener = listener;
    }

    public int getRecordId() {
        return recordId;
    }

    public boolean isRecording() {
        return running && record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
    }

    /** Starts recording; the blocks go to the listener until stop. */
    public void start() {
        synchronized (lock) {
            if (running) {
                return;
            }
            try {
                record.startRecording();
            } catch (IllegalStateException e) {
                Logging.e(TAG, "startRecording failed", e);
                return;
            }
            recordedBytes = 0;
            running = true;
        }
        new PcmReadThread(this, "PcmRecorder").start();
    }

    /** Reads one block and hands it to the listener (called by PcmReadThread under lock). */
    void readData() {
        if (!running) {
            return;
        }
        byte[] block = new byte[BLOCK_SIZE];
        int read = record.read(block, 0, block.length);
        if (read <= 0) {
            return;
        }
        recordedBytes += read;
        ByteBlockListener listener = blockListener;
        if (listener != null) {
            listener.onBlockRead(block, read, recordedBytes / BYTES_PER_MS);
        }
    }

    /** Stops recording; no block reaches the listener afterwards. */
    public void stop() {
        synchronized (lock) {
            running = false;
            if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                try {
                    record.stop();
                } catch (IllegalStateException e) {
                    Logging.e(TAG, "stop failed", e);
                }
            }
        }
    }

    public void release() {
        synchronized (lock) {
            stop();
            record.release();
        }
    }
}
