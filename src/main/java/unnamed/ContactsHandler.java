/*
 * Handles only message 1, whose obj must be a RecognizerResult, and does its view work on the main
 * looper whatever thread sends it. Each view step is skipped when the activity's getter returns
 * null.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.iflytek.business.speech.RecognizerResult;
import com.iflytek.viafly.contacts.ui.ContactsActivity;

/**
 * Shows the contacts of a recognition result (message 1) on the contacts screen, on the main
 * thread: the list is filled again, shown and opened up.
 */
public class ContactsHandler extends Handler
{
    private final ContactsActivity activity;

    public ContactsHandler(ContactsActivity activity)
    {
        // Binding to the main looper lets background threads send the result while views are
        // touched only on the UI thread.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        if (msg.what != 1)
        {
            return;
        }
        // The cast throws ClassCastException if a message 1 carries anything other than a
        // RecognizerResult.
        ContactsActivity.applyResultTo(activity, (RecognizerResult) msg.obj);
        if (ContactsActivity.getProgressLayout(activity) != null)
        {
            ContactsActivity.getProgressLayout(activity).setVisibility(View.GONE);
        }
        if (ContactsActivity.getListView(activity) != null)
        {
            ContactsActivity.getListView(activity).setVisibility(View.VISIBLE);
        }
        // Expanding the groups is skipped along with the refresh when there is no adapter.
        if (ContactsActivity.getExpandableAdapter(activity) != null)
        {
            ContactsActivity.getExpandableAdapter(activity).notifyDataSetChanged();
            ContactsActivity.expandAllGroups(activity);
        }
    }
}
