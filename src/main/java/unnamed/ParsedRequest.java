/*
 * Holds one HTTP request's type, test id or file, and its reply status.
 */
package unnamed;

class ParsedRequest {	
	public static final int REQUEST_START_TEST = 0;
	public static final int REQUEST_QUERY_STATUS = 1;
	
	ParsedRequest(HttpServer outer) {
		server = outer;
	}
	
	public int requestType;			// 请求类型
	public String testId;
	public String testFile;
	public int statusCode;
	
	final HttpServer server;
}
