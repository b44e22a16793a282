package com.iflytek.mmp.core.webcore;

import android.os.Bundle;

/**
 * Takes over the downloads a BrowserCore page starts. ext carries "title" and "desc" when the page
 * gives them (the file name and the mime type).
 */
public interface ExternalDownloader {
	void startDownload(String url, Bundle ext);
}
