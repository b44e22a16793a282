package unnamed;

import android.view.View;

/**
 * Handler for the single-button layout: it passes the builder's text to singleListener, which
 * create copies from the left or right listener.
 */
class SingleButtonClickListener implements View.OnClickListener {
    
    final ResultEditDialog dialog;
    final ResultEditDialogBuilder builder;
    
    SingleButtonClickListener(ResultEditDialogBuilder builder, ResultEditDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(this.builder.singleListener != null) {
            this.builder.singleListener.onClick(dialog, builder.text); 
        }
        // The dialog is dismissed even when no listener is set.
        dialog.dismiss();
    }
}
