/*
 * Constants shared by the handler layer. They cover message what codes, two string keys, three
 * single-character tag strings, show-mode values, call-record method values, launch-source codes
 * and contact types. Since this is an interface, any class that implements it can use the names
 * without qualification.
 */
package com.iflytek.viafly.handle.entities;

public interface HandlerConstant {
    public static final int MSG_AUTH_WHAT = 1;
    public static final int MSG_MUSIC_AUTH_WHAT = 2;
    /**
     * Has the value 0, the same as HandlerResult's default what value, so a result whose what was
     * never set compares equal to this code.
     */
    public static final int MSG_FUNCTION_CONTACT_QUERY = 0;

    /**
     * The two parts join with no separator, so this key and SHOW_COVER_LAYER read
     * "com.iflytek.viaflyRESULT_HANDLER_DATA" and "com.iflytek.viaflySHOW_COVER_LAYER".
     */
    public static final String RESULT_HANDLER_DATA = "com.iflytek.viafly" + "RESULT_HANDLER_DATA";
    public static final String SHOW_COVER_LAYER = "com.iflytek.viafly" + "SHOW_COVER_LAYER";

    public static final String SPEC_NUM_TAG = "^";
    public static final String SPEC_HIGHLIGHT_TAG = "&";
    public static final String SPILT_NUM_TAG = "`";

    public static final int SHOW_TEXT = 1;
    public static final int SHOW_VOICE = 2;

    // 话单参数
    public static final int BY_MANUAL = 1;
    /**
     * BY_MANUAL is 1 and BY_SPEECH is 0.
     */
    public static final int BY_SPEECH = 0;

    // 展示界面的类型
    public static final int FROM_WAKE_DEFAULT
            = -1;
    /**
     * The launch-source codes are not ordered by value: 1 and 2, then 11 through 21, then higher
     * values. Compare them by the named constant, not by range.
     */
    public static final int FROM_SPEECH_DIALOG = 1; //从语音界面跳转
    public static final int FROM_WIDGET = 2; // 从桌面小部件跳转
    public static final int FROM_DISPLAY_ACTIVITY = 16;
    public static final int FROM_WIDGET_CALL = 16; // 通话
    public static final int FROM_WIDGET_SMS = 17; // 给短信
    public static final int FROM_WIDGET_MIC = 18; // 麦克风
    public static final int FROM_SPEECH_WAKE = 19; // 语音唤醒
    public static final int FROM_BLUETOOTH_WAKE = 20; // 蓝牙耳机唤醒
    public static final int FROM_MOTOR_VIOLATION_NOTICE = 21; //发现新的违章，点击通知
    public static final int FROM_SHORTCUT = 14; // 从桌面快捷方式
    public static final int FROM_LONG_PRESS = 15; // 长按home键
    public static final int FROM_SHOW_PUSH_NOTICE = 12; // 推送状态栏消息
    public static final int FROM_SMS_NOTIFIACTION = 13; // 短信状态拦消息
    public static final int FROM_SCHEDULE_DIALOG = 11; // 从日程闹钟列表对话框列表点击去
    /**
     * Each value from here through FROM_ONE_KEY_START_CALL_ACTIVITY is a distinct power of two,
     * from 32 up to 2048.
     */
    public static final int FROM_APP_MAIN_ACTIVITY = 64;
    public static final int FROM_SMS_WRITE_ACTIVITY = 32;
    public static final int FROM_WEATHER_ACTIVITY = 128;
    public static final int FROM_BROWSER_ACTIVITY = 256;
    public static final int FROM_SHOP_LIST_ACTIVITY = 512;
    public static final int FROM_ACTIVATION_DIALOG = 1024;
    public static final int FROM_ONE_KEY_START_CALL_ACTIVITY = 2048;

    // 联系人类型
    public static final int CONTACT_NAME_TYPE = 0;
    public static final int CONTACT_NUMBER_TYPE = 1;

}
