/*
 * Serves a small HTTP interface that starts audio-file tests and reports their status as XML.
 * startDaemon runs one static HttpServerThread on port 10001, and stopDaemon clears it so a later
 * start can make a new one. handle turns each request into a ParsedRequest and lets the matching
 * builder write the reply body and choose its status code there. It then copies both into the
 * response. Test state comes from PcmTestFile's start and saved time tags, whose value is also the
 * id a client polls with.
 */
package unnamed;

import android.os.Environment;
import android.util.Log;

import com.iflytek.yd.util.log.Logging;
import com.iflytek.yd.util.xml.XmlAttribute;
import com.iflytek.yd.util.xml.XmlDoc;
import com.iflytek.yd.util.xml.XmlElement;
import com.iflytek.yd.util.xml.XmlParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHttpEntityEnclosingRequest;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

/**
 * 简单http服务 
 *
 */
public class HttpServer implements HttpRequestHandler
{	
	/**
	 * Null when no server runs; only the static start and stop methods touch it.
	 */
	private static HttpServerThread daemon = null;
	
	/**
	 * Told ("all", "all") when a test starts; if null, only an error is logged.
	 */
	private DaemonListener listener = null;
	
	public HttpServer(DaemonListener listener) 
	{
		this.listener = listener;
	}
	
	/**
	 * Splitting "/cmd/id" on '/' gives ["", "cmd", "id"], so cmd is the second piece and the id
	 * the third; shorter paths leave both null. A body is read only when its declared length is
	 * positive, so chunked or empty bodies lead to a status query.
	 */
	private ParsedRequest parseRequest(String path, HttpRequest request) throws IOException
	{
		ParsedRequest parsedRequest = new ParsedRequest(this);
		// 解析命令和id
		String testId = null;
		String cmd = null;
		if (null != path) {
			String[] params = path.split("/");
			if (null != params && params.length > 2) {
				cmd = params[1];
				testId = params[2];
			}
		}
		
		// 解析播放文件
		String testFile = null;
		if (request instanceof BasicHttpEntityEnclosingRequest)
		{
			HttpEntity httpEntity = ((BasicHttpEntityEnclosingRequest) request).getEntity();
			if (null != httpEntity && httpEntity.getContentLength() > 0) {
				byte[] data = new byte[(int)httpEntity.getContentLength()];
				InputStream is = httpEntity.getContent();
				int off = 0;
				int n;
				// read can return fewer bytes than asked, so loop until the declared length is
				// filled or the stream ends; the string uses only the bytes actually read.
				while (off < data.length && (n = is.read(data, off, data.length - off)) > 0) {
					off += n;
				}
				String xmlString = new String(data, 0, off);
				
				XmlDoc doc = XmlParser.parse(xmlString);
				if (null != doc && null != doc.getRoot()) {
					List<XmlElement> elements = doc.getRoot().getSubElement("p");
					if (null != elements && elements.size() > 0) {
						// Only the first <p> under the root counts, and only if its name is
						// audioFileTest in any letter case.
						XmlAttribute attr = elements.get(0).getAttribute("name");
						if (null != attr && "audioFileTest".equalsIgnoreCase(attr.getValue())) {
							testFile = elements.get(0).getValue();
						}
					}
				}
			} else {
				Logging.d("HttpService", "parseRequest httpEntity null.");
			}
		} else {
			Logging.d("HttpService", "parseRequest not httpEntity.");
		}
		
		if (null != testFile) {
			parsedRequest.requestType = ParsedRequest.REQUEST_START_TEST;
			parsedRequest.testFile = testFile;
		} else {
			parsedRequest.requestType = ParsedRequest.REQUEST_QUERY_STATUS;
			parsedRequest.testId = testId;				
		}
		
		Logging.d("HttpService", "parseRequest id=" + testId + " testfile=" + testFile + " cmd=" + cmd);
		
		return parsedRequest;
	}
	
	// 根据错误码生成错误提示
	private String getErrorMessage(int errorCode)
	{
		Log.d("HttpService", errorCode+"***");
		String msg = "";
		// 10100 up to 799999 get the first label and 800008 the network one; e.g. 800008 gives
		// "network error! ErrorCode: 800008", while 900000 gets the generic label.
		if (errorCode >= 10100 && errorCode < 800000)
		{
			msg = "MSP error!";
		}
		else if (errorCode == 800008)
		{
			msg = "network error!";
		}
		else 
		{
			msg = "error!";
		}
		msg += " ErrorCode: " + errorCode;
		return msg;
	}
	
	/**
	 * Reformats a yyMMddHHmmss test id as yyyy-MM-dd_HH_mm_ss inside a CSV path under external
	 * storage; an id that fails to parse leaves the date part empty, naming the file just
	 * -msclog.csv.
	 */
	public static String getLogFilePath(String testid) 
	{		
		String filePath = "";
		String s = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
		SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss");  
		try {
			s = fileDateFormat.format(sdf.parse(testid));
		} catch (ParseException e) {

			e.printStackTrace();
		}
		
		filePath= Environment.getExternalStorageDirectory().getPath() + "/msc/" + s + "-msclog.csv";
		
		return filePath;
	}
	
