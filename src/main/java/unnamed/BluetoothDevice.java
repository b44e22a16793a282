/*
 * Tracks a Bluetooth headset through the system HFP and A2DP profile proxies and reports its state
 * changes to a BluetoothStateCallback. The constructor asks the default adapter for both proxies,
 * which arrive later through one service listener that stores each in a field and clears it on
 * disconnect. Until then the queries see a null proxy and answer false or null. A receiver
 * registered in the constructor maps the four connection, audio and playing broadcasts onto the
 * callback. The headset queries and the voice-recognition calls go through connectedHeadset, while
 * isA2dpPlaying scans every device the A2DP proxy lists.
 */
package unnamed;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.List;

/**
 * The Bluetooth headset (HFP) and its A2DP stream, seen through the system profile proxies. The
 * first connected headset is the one used. Without an adapter, a proxy or the permission to ask,
 * nothing is connected.
 */
public class BluetoothDevice {

    private static final String TAG = "Bluetooth_Device";

    /**
     * Assigned before the adapter check, so it is set even when the constructor returns early.
     */
    private final BluetoothStateCallback callback;

    /**
     * Null when the device has no Bluetooth adapter; then no proxy is requested and no receiver is
     * registered.
     */
    private BluetoothAdapter adapter;

    /**
     * Set when the HFP proxy connects and cleared when it disconnects; null until the first
     * connection.
     */
    private BluetoothHeadset headset;

    /**
     * Set and cleared by the same listener as headset, for the A2DP profile.
     */
    private BluetoothA2dp a2dp;

    BluetoothDevice(Context context, BluetoothStateCallback callback) {
        this.callback = callback;
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            AppLogger.logDebug(TAG, "no bluetooth adapter");
            // Returning here skips both proxy requests and the receiver, so no callback ever fires
            // and every query reports nothing connected.
            return;
        }
        // One listener serves both profiles; the profile id decides which field takes the proxy,
        // and any other profile is ignored.
        BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener() {
            @Override
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    headset = (BluetoothHeadset) proxy;
                } else if (profile == BluetoothProfile.A2DP) {
                    a2dp = (BluetoothA2dp) proxy;
                }
            }

            @Override
            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    headset = null;
                } else if (profile == BluetoothProfile.A2DP) {
                    a2dp = null;
                }
            }
        };
        // The proxy is delivered asynchronously through onServiceConnected, so calls made right
        // after construction still see null fields.
        adapter.getProfileProxy(context, listener, BluetoothProfile.HEADSET);
        adapter.getProfileProxy(context, listener, BluetoothProfile.A2DP);

        IntentFilter filter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);
        // Broadcasts reach the callback independently of the proxies, so a connect event can
        // arrive while headset is still null.
        context.registerReceiver(new StateReceiver(), filter);
    }

    /**
     * Turns the profiles' state broadcasts into the callback's calls.
     */
    private class StateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra yields -1, which matches none of the states compared below, so such
            // a broadcast is only logged.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);
            AppLogger.logDebug(TAG, "onReceive() | " + action + " state=" + state);
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                // Intermediate states such as connecting or disconnecting match neither branch and
                // produce no callback.
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    callback.onBluetoothConnect();
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    callback.onBluetoothDisconnect();
                }
            } else if (BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED.equals(action)) {
                // The audio connecting state is likewise ignored; only the two final audio states
                // are reported.
                if (state == BluetoothHeadset.STATE_AUDIO_CONNECTED) {
                    callback.onBluetoothAudioConnected();
                } else if (state == BluetoothHeadset.STATE_AUDIO_DISCONNECTED) {
                    callback.onBluetoothAudioDisconnected();
                }
            } else if (BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    callback.onBluetoothA2dpConnected2();
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    callback.onBluetoothA2dpDisconnected2();
                }
            } else if (BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED.equals(action)) {
                // Any other playing-state value falls through without a callback.
                if (state == BluetoothA2dp.STATE_PLAYING) {
                    callback.onBluetoothA2dpPlaying2();
                } else if (state == BluetoothA2dp.STATE_NOT_PLAYING) {
                    callback.onBluetoothA2dpNotPlaying2();
                }
            }
        }
    }

    /**
     * The first headset the HFP proxy reports connected, or null.
     */
    private android.bluetooth.BluetoothDevice connectedHeadset() {
        // Working on a local copy keeps a concurrent onServiceDisconnected from nulling the proxy
        // between the check and the call.
        BluetoothHeadset proxy = headset;
        if (proxy == null) {
            return null;
        }
        try {
            List<android.bluetooth.BluetoothDevice> devices = proxy.getConnectedDevices();
            // Only index 0 is used: with two headsets connected, the second is never returned.
            return devices.isEmpty() ? null : devices.get(0);
        } catch (SecurityException e) {
            AppLogger.logError(TAG, "no permission to read the headset", e);
            return null;
        }
    }

    public boolean isConnected() {
        return connectedHeadset() != null;
    }

    public boolean isAudioConnected() {
        android.bluetooth.BluetoothDevice device = connectedHeadset();
        // Short-circuits to false without a connected headset, so the proxy is only asked about a
        // device it just listed.
        return device != null && headset.isAudioConnected(device);
    }

    public boolean isA2dpPlaying() {
        BluetoothA2dp proxy = a2dp;
        if (proxy == null) {
            return false;
        }
        try {
            // Returns true on the first playing device; an empty list, a null proxy or a denied
            // permission all give false.
            for (android.bluetooth.BluetoothDevice device : proxy.getConnectedDevices()) {
                if (proxy.isA2dpPlaying(device)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            AppLogger.logError(TAG, "no permission to read the a2dp state", e);
        }
        return false;
    }

    public String getDeviceName() {
        android.bluetooth.BluetoothDevice device = connectedHeadset();
        // Null when no headset is connected.
        return device == null ? null : device.getName();
    }

    public boolean startVoiceRecognition() {
        android.bluetooth.BluetoothDevice device = connectedHeadset();
        // False without a connected headset; otherwise the proxy's own result for the first
        // connected headset.
        return device != null && headset.startVoiceRecognition(device);
    }

    public boolean stopVoiceRecognition() {
        android.bluetooth.BluetoothDevice device = connectedHeadset();
        // Mirrors startVoiceRecognition for the same first connected headset.
        return device != null && headset.stopVoiceRecognition(device);
    }
}
