/*
 * Forwards message 0 to the suggestion screen's onFeedbackResult with arg1 and obj; other messages
 * are dropped.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.ui.SubSettingActivitySuggestion;

public class SuggestionHandler extends Handler {

    final SubSettingActivitySuggestion suggestion;

    public SuggestionHandler(SubSettingActivitySuggestion subsettingactivitysuggestion) {
        suggestion = subsettingactivitysuggestion;
    }

    /**
     * Overriding dispatchMessage rather than handleMessage means Runnables posted to this handler
     * and any Handler callback are never run.
     */
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            case 0:
                int i = msg.arg1;
                Object obj = msg.obj;
                suggestion.onFeedbackResult(i, obj);
                break;
        }
    }
}
