/*
 * Receives headset plug broadcasts for Home. An unplug that arrives while Home has a dialog mode
 * context calls that context's onOtherBreak.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;

/**
 * 耳机插拔监听：对话中拔出耳机时中断当前的播报与播放，避免声音转到外放
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    final Home home;

    public HeadsetPlugReceiver(Home home) {
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing state extra defaults to 0, so it is handled as an unplug.
        int state = intent.getIntExtra("state", 0);
        AppLogger.d("ViaFly_Home", "headset plug state = " + state);
        // 注册时收到的粘性广播只反映当前状态，不是拔出动作
        if (state == 0 && !isInitialStickyBroadcast() && Home.getDialogModeContext(home) != null) {
            Home.getDialogModeContext(home).onOtherBreak();
        }
    }
}