	/**
	 * A running test (start tag set) wins, and a matching id gets status 100 with the log path.
	 * The saved tag of a finished test is checked only when no start tag exists, so during a run
	 * any other id gets the 404 "ID not exist" reply.
	 */
	private StringEntity buildQueryStatusEntity(ParsedRequest request) throws UnsupportedEncodingException
	{
		String xmlResult = null;
		// 检查开始时间标识
		String startTimeTag = PcmTestFile.getStartTimeTag();
		String savedTimeTag = PcmTestFile.getSavedTimeTag();
		
		Log.d("wmtest", "onQueryStatus getTestId" + savedTimeTag);
		
		if (null != startTimeTag) {
			if (startTimeTag.equals(request.testId)) {
				String logFilePath = getLogFilePath(request.testId);
				
				request.statusCode = 100;
				xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
						      + "<params>"
								+ "<p name=\"result\">OK</p>"
								+ "<p name=\"logFile\">" + logFilePath + "</p>"
							+ "</params>";
			}
		} else if (null != savedTimeTag) {
			if (savedTimeTag.equals(request.testId)) {
				String logFilePath = getLogFilePath(request.testId);
				
				// 是否出错
				int errorCode = PcmTestFile.getSavedType();
				// A positive saved type counts as an error code and yields 404 with its message;
				// otherwise the test finished and its log path comes with 200.
				if (errorCode > 0) {
					String errMsg = getErrorMessage(errorCode);
					request.statusCode = 404;
					xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
							+ "<params>"
							  + "<p name=\"error\">"
							    + errMsg
							    + " "
							   + "</p>"
							+ "</params>";
				} else {	
					request.statusCode = 200;
					xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
							+ "<params>"
								+ "<p name=\"result\">OK</p>"
								+ "<p name=\"logFile\">" + logFilePath + "</p>"
							+ "</params>";

				}
			}
		}
		
		if ( null == xmlResult ) { 
			request.statusCode = 404;
			xmlResult ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					+ "<params>"
					    + "<p name=\"error\">"
					      + " ID not exist"
					    + "</p>"
					  + "</params>";
		}
		
		Logging.d("HttpService", "onQueryStatus code=" + request.statusCode  + " xml" + xmlResult);
		
		StringEntity stringEntity = null;
		if (null != xmlResult) {
			stringEntity = new StringEntity(xmlResult);
		}
		
		return stringEntity;
	}
	
	public static void stopDaemon()
	{
		if (null != daemon) {
			Logging.d("HttpService", "stop daemon");
			daemon.stopServer();
			daemon = null;
		}
	}
	
	public static void startDaemon(DaemonListener listener) {
		// Does nothing unless debug logging is on, or while a thread already exists.
		if (Logging.isDebugLogging()) 
		{
			Logging.d("HttpService", "start daemon");
			if (null == HttpServer.daemon) {
				HttpServer httpServer = new HttpServer(listener);
				HttpServer.daemon = new HttpServerThread(10001, httpServer);
				// A daemon thread does not keep the JVM alive by itself.
				HttpServer.daemon.setDaemon(true);
				HttpServer.daemon.start();
			}
		}
	}
	
	/**
	 * The listener is told before the result is checked, so it hears of a start even when the file
	 * is missing. Success means a start tag now exists, and that tag is returned as the test id.
	 */
	private StringEntity buildStartTestEntity(ParsedRequest request) throws UnsupportedEncodingException
	{		
		PcmTestFile.openPcmFile(request.testFile, 1);
		
		// 通知开始测试
		if (null != this.listener) {
			this.listener.onMessageEvent("all", "all");
		} else {
			Logging.e("HttpService", "onStartTest listener");
		}
				
		String xmlResult = null;
		Log.d("wmtest", "onStartTest" + PcmTestFile.getStartTimeTag());
		if ( null == PcmTestFile.getStartTimeTag() ) { 
			 request.statusCode = 404;
			 xmlResult ="<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				     + "<params>"
					    + "<p name=\"error\">"
					      + "wav file not found."
					    + "</p>"
					  + "</params>";
		} else{
			request.statusCode = 200;
			xmlResult = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
					 + "<params>"
						+ "<p name=\"id\">" + PcmTestFile.getStartTimeTag() + "</p>"
					  + "</params>";
		}
  
		StringEntity stringEntity = new StringEntity(xmlResult);
		Logging.d("HttpService", "onQueryStatus code=" + request.statusCode  + " xml" + xmlResult);
		return stringEntity;
	}
	
	/**
	 * The status code must be read after the builder call, since only the builders set it.
	 */
	public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws IOException
	{
		String path = request.getRequestLine().getUri();
		ParsedRequest parsedRequest = parseRequest(path, request);
			
		StringEntity stringEntity = null;
    	if ( parsedRequest.requestType == ParsedRequest.REQUEST_START_TEST) 
    	{
    		stringEntity = buildStartTestEntity(parsedRequest);
    	}
    	else if (parsedRequest.requestType == ParsedRequest.REQUEST_QUERY_STATUS)
    	{
    		stringEntity = buildQueryStatusEntity(parsedRequest);
    	}
    	
		response.setStatusCode(parsedRequest.statusCode);
		response.setEntity(stringEntity);
		response.setHeader("Content-Type", "application/xml");
	}
}
