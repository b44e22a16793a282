/*
 * Turns a finished server operation into a restaurant search result for the helper's callback. The
 * returned text is wrapped as a recognition result and run through the filter chosen by
 * RecognizeFilterFactory. A "success" status delivers the filtered result. A "fail" status without
 * the special error code delivers null. Every other outcome reports the original error code. With
 * no callback set, the result is dropped.
 */
package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.filter.factory.RecognizeFilterFactory;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

class RequestResultListener implements OnOperationResultListener {
	final RestaurantRequestHelper owner;

	RequestResultListener(RestaurantRequestHelper owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onResult(int errorCode, OperationInfo opInfo, long requestId, int operationType) {
		AppLogger.d(RestaurantRequestHelper.TAG, "onResult()");
		if (owner.callback != null) {
			// A missing operation result is reported straight away as an error with the code it
			// came with.
			if (opInfo == null) {
				owner.callback.onError(errorCode);
				return;
			}
			AppLogger.d(RestaurantRequestHelper.TAG, "onResult()|" + opInfo.toString());
			OperationResult operationResult = (OperationResult) opInfo;

			// Wraps the operation's text in a recognition result with fixed header values and the
			// name "restaurant", so the shared filter pipeline can parse it.
			ViaAsrResult asrResult = new ViaAsrResult("1.0", 0, 1, "restaurant", "", operationResult.getText());

			if (asrResult != null) {
				FilterResult filterResult = RecognizeFilterFactory.createFilterInstance(asrResult).filterRecognizeResult(asrResult);

				if (filterResult != null && filterResult instanceof RestaurantFilterResult) {
					RestaurantFilterResult restaurantFilterResult = (RestaurantFilterResult) filterResult;
					if (restaurantFilterResult != null) {
						if ("success".equals(restaurantFilterResult.getStatus())) {
							owner.callback.onSuccess(restaurantFilterResult);
							return;
						} else if ("fail".equals(restaurantFilterResult.getStatus()) && !owner.isSpecialErrorCode(restaurantFilterResult.getErrorCode())) {
							owner.callback.onSuccess(null);
							return;
						}
					}
				}
			}
			owner.callback.onError(errorCode);
		}
	}
}
