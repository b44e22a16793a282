/*
 * Forces the soft keyboard open for one EditText; AndroidUtils.showKeyboardDelayed hands it to
 * runOnceDelayed to run later on a Timer thread.
 */
package unnamed;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

final class ShowKeyboardTask extends TimerTask {
	final InputMethodManager inputMethodManager;
	final EditText editText;
	
	ShowKeyboardTask(InputMethodManager manager, EditText text) {
		inputMethodManager = manager;
		editText = text;
	}

	@Override
	public void run() {
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_FORCED);
	}
}
