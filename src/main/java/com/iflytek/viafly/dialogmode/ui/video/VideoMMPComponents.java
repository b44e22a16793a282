/*
 * Bridges an MMP web page showing film results to native actions. exec takes string commands with
 * JSON-array parameters from the page, and each command does one of three things: opens a browser
 * screen for a film, short-comment or plot link; records a statistic event; or requests the next
 * server page of films. Page requests go through a lazily built VideoRequest that reports back to
 * onResult, which reparses the text with VideoRecognizeFilter, builds a fresh WidgetVideoView and
 * pushes its JSON to the page through loadJavaScript. currentCmd is shared by exec, the network
 * receiver and onResult, so every page callback names the command it answers. While offline, a
 * connectivity receiver is registered once, tracked by isNeedUnregisterReceiver, and removed when
 * the network returns, on the next online request or in onDestroy.
 */
package com.iflytek.viafly.dialogmode.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.iflytek.client.speech.interfaces.ViaAsrResult;
import com.iflytek.mmp.core.componentsManager.Components;
import com.iflytek.mmp.core.componentsManager.ComponentsResult;
import com.iflytek.viafly.dialogmode.ui.container.WidgetContainerForMMP;
import com.iflytek.viafly.filter.impl.VideoRecognizeFilter;
import com.iflytek.viafly.filter.interfaces.FilterResult;
import com.iflytek.viafly.filter.result.impl.VideoFilterResult;
import com.iflytek.viafly.mmp.ProtocolParams;
import com.iflytek.viafly.skin.ThemeInfo;
import com.iflytek.viafly.skin.ThemeManager;
import com.iflytek.viafly.surf_internet.entites.BrowserCallParam;
import com.iflytek.viafly.surf_internet.ui.BrowserActivity;
import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.interfaces.OperationInfo;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AndroidUtils;
import unnamed.AppEnvironment;
import unnamed.AppLogger;
import unnamed.OperationResult;
import unnamed.ResultDisplayController;
import unnamed.ResultType;
import unnamed.StatLogHelper;
import unnamed.VideoRequest;

/**
 * 电影组件对应的MMP组件
 * 
 */
