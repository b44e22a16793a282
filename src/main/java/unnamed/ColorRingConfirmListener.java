/*
 * Handles the confirm button of the color-ring dialog on the setting screen. It dismisses the
 * dialog and shows a progress toast above the screen's anchor view. It then sends op 14 when the
 * ring type is NOT_COLOR_RING, or op 15 when it is NOT_DIY_RING; any other ring type sends
 * nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;

public class ColorRingConfirmListener implements ButtonClickCallback
{
	final CarModeSettingActivity activity;
	
    public ColorRingConfirmListener(CarModeSettingActivity activity)
    {
    	this.activity = activity;
    }

    public void onClick(DialogInterface dialog, Object arg)
    {
        AppLogger.logDebug("Via_CarModeSettingActivity", "onClick");
        dialog.dismiss();
        ToastHelper toasthelper = new ToastHelper(activity);
        toasthelper.showMessage("\u6B63\u5728\u4E3A\u60A8\u5F00\u901A...");
        toasthelper.show(CarModeSettingActivity.getAnchorView(activity), 0, -20);
        if (CarModeSettingActivity.getRingType(activity) == RingType.NOT_COLOR_RING)
        {
            CarModeRequestHelper.getInstance(CarModeSettingActivity.getContext(activity)).sendCarModeRequest(14);
        } else
        {
            if (CarModeSettingActivity.getRingType(activity) == RingType.NOT_DIY_RING)
            {
                CarModeRequestHelper.getInstance(CarModeSettingActivity.getContext(activity)).sendCarModeRequest(15);
            }
        }
        // The screen is marked as requesting only when the helper's notify-on-result flag is set;
        // the boolean returned by the send is not checked.
        if (CarModeRequestHelper.getInstance(CarModeSettingActivity.getContext(activity)).isNotifyOnResult())
        	CarModeSettingActivity.setRequesting(activity, true);
    }
}
