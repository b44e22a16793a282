/*
 * Build the car mode request as an XML string and pass it to the inherited startRequest. The root
 * "req" holds a "base" element with eight values, in a fixed order, followed by an empty "param"
 * element.
 */
package unnamed;

import com.iflytek.yd.business.operation.listener.OnOperationResultListener;
import com.iflytek.yd.http.interfaces.HttpContext;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlPacker;

public class CarModeBusinessManager extends BusinessManager
{

	private String TAG = "Via_CarModeBusinessManager";

	public CarModeBusinessManager(OnOperationResultListener operationResultListener, HttpContext highHttpContext,
			String xmlParserClassName)
	{
		super(operationResultListener, highHttpContext, xmlParserClassName);
	}

	/**
	 * Each argument becomes the text of one child of "base". It returns whatever id startRequest
	 * gives back, so the caller can match the result that later arrives through the operation
	 * listener.
	 */
	public long sendRequest(int opId, String appid, String version, String clientver, String apn, String imei,
			String imsi, String token, String skipSysTime, String Uid)
	{
		XmlDoc doc = new XmlDoc();
		XmlElement rootElement = doc.addRoot("req");
		XmlElement baseElement = rootElement.addSubElement("base");
		XmlElement appValue = baseElement.addSubElement("appid");
		appValue.setValue(appid);

		XmlElement verValue = baseElement.addSubElement("ver");
		verValue.setValue(version);

		XmlElement clientVerValue = baseElement.addSubElement("clientver");
		clientVerValue.setValue(clientver);

		XmlElement apnValue = baseElement.addSubElement("apn");
		apnValue.setValue(apn);

		XmlElement imeiValue = baseElement.addSubElement("imei");
		imeiValue.setValue(imei);

		XmlElement imsiValue = baseElement.addSubElement("imsi");
		imsiValue.setValue(imsi);

		XmlElement tokenValue = baseElement.addSubElement("token");
		tokenValue.setValue(token);
		
		XmlElement uidValue = baseElement.addSubElement("Uid");
		uidValue.setValue(Uid);
		// The "param" element is always added, even though it is empty.
		rootElement.addSubElement("param");
		
		String sendStr = XmlPacker.pack(doc);
		AppLogger.logDebug(TAG, "sendRequest = " + sendStr);
		// The packed XML is the request body; the two null arguments go to startRequest as they
		// are.
		long requestId = startRequest(opId, sendStr, null, null);
		return requestId;
	}
}
