/*
 * Builds XML paging requests for video data and hands them to the inherited startRequest. Both
 * public methods share a base block of app and device identity fields. They then add the command
 * and a param block naming the data source and page; the location variant also adds latitude and
 * longitude text. The returned value is whatever startRequest gives back, documented as the
 * request id.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.business.operation.entity.AppConfig;
import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

public class VideoRequest extends BusinessManager {

	private Context context;

	public VideoRequest(OnOperationResultListener listener, HttpContext context, String fid) {
		super(listener, context, fid);
		this.context = context.getContext();
	}


	/**
	 * Adds the root request element to the given document and fills a base child with app id, a
	 * fixed protocol version of 1.0, client version, network type, IMEI, IMSI, the auth token and
	 * the user id. All of these values are read fresh on each call. The root is returned so
	 * callers can append siblings after base.
	 */
	private XmlElement buildBaseRequest(XmlDoc doc) {
		AppConfig config = AppEnvironment.getInstance(context).getAppConfig();
		String aid = config.getAid();
		String clientver = config.getVersion();
		String apn = config.getApnType().toString();
		String imei = config.getIMEI();
		String imsi = config.getIMSI();
		String token = CmccAuthManager.getInstance(context).getTokenId();
		String uid = config.getUid();


		XmlElement request = doc.addRoot("request");
		XmlElement base = request.addSubElement("base");
		base.addSubElement("appid").setValue(aid);
		base.addSubElement("ver").setValue("1.0");
		base.addSubElement("clientver").setValue(clientver);
		base.addSubElement("apn").setValue(apn);
		base.addSubElement("imei").setValue(imei);
		base.addSubElement("imsi").setValue(imsi);
		base.addSubElement("token").setValue(token);
		base.addSubElement("uid").setValue(uid);
		return request;
	}

	/**
	 * 发送看电影相关的分页请求
	 * 
	 * @param cmd
	 * @param sourceId
	 * @param sourceName
	 * @param page_index
	 * @return requestId
	 */
	public long sendPageRequest(String cmd, String sourceId, String sourceName, String page_index) {

		XmlDoc doc = new XmlDoc();
		// Children are written in call order: base first, then cmd, then param.
		XmlElement request = buildBaseRequest(doc);
		request.addSubElement("cmd").setValue(cmd);
		XmlElement param = request.addSubElement("param");
		XmlElement datasource = param.addSubElement("data_source");
		datasource.addSubElement("id").setValue(sourceId);
		datasource.addSubElement("name").setValue(sourceName);
		param.addSubElement("page_index").setValue(page_index);

		String xml = XmlPacker.pack(doc);
		AppLogger.logDebug("VideoBusinessManager", "sendRequest = " + xml);
		// Both methods pass the same request type and null for the last two arguments; only the
		// XML body differs.
		return startRequest(22, xml, null, null);
	}

	/**
	 * 发送带经纬度的分页请求
	 * 
	 * @param cmd
	 * @param sourceId
	 * @param sourceName
	 * @param page_index
	 * @param valat
	 * @param valong
	 * @return requestId
	 */
	public long sendLocationPageRequest(String cmd, String sourceId, String sourceName,
			String page_index, String valat, String valong) {

		XmlDoc doc = new XmlDoc();
		XmlElement request = buildBaseRequest(doc);
		request.addSubElement("cmd").setValue(cmd);
		XmlElement param = request.addSubElement("param");
		XmlElement datasource = param.addSubElement("data_source");
		datasource.addSubElement("id").setValue(sourceId);
		datasource.addSubElement("name").setValue(sourceName);
		param.addSubElement("page_index").setValue(page_index);
		// Coordinates are added after page_index as plain strings, with no checking or formatting
		// here.
		param.addSubElement("valat").setValue(valat);
		param.addSubElement("valong").setValue(valong);

		String xml = XmlPacker.pack(doc);
		AppLogger.logDebug("VideoBusinessManager", "sendRequest = " + xml);
		return startRequest(22, xml, null, null);
	}

}
