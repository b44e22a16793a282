/*
 * Turns a finished operation into a MusicRequestCallback call for the owning helper. A null reply
 * becomes onError with the numeric error code as text. Otherwise type 4 replies are parsed into
 * MusicManager's shared common info and judged by the code stored there. Other types are only
 * logged, and the callback hears nothing about them.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * 结果返回接口
 * 
 */
class MusicRequestResultListener implements OnOperationResultListener
{
    final MusicRequestHelper owner;

    /**
     * <br>[功能简述]构造函数.
     * @param musicrequesthelper owner
     */
    MusicRequestResultListener(MusicRequestHelper musicrequesthelper)
    {
        owner = musicrequesthelper;
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long operationId, int operationType)
    {
        AppLogger.logDebug("Via_MusicRequestHelper", "onResult()");
        // With no callback the reply is dropped before any parsing.
        if (owner.callback == null)
        {
            return;
        }
        if (result == null)
        {
            AppLogger.logDebug("Via_MusicRequestHelper", "result = null");
            owner.callback.onError(Integer.toString(errorCode));
        }
        else
        {
            AppLogger.logDebug("Via_MusicRequestHelper", "onResult()|" + result.toString());
            // The cast throws ClassCastException if the operation layer delivers another
            // OperationInfo type.
            OperationResult opResult = (OperationResult) result;
            if (operationType == 4)
            {
                AppLogger.logDebug("Via_MusicRequestHelper", "BusinessType TONE_INFO");
                ToneInfoResultFilter toneResultFilter = new ToneInfoResultFilter(opResult, operationType);
                    toneResultFilter.parseResult();
                // This check must follow parseResult, which writes the code into the shared common
                // info; any code other than "00000000" is passed to onError unchanged.
                if ("00000000".equals(MusicManager.getCommonInfo().getCode()))
                {
                    AppLogger.logDebug("Via_MusicRequestHelper", "tone info successs");
                    owner.callback.onResult(opResult);
                    
                }
                else
                {
                    AppLogger.logDebug("Via_MusicRequestHelper", "tone info fail");
                    owner.callback.onError(MusicManager.getCommonInfo().getCode());
                }
            }
            else
            {
                AppLogger.logDebug("Via_MusicRequestHelper", "BusinessType else");
            }

        }
    }
}
