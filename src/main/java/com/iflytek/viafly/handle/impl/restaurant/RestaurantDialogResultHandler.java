/*
 * Handles restaurant results in dialog mode, and its onSuccess replaces the base-class dispatch
 * completely instead of calling it. When the result carries a non-empty brand list, it shows a
 * restaurant widget with a share/stop-replay controller whose share text quotes the user's words
 * and the tip. Otherwise it shows and speaks the tip, and it keeps the URL of the first
 * recommendation in mCmccSearchUrl for a later searchInWeb call. onFinishFilter adds the question
 * bubble before the answer is produced.
 */
package com.iflytek.viafly.handle.impl.restaurant;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.viafly.dialogmode.ui.answer.WidgetViaFlyAnswerView;
import com.iflytek.viafly.dialogmode.ui.restaurant.WidgetRestaurantView;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.handle.entities.DialogModeHandlerContext;
import com.iflytek.viafly.restaurant.entities.AlternativeSource;
import com.iflytek.viafly.restaurant.entities.RestaurantFilterResult;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;

import unnamed.AppLogger;
import unnamed.SpeechContentType;
import unnamed.LauncherManager;
import unnamed.ResultType;
import unnamed.ShareAndStopReplayController;

public class RestaurantDialogResultHandler extends RestaurantResultHandler {

    /**
     * Created anew on each onSuccess that takes the shop-list path; the tip path leaves it null or
     * keeps the previous controller.
     */
    private ShareAndStopReplayController mShareAndPlayHandler = null;

    /**
     * Set only when the recommendation list is non-empty, so searchInWeb opens null if no
     * recommendation has been seen.
     */
    private String mCmccSearchUrl;

    @Override
    public ShareAndStopReplayController getShareAndPlayHandler() {
        return mShareAndPlayHandler;
    }

    private String getShareContentText(RestaurantFilterResult result) {
        String strTemp = "我说：\u201c" + result.getRawText() + "\u201d";
        strTemp += "，TA回答：\u201c" + result.getTip() + "\u201d";
        if (strTemp.length() >= 90) {
            strTemp = strTemp.substring(0, 90) + "...";
        }
        return strTemp;
    }

    private String getShareText(RestaurantFilterResult result) {
        String format = "#示例助手餐饮美食#很有意思。%s 快去免费下载体验吧（分享自@示例助手 ）";
        return String.format(format, getShareContentText(result));
    }

    @Override
    public void onSuccess(ViaAsrResult result, FilterResult webResult) {
        // The cast has no type check, so a result of another type throws ClassCastException here.
        final RestaurantFilterResult filterResult = (RestaurantFilterResult) webResult;
        // A shop list counts only when it exists and has at least one brand; an empty brand list
        // takes the tip path.
        boolean isShopList = filterResult.getShopList() != null && filterResult.getShopList().getBrands() != null
                && filterResult.getShopList().getBrands().size() > 0;
        if (isShopList) {
            createAnswerView(webResult);
            final WidgetRestaurantView view = new WidgetRestaurantView(mContext, result, filterResult, mHandlerHelper);
            // The share text is set and replay switched off before the widget is shown, so the
            // controller is fully set up by the time the view appears after the 2500 delay.
            mShareAndPlayHandler = new ShareAndStopReplayController((DialogModeHandlerContext) mHandlerContext);
            mShareAndPlayHandler.bindShareWidget(null, view);
            mShareAndPlayHandler.setShareText(getShareText(filterResult));
            mShareAndPlayHandler.setReplayEnabled(false);
            mHandlerHelper.showComponentDelayed(view, 2500);
        } else {
            try {
                // A first entry that is not an AlternativeSource throws here. The catch below only
                // logs, and no answer is shown or spoken.
                if (filterResult.getShopList() != null && filterResult.getShopList().getRecommendations() != null
                        && filterResult.getShopList().getRecommendations().size() > 0) {
                    AlternativeSource alterSource = (AlternativeSource) filterResult.getShopList().getRecommendations().get(0);
                    mCmccSearchUrl = alterSource.getUrl();
                }
                // This is the fallback answer: topic "unknown" and text from getTip, shown with
                // delay 1000 and spoken with delay 1200 through the dialog context's TTS listener.
                WidgetViaFlyAnswerView mAnswerView = mHandlerHelper.createAnswerView(null);
                mAnswerView.setTopic("unknown");
                String tip = getTip(webResult);
                mAnswerView.setText(tip);
                mHandlerHelper.showComponentDelayed(mAnswerView, 1000);
                SpeechContentType contentType = SpeechContentType.normal;
                mHandlerHelper.speakWithType(tip, ((DialogModeHandlerContext) mHandlerContext).getTtsListener(), 1200,
                        contentType, 0);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.logWarn(TAG, e.toString());
            }
        }
    }

    /**
     * Opens the browser in the restaurant scene at the URL stored by the last tip-path onSuccess.
     */
    public void searchInWeb() {
        AppLogger.logInfo(TAG, "restaurant launch url is : " + mCmccSearchUrl);
        BrowserCallParam param = new BrowserCallParam();
        param.scene = ResultType.restaurant;
        param.url = mCmccSearchUrl;
        LauncherManager.startBrowser(mContext, param);
    }

    @Override
    public void onFinishFilter(ViaAsrResult viaInputEntity, FilterResult filterResult) {
        super.onFinishFilter(viaInputEntity, filterResult);
        // Falls back to the recognizer's raw text when filtering produced no result, so the
        // question view still appears.
        String rawText = filterResult != null ? filterResult.getRawText() : viaInputEntity.rawText;
        createQuestionView(rawText);
    }

    /**
     * Left empty because this class's onSuccess never reaches the base dispatch that calls these
     * hooks.
     */
    @Override
    protected void updateBrowserUI() {
    }

    @Override
    protected void updateShopListUI() {
    }
}
