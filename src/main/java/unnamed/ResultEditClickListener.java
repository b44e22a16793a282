/*
 * Callback for a result edit dialog button, receiving the dialog and the entered text.
 */
package unnamed;

import android.content.DialogInterface;

public interface ResultEditClickListener {
    
    /**
     * 按钮点击回调
     * @param text 输入的文字
     */
    void onClick(DialogInterface dialog, CharSequence text);
}
