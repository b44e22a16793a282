/*
 * Handler bound to a SpeechWakeService that turns queued message codes into calls on that service.
 * The codes cover starting and stopping wake, locking and unlocking the screen, returning to home,
 * and broadcasting a wake success. Each case reaches the service through its static helpers, so
 * the handler keeps only the service reference.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.carmode.wake.SpeechWakeService;

public class SpeechWakeServiceHandler extends Handler
{

    final SpeechWakeService service;

    private SpeechWakeServiceHandler(SpeechWakeService speechwakeservice)
    {
        service = speechwakeservice;
    }

    /**
     * The second argument is ignored; it only selects this public constructor over the private
     * one.
     */
    public SpeechWakeServiceHandler(SpeechWakeService speechwakeservice,
            Object constructortag)
    {
        this(speechwakeservice);
    }

    @Override
    public void dispatchMessage(Message msg)
    {
        // Normal dispatch (a posted callback or handleMessage) runs first, and the switch below
        // then acts on msg.what as well.
        super.dispatchMessage(msg);
        switch (msg.what)
        {
            default:
                break;
            case SpeechWakeService.START_ENGINE_MESSAGE:
                AppLogger.logDebug("ViaFly_SpeechWakeService",
                        "MSG_START_WAKE");
                // arg1 and arg2 are passed to startWakeWith unchanged.
                SpeechWakeService.startWakeWith(service, msg.arg1, msg.arg2);
                break;
            case SpeechWakeService.STOP_ENGINE_MESSAGE:
                AppLogger.logDebug("ViaFly_SpeechWakeService",
                        "MSG_STOP_WAKE");
                SpeechWakeService.stopWake(service);
                break;
            case SpeechWakeService.LOCK_SCREEN_MESSAGE:
                AppLogger.logDebug("ViaFly_SpeechWakeService",
                        "MSG_LOCK_SCREEN");
                SpeechWakeService.lockScreen(service);
                break;
            case SpeechWakeService.UNLOCK_SCREEN_MESSAGE:
                AppLogger.logDebug("ViaFly_SpeechWakeService",
                        "MSG_UNLOCK_SCREEN");
                SpeechWakeService.unlockScreen(service);
                break;
            case SpeechWakeService.START_RECOGNIZE_MESSAGE:
                AppLogger.logDebug("ViaFly_SpeechWakeService",
                        "MSG_WAKE_HOME");
                SpeechWakeHelper.returnToHome(SpeechWakeService
                        .getContext(service));
                break;
            case SpeechWakeService.WAKE_HANDLE_RESULE:
                // arg1 carries the result id; the scene is always sent as 1.
                int what = msg.arg1;
                SpeechWakeService.getWakeUi(service).sendSuccessBroadcast(what,
                        1);
                break;
        }
    }
}
