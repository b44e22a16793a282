/*
 * Handles replies to uploadUpLog. A transport failure is retried a minute later, at most three
 * times per cycle. A successful reply deletes the uploaded op lines, clears the crash file when
 * crash upload is allowed, and stores the server's forbidden hours. Every reply clears the
 * in-progress timestamp, so the next startUpload can send.
 */
package unnamed;

import com.iflytek.yd.business.operation.entity.UpLogInfo;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

class UploadResultListener implements OnOperationResultListener {
    private static final String TAG = "ViaFly_OperationLogManager";

    final OperationLogManager owner;

    UploadResultListener(OperationLogManager owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int errorCode, OperationInfo resultObj, long requestId, int businessId) {
        if (resultObj == null && errorCode > 0) {
            ++owner.retryCount;
            AppLogger.logError(TAG, "upload errorCode=" + errorCode + " mRetryCount="
                    + owner.retryCount);
            // Example: failures one to three each queue a retry. A fourth failure does not, until
            // flushAndUpload resets the count on the next alarm.
            if (owner.retryCount <= 3) {
                owner.handler.sendEmptyMessageDelayed(LogHandler.MSG_UPLOG, 60000L);
            }
        } else if (resultObj != null && resultObj instanceof UpLogInfo) {
            UpLogInfo upInfo = (UpLogInfo) resultObj;
            if (upInfo.isSuccessful()) {
                // Deletes exactly the count of op lines that startUpload sent. Crash lines are not
                // part of that count.
                owner.opLogFile.deleteLines(owner.opLogFile.getLineLimit()); // delete.

                if (owner.grayControl.isUpCrashLog()) {
                    owner.sendingLog.clearCrashLogFile();
                }

                AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_RUNCONFIG_FORBITTIME",
                        upInfo.getForbidTime());
                owner.grayControl.setForbiddenHours(upInfo.getForbidTime());
            } else {
                AppLogger.logError(TAG, "upload error=" + upInfo.getDesc());
            }
            // The last upload time is stored whether or not the server reported success.
            AppSettings.getInstance().putLong("com.iflytek.viaflyIFLY_LAST_UPLOG_TIME",
                    System.currentTimeMillis());
        }
        // Runs on every path. On a failure it clears the timestamp right away, so the delayed
        // MSG_UPLOG is not blocked as already uploading.
        owner.opLogFile.setTimestamp(0);
    }
}
