/*
 * Deferred stop for BluetoothManager.stopRecognition, run once on a Timer thread 1200 ms after it
 * is scheduled.
 */
package unnamed;

import java.util.TimerTask;

class RecoTimerTask extends TimerTask {

        final BluetoothManager manager;

        RecoTimerTask(BluetoothManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            AppLogger.logDebug("Bluetooth_Manager", "RecoTimer() | timer run end");

            // Example: a stop is armed at t=100 and this runs at 1300; a start at t=1000 gives
            // 300, which is not above 1200, so the stop is skipped.
            if (System.currentTimeMillis() - manager.lastActivityTime <= 1200L) {
                AppLogger.logEvent("Bluetooth_Manager", "RecoTimer() | has new task -> cancel stop recognition");
            } else {
                this.manager.stopRecognitionNow();
            }
        }
    }
