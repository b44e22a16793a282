/*
 * Keeps the activation state for the app. initialize creates the shared instance, and the
 * constructor replays any stored code. getInnerStatus later recomputes the status from the enabled
 * flag, an expiry timestamp and the time of the last successful validation. validateCode delegates
 * to ActivationCode.verify, which compares the entered code, ignoring case, with the last six
 * characters of MD5Helper's digest of the upper-cased IMEI plus the expiry string. On success the
 * code is saved in AppSettings so later checks can replay it. getInstance returns null until
 * initialize has run.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.innertest.ActivationDialog;
import com.iflytek.yd.business.operation.entity.AppConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ActivationManager {
	public static boolean enabled = false;
	private static ActivationManager instance;
	
	private AppConfig appConfig;
	// 0 已激活，2 需要重新激活，3 已过期
	private int innerStatus = 1;
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms, the time a successful validation is trusted before
	 * getInnerStatus repeats it.
	 */
	private static final long ONE_DAY_MILLISECOND = 24 * 60 * 60 * 1000;

	private long lastValidateTime = 0;
	private long expireTime = 0;

	public ActivationManager(AppConfig appConfig) {
		this.appConfig = appConfig;

		// 解析内测的过期时间
		try {
			// If parsing fails, expireTime stays 0, so while enabled is true every getInnerStatus
			// call reports 3.
			expireTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(
					"2013-04-30 23:59:59").getTime();
		} catch (ParseException e) {
			AppLogger.e("ViaFly_InnerTestManager", "ParseException", e);
		}

		String code = AppSettings.getInstance().getString(
				"com.iflytek.viaflyIFLY_PRETEST_CODE");
		// With no stored code, innerStatus keeps its initial value 1; a stored code that fails the
		// replay sets 2, and one that passes sets 0 inside validateCode.
		if (code != null && code.length() > 0) {
			int result = validateCode(code);
			if (result != 0) {// 认证失败
				innerStatus = 2;
			}
		}
		AppLogger.e("ViaFly_InnerTestManager", "onCreate mInnerStatus=" + innerStatus);
	}

	public static ActivationManager getInstance() {
		return instance;
	}

	public static void initialize(AppConfig appConfig) {
		instance = new ActivationManager(appConfig);
	}

	/**
	 * 输入激活码的验证函数，有三种返回结果 0 成功，-1 激活码错误，-2 IMEI无效
	 * 
	 * @param code
	 *            输入的激活码
	 * @return 验证结果
	 */
	public int validateCode(String code) {

		int result = ActivationCode.verify(code, appConfig.getIMEI(),
				"2013-04-30 23:59:59");

		switch (result) {
		case ActivationCode.ERROR_INVALID_IMEI:
		case ActivationCode.ERROR_INVALID_CODE:
			AppLogger.i("ViaFly_InnerTestManager", "validate error " + result);

			break;
		case ActivationCode.SUCCESS:
			AppLogger.i("ViaFly_InnerTestManager", "validate success");
			lastValidateTime = System.currentTimeMillis();

			innerStatus = 0;
			AppSettings.getInstance().putString(
					"com.iflytek.viaflyIFLY_PRETEST_CODE", code);
			break;
		}
		return result;
	}

	public void showActivationDialog(Context context) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(context, ActivationDialog.class);
		context.startActivity(intent);
	}

	public int getInnerStatus() {
		if (!ActivationManager.enabled) {
			innerStatus = 0;
		} else {
			// 判断是否已经过期
			if (expireTime < System.currentTimeMillis()) {
				innerStatus = 3;
				
			} else {
				// 判断认证信息是否仍然合法
				if (innerStatus == 0) {
					long interval = System.currentTimeMillis()
							- lastValidateTime;
					// The interval must be positive and under one day to skip revalidation; e.g.
					// 25 hours after a success, or after the clock was set back, the stored code
					// is replayed, and a failure sets 2 while a success restarts the timer.
					if (interval < ONE_DAY_MILLISECOND && interval > 0) {
						AppLogger.d("ViaFly_InnerTestManager",
								"getInnerStatus interval < ONE_DAY_MILLISECOND ");
					}else{
						String code = AppSettings.getInstance().getString(
								"com.iflytek.viaflyIFLY_PRETEST_CODE");
						if (code != null && code.length() > 0) {
							int result = validateCode(code);
							if (result != 0) {// 认证失败
								innerStatus = 2;
							}
						}
					}
				}
			}
		}
		return innerStatus;
	}
}
