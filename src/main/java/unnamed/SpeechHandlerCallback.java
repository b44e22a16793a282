/*
 * UI side of SpeechHandler, called on the handler's thread as a session moves through prompt,
 * recording, partial and final results, errors and cancel.
 */
package unnamed;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public interface SpeechHandlerCallback {
	
	void onRecordStart();
	
	void onRecordStop();
	
	void onCancel();
	
	void onFinish();
	
	void showDrawable(Drawable res);
	
	void showResult(ArrayList result);
	
	void showPartialResult(ArrayList result);
	
	void showError(int tip, int errorDetail, int errorCode);
	
	void showRequest(TtsRequest tts);

	void showRequestWithIntent(TtsRequest tts, Intent intent);
}
