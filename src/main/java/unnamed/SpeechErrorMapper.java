/*
 * Maps a speech error code to string resource ids for a dialog title and message. The result is a
 * three-element int array: title, message, then the original code. The listed 8000xx codes and
 * 10118 get dedicated resources. Every other code is classified by numeric range in the default
 * branch.
 */
package unnamed;

import com.iflytek.viafly.R;

public class SpeechErrorMapper {
    
    public static int[] getErrorResources(int errCode){
        // Defaults kept by the cases that set only titleId, so 800006, 800007 and 800009 show the
        // generic tip title with the service-busy message.
        int titleId = R.string.tip;
        int messageId = R.string.tip_service_busy;
        switch(errCode){
            case 800001 : {
                titleId = R.string.custom_title_recorder_error;
                messageId = R.string.tip_no_audio_record;
                break;
            }
            case 800004 : {
                titleId = R.string.custom_title_network_time_out;
                messageId = R.string.tip_network_error;
                break;
            }
            case 800005 : {
                titleId = R.string.custom_title_speech_init_error;
                messageId = R.string.tip_speech_init_error;
                break;
            }
            case 800006 : {
                titleId = R.string.tip;
                break;
            }
            case 800007 : {
                titleId = R.string.tip;
                break;
            }
            case 800008 : {
                titleId = R.string.custom_title_no_network;
                messageId = R.string.tip_no_network;
                break;
            }
            case 800009 : {
                titleId = R.string.tip;
                break;
            }
            // 10118 shares the no-speech resources with 800010, so it never reaches the range
            // check in the default branch.
            case 10118 :
            case 800010 : {
                titleId = R.string.custom_title_speech_out;
                messageId = R.string.tip_no_speech_input;
                break;
            }
            case 800011 : {
                titleId = R.string.custom_title_no_result;
                messageId = R.string.tip_no_result;
                break;
            }
            case 800012 : {
                titleId = R.string.custom_title_no_result;
                messageId = R.string.tip_no_result;
                break;
            }
            case 800013 : {
                titleId = R.string.custom_title_no_result;
                messageId = R.string.tip_no_result;
                break;
            }
            case 800022 : {
                titleId = R.string.custom_title_no_result;
                messageId = R.string.tip_no_result;
                break;
            }
            default : {
           
                // Range fallback: 10100 to 11999 means network transfer failure, 12000 to 799999 a
                // service error, and anything else, negatives and unlisted 8000xx codes included,
                // no result. For example, 10200 maps to transfer failure and 800002 to no result.
                if (errCode >= 10100
                        && errCode < 12000) {
                    titleId = R.string.tip;
                    messageId = R.string.tip_network_transfer_fail;
                    
                } else if (errCode >= 12000
                        && errCode < 800000) {
                    titleId = R.string.tip;
                    messageId = R.string.tip_msp_service_error;
                }  else {                    
                    titleId = R.string.tip;
                    messageId = R.string.tip_no_result;
                }
            }
            break;
        }
        
        // Index 0 is the title resource, index 1 the message resource and index 2 the unchanged
        // input code.
        int[] errorRes = new int[3];
        errorRes[0] = titleId;
        errorRes[1] = messageId;
        errorRes[2] = errCode;
        return errorRes;
    }
    
  
   
}
