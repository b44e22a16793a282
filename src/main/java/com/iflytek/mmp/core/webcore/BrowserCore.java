package com.iflytek.mmp.core.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.ServerUrls;

/**
 * The web view of the MMP pages. Native components are registered under a name; a page calls them
 * through the script object "IFlyCore": IFlyCore.exec(name, action, argsJson) returns the
 * component's result as {"status":..., "message":...}; only the app's own pages (local assets and
 * the app's server) reach the components, any other page gets an error. Page events go to every
 * added BrowserCoreListener; downloads go to the ExternalDownloader when one is set.
 */
public class BrowserCore extends WebView {
	/** Name of the script object pages call. */
	public static final String JS_INTERFACE = "IFlyCore";

	private final ArrayList<BrowserCoreListener> listeners = new ArrayList<BrowserCoreListener>();
	private final HashMap<String, Components> components = new HashMap<String, Components>();
	private ExternalDownloader externalDownloader;

	public BrowserCore(Context context) {
		super(context);
		init();
	}

	public BrowserCore(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		setWebViewClient(new CoreClient());
		setWebChromeClient(new CoreChromeClient());
		addJavascriptInterface(new JsBridge(), JS_INTERFACE);
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				if (externalDownloader != null) {
					Bundle ext = new Bundle();
					ext.putString("title", URLUtil.guessFileName(url, contentDisposition, mimetype));
					ext.putString("desc", mimetype);
					externalDownloader.startDownload(url, ext);
				}
			}
		});
	}

	public void addListener(BrowserCoreListener listener) {
		synchronized (listeners) {
			if (listener != null && !listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void removeListener(BrowserCoreListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	private BrowserCoreListener[] listeners() {
		synchronized (listeners) {
			return listeners.toArray(new BrowserCoreListener[listeners.size()]);
		}
	}

	public void setExternalDownloader(ExternalDownloader downloader) {
		externalDownloader = downloader;
	}

	/**
	 * Registers a component under name (replacing and destroying one of the same name) and inits it
	 * with this core.
	 */
	public void registerComponents(String name, Components component) {
		Components old;
		synchronized (components) {
			old = components.put(name, component);
		}
		if (old != null && old != component) {
			old.onDestroy();
		}
		component.init(getContext(), this);
	}

	public void unregisterComponents(String name) {
		Components old;
		synchronized (components) {
			old = components.remove(name);
		}
		if (old != null) {
			old.onDestroy();
		}
	}

	/**
	 * Runs action on the component registered under name; the answer as the page receives it.
	 */
	public String exec(String name, String action, String args) {
		Components component;
		synchronized (components) {
			component = components.get(name);
		}
		ComponentsResult result;
		if (component == null) {
			result = new ComponentsResult("Error", "No component " + name);
		} else {
			try {
				result = component.exec(action, args);
			} catch (Exception e) {
				result = new ComponentsResult("Error", e.toString());
			}
		}
		return result == null ? null : result.toJson();
	}

	/**
	 * exec for the page's script: a page that is not one of the app's own gets an error.
	 */
	private String execFromPage(String name, String action, String args) {
		String url = getUrl();
		if (url == null || !(url.startsWith("file:///android_asset/")
				|| origin(url).equalsIgnoreCase(origin(ServerUrls.getRecommendUrl())))) {
			return new ComponentsResult("Error", "Not allowed for " + url).toJson();
		}
		return exec(name, action, args);
	}

	private static String origin(String url) {
		Uri uri = Uri.parse(url);
		return uri.getScheme() + "://" + uri.getEncodedAuthority();
	}

	/**
	 * Runs script in the page, on the UI thread.
	 */
	public void loadJavaScript(final String script) {
		post(new Runnable() {
			@Override
			public void run() {
				loadUrl("javascript:" + script);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && Settings.isListenBackKeyEvent() && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void destroy() {
		Components[] all;
		synchronized (components) {
			all = components.values().toArray(new Components[components.size()]);
			components.clear();
		}
		for (Components c : all) {
			c.onDestroy();
		}
		super.destroy();
	}

	/**
	 * Script calls arrive on the bridge thread; components work on views, so each call runs on the
	 * UI thread and the bridge thread waits for its answer.
	 */
	private final class JsBridge {
		@JavascriptInterface
		public String exec(final String name, final String action, final String args) {
			if (Looper.myLooper() == Looper.getMainLooper()) {
				return execFromPage(name, action, args);
			}
			FutureTask<String> task = new FutureTask<String>(new Callable<String>() {
				@Override
				public String call() {
					return execFromPage(name, action, args);
				}
			});
			post(task);
			try {
				return task.get();
			} catch (Exception e) {
				return new ComponentsResult("Error", e.toString()).toJson();
			}
		}
	}

	private final class CoreClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			for (BrowserCoreListener l : listeners()) {
				l.onBefortePageStarted(view, url);
			}
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			for (BrowserCoreListener l : listeners()) {
				l.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			for (BrowserCoreListener l : listeners()) {
				l.onPageFinished(view, url);
			}
		}

		@Override
		public void onLoadResource(WebView view, String url) {
			for (BrowserCoreListener l : listeners()) {
				l.onLoadResource(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			for (BrowserCoreListener l : listeners()) {
				l.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
	}

	private final class CoreChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			for (BrowserCoreListener l : listeners()) {
				l.onProgressChanged(view, newProgress);
			}
		}
	}
}