public class VideoMMPComponents implements Components,
		OnOperationResultListener {
	private static final String TAG = "VideoMMPComponents";

	/**
	 * Taken from the owning view in the constructor; used to register the receiver and for
	 * statistics, environment lookups and the HTTP context.
	 */
	Context mContext;

	private FilterResult mFilterResult;

	/**
	 * The view that created this component; exec reads its context on each call.
	 */
	private WidgetVideoView mMovieView;

	/**
	 * Created on the first page request and reused afterwards, so every later request shares the
	 * same listener (this) and base URL.
	 */
	private VideoRequest mBussinessManager;

	private HttpContext mHttpContext;

	/**
	 * Server address read from the filter result at construction and handed to VideoRequest.
	 */
	private String baseUrl;

	public VideoMMPComponents(WidgetVideoView movieView,
			ResultDisplayController taskHandlerHelper, FilterResult filterResult) {
		super();
		mMovieView = movieView;
		if (mMovieView != null) {
			mContext = mMovieView.mContext;
		}
		mTaskHanlerHelper = taskHandlerHelper;
		mFilterResult = filterResult;
		// The filter result must be a VideoFilterResult; any other type raises ClassCastException
		// here.
		baseUrl = ((VideoFilterResult) mFilterResult).getServerUrl();
	}

	/**
	 * Builds the HttpContext once and caches it. Host and credentials are looked up from
	 * AppEnvironment on every call, so changes made to them after creation are still picked up.
	 */
	private HttpContext getHttpContext() {
		if (mHttpContext == null) {
			mHttpContext = new HttpContext() {
				@Override
				public Context getContext() {
					return mContext;
				}

				@Override
				public HttpHost getHttpHost() {
					return AppEnvironment.getInstance(mContext).getHttpHost();
				}

				@Override
				public UsernamePasswordCredentials getUserPasswordCred() {
					return AppEnvironment.getInstance(mContext)
							.getUserPasswordCred();
				}
			};
		}
		return mHttpContext;
	}

	/**
	 * 启动浏览器呈现精彩影评、影片剧情或者网页版播放详情
	 * 
	 * @param context
	 * @param uri
	 * @param webType
	 */
	private void lauchBrowserActivity(Context context, String uri,
			final ResultType webType) {
		// Null or empty links are ignored, so a page that passes an empty string opens nothing.
		if (uri == null || uri.length() <= 0) {
			return;
		}
		Intent intent = new Intent(context, BrowserActivity.class);
		// NEW_TASK lets a non-activity context start the screen; CLEAR_TOP brings an existing
		// browser screen in the back stack forward instead of stacking another one.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("com.iflytek.viaflybrowser.EXTRA_BREIF_ITEM", new BrowserCallParam(
				webType, null, uri));
		context.startActivity(intent);
	}

	/**
	 * Collects device and app identifiers plus the current theme into a ProtocolParams post
	 * string. The theme is sent as its name and version joined by a pipe, so a theme named Blue at
	 * version 2 gives "Blue|2".
	 */
	public String buildPostData(Context context) {
		AppConfig appConfig = AppEnvironment.getInstance(context).getAppConfig();
		ProtocolParams param = new ProtocolParams();
		param.addStringParam("Aid", appConfig.getAid());
		param.addStringParam("IMSI", appConfig.getIMSI());
		param.addStringParam("IMEI", appConfig.getIMEI());
		param.addStringParam("Ua", appConfig.getUserAgent());
		param.addStringParam("Version", appConfig.getVersion());
		param.addStringParam("df", appConfig.getDownloadFromId());
		// 加入主题信息参数
		ThemeInfo themeInfo = ThemeManager.getInstance().getCurrentThemeInfo();
		param.addStringParam("themeInfo", themeInfo.getSummaryInfo().getName()
				+ "|" + themeInfo.getSummaryInfo().getVersion());

		return param.getURLPostParams();
	}

	/**
	 * The last page command given to loadNextServerPage; it is echoed back to the page in the
	 * network-state, network-restored and error callbacks.
	 */
	String currentCmd;

	/**
	 * Every command takes a JSON array string. A malformed array or a missing index returns a
	 * "JSON error" result instead of throwing. Unknown commands and unknown statistic types fall
	 * through to an empty result.
	 */
	@Override
	public ComponentsResult exec(String cmd, String params) {
		Context context = mMovieView.mContext;
		try {
			if ("launcherFilm".equals(cmd)) {
				JSONArray jsonArrays = new JSONArray(params);
				String filmUrl = jsonArrays.getString(0);
				lauchBrowserActivity(context, filmUrl, ResultType.video);
			} else if ("launcherShotComment".equals(cmd)) {
				JSONArray jsonArrays = new JSONArray(params);
				String wonderfulUrl = jsonArrays.getString(0);
				lauchBrowserActivity(context, wonderfulUrl,
						ResultType.shotcomment);
			} else if ("launcherMovieContent".equals(cmd)) {
				JSONArray jsonArrays = new JSONArray(params);
				String movieContentUrl = jsonArrays.getString(0);
				lauchBrowserActivity(context, movieContentUrl,
						ResultType.moviecomment);
			} else if ("loadNextServerPage".equals(cmd)) {
				// Parameter order is command, data source id, data source name and page index, so
				// ["next","7","x","2"] asks source 7 for page 2.
				JSONArray jsonArrays = new JSONArray(params);
				currentCmd = jsonArrays.getString(0);
				String dataSourceId = jsonArrays.getString(1);
				String dataSourceName = jsonArrays.getString(2);
				String pageIndex = jsonArrays.getString(3);
				// When offline, the page is told the network is down and the request waits for
				// connectivity instead of being sent.
				if (!AppEnvironment.getInstance(mContext).isNetworkAvailable()) {
					((WidgetContainerForMMP) this.mTaskHanlerHelper
							.getWidgetContainer()).loadJavaScript(
							"movieView.updateNetState('false', "
									+ JSONObject.quote(currentCmd) + ")");
					// The flag stops the receiver from being registered twice when the page
					// retries while still offline.
					if (!isNeedUnregisterReceiver) {
						IntentFilter filter = new IntentFilter();
						filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
						mContext.registerReceiver(networkReceiver, filter);
						isNeedUnregisterReceiver = true;
					}
					return new ComponentsResult();
				} else {
					// If the network came back before the broadcast arrived, the receiver is
					// removed now so that it cannot later fire a stale networkOpened.
					if (isNeedUnregisterReceiver) {
						mContext.unregisterReceiver(networkReceiver);
						isNeedUnregisterReceiver = false;
					}
					((WidgetContainerForMMP) this.mTaskHanlerHelper
							.getWidgetContainer()).loadJavaScript("movieView.updateNetState('true', "
							+ JSONObject.quote(currentCmd) + ")");
				}
				if (mBussinessManager == null) {
					mBussinessManager = new VideoRequest(this,
							getHttpContext(), baseUrl);
				}

				AppLogger.logInfo(TAG, "cmd = " + currentCmd
						+ ", dataSourceId = " + dataSourceId
						+ ", dataSourceName = " + dataSourceName
						+ ", pageIndex = " + pageIndex);
				mBussinessManager.sendPageRequest(currentCmd, dataSourceId,
						dataSourceName, pageIndex);
			} else if ("statistic".equals(cmd)) {
				JSONArray jsonArrays = new JSONArray(params);
				String statType = jsonArrays.getString(0);
				AppLogger.logInfo(TAG, "statistic type is " + statType);
				// Each recognised statistic type records exactly one event; any other type is only
				// logged.
				if (statType.equals("SHOW_PLAYING")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1025");
				} else if (statType.equals("COMMING_CLICKED")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1026");
				} else if (statType.equals("ITEMS_CLICKED")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1027");
				} else if (statType.equals("PAGGING_CLICKED")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1028");
				} else if (statType.equals("SHOW_DETAIL")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1029");
				} else if (statType.equals("DETAILS_CLICKED")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1030");
				} else if (statType.equals("SHOTCOMMENT_CLICKED")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1031");
				} else if (statType.equals("COMMENT_CLICKED")) {
					StatLogHelper.getInstance(mContext)
							.recordEvent("1032");
				}
			}
		} catch (JSONException e) {
			return new ComponentsResult("JSON error", "");
		}
		return new ComponentsResult();
	}

	@Override
	public void onDestroy() {
		// Removes the receiver if it is still registered so that it does not outlive the
		// component. The flag prevents a second unregisterReceiver, which would throw.
		if (isNeedUnregisterReceiver) {
			mContext.unregisterReceiver(networkReceiver);
			isNeedUnregisterReceiver = false;
		}
	}

	/**
	 * Nothing to set up here; all state comes from the constructor.
	 */
	@Override
	public void init(Context context, Object data) {
	}

	/**
	 * 监听网络状态，网络恢复后通知页面
	 */
	BroadcastReceiver networkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Acts only when connectivity is back and a page command is pending. The page is told
			// to retry that command, and the receiver then removes itself, so it fires once per
			// outage.
			if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
					&& AndroidUtils.isNetworkAvailable(context)
					&& !TextUtils.isEmpty(currentCmd)) {
				((WidgetContainerForMMP) VideoMMPComponents.this.mTaskHanlerHelper
						.getWidgetContainer())
						.loadJavaScript("movieView.networkOpened("
								+ JSONObject.quote(currentCmd) + ")");

				if (isNeedUnregisterReceiver) {
					mContext.unregisterReceiver(networkReceiver);
					isNeedUnregisterReceiver = false;
				}
			}
		}
	};

	/**
	 * True while networkReceiver is registered; it guards every register and unregister call.
	 */
	boolean isNeedUnregisterReceiver = false;

	/**
	 * Supplies the MMP widget container that receives every page callback; set by the constructor.
	 */
	ResultDisplayController mTaskHanlerHelper;

	@Override
	public void onResult(int retCode, OperationInfo operationInfo,
			long operationId, int tag) {
		// Called back by VideoRequest. A retCode of 0 with data counts as success; anything else
		// sends netError with currentCmd.
		if (retCode == 0
				&& operationInfo != null) {
			OperationResult result = (OperationResult) operationInfo;
			String xml = result.getText();
			// The server text is wrapped in a ViaAsrResult so that VideoRecognizeFilter can parse
			// it into a VideoFilterResult.
			ViaAsrResult asrResult = new ViaAsrResult("1.1",
					0,
					16,
					"video", "",
					xml);
			VideoRecognizeFilter filter = new VideoRecognizeFilter();
			VideoFilterResult filterResult = (VideoFilterResult) filter
					.filterRecognizeResult(asrResult);
			// A new view is built only to reuse its JSON conversion. Its constructor also creates
			// a component of its own, which is not stored anywhere here.
			WidgetVideoView movieView = new WidgetVideoView(mContext,
					filterResult, mTaskHanlerHelper);
			final JSONObject jsonObj = movieView.toJSONObject();
			if (jsonObj != null) {
				String jsonObjStr = jsonObj.toString();
				// Escaped because the JSON is placed inside a single-quoted JavaScript string
				// literal.
				jsonObjStr = AndroidUtils.escapeJsonString(jsonObjStr);
				AppLogger.logInfo(TAG, jsonObjStr);
				((WidgetContainerForMMP) (mTaskHanlerHelper.getWidgetContainer()))
						.loadJavaScript("movieView.callbackJsWithData('"
								+ jsonObjStr + "')");
			}
		} else {
			// 请求失败，通知页面网络出错
			((WidgetContainerForMMP) (mTaskHanlerHelper.getWidgetContainer()))
					.loadJavaScript("movieView.netError("
							+ JSONObject.quote(currentCmd) + ")");
		}
	}
}
