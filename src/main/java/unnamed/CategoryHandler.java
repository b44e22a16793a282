package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.ui.SubSettingActivityNewsCategory;
import com.iflytek.yd.business.operation.entity.NewsSourceOrCategory;

/**
 * Runs on the main thread: keeps the channel list the server sent for the screen's source where
 * the screen reads it next time, then shows the screen (a failed request shows the saved or
 * default channels).
 */
public class CategoryHandler extends Handler {

    final SubSettingActivityNewsCategory activity;

    public CategoryHandler(SubSettingActivityNewsCategory activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        NewsSourceOrCategory channels = (NewsSourceOrCategory) msg.obj;
        if (channels != null) {
            AppSettings.getInstance().saveObject(
                    "/data/data/com.iflytek.viafly/INFORMATION_CATEGORY_SAVE_FILE_PATH"
                            + SubSettingActivityNewsCategory.getSourceId(activity), channels);
        }
        if (!activity.isFinishing()) {
            SubSettingActivityNewsCategory.showChannels(activity, channels);
        }
    }
}
