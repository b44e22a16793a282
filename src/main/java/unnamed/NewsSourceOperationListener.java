/*
 * Narrows operation results to the news category request and posts what it carries to the screen's
 * handler as message 0, whatever thread the result arrives on.
 */
package unnamed;

import com.iflytek.viafly.settings.ui.SubSettingActivityNewsSource;
import com.iflytek.yd.business.operation.entity.NewsSourceOrCategory;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.interfaces.OperationType;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;

/**
 * Hands the answer to the news source request to the screen's handler: the source list when the
 * server gave one, null when the request failed.
 */
public class NewsSourceOperationListener implements OnOperationResultListener {

    final SubSettingActivityNewsSource activity;

    public NewsSourceOperationListener(SubSettingActivityNewsSource activity) {
        this.activity = activity;
    }

    public void onResult(int errorCode, OperationInfo result, long requestId, int operationType) {
        // Results of any other operation type are dropped and never reach the handler.
        if (operationType != OperationType.GET_NEWS_CATEGORY) {
            return;
        }
        AppLogger.d("ViaFly_SubSettingActivityNewsSource", "onResult | errorCode = " + errorCode);
        NewsSourceOrCategory sources = null;
        // The list is passed on only if errorCode is 0, the result is a NewsSourceOrCategory and
        // it reports success; if any of these checks fails, null is sent.
        if (errorCode == 0 && result instanceof NewsSourceOrCategory
                && ((NewsSourceOrCategory) result).isSuccessful()) {
            sources = (NewsSourceOrCategory) result;
        }
        SubSettingActivityNewsSource.getHandler(activity).obtainMessage(0, sources).sendToTarget();
    }
}
