/*
 * Callback that receives one decoded byte block together with its sample rate and decode position.
 */
package unnamed;

public interface ByteBlockListener {
    public void onBlockRead(byte[] decodeByteBlock, int sampleRate, long decodePosition);
}
