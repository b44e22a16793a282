/*
 * Completes the cycle that sendLogs starts. On success the counted lines are removed, and in every
 * matched case the file's line limit and timestamp go back to 0 so the next uploadLogs can send
 * again.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * Matches an upload result to a log file by comparing the request id with each file's
 * stored timestamp. Lines are deleted only on a successful BasicInfo result.
 */
class SpeechLogUploadListener implements OnOperationResultListener {
    final SpeechLogManager owner;

    SpeechLogUploadListener(SpeechLogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int errorCode, OperationInfo resultObj, long requestId,
                         int businessId) {
        // The user file is checked first, so it wins if both files hold the same timestamp; a
        // requestId of 0 also matches an idle file.
        if (requestId == owner.userLogFile.getTimestamp()) {
            if (resultObj != null && (resultObj instanceof BasicInfo)) {
                BasicInfo ret = (BasicInfo) resultObj;
                if (ret.isSuccessful()) {
                    // getLineLimit is the batch size that sendLogs recorded, so only the uploaded
                    // lines are removed.
                    owner.userLogFile.deleteLines(owner.userLogFile.getLineLimit());
                } else {
                    AppLogger.logError("ViaFly_SpeechLogManager",
                            "mBlcListener upload userLog error="
                                    + ((BasicInfo) resultObj).getDesc());
                }
            }
            // The reset also happens on failure and on a null or non-BasicInfo result, so the same
            // lines are read again on the next upload. The timestamp is cleared after the
            // deletion, so sendLogs stays blocked until the deletion is done.
            owner.userLogFile.setLineLimit(0);
            owner.userLogFile.setTimestamp(0);
            AppLogger.logInfo("ViaFly_SpeechLogManager",
                    "mBlcListener result upload userLog ret=" + errorCode);
        } else if (requestId == owner.errorLogFile.getTimestamp()) {
            if (resultObj != null && (resultObj instanceof BasicInfo)) {
                BasicInfo ret2 = (BasicInfo) resultObj;
                if (ret2.isSuccessful()) {
                    owner.errorLogFile.deleteLines(owner.errorLogFile.getLineLimit());
                } else {
                    AppLogger.logError("ViaFly_SpeechLogManager",
                            "mBlcListener upload errorLog error="
                                    + ((BasicInfo) resultObj).getDesc());
                }
            }
            owner.errorLogFile.setLineLimit(0);
            owner.errorLogFile.setTimestamp(0);
            AppLogger.logInfo("ViaFly_SpeechLogManager",
                    "mBlcListener result upload ErrorLog ret=" + errorCode);
        } else {
            // A result that matches neither file, such as one arriving after a reset, is only
            // logged.
            AppLogger
                    .logInfo("ViaFly_SpeechLogManager", "On result null code=" + errorCode
                            + " " + resultObj);
        }
    }
}
