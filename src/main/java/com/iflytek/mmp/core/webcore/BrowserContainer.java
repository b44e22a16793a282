/*
 * Wraps a BrowserCore in a frame, with a progress bar drawn over its top edge, and uses the core's
 * page events to drive that bar and an error flag. onPageStarted clears the flag and shows the bar
 * at zero. Progress changes move the bar and hide it at 100, and onPageFinished hides it.
 * onReceivedError sets the flag, which stays set until the next page starts.
 */
package com.iflytek.mmp.core.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A BrowserCore with a thin progress bar along its top that shows while a page loads. It remembers
 * whether the last load failed. With speechInput on, the speech input button overlays the core.
 */
public class BrowserContainer extends FrameLayout implements BrowserCoreListener {
	private final BrowserCore browserCore;
	private final ProgressBar progressBar;
	private boolean loadingError;

	public BrowserContainer(Context context) {
		this(context, true);
	}

	public BrowserContainer(Context context, boolean speechInput) {
		super(context);
		browserCore = new BrowserCore(context);
		addView(browserCore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		progressBar.setVisibility(View.GONE);
		// Added after the core so it draws on top; its height is 3 density-independent pixels,
		// e.g. 9 pixels at density 3.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (3 * context.getResources().getDisplayMetrics().density), Gravity.TOP));
		// This registration is what drives the bar and the error flag; without it neither would
		// ever change.
		browserCore.addListener(this);
		if (speechInput) {
			// The button object is not stored here; only its constructor receives the core.
			new SpeechInputButtonView(context, browserCore);
		}
	}

	public BrowserCore getBrowserCore() {
		return browserCore;
	}

	public void loadUrl(String url) {
		browserCore.loadUrl(url);
	}

	public boolean isLoadingError() {
		return loadingError;
	}

	public void setExternalDownloader(ExternalDownloader downloader) {
		browserCore.setExternalDownloader(downloader);
	}

	public void setProgressBarDrawable(Drawable drawable) {
		progressBar.setProgressDrawable(drawable);
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The core fills the whole frame, so it gets the color as well; otherwise the frame's own
		// background would stay hidden behind it.
		browserCore.setBackgroundColor(color);
	}

	@Override
	public void onBefortePageStarted(WebView view, String url) {
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		loadingError = false;
		progressBar.setProgress(0);
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		progressBar.setProgress(newProgress);
		// Hides at 100 even before onPageFinished arrives, and shows again if a later value for
		// the same page is below 100.
		progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		loadingError = true;
	}
}
