/*
 * Runs the car-mode color-ring requests through one shared instance. A send method picks the
 * endpoint for an op type and passes device and token data to CarModeBusinessManager, whose
 * results come back through OperationResultHandler into dispatchResult and notifyRequestError. The
 * per-op handlers write two success flags and a saved failure (op type and code) to AppSettings,
 * and show or cancel notification 1501. A result that asks for authentication parks the op type in
 * beforeOperation; onAuthSuccess resends it and onAuthError saves a failure. The requesting flag
 * allows one request at a time: while it is set, both send methods return false.
 */
package unnamed;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

public class CarModeRequestHelper implements AuthCallback {

	/**
	 * Kept for the instance's lifetime and read directly by CarModeHttpContext and
	 * OperationResultHandler.
	 */
	Context context;
	final private String TAG = "Via_CarModeRequestHelper";

	private CarModeBusinessManager requester;
	/**
	 * Busy flag: set by the send methods and while authentication runs, and cleared by
	 * OperationResultHandler and both auth callbacks.
	 */
	boolean requesting;
	private HttpContext httpContext;
	private OnOperationResultListener operationListener;
	private NotificationManager notificationManager;
	/**
	 * When true, the next final result of op 14, 15 or 17, or an auth error, is recorded once
	 * through ColorRingOpLogHelper, and then the flag is cleared.
	 */
	private boolean notifyOnResult = false;
	/**
	 * Op type waiting for authentication; -1 means none, and onAuthSuccess resends only values
	 * above zero.
	 */
	int beforeOperation = -1;
	/**
	 * Single listener; the last setCallback call replaces any earlier one.
	 */
	RequestCallback callback;

	private AppEnvironment deviceInfo;
	/**
	 * Counts resends of op 16 after a result code whose length is not 8; it is capped at 3 and
	 * reset once a final outcome is handled.
	 */
	private int cancelCount = 0;

	private static CarModeRequestHelper instance = null;

