/*
 * Turns upload callbacks into UploadHandler messages and passes downloaded name data to the
 * manager; the remaining callbacks do nothing.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.List;

class UploadListener implements SynthesisListener 
{
	private static final String LOG_TAG = "ViaFly_MscManager";

	@Override
	public void onBegin() 
	{
	}

	@Override
	public void onVolumeChanged(int volume) 
	{
	}

	@Override
	public void onUploadCustomData(String result, int code, int arg2) 
	{
		// arg2 0 means the main contact upload, anything else the Cantonese one; a null result or
		// nonzero code is a failure. The main failure code travels in arg1, which the handler
		// reads; the Cantonese code goes in obj.
		if (null == result || code != 0) {
			if (0 == arg2) {
	    		manager.uploadHandler.sendMessage(manager.uploadHandler.obtainMessage(UploadHandler.MSG_UPLOAD_FAILD, code, 0));
			} else {
				manager.uploadHandler.sendMessage(manager.uploadHandler.obtainMessage(UploadHandler.MSG_CANCONESE_FAILD, Integer.valueOf(code)));
			}
		} else {
			if (0 == arg2) {
				manager.uploadHandler.sendMessage(manager.uploadHandler.obtainMessage(UploadHandler.MSG_UPLOAD_SUCESS, result));
			} else {
				manager.uploadHandler.sendMessage(manager.uploadHandler.obtainMessage(UploadHandler.MSG_CANCONESE_OK, result));
        		
			}
		}
	}

	@Override
	public void onDownloadCustomData(byte[] data, int errorCode) {
		if (null != data) {
			try {
				// The bytes are decoded as GB2312 before reaching updateAitalkNames; null data
				// only logs the error code.
				String result = new String(data, "GB2312");
				manager.updateAitalkNames(result);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			AppLogger.logDebug(LOG_TAG, "onDownloadCustomData error=" + errorCode);
		}			
	}

	@Override
	public void onEnd() {
		
	}

	@Override
	public void onError(int code) {
		
	}

	@Override
	public void onPartialResults(List list) {
		
	}

	@Override
	public void onAudioData(byte[] data) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResults(List results) {
		
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSearchResults(List results, int errorCode) {
		
	}
	
	UploadListener(MscManager outer) {
		super();
		manager = outer;
	}

	final MscManager manager;
}
