package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.call.ui.CallContactActivity;

/**
 * The call contact screen's list broadcasts: a number row's button dials the number, a SIM
 * choice asks which SIM to dial it on.
 */
public class ReceiverHandler extends BroadcastReceiver
{
    private final CallContactActivity activity;

    public ReceiverHandler(CallContactActivity activity)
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
            CallContactActivity.dialListNumber(activity, intent.getStringExtra(ContactUtil.EXTRA_CONTACT_NAME),
                    number);
        }
        else if (ContactUtil.ACTION_CONTACT_SIM_CHOOSE.equals(intent.getAction()))
        {
            CallContactActivity.startSimChooser(activity, intent.getStringExtra(ContactUtil.EXTRA_SIM_TYPE), number);
        }
    }
}
