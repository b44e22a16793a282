/*
 * Reacts to the activation dialog being cancelled using the activity's stored activation result:
 * -1 or -2 clears the typed validation code for another attempt, 0 finishes the activity, and
 * other values do nothing.
 */
package unnamed;

import android.content.DialogInterface;

import com.iflytek.viafly.innertest.ActivationActivity;

public class ActivationCancelListener implements DialogInterface.OnCancelListener{

	final ActivationActivity activity;
	
	public ActivationCancelListener(ActivationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(ActivationActivity.getActivationResult(activity) == -2 ||  ActivationActivity.getActivationResult(activity) == -1){
			ActivationActivity.getValidationCodeInput(activity).setText("");
		}
		if(ActivationActivity.getActivationResult(activity) == 0 ){
			activity.finish();
		}
	}

}
