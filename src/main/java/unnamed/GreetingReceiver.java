/*
 * On the greeting-download broadcast, posts a GreetingRunnable to Home's main handler. The delay
 * is 4000 ms when the dialog context is speaking and 0 otherwise.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;

public class GreetingReceiver extends BroadcastReceiver{
    final Home home;

    public GreetingReceiver(Home home) {
        this.home = home;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        //收到语音助手数据更新的广播后，播放欢迎语
        if ("com.iflytek.viafly.ACTION_DOWN_GREETING".equals(action))
        {
            AppLogger.d("ViaFly_Home","GreetingDownReceiver------------------------------>>onReceive()" );

            int delay = 0;
            //语音助手正在播报时，延迟播放欢迎语
            if(Home.getDialogModeContext(home) != null  && Home.getDialogModeContext(home).isSpeaking()){
                delay = 4000;
            }
            // GreetingRunnable reaches Home through this receiver's home field, so the receiver is
            // passed in rather than Home itself.
            Home.getMainHandler(home).postDelayed(new GreetingRunnable(this), delay);
        }
    }
}
