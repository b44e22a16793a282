/*
 * Routes MMP component actions to the Sohu news player, its result handler and other activities.
 * exec marks newsResultHandler as active and dispatches on the action string. Playback and paging
 * go to the player, "share" goes to the handler's share handler, and "lookDetail" opens
 * NewsBroadcastActivity for one news item. "downloadClient" launches an installed app, or else
 * opens BrowserActivity with a download URL taken from the handler's filter result. Everything
 * runs in one try block: a JSONException yields "JSON error", any other exception yields "Error",
 * and every other path, including unmatched actions, returns the default result.
 */
package com.iflytek.viafly.dialogmode.ui.news;

import android.content.Context;
import android.content.Intent;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.handle.entities.HandleBlackboard;
import com.iflytek.viafly.handle.impl.news.NewsResultHandler;
import com.iflytek.viafly.news.ui.NewsBroadcastActivity;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.AppItem;
import unnamed.AppManager;
import unnamed.AppLogger;
import unnamed.ResultType;
import unnamed.SongDetail;
import unnamed.StatLogHelper;
import unnamed.WoMusicResult;

public class SohuNewsMmpComponents implements Components {
    private static final String TAG = "Via_SohuNewsMmpComponents";

    private Context mContext;
    private NewsResultHandler newsResultHandler;
    private WidgetSohuNewsView.TextSohuNewsPlayer mTextSohuNewsPlayer;
    /**
     * Sent to the detail page as its interface title; a null or empty value is replaced by a fixed
     * default the first time a detail is opened, and the field keeps that replacement.
     */
    private String mSohuNewsTitle;

    public SohuNewsMmpComponents(Context context, NewsResultHandler newsResultHandler,
            WidgetSohuNewsView.TextSohuNewsPlayer textSohuNewsPlayer, String title) {
        this.mContext = context;
        this.newsResultHandler = newsResultHandler;
        this.mTextSohuNewsPlayer = textSohuNewsPlayer;
        this.mSohuNewsTitle = title;
    }

