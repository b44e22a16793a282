/*
 * Passes only the news-category request's answer on, as message 0 to the handler the screen
 * returns, so the screen's update runs on that handler's looper. The channel list is sent when the
 * request succeeded and null is sent otherwise.
 */
package unnamed;

import com.iflytek.viafly.settings.ui.SubSettingActivityNewsCategory;
import com.iflytek.yd.business.operation.entity.NewsSourceOrCategory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationType;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * Hands the answer to the news channel request to the screen's handler: the channel list when the
 * server gave one, null when the request failed.
 */
public class CategoryOperationListener implements OnOperationResultListener {

    final SubSettingActivityNewsCategory activity;

    public CategoryOperationListener(SubSettingActivityNewsCategory activity) {
        this.activity = activity;
    }

    public void onResult(int errorCode, OperationInfo result, long requestId, int operationType) {
        // Results of any other operation type are dropped without sending a message.
        if (operationType != OperationType.GET_NEWS_CATEGORY) {
            return;
        }
        AppLogger.d("ViaFly_SubSettingActivityNewsChannel", "onResult | errorCode = " + errorCode);
        NewsSourceOrCategory channels = null;
        // All three checks must hold. For example, errorCode 5, or a successful code with an
        // unsuccessful result, both leave channels null, which stands for a failed request.
        if (errorCode == 0 && result instanceof NewsSourceOrCategory
                && ((NewsSourceOrCategory) result).isSuccessful()) {
            channels = (NewsSourceOrCategory) result;
        }
        SubSettingActivityNewsCategory.getHandler(activity).obtainMessage(0, channels).sendToTarget();
    }
}
