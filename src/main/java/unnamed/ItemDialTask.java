/*
 * Timer task that dials the given contact item on the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.iflytek.viafly.call.ui.CallContactActivity;
import com.iflytek.viafly.contacts.entities.ContactItem;

import java.util.TimerTask;

/**
 * Dials the contact chosen by voice, on the main thread.
 */
public class ItemDialTask extends TimerTask
{
    private final CallContactActivity activity;

    private final ContactItem item;

    public ItemDialTask(CallContactActivity activity, ContactItem item)
    {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run()
    {
        // Timer tasks run on the timer's background thread, so the dial is posted to the main
        // looper and runs after this method returns.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                CallContactActivity.dialItem(activity, item);
            }
        });
    }
}
