/*
 * Carries a caller-set XML string as the POST body and hands processing to XmlRequestHandler.
 */
package com.iflytek.womusicplugin.imp;

public class XmlRequest extends BaseRequest {

	private String mXml;
	
	public void setXml(String xml) {
		this.mXml = xml;
	}
	
	public String getPostContent() {
		return mXml;
	}

	@Override
	public BaseRequestHandler getRequestHandler(){
		return new XmlRequestHandler();
	}
}
