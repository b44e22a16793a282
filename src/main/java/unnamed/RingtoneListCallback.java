/*
 * Receives the loaded list of RingtoneItem entries when a ringtone load finishes.
 */
package unnamed;

import java.util.ArrayList;

public interface RingtoneListCallback {
	
	public void onRingtonesLoaded(ArrayList toneList);
	
}
