/*
 * Sends restaurant shop searches and review requests through one BusinessManager created in the
 * constructor. Results arrive asynchronously at a RequestResultListener that reads this helper's
 * callback and isSpecialErrorCode. Both send methods check their arguments first; on bad input
 * they call onError(-1) synchronously and return false without sending. setServerUrl and
 * cancelRequest act on that same manager.
 */
package unnamed;

import com.iflytek.viafly.restaurant.entities.CityItem;
import com.iflytek.viafly.restaurant.entities.DataSourceItem;
import com.iflytek.yd.http.interfaces.HttpContext;

public class RestaurantRequestHelper {
	final static String TAG = "Restaurant_RequestHelper";
	private HttpContext httpContext = null;
	/**
	 * Package-visible so RequestResultListener can report through it. May be null, in which case
	 * errors and results are silently dropped.
	 */
	RestaurantRequestCallback callback = null;
	private BusinessManager restaurantRequest = null;
	private String serverUrl = null;

	public RestaurantRequestHelper(HttpContext httpContext, RestaurantRequestCallback callback, String url) {
		this.httpContext = httpContext;
		this.callback = callback;
		this.serverUrl = url;
		// The callback and URL are assigned before initParam runs, because initParam passes
		// serverUrl to the manager.
		initParam();
	}

	private void initParam() {
		AppLogger.d(TAG, "initParam()");
		RequestResultListener resultListener = new RequestResultListener(this);
		// A missing URL is only logged; the manager is still created with it.
		if (serverUrl == null || serverUrl.length() == 0) {
			AppLogger.d(TAG, "request server url=null");
		}
		restaurantRequest = new BusinessManager(resultListener, httpContext, serverUrl);
	}

	/**
	 * 取消当前的请求
	 */
	public void cancelRequest() {
		if (restaurantRequest != null) {
			restaurantRequest.cancel();
		}
	}

	/**
	 * @param dataSource
	 * @param city
	 * @param keyword
	 * @param category
	 * @param district
	 * @param pageSize
	 */
	public boolean sendShopRequest(DataSourceItem dataSource, CityItem city, final String keyword, final String category, final String district,
			final int pageSize) {
		AppLogger.d(TAG, "sendShopRequest()");
		// Example: a pageSize of 0 or a null city yields onError(-1) and false. keyword, category
		// and district may be null and are passed on as they are.
		if (dataSource == null || city == null || pageSize <= 0) {
			if (this.callback != null) {
				this.callback.onError(-1);
			}
			AppLogger.d(TAG, "sendShopRequest() | return false");
			return false;
		}
		restaurantRequest.restaurantSearch(dataSource.getSourceName(), dataSource.getSourceUrl(), city.getCityName(), city.getCityCode(), keyword, category, district,
				pageSize);
		return true;
	}

	/**
	 * 特殊错误码，单独处理
	 * 
	 * @param errCode
	 * @return
	 */
	protected boolean isSpecialErrorCode(String errCode) {
		// Only "012002" counts as special; any other value, including null, returns false.
		if ("012002".equals(errCode)) {
			return true;
		}
		return false;
	}

	/**
	 * 发送评论-商户请求
	 * 
	 * @param shopIndex
	 * @param sourceName
	 * @param sourceUrl
	 * @param pageNum
	 */
	public boolean sendCommentRequest(String shopIndex, String sourceName, String sourceUrl, int pageNum) {
		AppLogger.d(TAG, "sendCommentRequest()");
		// A pageNum of 0 is accepted; only negative page numbers are rejected.
		if (shopIndex == null || sourceName == null || sourceUrl == null || pageNum < 0) {
			AppLogger.d(TAG, "sendCommentRequest() | return false");
			if (this.callback != null) {
				this.callback.onError(-1);
			}
			return false;
		}
		restaurantRequest.restaurantReview(shopIndex, sourceName, sourceUrl, pageNum);
		return true;
	}

	/**
	 * Updates only the manager's base URL; the serverUrl field keeps its constructor value.
	 */
	public void setServerUrl(String url) {
		if (restaurantRequest != null)
			restaurantRequest.setBaseUrl(url);
	}

}
