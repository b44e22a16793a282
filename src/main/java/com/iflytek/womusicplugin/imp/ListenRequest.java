package com.iflytek.womusicplugin.imp;

/**
 * 试听地址请求: fetches the given listen url, whose answer ListenParser reads.
 */
public class ListenRequest extends BaseRequest {

	private String mUrl;

	public ListenRequest() {
		this._requestName = "listen";
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getUrl() {
		return mUrl;
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new ListenRequestHandler(mUrl);
	}
}
