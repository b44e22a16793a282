/*
 * Keeps a local cache of example sentences fresh through a daily request at a random hour. The
 * next alarm time is stored in settings and armed with AlarmManager when the app starts. When the
 * alarm broadcast arrives, a request is sent with the cached timestamp and the chosen language. A
 * successful result with a non-empty case list is stamped with that language, saved to a file and
 * pushed to FocusListView, and handleHomeStart reads the file back.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.dialogmode.ui.focuslist.FocusListView;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.entity.SpeakCaseInfor;

import java.util.Calendar;
import java.util.List;
import java.util.Random;

public class SpeakCaseManager {

    /**
     * Created on first use with the context from that first call; later contexts are ignored.
     */
    private static SpeakCaseManager instance = null;

    private Context context = null;

    /**
     * Language code of the last request sent: prc, yue, or an empty string for an unknown setting
     * value.
     */
    private String language;

    private SpeakCaseManager(Context context) {
        super();
        this.context = context;
    }

    public static SpeakCaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new SpeakCaseManager(context);
        }
        return instance;
    }

    /**
     * 储存下次设置闹钟的时间
     */
    private void saveNextRequestTime(long timeInMillis) {
        AppSettings.getInstance().putLong("com.iflytek.viaflyIFLY_NEXT_REQUEST_SPEAK_CASE_TIME",
                timeInMillis);
    }

    /**
     * 设置下次定点请求的闹钟
     */
    private void setNextAlarm(long timeInMillis) {
        AppLogger.logDebug("SpeakCaseManager", "setNextAlarm() | set="
                + DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", timeInMillis));
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP fires at a wall-clock time and wakes the device; setting an alarm with an
        // equal PendingIntent replaces a pending one.
        alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, createAlarmIntent());
    }

    /**
     * 通知相关界面更新例句缓存
     */
    private void updateFocusCache(SpeakCaseInfor speakCaseInfor) {
        if (speakCaseInfor != null) {
            FocusListView.setCacheInfo(speakCaseInfor);
            AppLogger.logInfo("SpeakCaseManager", "notice cache update");
        }
    }

    /**
     * A stored time counts as dated unless it lies between 400 ms and 172800000 ms (48 hours)
     * ahead of now, so both a past time and one more than two days ahead count as dated.
     */
    private boolean isAlarmDated(long settingTimeMillis) {
        boolean result = true;
        Calendar c = Calendar.getInstance();
        long lastTime = c.getTimeInMillis();
        c.setTimeInMillis(settingTimeMillis);
        if (settingTimeMillis - lastTime < 400L) {
            result = true;
        } else if (settingTimeMillis - lastTime <= 172800000L) {
            result = false;
        }
        AppLogger.logDebug("SpeakCaseManager", "isAlarmDated() | " + result);
        return result;
    }

    /**
     * 检验请求到的返回数据是否合法
     */
    private boolean isResultLegal(SpeakCaseInfor speakCaseInfor) {
        boolean result = false;
        if (speakCaseInfor != null) {
            List speakCaseList = speakCaseInfor.getSpeakCaseList();
            if (speakCaseList != null && speakCaseList.size() > 0) {
                result = true;
            }
        }
        AppLogger.logDebug("SpeakCaseManager", "checkResultLegal() | " + result);
        return result;
    }

    /**
     * 发出请求
     */
    private void sendRequest() {
        AppConfig appConfig = AppEnvironment.getInstance(context).getAppConfig();
        // Without a non-blank uid no request is sent, and nothing here schedules a retry.
        if (appConfig != null && appConfig.getUid() != null && appConfig.getUid().trim().length() > 0) {
            String timeStamp = "";
            String language = "";
            SpeakCaseInfor speakCaseInfor = readSpeakCaseInfor();
            if (speakCaseInfor != null) {
                if (speakCaseInfor.getTimeStamp() != null) {
                    timeStamp = speakCaseInfor.getTimeStamp();
                }
                language = speakCaseInfor.getLanguage();
            }
            // Also sets the field that handleRequestSuccess stamps on saved results, so a success
            // must follow a request made in this process.
            this.language = getLanguageSetting();
            // When the cache holds cases for a different, non-blank language, the cached timestamp
            // is not reused for the new language.
            if (language != null && language.trim().length() > 0 && !this.language.equals(language)) {
                // 语言变更，重置TimeStamp
                timeStamp = "";
            }
            AppLogger.logDebug("SpeakCaseManager", "sendRequest() | uid=" + appConfig.getUid()
                    + ", timeStamp=" + timeStamp + ", language=" + this.language
                    + " | start to request...");
            ConfigManager.getInstance(context).getSpeakCase(timeStamp, this.language);
        } else {
            AppLogger.logStub(
                    "SpeakCaseManager",
                    "sendRequest() | getUid() = null"
                            + " -> request cancel!");
        }
    }

    /**
     * 保存例句到本地缓存
     */
    private void saveSpeakCaseInfor(SpeakCaseInfor speakCaseInfor) {
        // Overwrites the whole cached object; readSpeakCaseInfor casts whatever it reads to
        // SpeakCaseInfor, so only that type may be stored here.
        AppSettings.getInstance().saveObject(
                "/data/data/com.iflytek.viafly/viafly_cache_speak_case.txt", speakCaseInfor);
        AppLogger.logDebug("SpeakCaseManager", "saveSpeakCaseInfor() | speakCaseInfor="
                + speakCaseInfor);
    }

    /**
     * 获取本地缓存的例句
     */
    private SpeakCaseInfor readSpeakCaseInfor() {
        Object obj = AppSettings.getInstance().readObject(
                "/data/data/com.iflytek.viafly/viafly_cache_speak_case.txt");
        if (obj == null) {
            return null;
        }
        SpeakCaseInfor speakCaseInfor = (SpeakCaseInfor) obj;
        AppLogger.logDebug("SpeakCaseManager", "readSpeakCaseInfor() | speakCaseInfor="
                + speakCaseInfor);
        return speakCaseInfor;
    }

    /**
     * 获取默认语言类型
     */
    private String getLanguageSetting() {
        String result = "";
        int type = AppSettings.getInstance().getIntOrDefault(
                "com.iflytek.viaflyIFLY_LANGUAGE_CHIOCE_v2", 0);
        // 0, which is also the default, maps to prc and 1 to yue; any other value gives an empty
        // string.
        if (type == 0) {
            result = LanguageType.prc.toString();
        } else if (type == 1) {
            result = LanguageType.yue.toString();
        }
        AppLogger.logDebug("SpeakCaseManager", "getLanguageSetting() | type=" + result);
        return result;
    }

    private long getNextRequestTime() {
        long nextTime = AppSettings.getInstance().getLong(
                "com.iflytek.viaflyIFLY_NEXT_REQUEST_SPEAK_CASE_TIME");
        return nextTime;
    }

    /**
     * 产生次日某一随机小时的时间
     */
    private long getRandomNextTime() {
        // Tomorrow at a random hour. nextInt may be negative, so the remainder lies between -23
        // and 23, and abs folds it into 0 to 23. Minutes and seconds keep the current values:
        // called at 14:37:05 with hour 9, the result is tomorrow at 09:37:05.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        int nextHourOfDay = new Random().nextInt();
        nextHourOfDay = Math.abs(nextHourOfDay % 24);
        c.set(Calendar.HOUR_OF_DAY, nextHourOfDay);
        AppLogger.logDebug("SpeakCaseManager", "getNextRamdom() | next ramdom" + " time = "
                + DateTimeUtil.formatDate("yyyy-MM-dd HH:mm:ss", c.getTimeInMillis()));
        return c.getTimeInMillis();
    }

    /**
     * 取消闹钟
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(createAlarmIntent());
    }

    private PendingIntent createAlarmIntent() {
        Intent intent = new Intent("com.iflytek.viafly.ACTION_START_REQUEST_SPEAK_CASE");
        // A fixed action and request code identify the alarm, so cancelAlarm and setNextAlarm
        // address the same one; FLAG_CANCEL_CURRENT discards any earlier PendingIntent with that
        // identity first.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10002, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * 处理App启动时的设置请求闹钟
     */
    public void handleAppStart() {
        AppLogger.logDebug("SpeakCaseManager", "handleAppStart()");
        long nextTime = getNextRequestTime();
        // A dated time is replaced by a random hour tomorrow; a time still ahead is armed again
        // unchanged.
        if (isAlarmDated(nextTime)) {
            // 由于定时过期，产生新的定时
            AppLogger
                    .logDebug("SpeakCaseManager", "------->> read next request time is dated -> set next alarm");
            long timeMills = getRandomNextTime();
            saveNextRequestTime(timeMills);
            setNextAlarm(timeMills);
        } else {
            AppLogger.logDebug("SpeakCaseManager", "------->> register next alarm");
            // 重新设置alarm
            cancelAlarm();
            setNextAlarm(nextTime);
        }
    }

    /**
     * 处理请求返回的成功回调
     */
    public void handleRequestSuccess(SpeakCaseInfor speakCaseInfor) {
        AppLogger.logDebug("SpeakCaseManager",
                "handleRequestSuccess() | original result=" + speakCaseInfor);
        // A null or empty result leaves the cache untouched, so the previous cases stay in use.
        if (isResultLegal(speakCaseInfor)) {
            speakCaseInfor.setLanguage(language);
            saveSpeakCaseInfor(speakCaseInfor);
            updateFocusCache(speakCaseInfor);
        }
    }

    /**
     * 处理注册的闹钟广播
     */
    public void handleRequestAlarm() {
        AppLogger.logDebug("SpeakCaseManager", "handleRequestAlarm()");
        // 由于定时过期，产生新的定时
        if (isAlarmDated(getNextRequestTime())) {
            long timeMills = getRandomNextTime();
            saveNextRequestTime(timeMills);
            setNextAlarm(timeMills);
        }
        sendRequest();
    }

    /**
     * 处理语音首页加载时的动作
     */
    public SpeakCaseInfor handleHomeStart() {
        // Only reads the file cache; no request is made here.
        AppLogger.logDebug("SpeakCaseManager", "handleHomeStart()");
        return readSpeakCaseInfor();
    }
}
