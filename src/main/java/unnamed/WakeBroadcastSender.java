/*
 * Sends the wake-state broadcasts: waiting, error (with a code extra), success (with result id and
 * scene extras) and off. Each call builds a fresh intent on the stored context, so receivers tell
 * the states apart by action.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

public class WakeBroadcastSender
{
    private Context context;

    public WakeBroadcastSender(Context c)
    {
        context = c;
    }

    public void sendWaitWakeBroadcast()
    {
        Intent wake = new Intent();
        wake.setAction("com.iflytek.viafly.broadcast_wait_wake");
        context.sendBroadcast(wake);
    }

    public void sendErrorBroadcast(int code)
    {
        Intent wake = new Intent();
        wake.setAction("com.iflytek.viafly.broadcast_error_wake");
        wake.putExtra("com.iflytek.viafly.broadcast_error_code", code);
        context.sendBroadcast(wake);
    }

    /**
     * resultId goes into the result id extra and scene goes into the scene extra.
     */
    public void sendSuccessBroadcast(final int resultId, final int scene)
    {
        // SpeechWakeServiceHandler calls this with scene 1.
        Intent wake = new Intent();
        wake.setAction("com.iflytek.viafly.broadcast_success_wake");
        wake.putExtra("extra_scene", scene);
        wake.putExtra("com.iflytek.viafly.extra_result_id", resultId);
        context.sendBroadcast(wake);
    }

    public void sendOffBroadcast()
    {
        Intent wake = new Intent();
        wake.setAction("com.iflytek.viafly.broadcast_off_wake");
        context.sendBroadcast(wake);
    }

}
