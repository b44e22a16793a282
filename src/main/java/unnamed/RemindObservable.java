package unnamed;

import java.util.ArrayList;
import java.util.Observable;

/**
 * Tells RemindListActivity that the created list changed; the argument is the list as it now is.
 */
public class RemindObservable extends Observable {

    public void notifyListChanged(ArrayList remindList) {
        setChanged();
        notifyObservers(remindList);
    }
}
