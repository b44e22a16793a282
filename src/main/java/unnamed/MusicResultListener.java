/*
 * Receives the outcome of a helper request and reports it to the helper's callback, doing nothing
 * if the callback is null. A null result becomes onError with the numeric status as text. For
 * types 7 and 9 the result is parsed by MusicDownLoadParser, which also stores it in MusicManager.
 * Code "00000000" then goes to onResult and any other code goes to onError with that code. Other
 * types are only logged.
 */
package unnamed;

import com.iflytek.viafly.chinamobile.music.MusicDownLoadInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

class MusicResultListener implements OnOperationResultListener {

    final MusicDownLoadHelper musicDownLoadHelper;

    MusicResultListener(MusicDownLoadHelper musicDownLoadHelper) {
        this.musicDownLoadHelper = musicDownLoadHelper;
    }

    @Override
    public void onResult(int resultStatus, OperationInfo result,
            long requestID, int businessType) {
    	AppLogger.logDebug("Via_MusicDownLoadHelper", "onResult()");
        if (musicDownLoadHelper.callback != null) {
            if (result == null) {
            	AppLogger.logDebug("Via_MusicDownLoadHelper", "result = null");
                musicDownLoadHelper.callback.onError(
                        Integer.toString(resultStatus), businessType);
                return;
            } else {
            	AppLogger.logDebug("Via_MusicDownLoadHelper", "onResult()|" + result.toString());
                // Assumes every non-null result is an OperationResult; any other OperationInfo
                // type would throw ClassCastException.
                OperationResult operationResult = (OperationResult) result;
                MusicDownLoadInfo mMusicDownLoadInfo;
                // 歌曲下载请求部分
                if (businessType == 7
                        || businessType == 9) {
                	AppLogger.logDebug("Via_MusicDownLoadHelper", "BusinessType = "+businessType);
                	MusicDownLoadParser mResultFilter = new MusicDownLoadParser(
                            operationResult,businessType);
                	// parseResult returns null only for a null response, which cannot happen here,
                	// so getCode has an info to read.
                	mMusicDownLoadInfo = mResultFilter.parseResult();
                	// Both branches route the same way; only the log text differs between music
                	// (7) and tone (9).
                	if(businessType == 7){
                		 if ("00000000".equals(mMusicDownLoadInfo.getCode())) {
                        	 AppLogger.logDebug("Via_MusicDownLoadHelper", "music download successs"); 
                             musicDownLoadHelper.callback.onResult(mMusicDownLoadInfo,businessType);
                         } else {
                        	 AppLogger.logDebug("Via_MusicDownLoadHelper", "music download fail");
                             musicDownLoadHelper.callback.onError(mMusicDownLoadInfo.getCode(), businessType);
                         }
                	}else if(businessType == 9){
                		if ("00000000".equals(mMusicDownLoadInfo.getCode())) {
                			AppLogger.logDebug("Via_MusicDownLoadHelper", "tone download successs"); 
                            musicDownLoadHelper.callback.onResult(mMusicDownLoadInfo,businessType);
                        } else {
                        	AppLogger.logDebug("Via_MusicDownLoadHelper", "tone download fail");
                            musicDownLoadHelper.callback.onError(mMusicDownLoadInfo.getCode(), businessType); 
                        }
                	}
                }else{
                	AppLogger.logDebug("Via_MusicDownLoadHelper", "BusinessType else");
                }
            }
        }
    }
}
