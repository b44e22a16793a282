/*
 * A dialog that explains the app's current activation state and sends the user to the next step.
 * Each incoming intent records whether the launch came from a widget and then refreshes the
 * message from ActivationManager's inner status. Confirm opens the update dialog when the state is
 * 3, clearing the update type and download URL in the run config first; any other state opens
 * ActivationActivity. The dialog finishes on cancel, after confirm, and whenever it stops.
 */
package com.iflytek.viafly.innertest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.viafly.R;
import com.iflytek.viafly.download.ui.UpdateDialog;
import com.iflytek.viafly.ui.model.activity.BaseDialog;

import unnamed.ActivationManager;
import unnamed.AppLogger;
import unnamed.ConfigManager;

public class ActivationDialog extends BaseDialog {

    private TextView promptText;

    /**
     * This is refreshed by updateContent on each intent, and onClick reads it to choose where
     * confirm leads.
     */
    private int activationState;
    private boolean startedFromWidget = false;

    private void handleIntent(Intent intent) {
    	if(intent != null) {
    		// A missing extra defaults to 0, so only an explicit value of 2 sets the flag; a null
    		// intent leaves the earlier value unchanged.
    		if(2 == intent.getIntExtra("from_where", 0)) {
    			startedFromWidget = true;
    		} else {
    			startedFromWidget = false;
    		}
    	}
    	
    	AppLogger.d("ViaFly_ActivationDialog","onStart isStartWidget=" + startedFromWidget);
    	// This writes to promptText and the title view, so it needs initViews to have run first.
    	updateContent();
    }
    
    private void updateContent() {
        activationState = ActivationManager.getInstance().getInnerStatus();
        String title = this.getString(R.string.pretest_activation_title);
        String msg = "";
        // States 1, 2 and 3 each pick a message. Any other state leaves the prompt empty while the
        // title is still set.
        switch (activationState) {
            case 1:
                msg = this.getString(R.string.pretest_un_activation_message);
                break;
            case 2:
                msg = this.getString(R.string.pretest_afresh_activation_message);
                break;
            case 3:
                msg = this.getString(R.string.pretest_overdue_message);
                break;

            default:
                break;
        }

        dialogView.getTitleView().setText(title);
        promptText.setText(msg);
    }


    @Override
    protected void initViews() {
        View itemView = getLayoutInflater().inflate(R.layout.viafly_dlg_activation, null);

        promptText = (TextView) itemView.findViewById(R.id.activation_text_prompt);

        // add the view area
        dialogView.getContentLayout().addView(itemView);

        // set bottom view visible
        dialogView.getSingleButtonLayout().setVisibility(View.GONE);

        dialogView.getDoubleButtonLayout().setVisibility(View.VISIBLE);
        dialogView.getConfirmButton().setText(R.string.btn_confirm);
    }

    @Override
    protected void initData() {
        dialogView.getConfirmButton().setOnClickListener(this);
        dialogView.getCancelButton().setOnClickListener(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {

        if (dialogView.getCancelButton() == v) {
            finish();
        } else if (dialogView.getConfirmButton() == v) {
            Intent intent = new Intent();
            if (3 == activationState) {
                // The update type and download URL are cleared before UpdateDialog starts, so it
                // does not reuse values stored by an earlier run.
                ConfigManager.getInstance(getApplicationContext()).getRunConfig().setUpdateType(null);
                ConfigManager.getInstance(getApplicationContext()).getRunConfig().setDownloadUrl(null);
                intent.setClass(this, UpdateDialog.class);
            } else {
                intent.setClass(this, ActivationActivity.class);
            }
            startActivity(intent);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle data) {
    	super.onCreate(data);
    	handleIntent(getIntent());
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	// A reused instance re-reads the new intent and refreshes the state and message, because
    	// onCreate does not run again.
    	handleIntent(intent);
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    	// Finishing on stop means the dialog never stays in the back stack once it is hidden.
    	finish();
    }
}
