package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * A simulated audio source for the recognizer: while a source is active (its id above 0), its PCM
 * replaces the recorded blocks, and the outcome of the session is kept as the result code. No
 * source is active unless one has been set.
 */
final class AudioSimulator {
    private static int sourceId = 0;
    private static InputStream source;
    private static int resultCode;

    private AudioSimulator() {
    }

    static synchronized int getSourceId() {
        return sourceId;
    }

    static synchronized void setResultCode(int code) {
        resultCode = code;
    }

    /** The next length bytes of the source, or null when it has run out (or there is none). */
    static synchronized byte[] readData(int length) {
        if (source == null || length <= 0) {
            return null;
        }
        byte[] data = new byte[length];
        int read = 0;
        try {
            while (read < length) {
                int n = source.read(data, read, length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } catch (IOException e) {
            read = 0;
        }
        return read < length ? null : data;
    }
}
