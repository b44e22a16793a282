/*
 * Receives final request results, or an authentication error with the pending op.
 */
package unnamed;

import com.iflytek.viafly.carmode.CarModeRequestResult;

public interface RequestCallback {
	public void onRequestResult(CarModeRequestResult result);
	public void onOperationError(int errorCode, int mbeforOperation);
}
