package com.iflytek.yd.util.system;

import java.io.InputStream;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.xmlpull.v1.XmlPullParser;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Xml;

/**
 * What the app knows of the device it runs on: the screen (from onConfigurationChanged) and the
 * network (from networkConnectionChange), including the proxy that WAP access points need.
 */
public class BaseEnvironment {

	private Context mContext;
	private int mScreenWidth;
	private int mScreenHeight;
	private float mDensity = 1.0f;
	private boolean mLandscape;
	private HttpHost mHttpHost;

	/**
	 * Takes the screen size, density and orientation of the new configuration.
	 */
	public void onConfigurationChanged(Configuration newConfig, Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);
		mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);
		mDensity = dm.density;
		mLandscape = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Called when the connection changes: a WAP access point goes through the proxy the system
	 * names for it; every other connection is direct.
	 */
	@SuppressWarnings("deprecation")
	public void networkConnectionChange(Context context, SimInfoManager simInfoManager) {
		if (mContext == null) {
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		}
		mHttpHost = null;
		ApnAccessorType type = new ConnectionManager(mContext).getApnType();
		if (type.toString().indexOf("WAP") >= 0) {
			String host = android.net.Proxy.getDefaultHost();
			int port = android.net.Proxy.getDefaultPort();
			if (host != null && host.length() > 0) {
				mHttpHost = new HttpHost(host, port > 0 ? port : 80);
			}
		}
	}

	public boolean isNetworkAvailable() {
		return mContext != null && new ConnectionManager(mContext).isNetworkAvailable();
	}

	/**
	 * The proxy to go through, or null for a direct connection.
	 */
	public HttpHost getHttpHost() {
		return mHttpHost;
	}

	/**
	 * The proxy's login. The system's proxy settings carry none, so the proxy is used without one
	 * (null).
	 */
	public UsernamePasswordCredentials getUserPasswordCred() {
		return null;
	}

	/**
	 * Screen width in pixels in portrait orientation.
	 */
	public int getAbsScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * Screen height in pixels in portrait orientation.
	 */
	public int getAbsScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * The portrait screen width as digits, for example "480": the name of the resolution folders.
	 */
	public String getSysResolution() {
		return String.valueOf(mScreenWidth);
	}

	/**
	 * The application's version name, or null before onConfigurationChanged gave a context.
	 */
	public String getVersionName() {
		if (mContext == null) {
			return null;
		}
		try {
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return null;
		}
	}

	public float getDensity() {
		return mDensity;
	}

	public boolean isScreenLandscape() {
		return mLandscape;
	}

	/**
	 * Reads the channel id from the asset xml configFile: the text of the element whose first
	 * attribute is "channel_id", for example &lt;item name="channel_id"&gt;12345&lt;/item&gt;.
	 * Returns null when the file or the entry is missing.
	 */
	public String getChannelId(Context context, String configFile) {
		InputStream is = null;
		String channelId = null;
		try {
			is = context.getAssets().open(configFile);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "utf-8");
			boolean inChannel = false;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG) {
					inChannel = parser.getAttributeCount() > 0 && "channel_id".equals(parser.getAttributeValue(0));
				} else if (event == XmlPullParser.END_TAG) {
					inChannel = false;
				} else if (event == XmlPullParser.TEXT && inChannel) {
					channelId = parser.getText().trim();
				}
			}
		} catch (Exception e) {
			// no channel file: the channel stays unknown
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
					// nothing more to do
				}
			}
		}
		return channelId;
	}
}
