/*
 * Keeps the violation-query settings (plate number, engine number and reminder switch) in
 * AppSettings under fixed keys, and logs each read and write. isViolationReady combines the three
 * reads to decide whether a query can run. startHomeFromNotice puts the notice origin and the
 * notice's open URL on HandleBlackboard before starting Home, so that state travels outside the
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.entities.StartHomeInfo;
import com.iflytek.yd.business.operation.entity.NoticeItem;

public class MotorViolationManager {
    /**
     * 获取查询违章时的车牌号
     *
     * @return 车牌号
     */
    public static String getViolationVehicleNumber() {
        // The key must match the one used by setViolationVehicleNumber. Changing only one side
        // loses numbers saved earlier.
        String violationCarNum = AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_VEHICLE_NUMBER");
        AppLogger.logInfo("MotorViolationManager", "getViolationVehicleNumber() | num=" + violationCarNum);
        return violationCarNum;
    }

    /**
     * 更新车牌号
     *
     * @param number 新车牌号
     */
    public static void setViolationVehicleNumber(String number) {

        AppLogger.logInfo("MotorViolationManager", "setViolationVehicleNumber() | num=" + number);

        // Writes under the same key that getViolationVehicleNumber reads.
        AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_VEHICLE_NUMBER", number);
    }

    /**
     * 更新违章提醒开启状态
     *
     * @param isOpen 是否开启
     */
    public static void setViolationRemindOpen(boolean isOpen) {

        AppLogger.logInfo("MotorViolationManager", "setViolationRemindOpen() | " + isOpen);

        // Shares its key with getViolationRemindOpen, so both sides must change together.
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_VEHICLE_REMIND_OPEN", isOpen);
    }

    /**
     * 获取发动机号
     *
     * @return 发动机号
     */
    public static String getViolationEngineNumber() {
        String engineNum = AppSettings.getInstance().getString("com.iflytek.viaflyIFLY_ENGINE_NUMBER");
        AppLogger.logInfo("MotorViolationManager", "getViolationEngineNumber() | num=" + engineNum);
        return engineNum;
    }

    /**
     * 更新发动机号
     *
     * @param number 新发动机号
     */
    public static void setViolationEngineNumber(String number) {

        AppLogger.logInfo("MotorViolationManager", "setViolationEngineNumber() | num=" + number);

        // Same key as getViolationEngineNumber; changing only one side loses saved engine numbers.
        AppSettings.getInstance().putString("com.iflytek.viaflyIFLY_ENGINE_NUMBER", number);
    }

    /**
     * 获取违章提醒开启状态
     *
     * @return boolean
     */
    public static boolean getViolationRemindOpen() {
        boolean isOpen = AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_VEHICLE_REMIND_OPEN");

        AppLogger.logInfo("MotorViolationManager", "getViolationRemindOpen() | " + isOpen);
        return isOpen;
    }

    /**
     * 判断违章提醒是否开启且车牌号、发动机号均已录入
     */
    public static boolean isViolationReady() {
        String carNumber = getViolationVehicleNumber();
        String engineNumber = getViolationEngineNumber();
        boolean remindOpen = getViolationRemindOpen();

        // Ready only when the switch is on and both numbers are non-null and non-empty. For
        // example, a saved plate with an engine number of "" gives false.
        if (remindOpen && (carNumber != null && carNumber.length() > 0) && (engineNumber != null && engineNumber.length() > 0))
            return true;

        return false;
    }
    public void startHomeFromNotice(Context context,NoticeItem item) {
    	// The blackboard is filled before the activity starts, so Home can read these values when
    	// it handles the intent.
    	HandleBlackboard.setViolationReqFromNotice(true);
    	StartHomeInfo startHomeInfo=new StartHomeInfo();
    	startHomeInfo.mFromWhere=21;
    	startHomeInfo.mAfferentInfo=item.getOpenUrl();
    	HandleBlackboard.setStartHomeInfo(startHomeInfo);
    	Intent intent = new Intent(context, Home.class);
		// NEW_TASK lets a non-activity context start the activity. CLEAR_TOP with SINGLE_TOP
		// reuses an existing Home instance, delivering the intent to it instead of stacking a new
		// one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
    }
}
