/*
 * Scrolls the suggestion screen's scroll view to the top-left corner (0, 0) when run.
 */
package unnamed;

import com.iflytek.viafly.settings.ui.SubSettingActivitySuggestion;

public class SuggestionScrollRunnable implements Runnable {

    final SubSettingActivitySuggestion suggestion;

    public SuggestionScrollRunnable(SubSettingActivitySuggestion subsettingactivitysuggestion) {
        suggestion = subsettingactivitysuggestion;
    }

    public void run() {
        SubSettingActivitySuggestion.getScrollView(suggestion).scrollTo(0, 0);
    }
}
