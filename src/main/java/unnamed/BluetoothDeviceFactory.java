package unnamed;

import android.content.Context;

/**
 * Creates the headset device that BluetoothManager works through.
 */
public final class BluetoothDeviceFactory {

    private BluetoothDeviceFactory() {
    }

    public static BluetoothDevice create(Context context, BluetoothStateCallback callback) {
        return new BluetoothDevice(context, callback);
    }
}
