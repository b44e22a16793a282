/*
 * Handles a click on the activation dialog's button: when ActivationActivity reports an activation
 * result of 0 it calls launchHome for that activity, and for any other result the click has no
 * effect.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.innertest.ActivationActivity;

public class ActivationConfirmListener implements DialogInterface.OnClickListener{

	final ActivationActivity activity;
	
	public ActivationConfirmListener(ActivationActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		if(ActivationActivity.getActivationResult(activity) != -2 &&  ActivationActivity.getActivationResult(activity) == -1){
		}
		if(ActivationActivity.getActivationResult(activity) == 0 ){
			ActivationActivity.launchHome(activity);
		}
	}

}
