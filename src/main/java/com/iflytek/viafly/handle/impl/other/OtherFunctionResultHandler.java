/*
 * Concrete OtherResultHandler that reports "no result" and status errors to observers under a tip
 * title. For browser results, it opens the given URL or runs a search.
 */
package com.iflytek.viafly.handle.impl.other;

import com.iflytek.viafly.R;
import com.iflytek.viafly.filter.interfaces.FilterResult;

import unnamed.LauncherManager;
import unnamed.SearchUrlUtils;

/**
 * <p/>
 * 功能概述：表示其他结果处理器。
 */
public class OtherFunctionResultHandler extends OtherResultHandler
{

    @Override
    public void showNoResult()
    {
        notifyObservers(getString(R.string.tip), getString(R.string.custom_title_no_result));
    }

    @Override
    public void showStatusError(FilterResult result, String channel)
    {
        notifyObservers(getString(R.string.tip), channel);
    }

    @Override
    protected void updateWebPageUI()
    {
        // With no URL, null or empty, the raw text is searched on the stored channel. Otherwise
        // the browser is launched with the filter result.
        if ((mBrowserFilterResult.getUrl() == null) || (mBrowserFilterResult.getUrl().equals("")))
        {
            SearchUrlUtils.openSearch(mBrowserFilterResult.getRawText(), mChannel, mContext,
                    mBrowserFilterResult.getName());
        }
        else
        {
            LauncherManager.startBrowserWithFilter(mContext, mRecognizerResult,
                    mBrowserFilterResult);
        }
    }

}
