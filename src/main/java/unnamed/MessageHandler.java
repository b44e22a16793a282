package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.call.ui.CallContactActivity;

/**
 * Hands the call contact screen's recognition results (message 1) to the screen on the main
 * thread.
 */
public class MessageHandler extends Handler
{
    private final CallContactActivity activity;

    public MessageHandler(CallContactActivity activity)
    {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what == 1)
        {
            CallContactActivity.processResult(activity, (RecognizerResult) msg.obj);
        }
    }
}
