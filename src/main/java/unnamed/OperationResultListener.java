package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

/**
 * Registered by name with the controller. A later registration under the same name replaces it.
 */
public interface OperationResultListener {

	/**
	 * Called when a operation is completed.
	 */
	void onOperationResult(OperationInfo operationInfo, int resultCode,
			int errorCode);
}
