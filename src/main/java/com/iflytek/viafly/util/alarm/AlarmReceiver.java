package com.iflytek.viafly.util.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AlarmScheduler;

/**
 * AlarmReceiver is a broadcast receiver that receives the alarm trigger intent
 * and hands the alarm over to the AlarmScheduler class.
 */
public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Only the trigger action is handled; any other action, or a null intent, does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;

        final String action = intent.getAction();
        if ("com.iflytek.viafly.ACTION_ALARM_TRIGGER".equals(action))  {
            //get the module name and alarm id information from the intent
            String moduleName = intent.getStringExtra("module_name");
            // -1 is the value used when the intent carries no alarm id.
            int alarmId = intent.getIntExtra("alarm_id", -1);
            //a module name without a valid alarm id is not a valid alarm, do not fire it
            if (moduleName != null && alarmId == -1) return;
            // fire the alarm via the alarm scheduler class.
            AlarmScheduler.getInstance().fireAlarm(moduleName, alarmId);
        }
    }
}
