/*
 * Callbacks for a search-result screen: tapping a local or network item, "more" buttons for each,
 * and starting a local music scan.
 */
package com.iflytek.womusicplugin;

import com.iflytek.womusicplugin.inf.PlayableItemInf;

public interface OnClickSearchResultItemListener {
    public void onClickItem(PlayableItemInf item, boolean isLocal);

    public void onClickLocalMore(int presstype);

    public void onClickNetMore(int presstype);

    public void onScanLocalMusic(boolean isfirstScan);
}
