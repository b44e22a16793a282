/*
 * Keeps one process-wide wrapper around a Bluetooth headset device object, to which the query
 * methods delegate. It starts voice recognition over the headset and stops it only after a grace
 * period. It also reacts to connect and disconnect events. startRecognition and stopRecognition
 * share lastActivityTime with RecoTimerTask: a stop arms a 1200 ms Timer, and the task calls
 * stopRecognitionNow only if no start happened within that window. This instance is passed to the
 * factory that builds the device object.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.iflytek.viafly.carmode.bluetooth.BlueToothDetectionActivity;

import java.util.Timer;

public class BluetoothManager implements BluetoothStateCallback, BluetoothEventCallback {

    final static String TAG = "Bluetooth_Manager";
    private static BluetoothManager instance = null;
    private Context context = null;

    /**
     * Wall-clock time of the last startRecognition made while connected; RecoTimerTask reads it on
     * its Timer thread to decide whether a pending stop still applies.
     */
    long lastActivityTime = 0;
    /**
     * At most one pending stop exists, because startRecoTimer cancels the previous Timer before
     * making a new one.
     */
    private Timer recoTimer = null;

    private BluetoothDevice deviceManager;

    private BluetoothManager(Context c) {
        this.context = c;
        this.deviceManager = BluetoothDeviceFactory.create(this.context, this);
    }

    public static BluetoothManager getInstance(Context c) {
        // The first call's Context is kept, and later Context arguments are ignored.
        if (instance == null) {
            instance = new BluetoothManager(c);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has been called once.
     */
    public static BluetoothManager peekInstance() {
        return instance;
    }

    private void startRecoTimer() {
        // Cancelling the old Timer drops its pending stop, so repeated stopRecognition calls push
        // the stop to 1200 ms after the latest call.
        if (recoTimer != null) {
            recoTimer.cancel();
            recoTimer = null;
            AppLogger.logDebug(TAG, "startRecoTimer() | cancel last timer...");
        }

        recoTimer = new Timer();
        recoTimer.schedule(new RecoTimerTask(this), 1200L);
        AppLogger.logDebug(TAG, "startRecoTimer() | set next timer!");
    }

    private void openDetectActivity() {
        AppLogger.logDebug(TAG, "openBluetoothDetectActivity()");
        Intent iWeb = new Intent(this.context, BlueToothDetectionActivity.class);
        // NEW_TASK lets this start from a non-Activity context; CLEAR_TOP reuses an instance
        // already in the task instead of stacking another.
        iWeb.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(iWeb);
    }

    @Override
    public void onStart() {
        startRecognition();

    }

    @Override
    public void onFinish() {
        // The end of a session goes through the delayed stop, not stopRecognitionNow.
        stopRecognition();

    }

    public boolean isConnected() {
        return this.deviceManager.isConnected();
    }

    public boolean isAudioConnected() {
        return this.deviceManager.isAudioConnected();
    }

    public boolean isA2dpPlaying() {
        return this.deviceManager.isA2dpPlaying();
    }

    public String getDeviceName() {
        return this.deviceManager.getDeviceName();
    }

    /**
     * Synchronized with stopRecognition. lastActivityTime is updated on every call while a device
     * is connected, which lets a pending delayed stop skip itself.
     */
    public synchronized boolean startRecognition() {
        boolean isConnected = this.deviceManager.isConnected();
        AppLogger.logDebug(TAG, "startRecognition() | isConntected=" + isConnected);

        if (isConnected) {
            this.lastActivityTime = System.currentTimeMillis();
            // If the audio link is already up, nothing is started and the method only reports it.
            if (!this.deviceManager.isAudioConnected()) {
                boolean ret = this.deviceManager.startVoiceRecognition();
                AppLogger.logDebug(TAG, "startRecognition() | device start voice recognition... | ret=" + ret);
                if (ret) {
                    int waitTime = 0;
                    // waits up to about 300 ms for the audio link to come up
                    while (true) {
                        try {
                            Thread.sleep(100L);
                            waitTime += 100;

                            if (waitTime > 300) {
                                break;
                            }

                        } catch (InterruptedException e) {
                            // An interrupted sleep skips the increment, so that pass does not
                            // count toward the limit.
                            e.printStackTrace();
                        }
                        AppLogger.logDebug(TAG, "startRecognition() | wait..");


                        if (this.deviceManager.isAudioConnected()) {
                            break;
                        }
                    }

                    AppLogger.logDebug(TAG, "startRecognition() | wait end isAudioConntected="
                            + this.deviceManager.isAudioConnected());
                }
            }
        }

        // Reports the audio link state after any wait; this is false whenever no device is
        // connected.
        return this.deviceManager.isAudioConnected();
    }

    /**
     * Does not stop at once. RecoTimerTask stops after 1200 ms unless startRecognition ran in
     * between.
     */
    public synchronized void stopRecognition() {
        // Nothing is scheduled unless both the device and its audio link are up.
        if (this.deviceManager.isConnected() && this.deviceManager.isAudioConnected()) {
            AppLogger.logDebug(TAG, "stopRecognition() | enter to stop...");
            startRecoTimer();
        } else {
            AppLogger.logDebug(TAG, "stopRecognition() | not connect -> return");
        }
    }

    /**
     * Stops at once with no lastActivityTime check; RecoTimerTask calls this from the Timer
     * thread.
     */
    public void stopRecognitionNow() {
        if (this.deviceManager.isConnected() && this.deviceManager.isAudioConnected()) {
            boolean ret = this.deviceManager.stopVoiceRecognition();
            AppLogger.logDebug(TAG, "stopRecognitionNow() | stopVoiceRecognition ret=" + ret);
        } else {
            AppLogger.logDebug(TAG, "stopRecognitionNow() | not connect -> return");
        }
    }

    public static void setHeadsetTested(boolean isBluetoothHeadsetTested) {
        AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_TESTED", isBluetoothHeadsetTested);
    }

    public static boolean isHeadsetTested() {
        boolean ret = AppSettings.getInstance().getBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_TESTED");
        AppLogger.logDebug(TAG, "isBluetoothHeadsetTested() | " + ret);
        return ret;
    }

    @Override
    public void onBluetoothConnect() {
        AppLogger.logDebug(TAG, "onBluetoothConnect()");
        // In car mode a connect shows the headset notification and stops speech wake; a disconnect
        // shows the other notification and restarts it.
        if (CarModeManager.isCarModeOpen()) {
            CarModeNotificationHelper.showBluetoothNotification(this.context, true);
            SpeechWakeHelper.stopSpeechWake(this.context);
        }
        // Every connect opens the detection screen until setHeadsetTested(true) has been stored.
        if (!BluetoothManager.isHeadsetTested()) {
            this.openDetectActivity();
        }

        StatLogHelper.getInstance(this.context).recordEvent("1024");
    }

    @Override
    public void onBluetoothDisconnect() {
        AppLogger.logDebug(TAG, "onBluetoothDisconnect()");

        if (CarModeManager.isCarModeOpen()) {
            CarModeNotificationHelper.showBluetoothNotification(this.context, false);
            SpeechWakeHelper.startSpeechWake(this.context, 0, 1, 800L);
        }
    }

    @Override
    public void onBluetoothAudioConnected() {
        AppLogger.logDebug(TAG, "onBluetoothAudioConnected()");
    }

    @Override
    public void onBluetoothAudioDisconnected() {
        AppLogger.logDebug(TAG, "onBluetoothAudioDisconnected()");
    }

    @Override
    public void onBluetoothA2dpConnected2() {
        AppLogger.logDebug(TAG, "onBluetoothA2dpConnected()");
    }

    @Override
    public void onBluetoothA2dpDisconnected2() {
        AppLogger.logDebug(TAG, "onBluetoothA2dpDisconnected()");
    }

    @Override
    public void onBluetoothA2dpPlaying2() {
        AppLogger.logDebug(TAG, "onBluetoothA2dpPlaying()");
    }

    @Override
    public void onBluetoothA2dpNotPlaying2() {
        AppLogger.logDebug(TAG, "onBluetoothA2dpNotPlaying()");
    }
}
