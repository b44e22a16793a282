package unnamed;

/**
 * Requests are identified by callback. cancel and indexOf match the callback given to enqueue.
 */
public interface PlaybackQueue {

    void enqueue(String text, String[] voices, PlayCallback callback);

    boolean cancel(PlayCallback callback);

    boolean isEmpty();

    int indexOf(PlayCallback callback);

}
