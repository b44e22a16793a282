package unnamed;

/**
 * Told when a recognition session starts (so a Bluetooth headset can open its audio) and when it
 * has finished (so the headset audio can be closed).
 */
public interface BluetoothEventCallback {
    void onStart();

    void onFinish();
}
