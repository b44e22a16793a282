/*
 * Reacts to the car-mode setting dialog closing. If no request is running but a result
 * notification is still pending, it records a cancel outcome for the current ring type and then
 * clears both flags.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.carmode.ui.CarModeSettingActivity;

public class CarModeDismissListener implements DialogInterface.OnDismissListener
{

    final CarModeSettingActivity activity;

    public CarModeDismissListener(CarModeSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    public void onDismiss(DialogInterface dialog)
    {
        if (!CarModeSettingActivity.isRequesting(activity)&& CarModeRequestHelper.getInstance(CarModeSettingActivity.getContext(activity)).isNotifyOnResult()){
            int opCode = -1;
            // NOT_DIY_RING maps to op code 15 and NOT_COLOR_RING to 14. Any other ring type leaves
            // opCode at -1, so nothing is logged and the requesting and notify flags keep their
            // values.
            if (CarModeSettingActivity.getRingType(activity)== RingType.NOT_DIY_RING){
               opCode = 15;
            } else if (CarModeSettingActivity.getRingType(activity)== RingType.NOT_COLOR_RING){
                opCode = 14;
            }
            if (opCode != -1){
                ColorRingOpLogHelper.getInstance(CarModeSettingActivity.getContext(activity))
                                .recordColorRingResult(opCode, null,
                                        "cancel",
                                        null);
                CarModeSettingActivity.setRequesting(activity, false);
                CarModeRequestHelper.getInstance(CarModeSettingActivity.getContext(activity)).setNotifyOnResult(false);
            }
        }
    }
}
