/*
 * Routes every asynchronous reply from ConfigManager's OperationManager, either by operate id or
 * by matching pendingRequestId. A login reply updates the session id. The reply to the pending
 * request is treated as the run config: it is stored, saved and broadcast, then it triggers the
 * speech stat upload, the recommend check and the gray settings of the log manager. Other operate
 * ids cache the recommend description or the greetings, or hand speak-case and notice results to
 * their own managers. Branch order matters, because each reply takes only the first branch that
 * fits.
 */
package unnamed;

import android.content.Intent;

import com.iflytek.yd.business.operation.entity.BasicInfo;
import com.iflytek.yd.business.operation.entity.GreetingInfo;
import com.iflytek.yd.business.operation.entity.LoginInfo;
import com.iflytek.yd.business.operation.entity.NoticeInfo;
import com.iflytek.yd.business.operation.entity.RunConfigInfo;
import com.iflytek.yd.business.operation.entity.SpeakCaseInfor;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.util.log.Logging;

class ConfigResultListener implements OnOperationResultListener {
    final ConfigManager manager;

    ConfigResultListener(ConfigManager manager) {
        this.manager = manager;
    }

    @Override
    public void onResult(int errorCode, OperationInfo resultObj, long requestId, int operateId) {
        // Checked first, so a login reply never takes the run-config branch, even if its request
        // id matches.
        if (2 == operateId) {
            LoginInfo login = null;
            if (resultObj == null) {
                Logging.w("ViaFly_BlcManager", "login onResult, result obj is null");
            } else {
                login = (LoginInfo) resultObj;
                // A failed login, or a null result, leaves the current sid unchanged.
                if (login.isSuccessful()) {
                    Logging.i("ViaFly_BlcManager", "login success");
                    manager.account.getAppConfig().setSid(login.getSid());
                }
            }
        } else if (requestId == manager.pendingRequestId) {
            // Cleared before the result is examined, so a failed reply also frees checkRunConfig.
            // Because lastConfigTime is unchanged on failure, the next checkRunConfig call sends
            // again at once.
            manager.pendingRequestId = 0;
            if (resultObj != null && resultObj instanceof RunConfigInfo) {
                AppLogger.logError("ViaFly_BlcManager", "mBlcListener getRunConfig  success ");
                // Stored before saving, so getRunConfig, isNeedShowUpdate and updateGrayInfo below
                // all read the new config.
                manager.runConfigInfo = (RunConfigInfo) resultObj;
                manager.saveRunConfig(manager.runConfigInfo);

                manager.context.sendBroadcast(new Intent("com.iflytek.viafly.ACTION_DOWN_AUTOVER"));// 通知自动语法更新
                manager.statManager.uploadLogs();

                // Runs after saveRunConfig, once the new uid and sid are in the app config.
                manager.checkRecommend();
                manager.operationLogManager.updateGrayInfo(manager.runConfigInfo);
            } else {
                AppLogger.logError("ViaFly_BlcManager", "mBlcListener getRunConfig error code="
                        + errorCode);
            }
        } else if (7 == operateId) {
            // Casting a null result is allowed, so the null check after the cast still covers an
            // empty reply.
            BasicInfo basicInfo = (BasicInfo) resultObj;
            if (basicInfo != null) {
                manager.saveRecommendDesc(basicInfo.getDesc());
            }
        } else if (24 == operateId
                || 26 == operateId) {
            // Operate ids 24 and 26 are handled the same way. The whole object is cached even when
            // its list is empty; only a non-empty list triggers the broadcast.
            GreetingInfo greetingInfo = (GreetingInfo) resultObj;
            if (greetingInfo != null) {
                AppSettings.getInstance().saveObject(
                        "/data/data/com.iflytek.viafly/viafly_cache_greeting.txt", greetingInfo);

                if (greetingInfo.getGreetingList() != null
                        && greetingInfo.getGreetingList().size() > 0) {
                    Intent intent = new Intent("com.iflytek.viafly.ACTION_DOWN_GREETING");
                    manager.context.sendBroadcast(intent);
                }
                AppLogger.logDebugMsg("ViaFly_BlcManager", "On result GreetingInfo ret="
                        + greetingInfo.isSuccessful());
            }
        } else if (29 == operateId) {
            // Handed to SpeakCaseManager whatever errorCode is.
            SpeakCaseInfor respsonse = (SpeakCaseInfor) resultObj;
            AppLogger.logDebugMsg("ViaFly_BlcManager", "onResult() | type=SpeakCase" + " | speakCaseInfor="
					+ respsonse);
			SpeakCaseManager.getInstance(manager.context).handleRequestSuccess(respsonse);

		} else if (28 == operateId) {
            // For notices, errorCode 0 is success and any other code goes to the error handler.
            if (errorCode == 0) {
				NoticeInfo respsonse = (NoticeInfo) resultObj;
				AppLogger.logDebugMsg("ViaFly_BlcManager", "onResult() | type=notice | noticeInfor=" + respsonse);
				AlarmRequestManager.handleRequestSuccess(manager.context, respsonse);
			} else {
				AlarmRequestManager.handleRequestError(manager.context, errorCode);
			}
		} else {
			// A reply that fits none of the branches is only logged.
			AppLogger.logDebugMsg("ViaFly_BlcManager", "On result null code=" + errorCode + " " + resultObj);
		}
	}
}
