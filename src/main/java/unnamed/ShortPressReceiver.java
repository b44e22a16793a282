/*
 * Handles the short-press broadcast for the home screen; intents with any other action are
 * ignored. When checkRecognizerReady returns false, it shows the speech controller, sends the wake
 * message, posts MSG_START_RECO and triggers the begin-speak button. Otherwise it clears
 * is_reupload on the speech intent and posts MSG_RECORDOVER to the speech handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.iflytek.viafly.Home;
import com.iflytek.viafly.ViaFlyApp;

public class ShortPressReceiver extends BroadcastReceiver
{

    final Home home;

    public ShortPressReceiver(Home home)
    {
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent != null)
        {
            Log.d("ViaFly_Home", intent.getAction().toString());
            if (intent.getAction().equals("com.iflytek.viafly.SHORT_PRESS_ACTION"))
            {
                if (!ViaFlyApp.getInstance().checkRecognizerReady())
                {
                    Home.getSpeechController(home).show();
                    Home.sendStartWakeMessage(home);
                    Home.getMainHandler(home).sendEmptyMessage(HomeMessageHandler.MSG_START_RECO);
                    Home.getDialogModeContext(home).onClickBeginSpeakButton();
                }
                else
                {
                    // The extra is set before sending MSG_RECORDOVER, so the handler sees
                    // is_reupload false.
                    Home.getSpeechIntent(home).putExtra("is_reupload", false);
                    Home.getSpeechHandler(home).sendEmptyMessage(SpeechHandler.MSG_RECORDOVER);
                }
            }
        }
    }
}
