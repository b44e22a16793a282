/*
 * Turns message codes into steps of the Bluetooth headset test on its activity. Codes 0 and 8 show
 * the speech view. Code 3 shows the read view and schedules code 9 one second later to start its
 * playback. Codes 1 and 2 store whether headset reading works, then show the detection result.
 * Each new view gets the activity as its button listener, so the activity handles its clicks;
 * unlisted codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.carmode.bluetooth.BlueToothDetectionActivity;

public class BlueToothHandler extends Handler {
    final BlueToothDetectionActivity activity;

    /**
     * super() binds to the calling thread's Looper, so this must be built on a thread that has
     * one.
     */
    public BlueToothHandler(BlueToothDetectionActivity activity) {
        super();
        this.activity = activity;
    }

    private BlueToothDetectionActivity getActivity() {
        return this.activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Only code 0 checks the connection; when there is none, a toast is shown and the
                // screen stays as it is.
                if (!BluetoothManager.getInstance(BlueToothDetectionActivity.getContext(getActivity()))
                        .isConnected()) {
                    Toast.makeText(BlueToothDetectionActivity.getContext(getActivity()), "请先连上蓝牙耳机", Toast.LENGTH_SHORT).show();
                    return;
                }
                BlueToothDetectionActivity.setController(getActivity(), new BluetoothSpeechView(BlueToothDetectionActivity.getContext(getActivity())));
                BlueToothDetectionActivity.getController(getActivity()).setButtonListener(getActivity());
                getActivity().setContentView(BlueToothDetectionActivity.getController(getActivity()).getView());
                break;

            case 1:
                // The result is kept on the activity and also stored in persistent settings.
                BlueToothDetectionActivity.setReadSupported(getActivity(), true);
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_SPEAK_USABLE", true);
                BlueToothDetectionActivity.showDetection(getActivity());
                break;
            case 2:
                BlueToothDetectionActivity.setReadSupported(getActivity(), false);
                AppSettings.getInstance().putBoolean("com.iflytek.viaflyIFLY_IS_BLUETOOTH_HEADSET_SPEAK_USABLE", false);
                BlueToothDetectionActivity.showDetection(getActivity());

                break;
            case 3:
                BlueToothDetectionActivity.setDetector(getActivity(), new BluetoothReadView(BlueToothDetectionActivity.getContext(getActivity())));
                BlueToothDetectionActivity.getDetector(getActivity()).setButtonListener(getActivity());
                getActivity().setContentView(BlueToothDetectionActivity.getDetector(getActivity()).getView());
                // Playback starts only when code 9 arrives about 1000 ms later.
                BlueToothDetectionActivity.getHandler(getActivity()).sendEmptyMessageDelayed(9, 1000);
                break;
            case 4:
                getActivity().finish();
                break;

            case 5:
                getActivity().shareResult(
                        getActivity().getString(R.string.carmode_share_tips), true);

                break;
            case 8:
                BlueToothDetectionActivity.setController(getActivity(), new BluetoothSpeechView(BlueToothDetectionActivity.getContext(getActivity())));
                BlueToothDetectionActivity.getController(getActivity()).setButtonListener(getActivity());
                getActivity().setContentView(BlueToothDetectionActivity.getController(getActivity()).getView());
                break;
            case 9:
                // Skips playback when no read view has been set yet.
                if (BlueToothDetectionActivity.getDetector(getActivity()) != null) {
                    BlueToothDetectionActivity.getDetector(getActivity()).startPlayback();
                }
                break;
        }
    }
}
