package unnamed;

/**
 * Told by a BluetoothDevice when the headset, its audio (SCO) link or the A2DP stream changes.
 */
public interface BluetoothStateCallback {
    void onBluetoothConnect();

    void onBluetoothDisconnect();

    void onBluetoothAudioConnected();

    void onBluetoothAudioDisconnected();

    void onBluetoothA2dpConnected2();

    void onBluetoothA2dpDisconnected2();

    void onBluetoothA2dpPlaying2();

    void onBluetoothA2dpNotPlaying2();
}
