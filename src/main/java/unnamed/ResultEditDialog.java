/*
 * Dialog pinned to the top of the screen at full screen width with a transparent background. It
 * raises the keyboard for its dlg_result_edit field 300 ms after gaining focus and hides the
 * keyboard when it loses focus. onStop cancels the timer used for that delay.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.iflytek.viafly.R;

import java.util.Timer;

public class ResultEditDialog extends Dialog {

    private Timer mTimer;
    
    public ResultEditDialog(Context context) {
        this(context, R.style.CustomDialog);
    }
    
    public ResultEditDialog(Context context, int theme) {
        super(context, theme);
        Window window = this.getWindow();
        window.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL);
        WindowManager.LayoutParams lp = window.getAttributes();
        final int screenWidth = AndroidUtils.getScreenWidth(context);

        AppLogger.logDebug(ResultEditDialog.class.getSimpleName(), "------------->> screenWidth:" + screenWidth);
        lp.width = screenWidth; //宽度设置为屏幕
        lp.x = 0;
        lp.y = 0;
        window.setAttributes(lp);
        // Colour 0 is fully transparent, so only the content layout is visible.
        window.setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        
        AppLogger.logDebug("ResultEditDialog", "----------------->>> onWindowFocusChanged() hasFocus:" + hasFocus);
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        EditText editText = (EditText) findViewById(R.id.dlg_result_edit);
        if(hasFocus) {
          // A cancelled Timer cannot take new tasks, so setting it to null in onStop lets the next
          // focus gain create a fresh one.
          if (mTimer == null) {
            mTimer = new Timer();
          }
          mTimer.schedule(new ResultEditShowKeyboardTask(this,imm, editText), 300);
        }else {
          imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    
}
