/*
 * Wraps one posted HTTP request as a map value under its id.
 */
package unnamed;

import com.iflytek.yd.http.interfaces.HttpSimpleRequest;

class RequestHolder{
	HttpSimpleRequest     request;
}
