/*
 * Callback receiving a dialog and a value identifying which button was tapped.
 */
package unnamed;

import android.content.DialogInterface;

public interface ButtonClickCallback {
	void onClick(DialogInterface dialog, Object which);
}
