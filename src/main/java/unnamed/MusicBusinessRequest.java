/*
 * Builds XML request bodies for music content queries and passes them to the inherited
 * startRequest, returning its value. Both senders use one <req> layout: a <base> block of device
 * and account fields followed by a <param> block for the content. requestType selects the server
 * operation. Any type outside a method's accepted set is sent as type 18 with the same body. The
 * result listener and HTTP context are handed to BusinessManager at construction.
 */
package unnamed;

import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

public class MusicBusinessRequest extends BusinessManager {
   private String logTag="Via_MusicBusinessManager";
   /**
    * @param operationListener 请求结果的回调接口
    * @param httpContext http请求所需的上下文
    * @param defaultUrl 服务器的地址
    */
   public MusicBusinessRequest(OnOperationResultListener operationListener,
           HttpContext httpContext,String defaultUrl) {
       super(operationListener, httpContext, defaultUrl);
   }

   /**
    * 发送song 请求
    * 
    * @param requestType 请求的类型
    * @param appid 应用ID或渠道号
    * @param version 版本号
    * @param apn 接入点
    * @param imei 手机的IMEI号
    * @param imsi 手机的IMSI号
    * @param token 授权登录所获得的token
    * @param contentId 要查询的业务的ID
    */
   public long sendSongInfoRequest(int requestType, String appid, String version,
           String apn, String imei, String imsi, String token, String contentId) {
       // The body is <req><base>appid, version, apn, imei, imsi,
       // token</base><param>contentid</param></req>, with children added in that order.
       XmlDoc doc = new XmlDoc();
       XmlElement root = doc.addRoot("req");
       XmlElement b = root.addSubElement("base");
       b.addSubElement("appid").setValue(appid);
       b.addSubElement("version").setValue(version);
       b.addSubElement("apn").setValue(apn);
       b.addSubElement("imei").setValue(imei);
       b.addSubElement("imsi").setValue(imsi);
       b.addSubElement("token").setValue(token);
       XmlElement p = root.addSubElement("param");
       p.addSubElement("contentid").setValue(contentId);
       String requestXml = XmlPacker.pack(doc);
       AppLogger.logDebug(logTag, "sMusicRequest type = "+requestType);
       // Types 4, 5, 6, 7 and 9 are sent under their own number. Every other value, such as 8, is
       // sent as type 18 with the same XML.
       if(requestType==4){
           return startRequest(requestType, requestXml, null, null);
       }else if(requestType==5){
           return startRequest(requestType, requestXml, null, null);
       }else if(requestType==6){
           return startRequest(requestType, requestXml, null, null);
       }else if(requestType==7){   	   
           return startRequest(requestType, requestXml, null, null);
       }else if(requestType==9){
           return startRequest(requestType, requestXml, null, null);
       }else{
           return startRequest(18, requestXml, null, null);
       }
   }
	
   
   /**
    * 发送song下载更新请求
    * 
    * @param requestType 请求的类型
    * @param appid 应用ID或渠道号
    * @param version 版本号
    * @param apn 接入点
    * @param imei 手机的IMEI号
    * @param imsi 手机的IMSI号
    * @param token 授权登录所获得的token
    * @param contentId 要查询的业务的ID
    * @param pid 策略ID
    * @param size 下载文件大小
    */
   public long sendPolicyRequest(int requestType, String appid, String version,
           String apn, String imei, String imsi, String token, String contentId,String pid,String size) {
       XmlDoc doc = new XmlDoc();
       XmlElement root = doc.addRoot("req");
       XmlElement b = root.addSubElement("base");
       b.addSubElement("appid").setValue(appid);
       b.addSubElement("version").setValue(version);
       b.addSubElement("apn").setValue(apn);
       b.addSubElement("imei").setValue(imei);
       b.addSubElement("imsi").setValue(imsi);
       b.addSubElement("token").setValue(token);
       XmlElement p = root.addSubElement("param");
       p.addSubElement("contentid").setValue(contentId);
       // The pid element is added only for type 8, so types 10 and 11 carry only contentid and
       // size.
       if(requestType==8){
           p.addSubElement("pid").setValue(pid);
       }
       p.addSubElement("size").setValue(size);
       String requestXml = XmlPacker.pack(doc);
       AppLogger.logDebug(logTag, "sMusicRequest type = "+requestType);
       // Accepts 8, 10 and 11; any other type is sent as 18, and its body has no pid.
       if(requestType==8){
           return startRequest(requestType, requestXml, null, null);
       }else if(requestType==10){
           return startRequest(requestType, requestXml, null, null);
       }else if(requestType==11){
           return startRequest(requestType, requestXml, null, null);
       }else{
    	   return startRequest(18, requestXml, null, null);
       }
   }
}
