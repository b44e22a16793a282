/*
 * Left-button handler of the result edit dialog: it passes the builder's current text to the
 * builder's left listener, if one is set.
 */
package unnamed;

import android.view.View;

class LeftButtonClickListener implements View.OnClickListener {
    
    final ResultEditDialog dialog;
    final ResultEditDialogBuilder builder;
    
    LeftButtonClickListener(ResultEditDialogBuilder builder, ResultEditDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(this.builder.leftListener != null) {
            this.builder.leftListener.onClick(dialog, builder.text); 
        }
        // The dialog is dismissed even when no listener is set.
        dialog.dismiss();
    }
}
