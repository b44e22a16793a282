/*
 * Receives each response from CarModeBusinessManager for the shared CarModeRequestHelper. It first
 * clears the helper's busy flag, then either builds a failure result from the transport error code
 * or parses the response with CarModeResultFilter. Parsed codes 20000006 and 20000001 start
 * authentication instead, with the op type parked in beforeOperation for onAuthSuccess to resend.
 * Other results go to dispatchResult, then notifyRequestError, then the registered callback.
 */
package unnamed;

import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

class OperationResultHandler implements OnOperationResultListener
{

    OperationResultHandler(CarModeRequestHelper carmodehelper)
    {
        carModeRequestHelper = carmodehelper;
    }

    public void onResult(int errorCode, OperationInfo operationInfo, long requestId, int optype)
    {
        AppLogger.logDebug("Via_CarModeRequestHelper", "onResult()");
        // Cleared first so the handlers below, such as the op 16 retry, can send again.
        carModeRequestHelper.requesting = false;
        if (operationInfo == null)
        {
            AppLogger.logDebug("Via_CarModeRequestHelper", "result = null");
            carModeRequestHelper.notifyRequestError(null, errorCode, optype);
            // Example: error code 7 becomes result code "7", whose length is not 8, so the op
            // handlers treat it as a failure to notify.
            CarModeRequestResult errorResult = new CarModeRequestResult(Integer.toString(errorCode), "", optype);
            carModeRequestHelper.saveFailResult(errorResult);
            carModeRequestHelper.dispatchResult(errorResult);
            // Op 16 is skipped here because handleCancelDiyRing calls the callback itself after
            // its retries.
            if (carModeRequestHelper.callback != null && optype != 16)
                carModeRequestHelper.callback.onRequestResult(errorResult);
        } else
        {
            AppLogger.logDebug("Via_CarModeRequestHelper", (new StringBuilder("onResult()|")).append(operationInfo.toString()).toString());
            CarModeResultFilter resultFilter = new CarModeResultFilter((OperationResult)operationInfo, optype);
            CarModeRequestResult result = resultFilter.parse();
            // A null parse result produces no dispatch and no callback, and op 19 results are only
            // logged.
            if (result != null)
                if (result.getOpType() == 19)
                {
                    AppLogger.logDebug("Via_CarModeRequestHelper", (new StringBuilder("\u6CE8\u9500\u4E2A\u6027\u5316\u5F69\u94C3\uFF1A")).append(result.getDescription()).toString());
                } else
                {
                    if ("20000006".equals(result.getResultCode()) || "20000001".equals(result.getResultCode()))
                    {
                        AppLogger.logDebug("Via_CarModeRequestHelper", "start auth");
                        carModeRequestHelper.beforeOperation = optype;
                        // Marked busy again so no request starts while authentication runs; both
                        // auth callbacks clear the flag.
                        carModeRequestHelper.requesting = true;
                        CmccAuthManager.getInstance(carModeRequestHelper.context).authWithCallback(carModeRequestHelper);
                        return;
                    }
                    carModeRequestHelper.dispatchResult(result);
                    carModeRequestHelper.notifyRequestError(result, errorCode, optype);
                    AppLogger.logDebug("Via_CarModeRequestHelper", (new StringBuilder("carModeRequestResult = ")).append(result.toString()).toString());
                    if (carModeRequestHelper.callback != null && optype != 16)
                        carModeRequestHelper.callback.onRequestResult(result);
                }
        }
    }

    final CarModeRequestHelper carModeRequestHelper;
}
