/*
 * Request named "resource" that carries a song id, resource type, province number and operator
 * number. getPostContent packs these as string parameters through InterfaceHelper, always in that
 * order. getRequestHandler supplies the handler that builds the resource URL and parses the XML
 * reply.
 */
package com.iflytek.womusicplugin.imp;

public class ResourceRequest extends BaseRequest {
	private String mSongId;
	private String mResourceType;
	private String mProvinceno;
	private String mOperatorno;
	
	public ResourceRequest() {
		this._requestName = "resource";
	}
	
	public void setSongId(String songid) {
		mSongId = songid;
	}
	
	public String getSongId() {
		return mSongId;
	}
	
	public void setResourceType(String resourcetype) {
		mResourceType = resourcetype;
	}
	
	public String getResourceType() {
		return mResourceType;
	}
	
	public void setProvinceno(String provinceno) {
		mProvinceno = provinceno;
	}
	
	public String getProvinceno() {
		return mProvinceno;
	}
	
	public void setOperatorno(String operatorno) {
		mOperatorno = operatorno;
	}
	
	public String getOperatorno() {
		return mOperatorno;
	}
	
	/**
	 * A field that was never set is added as a null value, and InterfaceHelper.packRequest decides
	 * how it is packed.
	 */
	public String getPostContent() {
		ProtocolParams params = new ProtocolParams();
		params.addStringParam("songid", mSongId);
		params.addStringParam("resourcetype", mResourceType);
		params.addStringParam("provinceno", mProvinceno);
		params.addStringParam("operatorno", mOperatorno);
		return InterfaceHelper.getInstance().packRequest(params);
	}

	@Override
	public BaseRequestHandler getRequestHandler() {
		return new ResourceRequestHandler();
	}

}
