/*
 * Sends music queries as DES-encrypted XML posts and hands the parsed replies to one
 * MusicOperationListener. Each request method builds a request element with a fixed base section
 * from ServiceConfig plus its own params. startRequest then creates an http request, records it in
 * pendingRequests under its id and posts it. The http library calls back onResult or onError, and
 * each removes the request from pendingRequests; onResult passes the reply text to ResponseParser
 * by the request's type. The listener, if set, gets the request id and type, with error code 0 and
 * the response only on a parsed success.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.http.factory.HttpRequestFactory;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.http.interfaces.HttpSimpleRequest;
import com.iflytek.yd.http.listener.OnHttpRequestListener;
import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.security.DESEncrypter;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 使用http请求来进行音乐的查询
 *
 */
public class HttpMusicOperation implements MusicOperation, OnHttpRequestListener {
	private static final String TAG = "WoMusicOperation";
	ServiceConfig config;
	private MusicOperationListener listener;
	Context context;
	private HttpContext httpContext;
	/**
	 * Keys are the Long request ids; an entry is removed when that request's result, error or
	 * cancel comes in.
	 */
	private HashMap pendingRequests;	 // map to HttpSimpleRequest
	/**
	 * Holds only the request most recently started, and cancel acts on this one.
	 */
	private HttpSimpleRequest request;
	
	public HttpMusicOperation(Context context, ServiceConfig config) {
		httpContext = new HttpMusicContext(this);
		this.config = config;
		this.context = context;
		pendingRequests = new HashMap();
	}
	
	/**
	 * Returns the id the factory assigned, which is also the pendingRequests key and the id later
	 * passed to the listener.
	 */
	private long startRequest(int requestType, String requestData, String url) {
		request = HttpRequestFactory.newSimpleRequestInstance(System
				.currentTimeMillis(), requestType, false, httpContext);
		long id =  request.getId();
		// The listener is registered before posting so the result callback reaches this object.
		request.setOnHttpRequestListener(this);
		pendingRequests.put(id, request);
		// The request time as HHmmss, in the device's default time zone, goes into the t query
		// parameter and its last three digits go into the key. At 14:25:30 the url ends in
		// ?t=142530 and the key is getDesKey() plus "530".
		SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
		String paramT = sdf.format(new Date());
		url += "?t=" + paramT;
		
		String desKey = config.getDesKey()
				+ paramT.substring(paramT.length()-3);
		Logging.d(TAG, "startRequest url=" + url + " \n" + requestData);
		// The XML is encoded with the platform default charset before encryption; only the body is
		// encrypted, and the url is sent as is.
		byte[] requestBuffer = DESEncrypter.desEncrypt(requestData.getBytes(), desKey.getBytes());
		request.post(url, requestBuffer);
		return id;
	}
	
	/**
	 * 生成xml格式的请求数据
	 * <request>
	 *   <base>appid、downfrom、imsi、osid、ua、apn、protocolver、uid 以及附加的基础参数</base>
	 *   <param>请求参数</param>
	 * </request>
	 */
	private String buildXmlRequest(HashMap param, HashMap baseParam) {
		// Fixed base fields come first, then any extra base entries, then the params; the extras
		// follow HashMap iteration order, not insertion order. Keys and values are cast to String,
		// so a non-String entry throws ClassCastException, which is caught below and makes the
		// result null.
		String requestData = null;
		try {
			XmlDoc doc = new XmlDoc();
			XmlElement root = doc.addRoot("request");
			XmlElement elemBase = root.addSubElement("base");
			XmlElement elemParam = root.addSubElement("param");
			elemBase.addSubElement("appid").setValue(config.getAppId());
			elemBase.addSubElement("downfrom").setValue(config.getDownFrom());
			elemBase.addSubElement("imsi").setValue(config.getImsi());
			elemBase.addSubElement("osid").setValue("Android");
			elemBase.addSubElement("ua").setValue(config.getUserAgent());
			elemBase.addSubElement("apn").setValue(config.getApn());
			elemBase.addSubElement("protocolver").setValue(config.getProtocolVersion());
			elemBase.addSubElement("uid").setValue(config.getUid());
			if (baseParam != null) {
				for (Iterator ite = baseParam.keySet().iterator(); ite.hasNext();) {
					String key = (String) ite.next();
					elemBase.addSubElement(key).setValue((String) baseParam.get(key));
				}
			}
			if (param != null) {
				for (Iterator ite = param.keySet().iterator(); ite.hasNext();) {
					String key = (String) ite.next();
					elemParam.addSubElement(key).setValue((String) param.get(key));
				}
			}
			requestData = XmlPacker.pack(doc);
		} catch (Exception e) {
			// Any failure is printed and swallowed, leaving requestData null for the caller.
			e.printStackTrace();
		}
		return requestData;
	}
	
