package unnamed;

import android.os.Handler;
import android.os.Message;

import com.iflytek.viafly.settings.ui.SubSettingActivityNewsSource;
import com.iflytek.yd.business.operation.entity.NewsSourceOrCategory;

/**
 * Runs on the main thread: keeps the source list the server sent where the screen reads it next
 * time, then shows the screen (a failed request shows the saved or default sources).
 */
public class NewsSourceHandler extends Handler {

    final SubSettingActivityNewsSource activity;

    public NewsSourceHandler(SubSettingActivityNewsSource activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        NewsSourceOrCategory sources = (NewsSourceOrCategory) msg.obj;
        if (sources != null) {
            AppSettings.getInstance().saveObject(
                    "/data/data/com.iflytek.viafly/INFORMATION_SAVE_FILE_PATH", sources);
        }
        if (!activity.isFinishing()) {
            SubSettingActivityNewsSource.showSources(activity, sources);
        }
    }
}
