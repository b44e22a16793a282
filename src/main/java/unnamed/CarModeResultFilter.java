/*
 * Turn the XML text of an OperationResult into a CarModeRequestResult. parse takes the first
 * "code" and first "info" children of the root and passes them on, together with the op value from
 * the constructor.
 */
package unnamed;

import com.iflytek.viafly.carmode.CarModeRequestResult;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.util.List;

public class CarModeResultFilter
{
	private String TAG = "Via_CarModeFilter";

	// xml 文件解析结果
	private XmlDoc doc;

	// xml 最上层结点
	private XmlElement root;

	private OperationResult operationResult;

	private int mode;

	/**
	 * Filled by parse with every "info" child of the root. It is null until parse succeeds at
	 * least that far.
	 */
	public List info;

	public CarModeResultFilter(OperationResult operationResult, int op)
	{
		this.operationResult = operationResult;
		mode = op;

	}

	// 构造返回后结果，创建CarModeRequestResult对象
	public CarModeRequestResult parse()
	{
		AppLogger.logDebug(TAG, "initResult");
		
		CarModeRequestResult result = null;

		if (operationResult == null)
		{
			AppLogger.logDebug(TAG, "result = null");
			return null;
		}

		try
		{
			// 把xml文件内容封装在doc内
			doc = XmlParser.parse(operationResult.getText());

			// 把xml以树的形式组织
			root = doc.getRoot();

			// 得到代表返回码的节点
			XmlElement code = (XmlElement) root.getSubElement("code").get(0);

			// 获取返回码
			String res_code = code.getValue().toString();

			// 得到代表返回提示信息的节点
			info = root.getSubElement("info");

			String res_info = ((XmlElement) info.get(0)).getValue().toString();

			result = new CarModeRequestResult(res_code, res_info, mode);
			
			AppLogger.logDebug(TAG, "result || " + result);
		}
		catch (Exception e)
		{
			AppLogger.logDebug(TAG, "filter error");
			result = null;
		}

		return result;

	}

}
