/*
 * Turns hot-word upload events into UI feedback for the upload activity. Code 2 reports success,
 * and code 3 reports failure with the error code carried in arg1. The other named codes show a
 * short toast or update the remaining-count display. Codes 2 and 3 are the ones
 * UploadResultCallback sends to the activity's UI handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.iflytek.viafly.R;
import com.iflytek.viafly.settings.ui.HotWordUpLoadingActivity;

public class HotWordUploadHandler extends Handler {
	final HotWordUpLoadingActivity activity;
	
	public HotWordUploadHandler(HotWordUpLoadingActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Messages that arrive after the activity has begun finishing are dropped, so no toast or
		// view update reaches a closing screen.
		if (activity.isFinishing())
			return;

		switch (msg.what) {
		case 2:
			HotWordUpLoadingActivity.notifyUploadSuccess(activity);
			break;
		case 3:
			HotWordUpLoadingActivity.notifyUploadFailed(activity, msg.arg1);
			break;
		case HotWordUpLoadingActivity.MSG_CONTENT_EMPTY:
			Toast.makeText(activity, activity.getString(R.string.hotword_upload_empty_tips), Toast.LENGTH_SHORT).show();
			break;
		case HotWordUpLoadingActivity.MSG_UPDATE_LEFT_NUMBER:
			// arg1 holds the number to show.
			HotWordUpLoadingActivity.showLeftNumber(activity, msg.arg1);
			break;
		case HotWordUpLoadingActivity.MSG_WORD_NUMBER_FLOW:
			Toast.makeText(activity, activity.getString(R.string.hotword_upload_word_flow), Toast.LENGTH_SHORT).show();
			break;
		case HotWordUpLoadingActivity.MSG_CURRENT_NET_CAN_NOT_USE:
			Toast.makeText(activity, activity.getString(R.string.hotword_upload_nonet_error),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
