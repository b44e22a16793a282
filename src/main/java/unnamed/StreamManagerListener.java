/*
 * StreamManager.read callbacks: data delivered, end reached, or error (StreamManager passes -2).
 */
package unnamed;

public abstract interface StreamManagerListener {

	public abstract void onData(byte[] buf, int size);

	public abstract void onFinished();

	public abstract void onError(int statusCode);

}
