package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.contacts.ui.ContactsActivity;

/**
 * The contacts screen's list broadcasts: a number row's button calls the number, a SIM choice
 * asks which SIM to call it on.
 */
public class ContactsReceiver extends BroadcastReceiver
{
    private final ContactsActivity activity;

    public ContactsReceiver(ContactsActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String number = intent.getStringExtra(ContactUtil.EXTRA_CONTACT_NUMBER);
        if (number == null)
        {
            return;
        }
        if (ContactUtil.ACTION_CONTACT_BTN_CLICK.equals(intent.getAction()))
        {
            CallDialer.dial(ContactsActivity.getContext(activity), number, null);
        }
        else if (ContactUtil.ACTION_CONTACT_SIM_CHOOSE.equals(intent.getAction()))
        {
            ContactsActivity.startSimChooser(activity, intent.getStringExtra(ContactUtil.EXTRA_SIM_TYPE), number);
        }
    }
}
