/*
 * Turns finished report operations into UpReportCallback calls for the owning helper, passing the
 * operation type along. A null reply becomes onError with the numeric error code as text. For
 * types 8, 10 and 11 the reply is parsed into that type's own result holder in MusicManager, and
 * the code read back from that holder decides between onResult and onError. Any other type is
 * logged and gets no callback. Because each type has its own holder, replies of different types do
 * not overwrite each other's codes.
 */
package unnamed;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * 结果返回接口
 * 
 */
class UpReportResultListener implements OnOperationResultListener
{
    final MusicUpReportHelper owner;

    /**
     * <br>[功能简述]构造函数.
     * @param helper owner
     */
    UpReportResultListener(MusicUpReportHelper helper)
    {
        owner = helper;
    }

    @Override
    public void onResult(int errorCode, OperationInfo result, long operationId, int operationType)
    {
        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "onResult()");
        // With no callback the reply is dropped before any parsing.
        if (owner.callback == null)
        {
            return;
        }
        if (result == null)
        {
            AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "result = null");
            // The integer error code is turned into text, so a value such as -1 arrives as "-1".
            owner.callback.onError(Integer.toString(errorCode), operationType);
        }
        else
        {
            AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "onResult()|" + result.toString());
            // The cast throws ClassCastException if the operation layer delivers another
            // OperationInfo type.
            OperationResult opResult = (OperationResult) result;
            if (operationType == 8
            		|| operationType == 10
            			||  operationType == 11)
            {
                AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "BusinessType = " + operationType);    
                // Parsing must come first: it stores a new ResultInfo for this type in
                // MusicManager, which the branches below then read.
                ToneInfoResultFilter toneResultFilter = new ToneInfoResultFilter(opResult, operationType);
                toneResultFilter.parseResult();
                // Each type reads its own holder: type 8 the music result, 10 the ring result and
                // 11 the tone order result; a code other than "00000000" is passed to onError as
                // it is.
                if (operationType == 8)
                {
                	if ("00000000".equals(MusicManager.getMusicResult().getCode()))
                    {
                        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "music up report successs");
                        owner.callback.onResult(opResult, operationType);
                    }
                    else
                    {
                        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "music up report fail");
                        owner.callback.onError(MusicManager.getMusicResult().getCode(), operationType);
                    }
                }
                else if (operationType == 10)
                {
                	if ("00000000".equals(MusicManager.getRingResult().getCode()))
                    {
                        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "tone up report successs");
                        owner.callback.onResult(opResult, operationType);
                    }
                    else
                    {
                        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "tone up report fail");
                        owner.callback.onError(MusicManager.getRingResult().getCode(), operationType);
                    }
                }
                else if (operationType == 11)
                {
                	if ("00000000".equals(MusicManager.getToneOrderResult().getCode()))
                    {
                        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "try listen report successs");
                        owner.callback.onResult(opResult, operationType);
                    }
                    else
                    {
                        AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "try listen report fail");
                        owner.callback.onError(MusicManager.getToneOrderResult().getCode(), operationType);
                    }
                }

            }
            else
            {
                // Replies of other types end here without reaching the callback.
                AppLogger.logDebug("Via_MusicDownLoadUpReportHelper", "BusinessType else");
            }

        }
    }

}
