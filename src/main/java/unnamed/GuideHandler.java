/*
 * Handles messages for the car-mode guide screen. Message 1, posted by GuideTouchListener when the
 * exemption text is released, opens the agreement page in BrowserActivity; any other message is
 * ignored.
 */
package unnamed;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.ui.CarModeGuideActivity;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

public class GuideHandler extends Handler
{
	final CarModeGuideActivity activity;
	
    public GuideHandler(CarModeGuideActivity activity)
    {
    	this.activity = activity;
    }

    public void handleMessage(Message message)
    {
        switch (message.what) {
        case 1:
            // Without a network, only a toast is shown and the browser is not started.
            if (!MusicManager.isNetworkAvailable(activity))
            {
                Toast.makeText(activity, activity.getString(R.string.carmode_net_error), Toast.LENGTH_SHORT).show();
                break;
            }
            String agreementUrl = activity.getString(R.string.carmode_agreement_url);
            // A missing or empty agreement URL string skips the launch without any message.
            if (agreementUrl != null && agreementUrl.length() > 0)
            {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.addFlags(0x14000000);
                // The extra carries a BrowserCallParam holding the exemption result type, the
                // prompt title and the URL.
                intent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", new BrowserCallParam(ResultType.exemption, activity.getString(R.string.car_mode_prompt_exemption), agreementUrl));
                activity.startActivity(intent);
                AppLogger.logDebug("Via_CarModeGuideActivity", (new StringBuilder("openBrowser() start browser activity... | url=")).append(agreementUrl).toString());
            }
            break;
        default:
            break;
        }
    }

}
