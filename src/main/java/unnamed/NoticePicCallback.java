/*
 * Callback for LoadNoticePicTask, reporting each notice's saved picture path or failure.
 */
package unnamed;

public interface NoticePicCallback {
	
	void onResult(String noticeId, String localPicUrl);
	
	void onError(String skey, int errorCode);
}
