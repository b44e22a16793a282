package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

/**
 * onBegin and onEnd bracket a session. Failures arrive through onError with the error code.
 */
public interface AsrListener
{
    void onBegin();
    
    void onEnd();
    
    void onResult(ViaAsrResult result);
    
    void onRecognizeStart(int engineType, String webScene, String localScene, CallerInfo callerInfo);
    
    void onError(int errorCode);
}
