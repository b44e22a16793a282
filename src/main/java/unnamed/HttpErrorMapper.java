/*
 * Maps numeric HTTP and file error codes to string resource ids. Code 0 maps to http_error_ok and
 * any unlisted code to http_error_unknown. For example, 801801, which DownloadController also
 * reports from its download condition check, maps to http_error_sd_not_ready.
 */
package unnamed;

import com.iflytek.viafly.R;

public class HttpErrorMapper {

	public static int getErrorStringRes(int errorCode){
		
		int errorStringRes = R.string.http_error_unknown;
		switch (errorCode) {
        case 0:
        	errorStringRes = R.string.http_error_ok;
			break;
        case 801813:
        	errorStringRes = R.string.http_error_file_is_empty;
			break;
        case 801812:
        	errorStringRes = R.string.http_error_file_not_found;
			break;
        case 801816:
        	errorStringRes = R.string.http_error_file_create_failed;
			break;
        case 801814:
        	errorStringRes = R.string.http_error_file_read_exception;
			break;
        case 801815:
        	errorStringRes = R.string.http_error_file_write_exception;
			break;
        case 801801:
        	errorStringRes = R.string.http_error_sd_not_ready;
			break;
        case 801701:
        	errorStringRes = R.string.http_error_bad_request;
        	break;
		}
		return errorStringRes;
	}
}
