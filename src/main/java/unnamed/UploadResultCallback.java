/*
 * Upload listener for the hot-word activity that turns the custom-data upload result into a
 * message for the activity's UI handler.
 */
package unnamed;

import com.iflytek.viafly.settings.ui.HotWordUpLoadingActivity;

import java.util.List;

/**
 * Only onUploadCustomData acts. The other upload callbacks are left empty.
 */
public class UploadResultCallback implements SynthesisListener {

	/**
	 * Activity whose UI handler and hot-word set receive the result.
	 */
	final HotWordUpLoadingActivity activity;
	
	public UploadResultCallback(HotWordUpLoadingActivity activity){
		this.activity = activity;
	}
	@Override
	public void onBegin() {
	}

	@Override
	public void onVolumeChanged(int volume) {
	}

	@Override
	public void onUploadCustomData(String type, int errorCode, int flag) {
		AppLogger.debug("HotWordUpLoadingActivity", "onUploadCustomData type=" + type + " " + "errorCode="
				+ errorCode);
		// Error code 0 means success: message 2 is sent, and then the activity's current hot-word
		// set is saved.
		if(errorCode == 0){
		    HotWordUpLoadingActivity.getUiHandler(activity).sendEmptyMessage(2);
			HotWordUpLoadingActivity.saveHotwordsOf(activity, HotWordUpLoadingActivity.getHotwordSet(activity));
		} else {
			// A failure sends message 3 with the error code as arg1 and 0 as arg2.
			HotWordUpLoadingActivity.getUiHandler(activity).sendMessage(HotWordUpLoadingActivity.getUiHandler(activity).obtainMessage(3, errorCode, 0));
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onResults(List results) {
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void onSearchResults(List results, int errorCode) {
	}

	@Override
	public void onAudioData(byte[] buffer) {
	}

	@Override
	public void onDownloadCustomData(byte[] data, int errorCode) {
	}

	@Override
	public void onEnd() {
	}

	@Override
	public void onError(int errorCode) {
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void onPartialResults(List results) {
	}
}
