/*
 * Timer task scheduled by ResultEditDialog that asks the input method manager to show the keyboard
 * for the dialog's edit field.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ResultEditShowKeyboardTask extends TimerTask {
  
  final ResultEditDialog dialog;
  final InputMethodManager inputManager;
  final EditText editText;
  
  ResultEditShowKeyboardTask(ResultEditDialog dialog, InputMethodManager inputManager,
                    EditText editText) {
    this.dialog = dialog;
    this.inputManager = inputManager;
    this.editText = editText;
  }

  /**
   * A forced request keeps the keyboard up until it is hidden explicitly, which the dialog does
   * when it loses focus.
   */
  @Override
  public void run() {
  // Runs on the Timer thread.
  inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
  }

}
