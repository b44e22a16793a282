/*
 * Runs the contact upload as a message-driven state machine on the looper of the thread that
 * created the handler. A start message is dropped while an upload runs, and delayed when the last
 * upload began under ten seconds ago. It fails at once with an error code when the user id,
 * network or name list is missing; otherwise it sets the upload flag to 1 and starts the upload.
 * Success and failure messages from UploadListener clear the running state, update the manager's
 * flags, notify its one-shot callback and write out the collected log.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.yd.business.speech.msc.impl.MscUploadType;
import com.iflytek.yd.util.log.Logging;

class UploadHandler extends Handler 
{
	public static final int MSG_UPLOAD_START = 0;
	public static final int MSG_UPLOAD_SUCESS = 1; 
	public static final int MSG_UPLOAD_FAILD = 2;
	public static final int MSG_DOWN_START = 3;
	public static final int MSG_CANCONESE_OK=4;
	public static final int MSG_CANCONESE_FAILD=5;
	
	private static final String LOG_TAG = "ViaFly_MscManager";
	
	private boolean isUploading = false;
	private long lastUploadTime = 0;
	private StringBuilder logBuilder = new StringBuilder();
	
	@Override
	public void dispatchMessage(Message msg) 
	{
		switch (msg.what)
		{
			case MSG_UPLOAD_START:
			{
				Logging.d(LOG_TAG, "MSG_UPLOAD_START");
				UploadEntry entry = UploadEntry.HOME;
				if (null != msg.obj && msg.obj instanceof UploadEntry) {
					entry = (UploadEntry)(msg.obj);
				}				
				logBuilder.append("\nMSG_UPLOAD_START entry=" + entry);
				
				if (isUploading)
				{
					Logging.d(LOG_TAG, "onUploadContact START isUploading .. return.");
					return;
				}
				
				// With no earlier upload the interval is the current time, far above the limit, so
				// the first start is never delayed.
				long interval = System.currentTimeMillis();
				if (lastUploadTime > 0)
				{
					interval = (int) (System.currentTimeMillis() - lastUploadTime);
				}
				Logging.d(LOG_TAG, "onUploadContact START interval=" + interval);
				
				// Example: an upload 4000 ms ago reschedules after 6000 ms, replacing any pending
				// start; the new message carries no entry, so it logs as HOME.
				if (interval < 10000)
				{
					Logging.d(LOG_TAG, "onUploadContact START too soon. delay. " + (10000- interval));
					removeMessages(MSG_UPLOAD_START);
					sendMessageDelayed(obtainMessage(MSG_UPLOAD_START), 10000-interval);
					return;
				}
				
				// Checks run in order and a later one overwrites the code, so with no network and
				// no names the reported code is 800017.
				int error = 0;
				if (StringUtils.isBlank(manager.uidCache)) 
				{
					Logging.e(LOG_TAG, "onUploadContact  START ERROR_MSP_NO_USER");
					error = 800025;
				}			
				if (!AppEnvironment.getInstance(manager.context).isNetworkAvailable())
				{
					Logging.e(LOG_TAG, "onUploadContact  START ERROR_NETWORK");
					error = 800008;
				}
				if (null == manager.nameList || manager.nameList.length == 0)
				{
					Logging.e(LOG_TAG, "onUploadContact  START ERROR_NO_DATA");
					error = 800017;
				}
				
				if (error > 0) 
				{
					if (manager.callback != null) 
					{
						manager.callback.onError(error);
						// The callback fires once and is then dropped.
						manager.callback = null;
					}
					logBuilder.append("\nMSG_UPLOAD_START ERROR="+ error);
					AppLogger.writeUseInfo(manager.context, "", logBuilder.toString());
					logBuilder = new StringBuilder();
					return;
				}
				
								
				isUploading = true;
				lastUploadTime = System.currentTimeMillis();
				AppLogger.logStub(LOG_TAG, "onUploadContact START");
				manager.saveUploadFlag(1);
	        	manager.mscClient.uploadData(manager.nameList, MscUploadType.contact.toString(),null, 0, manager.uploadListener);
	        	logBuilder.append("\nMSG_UPLOAD_START BEGIN Size=" + manager.nameList.length);
				break;
			}
			case MSG_UPLOAD_SUCESS:
			{
				isUploading = false;
				AppLogger.logStub(LOG_TAG, "onUploadContact  SUCESS.");
				logBuilder.append("\nMSG_UPLOAD_START SUCESS");
				AppLogger.writeUseInfo(manager.context, "", logBuilder.toString());
				logBuilder = new StringBuilder();
				if(manager.isNeedUploadCantonese()){
					manager.uploadCantoneseContact();
				}
				AppLogger.logInfo(LOG_TAG, "onUploadContact no download.");
				// Raised to 2 only if still 1, so a reset to 0 during the upload, such as after a
				// user change, keeps the next upload needed.
				if (1 == manager.uploadFlag) {
					manager.saveUploadFlag(2);
				}
				if (manager.callback != null) 
				{
					manager.callback.onSuccess();
					manager.callback = null;
				}
				break;
			}
			case MSG_UPLOAD_FAILD:
			{
				isUploading = false;
				int code = msg.arg1;
				// Reset to 0 so the next uploadContact retries.
				manager.saveUploadFlag(0);
				AppLogger.logStub(LOG_TAG, "onUploadContact  ERROR code:" + code);
				if (manager.callback != null)
				{
					manager.callback.onError(code);
					manager.callback = null;
				}
				logBuilder.append("\nMSG_UPLOAD_START FAILD ErrorCode=" + code);
				AppLogger.writeUseInfo(manager.context, "", logBuilder.toString());
				logBuilder = new StringBuilder();
				break;
			}
			case MSG_DOWN_START:
				AppLogger.logDebug(LOG_TAG,"downloadCustomData start");
				logBuilder.append("\nMSG_DOWN_START ");
				// Results arrive through uploadListener.onDownloadCustomData, which forwards the
				// text to updateAitalkNames.
				manager.mscClient.downloadData("sub=com,dtt=contact,udn=expand,opt=query", manager.uploadListener);
				break;
			case MSG_CANCONESE_OK:
				AppLogger.logDebug(LOG_TAG,"MSG_CANCONESE_OK");
				manager.setCanconeseFlag(1);
				break;
			case MSG_CANCONESE_FAILD:
				AppLogger.logDebug(LOG_TAG,"MSG_CANCONESE_FAILD");
				manager.setCanconeseFlag(0);
				break;
			
			default:
				break;
		}
	}
	
	final MscManager manager;

	UploadHandler(MscManager outer) {
		super();
		manager = outer;
	}
}
