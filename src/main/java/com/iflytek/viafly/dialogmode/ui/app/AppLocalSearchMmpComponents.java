/*
 * Handles actions sent from the MMP page for a local app-search result card. It holds the same
 * item list object as WidgetAppLocalSearchView and locks on it when reading, matching the lock
 * that searchApp takes while refilling it. "intentApplication" launches the chosen item, and
 * "cancel" shows a user bubble followed by a spoken answer card.
 */
package com.iflytek.viafly.dialogmode.ui.app;

import android.content.Context;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.question.WidgetCustomerQuestionView;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.handle.entities.HandleBlackboard;

import java.util.List;

import org.json.JSONArray;

import unnamed.AppItem;
import unnamed.AppLogger;
import unnamed.AppManager;
import unnamed.PlayCallback;
import unnamed.ResultDisplayController;

public class AppLocalSearchMmpComponents implements Components {
    private static final String TAG = AppLocalSearchMmpComponents.class
            .getSimpleName();

    /**
     * Refers to the list the owning view fills, so launches see the latest search results.
     */
    private List mListAppItems;
    private DialogModeHandlerContext mHandlerContext;
    private Context mContext;
    public AppLocalSearchMmpComponents(List listAppItems,
                                       DialogModeHandlerContext context, Context appContext) {
        mListAppItems = listAppItems;
        mHandlerContext = context;
        mContext = appContext;
    }

    @Override
    public ComponentsResult exec(String action, String param) {
        AppLogger.logInfo(TAG, "exec start, aciton is " + action + " ,args is " + param);

        // The param is a JSON array whose first string ends in the index, for example
        // ["appItem2"]. Splitting on "appItem" gives "" and "2", so item 2 is launched. An index
        // out of range launches nothing, and a parse failure returns "JSON error".
        if ("intentApplication".equals(action)) {
            try {
                JSONArray jsonArr = new JSONArray(param);
                String appItemNo = jsonArr.getString(0);
                String itemNoStr[] = appItemNo.split("appItem");
                int itemNo = Integer.parseInt(itemNoStr[1]);

                AppItem appItem = null;
                // Holds the list lock so the size check and get cannot interleave with searchApp
                // clearing and refilling it.
                synchronized (mListAppItems) {
                    if (itemNo >= mListAppItems.size() || itemNo < 0) {
                        appItem = null;
                    } else {
                        appItem = (AppItem) mListAppItems.get(itemNo);
                    }
                }
                if (appItem != null) {
                    AppManager.getInstance().launchApp(appItem);
                }
            } catch (Exception e) {
                return new ComponentsResult("JSON error", "");
            }
        } else if ("cancel".equals(action)) {
            AppLogger.logVerbose(TAG, "----------------------->>> cancel");
            /**
             * 用户取消启动应用
             */
            ResultDisplayController controller = mHandlerContext.getHandlerHelper();
            PlayCallback callback = mHandlerContext.getTtsListener();
            WidgetCustomerQuestionView response = new WidgetCustomerQuestionView(mContext);
            response.setText("取消");
            // The user-side bubble is shown with no delay, and the spoken answer follows 500 ms
            // later, so it appears after the bubble.
            controller.showComponentDelayed(response,  0L);
            //显示
            WidgetViaFlyAnswerView answerView = new WidgetViaFlyAnswerView(mContext, HandleBlackboard.getActivitedHandler(), mHandlerContext.getWidgetContainer(), null);
            answerView.setText("操作已取消");
            controller.showComponentWithSpeech(answerView, "操作已取消", callback,
                    500L, 0);
        }

        // Every action except a failed intentApplication parse, including unknown ones, ends with
        // a default result.
        return new ComponentsResult();
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void init(Context context, Object data) {

    }

}
