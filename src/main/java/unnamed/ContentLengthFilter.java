package unnamed;

import android.text.InputFilter;
import android.text.Spanned;

import com.iflytek.viafly.R;
import com.iflytek.viafly.schedule.ui.ScheduleEditActivity;

/**
 * This is an input watcher which watches the text length.
 * 
 */
public class ContentLengthFilter extends InputFilter.LengthFilter {
    final ScheduleEditActivity activity;
    
    public ContentLengthFilter(ScheduleEditActivity activity, int max) {
        super(max);
        this.activity = activity;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Warns once the combined length passes 32, at most once per interval. super still
        // enforces the max given to the constructor.
        if (source.length() > 0 && source.length() + dest.length() > 32
                && System.currentTimeMillis() - ScheduleEditActivity.getTimeValue(activity) > ScheduleEditActivity.getInterval()) {
            ScheduleEditActivity.setTimeValue(activity, System.currentTimeMillis());
            ScheduleEditActivity.showToast(activity, activity.getString(R.string.r_remind_content_limit));
        }
        
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
