/*
 * Makes Observable.setChanged public, since notifyObservers reaches observers only once it is set.
 */
package unnamed;

import java.util.Observable;

public class ChangeNotifier extends Observable{

	@Override
	public void setChanged() {
		super.setChanged();
	}
}
