/*
 * Handles the broadcasts Home listens for by comparing the action string in one if-else chain, so
 * only the first matching branch runs. The branches finish Home, interrupt speech output on a call
 * or a stop request, show the speech controller, stop the dialog on screen-off and refresh the
 * message indicator. They also turn wake-engine broadcasts into HomeMessageHandler message codes
 * sent to Home's main handler.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.Home;

public class HomeBroadcastReceiver extends BroadcastReceiver {

	final Home home;

	public HomeBroadcastReceiver(Home home) {
		this.home = home;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        AppLogger.d("ViaFly_Home", "mBroadcastReceiver || action = " + intent.getAction());
        if (intent.getAction().equals("com.iflytek.viafly.FINISH_HOME_ACTION")) {
            AppLogger.d("ViaFly_Home", "onReceive | FINISH_HOME_ACTION");
            home.finish();
        } else if (intent.getAction().equals("com.iflytek.viafly.CALL_RECEIVE")) {
            AppLogger.d("ViaFly_Home", "onReceive | CALL_RECEIVE_ACTION");
            String state = intent.getStringExtra("com.iflytek.viafly.CALL_STATE");
            // Only a non-null, non-IDLE call state interrupts the dialog. IDLE or a missing extra
            // does nothing.
            if (state != null && !state.equals("IDLE")) {
                // 有电话来的时候，语音助手的TTS需要停止
                Home.getDialogModeContext(home).onOtherBreak();
            }
        }
        // 停止TTS
        else if (intent.getAction().equals("com.iflytek.viafly.NEWS_TTS_STOP_ACTION")) {
            Home.getDialogModeContext(home).onOtherBreak();
        }
        // 显示覆盖层
        else if (intent.getAction().equals("com.iflytek.viaflySHOW_COVER_LAYER")) {
            // The speech controller can be null, so show() runs only when it exists.
            if (Home.getSpeechController(home) != null) {
                Home.getSpeechController(home).show();
            }
        }
        // 屏幕关闭时候，关闭录音
        else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Home.getDialogModeContext(home).onActivityStop();
            // 收到推送消息
        } else if ("com.iflytek.viafly.ACTION_PUSH_RECEIVE_NEW_NOTICE".equals(intent.getAction())) {
            home.updateMessageIndicator();
        }
        // 广播 开始唤醒
        else if (intent.getAction().equals("com.iflytek.viafly.broadcast_start_wake")) {
            // The start-wake broadcast maps to Home.sendWakeMessage with an 800 ms delay. The
            // stop-wake broadcast maps to Home.sendStartWakeMessage. EditModeListener uses the
            // same pairing for leaving and entering edit mode.
            Home.sendWakeMessage(home,800L);
        }
        // 广播 停止唤醒
        else if (intent.getAction().equals("com.iflytek.viafly.broadcast_stop_wake")) {
            Home.sendStartWakeMessage(home);
        }
        // 广播 唤醒成功
        else if (intent.getAction().equals("com.iflytek.viafly.broadcast_success_wake")) {
            // The scene extra defaults to 0, so a success broadcast without it is handled as the
            // voice-assistant scene. Any other scene value is ignored.
            int scene = intent.getIntExtra("extra_scene", 0);
            // 是在语音助手场景下
            if (scene == 0) {
                Home.getMainHandler(home).sendEmptyMessage(HomeMessageHandler.MSG_WAKE_SUCCESS);
            }
        }
        // 广播 唤醒失败
        else if (intent.getAction().equals("com.iflytek.viafly.broadcast_error_wake")) {
            // Error, wait and off wake broadcasts are forwarded as empty messages with the
            // matching HomeMessageHandler codes. Each code swaps the mic background image.
            Home.getMainHandler(home).sendEmptyMessage(HomeMessageHandler.MSG_WAKE_ERROR);
        }
        // 广播 等待唤醒
        else if (intent.getAction().equals("com.iflytek.viafly.broadcast_wait_wake")) {
            Home.getMainHandler(home).sendEmptyMessage(HomeMessageHandler.MSG_WAIT_WAKE);
        }
        // 广播 关闭唤醒
        else if (intent.getAction().equals("com.iflytek.viafly.broadcast_off_wake")) {
            Home.getMainHandler(home).sendEmptyMessage(HomeMessageHandler.MSG_OFF_WAKE);
        } else if ("com.iflytek.viafly.ACTION_PUSH_RECEIVE_NEW_NOTICE".equals(intent.getAction())) {
            home.updateMessageIndicator();
        }
    }
}
