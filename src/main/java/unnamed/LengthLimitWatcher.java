/*
 * Watches the result edit field and enables the given button only while there is text. It cuts
 * text that exceeds the builder's maxLength and stores the final text in the builder, where the
 * button handlers read it.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

class LengthLimitWatcher implements TextWatcher { 
    
    final Button button;
    final ResultEditDialogBuilder builder;
    final EditText editText;
    
    LengthLimitWatcher(ResultEditDialogBuilder builder, Button button, EditText editText) {
        this.builder = builder;
        this.button = button;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        int len = text.length();
        if (len == 0) {
            // 长度为0禁用按钮
            button.setEnabled(false);
        } else {
            // 有文字启用按钮
            button.setEnabled(true);
            // 输入字数控制
            if (len > this.builder.maxLength) {
                int newLen = this.builder.maxLength;
                // The setText call below triggers this watcher again. That nested pass finds the
                // length equal to maxLength, so it neither cuts nor shows the toast again.
                // Example: 35 characters with maxLength 30 become the first 30, with the cursor at
                // the end.
                Toast.makeText(this.builder.context,
                        "可输入的字数不能超过"+this.builder.maxLength+"个字符", Toast.LENGTH_LONG).show();
                text = text.substring(0, newLen);
                editText.setText(text);
                editText.setSelection(newLen, newLen);
            }
        }
        AppLogger.logDebug(ResultEditDialog.class.getSimpleName(), "afterTextChanged content : " + text);
        // Stored on every change, so after each edit builder.text matches the field, including
        // when it is empty.
        this.builder.text = text;
    }
}