    @Override
    public void init(Context context, Object obj) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public ComponentsResult exec(String action, String args) {
        AppLogger.i(TAG, "exec start, aciton is " + action + " ,args is " + args);
        ComponentsResult cResult;
        try {
            // This is inside the try block, so a failure here also ends as an Error result.
            HandleBlackboard.setActivitedHandler(newsResultHandler);
            // Play logs its event before resuming, but pause logs only after pausing succeeds, so
            // a throwing pause records nothing.
            if ("play".equals(action)) {
                StatLogHelper.getInstance(mContext).recordEvent("1043");
                mTextSohuNewsPlayer.resume();
            } else if ("pause".equals(action)) {
                mTextSohuNewsPlayer.pause();
                StatLogHelper.getInstance(mContext).recordEvent("1042");
            } else if ("share".equals(action)) {
                newsResultHandler.getShareAndPlayHandler().onShareClick();
            } else if ("playLastFirstItem".equals(action)) {
                mTextSohuNewsPlayer.playLastPage();
            } else if ("playNextFirstItem".equals(action)) {
                mTextSohuNewsPlayer.playNextPage();
            } else if ("refreshPrepareData".equals(action)) {
                mTextSohuNewsPlayer.prepareDataSource();
                // Data is requested first, then the state is set to loading with an empty message.
                mTextSohuNewsPlayer.setCurrentState(WidgetSohuNewsView.PlayerState.loading, "");
            } else if ("lookDetail".equals(action)) {
                // 打开新闻详情页
                JSONArray jsonArray = new JSONArray(args);
                // args must be a JSON array. An empty or malformed array gives a JSON error
                // result, and a non-numeric first element throws NumberFormatException, which
                // becomes Error.
                int currentLookPage = Integer.parseInt(jsonArray.getString(0));
                List<SongDetail> tempNewsItemsList = mTextSohuNewsPlayer.getNewsItemsList();
                // 每页 5 条，换算成整个列表中的下标
                int currentPlayPage = (int) Math.ceil((mTextSohuNewsPlayer.getCurrentItemIndex() + 1) / 5.0);
                // Example: current item index 7 gives ceil(8 / 5.0) = 2, so the page starts at
                // index 5 and on-page position 3 maps to list index 8; index 4 gives ceil(1.0) =
                // 1, leaving the position unchanged.
                currentLookPage = (currentPlayPage - 1) * 5 + currentLookPage;
                // With an empty list the click does nothing: no pause, no event, no activity, and
                // exec still returns the default result.
                if (tempNewsItemsList.size() > 0) {
                    mTextSohuNewsPlayer.pause();
                    // 统计当前点击查看详情按钮的个数
                    StatLogHelper.getInstance(mContext).recordEvent("1039");
                    // 新闻详情（HTML格式内容）
                    String htmlContent = tempNewsItemsList.get(currentLookPage).getRegion();
                    // 新闻详情（text文本内容）
                    String textContent = tempNewsItemsList.get(currentLookPage).getArtist();
                    // 新闻标题
                    String newsTitle = tempNewsItemsList.get(currentLookPage).getName();

                    Intent intent = new Intent();
                    // The default is written back to the field, so later detail pages reuse it.
                    if (mSohuNewsTitle == null || mSohuNewsTitle.length() <= 0) {
                        mSohuNewsTitle = "今日要闻";
                    }
                    intent.putExtra("com.iflytek.viaflyinterfaceTitle", mSohuNewsTitle);
                    intent.putExtra("com.iflytek.viaflytitle", newsTitle);
                    intent.putExtra("com.iflytek.viaflycontent", textContent);
                    intent.putExtra("com.iflytek.viaflyhtmlContent", htmlContent);
                    intent.setClass(mContext, NewsBroadcastActivity.class);
                    mContext.startActivity(intent);
                }
            } else if ("downloadClient".equals(action)) {
                mTextSohuNewsPlayer.pause();
                StatLogHelper.getInstance(mContext).recordEvent("1041");
                // 统计安装客户端按钮的个数

                AppItem appItem = AppManager.getInstance().findAppByClassAndPackage(mTextSohuNewsPlayer.getNewsFilterResult().getExtra().getSource(),
                        mTextSohuNewsPlayer.getNewsFilterResult().getExtra().getTag());

                // The app is looked up by the source and tag from the player's filter result
                // extra. If it is not installed, the download URL comes instead from the handler's
                // filter result, cast to WoMusicResult, as its extra's category.
                if (appItem == null) {
                    AppLogger.d(TAG, "appItem = null");
                    if (newsResultHandler.getFilterResult() != null && ((WoMusicResult) newsResultHandler.getFilterResult()).getExtra() != null) {
                        String downloadUrl = ((WoMusicResult) newsResultHandler.getFilterResult()).getExtra().getCategory();
                        // A null or empty URL leaves only the pause and the recorded event as
                        // effects.
                        if (downloadUrl != null && downloadUrl.length() > 0) {
                            AppLogger.d(TAG, "openBrowser() start browser activity... | url=" + downloadUrl);
                            Intent intent = new Intent(mContext, BrowserActivity.class);
                            // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP
                            // reuses an existing BrowserActivity in the task by finishing
                            // activities above it.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", new BrowserCallParam(ResultType.newsclient_download, null, downloadUrl));
                            mContext.startActivity(intent);
                        }
                    }
                } else {
                    AppManager.getInstance().launchApp(appItem);
                }
            }
            cResult = new ComponentsResult();
        } catch (JSONException e) {
            // Unlike NewsMmpComponents, error results here carry an empty message instead of the
            // exception text.
            cResult = new ComponentsResult("JSON error", "");
        } catch (Exception e) {
            cResult = new ComponentsResult("Error", "");
        }
        return cResult;
    }
}
