/*
 * Supplies the identity fields, urls, proxy settings and cipher key that the music operations
 * read, and accepts server settings and an auth url to store.
 */
package unnamed;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

/**
 * 此类集中了与服务相关的配置，来自于外部的设置信息
 *
 */
public interface ServiceConfig {
	public String getAppId();
	public String getUserAgent();
	public String getImsi();
	public String getDownFrom();
	public String getApn();
	public String getProtocolVersion();
	public String getUid();
	public String getVersionName();
	public String getDeviceModel();
	public String getTokenId();
	public String getAuthUrl();
	public String getBaseUrl();
	public String getAid();
	public boolean useHttpRequests();
	public HttpHost getProxyHost();
	public UsernamePasswordCredentials getProxyCredentials();
	public String getImei();
	/**
	 * HttpMusicOperation appends three digits of the request time to this value to make each
	 * request's DES key.
	 */
	public String getDesKey();
	public void saveSysSetting(String privateUrl, String publicUrl, String uid);
	public void setAuthUrl(String authUrl);
}
