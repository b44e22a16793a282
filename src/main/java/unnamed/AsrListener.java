package unnamed;

import com.iflytek.client.speech.interfaces.ViaAsrResult;

/**
 * onBegin and onEnd bracket a session. Failures arrive through onError with caller info.
 */
public interface AsrListener
{
    void onBegin();
    
    void onEnd();
    
    void onResult(ViaAsrResult result);
    
    void onError(int code, String message, String errorDesc, CallerInfo extra);
    
    void onVolumeChanged(int volume);
}
