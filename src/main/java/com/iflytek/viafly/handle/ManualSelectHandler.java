/*
 * Turns a manual UI selection into the same path a spoken command takes. For a fixed set of action
 * strings it asks RecognizerResultFactory for a synthetic recognition result and dispatches that
 * result to the dialog-mode handler through LauncherManager. Any other action is only logged.
 */
package com.iflytek.viafly.handle;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.handle.entities.HandlerContext;
import com.iflytek.viafly.handle.entities.HandlerType;
import com.iflytek.viafly.handle.util.ContactInteractionHelper;

import unnamed.AppLogger;
import unnamed.LauncherManager;

public class ManualSelectHandler {

    private static final String TAG = "ManualSelectHandler";

    /**
     * Action strings shared with RecognizerResultFactory, which branches on the same values.
     */
    public static final String ACTION_OTHER = "action_other";

    public static final String ACTION_MESSAGE = "action_message";

    public static final String ACTION_SEND_MESSAGE = "action_send_message";

    public static final String ACTION_CALL = "action_call";

    public final static String ACTION_SELECT_CONTACT_NUMBER = "action_select_contact_number";

    public final static String ACTION_SELECT_CONTACT_NAME = "action_select_contact_name";

    public final static String ACTION_SMS_CONTENT = "action_sms_content";

    public final static String ACTION_SELECT_SCHEDULE_TIME = "action_select_schedule_time";

    public final static String ACTION_SELECT_SMS_SEND_CONFIRM = "action_select_sms_send_confirm";

    // 设置为铃声操作
    public static final String ACTION_SET_AS_RINGINGTONE = "action_set_as_ringingtone";

    // 短信搜索祝福的类型
    public static final String ACTION_SMS_SEARCH_BLESS = "action_sms_search_bless";

    // 车辆违章查询
    public static final String ACTION_VEHICLE_QUERY = "vehicle_query";

    public static final String ACTION_DRIVER_POINT = "driver_point";

    // 手动处理时，连接联系人界面的助手类
    public static ContactInteractionHelper mContactInteractionHelper;

    /**
     * data is passed on unchanged. Its required length and element order depend on the action, as
     * read by RecognizerResultFactory.newInstance.
     */
    public static void handle(HandlerContext spContext, String action, Object... data) {

        ViaAsrResult asrResult = null;

        AppLogger.logInfo(TAG, "--------------------->>> action:" + action);

        // Only these nine actions are dispatched. ACTION_SEND_MESSAGE, ACTION_SET_AS_RINGINGTONE,
        // ACTION_VEHICLE_QUERY and ACTION_DRIVER_POINT fall through, and nothing happens for them.
        if (ACTION_SELECT_CONTACT_NAME.equals(action)
                || ACTION_SELECT_CONTACT_NUMBER.equals(action)
                || ACTION_SMS_CONTENT.equals(action) || ACTION_CALL.equals(action)
                || ACTION_MESSAGE.equals(action)
                || ACTION_SELECT_SCHEDULE_TIME.equals(action)
                || ACTION_SMS_SEARCH_BLESS.equals(action)
                || ACTION_SELECT_SMS_SEND_CONFIRM.equals(action)
                || ACTION_OTHER.equals(action)) {
            asrResult = RecognizerResultFactory.newInstance(action, data);
            // The result is always dispatched in dialog mode, whatever context the caller passes.
            LauncherManager.dispatchHandler(spContext, HandlerType.dialogMode,
                    asrResult);
        }
    }
}
