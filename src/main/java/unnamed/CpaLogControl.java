/*
 * Turns operation strings and focus/action pairs into codes and reports them through the
 * MobileAgentLogger instance for the stored Context. recordOpcode looks up the text between
 * "opcode:" and the next ";" in ErrorCodeMapper. recordFocusAction builds a key and looks it up in
 * OperationCodeMapper. Nothing is reported when a lookup yields null.
 */
package unnamed;

import android.content.Context;

import com.iflytek.yd.util.log.Logging;

public class CpaLogControl {
    private Context context;

    public CpaLogControl(Context context){
        this.context = context;
    }

    /**
     * Returns null when the input is null, lacks "opcode:", or has no ";" after it; for
     * "x:1;opcode:0101;" it returns "0101".
     */
    private String extractOpcode(String opcodeStr)
    {
        String opcode = null;
        if (null != opcodeStr)
        {
            int begin = opcodeStr.indexOf("opcode:");
            int end = opcodeStr.indexOf(";", begin);
            if (begin >= 0 && end > 0)
            {
                opcode = opcodeStr.substring(begin
                        + "opcode:".length(), end);
            }
        }
        return opcode;
    }

   public void recordOpcode(String opstr) {
        opstr = extractOpcode(opstr);
        String errCode = ErrorCodeMapper.getErrorCode(opstr);
        if(null != errCode){
            MobileAgentLogger.getInstance(context).listenOperation(errCode);
        }
    }

    public void recordFocusAction(String focus,String action){
        // Focus "contacts" keeps only send and create, and focus "app" keeps only launch and
        // search, giving keys such as "applaunch". Other actions of those two foci give a null
        // key, while any other focus is used alone as the key.
        String key = focus;
        if("contacts".equals(focus)){
            if("send".equals(action)||
                    "create".equals(action)){
                key = focus+action;
            }else{
                key = null;
            }
        }else if("app".equals(focus)){
            if("launch".equals(action)||
                    "search".equals(action)){
                key = focus+action;
            }else{
                key = null;
            }
        }
        String voiceCode = null;
        if(null != key){
            voiceCode = OperationCodeMapper.getOperationCode(key);
        }

        if(null != voiceCode){
            MobileAgentLogger.getInstance(context).listenOperation(voiceCode);
        }else{
            Logging.i("Mobile_CpaLogControl", "listenVoiceLog error FocusAction:" + focus + action);
        }
    }
}
