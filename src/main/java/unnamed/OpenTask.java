package unnamed;

import android.util.Log;

import java.io.IOException;

/**
 * Runs owner.open() on the thread started by openAsync. Any exception sets owner.error, so pollers
 * of hasError() stop waiting, unless a later open or close replaced this opener.
 */
class OpenTask implements Runnable {
  final RangeHttpInputStream owner;

  OpenTask(final RangeHttpInputStream httpManager) {
    owner = httpManager;
  }

  public void run() {
    try {
      Log.e("HttpInputStream", "call openAsync Thread");
      owner.open();
    } catch (IOException e) {
      e.printStackTrace();
      Log.e("HttpInputStream", "openAsync Error1: " + e.toString());
      if (!owner.isReplaced()) owner.error=true;
      return;
    } catch (Exception e) {
      e.printStackTrace();
      Log.e("HttpInputStream", "openAsync Error2: " + e.toString());
      if (!owner.isReplaced()) owner.error=true;
      return;
    }

    Log.e("HttpInputStream", "openAsync OK");
  }
}
