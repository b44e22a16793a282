package unnamed;

import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * Matches an upload result to a log file by comparing the request id (info3) with each file's
 * stored timestamp. Lines are deleted only on a successful BasicInfo result.
 */
class SpeechLogUploadListener implements OnOperationResultListener {
    final SpeechLogManager owner;

    SpeechLogUploadListener(SpeechLogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int info1, OperationInfo id, long info3,
                         int info4) {
        if (info3 == owner.userLogFile.getTimestamp()) {
            if (id != null && (id instanceof BasicInfo)) {
                BasicInfo ret = (BasicInfo) id;
                if (ret.isSuccessful()) {
                    // Deletes exactly the number of lines that sendLogs sent in this batch.
                    owner.userLogFile.deleteLines(owner.userLogFile.getLineLimit());
                } else {
                    AppLogger.logError("ViaFly_SpeechLogManager",
                            "mBlcListener upload userLog error="
                                    + ((BasicInfo) id).getDesc());
                }
            }
            // Reset whatever the outcome, so the next sendLogs may start. After a failure the same
            // lines are read and sent again.
            owner.userLogFile.setLineLimit(0);
            owner.userLogFile.setTimestamp(0);
            AppLogger.logInfo("ViaFly_SpeechLogManager",
                    "mBlcListener result upload userLog ret=" + info1);
        } else if (info3 == owner.errorLogFile.getTimestamp()) {
            if (id != null && (id instanceof BasicInfo)) {
                BasicInfo ret2 = (BasicInfo) id;
                if (ret2.isSuccessful()) {
                    owner.errorLogFile.deleteLines(owner.errorLogFile.getLineLimit());
                } else {
                    AppLogger.logError("ViaFly_SpeechLogManager",
                            "mBlcListener upload errorLog error="
                                    + ((BasicInfo) id).getDesc());
                }
            }
            owner.errorLogFile.setLineLimit(0);
            owner.errorLogFile.setTimestamp(0);
            AppLogger.logInfo("ViaFly_SpeechLogManager",
                    "mBlcListener result upload ErrorLog ret=" + info1);
        } else {
            AppLogger
                    .logInfo("ViaFly_SpeechLogManager", "On result null code=" + info1
                            + " " + id);
        }
    }
}