	private CarModeRequestHelper(Context context) {
		this.context = context;
		// Both listener objects are built before the requester, which takes them as constructor
		// arguments.
		httpContext = new CarModeHttpContext(this);
		operationListener = new OperationResultHandler(this);
		this.requester = new CarModeBusinessManager(operationListener,
				httpContext, null);

		deviceInfo = AppEnvironment.getInstance(this.context);
		notificationManager = (NotificationManager) this.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Registered only after the cancel retries run out; it resends op 16 when the failure
	 * notification is tapped.
	 */
	private BroadcastReceiver cancelReceiver = new CancelRingReceiver(this);

	/**
	 * Creates the shared instance lazily, without locking; the context from the first call is kept
	 * and contexts passed later are ignored.
	 */
	public static CarModeRequestHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CarModeRequestHelper(context);
		}
		return instance;
	}

	private void setBaseUrl(String baseUrl) {
		if (requester != null) {
			requester.setBaseUrl(baseUrl);
		}
	}

	/**
	 * Records the final result of ops 17, 14 and 15, success included, when notifyOnResult is set,
	 * then clears the flag. For op 17, codes 60000001 and 60000002 are not recorded and leave the
	 * flag set, so a later result is logged instead. A null result records the transport error
	 * code. Other op types leave the flag untouched.
	 */
	final void notifyRequestError(CarModeRequestResult result, int errorCode,
			int opType) {
		if (notifyOnResult) {
			if (opType == 17) {
				if (result == null) {
					ColorRingOpLogHelper.getInstance(context)
							.recordColorRingResult(opType, null, null,
									Integer.toString(errorCode));
					notifyOnResult = false;
				} else if (!"60000001".equals(result.getResultCode())
						&& !"60000002".equals(result.getResultCode())) {
					ColorRingOpLogHelper.getInstance(context)
							.recordColorRingResult(opType, null, null,
									result.getResultCode());
					notifyOnResult = false;
				}
			} else if (opType == 14
					|| opType == 15) {
				ColorRingOpLogHelper.getInstance(context)
						.recordColorRingResult(opType, null, null,
								result == null ? Integer.toString(errorCode)
										: result.getResultCode());
				notifyOnResult = false;
			}
		}
	}

	/**
	 * 加载上次配置失败的结果
	 */
	public static CarModeRequestResult loadFailResult() {
		CarModeRequestResult carModeRequestResult = null;
		// -1 is the marker that saveFailResult(null) writes, so a cleared failure loads as null.
		int failType = AppSettings.getInstance().getIntOrDefault(
				"com.iflytek.viaflyIFLY_CARMODE_FAIL_TYPE", -1);
		if (failType != -1) {
			carModeRequestResult = new CarModeRequestResult();
			carModeRequestResult.setOpType(AppSettings.getInstance().getIntOrDefault(
					"com.iflytek.viaflyIFLY_CARMODE_FAIL_TYPE", 0));
			carModeRequestResult.setResultCode(AppSettings.getInstance().getString(
					"com.iflytek.viaflyIFLY_CARMODE_FAIL_CODE"));
		}
		return carModeRequestResult;
	}

	void dispatchResult(CarModeRequestResult carModeRequestResult) {
		AppLogger.logDebug(TAG, "handleRequestResult");
		// Op types other than 17, 16, 14 and 15 (for example 12, 13 or 19) get no handling here.
		if (carModeRequestResult.getOpType() == 17) {
			handleSetDiyRing(carModeRequestResult);
		} else if (carModeRequestResult.getOpType() == 16) {
			handleCancelDiyRing(carModeRequestResult);
		} else if (carModeRequestResult.getOpType() == 14) {
			handleOpenRing(carModeRequestResult);
		} else if (carModeRequestResult.getOpType() == 15) {
			handleOpenDiyRing(carModeRequestResult);
		}
	}

	/**
	 * 处理设置个性化彩铃的结果
	 */
	private void handleSetDiyRing(CarModeRequestResult carModeRequestResult) {
		AppLogger.logDebug(TAG, "handleSettingdiyRing");
		// On success, both stored flags are set, and the notification and saved failure are
		// cleared.
		if ("00000000".equals(carModeRequestResult.getResultCode())) {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", true);
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", true);
			this.cancelNotification();
			saveFailResult((CarModeRequestResult) null);
		} else if ("60000002".equals(carModeRequestResult.getResultCode().toString())) {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
		} else if ("60000001".equals(carModeRequestResult.getResultCode().toString())) {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
		} else {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
			// Eight-character codes other than 80000000 end quietly. Other lengths, such as "7"
			// built from a transport error code, and 80000000 itself, show the failure
			// notification and save the result.
			if (carModeRequestResult.getResultCode().length() == 8
					&& !"80000000".equals(carModeRequestResult.getResultCode())) {
				saveFailResult((CarModeRequestResult) null);
				this.cancelNotification();
			} else {
				this.showNotification("彩铃启用失败，点击查看");
				saveFailResult(carModeRequestResult);
			}
		}
	}

	/**
	 * Each known op type maps to a cmd query on one endpoint; any other value, such as 18, yields
	 * null, which setBaseUrl still forwards.
	 */
	private String buildRequestUrl(int opType) {
		String requrl = null;
		if (opType == 12) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=QueryRingStatus";
		} else if (opType == 13) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=QueryProductStatus";
		} else if (opType == 14) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=OpenRing";
		} else if (opType == 15) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=RegisterDIYRing";
		} else if (opType == 16) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=CancelSceneDiyRing";
		} else if (opType == 17) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=SetSceneDiyRing";
		} else if (opType == 19) {
			requrl = "http://ringservice.example/va/ClientApi/ProfileRing.aspx"
					+ "?cmd=CancelDIYRing";
		}
		AppLogger.logDebug(TAG, "Request_Url = " + requrl);
		return requrl;
	}

	/**
	 * 处理取消彩铃的回调数据
	 */
	private void handleCancelDiyRing(CarModeRequestResult carModeRequestResult) {
		AppLogger.logDebug(TAG, "handleCancelDiyRing");
		// Both 00000000 and 70000002 count as a successful cancel.
		if ("00000000".equals(carModeRequestResult.getResultCode())
				|| "70000002".equals(carModeRequestResult.getResultCode())) { // 成功
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", true);
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
			cancelNotification();
			saveFailResult((CarModeRequestResult) null);

		} else if (carModeRequestResult.getResultCode().length() != 8) { // -------------------开始重试逻辑-----------------------------------
			// Codes whose length is not 8 are retried. With cancelCount at 0, 1 and 2 the request
			// is resent, so the fourth such result in a row ends in failure. The resend gets
			// through because OperationResultHandler clears requesting before dispatching.
			if (cancelCount < 3) {
				AppLogger.logDebug(TAG, "retry cancel diyring || mCancelCount = "
						+ cancelCount);
				cancelCount++;
				sendCarModeRequest(16);
				// Returning here skips the counter reset and the callback, so the callback sees
				// only the final outcome.
				return;
			}else{
				AppSettings.getInstance().putBoolean(
						"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", false);
				showNotification(context
						.getString(R.string.carmode_colorring_cancel_error_notice));
				saveFailResult(carModeRequestResult);
				// Lets a tap on the failure notification trigger one more cancel through
				// CancelRingReceiver.
				registerCancelReceiver();
			}
		} else if ("80000000".equals(carModeRequestResult.getResultCode())) {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", false);
			showNotification(context
					.getString(R.string.carmode_colorring_cancel_error_notice));
			saveFailResult(carModeRequestResult);
		} else {
			cancelNotification();
			saveFailResult((CarModeRequestResult) null);
			// 取消彩铃设置成功，应该将启用彩铃的标志改为false
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", true);
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
		}
		//-------------------结束重试逻辑-----------------------------------
		cancelCount = 0;
		// OperationResultHandler skips the callback for op 16, so cancel results reach the
		// callback only here.
		if (callback != null) {
			callback.onRequestResult(carModeRequestResult);
		}
	}

	private void registerCancelReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.iflytek.viafly.ACTION_CARMODE_CLICK_CANCELRING_NOTIFICATION");
		context.registerReceiver(cancelReceiver,
				intentFilter);
	}

	/**
	 * 处理开启彩铃返回结果
	 */
	private void handleOpenRing(CarModeRequestResult carModeRequestResult) {
		AppLogger.logDebug(TAG, "handleOpenRing");
		if ("00000000".equals(carModeRequestResult.getResultCode())) { // 00000000表示成功
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", true);
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", true);
			saveFailResult((CarModeRequestResult) null);
			cancelNotification();
		} else {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
			// Same outcome rules as op 17, without the 60000001 and 60000002 cases:
			// eight-character codes other than 80000000 clear quietly, and the rest notify and
			// save.
			if (carModeRequestResult.getResultCode().length() == 8
					&& !"80000000".equals(carModeRequestResult.getResultCode())) {
				saveFailResult((CarModeRequestResult) null);
				cancelNotification();
			} else {
				this.showNotification("彩铃启用失败，点击查看");
				saveFailResult(carModeRequestResult);
			}
		}
	}

	final void unregisterCancelReceiver() {
		if (cancelReceiver != null) {
			// Called by CancelRingReceiver once it has handled its broadcast.
			context.unregisterReceiver(cancelReceiver);
		}
	}

	/**
	 * 处理启用个性化彩铃返回数据
	 */
	private void handleOpenDiyRing(CarModeRequestResult carModeRequestResult) {
		AppLogger.logDebug(TAG, "handleOpenDiyRing");
		
		if ("00000000".equals(carModeRequestResult.getResultCode())) { // 00000000表示成功
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", true);
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", true);
			saveFailResult((CarModeRequestResult) null);
			cancelNotification();
		} else {
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_SETTINGRING_SUCCESS", false);
			// Outcome rules match handleOpenRing exactly.
			if (carModeRequestResult.getResultCode().length() == 8
					&& !"80000000".equals(carModeRequestResult.getResultCode())) {
				saveFailResult((CarModeRequestResult) null);
				cancelNotification();
			} else {
				this.showNotification("彩铃启用失败，点击查看");
				saveFailResult(carModeRequestResult);
			}
		}
	}

	public void cancelNotification() {
		// Id 1501 is the same id that showNotification posts, so this removes that notification.
		notificationManager
				.cancel(1501);
	}

	/**
	 * 鉴权失败接口
	 */
	@Override
	public void onAuthError(int errorCode) {
		AppLogger.logDebug(TAG, "onAuthError || errorCode = " + errorCode
				+ " mbeforOperation = " + beforeOperation);
		this.requesting = false;
		// The failure is saved with code 11111111 under the pending op type. Op 16 selects the
		// cancel error text; any other op selects the setting error text.
		CarModeRequestResult carModeRequestResult = new CarModeRequestResult(
				"11111111", "", beforeOperation);
		saveFailResult(carModeRequestResult);
		if (beforeOperation == 16) {
			showNotification(context
					.getString(R.string.carmode_colorring_cancel_error));
		} else {
			showNotification(context
					.getString(R.string.carmode_colorring_setting_error));
		}
		if (notifyOnResult) {
			// The log entry uses op type 17 and the auth error code, whatever op was pending.
			ColorRingOpLogHelper.getInstance(context).recordColorRingResult(
					17, null, null,
					Integer.toString(errorCode));
			notifyOnResult = false;
		}

		if (callback != null) {
			callback.onOperationError(errorCode, beforeOperation);
		}
	}

	/**
	 * 保存失败结果
	 */
	public void saveFailResult(CarModeRequestResult failResult) {
		// Null clears the stored failure by writing -1 as the type, which loadFailResult reads as
		// none.
		if (failResult != null) {
			AppSettings.getInstance().putInt(
					"com.iflytek.viaflyIFLY_CARMODE_FAIL_TYPE", failResult.getOpType());
			AppSettings.getInstance().putString(
					"com.iflytek.viaflyIFLY_CARMODE_FAIL_CODE", failResult.getResultCode());
		} else {
			AppSettings.getInstance().putInt(
					"com.iflytek.viaflyIFLY_CARMODE_FAIL_TYPE", -1);
			AppSettings.getInstance().putString(
					"com.iflytek.viaflyIFLY_CARMODE_FAIL_CODE", null);
		}
	}

	public void setCallback(RequestCallback callback) {
		this.callback = callback;
	}

	/**
	 * Clears the callback only while it is still the given one; a screen resumed since then keeps
	 * its own.
	 */
	public void removeCallback(RequestCallback callback) {
		if (this.callback == callback) {
			this.callback = null;
		}
	}
	
	@Override
	public void onAuthSuccess(AuthTokenInfo authTokenInfo) {
		AppLogger.logDebug(TAG, "onAuthResult | mbeforOperation = "
				+ beforeOperation);
		// Cleared first so the resend passes the busy check. Example: op 15 answered with 20000001
		// parks 15 in beforeOperation, and on success it is resent through sendCarModeRequest; op
		// 17 is resent through sendSetRingRequest with an empty phone number.
		this.requesting = false;
		if (beforeOperation > 0) {
			if (beforeOperation == 17) {
				sendSetRingRequest(beforeOperation, "");
			} else {
				sendCarModeRequest(beforeOperation);
			}
			// Reset after the resend so a later auth success does not repeat it.
			this.beforeOperation = -1;
		}
	}
	

	/**
	 * Set true by CancelRingReceiver after it resends the cancel.
	 */
	boolean cancelledByNotification = false;
	public void showNotification(String text) {
		CarModeNotificationHelper.showCancelRingNotification(context,
					"灵犀车载彩铃", text, 1501);
	}
	
	public void setCancelledByNotification(boolean cancelledByNotification){
		this.cancelledByNotification = cancelledByNotification;
	}
	
	public boolean sendSetRingRequest(int opType, String phoneNum) {
		AppLogger.logDebug(TAG, "sendCarModeSetRingRequest()");
		// Returns false without sending when ActivationManager.enabled is set or a request is in
		// flight. A true result means only that the request was handed to the requester; its
		// outcome arrives through OperationResultHandler.
		if (ActivationManager.enabled) {
			AppLogger.logDebug(TAG, "is inner test version");
			return false;
		}
		if (this.requesting) {
			return false;
		} else {
			this.requesting = true;
		}

		this.setBaseUrl(buildRequestUrl(opType));
		// Unlike sendCarModeRequest, this passes the caller's phone number.
		this.requester.sendRequest(opType,
				deviceInfo.getAppConfig().getAid(),
				"1.0",
				deviceInfo.getAppConfig().getVersion(), AppEnvironment
						.getInstance(this.context).getAppConfig().getApnType()
						.toString(), deviceInfo.getAppConfig().getIMEI(),
				deviceInfo.getAppConfig().getIMSI(),
				CmccAuthManager.getInstance(context).getTokenId(), phoneNum,
				deviceInfo.getAppConfig().getUid());
		return true;
	}
	
	

	public void setNotifyOnResult(boolean notifyOnResult) {
		this.notifyOnResult = notifyOnResult;
	}

	public boolean sendCarModeRequest(int opType) {
		AppLogger.logDebug(TAG, "sendCarModeRequest()");
		if (ActivationManager.enabled) {
			AppLogger.logDebug(TAG, "is inner test version");
			return false;
		}
		
		//无论取消成功与否，此时都先将取消成功的标志设置为false
		if(opType == 16){
			AppSettings.getInstance().putBoolean(
					"com.iflytek.viaflyIFLY_CARMODE_CANCELRING_SUCCESS", false);
		}

		if (this.requesting) {
			return false;
		} else {
			this.requesting = true;
		}
		setBaseUrl(buildRequestUrl(opType));
		this.requester.sendRequest(opType,
				deviceInfo.getAppConfig().getAid(),
				"1.0",
				deviceInfo.getAppConfig().getVersion(), AppEnvironment
						.getInstance(this.context).getAppConfig().getApnType()
						.toString(), deviceInfo.getAppConfig().getIMEI(),
				deviceInfo.getAppConfig().getIMSI(),
				CmccAuthManager.getInstance(context).getTokenId(), null,
				deviceInfo.getAppConfig().getUid());

		return true;
	}

	/**
	 * Lets a caller park an op type that onAuthSuccess will resend.
	 */
	public void setBeforeOperation(int beforeOperation) {
		this.beforeOperation = beforeOperation;
	}

	public boolean isRequesting() {
		return requesting;
	}

	public boolean isNotifyOnResult() {
		return this.notifyOnResult;
	}

}
