package unnamed;

/**
 * Callback GifDecoder calls with the running count after each frame and with -1 at the end.
 */
public interface DecodeResultListener {

    public void onDecodeFinished(boolean isSuccess, int frameCount);

}
