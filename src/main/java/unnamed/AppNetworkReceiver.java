/*
 * Broadcast receiver tied to the application object. It reacts to connectivity changes, phone-call
 * state, a test recording path and incoming SMS. Connectivity changes go to the app environment
 * with the telephony manager. A non-idle call pauses music, notifies the schedule manager and
 * clears the app-wide ready flag, and an idle state sets that flag again.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.ViaFlyApp;
import com.iflytek.viafly.util.telephony.factory.IflyTelMgrFactory;

public class AppNetworkReceiver extends BroadcastReceiver
{

    final ViaFlyApp app;

    public AppNetworkReceiver(ViaFlyApp viaflyapp) {
        app = viaflyapp;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppLogger.d("ViaFlyApp","onReceive | action = " + intent.getAction());
        String action = intent.getAction();
        if("android.net.conn.CONNECTIVITY_CHANGE".equals(action))
        {
            ViaFlyApp.getAppEnvironment(app).networkConnectionChange(app.getApplicationContext(),IflyTelMgrFactory.getTelephonyManager());
        }
        else if("com.iflytek.viafly.CALL_RECEIVE".equals(action))
        {
            String state = intent.getStringExtra("com.iflytek.viafly.CALL_STATE");
            // A missing state extra counts the same as IDLE, so the ready flag goes back to true.
            if(state != null && !state.equals("IDLE"))
            {
                MusicPluginManager.getInstance().pause();
                // The schedule manager instance can be null, so it is checked before it is
                // notified.
                if(ScheduleManager.getInstance() != null)
                {
                    ScheduleManager.getInstance().onPhoneCallEvent();
                }
                ViaFlyApp.setReady(false);
            } else
            {
                ViaFlyApp.setReady(true);
            }
        } else
        if("com.iflytek.viafly.action_test_record_file".equals(action)) {

            String path = intent.getStringExtra("ext_test_record_file");
            // Opens the PCM test file at the path from the extra, passing 2 as given.
            // getStringExtra returns null when the extra is absent.
            PcmTestFile.openPcmFile(path,2);

        } else
            if("com.iflytek.viafly.SMS_RECEIVE".equals(action)) {
                // An incoming SMS only pauses music. The ready flag stays as it was.
                MusicPluginManager musicPluginManager = MusicPluginManager.getInstance();
                musicPluginManager.pause();
            }
    }
}
