package unnamed;

import android.view.View;

/**
 * Right-button handler of the result edit dialog: it passes the builder's current text to the
 * builder's right listener, if one is set.
 */
class RightButtonClickListener implements View.OnClickListener {
    
    final ResultEditDialog dialog;
    final ResultEditDialogBuilder builder;
    
    RightButtonClickListener(ResultEditDialogBuilder builder, ResultEditDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(this.builder.rightListener != null) {
            this.builder.rightListener.onClick(dialog, builder.text); 
        }
        // The dialog is dismissed even when no listener is set.
        dialog.dismiss();
    }
}