	@Override
	public long requestMusicInfo(String id) {
		Logging.d(TAG, "getMusicInfo id=" + id);
		HashMap m = new HashMap();
		m.put("songid", id);
		String request = buildXmlRequest(m, null);
		// Type 1 is the value onResult later hands to ResponseParser, which parses that type as
		// download info.
		return startRequest(1, request, config.getBaseUrl()
				+ "songdetail.aspx");
	}
	
	/**
	 * 查询缓存结果，cacheid放在param节点中，start与count放在base节点中
	 */
	@Override
	public long requestCache(String cacheId, int start) {
		Logging.d(TAG, "getMusicCache start=" + start);
		HashMap m = new HashMap();
		m.put("cacheid", cacheId);
		HashMap baseParam = new HashMap();
		// start is sent as decimal text, and count is fixed at 20 for every cache request.
		baseParam.put("start", Integer.toString(start));		
		baseParam.put("count", "20");
		
		String request = buildXmlRequest(m, baseParam);
		// Type 3 makes ResponseParser read the reply as a cache result.
		return startRequest(3, request, config.getBaseUrl() + "querycache.aspx");
	}
	
	@Override
	public void cancel() {
		// Only the last started request is cancelled. Its pendingRequests entry is removed, so a
		// callback that still arrives for it is reported to the listener as error 800101.
		if(request != null) {
			HttpSimpleRequest r = (HttpSimpleRequest) pendingRequests.get(request.getId());
			if(r != null)
				pendingRequests.remove(r.getId());
			request.cancel();
		}
	}

	@Override
	public void setListener(MusicOperationListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onError(int errCode, String errorMsg, HttpSimpleRequest request) {
		// The library's errCode is only logged; the listener always receives 800101 with no
		// response.
		HttpSimpleRequest r = (HttpSimpleRequest) pendingRequests.get(request.getId());
		if(r != null)
			pendingRequests.remove(r.getId());
		Logging.d(TAG, " onError " + errCode);
		if(listener != null)
			listener.onOperationResult(800101, null, request.getId(), request.getType());
	}

	@Override
	public void onResult(byte[] respData, HttpSimpleRequest request) {
		CmResponse r = null;
		// A request not in pendingRequests, such as one already cancelled, is not parsed, so the
		// listener gets 800101.
		HttpSimpleRequest req = (HttpSimpleRequest) pendingRequests.get(request.getId());
		if(req != null) {
			pendingRequests.remove(req.getId());
			// A null body also leaves r null and ends in 800101.
			if(respData != null) {
				String xml = new String(respData);
				Logging.d(TAG, "onResult type=" + request.getType() + " xml=" + xml);
				// The body is decoded with the platform default charset. parse returns null for an
				// unknown type or a parse exception, which also leads to 800101.
				r = ResponseParser.parse(request.getType(), xml);
			}
			else {
				Logging.d(TAG, " onResult RESULT_IS_NULL ");
			}
		}
		if(listener != null) {
			if(r != null && r.isSuccess()) {
				listener.onOperationResult(0, r, request.getId(), request.getType());
			}
			else {
				listener.onOperationResult(800101, null, request.getId(), request.getType());
			}
		}
	}
}
