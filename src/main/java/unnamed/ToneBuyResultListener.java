/*
 * Turns finished purchase operations into ToneBuyCallback calls, passing the operation type so the
 * receiver can tell type 5 from type 6. A null reply becomes onError2 with the numeric error code
 * as text. For types 5 and 6 the reply is parsed into MusicManager's shared order result, and the
 * stored code decides success. Other types are only logged.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * 结果返回接口
 * 
 */
class ToneBuyResultListener implements OnOperationResultListener
{
    final ToneBuyRequestHelper owner;

    /**
     * <br>[功能简述]构造函数.
     * @param tonebuyrequesthelper owner
     */
    ToneBuyResultListener(ToneBuyRequestHelper tonebuyrequesthelper)
    {
        owner = tonebuyrequesthelper;
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long operationId, int operationType)
    {
        AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "onResult()");
        // With no callback the reply is dropped before any parsing.
        if (owner.callback == null)
        {
            return;
        }
        if (result == null)
        {
            AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "result = null");
            owner.callback.onError2(Integer.toString(errorCode), operationType);
        }
        else
        {
            AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "onResult()|" + result.toString());
            OperationResult opResult = (OperationResult) result;
            if (operationType == 5 || operationType == 6)
            {
                AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "BusinessType = " + operationType + "errorcode = "
                    + errorCode);
                ToneInfoResultFilter toneResultFilter = new ToneInfoResultFilter(opResult, operationType);
                toneResultFilter.parseResult();
                // This check must follow parseResult, which fills the order result in place; a
                // code other than "00000000" is passed to onError2 unchanged together with the
                // type.
                if ("00000000".equals(MusicManager.getOrderResult().getCode()))
                {
                    AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "successs");
                    owner.callback.onResult2(opResult, operationType);
                }
                else
                {
                    AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "fail");
                    owner.callback.onError2(MusicManager.getOrderResult().getCode(), operationType);
                }
            }
            else
            {
                AppLogger.logDebug("Via_MusicRequestToneBuyHelper", "BusinessType else");
            }

        }
    }
}
