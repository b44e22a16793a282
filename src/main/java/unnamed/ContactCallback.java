/*
 * Receives a contact upload's outcome: success, or a numeric error code.
 */
package unnamed;

public interface ContactCallback
{
	public void onSuccess();

	public void onError(int errorCode);
}
