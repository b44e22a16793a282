package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Sends the wake state broadcasts. Each call builds a fresh intent that carries only its own
 * action and extras.
 */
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
     * The text argument goes into the result id extra and sense goes into the scene extra; the
     * parameter names do not match the keys.
     */
    public void sendSuccessBroadcast(final int text, final int sense)
    {
        Intent wake = new Intent();
        wake.setAction("com.iflytek.viafly.broadcast_success_wake");
        wake.putExtra("extra_scene", sense);
        wake.putExtra("com.iflytek.viafly.extra_result_id", text);
        context.sendBroadcast(wake);
    }

    public void sendOffBroadcast()
    {
        Intent wake = new Intent();
        wake.setAction("com.iflytek.viafly.broadcast_off_wake");
        context.sendBroadcast(wake);
    }

}
