package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Timer task that opens the soft keyboard for the edit field.
 */
class ShowKeyboardTask2 extends TimerTask {
  
  final ResultEditDialog dialog;
  final InputMethodManager inputManager;
  final EditText editText;
  
  ShowKeyboardTask2(ResultEditDialog dialog2, InputMethodManager inputManager2,
                    EditText editText2) {
    this.dialog = dialog2;
    this.inputManager = inputManager2;
    this.editText = editText2;
  }

  @Override
  public void run() {
  // Runs on the Timer thread. Flag 2 is InputMethodManager.SHOW_FORCED.
  inputManager.showSoftInput(editText, 2);
  }

}
